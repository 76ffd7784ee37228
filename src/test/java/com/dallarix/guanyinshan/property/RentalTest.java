/*
 * Robolectric tests that drive the rental screens against a local server reached through StandIn
 * and check what each screen starts, shows or saves. Each test first runs setUp, which logs in
 * user 10001 and hands the token to MyApplication before any activity is built. The tests then
 * click views and poll the main looper through helpers. shows scans the whole window for a text,
 * waitForStart waits for a recorded activity launch, and houses unwraps the list adapter. Results
 * are checked against launched intents, on-screen texts or the server's houserental table, whose
 * call counts make sure that failed checks never reached the save api.
 */
package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.homepage.HomeFragment;
import com.dallarix.guanyinshan.property.activities.rentalcenter.HouseRecommendActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.MyReleaseListActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.RecommendDetailActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.ReleaseDetailActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.ReleaseFinishActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.ReleaseFirstActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.RentaSearchActivity;
import com.dallarix.guanyinshan.property.activities.rentalcenter.RentalCenterActivity;
import com.dallarix.guanyinshan.property.adapters.RentalCenterRecommendAdapter;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.views.nicespinner.NiceSpinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;

/** The rental hub (from the home grid), publishing a listing, my listings, finding a house. */
@RunWith(RobolectricTestRunner.class)
public class RentalTest {

    /**
     * Session token from the login in setUp; postListing and the direct delete call send it
     * together with uid 10001.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        StandIn.start();
        String reply = StandIn.post("user", "loginapi", "phone", "13800000001", "pwd", "E99A18C428CB38D5F260853678922E03");
        // The reply's "data" field is a JSON string rather than an object, so it is parsed a
        // second time to reach "token".
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        token = JsonParser.parseString(data).getAsJsonObject().get("token").getAsString();
        // Set here so every activity the tests build later runs under this logged-in user.
        MyApplication.getInstance().setUserToken(new UserToken(token, "13800000001", "10001"));
    }

    /** A listing of user 10001 put straight into the stand-in; returns its houseid. */
    private String postListing(String roomNo) throws Exception {
        // Saves a listing through the api directly, without any screen: rentalmode 2 and price
        // 1800.00 are what later show up as the "[合租]" title prefix and "1800.00元/月" in
        // myListingsShowOpenAndDelete.
        String reply = StandIn.post("houserental", "houserentalsaveapi", "uid", "10001", "token", token,
                "communityid", "2", "releasetype", "0", "rentalmode", "2", "roomno", roomNo, "room", "2",
                "parlor", "1", "washroom", "1", "area", "60", "decoration", "2", "price", "1800.00");
        // Same double parse as in setUp: "data" is itself a JSON string holding houseid.
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        return JsonParser.parseString(data).getAsJsonObject().get("houseid").getAsString();
    }

