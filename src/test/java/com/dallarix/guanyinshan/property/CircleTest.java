/*
 * Drives the app's neighbourhood circle, message and chat screens end to end under Robolectric,
 * checking both what the screens show and what StandIn's tables hold afterwards. Every test starts
 * with signIn, which writes a stored session for user 10001 and builds MainActivity so that the
 * app's own start-up logs in; signIn also keeps the token that api attaches to direct requests
 * used to set up data. Screens are opened with open from a prepared or captured Intent. Replies
 * arrive asynchronously, so checks on lists and toasts are guarded by waitFor, which idles until a
 * condition holds. The tab helpers click a bottom tab and then search the fragment manager for the
 * fragment it shows.
 */
package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.circle.ActivitiesDetailActivity;
import com.dallarix.guanyinshan.property.activities.circle.ActivitiesListActivity;
import com.dallarix.guanyinshan.property.activities.circle.CircleDetailActivityV2;
import com.dallarix.guanyinshan.property.activities.circle.CircleListFragment;
import com.dallarix.guanyinshan.property.activities.circle.CircleUserCenterActivity;
import com.dallarix.guanyinshan.property.activities.circle.MyCommentsActivity;
import com.dallarix.guanyinshan.property.activities.circle.MyPostActivity;
import com.dallarix.guanyinshan.property.activities.circle.PostMessageActivityV2;
import com.dallarix.guanyinshan.property.activities.common.CircleView;
import com.dallarix.guanyinshan.property.activities.common.ShowCreditActivity;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.activities.easemob.PickContactsActivity;
import com.dallarix.guanyinshan.property.activities.mine.AttentionActivity;
import com.dallarix.guanyinshan.property.activities.mine.IntegralDetailActivity;
import com.dallarix.guanyinshan.property.activities.mine.MineFragment;
import com.dallarix.guanyinshan.property.activities.neighbor.SendNeighborActivity;
import com.dallarix.guanyinshan.property.activities.notice.MessageFragment;
import com.dallarix.guanyinshan.property.activities.notice.MessageListActivity;
import com.dallarix.guanyinshan.property.activities.notice.RecentMessageActivity;
import com.dallarix.guanyinshan.property.activities.notice.SearchFriendsActivity;
import com.dallarix.guanyinshan.property.common.DrillNavigator;
import com.dallarix.guanyinshan.property.common.UnreadCountStore;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.HashUtil;
import com.dallarix.guanyinshan.property.entities.CircleCommentEntity;
import com.dallarix.guanyinshan.property.entities.CircleInfoEntity;
import com.dallarix.guanyinshan.property.entities.CircleTagResponseEntity;
import com.dallarix.guanyinshan.property.entities.EaseMobUser;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The neighbourhood circle, messages and chat, and the points a post earns. */
@RunWith(RobolectricTestRunner.class)
public class CircleTest {

