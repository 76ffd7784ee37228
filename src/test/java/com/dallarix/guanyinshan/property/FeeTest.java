/*
 * Robolectric tests that drive the property-fee screens, the points shop and the lottery page as
 * resident 10003. They check what each screen shows and also read the StandIn tables afterwards to
 * confirm the server-side change. setUp logs in through StandIn before every test and stores the
 * token, user info and community in MyApplication; every screen built afterwards works from that
 * session. The private helpers wait for the next started activity, unwrap list adapters, slice a
 * table row and query the current points. Several tests change shared server state, so later
 * assertions compare against values read at run time rather than fixed ones.
 */
package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dallarix.guanyinshan.property.activities.integralshop.IntegralShopActivity;
import com.dallarix.guanyinshan.property.activities.integralshop.IntegralShopCartActivity;
import com.dallarix.guanyinshan.property.activities.integralshop.IntegralShopDetailActivity;
import com.dallarix.guanyinshan.property.activities.integralshop.IntegralShopHistoryListActivity;
import com.dallarix.guanyinshan.property.activities.integralshop.IntegralShopTypeActivity;
import com.dallarix.guanyinshan.property.activities.lottery.LotteryActivity;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.MaintenanceFeeActivity;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.MaintenanceFeeHistoryActivity;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.PropertyMgmtFeeHistoryActivity;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.PropertyMgmtFeeHistoryDetailActivity;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.TheIntegralActivity;
import com.dallarix.guanyinshan.property.activities.mine.LotteryListActivity;
import com.dallarix.guanyinshan.property.adapters.MaintenanceFeeHistoryAdapter;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.entities.IntegralShopEntity;
import com.dallarix.guanyinshan.property.entities.MaintenanceFeeHistoryResponseEntity.MaintenanceFeeHistoryResponse;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** The property fee (vouchers, history, bills), the points shop and the lottery; user 10003. */
@RunWith(RobolectricTestRunner.class)
public class FeeTest {

    /**
     * Session token from the login reply in setUp; points() and the direct StandIn calls in the
     * tests send it as "token".
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        // The reply's "data" member is itself a JSON string, so it is parsed a second time to
        // reach fields such as "token".
        String reply = StandIn.post("user", "loginapi", "phone", "13800000003", "pwd", "E99A18C428CB38D5F260853678922E03");
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        token = JsonParser.parseString(data).getAsJsonObject().get("token").getAsString();
        // The session is stored before any test builds an activity, and the screens take the user,
        // its houses and the community from it; building a screen first would leave it without a
        // user.
        MyApplication.getInstance().setUserToken(new UserToken(token, "13800000003", "10003"));
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(data, UserInfoEntity.class));
        MyApplication.getInstance().setCommunityToken(new CommunityToken("1", "观音山花园", "", "", "Y"));
    }

    /**
     * The one-element array lets the lambda store the intent it polled. Robolectric's
     * getNextStartedActivity removes the intent it returns, so the loop ends on the first launch
     * not yet taken.
     */
    private static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * A ListView with header or footer views wraps its adapter in HeaderViewListAdapter, whose
     * count includes those views; unwrapping leaves only the data rows, so counts and positions
     * match the data.
     */
    private static Adapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /**
     * The view must be a TextView; a wrong id throws a ClassCastException, and a missing one a
     * NullPointerException.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The whole named table as text, which row() and the contains() checks search.
     */
    private static String table(String name) throws Exception {
        return StandIn.get("/standin/table?name=" + name);
    }

    /** The row of the table that starts with this field, up to its closing brace. */
    private static String row(String table, String startField) throws Exception {
        // Returns the text from the first occurrence of startField up to, but not including, the
        // next '}'. For {"revid":"F4","status":"N"} and startField "revid":"F4" it yields
        // "revid":"F4","status":"N". Fields that come before startField in the same row are not
        // part of the result. If startField is absent, indexOf gives -1 and substring throws.
        String all = table(table);
        int at = all.indexOf(startField);
        return all.substring(at, all.indexOf('}', at));
    }

    /**
     * The resident's current points, read fresh from the server as a string. The same double parse
     * as in setUp applies because "data" is a JSON string.
     */
    private String points() throws Exception {
        String reply = StandIn.post("user", "integralcurrentapi", "uid", "10003", "token", token);
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        return JsonParser.parseString(data).getAsJsonObject().get("integralnum").getAsString();
    }

