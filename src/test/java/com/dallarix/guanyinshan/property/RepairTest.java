/*
 * Robolectric tests that drive the app's repair, law-request, video, photo gallery, ERP work order
 * and fee receipt screens against the StandIn backend. They check what each screen shows, which
 * intents it starts and which rows end up in StandIn's stored tables. setUp starts StandIn and
 * logs user 10001 in through it. It then installs the returned token, user info and a community in
 * MyApplication, so each screen opens as a signed-in user. The helpers open activities, wait on
 * asynchronous work with StandIn.idleUntil, take the intent an activity started and search a
 * stored table's text for a row. Pickers and recorders are not run; their results are handed to
 * the screen with receiveResult.
 */
package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.HeaderViewListAdapter;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.homepage.AllModelActivity;
import com.dallarix.guanyinshan.property.activities.homepage.HomeFragment;
import com.dallarix.guanyinshan.property.activities.justice.JusticeActivity;
import com.dallarix.guanyinshan.property.activities.justice.JusticeDetailActivity;
import com.dallarix.guanyinshan.property.activities.justice.JusticeHistoryActivity;
import com.dallarix.guanyinshan.property.activities.justice.MovieRecorderActivity;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.PropertyMgmtFeeHistoryActivity;
import com.dallarix.guanyinshan.property.activities.maintenance_fee.PropertyMgmtFeeHistoryDetailActivity;
import com.dallarix.guanyinshan.property.activities.repair.RepairActivity;
import com.dallarix.guanyinshan.property.activities.repair.RepairDetailActivity;
import com.dallarix.guanyinshan.property.activities.repair.RepairHistoryActivity;
import com.dallarix.guanyinshan.property.activities.repair.macro.AdditionalWorkOrderInfoFragment;
import com.dallarix.guanyinshan.property.activities.repair.macro.CreateWorkOrderActivity;
import com.dallarix.guanyinshan.property.activities.repair.macro.RequiredWorkOrderInfoFragment;
import com.dallarix.guanyinshan.property.activities.repairservice.RepairDetailNewActivity;
import com.dallarix.guanyinshan.property.activities.repairservice.RepairEvaluateActivity;
import com.dallarix.guanyinshan.property.activities.repairservice.RepairHistoryNewActivity;
import com.dallarix.guanyinshan.property.activities.repairservice.RepairNewActivity;
import com.dallarix.guanyinshan.property.common.CommunityToken;
import com.dallarix.guanyinshan.property.common.UserToken;
import com.dallarix.guanyinshan.property.common2.DensityUtils;
import com.dallarix.guanyinshan.property.database.DatabaseHelper;
import com.dallarix.guanyinshan.property.entities.CategoryEntity;
import com.dallarix.guanyinshan.property.entities.RepairEntity;
import com.dallarix.guanyinshan.property.entities.UserInfoEntity;
import com.dallarix.guanyinshan.property.views.RecordButton;
import com.dallarix.guanyinshan.property.widgets.gallery.GalleryActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;

/** Repairs, law-online requests, video and photos, ERP work orders and fee receipts; user 10001. */
@RunWith(RobolectricTestRunner.class)
public class RepairTest {

    /**
     * Session token from the login in setUp; tests that post to StandIn directly send it with uid
     * 10001 so the rows belong to the same user the screens query for.
     */
    private String token;

