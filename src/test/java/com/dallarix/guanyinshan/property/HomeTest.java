/*
 * Exercises MainActivity's home tab and the screens reached from it: the dashboard, module and
 * banner clicks with their usage counters, community switching, calling the property office, and
 * news and notice pages with comments. Every test begins with openHome, which signs in user 10001,
 * writes the stored session that MainActivity reads at startup and waits for the HomeFragment's
 * category grid. Tests click views or call the fragment directly, take launched intents through
 * next, and check screen text, preferences, database rows and the server call counts from
 * StandIn.count. Only the community switch test registers this instance on EventBus, so that
 * onEventMainThread can capture the changed community id.
 */
package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.activities.community.BindCommunityActivity;
import com.dallarix.guanyinshan.property.activities.community.CommunityNoticeActivity;
import com.dallarix.guanyinshan.property.activities.community.CommunityNoticeDetailActivity;
import com.dallarix.guanyinshan.property.activities.homepage.AllModelActivity;
import com.dallarix.guanyinshan.property.activities.homepage.CommunityListActivity;
import com.dallarix.guanyinshan.property.activities.homepage.HomeFragment;
import com.dallarix.guanyinshan.property.activities.login.CompleteInfoActivity;
import com.dallarix.guanyinshan.property.activities.news.NewsDetailActivity;
import com.dallarix.guanyinshan.property.activities.news.NewsListActivity;
import com.dallarix.guanyinshan.property.common.AppPreferences;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.database.CommunityDao;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.entities.CommunityNoticeEntity;
import com.dallarix.guanyinshan.property.entities.ConvenienceDetailResponseEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.events.CommunityChangedEvent;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.analytics.MobclickAgent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

