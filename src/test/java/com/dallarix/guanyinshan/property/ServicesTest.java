/*
 * Exercises the app's service screens under Robolectric against the server that StandIn starts,
 * checking what a user would see and what each tap launches. setUp starts StandIn and then signs
 * in through its login API, which puts the user, the user token and the community into
 * MyApplication, where every screen reads them. The helpers below turn asynchronous work into
 * plain assertions: each one re-checks a condition through StandIn.idleUntil until a list fills, a
 * toast appears or an activity is started. Some tests also read StandIn's tables or call its APIs
 * directly, so expected values follow the server's own data rather than numbers fixed in the test.
 */
package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.map.MapView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.ApkDownloader;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.activities.butler.ButlerActivity;
import com.dallarix.guanyinshan.property.activities.butler.ButlerGradeActivity;
import com.dallarix.guanyinshan.property.activities.butler.ButlerListActivity;
import com.dallarix.guanyinshan.property.activities.common.BrowserWebViewActivity;
import com.dallarix.guanyinshan.property.activities.common.CommonWebViewActivity;
import com.dallarix.guanyinshan.property.activities.common.ShowBigImageActivity;
import com.dallarix.guanyinshan.property.activities.common.ShowCreditActivity;
import com.dallarix.guanyinshan.property.activities.common.ViewPagerActivity;
import com.dallarix.guanyinshan.property.activities.common.WebViewActivity;
import com.dallarix.guanyinshan.property.activities.convenience.BaiduMapActivity;
import com.dallarix.guanyinshan.property.activities.convenience.ConvenienceDetailActivity;
import com.dallarix.guanyinshan.property.activities.convenience.ConvenienceMainActivity;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.activities.finance.ChopsticksActivity;
import com.dallarix.guanyinshan.property.activities.finance.FinanceActivity;
import com.dallarix.guanyinshan.property.activities.guidetel.GuideDetailActivity;
import com.dallarix.guanyinshan.property.activities.guidetel.GuideListActivity;
import com.dallarix.guanyinshan.property.activities.guidetel.ShowWebImageActivity;
import com.dallarix.guanyinshan.property.activities.homepage.AllModelActivity;
import com.dallarix.guanyinshan.property.activities.houseinspector.HouseInspectorActivity;
import com.dallarix.guanyinshan.property.activities.houseinspector.HouseInspectorDetailActivity;
import com.dallarix.guanyinshan.property.dooropen.DoorRequestFactory;
import com.dallarix.guanyinshan.property.entities.ButlerEntity;
import com.dallarix.guanyinshan.property.entities.OpenDoorEntity;
import com.dallarix.guanyinshan.property.network.GSonRequest;
import com.dallarix.guanyinshan.property.push.PushReceiver;
import com.dallarix.guanyinshan.property.receiver.DownloadBroadcastReceiver;
import com.dallarix.guanyinshan.property.receiver.NoOpReceiver;
import com.dallarix.guanyinshan.property.receiver.ShowCreditReceiver;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hzblzx.miaodou.sdk.common.util.Md5Util;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Local services, butlers, the service guide, house inspection, finance, web pages, image viewers, push, receivers and the door request. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * Sent as the pwd parameter of loginapi in signIn; if the reply carries no string data field,
     * setUp fails with an exception before any test body runs.
     */
    private static final String MD5 = "E99A18C428CB38D5F260853678922E03";

    /**
     * Runs before each test; StandIn.start must come first because signIn posts to it.
     */
    @Before
    public void setUp() throws Exception {
        StandIn.start();
        signIn();
    }

    /**
     * The reply's data field is itself a JSON string, so it is parsed twice: a reply whose data is
     * the string {"levelscore":"4"} yields an object whose levelscore is "4".
     */
    private static JsonObject data(String reply) {
        return JsonParser.parseString(JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString()).getAsJsonObject();
    }

    /** Signs user 10001 in (community 1): the session that the login screen keeps. */
    private static void signIn() throws Exception {
        String reply = StandIn.post("user", "loginapi", "phone", "13800000001", "pwd", MD5);
        // Same double parse as data(), but the inner string goes to Gson for a UserInfoEntity
        // instead of a JsonObject.
        String json = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        UserInfoEntity user = new Gson().fromJson(json, UserInfoEntity.class);
        MyApplication.getInstance().setUserInfo(user);
        // The token is built from the login reply's own token, phone and uid, so later requests
        // carry this session; the house inspection test expects userid 10001 in its URL.
        MyApplication.getInstance().setUserToken(new UserToken(user.getToken(), user.getPhone(), user.getUid()));
        // Opens the per-user preference store keyed by uid, so screens reading AppPreferences find
        // it already open when they start.
        AppPreferences.getInstance(MyApplication.getInstance()).openPreference(user.getUid());
        // Community id "1" is what the house inspection URL expects; the last argument is what
        // getHouseNumber returns, which the push test expects to stay "Y".
        MyApplication.getInstance().setCommunityToken(new CommunityToken("1", "观音山花园", "", "", "Y"));
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda keeps it in the array
     * rather than calling it twice; a one-element array is used because a lambda cannot assign a
     * local. Each call therefore takes the next launch in order.
     */
    private static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // first requests exist when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    private static String text(View root, int id) {
        // Throws if the id is missing from root or is not a TextView, which makes a wrong layout
        // fail at once.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String toastAfter(Runnable action) throws Exception {
        // Clearing first keeps a toast from an earlier step from satisfying the wait below.
        ShadowToast.reset();
        action.run();
        // The action runs synchronously on the test thread; only the toast's appearance is waited
        // for, since it may follow a server reply.
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows of a list without its header and load-more footer. */
    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Returns -1 before the adapter exists so conditions such as rows(list) == 3 stay false
        // until loading ends. A header-wrapped adapter is unwrapped: with one header, three shops
        // and a load-more footer, getCount is 5 but this returns 3.
        return a == null ? -1 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /** Row i of a list (after its header). */
    private static View row(ListView list, int i) {
        ListAdapter a = list.getAdapter();
        // Adds the header count so i counts data rows only; with one header, row 0 is adapter
        // position 1. The view is built fresh with a null convertView, so its listeners are bound
        // by the adapter but it is not the view shown on screen.
        int at = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getHeadersCount() + i : i;
        return a.getView(at, null, list);
    }

    /** The calls the stand-in has recorded for a shop. */
    private static int callsOf(String rid) throws Exception {
        // Counts exact occurrences of "convenienceid":"<rid>" in the table dump by splitting: two
        // matches give three pieces, hence the minus one. The -1 limit keeps trailing empty
        // pieces, so a match at the very end is still counted. The pattern has no spaces, so it
        // depends on the dump's compact JSON.
        return StandIn.get("/standin/table?name=conveniencecall").split("\"convenienceid\":\"" + rid + "\"", -1).length - 1;
    }

    /** A list's header (position 0 of the wrapping adapter). */
    private static View header(ListView list) {
        // Only the header when the list has one; on a list without a header this returns the first
        // row.
        return list.getAdapter().getView(0, null, list);
    }

    /** The phone pick list (DialogPlus) shown in the activity's window. */
    private static ListView phoneList(Activity activity) throws Exception {
        final ListView[] list = new ListView[1];
        // The pick list is searched for in the activity's own decor view, so it must be attached
        // there; the wait covers the dialog being added after the tap.
        StandIn.idleUntil(() -> (list[0] = findPhoneList(activity.getWindow().getDecorView())) != null);
        return list[0];
    }

    private static ListView findPhoneList(View v) {
        // Depth-first, first match in child order. Requiring a non-empty adapter whose first item
        // is a String tells the phone list apart from lists of entities such as shops or butlers.
        if (v instanceof ListView && ((ListView) v).getAdapter() != null && ((ListView) v).getAdapter().getCount() > 0
                && ((ListView) v).getAdapter().getItem(0) instanceof String) {
            return (ListView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView found = findPhoneList(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Picks the number in the pick list (the list's own item click). */
    private static void pick(ListView list, String number) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (number.equals(adapter.getItem(i))) {
                // Position and id are both i, and the view comes from getView, matching how
                // ListView reports its own item clicks.
                list.performItemClick(adapter.getView(i, null, list), i, i);
                return;
            }
        }
        // Fails naming the number asked for, so a missing or differently formatted number shows in
        // the test output.
        throw new AssertionError("no number " + number);
    }

    /** The star box: stars, text, then its send button. */
    private static void rate(View starBox, int stars, String content) {
        ((RatingBar) starBox.findViewById(R.id.ratingBar)).setRating(stars);
        ((EditText) starBox.findViewById(R.id.evaluate_title)).setText(content);
        // Stars and text are set before the send click because the screen checks them at click
        // time; the tests rely on zero stars or blank text producing a toast instead of a post.
        starBox.findViewById(R.id.evaluate_text).performClick();
    }

    @Test
    public void homeModulesOpenTheServiceScreens() throws Exception {
        // Each named category item on the module screen must open its service screen.
        AllModelActivity all = Robolectric.buildActivity(AllModelActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) all.findViewById(R.id.recycler_view);
        // Waits for more than 20 items so the module list has loaded, not just a partial list.
        StandIn.idleUntil(() -> recycler.getAdapter().getItemCount() > 20);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        ArrayList<String> opened = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own holder of its view type and is bound by hand, so items
            // are reached without relying on RecyclerView layout; holders with no category_item
            // view give null and are skipped.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.category_item);
            if (name != null && Arrays.asList("便民服务", "管家服务", "办事指南", "验房", "金穗社区").contains(name.getText().toString())) {
                holder.itemView.performClick();
                // next() waits until the click has started an activity and consumes it, so each
                // match adds exactly one class name.
                opened.add(className(next(all)));
            }
        }
        // containsAll ignores order and extra entries; the message lists what was actually opened.
        assertTrue(opened.toString(), opened.containsAll(Arrays.asList(ConvenienceMainActivity.class.getName(),
                ButlerActivity.class.getName(), GuideListActivity.class.getName(),
                HouseInspectorActivity.class.getName(), FinanceActivity.class.getName())));
    }

    @Test
    public void butlersByTypeWithChatAndPhone() throws Exception {
        ButlerActivity butlers = Robolectric.buildActivity(ButlerActivity.class).setup().get();
        ListView list = (ListView) butlers.findViewById(R.id.list_view);
        TabLayout tabs = (TabLayout) butlers.findViewById(R.id.tabs);
        // Tabs and list load separately, so both are awaited before reading tab 0 and its single
        // card.
        StandIn.idleUntil(() -> tabs.getTabCount() == 2 && rows(list) == 1);
        assertEquals("客服管家", tabs.getTabAt(0).getText().toString());
        View card = row(list, 0);
        assertEquals("姓名: 陈管家", text(card, R.id.butler_name));
        // The card shows both numbers joined by a comma, while the pick list below offers each
        // number on its own.
        assertEquals("0591-86000001,13900000001", text(card, R.id.butler_tel));

        card.findViewById(R.id.butler_consult).performClick();
        assertEquals(ChatActivity.class.getName(), className(next(butlers)));

        card.findViewById(R.id.butler_phone).performClick();
        pick(phoneList(butlers), "13900000001");
        Intent dial = next(butlers);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent carries the picked number unchanged; this one has no dash to strip.
        assertEquals("tel:13900000001", dial.getDataString());

        card.findViewById(R.id.butler_grade).performClick();
        assertEquals(ButlerGradeActivity.class.getName(), className(next(butlers)));

        // Lets pending work from the first tab finish, so the wait below can only be met by the
        // list reloaded for tab 1.
        StandIn.settle();
        tabs.getTabAt(1).select();
        // Row count alone cannot tell the tabs apart since both hold one butler, so the name is
        // checked as well.
        StandIn.idleUntil(() -> rows(list) == 1 && "姓名: 林师傅".equals(text(row(list, 0), R.id.butler_name)));

        // the variant without types lists every butler of the community
        ButlerListActivity all = Robolectric.buildActivity(ButlerListActivity.class).setup().get();
        ListView allList = (ListView) all.findViewById(R.id.butler_list);
        // Two rows here versus one per tab shows this list is not filtered by type.
        StandIn.idleUntil(() -> rows(allList) == 2);
    }

    @Test
    public void ratingAButlerReturnsItsNewScoreAndNeedsStarsAndText() throws Exception {
        // Only these fields are in the entity; the header's other text, such as the description
        // checked below, is loaded from the server by staffid.
        ButlerEntity butler = new Gson().fromJson(
                "{\"staffid\":\"502\",\"name\":\"林师傅\",\"levelscore\":\"4\",\"commentnum\":\"0\"}", ButlerEntity.class);
        // Position 1 is passed in and must come back unchanged in the result, so the calling list
        // knows which card to update.
        ButlerGradeActivity grade = open(ButlerGradeActivity.class,
                ButlerGradeActivity.newIntent(RuntimeEnvironment.getApplication(), butler, 1));
        ListView list = (ListView) grade.findViewById(R.id.butler_grade_list);
        StandIn.idleUntil(() -> "林师傅".equals(text(header(list), R.id.butler_name)));
        assertEquals("负责小区水电维修", text(header(list), R.id.butler_word));
        View stars = grade.findViewById(R.id.write_butler_reply_star);

        // Zero stars is rejected, and so is text made only of spaces. Neither posts a comment,
        // which the count taken below relies on.
        assertEquals("请选择评分", toastAfter(() -> rate(stars, 0, "很好")));
        assertEquals(grade.getString(R.string.error_no_reply_ling), toastAfter(() -> rate(stars, 3, "  ")));

        // Taken after the rejected attempts, so the wait below proves exactly one comment was
        // added by the valid rating.
        final int comments = rows(list);
        rate(stars, 3, "来得很快");
        StandIn.idleUntil(() -> rows(list) == comments + 1);
        // The expected score is read back from the server after the comment, so the check follows
        // however the server recomputes levelscore.
        String score = data(StandIn.post("butler", "butlerdetailapi", "staffid", "502")).get("levelscore").getAsString();
        Intent result = shadowOf(grade).getResultIntent();
        // The result extra must equal the server's score string exactly, not a reformatted number.
        assertEquals(score, result.getStringExtra(ButlerGradeActivity.EXTRA_RESULT_RATING));
        assertEquals(1, result.getIntExtra(ButlerGradeActivity.EXTRA_RESULT_POSITION, -1));
        assertTrue(StandIn.get("/standin/table?name=butlercomment").contains("来得很快"));
    }

    @Test
    public void butlerListRatesAButlerAndItsCardShowsTheNewScore() throws Exception {
        // Covers the round trip from a list card through the rating screen and back into
        // onActivityResult.
        ButlerListActivity all = Robolectric.buildActivity(ButlerListActivity.class).setup().get();
        ListView list = (ListView) all.findViewById(R.id.butler_list);
        StandIn.idleUntil(() -> rows(list) == 2);
        row(list, 0).findViewById(R.id.butler_grade).performClick();
        // This intent is both the launch and the request handed to receiveResult below.
        Intent rating = next(all);
        ButlerGradeActivity grade = open(ButlerGradeActivity.class, rating);
        rate(grade.findViewById(R.id.write_butler_reply_star), 1, "等了很久");
        // The result intent is set only after the rating is accepted, so this also waits for the
        // post to finish.
        StandIn.idleUntil(() -> shadowOf(grade).getResultIntent() != null);

        shadowOf(all).receiveResult(rating, Activity.RESULT_OK, shadowOf(grade).getResultIntent());
        // Read from adapter position 0 directly; on this list that is the first butler, the same
        // one rated above.
        String staffid = ((ButlerEntity) list.getAdapter().getItem(0)).getStaffid();
        String score = data(StandIn.post("butler", "butlerdetailapi", "staffid", staffid)).get("levelscore").getAsString();
        // The card shows the score parsed as a float followed by 分, so a server score of "4"
        // appears as "4.0分".
        assertEquals(Float.parseFloat(score) + "分", text(row(list, 0), R.id.textView_nub));
    }

    @Test
    public void convenienceListFiltersByCategoryAndSearchAndCallsAfterReporting() throws Exception {
        // One flow through the shop list: search, a shop without a number, a reported call, a
        // category and returning from a detail.
        ConvenienceMainActivity shops = Robolectric.buildActivity(ConvenienceMainActivity.class).setup().get();
        ListView list = (ListView) shops.findViewById(R.id.listView);
        // Three shops in total; the searches below narrow and restore this count.
        StandIn.idleUntil(() -> rows(list) == 3);
        ViewPager categories = (ViewPager) header(list).findViewById(R.id.category_gridView_viewpager);
        // The category pager sits in the list header and gets its adapter only after the
        // categories load.
        StandIn.idleUntil(() -> categories.getAdapter() != null);

        ((EditText) shops.findViewById(R.id.find_text)).setText("面馆");
        StandIn.idleUntil(() -> rows(list) == 1);
        assertEquals("老街面馆", text(row(list, 0), R.id.shop_name));
        ((EditText) shops.findViewById(R.id.find_text)).setText("");
        // Clearing the text restores the full list, not the last search result.
        StandIn.idleUntil(() -> rows(list) == 3);

        // no number
        View fruit = row(list, 2);
        // Row 2 has no phone number, so tapping its call button shows a toast instead of the pick
        // list.
        assertEquals("暂无联系电话", toastAfter(() -> fruit.findViewById(R.id.history_call_num).performClick()));

        // the call is reported first, then the dialer opens
        final int calls = callsOf("601");
        View home = row(list, 0);
        home.findViewById(R.id.history_call_num).performClick();
        pick(phoneList(shops), "0591-87000001");
        Intent dial = next(shops);
        // The dash is removed before dialling: 0591-87000001 becomes tel:059187000001.
        assertEquals("tel:059187000001", dial.getDataString());
        // Checked once the dial intent exists, so the call is already recorded on the server when
        // the dialer opens.
        assertEquals(calls + 1, callsOf("601"));

        // a category reloads the list with its shops
        GridView grid = (GridView) categories.getAdapter().instantiateItem(categories, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        StandIn.idleUntil(() -> rows(list) == 2);

        // Position 1 because the header holds position 0, so this is the first shop; the detail
        // gets its rid as a string extra.
        list.performItemClick(row(list, 0), 1, 1);
        Intent detail = next(shops);
        assertEquals(ConvenienceDetailActivity.class.getName(), className(detail));
        assertEquals("602", detail.getStringExtra("rid"));

        // back from the detail: its call and comment counts update the row
        shadowOf(shops).receiveResult(detail, 8000, new Intent().putExtra("change", "1")
                .putExtra("retPhoneNum", "3人拨打 ").putExtra("retCommentNum", "2"));
        assertEquals("2", text(row(list, 0), R.id.evaluate_num));
        assertEquals("3人拨打 ", text(row(list, 0), R.id.history_call_num));
    }

    @Test
    public void convenienceSearchWidensAgainWhenDeletingAndStaysInTheCategory() throws Exception {
        ConvenienceMainActivity shops = Robolectric.buildActivity(ConvenienceMainActivity.class).setup().get();
        ListView list = (ListView) shops.findViewById(R.id.listView);
        StandIn.idleUntil(() -> rows(list) == 3);
        // The list row uses an ASCII colon here; the detail header, checked in a later test,
        // expects a full-width one.
        assertEquals("工作时间:08:00-20:00", text(row(list, 0), R.id.open_time));
        EditText search = (EditText) shops.findViewById(R.id.find_text);
        // Each edit filters again: 街 leaves two shops, 街角 one, deleting the second character
        // returns to 街 and two shops, and clearing gives all three back.
        search.getText().append("街");
        StandIn.idleUntil(() -> rows(list) == 2);
        search.getText().append("角");
        StandIn.idleUntil(() -> rows(list) == 1);
        search.getText().delete(1, 2);
        StandIn.idleUntil(() -> rows(list) == 2);
        search.getText().clear();
        StandIn.idleUntil(() -> rows(list) == 3);

        // 餐饮: searching and clearing brings back its own two shops only
        ViewPager categories = (ViewPager) header(list).findViewById(R.id.category_gridView_viewpager);
        StandIn.idleUntil(() -> categories.getAdapter() != null);
        // Category item 1 again, as in the previous test, which leaves two shops.
        GridView grid = (GridView) categories.getAdapter().instantiateItem(categories, 0);
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        StandIn.idleUntil(() -> rows(list) == 2);
        search.getText().append("面");
        StandIn.idleUntil(() -> rows(list) == 1);
        search.getText().clear();
        // Settles instead of waiting for a count, so a reload of all three shops would have time
        // to land and fail the check; clearing the search inside a category keeps only its two
        // shops.
        StandIn.settle();
        assertEquals(2, rows(list));
        assertEquals("老街面馆", text(row(list, 0), R.id.shop_name));
    }

    @Test
    public void convenienceListIgnoresATapOnItsHeader() throws Exception {
        ConvenienceMainActivity shops = Robolectric.buildActivity(ConvenienceMainActivity.class).setup().get();
        ListView list = (ListView) shops.findViewById(R.id.listView);
        StandIn.idleUntil(() -> rows(list) == 3);
        // Position 0 is the header; assertNull checks at once, so only a launch made synchronously
        // by the tap would be caught.
        list.performItemClick(header(list), 0, 0);
        assertNull(shadowOf(shops).getNextStartedActivity());
    }

    @Test
    public void convenienceDetailRatesMapsAndShares() throws Exception {
        // change is sent as "1" with rid 601; the next test opens a shop with rid alone.
        Intent intent = new Intent().putExtra("rid", "601").putExtra("change", "1");
        ConvenienceDetailActivity shop = open(ConvenienceDetailActivity.class,
                intent.setClass(RuntimeEnvironment.getApplication(), ConvenienceDetailActivity.class));
        ListView list = (ListView) shop.findViewById(R.id.listView);
        // The header fills once the detail request returns, so its name is awaited before anything
        // else is read.
        StandIn.idleUntil(() -> "好帮手家政".equals(text(header(list), R.id.name_text)));
        assertEquals("工作时间：08:00-20:00", text(header(list), R.id.time_text));

        header(list).findViewById(R.id.address_text).performClick();
        Intent map = next(shop);
        assertEquals(BaiduMapActivity.class.getName(), className(map));
        // Opened from the intent the address tap started, so the map gets the shop's name,
        // position and address through that intent alone.
        BaiduMapActivity mapScreen = open(BaiduMapActivity.class, map);
        MapView mapView = (MapView) mapScreen.findViewById(R.id.map_view);
        assertEquals("好帮手家政", mapView.getMap().getMarkersForTest().get(0).getTitle());
        // The centre latitude is compared within 1e-6 to allow for floating point.
        assertEquals(26.0745, mapView.getMap().getCenterForTest().latitude, 1e-6);
        assertEquals("观音山路8号", text(mapScreen.getWindow().getDecorView(), R.id.address_text));

        header(list).findViewById(R.id.share_img).performClick();
        assertEquals(Intent.ACTION_CHOOSER, next(shop).getAction());

        // The count is kept as text and parsed afterwards, so the wait needs only any change and
        // the assertion then requires exactly one more.
        final String count = text(header(list), R.id.comment_num_text);
        rate(shop.findViewById(R.id.write_reply_star), 5, "服务周到");
        StandIn.idleUntil(() -> !count.equals(text(header(list), R.id.comment_num_text)));
        assertEquals(String.valueOf(Integer.parseInt(count) + 1), text(header(list), R.id.comment_num_text));
        // The comment must also be in the server table, not only reflected in the header count.
        assertTrue(StandIn.get("/standin/table?name=conveniencecomment").contains("服务周到"));
    }

    @Test
    public void convenienceDetailWithoutLocationOrIntroSaysSo() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvenienceDetailActivity.class).putExtra("rid", "602");
        // Reset before opening because the no-intro toast appears during loading, not after a tap.
        ShadowToast.reset();
        ConvenienceDetailActivity shop = open(ConvenienceDetailActivity.class, intent);
        ListView list = (ListView) shop.findViewById(R.id.listView);
        StandIn.idleUntil(() -> "老街面馆".equals(text(header(list), R.id.name_text)));
        // Read without a further wait since the name wait above already covers the load that
        // raised the toast.
        assertEquals("暂无简介描述", ShadowToast.getTextOfLatestToast());
        assertEquals("没有相关地址，请电话咨询！", toastAfter(() -> header(list).findViewById(R.id.address_text).performClick()));
    }

    @Test
    public void guideListByTypeDialsAndOpensTheEntry() throws Exception {
        GuideListActivity guide = Robolectric.buildActivity(GuideListActivity.class).setup().get();
        ListView list = (ListView) guide.findViewById(R.id.community_notice_list);
        // The first tab holds one entry; tab 1 is checked at the end.
        StandIn.idleUntil(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("社区居委会", text(row, R.id.title_text));

        row.findViewById(R.id.tel_text).performClick();
        pick(phoneList(guide), "0591-88000002");
        // Same dash removal as the shop list: 0591-88000002 becomes tel:059188000002.
        assertEquals("tel:059188000002", next(guide).getDataString());

        // Tapping the first entry opens its detail, with the entry's rid passed as a string extra.
        list.performItemClick(row, 0, 0);
        Intent detail = next(guide);
        assertEquals(GuideDetailActivity.class.getName(), className(detail));
        assertEquals("701", detail.getStringExtra("rid"));

        // Settles before switching so the wait below sees only the list loaded for tab 1.
        StandIn.settle();
        ((TabLayout) guide.findViewById(R.id.tabs)).getTabAt(1).select();
        StandIn.idleUntil(() -> rows(list) == 1 && "派出所户籍窗口".equals(text(row(list, 0), R.id.title_text)));
    }

    @Test
    public void guideEntryShowsItsPageImagesAndShares() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideDetailActivity.class).putExtra("rid", "701");
        GuideDetailActivity entry = open(GuideDetailActivity.class, intent);
        WebView web = (WebView) entry.findViewById(R.id.web_view);
        // The page is loaded with loadDataWithBaseURL from the entry's content rather than by URL,
        // so it is awaited through the shadow's record of that call.
        StandIn.idleUntil(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("居住证明"));

        // the page's image tap (its JS interface "imagelistner")
        Object images = shadowOf(web).getJavascriptInterface("imagelistner");
        ((GuideDetailActivity.ImageJsInterface) images).openImage(StandIn.BASE + "/guanyinshan/guide/701.png");
        // The JS interface name is used as spelled; openImage with one URL starts the image viewer
        // just as the page's own tap would.
        Intent viewer = next(entry);
        assertEquals(ShowWebImageActivity.class.getName(), className(viewer));
        ShowWebImageActivity pager = open(ShowWebImageActivity.class, viewer);
        // On this screen the count view holds the save label, not a page counter.
        assertEquals("保存图片", text(pager.getWindow().getDecorView(), R.id.count));
        ImageView picture = (ImageView) pager.getWindow().getDecorView().findViewById(R.id.image);
        // Glide's crossfade places the placeholder and the picture in a TransitionDrawable; layer
        // 1 being a GlideBitmapDrawable shows the real picture arrived.
        StandIn.idleUntil(() -> picture.getDrawable() instanceof TransitionDrawable // the placeholder fading to the picture
                && ((TransitionDrawable) picture.getDrawable()).getDrawable(1) instanceof GlideBitmapDrawable);
        assertEquals("保存成功", toastAfter(() -> pager.findViewById(R.id.count).performClick()));

        // -2 is WebViewClient.ERROR_HOST_LOOKUP; reporting it through the page's client shows the
        // network-settings toast.
        assertEquals("请检查您的网络设置", toastAfter(() ->
                shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", "about:blank")));
    }

    @Test
    public void guideImageSaveTakesThePageShownAndSaysWhenItFails() throws Exception {
        // Two paths; the pager is moved to index 1, so the save acts on the second path, which the
        // test expects to fail.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowWebImageActivity.class)
                .putStringArrayListExtra(ShowWebImageActivity.EXTRA_PATHS, new ArrayList<>(Arrays.asList(
                        StandIn.BASE + "/guanyinshan/guide/701.png", StandIn.BASE + "/guanyinshan/none.png")));
        ShowWebImageActivity pager = open(ShowWebImageActivity.class, intent);
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(1);
        View save = pager.findViewById(R.id.count);
        assertEquals("保存失败", toastAfter(save::performClick));
        // The save button remains enabled after a failed save.
        assertTrue(save.isEnabled());
    }

    @Test
    public void houseInspectionPageDrillsToTheRecord() throws Exception {
        HouseInspectorActivity inspector = Robolectric.buildActivity(HouseInspectorActivity.class).setup().get();
        WebView web = (WebView) inspector.findViewById(R.id.web_view);
        // Read without waiting: the URL is loaded during setup, built from the signed-in user's
        // id, community 1 and token.
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("/html/houseType.html?userid=10001&communityid=1&token="));
        // The served page must contain the bridge function name the app intercepts below.
        assertTrue(StandIn.get("/html/houseType.html").contains("jsToMobileCallBack"));

        String msg = "{\"method\":\"1015\",\"kind\":\"1\",\"id\":\"801\"}";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
                "jsbridge://jsToMobileCallBack?" + URLEncoder.encode(msg, "UTF-8"));
        Intent drill = next(inspector);
        assertEquals(HouseInspectorDetailActivity.class.getName(), className(drill));

        HouseInspectorDetailActivity record = open(HouseInspectorDetailActivity.class, drill);
        // The room name appears once the record loads; the status and first comment row are read
        // after it.
        StandIn.idleUntil(() -> "1号楼0101室 客厅".equals(text(record.getWindow().getDecorView(), R.id.room_name)));
        assertEquals("待整改", text(record.getWindow().getDecorView(), R.id.type_text));
        ListView comments = (ListView) record.findViewById(R.id.content_list);
        assertEquals("墙面有裂缝，需要修补", text(row(comments, 0), R.id.comment_text));
    }

    @Test
    public void financeOpensThePartnerShopSignedIn() throws Exception {
        FinanceActivity finance = Robolectric.buildActivity(FinanceActivity.class).setup().get();
        finance.findViewById(R.id.go_to_shop).performClick();
        ChopsticksActivity shop = open(ChopsticksActivity.class, next(finance));
        String url = shadowOf((WebView) shop.findViewById(R.id.content_web)).getLastLoadedUrl();
        // Captures the apikey and reqtime from the URL; username must be the signed-in phone and
        // fromid 2.
        Matcher m = Pattern.compile("apikey=(\\w+)&username=13800000001&fromid=2&reqtime=(\\d+)&token=").matcher(url);
        assertTrue(url, m.find());
        // The apikey must be the MD5 of the sign key string followed by that same reqtime, so the
        // check holds for whatever time the screen used.
        assertEquals(Md5Util.md5_encrypt("YOUR_SIGN_KEY" + m.group(2)), m.group(1));
    }

    @Test
    public void webPagesDialTelLinksAndDrill() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WebViewActivity page = open(WebViewActivity.class,
                WebViewActivity.newIntent(context, "协议", StandIn.BASE + "/html/agreement/live.html"));
        WebView web = (WebView) page.findViewById(R.id.content_web);
        // The given URL is loaded as is.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/html/agreement/live.html"));

        // A tel: link is not loaded; it becomes ACTION_DIAL with the same URI.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:059188888888");
        Intent dial = next(page);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:059188888888", dial.getDataString());

        String msg = URLEncoder.encode("{\"method\":\"1005\",\"kind\":\"1\",\"id\":\"601\"}", "UTF-8");
        // Method 1005 with id 601 opens the shop detail, with the id passed on as rid.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "jsbridge://jsToMobileCallBack?" + msg);
        Intent drill = next(page);
        assertEquals(ConvenienceDetailActivity.class.getName(), className(drill));
        assertEquals("601", drill.getStringExtra("rid"));

        BrowserWebViewActivity browser = open(BrowserWebViewActivity.class, new Intent(context, BrowserWebViewActivity.class)
                .putExtra("webview.url", StandIn.BASE + "/html/houseType.html"));
        assertTrue(shadowOf((WebView) browser.findViewById(R.id.content_web)).getLastLoadedUrl().endsWith("houseType.html"));
        // Only that the refresh click does not throw is checked.
        browser.findViewById(R.id.button_refresh).performClick();

        CommonWebViewActivity common = open(CommonWebViewActivity.class,
                CommonWebViewActivity.createUrlIntent(context, StandIn.BASE + "/html/agreement/live.html"));
        assertTrue(shadowOf((WebView) common.findViewById(R.id.content_web)).getLastLoadedUrl().endsWith("live.html"));
    }

    @Test
    public void pushRefreshesTheHousesAndOpensPages() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The pushed payload is the current user as JSON plus method 1014 and a changed nickname,
        // so only the nickname differs from the session.
        JsonObject user = new Gson().toJsonTree(MyApplication.getInstance().getUserInfo()).getAsJsonObject();
        user.addProperty("method", "1014");
        user.addProperty("nickname", "张三丰");
        Intent received = new Intent(JPushInterface.ACTION_NOTIFICATION_RECEIVED)
                .putExtra(JPushInterface.EXTRA_EXTRA, user.toString());
        new PushReceiver().onReceive(context, received);
        // The receiver replaces the session's user info with the pushed fields.
        assertEquals("张三丰", MyApplication.getInstance().getUserInfo().getNickname());
        // The community token keeps its house number through the refresh.
        assertEquals("Y", MyApplication.getInstance().getCommunityToken().getHouseNumber());

        String url = StandIn.BASE + "/html/agreement/live.html";
        Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"method\":\"1013\",\"id\":\"" + url + "\"}");
        new PushReceiver().onReceive(context, opened);
        // Read from the application's shadow because the receiver starts the page with the
        // application context.
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), className(page));
        assertEquals(url, page.getStringExtra("webview.url"));
    }

    @Test
    public void receiversShowCreditInstallUpdatesAndIgnoreTheRest() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // integralnum is a string; the receiver adds the credit_point extra to it as a number, 5
        // here.
        int points = Integer.parseInt(MyApplication.getInstance().getUserInfo().getIntegralnum());
        new ShowCreditReceiver().onReceive(context,
                new Intent(ShowCreditReceiver.ACTION_SHOW_CREDIT).putExtra("credit_point", "5"));
        assertEquals(String.valueOf(points + 5), MyApplication.getInstance().getUserInfo().getIntegralnum());
        // The credit screen is started by the receiver; opened from that intent it shows the
        // points with a plus sign.
        Intent credit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ShowCreditActivity coin = open(ShowCreditActivity.class, credit);
        assertEquals("+5", text(coin.getWindow().getDecorView(), R.id.credit_text));

        ApkDownloader.download(context, StandIn.BASE + "/app.apk");
        // ApkDownloader keeps its download id in default preferences under download_id; -1 here
        // would mean nothing was stored.
        long id = PreferenceManager.getDefaultSharedPreferences(context).getLong("download_id", -1);
        DownloadManager downloads = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        // Marks the queued request successful so the completion for the matching id can lead to an
        // install.
        shadowOf(shadowOf(downloads).getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        new DownloadBroadcastReceiver().onReceive(context,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        // A completion for a different id (id + 1) must start nothing.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        new DownloadBroadcastReceiver().onReceive(context,
                new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The matching id starts an install intent typed as an APK.
        assertEquals("application/vnd.android.package-archive", install.getType());

        // NoOpReceiver starts nothing for any action.
        new NoOpReceiver().onReceive(context, new Intent("anything"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void imageViewersPageThroughAndClose() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Opens two remote paths starting at index 1.
        ViewPagerActivity pager = open(ViewPagerActivity.class, ViewPagerActivity.createRemoteIntent(context,
                new ArrayList<>(Arrays.asList("a.png", "b.png")), 1));
        // The counter is one-based: index 1 of 2 shows 2/2, and moving to index 0 shows 1/2.
        assertEquals("2/2", text(pager.getWindow().getDecorView(), R.id.count));
        ((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
        assertEquals("1/2", text(pager.getWindow().getDecorView(), R.id.count));

        ShowBigImageActivity big = open(ShowBigImageActivity.class,
                ShowBigImageActivity.createIntentWithRemotePath(context, StandIn.BASE + "/guanyinshan/none.png"));
        // A tap on the image finishes the screen, whatever the image load did.
        big.findViewById(R.id.image).performClick();
        assertTrue(big.isFinishing());
    }

    @Test
    public void doorKeyAndUnknownRecordsComeFromTheServer() throws Exception {
        final OpenDoorEntity[] key = new OpenDoorEntity[1];
        Context context = RuntimeEnvironment.getApplication();
        // Sent through a fresh Volley queue; the error callback does nothing, so only a successful
        // reply ends the wait below.
        Volley.newRequestQueue(context).add(new DoorRequestFactory().requestOpenDoor(context, new GSonRequest.Callback<OpenDoorEntity>() {
            @Override
            public void onResponse(OpenDoorEntity response) {
                key[0] = response;
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }));
        StandIn.idleUntil(() -> key[0] != null);
        // The entity is turned back into JSON to read key, so the check does not depend on an
        // accessor name.
        assertEquals("GYS-DOOR-10001", new Gson().toJsonTree(key[0]).getAsJsonObject().get("key").getAsString());

        // Each detail API given the unknown id must answer code 1005; the whole reply is the
        // failure message.
        for (String[] call : new String[][] {{"butler", "butlerdetailapi", "staffid"}, {"guide", "guideinfoapi", "rid"},
                {"convenience", "conveniencedetailapi", "rid"}, {"checkhouse", "getrecorddetail", "id"}}) {
            String reply = StandIn.post(call[0], call[1], call[2], "nope");
            assertEquals(reply, "1005", JsonParser.parseString(reply).getAsJsonObject().get("code").getAsString());
        }
    }
}