    /**
     * Built by signIn; the tab helpers and next(main) read from it, so they only work after signIn
     * has run.
     */
    private MainActivity main;
    /**
     * Access token from the direct login reply; api sends it with uid 10001, and it is null until
     * signIn runs.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so StandIn is started before signIn's login request and the
        // app's own requests are made.
        StandIn.start();
    }

    /** Signs in user 10001 through the stored session (the program's start) and waits for it. */
    private MainActivity signIn() throws Exception {
        // Logs in directly only to obtain a token; the app never sees this reply and gets the
        // token only through the preferences written below.
        String reply = StandIn.post("user", "loginapi", "phone", "13800000001", "pwd", "E99A18C428CB38D5F260853678922E03");
        token = field(data(reply), "token");
        Context context = RuntimeEnvironment.getApplication();
        // Together the three preferences files describe an earlier session: which uid logged in
        // last, that uid's auto-login flag, and its saved uid, token and phone. They are written
        // before MainActivity is built so that its start-up finds them.
        context.getSharedPreferences("saveInfo", 0).edit().putString("g_last_login_uid", "10001").commit();
        context.getSharedPreferences("10001_config", 0).edit().putBoolean("auto_login", true).commit();
        context.getSharedPreferences("10001_saveInfo", 0).edit().putString("uid", "10001")
                .putString("access_token", token).putString("phone", "13800000001").commit();
        // setup() takes the activity through create, start and resume, so the automatic login
        // begins here and completes asynchronously.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // Both the app's user info and the chat library's current user must be in place before
            // a test goes on.
            StandIn.idleUntil(() -> MyApplication.getInstance().getUserInfo() != null
                    && "10001".equals(EMChatManager.getInstance().getCurrentUser()));
        } catch (AssertionError e) {
            // On timeout, rethrows with the state needed to tell which half failed: the user info,
            // the chat user, how many loginautoapi requests StandIn saw, and the next activity
            // MainActivity started.
            throw new AssertionError("signIn: user=" + MyApplication.getInstance().getUserInfo() + " chat=" + EMChatManager.getInstance().getCurrentUser()
                    + " auto=" + StandIn.count("loginautoapi") + " next=" + shadowOf(main).peekNextStartedActivity());
        }
        return main;
    }

    /** The app's API as user 10001 (the session of signIn). */
    private String api(String module, String method, String... pairs) throws Exception {
        // Puts the session pairs in front so that every call goes out as user 10001. For pairs
        // {rid, 2}, all has length 6: uid, 10001, token, the token, rid, 2. Callers pass keys and
        // values alternately.
        String[] all = new String[pairs.length + 4];
        all[0] = "uid";
        all[1] = "10001";
        all[2] = "token";
        all[3] = token;
        System.arraycopy(pairs, 0, all, 4, pairs.length);
        return StandIn.post(module, method, all);
    }

    /**
     * A reply's data member is itself JSON text, so it is parsed twice: first the envelope, then
     * the string inside. A reply with no data, or whose data is not the text of a JSON object,
     * throws.
     */
    private static JsonObject data(String reply) {
        return JsonParser.parseString(JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString()).getAsJsonObject();
    }

    /**
     * Throws if the member is absent, and getAsString fails on members that are objects or arrays.
     */
    private static String field(JsonObject o, String name) {
        return o.get(name).getAsString();
    }

    /**
     * Returns a named StandIn table as text; the tests either search it with contains or parse it
     * as a JSON array of rows.
     */
    private static String table(String name) throws Exception {
        return StandIn.get("/standin/table?name=" + name);
    }

    /**
     * getNextStartedActivity removes the intent it returns, so the lambda keeps it in a
     * one-element array instead of calling it a second time. It waits until some activity has been
     * started.
     */
    private static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * setClass overwrites the intent's component, so an intent captured with next can be opened as
     * the class the test names; setup runs the activity through to resumed.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * Lists with header views wrap their adapter. Unwrapping counts positions from the first real
     * row, so rows(list).getItem(0) is the first post while list.getAdapter().getView(0) is the
     * first header.
     */
    private static ListAdapter rows(ListView list) {
        ListAdapter adapter = list.getAdapter();
        return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    /**
     * Counts data rows only, never headers, and gives 0 before any adapter is set, so waitFor can
     * poll it from the first frame.
     */
    private static int count(ListView list) {
        return list.getAdapter() == null ? 0 : rows(list).getCount();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        StandIn.idleUntil(condition);
    }

    /**
     * ShadowToast keeps only the latest toast shown, so an earlier toast with the same text would
     * also satisfy a later check.
     */
    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Clicks the positive button of the most recently shown AlertDialog, so it has to follow the
     * action that opened that dialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The fragment is added asynchronously, so every poll scans all fragments again. The helper
     * returns only once the feed has at least one data row, so callers can read rows right away.
     */
    private CircleListFragment circleTab() throws Exception {
        main.findViewById(R.id.main_tab_3).performClick();
        final CircleListFragment[] tab = new CircleListFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof CircleListFragment) tab[0] = (CircleListFragment) f;
            }
            return tab[0] != null && tab[0].getView() != null
                    && count((ListView) tab[0].getView().findViewById(R.id.listView)) > 0;
        });
        return tab[0];
    }

    /**
     * Builds the type list that PostMessageActivityV2 takes as its types extra. Each entry comes
     * from circletypeapi's list, built from rid, value and "N", and is then given the server's
     * code.
     */
    private ArrayList<CircleTagResponseEntity.CircleTagEntity> types() throws Exception {
        ArrayList<CircleTagResponseEntity.CircleTagEntity> types = new ArrayList<>();
        for (JsonElement e : data(api("circle", "circletypeapi")).getAsJsonArray("list")) {
            JsonObject t = e.getAsJsonObject();
            CircleTagResponseEntity.CircleTagEntity type = new CircleTagResponseEntity.CircleTagEntity(field(t, "rid"), field(t, "value"), "N");
            type.setCode(field(t, "code"));
            types.add(type);
        }
        return types;
    }

    // ---------------------------------------------------------------- C. circle

    @Test
    public void feedShowsTheCommunitysPostsAndActivities() throws Exception {
        signIn();
        CircleListFragment tab = circleTab();
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        // 社区 1 的帖子，新的在前；二期的帖子不在其中
        CircleInfoEntity first = (CircleInfoEntity) rows(list).getItem(0);
        assertNotNull(first.getRid());
        // Checks every loaded row, not only the first, so a post from the other community fails
        // the test wherever it appears.
        for (int i = 0; i < count(list); i++) {
            assertFalse("二期的快递柜今天维修。".equals(((CircleInfoEntity) rows(list).getItem(i)).getContent()));
        }
        // 活动栏: the header with one card per activity
        View header = list.getAdapter().getView(0, null, list);
        assertEquals(1, ((ViewGroup) header.findViewById(R.id.activity_container)).getChildCount());
        // Two headers sit above the posts, which is why row positions elsewhere start at
        // getHeaderViewsCount.
        assertEquals(2, list.getHeaderViewsCount());
    }

    @Test
    public void typeFilterNarrowsTheFeed_orToastsWhenEmpty() throws Exception {
        signIn();
        CircleListFragment tab = circleTab();
        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        View filter = tab.getView().findViewById(R.id.filter_view);
        // The type selector opens a popup, and its list is found through the latest popup window
        // Robolectric recorded.
        filter.findViewById(R.id.type_selector_layout).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list_view);
        // 0 全部, then the server's types: 3 亲子 has post 2, 4 其他 has none in community 1
        types.performItemClick(null, 3, 0);
        // Post 2 being the only row shows the feed was reloaded for the chosen type.
        waitFor(() -> count(list) == 1 && "2".equals(((CircleInfoEntity) rows(list).getItem(0)).getRid()));
        // The popup is opened again before the second pick, while the list view found the first
        // time is clicked again.
        filter.findViewById(R.id.type_selector_layout).performClick();
        types.performItemClick(null, 4, 0);
        // An empty type both shows the toast and clears the list, instead of leaving the previous
        // type's row.
        waitFor(() -> "该分类下无数据".equals(toast()));
        assertEquals(0, count(list));
    }

    @Test
    public void aFeedThatFailedToLoadLoadsOnATap() throws Exception {
        signIn();
        UserToken session = MyApplication.getInstance().getUserToken();
        // the server refuses the feed's first requests
        MyApplication.getInstance().setUserToken(new UserToken("expired", session.getPhone(), session.getUid()));
        main.findViewById(R.id.main_tab_3).performClick();
        final View[] error = new View[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // type_text is the view whose visibility marks the failed load, and it is also
                // what the retry tap goes to.
                if (f instanceof CircleListFragment && f.getView() != null) error[0] = f.getView().findViewById(R.id.type_text);
            }
            return error[0] != null && error[0].getVisibility() == View.VISIBLE;
        });
        StandIn.settle(); // the other refused requests answer too
        // The real session is restored before the tap, so the retried request succeeds; circleTab
        // then waits for rows to prove it.
        MyApplication.getInstance().setUserToken(session);
        error[0].performClick();
        circleTab();
    }

    @Test
    public void postWithTextShowsInTheFeed_andMentionsComeFromFollowedPeople() throws Exception {
        signIn();
        CircleListFragment tab = circleTab();
        // types() goes through api, so it needs signIn first; the editor reads the type list from
        // this extra.
        Intent intent = new Intent().putParcelableArrayListExtra("types", types());
        PostMessageActivityV2 post = open(PostMessageActivityV2.class, intent);
        ((EditText) post.findViewById(R.id.message_title_text)).setText("楼下新开了一家面包店");
        // The screen finishing shows the post was accepted, and the table check shows it was
        // stored.
        post.findViewById(R.id.action_request).performClick();
        waitFor(post::isFinishing);
        assertTrue(table("circle").contains("楼下新开了一家面包店"));

        ListView list = (ListView) tab.getView().findViewById(R.id.listView);
        // The feed tab, still open underneath, updates without any action by the test, and the new
        // post must come first.
        waitFor(() -> count(list) > 0 && "楼下新开了一家面包店".equals(((CircleInfoEntity) rows(list).getItem(0)).getContent()));

        // @: the people I follow
        api("mine", "mineattentionapi", "userid", "10002", "type", "Y");
        PickContactsActivity pick = open(PickContactsActivity.class, PickContactsActivity.createIntent(post, ""));
        ListView contacts = (ListView) pick.findViewById(R.id.list);
        waitFor(() -> count(contacts) == 1);
        // The click is passed a real row view. The picker returns its choices as Parcelable
        // EaseMobUser items under result_pick_contacts.
        contacts.performItemClick(contacts.getAdapter().getView(0, null, contacts), 0, 0);
        pick.findViewById(R.id.action_request).performClick();
        Parcelable[] picked = shadowOf(pick).getResultIntent().getParcelableArrayExtra("result_pick_contacts");
        assertEquals("10002", ((EaseMobUser) picked[0]).getUsername());
    }

    @Test
    public void aPostEarnsPointsShownAsACoinInMineAndInThePointsHistory() throws Exception {
        signIn();
        circleTab();
        // before is read from the user info loaded at sign-in, so the later check expects exactly
        // before + 5.
        int before = Integer.parseInt(MyApplication.getInstance().getUserInfo().getIntegralnum());
        PostMessageActivityV2 post = open(PostMessageActivityV2.class, new Intent().putParcelableArrayListExtra("types", types()));
        ((EditText) post.findViewById(R.id.message_title_text)).setText("今晚小区广场有露天电影");
        post.findViewById(R.id.action_request).performClick();
        // The coin screen is started from MainActivity, not from the post screen. Intents started
        // by main are taken one by one until one names ShowCreditActivity, and any others are
        // dropped.
        final Intent[] coin = new Intent[1];
        waitFor(() -> {
            Intent started = shadowOf(main).getNextStartedActivity();
            if (started != null && ShowCreditActivity.class.getName().equals(started.getComponent().getClassName())) coin[0] = started;
            return coin[0] != null;
        });
        ShowCreditActivity credit = open(ShowCreditActivity.class, coin[0]);
        assertEquals("+5", ((TextView) credit.findViewById(R.id.credit_text)).getText().toString());

        main.findViewById(R.id.main_tab_4).performClick();
        final MineFragment[] mine = new MineFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.getView() != null) mine[0] = (MineFragment) f;
            }
            return mine[0] != null;
        });
        TextView points = (TextView) mine[0].getView().findViewById(R.id.user_score_tv);
        // For before = 20 the label must read 25, which shows that Mine reloaded the points after
        // the post.
        waitFor(() -> String.valueOf(before + 5).equals(points.getText().toString()));
        mine[0].getView().findViewById(R.id.user_score_layout).performClick();
        // Tapping the points row starts the history from main; next captures that intent and open
        // runs it.
        IntegralDetailActivity history = open(IntegralDetailActivity.class, next(main));
        ListView list = (ListView) history.findViewById(R.id.integral_list);
        waitFor(() -> count(list) > 0);
        // The first row of the history is expected to be the reward for the post just made.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("发帖奖励", ((TextView) newest.findViewById(R.id.title_text)).getText().toString());
        assertEquals("+5", ((TextView) newest.findViewById(R.id.count_text)).getText().toString());
    }

    @Test
    public void postChecksEmptyAndTooLongText() throws Exception {
        signIn();
        PostMessageActivityV2 post = open(PostMessageActivityV2.class, new Intent().putParcelableArrayListExtra("types", types()));
        // With no text, submitting only shows a toast and the screen stays open.
        post.findViewById(R.id.action_request).performClick();
        assertEquals(post.getString(R.string.error_no_text_ling), toast());
        assertFalse(post.isFinishing());

        EditText text = (EditText) post.findViewById(R.id.message_title_text);
        // Fills the field to exactly 1000 characters, then types one more at the end; the editor
        // must refuse it with the max-length toast and keep the length at 1000.
        StringBuilder longText = new StringBuilder();
        for (int i = 0; i < 1000; i++) longText.append('字');
        text.setText(longText);
        // The cursor is put at the end so that the insert matches typing there.
        text.setSelection(1000);
        text.getText().insert(1000, "多");
        assertEquals(post.getString(R.string.error_max_text_ling), toast());
        assertEquals(1000, text.getText().length());
    }

    @Test
    public void aVideoPostWhoseUploadFailsSaysSo() throws Exception {
        signIn();
        // A file holding a few text bytes under an .mp4 name is not a playable video.
        File video = new File(Environment.getExternalStorageDirectory(), "c2.mp4");
        video.getParentFile().mkdirs();
        Files.write(video.toPath(), "video".getBytes(StandardCharsets.UTF_8));
        // no frame can be taken of it, so the frame's upload fails
        PostMessageActivityV2 post = open(PostMessageActivityV2.class,
                new Intent().putParcelableArrayListExtra("types", types()).putExtra("video", video.getPath()));
        ((EditText) post.findViewById(R.id.message_title_text)).setText("楼下的猫");
        post.findViewById(R.id.action_request).performClick();
        // After the failure the post screen stays open and nothing reaches the circle table, so no
        // partial post is stored.
        waitFor(() -> "上传失败".equals(toast()));
        assertFalse(post.isFinishing());
        assertFalse(table("circle").contains("楼下的猫"));
    }

    @Test
    public void detailTakesACommentAndAReply_andRefusesAnEmptyOne() throws Exception {
        signIn();
        // Opens post 2 directly; the other newIntent arguments are the same in every detail test
        // here.
        CircleDetailActivityV2 detail = open(CircleDetailActivityV2.class,
                CircleDetailActivityV2.newIntent(main, "2", "", CircleView.ShareSource.NONE, -1));
        // The detail has two reply boxes: write_reply_photo sends a new comment, and write_reply
        // is the text box that appears after a comment is tapped.
        View photoReply = detail.findViewById(R.id.write_reply_photo);
        photoReply.findViewById(R.id.send_out).performClick();
        assertEquals(detail.getString(R.string.error_no_reply_ling), toast());

        ((EditText) photoReply.findViewById(R.id.title_text)).setText("我也去");
        photoReply.findViewById(R.id.send_out).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        waitFor(() -> count(comments) > 0);
        assertTrue(table("circlecomment").contains("我也去"));

        // 回复: tap the comment, then the text reply box
        View row = comments.getAdapter().getView(comments.getHeaderViewsCount(), null, comments);
        row.performClick();
        View textReply = detail.findViewById(R.id.write_reply);
        assertEquals(View.VISIBLE, textReply.getVisibility());
        ((EditText) textReply.findViewById(R.id.title_text)).setText("周六见");
        textReply.findViewById(R.id.send_out).performClick();
        // The reply is added as a second row, so comments and replies share one list.
        waitFor(() -> count(comments) == 2);
        assertTrue(table("circlecomment").contains("周六见"));
        // the author of post 2 is told (neighbour message)
        assertTrue(table("message").contains("\"uid\":\"10002\""));
    }

    @Test
    public void thePostAboveTheCommentsIsNoListItem_andAResidentWearsNoBadge() throws Exception {
        signIn();
        CircleDetailActivityV2 detail = open(CircleDetailActivityV2.class,
                CircleDetailActivityV2.newIntent(main, "2", "", CircleView.ShareSource.NONE, -1));
        ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        // Child 0 of the list is the post's own header view, read directly rather than through the
        // adapter.
        View post = comments.getChildAt(0);
        // The header fills in once the post has loaded, so the test waits for the author's
        // nickname.
        waitFor(() -> "李四".equals(((TextView) post.findViewById(R.id.nickname_text)).getText().toString()));
        // The author of post 2 is a resident, so the manager badge stays hidden.
        assertEquals(View.GONE, post.findViewById(R.id.ismanager_text).getVisibility());
        // the list hands only enabled rows to its item listener, which reads a comment from the row
        assertFalse(comments.getAdapter().isEnabled(0));
    }

    /** The detail of a new post with one comment, loaded (a post of its own leaves post 2's comments as they are). */
    private CircleDetailActivityV2 detailWithComment(String comment) throws Exception {
        // Publishes through api as user 10001 in community 1 with type 1, and takes the new post's
        // rid from the reply.
        String rid = field(data(api("circle", "circlepublishapi", "communityid", "1", "typeid", "1", "content", "周日爬山")), "rid");
        api("circle", "circlesendcommentapi", "rid", rid, "content", comment);
        CircleDetailActivityV2 detail = open(CircleDetailActivityV2.class,
                CircleDetailActivityV2.newIntent(main, rid, "", CircleView.ShareSource.NONE, -1));
        // Returns only after the comment has loaded, so callers can click row 0 at once.
        waitFor(() -> count((ListView) detail.findViewById(R.id.comment_list)) > 0);
        return detail;
    }

    @Test
    public void aCommentPickedInTheDetailIsNoDrill() throws Exception {
        signIn();
        ListView comments = (ListView) detailWithComment("谁去爬山").findViewById(R.id.comment_list);
        // Clicks the first comment with a null view; the test passes as long as the item listener
        // does not throw.
        comments.performItemClick(null, comments.getHeaderViewsCount(), 0);
    }

    @Test
    public void aReplyToANewReplyIsAddressedToItsSender() throws Exception {
        signIn();
        CircleDetailActivityV2 detail = detailWithComment("几点出发");
        ListView comments = (ListView) detail.findViewById(R.id.comment_list);
        View textReply = detail.findViewById(R.id.write_reply);
        // Each round taps the newest comment at row 0 before replying, so the second reply answers
        // the first one, which 10001 sent. Waiting for the new text at row 0 shows that the newest
        // comments come first.
        for (String text : new String[] {"我去", "我也去爬山"}) {
            rows(comments).getView(0, null, comments).performClick();
            ((EditText) textReply.findViewById(R.id.title_text)).setText(text);
            textReply.findViewById(R.id.send_out).performClick();
            waitFor(() -> text.equals(((CircleCommentEntity) rows(comments).getItem(0)).getSconent()));
        }
        // Every stored row with the second reply's text must be addressed to 10001, the sender of
        // the reply it answers.
        for (JsonElement c : JsonParser.parseString(table("circlecomment")).getAsJsonArray()) {
            if ("我也去爬山".equals(field(c.getAsJsonObject(), "sconent"))) assertEquals("10001", field(c.getAsJsonObject(), "ruserid"));
        }
    }

    @Test
    public void aPostThatIsGoneShowsTheServersError() throws Exception {
        signIn();
        // Rid 999999 is expected to have no record, so the detail shows the server's own message
        // as a toast.
        open(CircleDetailActivityV2.class, CircleDetailActivityV2.newIntent(main, "999999", "", CircleView.ShareSource.NONE, -1));
        waitFor(() -> "记录不存在".equals(toast()));
    }

    @Test
    public void likeAndUnlikeFollowTheCount() throws Exception {
        signIn();
        ListView list = (ListView) circleTab().getView().findViewById(R.id.listView);
        // Builds the first post's row from the adapter at the first data position and clicks
        // inside that view directly.
        CircleView row = (CircleView) list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        TextView praise = (TextView) row.findViewById(R.id.praisenum_text);
        String before = praise.getText().toString();
        praise.performClick();
        waitFor(() -> "点赞成功".equals(toast()));
        // For a count of 3, a like must show 4 and an unlike 3 again, both read from the same
        // TextView.
        assertEquals(String.valueOf(Integer.parseInt(before) + 1), praise.getText().toString());
        praise.performClick();
        waitFor(() -> "取消点赞".equals(toast()));
        assertEquals(before, praise.getText().toString());
    }

    @Test
    public void neighboursPageFollowAndChat() throws Exception {
        signIn();
        // Type N undoes any earlier follow, so the page starts by offering 关注.
        api("mine", "mineattentionapi", "userid", "10002", "type", "N");
        CircleUserCenterActivity page = open(CircleUserCenterActivity.class,
                new Intent().putExtra("extra.uid", "10002").putExtra("extra.nickname", "李四"));
        TextView follow = (TextView) page.findViewById(R.id.attention_add);
        // This page's post list is a RecyclerView, so it is counted through the helper.
        RecyclerViewCount posts = new RecyclerViewCount(page.findViewById(R.id.listView));
        // Waits until both the follow state and the user's posts have loaded.
        waitFor(() -> "关注".equals(follow.getText().toString()) && posts.get() > 0);
        follow.performClick();
        waitFor(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(table("attention").contains("\"userid\":\"10002\""));

        // conversation_jump starts the chat with 10002, who is passed as the userId extra.
        page.findViewById(R.id.conversation_jump).performClick();
        Intent chat = next(page);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("10002", chat.getStringExtra("userId"));
    }

    /** The item count of a RecyclerView (held as a View so the class loads lazily). */
    private static class RecyclerViewCount {
        private final View view;

        RecyclerViewCount(View view) {
            this.view = view;
        }

        /**
         * Casts on every call, so the RecyclerView class is touched only when get runs; with no
         * adapter yet the count is 0.
         */
        int get() {
            android.support.v7.widget.RecyclerView.Adapter<?> adapter = ((android.support.v7.widget.RecyclerView) view).getAdapter();
            return adapter == null ? 0 : adapter.getItemCount();
        }
    }

    @Test
    public void myPostsListAndDelete() throws Exception {
        signIn();
        String rid = field(data(api("circle", "circlepublishapi", "communityid", "1", "typeid", "1", "content", "我的第一帖")), "rid");
        MyPostActivity mine = open(MyPostActivity.class, new Intent().putExtra("uid", "10001"));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // The new post must be the first row, which shows the list puts the newest first.
        waitFor(() -> count(list) > 0 && rid.equals(((CircleInfoEntity) rows(list).getItem(0)).getRid()));
        int before = count(list);
        // A long press on the first data row asks for confirmation; confirm accepts it, and the
        // count must then drop by exactly one.
        list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performLongClick();
        confirm();
        waitFor(() -> count(list) == before - 1);
        assertFalse(table("circle").contains("我的第一帖"));
    }

    @Test
    public void myCommentsListAndDelete() throws Exception {
        signIn();
        // Comments on post 1 as 10001 so that the list holds a comment of the user's own to
        // delete.
        api("circle", "circlesendcommentapi", "rid", "1", "content", "几点开始？");
        MyCommentsActivity mine = open(MyCommentsActivity.class, new Intent().putExtra("uid", "10001"));
        ListView list = (ListView) mine.findViewById(R.id.listView);
        waitFor(() -> count(list) > 0);
        int before = count(list);
        int position = list.getHeaderViewsCount();
        // Tapping a comment opens the detail of the post it belongs to.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        assertEquals(CircleDetailActivityV2.class.getName(), next(mine).getComponent().getClassName());

        // The long-click listener is called directly with a null view; position is the first data
        // row after any headers.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, 0);
        confirm();
        waitFor(() -> count(list) == before - 1);
        assertFalse(table("circlecomment").contains("几点开始？"));
    }

    @Test
    public void activitiesListDetailAndSignUp() throws Exception {
        signIn();
        ActivitiesListActivity activities = open(ActivitiesListActivity.class, new Intent());
        ListView list = (ListView) activities.findViewById(R.id.activities_list_view);
        // Exactly one activity row is expected.
        waitFor(() -> count(list) == 1);
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        Intent open = next(activities);
        assertEquals(ActivitiesDetailActivity.class.getName(), open.getComponent().getClassName());

        ActivitiesDetailActivity detail = open(ActivitiesDetailActivity.class, open);
        View reply = detail.findViewById(R.id.write_community_reply);
        reply.findViewById(R.id.send_out).performClick();
        // Sending an empty sign-up is refused with the same toast the circle detail uses.
        assertEquals(detail.getString(R.string.error_no_reply_ling), toast());
        ((EditText) reply.findViewById(R.id.title_text)).setText("报名，两大一小");
        reply.findViewById(R.id.send_out).performClick();
        ListView comments = (ListView) detail.findViewById(R.id.community_notice_detail_comment_list);
        waitFor(() -> count(comments) > 0);
        assertTrue(table("activitycomment").contains("报名，两大一小"));
    }

    @Test
    public void wishFromDrill1017() throws Exception {
        signIn();
        // Dispatching code 1017 must start SendNeighborActivity from main.
        DrillNavigator.dispatch(main, "1017", "1", "1");
        Intent open = next(main);
        assertEquals(SendNeighborActivity.class.getName(), open.getComponent().getClassName());
        SendNeighborActivity wish = open(SendNeighborActivity.class, open);
        wish.findViewById(R.id.action_request).performClick();
        assertEquals(wish.getString(R.string.error_no_text_ling), toast());
        ((EditText) wish.findViewById(R.id.message_title_text)).setText("希望小区多装几个路灯");
        wish.findViewById(R.id.action_request).performClick();
        waitFor(wish::isFinishing);
        assertTrue(table("wish").contains("希望小区多装几个路灯"));
    }

    // ---------------------------------------------------------------- M. messages and chat

    private MessageFragment messageTab() throws Exception {
        main.findViewById(R.id.main_tab_1).performClick();
        final MessageFragment[] tab = new MessageFragment[1];
        waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MessageFragment && f.getView() != null) tab[0] = (MessageFragment) f;
            }
            return tab[0] != null;
        });
        return tab[0];
    }

    @Test
    public void m1m2_categoryBadgesAndTheirMessages() throws Exception {
        signIn();
        // the unread counts as the home tab stores them
        for (JsonElement e : data(api("message", "messagetypenumapi")).getAsJsonArray("messages")) {
            JsonObject m = e.getAsJsonObject();
            UnreadCountStore.getInstance().setCount(field(m, "type"), Integer.parseInt(field(m, "messagenum")));
        }
        View root = messageTab().getView();
        TextView badge = (TextView) root.findViewById(R.id.system_message_badge_tv);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        // Opening the system messages hides the badge at once, before the list has loaded.
        root.findViewById(R.id.system_message_btn).performClick();
        assertEquals(View.GONE, badge.getVisibility());
        Intent open = next(main);
        assertEquals(MessageListActivity.class.getName(), open.getComponent().getClassName());
        MessageListActivity messages = open(MessageListActivity.class, open);
        ListView list = (ListView) messages.findViewById(R.id.message_list_view);
        waitFor(() -> count(list) == 1);
        assertEquals("欢迎入住观音山花园", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.message_title_tv)).getText().toString());
        // Opening the list makes the app send messagecleannumapi; once it has, fetching the counts
        // again gives 0 for the first type.
        waitFor(() -> StandIn.count("messagecleannumapi") > 0);
        JsonArray counts = data(api("message", "messagetypenumapi")).getAsJsonArray("messages");
        assertEquals("0", field(counts.get(0).getAsJsonObject(), "messagenum"));
    }

    @Test
    public void aNeighboursCommentDrillsToMyPost() throws Exception {
        signIn();
        String rid = field(data(api("circle", "circlepublishapi", "communityid", "1", "typeid", "1", "content", "谁家的猫？")), "rid");
        // The comment is sent as user 10002 with that user's own token, directly through StandIn,
        // so that 10001 receives a message about it.
        StandIn.post("circle", "circlesendcommentapi", "uid", "10002", "token", "seedtoken10002", "rid", rid, "content", "我家的");
        MessageListActivity messages = open(MessageListActivity.class, MessageListActivity.createIntent(main, "1010", "邻里消息"));
        ListView list = (ListView) messages.findViewById(R.id.message_list_view);
        waitFor(() -> count(list) > 0);
        // Tapping the message must open the detail of the post it concerns, carrying that post's
        // rid as EXTRA_RID.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent open = next(messages);
        assertEquals(CircleDetailActivityV2.class.getName(), open.getComponent().getClassName());
        assertEquals(rid, open.getStringExtra(CircleDetailActivityV2.EXTRA_RID));
    }

    @Test
    public void m3m1m6_chatSendsShowsInConversationsAndNotifies() throws Exception {
        signIn();
        // Deleting the conversation first makes the counts below start from zero, whatever earlier
        // tests left behind.
        EMChatManager.getInstance().deleteConversation("10002");
        ChatActivity chat = open(ChatActivity.class, ChatActivity.createIntent(main, "10002", "李四", ""));
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("你好，我是张三");
        chat.findViewById(R.id.btn_send).performClick();
        ListView messages = (ListView) chat.findViewById(R.id.list);
        // The sent message appears in both the list and the conversation at once, with no wait.
        assertEquals(1, count(messages));
        assertEquals(1, EMChatManager.getInstance().getConversation("10002").getMsgCount());

        // 李四 answers: the open chat shows it; a message from someone else raises a notification
        reply("10002", "你好");
        waitFor(() -> count(messages) == 2);
        // A chat with 10003 is opened, so the next message from 10002 arrives while another
        // conversation is in front.
        ChatActivity other = open(ChatActivity.class, ChatActivity.createIntent(main, "10003", "王五", ""));
        reply("10002", "在吗？");
        NotificationManager notifications = (NotificationManager) other.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() > 0);

        // 消息 tab: the conversation with 李四, then deleted
        MessageFragment tab = messageTab();
        // Posts a refresh event directly so the conversation list is rebuilt from the chat library
        // now.
        tab.onEventMainThread(new com.dallarix.guanyinshan.property.events.MessageRefreshEvent(0));
        ListView conversations = (ListView) tab.getView().findViewById(R.id.recentMsg_listView);
        assertEquals("李四", ((EaseMobUser) conversations.getAdapter().getItem(0)).getNick());
        RecentMessageActivity recent = open(RecentMessageActivity.class, new Intent());
        assertEquals(1, count((ListView) recent.findViewById(R.id.recentMsg_listView)));
        // Long click followed by confirm deletes the conversation and its messages, which is
        // checked in both the list and the chat library.
        conversations.getOnItemLongClickListener().onItemLongClick(conversations, null, 0, 0);
        confirm();
        waitFor(() -> count(conversations) == 0);
        assertEquals(0, EMChatManager.getInstance().getConversation("10002").getMsgCount());
    }

    /** user sends text to 10001 from another thread (as from another phone), signed in as user meanwhile. */
    private static void reply(String user, String text) throws Exception {
        // The chat client is one shared instance, so the other user's login, send and switch back
        // all run on one thread that the test joins before it returns.
        Thread phone = new Thread(() -> {
            EMChatManager chat = EMChatManager.getInstance();
            try {
                // Creates the other user's chat account with the md5 of their id as password; the
                // exception thrown when the account already exists is ignored.
                chat.createAccountOnServer(user, HashUtil.md5(user));
            } catch (EaseMobException ignored) {
                // already there
            }
            chat.login(user, HashUtil.md5(user), null);
            EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
            message.addBody(new TextMessageBody(text));
            // setReceipt sets 10001 as the recipient; the nickname and photo attributes give the
            // receiving screen a name and picture to show.
            message.setReceipt("10001");
            message.setAttribute("nickname", "李四");
            message.setAttribute("photo", "");
            chat.sendMessage(message, null);
            // Logs 10001 back in with the md5 of its id, so the app's chat session carries on
            // after the join.
            chat.login("10001", HashUtil.md5("10001"), null);
        });
        phone.start();
        phone.join();
    }

    @Test
    public void peopleIFollowFilterChatAndUnfollow() throws Exception {
        signIn();
        api("mine", "mineattentionapi", "userid", "10002", "type", "Y");
        AttentionActivity following = open(AttentionActivity.class, new Intent());
        ListView list = (ListView) following.findViewById(R.id.attention_listView);
        waitFor(() -> count(list) == 1);
        EditText search = (EditText) following.findViewById(R.id.attention_search_edit);
        // Filtering by 王 hides the one followed user, and clearing the text brings them back.
        search.setText("王");
        waitFor(() -> count(list) == 0);
        search.setText("");
        waitFor(() -> count(list) == 1);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent chat = next(following);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        // The row's action button unfollows: the list and the attention table both lose the pair.
        list.getAdapter().getView(0, null, list).findViewById(R.id.attention_action_tv).performClick();
        waitFor(() -> count(list) == 0);
        assertFalse(table("attention").contains("\"uid\":\"10001\",\"userid\":\"10002\""));
    }

    @Test
    public void findPeopleByNicknameOpensTheirPage() throws Exception {
        signIn();
        SearchFriendsActivity search = open(SearchFriendsActivity.class, new Intent());
        TextView button = (TextView) search.findViewById(R.id.search_friend_tv);
        EditText text = (EditText) search.findViewById(R.id.attention_search_edit);
        // With text entered the button reads 搜索 and searches; with empty text it reads 取消 and
        // closes the screen.
        text.setText("李");
        assertEquals("搜索", button.getText().toString());
        button.performClick();
        ListView list = (ListView) search.findViewById(R.id.attention_listView);
        waitFor(() -> count(list) == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent page = next(search);
        assertEquals(CircleUserCenterActivity.class.getName(), page.getComponent().getClassName());
        // The result row opens the user's page, with the user's id passed as extra.uid.
        assertEquals("10002", page.getStringExtra("extra.uid"));

        text.setText("");
        assertEquals("取消", button.getText().toString());
        button.performClick();
        assertTrue(search.isFinishing());
    }
}