/** The home tab, its usage statistics, and the community notices. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set by openHome and read by most tests to receive launched intents and results.
     */
    private MainActivity main;
    /**
     * Found by scanning the fragment manager inside openHome; null until the home tab has a view.
     */
    private HomeFragment home;
    /**
     * Written only by onEventMainThread while this test is registered on EventBus.
     */
    private String communityChanged;

    @Before
    public void setUp() {
        // StandIn must be running before openHome signs in.
        StandIn.start();
    }

    /** Signs in user 10001 through the stored session and waits for the home tab's grid. */
    private View openHome() throws Exception {
        // The reply's data member is a JSON string parsed again to reach the token.
        String reply = StandIn.post("user", "loginapi", "phone", "13800000001", "pwd", "E99A18C428CB38D5F260853678922E03");
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        String token = JsonParser.parseString(data).getAsJsonObject().get("token").getAsString();
        Context context = RuntimeEnvironment.getApplication();
        // The three preference files are written with commit(), which writes synchronously, so
        // they are complete before MainActivity is built; the per-user files are named with the
        // uid prefix 10001_.
        context.getSharedPreferences("saveInfo", 0).edit().putString("g_last_login_uid", "10001").commit();
        context.getSharedPreferences("10001_config", 0).edit().putBoolean("auto_login", true).commit();
        context.getSharedPreferences("10001_saveInfo", 0).edit().putString("uid", "10001")
                .putString("access_token", token).putString("phone", "13800000001").commit();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment list is rescanned on every check because the home tab may attach after
        // setup; the last HomeFragment with a view wins.
        StandIn.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null) {
                    home = (HomeFragment) f;
                }
            }
            // The && stops grid() from being called while home is still null.
            return home != null && grid().getAdapter() != null;
        });
        return home.getView();
    }

    /**
     * Valid only after openHome has found the fragment and its view exists.
     */
    private GridView grid() {
        return (GridView) home.getView().findViewById(R.id.category_gridView);
    }

    private Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String className(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /**
     * EventBus from de.greenrobot finds handlers by this method name and requires them to be
     * public; it runs only while the test is registered.
     */
    public void onEventMainThread(CommunityChangedEvent event) {
        communityChanged = event.getCommunityId();
    }

    @Test
    public void dashboardShowsBannersModulesRedDotHeadlinesNewsAndPage() throws Exception {
        View root = openHome();
        final TextView total = (TextView) root.findViewById(R.id.total_quantity);
        final LinearLayout news = (LinearLayout) root.findViewById(R.id.news_list);
        // Waits for the banner counter 1/2, three news rows and the red-dot flag Y on the first
        // module, all of which load separately.
        StandIn.idleUntil(() -> "1/2".equals(total.getText().toString()) && news.getChildCount() == 3
                && "Y".equals(((CategoryEntity.ModuleEntity) grid().getAdapter().getItem(0)).getIsShow()));

        assertEquals("观音山花园", ((TextView) root.findViewById(R.id.tvHead)).getText().toString());
        assertEquals(View.VISIBLE, root.findViewById(R.id.slider).getVisibility());
        Adapter modules = grid().getAdapter();
        // Eight grid cells, the eighth being the 全部 entry that opens all modules.
        assertEquals(8, modules.getCount());
        assertEquals("社区公告", ((CategoryEntity.ModuleEntity) modules.getItem(0)).getModulename());
        TextView eighth = (TextView) modules.getView(7, null, grid()).findViewById(R.id.category_item);
        assertEquals("全部", eighth.getText().toString());
        assertEquals("社区义诊活动圆满结束", ((TextView) news.getChildAt(1).findViewById(R.id.community_notice_title)).getText().toString());
        // The embedded page is loaded with the current community and user ids.
        String page = shadowOf((WebView) root.findViewById(R.id.home_webView)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/html/pointProdList.html?communityid=1&userid=10001"));
        AppPreferences prefs = AppPreferences.getInstance(main);
        // The advert image name and link for community 1 are stored in AppPreferences after
        // loading.
        StandIn.idleUntil(() -> "advertisement/1.jpg".equals(prefs.getImageName("1")));
        assertEquals(StandIn.BASE + "/html/pointProdList.html", prefs.getImageUrl("1"));
    }

    @Test
    public void modulesOpenTheirScreensAndAreCounted() throws Exception {
        // Counted before the home opens, because opening the home tab alone must raise the
        // moduleclick count.
        final int clicks = StandIn.count("moduleclick");
        openHome();
        StandIn.idleUntil(() -> StandIn.count("moduleclick") > clicks);

        grid().performItemClick(null, 0, 0);
        assertEquals(CommunityNoticeActivity.class.getName(), className(next(main)));
        // The notice module click is also recorded as a noticemodule analytics event.
        assertTrue(MobclickAgent.getEvents().contains("noticemodule"));
        grid().performItemClick(null, 7, 7);
        assertEquals(AllModelActivity.class.getName(), className(next(main)));

        // 全部：按类型分组的所有模块；没有界面的模块提示"暂未开通"
        AllModelActivity all = Robolectric.buildActivity(AllModelActivity.class).setup().get();
        RecyclerView recycler = (RecyclerView) all.findViewById(R.id.recycler_view);
        // All modules, grouped by type, make more than twenty items.
        StandIn.idleUntil(() -> recycler.getAdapter().getItemCount() > 20);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // Holders are created and bound by hand for every position, since without layout the
        // RecyclerView has no child views; rows without category_item, such as group titles, are
        // skipped by the null check.
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            TextView name = (TextView) holder.itemView.findViewById(R.id.category_item);
            if (name != null && "智能开门".equals(name.getText().toString())) {
                holder.itemView.performClick();
            }
        }
        // 智能开门 has no screen behind it, so clicking it only shows this toast.
        assertEquals("暂未开通,敬请期待.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aUserWhoIsNotYetAResidentMustCompleteTheProfile() throws Exception {
        View root = openHome();
        // Setting ishouseowner "0" after the home tab opens makes the user count as not yet a
        // resident.
        JsonObject user = new Gson().toJsonTree(MyApplication.getInstance().getUserInfo()).getAsJsonObject();
        user.addProperty("ishouseowner", "0");
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(user, UserInfoEntity.class));

        // Such a user cannot switch community from the title.
        root.findViewById(R.id.tvHead).performClick();
        assertEquals("您还未绑定社区，无法选择其它社区", ShadowToast.getTextOfLatestToast());
        // The second module requires a completed profile and opens CompleteInfoActivity instead.
        grid().performItemClick(null, 1, 1);
        assertEquals(CompleteInfoActivity.class.getName(), className(next(main)));
    }

    /**
     * Before any slide is added, getCurrentSlider throws ArithmeticException, which is read here
     * as no slides yet.
     */
    private static boolean hasSlides(SliderLayout slider) {
        try {
            return slider.getCurrentSlider() != null;
        } catch (ArithmeticException noSlidesYet) {
            return false;
        }
    }

    @Test
    public void bannerHeadlineAndPageDrillToNotices() throws Exception {
        View root = openHome();
        final SliderLayout slider = (SliderLayout) root.findViewById(R.id.slider);
        final ViewGroup marquee = (ViewGroup) root.findViewById(R.id.vertical_switch_textview1);
        // Waits for both marquee headlines and at least one banner slide.
        StandIn.idleUntil(() -> marquee.getChildCount() == 2 && hasSlides(slider));
        int bannerClicks = StandIn.count("bannerclick");

        // Auto-cycling is stopped so that position 0 is still the current slide when the click is
        // delivered.
        slider.stopAutoCycle();
        slider.setCurrentPosition(0);
        // The fragment's slider listener is called directly with the current slide.
        home.onSliderClick(slider.getCurrentSlider());
        Intent banner = next(main);
        assertEquals(CommunityNoticeActivity.class.getName(), className(banner));
        assertEquals("Y", banner.getStringExtra("isdrill"));
        assertEquals("1001", banner.getStringExtra("drill_type"));
        // The banner click must be reported to the server exactly once.
        StandIn.idleUntil(() -> StandIn.count("bannerclick") == bannerClicks + 1);

        // The first headline opens the detail of notice 1.
        marquee.getChildAt(0).performClick();
        Intent headline = next(main);
        assertEquals(CommunityNoticeDetailActivity.class.getName(), className(headline));
        assertEquals("1", headline.getStringExtra("rid"));

        WebView page = (WebView) root.findViewById(R.id.home_webView);
        WebViewClient bridge = shadowOf(page).getWebViewClient();
        // A jsbridge URL with method 1001 and id 2 must be handled by the page's client (returning
        // true) and open notice 2.
        assertTrue(bridge.shouldOverrideUrlLoading(page,
                "jsbridge://jsToMobileCallBack?" + Uri.encode("{\"method\":\"1001\",\"kind\":\"1\",\"id\":\"2\"}")));
        Intent js = next(main);
        assertEquals(CommunityNoticeDetailActivity.class.getName(), className(js));
        assertEquals("2", js.getStringExtra("rid"));
    }

    @Test
    public void switchingCommunitySavesItPostsTheEventAndReloadsHome() throws Exception {
        View root = openHome();
        root.findViewById(R.id.tvHead).performClick();
        Intent pick = next(main);
        assertEquals(CommunityListActivity.class.getName(), className(pick));

        CommunityListActivity list = Robolectric.buildActivity(CommunityListActivity.class, pick).setup().get();
        RecyclerView recycler = (RecyclerView) list.findViewById(R.id.recycler_view);
        // Waits for the three rows of the community list before binding one by hand.
        StandIn.idleUntil(() -> recycler.getAdapter().getItemCount() == 3);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        // Position 2 holds 观音山二期, community 2.
        RecyclerView.ViewHolder second = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(2));
        adapter.onBindViewHolder(second, 2);
        assertEquals("观音山二期", ((TextView) second.itemView.findViewById(R.id.community_name_tv)).getText().toString());
        // Registered only around the click, and unregistered in finally even if the click throws,
        // so that later tests are not handed events.
        EventBus.getDefault().register(this);
        try {
            second.itemView.performClick();
        } finally {
            EventBus.getDefault().unregister(this);
        }
        assertEquals("2", communityChanged);
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        // The chosen community id is stored in the user's 10001_saveInfo preferences.
        assertEquals("2", RuntimeEnvironment.getApplication().getSharedPreferences("10001_saveInfo", 0).getString("community_id", ""));

        // The banner call count is taken before the result is delivered, so the home must reload
        // banners exactly once afterwards.
        int banners = StandIn.count("homepagebannerapi");
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        final TextView total = (TextView) root.findViewById(R.id.total_quantity);
        // Community 2 has a single banner, hence the counter 1/1.
        StandIn.idleUntil(() -> StandIn.count("homepagebannerapi") == banners + 1 && "1/1".equals(total.getText().toString()));
        assertEquals("观音山二期", ((TextView) root.findViewById(R.id.tvHead)).getText().toString());

        // 在没有绑定房屋的社区，需要验证的模块先去绑定
        grid().performItemClick(null, 1, 1);
        // Community 2 has no bound house, so the second module sends the user to bind one first.
        assertEquals(BindCommunityActivity.class.getName(), className(next(main)));
    }

    @Test
    public void callingThePropertyOfficeDialsTheChosenNumber() throws Exception {
        View root = openHome();
        // The phone button opens a dialog whose list view is found by searching the whole window.
        root.findViewById(R.id.head_rightIv).performClick();
        ListView phones = findPhoneList(main.getWindow().getDecorView());
        assertEquals("0591-88888888", phones.getAdapter().getItem(0));
        // Walks list positions until the first adapter item appears, since header rows would shift
        // positions; the != compares object identity against that same item.
        int at = 0;
        while (phones.getItemAtPosition(at) != phones.getAdapter().getItem(0)) {
            at++;
        }
        // Choosing the number starts ACTION_DIAL with a tel: URI built from it.
        phones.performItemClick(null, at, at);
        Intent dial = next(main);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0591-88888888", dial.getDataString());

        // 没有任何电话（社区无电话、用户无物业电话）时只提示
        JsonObject user = new Gson().toJsonTree(MyApplication.getInstance().getUserInfo()).getAsJsonObject();
        // Both phone sources are emptied: the user's service phone and the community, now
        // community 2 with no phone.
        user.addProperty("servicephone", "");
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(user, UserInfoEntity.class));
        MyApplication.getInstance().setCommunityToken(new CommunityToken("2", "观音山二期", "GYS002", "", "Y"));
        // onActivityResult is called directly with request code 16 and RESULT_OK so that the
        // fragment picks up the changed user and community before the next click.
        home.onActivityResult(16, Activity.RESULT_OK, null);
        root.findViewById(R.id.head_rightIv).performClick();
        assertEquals(main.getString(R.string.prompt_has_no_tel), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search for the first ListView whose adapter is non-empty and starts with a
     * String item; returns null when there is none.
     */
    private static ListView findPhoneList(View view) {
        if (view instanceof ListView && ((ListView) view).getAdapter() != null
                && ((ListView) view).getAdapter().getCount() > 0
                && ((ListView) view).getAdapter().getItem(0) instanceof String) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findPhoneList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void newsListAndDetailWithComment() throws Exception {
        View root = openHome();
        final LinearLayout news = (LinearLayout) root.findViewById(R.id.news_list);
        // The header row and its news rows must be loaded before the 更多 title is clicked.
        StandIn.idleUntil(() -> news.getChildCount() == 3);
        root.findViewById(R.id.new_title).performClick();
        assertEquals(NewsListActivity.class.getName(), className(next(main)));

        NewsListActivity list = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        ListView rows = (ListView) list.findViewById(R.id.community_notice_list);
        // Footer rows are subtracted so that only the four news items are counted.
        StandIn.idleUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 4);
        assertEquals("夏季防溺水安全提示", ((CommunityNoticeEntity) rows.getAdapter().getItem(0)).getNtitle());
        // The second news item is news 3.
        rows.performItemClick(null, 1, 1);
        Intent detail = next(list);
        assertEquals(NewsDetailActivity.class.getName(), className(detail));
        assertEquals("3", detail.getStringExtra("rid"));

        NewsDetailActivity page = Robolectric.buildActivity(NewsDetailActivity.class, detail).setup().get();
        TextView time = (TextView) page.findViewById(R.id.community_notice_detail_time);
        // Waits for the detail's time, which appears once the news has loaded.
        StandIn.idleUntil(() -> "2016-06-02 08:00:00".equals(time.getText().toString()));
        int sent = StandIn.count("newssendcommentapi");
        // A whitespace-only comment is refused with a toast and no newssendcommentapi call.
        comment(page, "  ");
        assertEquals(page.getString(R.string.error_no_reply_ling), ShadowToast.getTextOfLatestToast());
        assertEquals(sent, StandIn.count("newssendcommentapi"));

        comment(page, "好消息");
        ListView comments = (ListView) page.findViewById(R.id.community_notice_detail_comment_list);
        // The comment just sent must appear at position 1, the first position the tests read
        // comments from.
        StandIn.idleUntil(() -> comments.getItemAtPosition(1) instanceof ConvenienceDetailResponseEntity.ConvenienceDetailResponse
                && "好消息".equals(((ConvenienceDetailResponseEntity.ConvenienceDetailResponse) comments.getItemAtPosition(1)).getSconent()));
        assertTrue(StandIn.get("/standin/table?name=newscomment").contains("好消息"));

        // Without a rid extra the detail screen finishes during setup.
        assertTrue(Robolectric.buildActivity(NewsDetailActivity.class).setup().get().isFinishing());
    }

    private static void comment(Activity page, String text) {
        View reply = page.findViewById(R.id.write_community_reply);
        ((EditText) reply.findViewById(R.id.title_text)).setText(text);
        reply.findViewById(R.id.send_out).performClick();
    }

    @Test
    public void noticeListReturnsTheNewestDateAndClearsTheRedDot() throws Exception {
        openHome();
        // Waits until the first module carries the Y flag and its red dot is drawn in a laid-out
        // cell.
        StandIn.idleUntil(() -> "Y".equals(((CategoryEntity.ModuleEntity) grid().getAdapter().getItem(0)).getIsShow())
                && grid().getChildCount() > 0 && grid().getChildAt(0).findViewById(R.id.new_notic).getVisibility() == View.VISIBLE);
        grid().performItemClick(null, 0, 0);
        Intent open = next(main);

        CommunityNoticeActivity notices = Robolectric.buildActivity(CommunityNoticeActivity.class, open).setup().get();
        ListView rows = (ListView) notices.findViewById(R.id.community_notice_list);
        // Two notices, excluding footer rows.
        StandIn.idleUntil(() -> rows.getCount() - rows.getFooterViewsCount() == 2);
        assertEquals("小区绿化修剪", ((CommunityNoticeEntity) rows.getAdapter().getItem(0)).getNtitle());
        // Once loaded, the notice list sets a result intent holding its newest notice time.
        Intent result = shadowOf(notices).getResultIntent();
        assertEquals("2016-06-05 10:00:00", result.getStringExtra("time"));
        rows.performItemClick(null, 1, 1);
        Intent detail = next(notices);
        assertEquals(CommunityNoticeDetailActivity.class.getName(), className(detail));
        assertEquals("1", detail.getStringExtra("rid"));

        // Passing that result back clears the module flag, hides the red dot and stores the time
        // for community 1 in CommunityDao.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        assertEquals("N", ((CategoryEntity.ModuleEntity) grid().getAdapter().getItem(0)).getIsShow());
        // Settling lets the grid redraw before the red dot's visibility is read.
        StandIn.settle();
        assertEquals(View.GONE, grid().getChildAt(0).findViewById(R.id.new_notic).getVisibility());
        assertEquals("2016-06-05 10:00:00", new CommunityDao(main).getCommunityTime("1"));
    }

    @Test
    public void noticeDetailShowsTheNoticeAndTakesAComment() throws Exception {
        openHome();
        Intent open = new Intent(main, CommunityNoticeDetailActivity.class).putExtra("rid", "1");
        CommunityNoticeDetailActivity page = Robolectric.buildActivity(CommunityNoticeDetailActivity.class, open).setup().get();
        TextView time = (TextView) page.findViewById(R.id.community_notice_detail_time);
        TextView count = (TextView) page.findViewById(R.id.community_notice_detail_comment_count);
        StandIn.idleUntil(() -> "2016-06-01 09:00:00".equals(time.getText().toString()));
        // The comment count is read only after the notice has loaded, so before + 1 is the
        // expected value after sending.
        int before = Integer.parseInt(count.getText().toString());

        // An empty comment is refused with the same toast as in the news test.
        comment(page, "");
        assertEquals(page.getString(R.string.error_no_reply_ling), ShadowToast.getTextOfLatestToast());

        comment(page, "收到，谢谢物业");
        ListView comments = (ListView) page.findViewById(R.id.community_notice_detail_comment_list);
        StandIn.idleUntil(() -> String.valueOf(before + 1).equals(count.getText().toString()));
        assertEquals("收到，谢谢物业", ((ConvenienceDetailResponseEntity.ConvenienceDetailResponse) comments.getItemAtPosition(1)).getSconent());
        // The stored comments are read back from the server's first page to confirm that the
        // comment was saved.
        String stored = StandIn.post("notice", "noticecommentapi", "rid", "1", "pidt", "-1", "ptarget", "first", "pnum", "15");
        assertTrue(stored.contains("收到，谢谢物业"));

        assertTrue(Robolectric.buildActivity(CommunityNoticeDetailActivity.class).setup().get().isFinishing());
    }

    /** The avatar on the comment just sent is your own and opens nothing; a neighbour's opens their page. */
    @Test
    public void commentAvatarsOpenANeighboursPageButNotYourOwn() throws Exception {
        openHome();
        // Neighbour 10002's comments are posted straight to the server with its seed token, before
        // the pages load.
        StandIn.post("notice", "noticesendcommentapi", "uid", "10002", "token", "seedtoken10002", "rid", "1", "content", "邻居的评论");
        StandIn.post("news", "newssendcommentapi", "uid", "10002", "token", "seedtoken10002", "rid", "3", "content", "邻居的评论");
        // Both detail screens use the same layout ids, so one loop covers them; news uses rid 3
        // and notices rid 1.
        for (Class<? extends Activity> screen : new Class[]{CommunityNoticeDetailActivity.class, NewsDetailActivity.class}) {
            String rid = screen == NewsDetailActivity.class ? "3" : "1";
            Activity page = Robolectric.buildActivity(screen, new Intent(main, screen).putExtra("rid", rid)).setup().get();
            ListView comments = (ListView) page.findViewById(R.id.community_notice_detail_comment_list);
            // Waits until the neighbour's comment has loaded; neighbourRow returns -1 until then.
            StandIn.idleUntil(() -> neighbourRow(comments) > 0);
            comment(page, "我刚发的评论");
            StandIn.idleUntil(() -> comments.getItemAtPosition(1) instanceof ConvenienceDetailResponseEntity.ConvenienceDetailResponse
                    && "我刚发的评论".equals(((ConvenienceDetailResponseEntity.ConvenienceDetailResponse) comments.getItemAtPosition(1)).getSconent()));

            // Tapping your own avatar must launch nothing.
            comments.getAdapter().getView(1, null, comments).findViewById(R.id.head_photo_img).performClick();
            assertNull(shadowOf(page).getNextStartedActivity());
            // Tapping the neighbour's avatar opens their page with uid 10002.
            comments.getAdapter().getView(neighbourRow(comments), null, comments).findViewById(R.id.head_photo_img).performClick();
            Intent user = shadowOf(page).getNextStartedActivity();
            assertEquals(CircleUserCenterActivity.class.getName(), className(user));
            assertEquals("10002", user.getStringExtra("extra.uid"));
        }
    }

    /**
     * Searches from position 1 for the first comment by user 10002; returns -1 when none has
     * loaded, which callers read as not found.
     */
    private static int neighbourRow(ListView comments) {
        for (int i = 1; i < comments.getCount(); i++) {
            Object item = comments.getItemAtPosition(i);
            if (item instanceof ConvenienceDetailResponseEntity.ConvenienceDetailResponse
                    && "10002".equals(((ConvenienceDetailResponseEntity.ConvenienceDetailResponse) item).getSuserid())) {
                return i;
            }
        }
        return -1;
    }
}
