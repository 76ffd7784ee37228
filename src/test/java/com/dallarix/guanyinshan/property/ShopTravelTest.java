/*
 * Robolectric tests that drive the shop, group-buy web pages and travel screens of the app end to
 * end, with a logged-in user and a StandIn backend that both the screens and the tests call. Each
 * test builds activities with Robolectric, fills or clicks their views, and then uses
 * StandIn.idleUntil to wait for asynchronous replies before asserting on views, toasts, dialogs or
 * backend tables. Screens are chained by hand: an intent caught from one activity is used to build
 * the next, and results are passed back with receiveResult. setUp must run first because every
 * screen reads the token and user info it installs, and it also resets the static joiner counts
 * that the travel screens share.
 */
package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.dallarix.guanyinshan.property.activities.common.TravelView;
import com.dallarix.guanyinshan.property.activities.login.PeoActivity;
import com.dallarix.guanyinshan.property.activities.login.TuanGouActivity;
import com.dallarix.guanyinshan.property.activities.shop.ShopActivity;
import com.dallarix.guanyinshan.property.activities.shop.ShopCartActivity;
import com.dallarix.guanyinshan.property.activities.shop.ShopDetailActivity;
import com.dallarix.guanyinshan.property.activities.shop.ShopHistoryListActivity;
import com.dallarix.guanyinshan.property.activities.travel.AddJoinerNumActivity;
import com.dallarix.guanyinshan.property.activities.travel.PostCommentActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelCommDetailActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelDetailLiveActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelDetailOverActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelDetailSignActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelJoinActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelJoinerListActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelLiveActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelOrderListActivity;
import com.dallarix.guanyinshan.property.activities.travel.TravelPayForActivity;
import com.dallarix.guanyinshan.property.base.BaseActivity;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.entities.CircleCommentEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The group-buy shop and its web pages, and travel. */
@RunWith(RobolectricTestRunner.class)
public class ShopTravelTest {

    /**
     * Session token from the login in setUp; tests send it as the "token" form field when they
     * call StandIn directly.
     */
    private String token;

    /**
     * StandIn must be started before the first post. The login reply's "data" field is itself a
     * JSON string, so it is parsed twice: once to get the token, and once whole into
     * UserInfoEntity. The cart test depends on that user info containing at least one house.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String reply = StandIn.post("user", "loginapi", "phone", "13800000001", "pwd", "E99A18C428CB38D5F260853678922E03");
        // "data" comes back as a string holding JSON, not as a nested object, hence the second
        // parse on the next line.
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        token = JsonParser.parseString(data).getAsJsonObject().get("token").getAsString();
        MyApplication.getInstance().setUserToken(new UserToken(token, "13800000001", "10001"));
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(data, UserInfoEntity.class));
        // These counts are static fields, so a value left by one test would leak into the next.
        // Setting them to "0" gives every test an empty joiner count unless it sets one itself.
        TravelDetailSignActivity.adultsCount = "0";
        TravelDetailSignActivity.childrenCount = "0";
    }

    /**
     * Waits until the activity has started another one and returns that intent.
     * getNextStartedActivity removes the intent it returns, so consecutive calls yield consecutive
     * launches. The one-element array is there because the lambda cannot assign a local variable.
     */
    private static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Fully qualified class name of the intent's target; it throws if the intent has no component.
     */
    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * Unwraps a HeaderViewListAdapter so that counts and item positions cover only the data rows,
     * not the header views.
     */
    private static Adapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    /** The product header of the detail screen's list. */
    private static View header(ShopDetailActivity detail) {
        // This uses the raw adapter, not items(), so position 0 is the first header, which is the
        // product view. It is the view object itself, so polling it later sees text bound after it
        // was fetched.
        ListView list = (ListView) detail.findViewById(R.id.comment_list);
        return list.getAdapter().getView(0, null, list);
    }

    /** Whether the dialog is showing this message (a SweetAlert dialog's content text). */
    private static boolean shows(Dialog dialog, String message) {
        // A missing or hidden dialog counts as not showing the message.
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        // Only SweetAlert dialogs have this content view. Any other dialog gives null here, so the
        // method returns false.
        View content = dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text);
        return content instanceof TextView && message.equals(((TextView) content).getText().toString());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The action-bar image button that the screen added on the right. */
    private static View rightButton(Activity activity) {
        // The cast fails for an activity that does not extend BaseActivity. The method returns
        // null if the action bar holds no clickable image.
        return lastClickableImage(((BaseActivity) activity).getXTActionBar());
    }