    /**
     * Sets the text directly on the EditText with this id; a ClassCastException follows if that
     * view is not an EditText.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Whether a TextView with this text comes on screen within 3 s of the clock (snackbars included). */
    private static boolean shows(Activity activity, String text) {
        // Thirty rounds of 100 ms of looper time give the 3 s; the decor view is searched after
        // each round, so a message attached late is still found, and false comes back only when
        // all 30 searches miss.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (find(activity.getWindow().getDecorView(), text)) return true;
        }
        return false;
    }

    private static RentalCenterRecommendAdapter houses(ListView list) {
        ListAdapter a = list.getAdapter();
        // A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so
        // the wrapped one is taken to reach getItemAt; any other adapter type makes the cast fail.
        return (RentalCenterRecommendAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /**
     * Depth-first over the view tree; only a TextView whose whole text equals the argument
     * matches, so a longer message containing it does not count.
     */
    private static boolean find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (find(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Also true for an empty adapter, which is why the filter wait in
     * findAHouseWithFiltersSearchAndDetail also requires getCount() > 0.
     */
    private static boolean onlyThreeRooms(RentalCenterRecommendAdapter adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            if (!"3".equals(adapter.getItemAt(i).getRoom())) return false;
        }
        return true;
    }

    private static Intent waitForStart(final Activity activity) throws Exception {
        // One-element array so the lambda, which may only capture effectively final locals, can
        // hand the intent out.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the launch it returns, so each call sees only starts not
        // yet consumed.
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Builds the intent the second publishing step is started with, carrying a "first" map of view
     * id to entered value; the type argument picks "租房" or "二手房", which decides whether rent or
     * sale price is demanded.
     */
    private static Intent firstStepIntent(String type) {
        HashMap<Integer, String> first = new HashMap<>();
        first.put(R.id.spinner_city, "350100");
        first.put(R.id.spinner_community, "1");
        first.put(R.id.editText_owner_name, "王先生");
        first.put(R.id.editText_owner_tel, "13800000009");
        first.put(R.id.spinner_type, type);
        first.put(R.id.switch_sex, "male");
        return new Intent().putExtra("first", first);
    }

    @Test
    public void hubIsReachedFromTheHomeGridAndOpensItsThreeScreens() throws Exception {
        // the program's start with a stored session, then the home tab's 租售中心 module
        Context context = RuntimeEnvironment.getApplication();
        // The per-user preference files are named after the uid stored under g_last_login_uid, so
        // all three writes must use 10001 for the stored session to be picked up.
        context.getSharedPreferences("saveInfo", 0).edit().putString("g_last_login_uid", "10001").commit();
        context.getSharedPreferences("10001_config", 0).edit().putBoolean("auto_login", true).commit();
        context.getSharedPreferences("10001_saveInfo", 0).edit().putString("uid", "10001")
                .putString("access_token", token).putString("phone", "13800000001").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView[] grid = new GridView[1];
        // The HomeFragment's view is null until it is created, and a grid with one item or fewer
        // is taken as not yet loaded, so both are waited for.
        StandIn.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null) grid[0] = (GridView) f.getView().findViewById(R.id.category_gridView);
            }
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 1;
        });
        for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
            Object module = grid[0].getAdapter().getItem(i);
            // Only the module whose code is "rentalmodule" is clicked, with its position passed as
            // both position and id.
            if (module instanceof CategoryEntity.ModuleEntity && "rentalmodule".equals(((CategoryEntity.ModuleEntity) module).getModulecode())) {
                grid[0].performItemClick(null, i, i);
            }
        }
        Intent hubIntent = waitForStart(main);
        assertEquals(RentalCenterActivity.class.getName(), hubIntent.getComponent().getClassName());

        // Built from the captured intent so the hub starts with whatever extras the home grid put
        // in.
        RentalCenterActivity hub = Robolectric.buildActivity(RentalCenterActivity.class, hubIntent).setup().get();
        int[] entries = {R.id.imageView_release, R.id.imageView_my, R.id.imageView_recommend};
        Class<?>[] screens = {ReleaseFirstActivity.class, MyReleaseListActivity.class, HouseRecommendActivity.class};
        // entries and screens are paired by index; waitForStart consumes each launch, so the next
        // iteration sees only the one its own click caused.
        for (int i = 0; i < entries.length; i++) {
            hub.findViewById(entries[i]).performClick();
            // Gives any delayed start posted by the click time to run before the launch is looked
            // for.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertEquals(screens[i].getName(), waitForStart(hub).getComponent().getClassName());
        }
    }

    @Test
    public void publishARentalListing() throws Exception {
        ReleaseFirstActivity first = Robolectric.buildActivity(ReleaseFirstActivity.class).setup().get();
        // The city spinner stays empty until its data arrives, so the defaults are only read after
        // it has text.
        StandIn.idleUntil(() -> ((TextView) first.findViewById(R.id.spinner_city)).getText().length() > 0);
        assertEquals("福州", ((TextView) first.findViewById(R.id.spinner_city)).getText().toString());
        assertEquals("观音山花园", ((TextView) first.findViewById(R.id.spinner_community)).getText().toString());
        ((NiceSpinner) first.findViewById(R.id.spinner_type)).setSelectedIndex(1); // 租房
        type(first, R.id.editText_owner_name, "王先生");
        type(first, R.id.editText_owner_tel, "13800000009");
        first.findViewById(R.id.button_next).performClick();
        Intent next = waitForStart(first);
        assertEquals(ReleaseFinishActivity.class.getName(), next.getComponent().getClassName());

        // Taken before the screen is built so the wait below can demand exactly one new save call.
        int before = StandIn.count("houserentalsaveapi");
        ReleaseFinishActivity finish = Robolectric.buildActivity(ReleaseFinishActivity.class, next).setup().get();
        type(finish, R.id.editText_room_number, "0808");
        type(finish, R.id.editText_area, "75");
        finish.findViewById(R.id.button_apartment).performClick();
        android.app.AlertDialog picker = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // Accepting the picker without changing anything yields "1室0厅0卫", which is why the table
        // later holds room "1".
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("1室0厅0卫", ((TextView) finish.findViewById(R.id.button_apartment)).getText().toString());
        type(finish, R.id.editText_rent, "3200");
        finish.findViewById(R.id.button_finish).performClick();
        // Waits for both the save request and the success toast, since either may land first.
        StandIn.idleUntil(() -> StandIn.count("houserentalsaveapi") == before + 1 && "发布成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(RentalCenterActivity.class.getName(), waitForStart(finish).getComponent().getClassName());
        String table = StandIn.get("/standin/table?name=houserental");
        // The rent typed as 3200 is stored as "3200.00", and the owner name from the first step
        // ends up in the same row.
        assertTrue(table.contains("\"roomno\":\"0808\"") && table.contains("\"room\":\"1\"") && table.contains("\"price\":\"3200.00\"") && table.contains("王先生"));
    }

    @Test
    public void publishingChecksItsFields() throws Exception {
        ReleaseFirstActivity first = Robolectric.buildActivity(ReleaseFirstActivity.class).setup().get();
        type(first, R.id.editText_owner_name, "");
        first.findViewById(R.id.button_next).performClick();
        assertTrue(shows(first, "请输入业主姓名"));
        type(first, R.id.editText_owner_name, "王先生");
        // A single space counts as no phone number, and the name check has to pass before the
        // phone is looked at.
        type(first, R.id.editText_owner_tel, " ");
        first.findViewById(R.id.button_next).performClick();
        assertTrue(shows(first, "请输入联系电话"));
        // Neither failed check may launch the second step.
        assertNull(shadowOf(first).getNextStartedActivity());

        int before = StandIn.count("houserentalsaveapi");
        ReleaseFinishActivity rent = Robolectric.buildActivity(ReleaseFinishActivity.class, firstStepIntent("租房")).setup().get();
        rent.findViewById(R.id.button_finish).performClick();
        assertTrue(shows(rent, "请输入房号"));
        type(rent, R.id.editText_room_number, "0101");
        // Next year, taken from the current calendar, must be rejected before the rent is checked.
        type(rent, R.id.editText_building_year, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1));
        rent.findViewById(R.id.button_finish).performClick();
        assertTrue(shows(rent, "建造年代不能晚于今年"));
        // Once the year is valid, the next missing field reported is the rent.
        type(rent, R.id.editText_building_year, "2000");
        rent.findViewById(R.id.button_finish).performClick();
        assertTrue(shows(rent, "请输入租金"));

        // The sale type asks for a sale price instead of a rent, with its own message.
        ReleaseFinishActivity sale = Robolectric.buildActivity(ReleaseFinishActivity.class, firstStepIntent("二手房")).setup().get();
        type(sale, R.id.editText_room_number, "0101");
        sale.findViewById(R.id.button_finish).performClick();
        assertTrue(shows(sale, "请输入售价"));
        // None of the rejected submissions may have reached the save api.
        assertEquals(before, StandIn.count("houserentalsaveapi"));
    }

    @Test
    public void myListingsShowOpenAndDelete() throws Exception {
        String houseId = postListing("0909");
        MyReleaseListActivity mine = Robolectric.buildActivity(MyReleaseListActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.listView_rental_center_my_release_list);
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Row 0 is built directly from the adapter, not taken from the ListView's laid-out
        // children.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("观音山二期", ((TextView) row.findViewById(R.id.textView_release_item_community)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textView_release_item_title)).getText().toString().startsWith("[合租] 观音山二期"));

        ((com.daimajia.swipe.SwipeLayout) row.findViewById(R.id.swipeLayout)).getSurfaceView().performClick();
        Intent detail = waitForStart(mine);
        assertEquals(ReleaseDetailActivity.class.getName(), detail.getComponent().getClassName());
        ReleaseDetailActivity shown = Robolectric.buildActivity(ReleaseDetailActivity.class, detail).setup().get();
        assertEquals("1800.00元/月", ((TextView) shown.findViewById(R.id.textView_detail_price)).getText().toString());

        // Count taken before the delete so the wait can look for exactly one row fewer, after
        // which the houseid must be gone from the server table.
        int count = list.getAdapter().getCount();
        row.findViewById(R.id.trash).performClick();
        StandIn.idleUntil(() -> list.getAdapter().getCount() == count - 1);
        assertFalse(StandIn.get("/standin/table?name=houserental").contains("\"houseid\":\"" + houseId + "\""));
    }

    @Test
    public void deletingAListingTheServerNoLongerHasFails() throws Exception {
        String houseId = postListing("1010");
        MyReleaseListActivity mine = Robolectric.buildActivity(MyReleaseListActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.listView_rental_center_my_release_list);
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // The listing is removed on the server after the list has loaded, so the row is still
        // shown but the delete sent by its trash button must fail.
        StandIn.post("houserental", "houserentaldeleteapi", "uid", "10001", "token", token, "rid", houseId);
        int count = list.getAdapter().getCount();
        // Here the trash button of a real laid-out child is clicked, so layout must have produced
        // children first.
        StandIn.idleUntil(() -> list.getChildCount() > 0);
        list.getChildAt(0).findViewById(R.id.trash).performClick();
        StandIn.idleUntil(() -> shows(mine, "删除失败，请重新再试！"));
        // A failed delete must leave the row count unchanged.
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void findAHouseWithFiltersSearchAndDetail() throws Exception {
        int loads = StandIn.count("houserecommendlistapi");
        HouseRecommendActivity find = Robolectric.buildActivity(HouseRecommendActivity.class).setup().get();
        ListView list = (ListView) find.findViewById(R.id.list_view);
        // the screen asks twice for the first page; both answers must be in before a filter
        StandIn.idleUntil(() -> StandIn.count("houserecommendlistapi") >= loads + 2 && houses(list).getCount() > 0);
        // Extra idling with real sleeps lets responses that arrive on other threads be posted and
        // handled before the list is read.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // the seed listing: 3 rooms, 2500 a month, 观音山花园
        int seed = -1;
        // Looks for the seed listing by houseid 90001 and stops at the first match; it must be
        // present.
        for (int i = 0; i < houses(list).getCount() && seed < 0; i++) {
            if ("90001".equals(houses(list).getItemAt(i).getHouseid())) seed = i;
        }
        assertTrue(seed >= 0);
        list.performItemClick(null, seed, seed);
        Intent detail = waitForStart(find);
        assertEquals(RecommendDetailActivity.class.getName(), detail.getComponent().getClassName());
        RecommendDetailActivity shown = Robolectric.buildActivity(RecommendDetailActivity.class, detail).setup().get();
        assertEquals("观音山花园", ((TextView) shown.findViewById(R.id.textView_detail_community)).getText().toString());

        // type filter 三室: only three-room houses
        find.findViewById(R.id.type_selector_layout).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView options = (ListView) popup.getContentView();
        // The fourth option of the type popup is chosen; the wait below checks that it is the
        // three-room one and that only three-room houses remain.
        options.performItemClick(null, 3, 3);
        StandIn.idleUntil(() -> "三室".equals(((TextView) find.findViewById(R.id.type_selector_text)).getText().toString())
                && houses(list).getCount() > 0 && onlyThreeRooms(houses(list)));

        // search from RentaSearchActivity: a name that matches nothing empties the list
        find.findViewById(R.id.attention_search_edit).performClick();
        // The search screen is started for a result, so its intent is taken from the for-result
        // record.
        Intent search = shadowOf(find).getNextStartedActivityForResult().intent;
        assertEquals(RentaSearchActivity.class.getName(), search.getComponent().getClassName());
        RentaSearchActivity searching = Robolectric.buildActivity(RentaSearchActivity.class, search).setup().get();
        type(searching, R.id.attention_search_edit, "没有这个小区");
        // The button reads "搜索" once text has been typed; clicking it then finishes with a result
        // intent.
        assertEquals("搜索", ((TextView) searching.findViewById(R.id.cancel_tv)).getText().toString());
        searching.findViewById(R.id.cancel_tv).performClick();
        Intent result = shadowOf(searching).getResultIntent();
        // Hands that result back to the list screen as RESULT_OK, which runs the search there.
        shadowOf(find).receiveResult(search, Activity.RESULT_OK, result);
        // The empty image turning visible is how an empty search result shows on the list screen.
        StandIn.idleUntil(() -> find.findViewById(R.id.empty_image).getVisibility() == View.VISIBLE);
    }
}