    /**
     * Converts the stored user to a JSON tree, sets the first house's isbound to "N" and stores
     * the rebuilt entity. Only houses[0] changes, and a user without houses makes get(0) throw. It
     * must run before the screen under test is built, because the tests below expect that screen
     * to refuse the user in onCreate.
     */
    private void unbindHouses() {
        JsonObject user = new Gson().toJsonTree(MyApplication.getInstance().getUserInfo()).getAsJsonObject();
        user.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("isbound", "N");
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(user, UserInfoEntity.class));
    }

    // ------------------------------------------------------------------ property fee

    @Test
    public void feeIsListedAndStaysUnpaidUntilAlipayAnswersPaid() throws Exception {
        // setup() drives the activity through create, start and resume, so the fee request goes
        // out before the list is inspected.
        MaintenanceFeeActivity fee = Robolectric.buildActivity(MaintenanceFeeActivity.class).setup().get();
        ListView list = (ListView) fee.findViewById(R.id.fee_list);
        // Waits for the two unpaid items; 126 then expects their sum, 200.00.
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("1号楼0102室", text(fee.findViewById(android.R.id.content), R.id.house_text));
        assertEquals("合计：200.00元", text(fee.findViewById(android.R.id.content), R.id.total_text));

        // The voucher picker receives the unpaid total as "allmoney", "200.00", which it later
        // uses to reject any voucher worth more.
        fee.findViewById(R.id.voucher_text).performClick();
        Intent pick = next(fee);
        assertEquals(TheIntegralActivity.class.getName(), pick.getComponent().getClassName());
        assertEquals("200.00", pick.getStringExtra("allmoney"));
        // Delivers the picker's answer directly with result code 1: voucher 3 worth 10 cash and 50
        // points. The total drops from 200.00 to 190.00.
        shadowOf(fee).receiveResult(pick, 1, new Intent().putExtra("rid", "3").putExtra("cash", "10").putExtra("integral", "50"));
        assertEquals("合计：190.00元", text(fee.findViewById(android.R.id.content), R.id.total_text));

        // No PayTask result has been set yet, so this first payment ends in the cancel toast, and
        // bill F4 must still have status "N" on the server.
        fee.findViewById(R.id.pay_button).performClick();
        StandIn.idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(row("fee", "\"revid\":\"F4\"").contains("\"status\":\"N\""));
        // Points are read only now, after the cancelled attempt, so the drop asserted at 145 is
        // caused by the successful payment alone.
        String before = points();

        // With "9000" set as PayTask's next result, the same click ends in the success toast.
        PayTask.setNextResultForTest("9000");
        fee.findViewById(R.id.pay_button).performClick();
        StandIn.idleUntil(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful payment marks the bill paid and voucher 3 used, and deducts the voucher's
        // 50 points, e.g. 300 before gives 250 after.
        assertTrue(row("fee", "\"revid\":\"F4\"").contains("\"status\":\"Y\""));
        assertTrue(row("voucher", "\"rid\":\"3\"").contains("\"used\":\"Y\""));
        assertEquals(Integer.parseInt(before) - 50, Integer.parseInt(points()));
        // The fee list reloads and becomes empty once both items are paid.
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 0);
    }

    @Test
    public void receiptsFromTheFeeScreenAreThoseOfTheResidentsHouse() throws Exception {
        // {phone, uid, house, payments of the house, newest receipt number}
        String[][] residents = {{"13800000003", "10003", "1号楼0102室", "1", "单号：SK20160801001"},
                {"13800000001", "10001", "1号楼0101室", "2", "单号：SK20161001001"}};
        // Each resident logs in afresh and replaces the token and user info, so the fee screen
        // built next belongs to that resident.
        for (String[] resident : residents) {
            String data = JsonParser.parseString(StandIn.post("user", "loginapi", "phone", resident[0], "pwd", "E99A18C428CB38D5F260853678922E03"))
                    .getAsJsonObject().get("data").getAsString();
            MyApplication.getInstance().setUserToken(new UserToken(JsonParser.parseString(data).getAsJsonObject().get("token").getAsString(), resident[0], resident[1]));
            MyApplication.getInstance().setUserInfo(new Gson().fromJson(data, UserInfoEntity.class));
            MaintenanceFeeActivity fee = Robolectric.buildActivity(MaintenanceFeeActivity.class).setup().get();
            ArrayList<View> receiptsButton = new ArrayList<>();
            // The receipts entry is found by its visible text "缴费收据", and the first view with that
            // text is clicked.
            fee.getWindow().getDecorView().findViewsWithText(receiptsButton, "缴费收据", View.FIND_VIEWS_WITH_TEXT);
            receiptsButton.get(0).performClick();
            Intent open = next(fee);
            assertEquals(PropertyMgmtFeeHistoryActivity.class.getName(), open.getComponent().getClassName());

            PropertyMgmtFeeHistoryActivity history = Robolectric.buildActivity(PropertyMgmtFeeHistoryActivity.class, open).setup().get();
            RecyclerView payments = (RecyclerView) history.findViewById(R.id.recyclerview);
            StandIn.idleUntil(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() > 0);
            // Once the first rows have arrived, the remaining work is allowed to finish so the
            // count compared on the next line is the final one.
            StandIn.settle();
            assertEquals(Integer.parseInt(resident[3]), payments.getAdapter().getItemCount());
            // A RecyclerView creates no child views until it is measured and laid out. A 480-wide,
            // up to 800-tall box is enough for the top row, which is the newest receipt.
            payments.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
            payments.layout(0, 0, 480, 800);
            View newest = payments.getChildAt(0);
            assertEquals(resident[4], text(newest, R.id.textView_id));
            assertEquals(resident[2], text(newest, R.id.textView_address));
            newest.performClick();
            Intent receipt = next(history);
            // The receipt screen receives the row's house name as "houseName", which must be the
            // resident's own house.
            assertEquals(resident[2], receipt.getStringExtra("houseName"));

            PropertyMgmtFeeHistoryDetailActivity detail = Robolectric.buildActivity(PropertyMgmtFeeHistoryDetailActivity.class, receipt).setup().get();
            RecyclerView lines = (RecyclerView) detail.findViewById(R.id.recyclerview);
            // the header row plus the receipt's two line items
            StandIn.idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 3);
        }
    }

    @Test
    public void feeNeedsABoundHouse() throws Exception {
        // Done before the screen is built, because the fee screen checks the bound house while it
        // is being created.
        unbindHouses();
        MaintenanceFeeActivity fee = Robolectric.buildActivity(MaintenanceFeeActivity.class).setup().get();
        // The screen both shows the toast and finishes during setup(), so no fee request result is
        // awaited.
        assertEquals("您还未绑定房产", ShadowToast.getTextOfLatestToast());
        assertTrue(fee.isFinishing());
    }

    @Test
    public void oneVoucherAtMostAndNotAboveTheAmount() throws Exception {
        // An empty "rid" means no voucher is preselected, and "allmoney" 200 is the amount each
        // choice is checked against.
        Intent intent = new Intent().putExtra("rid", "").putExtra("allmoney", "200");
        TheIntegralActivity pick = Robolectric.buildActivity(TheIntegralActivity.class, intent).setup().get();
        ListView list = (ListView) pick.findViewById(R.id.listView);
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1);
        int big = -1;
        int small = -1;
        // Finds the list positions of vouchers 4 and 3 by item id; a position stays -1 when that
        // voucher is not listed, and a later match overwrites an earlier one.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            String rid = String.valueOf(list.getAdapter().getItemId(i));
            big = "4".equals(rid) ? i : big;
            small = "3".equals(rid) ? i : small;
        }

        // performItemClick takes the view, the position and the id, so voucher 4's own id is
        // passed as the last argument.
        list.performItemClick(null, big, 4);
        // The back button confirms the choice. Voucher 4 is worth more than 200, so the screen
        // shows the toast and stays open.
        pick.findViewById(R.id.back_btn).performClick();
        assertEquals("您选择的兑换券金额大于支付金额,请重新选择!", ShadowToast.getTextOfLatestToast());
        assertFalse(pick.isFinishing());

        // Voucher 3 is marked used by the fee payment test, so it may be missing from the list;
        // the second half runs only when it is shown.
        if (small >= 0) {
            list.performItemClick(null, small, 3);
            pick.findViewById(R.id.back_btn).performClick();
            assertTrue(pick.isFinishing());
            // The accepted choice comes back with result code 1 and the voucher's rid and cash,
            // the extras the fee screen reads at 132.
            assertEquals(1, shadowOf(pick).getResultCode());
            assertEquals("3", shadowOf(pick).getResultIntent().getStringExtra("rid"));
            assertEquals("10", shadowOf(pick).getResultIntent().getStringExtra("cash"));
        }
    }

    @Test
    public void paymentHistoryAndMyBills() throws Exception {
        MaintenanceFeeHistoryActivity history = Robolectric.buildActivity(MaintenanceFeeHistoryActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.history_listView);
        StandIn.idleUntil(() -> list.getAdapter() != null && items(list).getCount() > 0);
        // Building the last row with a null convertView gives a fresh row view; the row shows one
        // goods child.
        View row = items(list).getView(items(list).getCount() - 1, null, list);
        assertEquals("1号楼0102室", text(row, R.id.history_name_text));
        assertEquals("总计:120.00元", text(row, R.id.all_money_text));
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.history_propertys_list)).getChildCount());
        // the row recycled for a payment without goods keeps none of the last payment's
        MaintenanceFeeHistoryResponse noGoods = new Gson().fromJson(
                "{\"housename\":\"1号楼0102室\",\"amount\":\"0\",\"integralnum\":\"30\"}", MaintenanceFeeHistoryResponse.class);
        new MaintenanceFeeHistoryAdapter(history, Collections.singletonList(noGoods)).getView(0, row, list);
        assertEquals(0, ((ViewGroup) row.findViewById(R.id.history_propertys_list)).getChildCount());

        // The StandIn count for minebillapi must grow once the screen is opened with the 我的账单
        // title, which shows the title switches the screen to the bills request.
        int bills = StandIn.count("minebillapi");
        MaintenanceFeeHistoryActivity mine = Robolectric.buildActivity(MaintenanceFeeHistoryActivity.class,
                new Intent().putExtra("extra.title", "我的账单")).setup().get();
        ListView billList = (ListView) mine.findViewById(R.id.history_listView);
        StandIn.idleUntil(() -> billList.getAdapter() != null && items(billList).getCount() > 0);
        assertTrue(StandIn.count("minebillapi") > bills);
        assertEquals("2016-06-11 10:00:00", text(items(billList).getView(items(billList).getCount() - 1, null, billList), R.id.history_time_text));
    }

    // ------------------------------------------------------------------ points shop

    @Test
    public void exchangeTakesThePointsAndShowsInThePointsHistory() throws Exception {
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        GridView goods = (GridView) shop.findViewById(R.id.goods_grid_view);
        // Waits for the shop's two goods, then opens the one at position 1.
        StandIn.idleUntil(() -> goods.getAdapter() != null && goods.getAdapter().getCount() == 2);
        assertEquals("当前积分：300", text(shop.findViewById(android.R.id.content), R.id.points_text));
        goods.performItemClick(null, 1, 1);
        Intent detailIntent = next(shop);
        assertEquals(IntegralShopDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        IntegralShopDetailActivity detail = Robolectric.buildActivity(IntegralShopDetailActivity.class, detailIntent).setup().get();
        ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        // Position 0 of the comment list's adapter is the product block above the comments. Its
        // price and exchange button are filled in asynchronously, hence the wait for "50积分".
        View product = comments.getAdapter().getView(0, null, comments);
        StandIn.idleUntil(() -> "50积分".equals(text(product, R.id.integralvalue_text)));
        StandIn.idleUntil(() -> items(comments).getCount() >= 1);
        product.findViewById(R.id.exchange_button).performClick();
        Intent cartIntent = next(detail);
        // Points are read before the cart so that 277 can check the exchange deducts exactly the
        // 50-point price.
        String before = points();

        IntegralShopCartActivity cart = Robolectric.buildActivity(IntegralShopCartActivity.class, cartIntent).setup().get();
        cart.findViewById(R.id.action_exchange).performClick();
        // The result appears in a SweetAlert dialog. The wait requires that it is showing and that
        // its content text reads 兑换成功.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && "兑换成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString()));
        // Confirming the dialog closes the cart with RESULT_OK.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(cart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());
        assertEquals(Integer.parseInt(before) - 50, Integer.parseInt(points()));
        // The points history returned by mineintegrallistapi must contain an entry for the
        // exchanged product.
        assertTrue(StandIn.post("mine", "mineintegrallistapi", "uid", "10003", "token", token,
                "pidt", "-1", "ptarget", "first", "pnum", "15").contains("积分兑换：环保购物袋"));
    }

    @Test
    public void exchangeChecksNamePhoneHouseAndPoints() throws Exception {
        // Product 2 costs 500 points, more than the resident has, so its button reads 积分不足 and is
        // disabled.
        IntegralShopDetailActivity costly = Robolectric.buildActivity(IntegralShopDetailActivity.class,
                new Intent().putExtra("rid", "2").putExtra("title", "蓝牙音箱")).setup().get();
        ListView comments = (ListView) costly.findViewById(R.id.comment_list);
        View product = comments.getAdapter().getView(0, null, comments);
        StandIn.idleUntil(() -> "500积分".equals(text(product, R.id.integralvalue_text)));
        assertEquals("积分不足", text(product, R.id.exchange_button));
        assertFalse(((Button) product.findViewById(R.id.exchange_button)).isEnabled());

        // The cart is opened directly with a "product" extra rather than through the detail
        // screen.
        Intent cartIntent = new Intent().putExtra("product", new Gson().fromJson(
                "{\"rid\":\"1\",\"title\":\"环保购物袋\",\"integralvalue\":\"50\"}", IntegralShopEntity.class));
        // Both invalid inputs are rejected on the screen, as field errors, so the exchange request
        // count must stay unchanged.
        int exchanges = StandIn.count("integralshopexchangeapi");
        IntegralShopCartActivity cart = Robolectric.buildActivity(IntegralShopCartActivity.class, cartIntent).setup().get();
        EditText name = (EditText) cart.findViewById(R.id.name_edit);
        EditText phone = (EditText) cart.findViewById(R.id.phone_edit);
        name.setText("");
        cart.findViewById(R.id.action_exchange).performClick();
        assertEquals("请输入名称", name.getError().toString());
        name.setText("王五");
        phone.setText("12345");
        cart.findViewById(R.id.action_exchange).performClick();
        assertEquals(cart.getString(R.string.error_invalid_username), phone.getError().toString());
        assertEquals(exchanges, StandIn.count("integralshopexchangeapi"));

        unbindHouses();
        // The same cart intent with the first house unbound makes the cart toast and finish during
        // creation.
        IntegralShopCartActivity unbound = Robolectric.buildActivity(IntegralShopCartActivity.class, cartIntent).setup().get();
        assertEquals("您还未绑定房产", ShadowToast.getTextOfLatestToast());
        assertTrue(unbound.isFinishing());
    }

    @Test
    public void categoryListsItsProducts() throws Exception {
        IntegralShopActivity shop = Robolectric.buildActivity(IntegralShopActivity.class).setup().get();
        RecyclerView types = (RecyclerView) shop.findViewById(R.id.type_recycler_view);
        // The category strip is measured and laid out so that it has child views, then the second
        // category is clicked.
        StandIn.idleUntil(() -> types.getAdapter().getItemCount() == 2);
        types.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        types.layout(0, 0, 480, 200);
        types.getChildAt(1).performClick();
        Intent typeIntent = next(shop);
        assertEquals(IntegralShopTypeActivity.class.getName(), typeIntent.getComponent().getClassName());

        IntegralShopTypeActivity type = Robolectric.buildActivity(IntegralShopTypeActivity.class, typeIntent).setup().get();
        ListView list = (ListView) type.findViewById(R.id.list);
        // The chosen category lists exactly one product.
        StandIn.idleUntil(() -> list.getAdapter() != null && items(list).getCount() == 1);
        assertEquals("蓝牙音箱", text(items(list).getView(0, null, list), R.id.title_text));
    }

    @Test
    public void historyConfirmsReceiptAndTakesAReview() throws Exception {
        IntegralShopHistoryListActivity history = Robolectric.buildActivity(IntegralShopHistoryListActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list);
        StandIn.idleUntil(() -> list.getAdapter() != null && items(list).getCount() > 0);
        // Finds the list position of order 2; if the order is missing, the position stays -1 and
        // getView at 340 fails.
        int at = -1;
        for (int i = 0; i < items(list).getCount(); i++) {
            at = "2".equals(((IntegralShopEntity) items(list).getItem(i)).getOrderid()) ? i : at;
        }
        View row = items(list).getView(at, null, list);
        // Order 2 still awaits confirmation, so its confirm control is visible; confirming goes
        // through a SweetAlert dialog.
        assertEquals(View.VISIBLE, row.findViewById(R.id.confirm_get_goods).getVisibility());
        row.findViewById(R.id.confirm_get_goods).performClick();
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        // The server must move order 2 to status "02". The row is rebound afterwards to show the
        // new state 未评价.
        StandIn.idleUntil(() -> row("integralorder", "\"orderid\":\"2\"").contains("\"status\":\"02\""));
        items(list).getView(at, row, list); // the list rebinds the row's own view
        assertEquals(View.VISIBLE, row.findViewById(R.id.iscomment_text).getVisibility());
        assertEquals("未评价", text(row, R.id.iscomment_text));

        // Opening the confirmed order shows the review panel. The rating and title are filled in,
        // and evaluate_text submits them.
        list.performItemClick(null, at, at);
        Intent detailIntent = next(history);
        IntegralShopDetailActivity detail = Robolectric.buildActivity(IntegralShopDetailActivity.class, detailIntent).setup().get();
        View review = detail.findViewById(R.id.comment_view);
        assertEquals(View.VISIBLE, review.getVisibility());
        ((RatingBar) review.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) review.findViewById(R.id.evaluate_title)).setText("很实用");
        review.findViewById(R.id.evaluate_text).performClick();
        // The submitted review must set iscomment to "Y" on the order and add a row containing the
        // title to integralcomment.
        StandIn.idleUntil(() -> row("integralorder", "\"orderid\":\"2\"").contains("\"iscomment\":\"Y\""));
        assertTrue(table("integralcomment").contains("很实用"));
        // Hands the detail's result code back to the history so it reloads. `received` is a final
        // copy of `at` so the lambda can use it.
        shadowOf(history).receiveResult(detailIntent, shadowOf(detail).getResultCode(), null);
        final int received = at;
        // After the reload, the same row view rebound for order 2 must read 已完成.
        StandIn.idleUntil(() -> "已完成".equals(text(items(list).getView(received, row, list), R.id.iscomment_text)));
        assertEquals(View.VISIBLE, row.findViewById(R.id.iscomment_text).getVisibility());
    }

    @Test
    public void refreshedHistoryKeepsTheOrdersAlreadyShown() throws Exception {
        IntegralShopHistoryListActivity history = Robolectric.buildActivity(IntegralShopHistoryListActivity.class).setup().get();
        ListView list = (ListView) history.findViewById(R.id.list);
        StandIn.idleUntil(() -> list.getAdapter() != null && items(list).getCount() > 0);
        // Counts the orders shown before a new one is placed directly through the exchange API,
        // bypassing the screens.
        int shown = items(list).getCount();
        String reply = StandIn.post("integralshop", "integralshopexchangeapi", "uid", "10003", "token", token, "rid", "1",
                "name", "王五", "telephone", "13800000003", "houseid", "102", "address", "1号楼0102室");
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        String orderid = JsonParser.parseString(data).getAsJsonObject().get("orderid").getAsString();

        ((PtrFrameLayout) history.findViewById(R.id.ptr_frame)).autoRefresh(true, 0); // a pull without the header animation, which the paused looper never ends
        // Lets the main looper run for 200 ms so the refresh started above can begin.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // The new order must appear first. The list must grow by exactly one and still hold order
        // 2 further down, so the refresh adds to the shown orders rather than dropping them.
        StandIn.idleUntil(() -> orderid.equals(((IntegralShopEntity) items(list).getItem(0)).getOrderid()));
        assertEquals(shown + 1, items(list).getCount());
        boolean old = false;
        for (int i = 1; i < items(list).getCount(); i++) {
            old |= "2".equals(((IntegralShopEntity) items(list).getItem(i)).getOrderid());
        }
        assertTrue(old);
    }

    // ------------------------------------------------------------------ lottery

    @Test
    public void lotteryPageAdjustsThePointsAndOpensThePrizes() throws Exception {
        LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
        WebView web = (WebView) lottery.findViewById(R.id.content_web);
        // The page is loaded with community 1 and user 10003, the values stored in setUp.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/lottery.do?communityid=1&userid=10003"));

        int points = Integer.parseInt(MyApplication.getInstance().getUserInfo().getIntegralnum());
        // The page calls the app through a jsbridge URL whose query is URI-encoded JSON. usenum 10
        // and addnum 5 change the stored points by -10+5, e.g. 300 becomes 295.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jsbridge://jsToMobileIntegralCallBack?" + android.net.Uri.encode("{\"usenum\":10,\"addnum\":5}"));
        assertEquals(String.valueOf(points - 10 + 5), MyApplication.getInstance().getUserInfo().getIntegralnum());

        // An alert callback from the page must open a dialog showing its value.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jsbridge://jsToMobileAlertCallBack?" + android.net.Uri.encode("{\"value\":\"恭喜获得5积分\"}"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        lottery.findViewById(R.id.lottery_history_btn).performClick();
        assertEquals(LotteryListActivity.class.getName(), next(lottery).getComponent().getClassName());
    }
}