    /**
     * Depth-first search in child order that keeps the last match. A nested result replaces an
     * earlier find only when it is non-null, so for example a clickable image inside the last
     * child group wins over one found earlier at the top level.
     */
    private static View lastClickableImage(ViewGroup group) {
        View found = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) {
                found = child;
            } else if (child instanceof ViewGroup) {
                View inner = lastClickableImage((ViewGroup) child);
                found = inner != null ? inner : found;
            }
        }
        return found;
    }

    /**
     * Returns the named backend table as JSON text. Tests mostly check it with substring matches,
     * so the exact field order in that text matters.
     */
    private static String table(String name) throws Exception {
        return StandIn.get("/standin/table?name=" + name);
    }

    /** Signs user 10001 up for tour 4 (one adult) through the stand-in; returns the order. */
    private JsonObject joinTour() throws Exception {
        // A one-element JSON array for a single adult joiner on tour 4 priced at 420. The reply's
        // "data" string is parsed again to give the order object, whose orderid and ordernum
        // fields later tests read.
        String list = "[{\"name\":\"张三\",\"cardno\":\"11010519491231002X\",\"phoneno\":\"13800000001\",\"tourid\":\"4\","
                + "\"price\":\"420\",\"titletext\":\"成人1\",\"ischild\":\"0\",\"communityid\":\"1\"}]";
        String reply = StandIn.post("tourlive", "tourjoinapi", "uid", "10001", "token", token, "list", list);
        return JsonParser.parseString(JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString()).getAsJsonObject();
    }

    // ------------------------------------------------------------------ group-buy shop

    @Test
    public void goodsDetailOrderReviewAndHistory() throws Exception {
        // The goods list loads asynchronously; waiting for three rows makes sure the click below
        // hits a loaded item.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ListView goods = (ListView) shop.findViewById(R.id.list);
        StandIn.idleUntil(() -> items(goods).getCount() == 3);
        goods.performItemClick(null, 0, 0);
        Intent detailIntent = next(shop);
        assertEquals(ShopDetailActivity.class.getName(), className(detailIntent));

        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class, detailIntent).setup().get();
        View product = header(detail);
        // The title arrives after the detail request returns, so the header is polled until it
        // shows the product.
        StandIn.idleUntil(() -> "福州橄榄 500g".equals(text(product, R.id.title_text)));
        assertEquals("￥25.5", text(product, R.id.integralvalue_text));
        ListView reviews = (ListView) detail.findViewById(R.id.comment_list);
        StandIn.idleUntil(() -> items(reviews).getCount() == 1);
        // The exchange button launches the cart screen; its intent is reused below to build that
        // screen.
        product.findViewById(R.id.exchange_button).performClick();
        Intent cartIntent = next(detail);

        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, cartIntent).setup().get();
        // One tap on add raises the quantity from 1 to 2, so the total becomes 25.5 × 2 = 51.0,
        // the value checked here and later in history.
        cart.findViewById(R.id.shop_cart_add).performClick();
        assertEquals("x2", text(cart.getWindow().getDecorView(), R.id.shop_cart_count));
        assertTrue(text(cart.getWindow().getDecorView(), R.id.integralvalue_text).contains("51.0"));
        // Submitting places the order. The success text appears in a SweetAlert dialog, and the
        // shoporder table then records a quantity of 2.
        cart.findViewById(R.id.action_exchange).performClick();
        StandIn.idleUntil(() -> shows(ShadowDialog.getLatestDialog(), "下单成功，我们会尽快为您配送!"));
        assertTrue(table("shoporder").contains("\"productnum\":\"2\""));
        // Confirming the dialog closes the cart with RESULT_OK, which the detail screen needs in
        // order to open its rating panel.
        ShadowDialog.getLatestDialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(cart.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cart).getResultCode());

        // Robolectric does not deliver activity results between separately built activities, so
        // the cart's result is handed to the detail screen here.
        shadowOf(detail).receiveResult(cartIntent, Activity.RESULT_OK, shadowOf(cart).getResultIntent());
        View rating = detail.findViewById(R.id.comment_view);
        assertEquals(View.VISIBLE, rating.getVisibility());
        // Sending with no text is refused with a toast and posts nothing.
        rating.findViewById(R.id.evaluate_text).performClick();
        assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
        ((RatingBar) rating.findViewById(R.id.ratingBar)).setRating(4);
        ((EditText) rating.findViewById(R.id.evaluate_title)).setText("两斤都很新鲜");
        // With 4 stars and text, the review is posted. The list grows from 1 to 2 with the new
        // review at position 0, and the rating panel is hidden again.
        rating.findViewById(R.id.evaluate_text).performClick();
        StandIn.idleUntil(() -> items(reviews).getCount() == 2);
        View review = items(reviews).getView(0, null, reviews);
        assertEquals("两斤都很新鲜", text(review, R.id.sconent_text));
        assertEquals(4f, ((RatingBar) review.findViewById(R.id.levelscore)).getRating(), 0f);
        assertEquals(View.GONE, rating.getVisibility());

        // The history row shows the 51.0 total from the order above and the label of the user's
        // bound house.
        ShopHistoryListActivity history = Robolectric.buildActivity(ShopHistoryListActivity.class).setup().get();
        ListView orders = (ListView) history.findViewById(R.id.history_listView);
        StandIn.idleUntil(() -> orders.getAdapter() != null && items(orders).getCount() > 0);
        View row = items(orders).getView(0, null, orders);
        assertEquals("总计:51.0元", text(row, R.id.all_money_text));
        assertEquals("1号楼0101室", text(row, R.id.history_name_text));
    }

    @Test
    public void orderNeedsNameValidPhoneAndABoundHouse() throws Exception {
        // Goods are loaded first, then the detail screen is opened directly through createIntent
        // instead of from a list tap.
        ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().get();
        ListView goods = (ListView) shop.findViewById(R.id.list);
        StandIn.idleUntil(() -> items(goods).getCount() == 3);
        ShopDetailActivity detail = Robolectric.buildActivity(ShopDetailActivity.class,
                ShopDetailActivity.createIntent(shop, "土鸡蛋 30枚", "2", "", false)).setup().get();
        View product = header(detail);
        StandIn.idleUntil(() -> "土鸡蛋 30枚".equals(text(product, R.id.title_text)));
        product.findViewById(R.id.exchange_button).performClick();
        Intent cartIntent = next(detail);
        // The submit count is taken before the failed attempts; an unchanged count at the end
        // shows validation stopped both attempts before any network call.
        int orders = StandIn.count("shopordersubmitapi");

        ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class, cartIntent).setup().get();
        EditText name = (EditText) cart.findViewById(R.id.name_edit);
        EditText phone = (EditText) cart.findViewById(R.id.phone_edit);
        name.setText("");
        cart.findViewById(R.id.action_exchange).performClick();
        assertEquals("请输入名称", name.getError().toString());
        name.setText("张三");
        // A five-digit phone is rejected, and the error is set on the phone field using the
        // error_invalid_username string.
        phone.setText("12345");
        cart.findViewById(R.id.action_exchange).performClick();
        assertEquals(cart.getString(R.string.error_invalid_username), phone.getError().toString());
        assertEquals(orders, StandIn.count("shopordersubmitapi"));

        // The user info is round-tripped through a Gson tree so that the first house's isbound can
        // be set to "N". A cart then built from the same intent shows a toast and finishes during
        // setup.
        JsonObject user = new Gson().toJsonTree(MyApplication.getInstance().getUserInfo()).getAsJsonObject();
        user.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("isbound", "N");
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(user, UserInfoEntity.class));
        ShopCartActivity unbound = Robolectric.buildActivity(ShopCartActivity.class, cartIntent).setup().get();
        assertEquals("您还未绑定房产", ShadowToast.getTextOfLatestToast());
        assertTrue(unbound.isFinishing());
    }

    @Test
    public void webShopPagesLoadTheBundledApp() {
        // Both web screens load the bundled asset page. With extra_user_tag 10, PeoActivity opens
        // the orderList/0 route of the same page.
        TuanGouActivity tuangou = Robolectric.buildActivity(TuanGouActivity.class).setup().get();
        WebView page = StandIn.findWebView(tuangou.getWindow().getDecorView());
        assertEquals("file:///android_asset/www/index.html", shadowOf(page).getLastLoadedUrl());

        Intent intent = new Intent().putExtra("extra_user_tag", 10);
        PeoActivity orders = Robolectric.buildActivity(PeoActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/www/index.html#/orderList/0",
                shadowOf(StandIn.findWebView(orders.getWindow().getDecorView())).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ travel

    @Test
    public void toursOpenTheScreenOfTheirStatus() throws Exception {
        // The tours list holds four entries. The first three positions open the sign-up, live and
        // finished screens in turn, each with rid equal to position + 1; for example, position 1
        // opens TravelDetailLiveActivity with rid "2".
        TravelLiveActivity tours = Robolectric.buildActivity(TravelLiveActivity.class).setup().get();
        ListView list = (ListView) tours.findViewById(R.id.list_view);
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 4);
        assertEquals("火热招募", text(list.getAdapter().getView(0, null, list), R.id.state_text));
        Class<?>[] screens = {TravelDetailSignActivity.class, TravelDetailLiveActivity.class, TravelDetailOverActivity.class};
        for (int i = 0; i < 3; i++) {
            list.performItemClick(null, i, i);
            Intent intent = next(tours);
            assertEquals(screens[i].getName(), className(intent));
            assertEquals(String.valueOf(i + 1), intent.getStringExtra("rid"));
        }
    }

    @Test
    public void signUpCountsJoinersAndPlacesTheOrder() throws Exception {
        // 先取消之前留下的武夷山待支付订单，让报名按钮可用
        String mine = StandIn.post("tourlive", "tourorderlistapi", "uid", "10001", "token", token);
        // The order list reply has the same nested-string "data" field as login. Its "list" array
        // holds one object per order.
        String data = JsonParser.parseString(mine).getAsJsonObject().get("data").getAsString();
        for (com.google.gson.JsonElement o : JsonParser.parseString(data).getAsJsonObject().getAsJsonArray("list")) {
            JsonObject order = o.getAsJsonObject();
            if ("武夷山三日游".equals(order.get("linename").getAsString()) && "0".equals(order.get("orderstatus").getAsString())) {
                StandIn.post("tourlive", "canceltourorderapi", "uid", "10001", "token", token,
                        "orderid", order.get("orderid").getAsString(), "orderno", order.get("orderno").getAsString());
            }
        }
        // The sign-up button is checked only after the title has loaded, because its label and
        // enabled state come from the same reply.
        Intent open = new Intent().putExtra("rid", "1");
        TravelDetailSignActivity sign = Robolectric.buildActivity(TravelDetailSignActivity.class, open).setup().get();
        StandIn.idleUntil(() -> "九曲溪竹筏、天游峰".equals(text(sign.getWindow().getDecorView(), R.id.travel_title)));
        TextView signUp = (TextView) sign.findViewById(R.id.sign_up_btn);
        assertEquals("预定报名", signUp.getText().toString());
        assertTrue(signUp.isEnabled());
        signUp.performClick();
        Intent countIntent = next(sign);
        assertEquals(AddJoinerNumActivity.class.getName(), className(countIntent));

        AddJoinerNumActivity count = Robolectric.buildActivity(AddJoinerNumActivity.class, countIntent).setup().get();
        // Confirming with no joiners is refused with a toast.
        count.findViewById(R.id.confirm_btn).performClick();
        assertEquals("请选择出游人", ShadowToast.getTextOfLatestToast());
        // One adult plus one child gives 1020, which matches 680 per adult plus 340 per child, the
        // prices used for tour 1 in the join-screen test below.
        count.findViewById(R.id.adult_add).performClick();
        count.findViewById(R.id.child_add).performClick();
        assertEquals("合计：1020元", text(count.getWindow().getDecorView(), R.id.all_money_text));
        count.findViewById(R.id.confirm_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(count).getResultCode());
        // The count screen's result is forwarded by hand; the sign-up screen reacts to it by
        // launching the join screen.
        shadowOf(sign).receiveResult(countIntent, Activity.RESULT_OK, shadowOf(count).getResultIntent());
        Intent joinIntent = next(sign);
        assertEquals(TravelJoinActivity.class.getName(), className(joinIntent));

        // The join screen builds one editable row per counted joiner, so one adult and one child
        // give two rows.
        TravelJoinActivity join = Robolectric.buildActivity(TravelJoinActivity.class, joinIntent).setup().get();
        ViewGroup rows = (ViewGroup) join.findViewById(R.id.joiners_list);
        assertEquals(2, rows.getChildCount());
        String[][] people = {{"张三", "11010519491231002X"}, {"张小三", "110105201001010010"}};
        for (int i = 0; i < 2; i++) {
            ((EditText) rows.getChildAt(i).findViewById(R.id.joiner_name)).setText(people[i][0]);
            ((EditText) rows.getChildAt(i).findViewById(R.id.code_num)).setText(people[i][1]);
            ((EditText) rows.getChildAt(i).findViewById(R.id.phone_num)).setText("13800000001");
        }
        ((RadioButton) join.findViewById(R.id.match_condition)).setChecked(true);
        ((RadioButton) join.findViewById(R.id.match_contract)).setChecked(true);
        // Submitting opens an AlertDialog, and its positive button goes on to the payment screen.
        // The joiners are stored by then, so the tourjoiner table holds the second joiner's name.
        join.findViewById(R.id.pay_for_btn).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent pay = next(join);
        assertEquals(TravelPayForActivity.class.getName(), className(pay));
        assertEquals("1020", pay.getStringExtra("allmoney"));
        assertTrue(table("tourjoiner").contains("张小三"));
    }

    @Test
    public void joinerNameIdPhoneAndConfirmBoxAreChecked() throws Exception {
        // Setting the static adult count directly makes the join screen build exactly one row
        // without going through the count screen. The extras supply the tour fields that screen
        // reads.
        TravelDetailSignActivity.adultsCount = "1";
        Intent intent = new Intent().putExtra("rid", "1").putExtra("travelTitle", "武夷山三日游")
                .putExtra("travelTime", "2016-05-01").putExtra("adultsMoney", "680").putExtra("childrenMoney", "340")
                .putExtra("canPayFor", "1");
        TravelJoinActivity join = Robolectric.buildActivity(TravelJoinActivity.class, intent).setup().get();
        View row = ((ViewGroup) join.findViewById(R.id.joiners_list)).getChildAt(0);
        EditText name = (EditText) row.findViewById(R.id.joiner_name);
        EditText card = (EditText) row.findViewById(R.id.code_num);
        View submit = join.findViewById(R.id.pay_for_btn);

        // Each submit reports only the first failing check, so the fields are filled one step at a
        // time in this order: empty name, one-character name, empty ID, bad ID check character,
        // empty phone, seven-digit phone, and finally the unchecked confirmation boxes.
        submit.performClick();
        assertEquals("成人1的姓名没有填写", ShadowToast.getTextOfLatestToast());
        name.setText("张");
        submit.performClick();
        assertEquals("成人1的姓名填写有误", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        submit.performClick();
        assertEquals("成人1的身份证号码没有填写", ShadowToast.getTextOfLatestToast());
        // This ID differs from the accepted one only in its last character, which triggers the
        // check-character message.
        card.setText("110105194912310021");
        submit.performClick();
        assertEquals("成人1的身份证校验码错误", ShadowToast.getTextOfLatestToast());
        card.setText("11010519491231002X");
        submit.performClick();
        assertEquals("成人1的手机号码没有填写", ShadowToast.getTextOfLatestToast());
        EditText phone = (EditText) row.findViewById(R.id.phone_num);
        phone.setText("1380000");
        submit.performClick();
        assertEquals("成人1的手机号码填写有误", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000001");
        submit.performClick();
        assertEquals("请勾选确认信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatIsNotYetOfferedAndAlipayIsUnpaidUntilItAnswersPaid() throws Exception {
        // The order is created through StandIn so the payment screen has a real orderid and
        // ordernum; the amount 420 matches the joiner price in joinTour.
        JsonObject order = joinTour();
        Intent intent = new Intent().putExtra("orderid", order.get("orderid").getAsString())
                .putExtra("ordernum", order.get("ordernum").getAsString()).putExtra("allmoney", "420")
                .putExtra("travelTitle", "太姥山二日游").putExtra("travelTime", "2016-05-01");
        TravelPayForActivity pay = Robolectric.buildActivity(TravelPayForActivity.class, intent).setup().get();

        // Choosing WeChat only produces a toast.
        pay.findViewById(R.id.wechat_layout).performClick();
        pay.findViewById(R.id.pay_for_btn).performClick();
        assertEquals("暂不支持微信支付，敬请期待！", ShadowToast.getTextOfLatestToast());
        // With no preset result, the Alipay attempt ends with the cancelled toast. The order row
        // is still in the tourorder table afterwards.
        pay.findViewById(R.id.alipay_layout).performClick();
        pay.findViewById(R.id.pay_for_btn).performClick();
        StandIn.idleUntil(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(table("tourorder").contains("\"orderid\":\"" + order.get("orderid").getAsString() + "\",\"ordernum\""));

        // After this preset result, a second attempt shows an AlertDialog. Confirming it finishes
        // the screen with RESULT_OK.
        PayTask.setNextResultForTest("9000");
        pay.findViewById(R.id.pay_for_btn).performClick();
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof android.support.v7.app.AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleUntil(pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
    }

    @Test
    public void ordersShowTheirStateAndCanBeCancelled() throws Exception {
        // A new pending order is added first, so the list has at least two rows: the newest,
        // pending one at the top and a paid one at the bottom.
        joinTour();
        TravelOrderListActivity orders = Robolectric.buildActivity(TravelOrderListActivity.class).setup().get();
        ListView list = (ListView) orders.findViewById(R.id.community_notice_list);
        StandIn.idleUntil(() -> list.getAdapter().getCount() >= 2);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("待支付", text(first, R.id.type_text));
        assertEquals("已支付", text(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list), R.id.type_text));

        // Cancelling asks for confirmation in a SweetAlert dialog. The first row's label is then
        // read again through a fresh getView, since the view captured earlier is not rebound.
        first.findViewById(R.id.cancel_btn).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        prompt.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        StandIn.idleUntil(() -> "取消成功".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.idleUntil(() -> "已取消".equals(text(list.getAdapter().getView(0, null, list), R.id.type_text)));
    }

    @Test
    public void livePostsLikesAndComments() throws Exception {
        // Tour 2's live screen needs both its title and its first post loaded before the post row
        // is read.
        Intent open = new Intent().putExtra("rid", "2");
        TravelDetailLiveActivity live = Robolectric.buildActivity(TravelDetailLiveActivity.class, open).setup().get();
        ListView posts = (ListView) live.findViewById(R.id.community_notice_list);
        StandIn.idleUntil(() -> "龙凤头海滨浴场".equals(text(live.getWindow().getDecorView(), R.id.travel_title))
                && items(posts).getCount() > 0);
        TravelView post = (TravelView) items(posts).getView(0, null, posts);
        assertEquals("出发啦，天气很好！", text(post, R.id.content_text));
        // Liking the post shows a toast and adds a tourlivepraise row for user 10001.
        post.findViewById(R.id.praisenum_text).performClick();
        StandIn.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(table("tourlivepraise").contains("\"userid\":\"10001\""));

        // With "activity" set to "live", the poster's action-bar button publishes a live post.
        // Empty text is refused with a toast; valid text finishes the screen and adds a tourlive
        // row.
        Intent write = new Intent().putExtra("rid", "2").putExtra("activity", "live");
        PostCommentActivity poster = Robolectric.buildActivity(PostCommentActivity.class, write).setup().get();
        rightButton(poster).performClick();
        assertEquals("请输入发表内容", ShadowToast.getTextOfLatestToast());
        ((EditText) poster.findViewById(R.id.message_title_text)).setText("到龙凤头了");
        rightButton(poster).performClick();
        StandIn.idleUntil(poster::isFinishing);
        assertTrue(table("tourlive").contains("到龙凤头了"));

        // A comment on post 1 is created through StandIn before the thread opens, so the thread's
        // first comment item contains it.
        StandIn.post("tourlive", "tourlivecommentapi", "uid", "10001", "token", token, "liveid", "1", "content", "真美");
        TravelCommDetailActivity thread = Robolectric.buildActivity(TravelCommDetailActivity.class,
                TravelCommDetailActivity.createIntent(live, "1", TravelView.PostSource.HOME, 0)).setup().get();
        ListView comments = (ListView) thread.findViewById(R.id.comment_list);
        StandIn.idleUntil(() -> comments.getAdapter() != null && items(comments).getCount() > 0);
        assertTrue(new Gson().toJson(items(comments).getItem(0)).contains("真美"));
    }

    /** The travel post 1 with its comments loaded (one posted first, so the list has a row). */
    private TravelCommDetailActivity liveThread(String comment) throws Exception {
        StandIn.post("tourlive", "tourlivecommentapi", "uid", "10001", "token", token, "liveid", "1", "content", comment);
        TravelCommDetailActivity thread = Robolectric.buildActivity(TravelCommDetailActivity.class,
                TravelCommDetailActivity.createIntent(MyApplication.getInstance(), "1", TravelView.PostSource.HOME, 0)).setup().get();
        ListView comments = (ListView) thread.findViewById(R.id.comment_list);
        StandIn.idleUntil(() -> comments.getAdapter() != null && items(comments).getCount() > 0);
        return thread;
    }

    @Test
    public void tapsOnTheLiveThreadsPostAndCommentsAreNoDrills() throws Exception {
        // Position 0 taps the post header, and getHeaderViewsCount gives the position of the first
        // comment. The test has no assertions, so it passes as long as neither tap throws.
        ListView comments = (ListView) liveThread("排队上船").findViewById(R.id.comment_list);
        comments.performItemClick(null, 0, 0);
        comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
    }

    /** Replies to the thread's top comment and waits for the reply to show at the top. */
    private static void replyToTop(TravelCommDetailActivity thread, String text) throws Exception {
        // Tapping the top row chooses it as the reply target; the text reply box then sends to it.
        // The wait ends when the newest reply is at position 0.
        ListView comments = (ListView) thread.findViewById(R.id.comment_list);
        items(comments).getView(0, null, comments).performClick();
        View textReply = thread.findViewById(R.id.write_reply);
        ((EditText) textReply.findViewById(R.id.title_text)).setText(text);
        textReply.findViewById(R.id.send_out).performClick();
        StandIn.idleUntil(() -> text.equals(((CircleCommentEntity) items(comments).getItem(0)).getSconent()));
    }

    @Test
    public void aNewLiveCommentAndTheReplyToItCanBeRepliedTo() throws Exception {
        TravelCommDetailActivity thread = liveThread("竹筏上");
        ListView comments = (ListView) thread.findViewById(R.id.comment_list);
        // The photo reply box sends a new comment on the post itself. It appears at the top before
        // the two chained replies below.
        View photoReply = thread.findViewById(R.id.write_reply_photo);
        ((EditText) photoReply.findViewById(R.id.title_text)).setText("水很清");
        photoReply.findViewById(R.id.send_out).performClick();
        StandIn.idleUntil(() -> "水很清".equals(((CircleCommentEntity) items(comments).getItem(0)).getSconent()));
        // The second reply targets the first reply, which by then sits at the top of the list.
        replyToTop(thread, "是啊很清");
        replyToTop(thread, "下次还来");
        JsonObject last = null;
        // Scans the calls StandIn has recorded and keeps the last reply call; its form carries the
        // user that reply was addressed to.
        for (com.google.gson.JsonElement call : JsonParser.parseString(StandIn.get("/standin/calls")).getAsJsonArray()) {
            if ("tourlivereplycommentapi".equals(call.getAsJsonObject().get("method").getAsString())) last = call.getAsJsonObject();
        }
        // the reply to the new reply is addressed to its sender
        assertEquals("10001", last.getAsJsonObject("form").get("ruserid").getAsString());
    }

    @Test
    public void liveVideoIsFetchedAndPlayed() throws Exception {
        // System.nanoTime makes the object key unique per run. The bytes are uploaded with an HTTP
        // PUT under StandIn.BASE before a live post refers to them by that key.
        String key = "blob/live" + System.nanoTime() + ".mp4";
        HttpURLConnection put = (HttpURLConnection) new URL(StandIn.BASE + "/guanyinshan/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("video-bytes".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        StandIn.post("tourlive", "tourliveaddapi", "uid", "10001", "token", token, "lineid", "3", "content", "海边的视频", "video", key);
        TravelDetailLiveActivity live = Robolectric.buildActivity(TravelDetailLiveActivity.class, new Intent().putExtra("rid", "3")).setup().get();
        ListView posts = (ListView) live.findViewById(R.id.community_notice_list);
        StandIn.idleUntil(() -> items(posts).getCount() > 0);
        TravelView post = (TravelView) items(posts).getView(0, null, posts);
        assertEquals("海边的视频", text(post, R.id.content_text));
        // Tapping play starts a download, and the progress view becomes visible straight away.
        post.findViewById(R.id.video_player).performClick();
        assertEquals(View.VISIBLE, post.findViewById(R.id.video_progress).getVisibility());
        // the download ends: the spinner gives way to the play button again and the clip plays
        StandIn.idleUntil(() -> post.findViewById(R.id.video_progress).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, post.findViewById(R.id.video_player).getVisibility());
    }

    @Test
    public void aReusedPostRowLikesItsOwnPost() throws Exception {
        StandIn.post("tourlive", "tourliveaddapi", "uid", "10001", "token", token, "lineid", "4", "content", "登山第一天");
        StandIn.post("tourlive", "tourliveaddapi", "uid", "10001", "token", token, "lineid", "4", "content", "登山第二天");
        TravelDetailLiveActivity live = Robolectric.buildActivity(TravelDetailLiveActivity.class, new Intent().putExtra("rid", "4")).setup().get();
        ListView posts = (ListView) live.findViewById(R.id.community_notice_list);
        StandIn.idleUntil(() -> items(posts).getCount() == 2);
        TravelView row = (TravelView) items(posts).getView(0, null, posts);
        assertEquals("登山第二天", text(row, R.id.content_text));
        // Passing the first row as convertView rebinds that same view to the older post. The like
        // tap that follows must therefore apply to the older post.
        items(posts).getView(1, row, posts); // the row scrolled away is bound to the other post
        assertEquals("登山第一天", text(row, R.id.content_text));
        row.findViewById(R.id.praisenum_text).performClick();
        StandIn.idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        String liked = table("tourlivepraise");
        // Matches each tourlive row to its liveid by content, then checks that only the first-day
        // post received a like from user 10001.
        for (com.google.gson.JsonElement p : JsonParser.parseString(table("tourlive")).getAsJsonArray()) {
            JsonObject post = p.getAsJsonObject();
            String like = "{\"liveid\":\"" + post.get("liveid").getAsString() + "\",\"userid\":\"10001\"}";
            if ("登山第一天".equals(post.get("content").getAsString())) assertTrue(liked, liked.contains(like));
            if ("登山第二天".equals(post.get("content").getAsString())) assertTrue(liked, !liked.contains(like));
        }
    }

    @Test
    public void liveVideoThatCannotBeSentEndsTheWait() throws Exception {
        // The file holds bytes that are not a video, so the send cannot complete. The wait ends
        // when the progress dialog closes, and the poster stays open.
        File video = new File(Environment.getExternalStorageDirectory(), "live.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "no frames".getBytes(StandardCharsets.UTF_8));
        Intent write = new Intent().putExtra("rid", "2").putExtra("activity", "live").putExtra("video", video.getPath());
        PostCommentActivity poster = Robolectric.buildActivity(PostCommentActivity.class, write).setup().get();
        ((EditText) poster.findViewById(R.id.message_title_text)).setText("到龙凤头了");
        rightButton(poster).performClick();
        StandIn.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(poster.isFinishing());
    }

    @Test
    public void finishedTourShowsItsSummary() throws Exception {
        Intent open = new Intent().putExtra("rid", "3");
        // The finished tour screen for rid 3 shows its title, and its jump button opens the live
        // screen.
        TravelDetailOverActivity over = Robolectric.buildActivity(TravelDetailOverActivity.class, open).setup().get();
        StandIn.idleUntil(() -> "琴岛漫步".equals(text(over.getWindow().getDecorView(), R.id.travel_title)));
        over.findViewById(R.id.jump_to_live).performClick();
        assertEquals(TravelDetailLiveActivity.class.getName(), className(next(over)));
    }

    @Test
    public void routeReviewNeedsStarsAndText() throws Exception {
        // Tour 2's sign-up screen shows the closed label. show_more opens the joiner list, whose
        // first row lists 2 adults and 1 child.
        Intent open = new Intent().putExtra("rid", "2");
        TravelDetailSignActivity sign = Robolectric.buildActivity(TravelDetailSignActivity.class, open).setup().get();
        StandIn.idleUntil(() -> "报名结束".equals(text(sign.getWindow().getDecorView(), R.id.sign_up_btn)));
        sign.findViewById(R.id.show_more).performClick();
        Intent joiners = next(sign);
        TravelJoinerListActivity joinerList = Robolectric.buildActivity(TravelJoinerListActivity.class, joiners).setup().get();
        ListView list = (ListView) joinerList.findViewById(R.id.list_view);
        assertEquals("2成人 1儿童", text(list.getAdapter().getView(0, null, list), R.id.join_num));

        // With "activity" set to "travel", the poster acts as a route review. Zero stars are
        // refused first, then empty text. A valid review is stored in tourcomment with cmark "4".
        Intent write = new Intent().putExtra("rid", "1").putExtra("activity", "travel");
        PostCommentActivity review = Robolectric.buildActivity(PostCommentActivity.class, write).setup().get();
        RatingBar stars = (RatingBar) review.findViewById(R.id.ratingBar);
        stars.setRating(0);
        rightButton(review).performClick();
        assertEquals("请对旅游线路进行打分", ShadowToast.getTextOfLatestToast());
        stars.setRating(4);
        rightButton(review).performClick();
        assertEquals("请输入发表内容", ShadowToast.getTextOfLatestToast());
        ((EditText) review.findViewById(R.id.message_title_text)).setText("行程安排合理");
        rightButton(review).performClick();
        StandIn.idleUntil(review::isFinishing);
        assertTrue(table("tourcomment").contains("\"cmark\":\"4\""));
    }
}