    @Before
    public void setUp() throws Exception {
        // StandIn must be running before the login below and before any screen makes a request.
        StandIn.start();
        // Latitude, longitude and address, comma separated; repairWithPhotoIsStoredAndListed waits
        // until the repair screen's address text equals the third part.
        System.setProperty("standin.location", "26.08,119.30,福州市观音山路1号");
        // The password is sent as this fixed hex string; the reply's "data" field is itself a JSON
        // string, which is why it is read with getAsString and parsed a second time for the token.
        String reply = StandIn.post("user", "loginapi", "phone", "13800000001", "pwd", "E99A18C428CB38D5F260853678922E03");
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        token = JsonParser.parseString(data).getAsJsonObject().get("token").getAsString();
        // UserToken is built from the token, the phone and uid 10001, the same uid the direct
        // posts in later tests use.
        MyApplication.getInstance().setUserToken(new UserToken(token, "13800000001", "10001"));
        // The whole data object becomes the UserInfoEntity, including the houses array that
        // unbindHouses and workOrderNeedsABoundHouseTheErpKnows edit.
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(data, UserInfoEntity.class));
        MyApplication.getInstance().setCommunityToken(new CommunityToken("1", "观音山花园", "", "", "Y"));
        // Clearing the toast record means getTextOfLatestToast in a test can only return a toast
        // that test raised.
        ShadowToast.reset();
    }

    // ------------------------------------------------------------------ helpers

    private static Intent next(Activity activity) throws Exception {
        // A one-element array lets the lambda store its result, since a lambda may only capture
        // effectively final locals.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each started intent is seen
        // once, and a later call waits for the next start.
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() runs the activity through create, start, resume and visible, so its views are
        // laid out and its first requests are under way when this returns.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String table(String name) throws Exception {
        return StandIn.get("/standin/table?name=" + name);
    }

    /** The row of a stored table that holds this text (rows start with startKey, e.g. {"rid"). */
    private static String row(String table, String startKey, String text) throws Exception {
        String all = table(table);
        int at = all.indexOf(text);
        assertTrue("no row with " + text, at >= 0);
        int end = all.indexOf(startKey, at);
        return all.substring(all.lastIndexOf(startKey, at), end < 0 ? all.length() : end);
    }

    private static ListAdapter items(ListView list) {
        ListAdapter a = list.getAdapter();
        // A list with a header or footer (such as the load-more footer) wraps its adapter;
        // unwrapping makes counts and positions refer to data rows only.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static void waitToast(String text) throws Exception {
        // Used where the toast is raised after a request returns, so an immediate assertion would
        // still see no toast.
        StandIn.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The dialog that says the request was taken (the progress dialog is a SweetAlertDialog too). */
    private static SweetAlertDialog waitSweetAlert() throws Exception {
        // Both the progress and the result dialog are SweetAlertDialogs, so the wait also needs
        // the latest one to be showing with content text containing "受理". String.valueOf turns a
        // null content text into "null" instead of throwing.
        StandIn.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof SweetAlertDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText()).contains("受理"));
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    /** A small file on the device's storage (the photo or clip a picker or recorder returns). */
    private static File deviceFile(String name, String content) throws Exception {
        // The file holds only the given UTF-8 text, not image data; screens get just its path.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        // Creates the storage directory if it does not exist yet, since the FileOutputStream below
        // would fail without it.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        return file;
    }

    /** Taps the add tile of a media grid, then a button of the chooser dialog that opens. */
    private static void choose(Activity a, GridView grid, int button) {
        // The add tile is the grid's last item; with three photos and a clip already there, the
        // chooser buttons still open but raise the limit toast instead of starting a picker.
        grid.performItemClick(null, grid.getCount() - 1, 0);
        // The chooser's button is looked up from the activity window's decor view.
        a.getWindow().getDecorView().findViewById(button).performClick();
    }

    /** Picks photos through the gallery the screen starts. */
    private static void pickPhotos(Activity a, GridView grid, File... photos) throws Exception {
        choose(a, grid, R.id.from_images);
        Intent gallery = next(a);
        // The add tile plus from_images must start GalleryActivity; the result is then fed back
        // under the same extra key GalleryActivity itself returns its picks with.
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        for (File p : photos) paths.add(p.getPath());
        shadowOf(a).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS", paths));
    }

    private void unbindHouses() {
        // The user info goes to a Gson tree and back so one field of the first house can be set to
        // "N"; any other houses keep their state. Screens that need a bound house then toast and
        // finish.
        JsonObject user = new Gson().toJsonTree(MyApplication.getInstance().getUserInfo()).getAsJsonObject();
        user.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("isbound", "N");
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(user, UserInfoEntity.class));
    }

    // ------------------------------------------------------------------ from the program's start

    @Test
    public void theAreasScreensOpenFromTheHomeModules() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Closing the database first; the test then clears the in-memory session so MainActivity
        // has to sign in again from the stored preferences written below.
        DatabaseHelper.getInstance(context).closeDatabase();
        // the start signs in again from the stored session
        MyApplication.getInstance().setUserInfo(null);
        MyApplication.getInstance().setUserToken(null);
        MyApplication.getInstance().setCommunityToken(null);
        // The three preference files chain: the last uid, that uid's auto_login flag, and that
        // uid's saved token and phone.
        context.getSharedPreferences("saveInfo", 0).edit().putString("g_last_login_uid", "10001").commit();
        context.getSharedPreferences("10001_config", 0).edit().putBoolean("auto_login", true).commit();
        context.getSharedPreferences("10001_saveInfo", 0).edit().putString("uid", "10001")
                .putString("access_token", token).putString("phone", "13800000001").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final GridView[] grid = new GridView[1];
        // The home fragment and its module grid appear only after the start has signed in, so the
        // wait scans the fragments until one has a grid with an adapter.
        StandIn.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof HomeFragment && f.getView() != null) {
                    grid[0] = (GridView) f.getView().findViewById(R.id.category_gridView);
                }
            }
            return grid[0] != null && grid[0].getAdapter() != null;
        });
        for (int i = 0; i < grid[0].getAdapter().getCount(); i++) {
            // Each module whose name matches is clicked; the assertion below then expects
            // RepairActivity as the first started screen.
            if ("报修投诉".equals(((CategoryEntity.ModuleEntity) grid[0].getAdapter().getItem(i)).getModulename())) {
                grid[0].performItemClick(null, i, i);
            }
        }
        assertEquals(RepairActivity.class.getName(), next(main).getComponent().getClassName());

        AllModelActivity all = open(AllModelActivity.class, new Intent());
        RecyclerView recycler = (RecyclerView) all.findViewById(R.id.recycler_view);
        // Waits for the full module list; a count above 20 is the test's sign that loading
        // finished.
        StandIn.idleUntil(() -> recycler.getAdapter().getItemCount() > 20);
        RecyclerView.Adapter adapter = recycler.getAdapter();
        String[][] modules = {{"法律服务", JusticeActivity.class.getName()}, {"在线报修", RepairNewActivity.class.getName()},
                {"工单", CreateWorkOrderActivity.class.getName()}};
        for (String[] module : modules) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                // The recycler view is not laid out, so it has no child views; each position is
                // bound into a fresh holder to read its name and click it. Holders without a
                // category_item view are skipped by the null check.
                RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(recycler, adapter.getItemViewType(i));
                adapter.onBindViewHolder(holder, i);
                TextView name = (TextView) holder.itemView.findViewById(R.id.category_item);
                if (name != null && module[0].equals(name.getText().toString())) {
                    holder.itemView.performClick();
                }
            }
            // next() consumes each started intent, so each module's assertion sees only the screen
            // its own click started.
            assertEquals(module[1], next(all).getComponent().getClassName());
        }
    }

    // ------------------------------------------------------------------ repairs

    @Test
    public void repairWithPhotoIsStoredAndListed() throws Exception {
        RepairActivity repair = open(RepairActivity.class, new Intent());
        StandIn.idleUntil(() -> "福州市观音山路1号".equals(text(repair, R.id.address_text)));
        // The nanoTime suffix makes the content unique, so row() and the history scan find this
        // test's row among rows left by other tests.
        String content = "厨房水龙头滴水" + System.nanoTime();
        ((EditText) repair.findViewById(R.id.content_edit)).setText(content);
        ((RadioGroup) repair.findViewById(R.id.segment_text)).check(R.id.btn_complaint);
        pickPhotos(repair, (GridView) repair.findViewById(R.id.album_gv), deviceFile("r1.png", "photo-r1"));

        int before = StandIn.count("repairaddapi");
        repair.findViewById(R.id.action_request).performClick();
        SweetAlertDialog done = waitSweetAlert();
        // The call count on repairaddapi must grow, showing the tap reached the backend and not
        // just the dialog.
        assertTrue(StandIn.count("repairaddapi") > before);
        String row = row("repair", "{\"rid\"", content);
        assertTrue(row.contains("\"rtype\":\"complaint\""));
        assertTrue(row.contains("\"rlocation\":\"福州市观音山路1号\""));
        // A stored photo key begins with "other/", showing the picked file was uploaded and its
        // key sent with the request.
        assertTrue(row.contains("\"photos\":[\"other/"));

        // Confirming the result dialog is what starts the history screen.
        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent history = next(repair);
        assertEquals(RepairHistoryActivity.class.getName(), history.getComponent().getClassName());
        RepairHistoryActivity list = open(RepairHistoryActivity.class, history);
        ListView listView = (ListView) list.findViewById(R.id.list);
        StandIn.idleUntil(() -> listView.getAdapter() != null && items(listView).getCount() > 0);
        boolean found = false;
        // Every row is scanned because the new row's position in the list is not asserted.
        for (int i = 0; i < items(listView).getCount(); i++) {
            View rowView = items(listView).getView(i, null, listView);
            found |= content.equals(((TextView) rowView.findViewById(R.id.rcontent_text)).getText().toString());
        }
        assertTrue(found);
    }

    /** Holds the record button for 2 s; the device's microphone gives these bytes ("" = nothing). */
    private static void recordVoice(RepairActivity repair, String bytes) throws Exception {
        // Hold for two seconds of looper time, write the microphone's bytes into the button's
        // file, then release; an empty string leaves an empty file.
        View record = repair.findViewById(R.id.record_button);
        long t = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // recordPath is private to RecordButton, so reflection is the only way to reach the file
        // it records into before the release.
        Field path = RecordButton.class.getDeclaredField("recordPath"); // the microphone fills the file the button records into
        path.setAccessible(true);
        try (OutputStream out = new FileOutputStream((String) path.get(record))) {
            out.write(bytes.getBytes(StandardCharsets.UTF_8));
        }
        // The same timestamp t is reused for the release; only the looper clock advanced by
        // idleFor counts as held time.
        record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void heldRecordButtonAddsAVoiceNoteThatIsUploaded() throws Exception {
        // the device's player: every clip lasts 2 s
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        RepairActivity repair = open(RepairActivity.class, new Intent());
        recordVoice(repair, "voice");
        // After a recording the playback controls replace the record button.
        assertEquals(View.VISIBLE, repair.findViewById(R.id.control_ly).getVisibility());
        assertEquals(View.GONE, repair.findViewById(R.id.record_button).getVisibility());
        assertEquals("2''", text(repair, R.id.time_text));
        String content = "夜间施工噪音" + System.nanoTime();
        ((EditText) repair.findViewById(R.id.content_edit)).setText(content);
        repair.findViewById(R.id.action_request).performClick();
        waitSweetAlert();
        // An uploaded voice note is stored under a key beginning "blob/".
        assertTrue(row("repair", "{\"rid\"", content).contains("\"radioname\":\"blob/"));

        // a recording the object store refuses (empty) is left out; the request still goes
        // (the screen's "语音上传失败！" toast is raised on the upload's own thread)
        RepairActivity again = open(RepairActivity.class, new Intent());
        recordVoice(again, "");
        String other = "垃圾未清运" + System.nanoTime();
        ((EditText) again.findViewById(R.id.content_edit)).setText(other);
        again.findViewById(R.id.action_request).performClick();
        waitSweetAlert();
        // With an empty recording the request still goes through, with an empty radioname.
        assertTrue(row("repair", "{\"rid\"", other).contains("\"radioname\":\"\""));
    }

    @Test
    public void repairChecksHouseContentAndMediaLimits() throws Exception {
        RepairActivity repair = open(RepairActivity.class, new Intent());
        int before = StandIn.count("repairaddapi");
        repair.findViewById(R.id.action_request).performClick();
        // With empty content the screen sets an error on the field and sends nothing, so the call
        // count stays at its earlier value.
        assertEquals("请输入报修/投诉的内容", String.valueOf(((EditText) repair.findViewById(R.id.content_edit)).getError()));
        assertEquals(before, StandIn.count("repairaddapi"));

        GridView grid = (GridView) repair.findViewById(R.id.album_gv);
        // Three photos fill the grid; asking for more through either the gallery or the camera
        // then only raises the limit toast.
        pickPhotos(repair, grid, deviceFile("a.png", "a"), deviceFile("b.png", "b"), deviceFile("c.png", "c"));
        choose(repair, grid, R.id.from_images);
        assertEquals("最多上传三张图片", ShadowToast.getTextOfLatestToast());
        // Reset so the camera assertion cannot pass on the toast the gallery attempt already
        // raised.
        ShadowToast.reset();
        choose(repair, grid, R.id.from_camera);
        assertEquals("最多上传三张图片", ShadowToast.getTextOfLatestToast());

        choose(repair, grid, R.id.from_video);
        Intent recorder = next(repair);
        assertEquals(MovieRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        // The recorder's result carries the clip's path in "path", as MovieRecorderActivity
        // returns it; one clip is the limit.
        shadowOf(repair).receiveResult(recorder, Activity.RESULT_OK,
                new Intent().putExtra("path", deviceFile("v.mp4", "video").getPath()));
        choose(repair, grid, R.id.from_video);
        assertEquals("最多上传一个视频", ShadowToast.getTextOfLatestToast());

        unbindHouses();
        RepairActivity unbound = open(RepairActivity.class, new Intent());
        // For RepairActivity the unbound check runs while the screen opens, so the toast and
        // finish are asserted at once, with no wait.
        assertEquals("您还未绑定房产", ShadowToast.getTextOfLatestToast());
        assertTrue(unbound.isFinishing());
    }

    @Test
    public void repairScreenOpensBeforeTheUserInfoIsBack() throws Exception {
        // With no user info at all the screen takes the same path as an unbound house.
        MyApplication.getInstance().setUserInfo(null);
        RepairActivity repair = open(RepairActivity.class, new Intent());
        assertEquals("您还未绑定房产", ShadowToast.getTextOfLatestToast());
        assertTrue(repair.isFinishing());
    }

    @Test
    public void failedPhotoUploadIsLeftOutOfTheRequest() throws Exception {
        RepairActivity repair = open(RepairActivity.class, new Intent());
        String content = "楼道灯坏了" + System.nanoTime();
        ((EditText) repair.findViewById(R.id.content_edit)).setText(content);
        // A path with no file makes the photo upload fail; the request is still sent, with an
        // empty photos array.
        pickPhotos(repair, (GridView) repair.findViewById(R.id.album_gv), new File("/no/such/photo.png"));
        repair.findViewById(R.id.action_request).performClick();
        waitSweetAlert();
        assertTrue(row("repair", "{\"rid\"", content).contains("\"photos\":[]"));
    }

    @Test
    public void detailFetchesTheVoiceBackFromTheObjectStore() throws Exception {
        String key = "blob/r2voice" + System.nanoTime() + ".arm";
        // The voice file is put into the object store directly under "/guanyinshan/" plus the key,
        // then a repair naming that key is posted on the user's behalf.
        HttpURLConnection put = (HttpURLConnection) new URL(StandIn.BASE + "/guanyinshan/" + key).openConnection();
        put.setRequestMethod("PUT");
        put.setDoOutput(true);
        try (OutputStream out = put.getOutputStream()) {
            out.write("voice-bytes".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, put.getResponseCode());
        String content = "电梯异响" + System.nanoTime();
        StandIn.post("repair", "repairaddapi", "uid", "10001", "token", token, "rtype", "repair", "houseid", "101",
                "phone", "13800000001", "rcontent", content, "radioname", key, "photos", "[]");

        RepairHistoryActivity list = open(RepairHistoryActivity.class, new Intent());
        ListView listView = (ListView) list.findViewById(R.id.list);
        StandIn.idleUntil(() -> listView.getAdapter() != null && items(listView).getCount() > 0);
        // The list shows the newest repair first, so row 0 is the one just posted.
        View first = items(listView).getView(0, null, listView);
        assertEquals(content, ((TextView) first.findViewById(R.id.rcontent_text)).getText().toString());
        first.performClick();
        Intent detailIntent = next(list);
        assertEquals(RepairDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        RepairDetailActivity detail = open(RepairDetailActivity.class, detailIntent);
        File voice = DensityUtils.getRecordFile(key);
        // The detail screen downloads the voice to DensityUtils.getRecordFile(key); the wait ends
        // when the file holds all 11 bytes of "voice-bytes".
        StandIn.idleUntil(() -> voice.exists() && voice.length() == "voice-bytes".length());
        assertEquals(content, text(detail, R.id.rcontent_text));
        // The comment view stays hidden for this just-posted repair, unlike repair "1" in
        // finishedRepairIsRatedOnce.
        assertEquals(View.GONE, detail.findViewById(R.id.comment_view).getVisibility());
    }

    @Test
    public void refreshedRepairHistoryKeepsTheShownRowsAndLoadsMore() throws Exception {
        // Sixteen rows are posted, but the first page shows 15, so at least one row waits for
        // "load more".
        for (int i = 0; i < 16; i++) {
            StandIn.post("repair", "repairaddapi", "uid", "10001", "token", token, "rtype", "repair", "houseid", "101",
                    "phone", "13800000001", "rcontent", "楼道灯不亮" + i, "photos", "[]");
        }
        RepairHistoryActivity list = open(RepairHistoryActivity.class, new Intent());
        ListView listView = (ListView) list.findViewById(R.id.list);
        StandIn.idleUntil(() -> listView.getAdapter() != null && items(listView).getCount() == 15);
        String content = "水管爆裂" + System.nanoTime();
        StandIn.post("repair", "repairaddapi", "uid", "10001", "token", token, "rtype", "repair", "houseid", "101",
                "phone", "13800000001", "rcontent", content, "photos", "[]");

        ((PtrFrameLayout) list.findViewById(R.id.ptr_frame)).autoRefresh(true, 0); // a pull without the header animation, which the paused looper never ends
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // After the pull the newest row, posted after the page was shown, must be first.
        StandIn.idleUntil(() -> content.equals(((RepairEntity) items(listView).getItem(0)).getRcontent()));
        // 16 = the new row plus the 15 already shown.
        assertEquals(16, items(listView).getCount());
        // The footer is the last item of the unwrapped-over adapter, that is, one past the data
        // rows; clicking it loads the next page.
        TextView footer = (TextView) listView.getAdapter().getView(listView.getAdapter().getCount() - 1, null, listView);
        footer.performClick();
        // 600 ms of looper time lets the footer's posted work run before waiting for the rows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        StandIn.idleUntil(() -> items(listView).getCount() > 16);
    }

    @Test
    public void finishedRepairIsRatedOnce() throws Exception {
        // Repair "1" is one the backend already holds as finished, so its detail shows the rating
        // view.
        RepairDetailActivity detail = open(RepairDetailActivity.class, RepairDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), "1"));
        View comment = detail.findViewById(R.id.comment_view);
        StandIn.idleUntil(() -> comment.getVisibility() == View.VISIBLE);

        RatingBar stars = (RatingBar) comment.findViewById(R.id.ratingBar);
        // Zero stars is refused first, then four stars with no text; each refusal is a toast from
        // a string resource.
        stars.setRating(0);
        comment.findViewById(R.id.evaluate_text).performClick();
        assertEquals(detail.getString(R.string.error_star_length), ShadowToast.getTextOfLatestToast());
        stars.setRating(4);
        comment.findViewById(R.id.evaluate_text).performClick();
        assertEquals(detail.getString(R.string.error_no_reply_ling), ShadowToast.getTextOfLatestToast());

        ((EditText) comment.findViewById(R.id.evaluate_title)).setText("师傅很及时");
        comment.findViewById(R.id.evaluate_text).performClick();
        // After a successful rating the stored text and score are shown in ly_evaluate and the
        // screen sets RESULT_OK.
        StandIn.idleUntil(() -> detail.findViewById(R.id.ly_evaluate).getVisibility() == View.VISIBLE);
        assertEquals("师傅很及时", text(detail, R.id.evaluateresult));
        assertEquals(4f, ((RatingBar) detail.findViewById(R.id.evaluatescore)).getRating(), 0.01);
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    // ------------------------------------------------------------------ law online

    @Test
    public void lawRequestTakesAServerTypeAndIsListedWithItsDetail() throws Exception {
        JusticeActivity justice = open(JusticeActivity.class, new Intent());
        RadioGroup types = (RadioGroup) justice.findViewById(R.id.segment_text);
        // The request types come from the server, so the radio group is filled only when three
        // buttons exist; the second one is stored as rtype "enforce".
        StandIn.idleUntil(() -> types.getChildCount() == 3);
        assertEquals("执法投诉", ((TextView) types.getChildAt(1)).getText().toString());
        types.getChildAt(1).performClick();

        justice.findViewById(R.id.action_request).performClick();
        // Empty content is refused with a field error before any request.
        assertEquals("请输入具体的内容", String.valueOf(((EditText) justice.findViewById(R.id.content_edit)).getError()));

        String content = "小区门口占道经营" + System.nanoTime();
        ((EditText) justice.findViewById(R.id.content_edit)).setText(content);
        justice.findViewById(R.id.action_request).performClick();
        waitSweetAlert().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertTrue(row("lawonline", "{\"rid\"", content).contains("\"rtype\":\"enforce\""));

        // Confirming the result dialog starts the history, which opens from that consumed intent.
        JusticeHistoryActivity history = open(JusticeHistoryActivity.class, next(justice));
        ListView listView = (ListView) history.findViewById(R.id.list);
        StandIn.idleUntil(() -> listView.getAdapter() != null && items(listView).getCount() >= 2);
        View newest = items(listView).getView(0, null, listView);
        assertEquals(content, ((TextView) newest.findViewById(R.id.rcontent_text)).getText().toString());
        // Each history row shows the request's type name as well as its content.
        assertEquals("执法投诉", ((TextView) newest.findViewById(R.id.flowtype_0)).getText().toString());
        newest.performClick();
        Intent detailIntent = next(history);
        assertEquals(JusticeDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        JusticeDetailActivity detail = open(JusticeDetailActivity.class, detailIntent);
        StandIn.idleUntil(() -> content.equals(text(detail, R.id.rcontent_text)));
    }

    @Test
    public void finishedLawRequestIsRatedInItsDetail() throws Exception {
        // Law request "1" is held as finished, so its rating view shows; only a text is entered
        // here, and it is checked in the stored lawonline table.
        JusticeDetailActivity detail = open(JusticeDetailActivity.class, JusticeDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), "1"));
        View comment = detail.findViewById(R.id.comment_view);
        StandIn.idleUntil(() -> comment.getVisibility() == View.VISIBLE);
        ((EditText) comment.findViewById(R.id.evaluate_title)).setText("调解得很好");
        comment.findViewById(R.id.evaluate_text).performClick();
        StandIn.idleUntil(() -> "调解得很好".equals(text(detail, R.id.evaluateresult)));
        assertTrue(table("lawonline").contains("\"evaluateresult\":\"调解得很好\""));
    }

    @Test
    public void lawRequestNeedsABoundHouse() throws Exception {
        unbindHouses();
        JusticeActivity justice = open(JusticeActivity.class, new Intent());
        // Unlike RepairActivity, JusticeActivity's toast comes later, so the test waits for it
        // before checking that the screen is finishing.
        waitToast("您还未绑定房产");
        assertTrue(justice.isFinishing());
    }

    @Test
    public void lawScreenOpensBeforeTheUserInfoIsBack() throws Exception {
        MyApplication.getInstance().setUserInfo(null);
        JusticeActivity justice = open(JusticeActivity.class, new Intent());
        waitToast("您还未绑定房产");
        assertTrue(justice.isFinishing());
    }

    // ------------------------------------------------------------------ video

    @Test
    public void recorderReturnsTheClipPathAndRejectsShortClips() throws Exception {
        MovieRecorderActivity recorder = open(MovieRecorderActivity.class, new Intent());
        View shoot = recorder.findViewById(R.id.shoot_button);
        long t = SystemClock.uptimeMillis();
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // A press and release at the same moment is too short: the recorder toasts and stays open.
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("录制时间太短", ShadowToast.getTextOfLatestToast());

        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Three seconds of looper time count as a long enough clip; idle() then runs the work
        // posted on release, which finishes the screen with the clip's path.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shoot.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        String path = shadowOf(recorder).getResultIntent().getStringExtra("path");
        assertTrue(path.endsWith(".mp4"));
    }

    // ------------------------------------------------------------------ photos

    private static View findByText(View view, String text) {
        // Depth-first search from the given view; returns the first TextView whose text equals the
        // given text, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void galleryShowsThePicturesAndReturnsThePickedOnesUpToItsLimit() throws Exception {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        pictures.mkdirs();
        for (String name : new String[] {"g1.png", "g2.jpg"}) {
            try (OutputStream out = new FileOutputStream(new File(pictures, name))) {
                // Both files hold a 40×30 PNG, whatever their extension, so the gallery can decode
                // thumbnails for each.
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        GalleryActivity gallery = open(GalleryActivity.class,
                new Intent().putExtra("com.ns.mutiphotochoser.extra.PHOTO_LIMIT", 1));
        final GridView grid = (GridView) gallery.findViewById(R.id.gallery_grid);
        // The gallery lists both pictures at once; only the thumbnails load later, hence the wait
        // on BitmapDrawable below.
        assertEquals(2, grid.getCount());
        StandIn.idleUntil(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.gallery_image)).getDrawable() instanceof BitmapDrawable
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.gallery_image)).getDrawable() instanceof BitmapDrawable);
        grid.performItemClick(null, 0, 0);
        // With a limit of 1 the second tap is refused with a toast.
        grid.performItemClick(null, 1, 1);
        assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
        // the checked picture is marked; the refused one is unmarked at the next layout
        StandIn.idleUntil(() -> grid.getChildAt(1).getForeground().getCurrent() == null);
        assertNotNull(grid.getChildAt(0).getForeground().getCurrent());
        findByText(gallery.getWindow().getDecorView(), "完成").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        ArrayList<String> paths = shadowOf(gallery).getResultIntent()
                .getStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS");
        assertEquals(1, paths.size());
        // Either name is accepted because the order of the two pictures in the grid is not
        // asserted.
        assertTrue(paths.get(0).endsWith("g1.png") || paths.get(0).endsWith("g2.jpg"));
    }

    // ------------------------------------------------------------------ ERP work orders

    @Test
    public void workOrderIsReportedToTheErpAndLeadsToTheHistory() throws Exception {
        RepairNewActivity report = open(RepairNewActivity.class, new Intent());
        // The house name comes from the user info installed in setUp.
        assertEquals("1号楼0101室", text(report, R.id.text_house));
        String question = "阳台推拉门卡住" + System.nanoTime();
        ((EditText) report.findViewById(R.id.edit_question)).setText(question);
        GridView grid = (GridView) report.findViewById(R.id.album_gv);
        report.findViewById(R.id.choose_layout).performClick();
        report.getWindow().getDecorView().findViewById(R.id.from_images).performClick();
        Intent gallery = next(report);
        ArrayList<String> paths = new ArrayList<>();
        paths.add(deviceFile("r4.png", "photo-r4").getPath());
        shadowOf(report).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("com.ns.mutiphotochoser.extra.PHOTO_PATHS", paths));
        // 2 = the picked photo plus the add tile.
        assertEquals(2, grid.getCount());
        // Sending needs the staff lookup and the house-to-customer lookup; both must have been
        // called, then 500 ms of wall-clock time pass so their replies can be handled.
        StandIn.idleUntil(() -> StandIn.count("UserRev2_Service_GetStaffInfo") > 0
                && StandIn.count("UserRev2_Service_GetHouseCstID_By_ResID") > 0);
        final long settled = System.currentTimeMillis() + 500;
        StandIn.idleUntil(() -> System.currentTimeMillis() > settled);

        report.findViewById(R.id.action_request).performClick();
        SweetAlertDialog done = waitSweetAlert();
        String row = row("erpworkorder", "{\"WOID\"", question);
        // The work order stores the photo as a full http URL whose key contains "other/", and the
        // customer id from the lookup.
        assertTrue(row.contains("\"Path\":\"http://"));
        assertTrue(row.contains("other/"));
        assertTrue(row.contains("\"CstID\":\"C10001\""));

        done.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        Intent history = next(report);
        assertEquals(RepairHistoryNewActivity.class.getName(), history.getComponent().getClassName());
        // The history is opened with the house, the customer and a JSON array of org ids, as
        // historyIntent below also builds them.
        assertEquals("R0010101", history.getStringExtra("ResID"));
        assertEquals("C10001", history.getStringExtra("CstID"));
        assertEquals("[\"ORG01\"]", history.getStringExtra("orgIDArray"));

        RepairHistoryNewActivity list = open(RepairHistoryNewActivity.class, history);
        ListView listView = (ListView) list.findViewById(R.id.listView);
        StandIn.idleUntil(() -> listView.getAdapter() != null && items(listView).getCount() >= 3);
        boolean found = false;
        for (int i = 0; i < items(listView).getCount(); i++) {
            View r = items(listView).getView(i, null, listView);
            // The new order must be listed with the state the ERP gives a customer-created order.
            found |= question.equals(((TextView) r.findViewById(R.id.text_content)).getText().toString())
                    && "客户新建".equals(((TextView) r.findViewById(R.id.text_state)).getText().toString());
        }
        assertTrue(found);
    }

    @Test
    public void workOrderNeedsABoundHouseTheErpKnows() throws Exception {
        JsonObject user = new Gson().toJsonTree(MyApplication.getInstance().getUserInfo()).getAsJsonObject();
        // An unknown revid makes the ERP reply that the house does not exist; a toast follows, and
        // no work order is stored.
        user.getAsJsonArray("houses").get(0).getAsJsonObject().addProperty("revid", "NOPE");
        MyApplication.getInstance().setUserInfo(new Gson().fromJson(user, UserInfoEntity.class));
        RepairNewActivity report = open(RepairNewActivity.class, new Intent());
        ((EditText) report.findViewById(R.id.edit_question)).setText("下水道堵塞");
        report.findViewById(R.id.action_request).performClick();
        waitToast("房号不存在");
        assertTrue(!table("erpworkorder").contains("下水道堵塞"));

        unbindHouses();
        RepairNewActivity unbound = open(RepairNewActivity.class, new Intent());
        assertEquals("您还未绑定房产", ShadowToast.getTextOfLatestToast());
        assertTrue(unbound.isFinishing());
    }

    private static Intent historyIntent(String resId) {
        // Builds the extras RepairHistoryNewActivity reads; with "NOPE" as ResID the ERP has no
        // orders, and the screen toasts that there are none.
        return new Intent().putExtra("ResID", resId).putExtra("CstID", "C10001").putExtra("OrgID", "ORG01")
                .putExtra("ResCode", "GYS-1-0101").putExtra("orgIDArray", "[\"ORG01\"]");
    }

    private static View rowOf(ListView listView, String content) {
        for (int i = 0; i < items(listView).getCount(); i++) {
            View r = items(listView).getView(i, null, listView);
            if (content.equals(((TextView) r.findViewById(R.id.text_content)).getText().toString())) return r;
        }
        // A missing row fails the test with its content in the message.
        throw new AssertionError("no row " + content);
    }

    @Test
    public void workOrderPathAndDetailsAreShown() throws Exception {
        RepairHistoryNewActivity list = open(RepairHistoryNewActivity.class, historyIntent("R0010101"));
        ListView listView = (ListView) list.findViewById(R.id.listView);
        StandIn.idleUntil(() -> listView.getAdapter() != null && items(listView).getCount() >= 2);
        View row = rowOf(listView, "门禁卡失灵");
        assertEquals("责任人处理中", ((TextView) row.findViewById(R.id.text_state)).getText().toString());
        row.findViewById(R.id.layout).performClick();
        Intent detailIntent = next(list);
        assertEquals(RepairDetailNewActivity.class.getName(), detailIntent.getComponent().getClassName());
        // Tapping a row's layout opens its detail with that order's WOID.
        assertEquals("2", detailIntent.getStringExtra("WOID"));

        RepairDetailNewActivity detail = open(RepairDetailNewActivity.class, detailIntent);
        ListView path = (ListView) detail.findViewById(R.id.listview);
        // The order's path is shown as three steps; text_detail switches to the order's own
        // details.
        StandIn.idleUntil(() -> path.getAdapter() != null && path.getAdapter().getCount() == 3);
        detail.findViewById(R.id.text_detail).performClick();
        View details = detail.findViewById(R.id.layout);
        StandIn.idleUntil(() -> "门禁卡失灵".equals(((TextView) details.findViewById(R.id.text_content)).getText().toString()));
        assertEquals("求助", ((TextView) details.findViewById(R.id.text_type)).getText().toString());

        RepairHistoryNewActivity none = open(RepairHistoryNewActivity.class, historyIntent("NOPE"));
        waitToast("暂无新的报修投诉记录！");
    }

    @Test
    public void closedWorkOrderIsEvaluatedWithAText() throws Exception {
        RepairHistoryNewActivity list = open(RepairHistoryNewActivity.class, historyIntent("R0010101"));
        ListView listView = (ListView) list.findViewById(R.id.listView);
        StandIn.idleUntil(() -> listView.getAdapter() != null && items(listView).getCount() >= 2);
        View row = rowOf(listView, "卫生间灯不亮");
        TextView button = (TextView) row.findViewById(R.id.button_evaluate);
        assertEquals("评价", button.getText().toString());
        button.performClick();
        Intent evaluateIntent = next(list);
        assertEquals(RepairEvaluateActivity.class.getName(), evaluateIntent.getComponent().getClassName());

        // Order "2" is still in progress, so evaluating it is refused with a toast even with text
        // entered.
        RepairEvaluateActivity early = open(RepairEvaluateActivity.class, new Intent().putExtra("WOID", "2"));
        ((EditText) early.findViewById(R.id.edit)).setText("还没修好");
        early.findViewById(R.id.layout).performClick();
        waitToast("工单尚未完成，不能评价");

        RepairEvaluateActivity evaluate = open(RepairEvaluateActivity.class, evaluateIntent);
        evaluate.findViewById(R.id.layout).performClick();
        // Without text the evaluation is refused at once with a toast.
        assertEquals("请输入您的评价内容！", ShadowToast.getTextOfLatestToast());
        ((RatingBar) evaluate.findViewById(R.id.ratingbar_score_complain)).setRating(4);
        ((EditText) evaluate.findViewById(R.id.edit)).setText("修得很快");
        evaluate.findViewById(R.id.layout).performClick();
        waitToast("评价成功");
        // A successful evaluation toasts and closes the screen; reopening the history then shows
        // the row's button as already evaluated.
        assertTrue(evaluate.isFinishing());

        RepairHistoryNewActivity again = open(RepairHistoryNewActivity.class, historyIntent("R0010101"));
        ListView againView = (ListView) again.findViewById(R.id.listView);
        StandIn.idleUntil(() -> againView.getAdapter() != null && items(againView).getCount() >= 2);
        assertEquals("已经评价", ((TextView) rowOf(againView, "卫生间灯不亮").findViewById(R.id.button_evaluate)).getText().toString());
    }

    @Test
    public void newWorkOrderFormSwitchesItsTwoParts() throws Exception {
        CreateWorkOrderActivity create = open(CreateWorkOrderActivity.class, new Intent());
        // The form opens on the required part; checking radioAdditional swaps in the additional
        // part after idle() runs the fragment transaction.
        assertTrue(create.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RequiredWorkOrderInfoFragment);
        ((RadioGroup) create.findViewById(R.id.rgTopBar)).check(R.id.radioAdditional);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(create.getSupportFragmentManager().findFragmentById(R.id.content) instanceof AdditionalWorkOrderInfoFragment);
    }

    // ------------------------------------------------------------------ fee receipts

    @Test
    public void paymentsAndAReceiptsLineItemsAreShown() throws Exception {
        Intent intent = new Intent().putExtra("resId", "R0010101").putExtra("cstId", "C10001").putExtra("houseName", "1号楼0101室");
        PropertyMgmtFeeHistoryActivity history = open(PropertyMgmtFeeHistoryActivity.class, intent);
        RecyclerView payments = (RecyclerView) history.findViewById(R.id.recyclerview);
        // Waits for the two payments held for this house and customer.
        StandIn.idleUntil(() -> payments.getAdapter() != null && payments.getAdapter().getItemCount() == 2);
        // The recycler view gets child views only after measure and layout; 480 px wide, up to 800
        // px tall.
        payments.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        payments.layout(0, 0, 480, 800);
        // Child 0 is the newest payment; tapping it opens its receipt with the payment's id in
        // fnPaidID.
        View newest = payments.getChildAt(0);
        assertEquals("单号：SK20161001001", ((TextView) newest.findViewById(R.id.textView_id)).getText().toString());
        assertEquals("¥1260.50", ((TextView) newest.findViewById(R.id.textView_price_total)).getText().toString());
        newest.performClick();
        Intent receipt = next(history);
        assertEquals(PropertyMgmtFeeHistoryDetailActivity.class.getName(), receipt.getComponent().getClassName());
        assertEquals("F2", receipt.getStringExtra("fnPaidID"));

        PropertyMgmtFeeHistoryDetailActivity detail = open(PropertyMgmtFeeHistoryDetailActivity.class, receipt);
        RecyclerView lines = (RecyclerView) detail.findViewById(R.id.recyclerview);
        // the header row plus the two line items
        StandIn.idleUntil(() -> lines.getAdapter() != null && lines.getAdapter().getItemCount() == 3);
        // A receipt with line items hides the empty image; a house with no payments shows it.
        assertEquals(View.GONE, detail.findViewById(R.id.imageView_empty).getVisibility());

        PropertyMgmtFeeHistoryActivity none = open(PropertyMgmtFeeHistoryActivity.class,
                new Intent().putExtra("resId", "NOPE").putExtra("cstId", "NOPE"));
        StandIn.idleUntil(() -> none.findViewById(R.id.imageView_empty).getVisibility() == View.VISIBLE);
    }
}
