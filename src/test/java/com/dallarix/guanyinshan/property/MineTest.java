/*
 * Robolectric tests of the Me tab: each starts MainActivity from a saved session, opens the tab
 * and follows the screens reachable from it. They check both the screens and the StandIn tables.
 * openMine writes the session preferences, waits for the user info and the fourth tab, clicks that
 * tab and keeps the MineFragment it finds. Tests that change data register a fresh resident of
 * house 101 with newResident; read-mostly tests log in user 10001 through seedUser. openMine fills
 * the fields app, main and mine, which nav() and the test bodies rely on afterwards.
 */
package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.circle.MyCommentsActivity;
import com.dallarix.guanyinshan.property.activities.common.CropImageActivity;
import com.dallarix.guanyinshan.property.activities.community.BindCommunityActivity;
import com.dallarix.guanyinshan.property.activities.common.ShowBigImageActivity;
import com.dallarix.guanyinshan.property.activities.common.WebViewActivity;
import com.dallarix.guanyinshan.property.activities.easemob.ChatActivity;
import com.dallarix.guanyinshan.property.activities.login.LoginActivity;
import com.dallarix.guanyinshan.property.activities.login.PeoActivity;
import com.dallarix.guanyinshan.property.activities.mine.AboutActivity;
import com.dallarix.guanyinshan.property.activities.mine.EditInfoActivity;
import com.dallarix.guanyinshan.property.activities.mine.EditSettingActivity;
import com.dallarix.guanyinshan.property.activities.mine.FeedbackActivity;
import com.dallarix.guanyinshan.property.activities.mine.IntegralDetailActivity;
import com.dallarix.guanyinshan.property.activities.mine.LotteryListActivity;
import com.dallarix.guanyinshan.property.activities.mine.MineFragment;
import com.dallarix.guanyinshan.property.activities.mine.MyCardActivity;
import com.dallarix.guanyinshan.property.activities.mine.MyFamilyActivity;
import com.dallarix.guanyinshan.property.activities.mine.SettingsActivity;
import com.dallarix.guanyinshan.property.activities.mine.SkinPreviewActivity;
import com.dallarix.guanyinshan.property.activities.mine.UndoActivity;
import com.dallarix.guanyinshan.property.common.AppConstants;
import com.dallarix.guanyinshan.property.common2.HashUtil;
import com.dallarix.guanyinshan.property.entities.MyFamilyEntity;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The Me tab and the settings: what opens from the Me tab, its logout and its 跟帖 count. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    /**
     * The value sent as "pwd" with each login and registration in this class.
     */
    private static final String MD5 = "E99A18C428CB38D5F260853678922E03";

    /**
     * Set by openMine and null before it runs; nav() and the tests that click inside the tab need
     * mine to be set.
     */
    private ActivityController<MainActivity> app;
    private MainActivity main;
    private MineFragment mine;

    @Before
    public void setUp() {
        StandIn.start();
    }

    /**
     * Replies carry "data" as a JSON string, so the reply is parsed, then its "data" string is
     * parsed again.
     */
    private static JsonObject data(String reply) {
        return JsonParser.parseString(JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString()).getAsJsonObject();
    }

    /** A new resident of house 101 (so that tests which change things leave user 10001 alone). */
    private static String[] newResident(String nickname) throws Exception {
        // Math.random() is in [0,1), so the suffix lies in 10000000..99999998 and always has eight
        // digits, giving an 11-digit number. For example, 0.5 gives 10000000+44999999 = 54999999,
        // so the phone is 13954999999.
        String phone = "139" + (10000000 + (int) (Math.random() * 89999999));
        // Registration needs an SMS code; the code is read back for this phone from /standin/sms
        // and sent with registerfinishapi.
        StandIn.post("user", "smsvalidatorapi", "phone", phone, "type", "register");
        String code = StandIn.get("/standin/sms?phone=" + phone);
        JsonObject u = data(StandIn.post("user", "registerfinishapi", "phone", phone, "pwd", MD5, "vcode", code));
        String uid = u.get("uid").getAsString();
        String token = u.get("token").getAsString();
        // The house validation code binds the new user to a house, and the nickname is set in the
        // same request. The returned array is in the {uid, token, phone} order that openMine
        // expects.
        StandIn.post("user", "registermsgperfectbyhousecodeapi", "uid", uid, "token", token,
                "housevalidatecode", "GYS0010101", "nickname", nickname, "sex", "男");
        return new String[]{uid, token, phone};
    }

    /** User 10001 as the server holds it now (other test classes may have changed its counts). */
    private JsonObject seed;

    private String[] seedUser() throws Exception {
        // Assigns seed and the local at once. The user array uses the token from this login.
        JsonObject u = seed = data(StandIn.post("user", "loginapi", "phone", "13800000001", "pwd", MD5));
        return new String[]{"10001", u.get("token").getAsString(), "13800000001"};
    }

    /** Starts the program with the stored session of user {uid, token, phone} and opens the Me tab. */
    private View openMine(String[] user) throws Exception {
        // Three preference files are written before MainActivity is built: the last-logged-in uid,
        // auto_login on for that uid, and its uid, token and phone. commit() writes synchronously,
        // so they are in place when the activity starts.
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("saveInfo", 0).edit().putString("g_last_login_uid", user[0]).commit();
        context.getSharedPreferences(user[0] + "_config", 0).edit().putBoolean("auto_login", true).commit();
        context.getSharedPreferences(user[0] + "_saveInfo", 0).edit().putString("uid", user[0])
                .putString("access_token", user[1]).putString("phone", user[2]).commit();
        app = Robolectric.buildActivity(MainActivity.class).setup();
        main = app.get();
        // The fourth tab is clicked only once the user info is loaded and the tab is visible.
        StandIn.idleUntil(() -> MyApplication.getInstance().getUserInfo() != null
                && main.findViewById(R.id.main_tab_4).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.main_tab_4).performClick();
        // Searches the support fragments for a MineFragment that already has a view, and polls
        // until one exists.
        StandIn.idleUntil(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MineFragment && f.getView() != null) {
                    mine = (MineFragment) f;
                }
            }
            return mine != null;
        });
        return mine.getView();
    }

    private ListView nav() {
        return (ListView) mine.getView().findViewById(R.id.nav_listView);
    }

    private static Intent next(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Clicks the app's own confirm_button in the most recent dialog; without a shown dialog this
     * throws.
     */
    private static void clickConfirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.confirm_button).performClick();
    }

    /**
     * Clears the recorded toasts first so an older toast cannot end the wait, then returns the
     * first toast shown after the action.
     */
    private static String toastAfter(Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** The rows of a list without its header and footer. */
    private static int rows(ListView list) {
        // -1 while there is no adapter, so waits such as rows(list) == 2 keep polling until the
        // adapter is set; otherwise returns the wrapped count without header and footer rows.
        ListAdapter a = list.getAdapter();
        return a == null ? -1 : a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter().getCount() : a.getCount();
    }

    /**
     * Depth-first over the view tree, returning the first TextView whose text equals `text`
     * exactly, in child order, or null.
     */
    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void myPageShowsLevelBalanceAndCountsAndTheAvatarFullSize() throws Exception {
        String[] user = seedUser();
        // The head photo is set on the server before the tab opens, so the avatar click must pass
        // that key on to the full-size view.
        StandIn.post("mine", "minemodifyapi", "uid", "10001", "token", user[1], "type", "headphoto", "value", "head/10001.png");
        View root = openMine(user);
        final TextView balance = (TextView) root.findViewById(R.id.account_balance_tv);
        // The balance arrives asynchronously; waiting for it also means the other fields are
        // filled before they are asserted.
        StandIn.idleUntil(() -> "￥0.00".equals(balance.getText().toString()));

        assertEquals("张三", ((TextView) root.findViewById(R.id.user_name_tv)).getText().toString());
        assertEquals(seed.get("integralnum").getAsString(), ((TextView) root.findViewById(R.id.user_score_tv)).getText().toString());
        assertEquals(seed.get("sendcommentnum").getAsString(), ((TextView) root.findViewById(R.id.user_send_comment_num_tv)).getText().toString());
        assertEquals(View.GONE, root.findViewById(R.id.mine_await_use_num).getVisibility());

        root.findViewById(R.id.user_avatar_iv).performClick();
        Intent big = next(main);
        assertEquals(ShowBigImageActivity.class.getName(), big.getComponent().getClassName());
        // The extras' text doubles as the failure message, so a failed check shows what was sent.
        assertTrue(String.valueOf(big.getExtras()), String.valueOf(big.getExtras()).contains("head/10001.png"));
    }

    @Test
    public void storeApplicationOpensForAMember() throws Exception {
        assertEquals("file:///android_asset/www/index.html#/busApply",
                storeEntryPage(new String[]{"10002", "seedtoken10002", "13800000002"})); // userrole member
    }

    @Test
    public void myStoreOpensForAMerchant() throws Exception {
        // A real login gives user 10003 a current token; user 10002 is opened with a fixed token.
        String token = data(StandIn.post("user", "loginapi", "phone", "13800000003", "pwd", MD5)).get("token").getAsString();
        assertEquals("file:///android_asset/www/index.html#/busValidate/",
                storeEntryPage(new String[]{"10003", token, "13800000003"})); // userrole merchant
    }

    /** The page that the Me tab's store entry opens for user {uid, token, phone}. */
    private String storeEntryPage(String[] user) throws Exception {
        openMine(user);
        // Waits for the 16 nav entries, the store entry and its divider included; position 14 is
        // the store entry. The page it opens is read from the WebView inside PeoActivity.
        StandIn.idleUntil(() -> nav().getAdapter().getCount() == 16); // the entry and its divider follow logout
        nav().performItemClick(null, 14, 14);
        PeoActivity page = open(PeoActivity.class, next(main));
        return shadowOf(StandIn.findWebView(page.getWindow().getDecorView())).getLastLoadedUrl();
    }

    @Test
    public void followCommentCountDropsByOneWhenACommentIsDeleted() throws Exception {
        String[] user = newResident("郑十");
        // Two comments on different posts make the follow count 2 for this fresh user.
        StandIn.post("circle", "circlesendcommentapi", "uid", user[0], "token", user[1], "rid", "1", "content", "几点开始？");
        StandIn.post("circle", "circlesendcommentapi", "uid", user[0], "token", user[1], "rid", "2", "content", "算我一个");
        View root = openMine(user);
        TextView follow = (TextView) root.findViewById(R.id.user_follow_comment_num_tv);
        assertEquals("2", follow.getText().toString());

        root.findViewById(R.id.user_follow_comment_num_ly).performClick();
        Intent open = next(main);
        // Main is paused and stopped while the comments screen is in front, so that restart and
        // resume at 664 make the tab refresh its count.
        app.pause().stop();
        MyCommentsActivity comments = open(MyCommentsActivity.class, open);
        ListView list = (ListView) comments.findViewById(R.id.listView);
        StandIn.idleUntil(() -> rows(list) == 2);
        // The first data row sits after the header views, so its position is
        // getHeaderViewsCount(). The positive button of the alert confirms the delete.
        list.getOnItemLongClickListener().onItemLongClick(list, null, list.getHeaderViewsCount(), 0);
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleUntil(() -> rows(list) == 1);
        app.restart().resume();
        // The same TextView now reads 1, refreshed on resume.
        assertEquals("1", follow.getText().toString());
    }

    @Test
    public void editNicknameAndItsChecks() throws Exception {
        final String[] user = newResident("王五");
        openMine(user);
        mine.getView().findViewById(R.id.mine_edit_tv).performClick();
        EditInfoActivity info = open(EditInfoActivity.class, next(main));
        assertEquals("王五", text(info, R.id.edit_nick_name));

        info.findViewById(R.id.edit_nick_name_layout).performClick();
        Intent editIntent = next(info);
        final EditSettingActivity edit = open(EditSettingActivity.class, editIntent);
        EditText field = (EditText) edit.findViewById(R.id.update_other_text);
        View save = findByText(edit.getWindow().getDecorView(), "保存");

        // The save control is found by its text "保存". An empty nickname and a 9-character one are
        // rejected with field errors, since nicknames must be 1 to 8 characters.
        field.setText("");
        save.performClick();
        assertEquals("内容不能为空", String.valueOf(field.getError()));
        field.setText("一二三四五六七八九");
        save.performClick();
        assertEquals("昵称长度是1-8位哦", String.valueOf(field.getError()));

        field.setText("王小五");
        save.performClick();
        // A valid nickname is saved on the server and finishes the editor with RESULT_OK.
        StandIn.idleUntil(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(StandIn.get("/standin/table?name=user").contains("\"nickname\":\"王小五\""));

        // Passing the editor's result to EditInfoActivity updates both its field and the stored
        // user info.
        shadowOf(info).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertEquals("王小五", text(info, R.id.edit_nick_name));
        assertEquals("王小五", MyApplication.getInstance().getUserInfo().getNickname());
    }

    /** 我的 → 编辑 → 头像, small and large, from the gallery and the camera: crop, upload, minemodifyapi, the Me tab. */
    @Test
    public void avatarIsCroppedUploadedAndShownOnTheMeTab() throws Exception {
        final String[] user = newResident("孙七");
        openMine(user);
        // Two picture sizes times two sources make four rounds, each starting again from the Me
        // tab's edit entry.
        for (int[] size : new int[][]{{400, 300}, {2000, 1500}}) {
            for (int source : new int[]{R.id.from_images, R.id.from_camera}) {
                mine.getView().findViewById(R.id.mine_edit_tv).performClick();
                Intent edit = next(main);
                final EditInfoActivity info = open(EditInfoActivity.class, edit);
                info.findViewById(R.id.edit_head_photo_layout).performClick();
                info.getWindow().getDecorView().findViewById(source).performClick();
                Intent picker = next(info);
                File photo = source == R.id.from_camera // the camera writes where it is told, the gallery answers with a picture's uri
                        ? new File(((Uri) picker.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())
                        : new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a" + size[0] + ".jpg");
                // The folder may not exist yet, so it is created before the test writes a JPEG of
                // the given size there.
                photo.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(photo)) {
                    Bitmap.createBitmap(size[0], size[1], Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                // The camera case returns null data because the picture is already at
                // EXTRA_OUTPUT; the gallery case returns the file's URI.
                shadowOf(info).receiveResult(picker, Activity.RESULT_OK, source == R.id.from_camera ? null : new Intent().setData(Uri.fromFile(photo)));
                final Intent cropIntent = next(info);
                final CropImageActivity crop = open(CropImageActivity.class, cropIntent);
                Uri cropped = cropIntent.getExtras().getParcelable("arg_bitmap_uri"); // the crop gets the picture, and shows it
                assertTrue(new File(cropped.getPath()).length() > 0);
                // The crop screen's bitmap must still be usable, not recycled.
                assertFalse(((BitmapDrawable) ((ImageView) crop.findViewById(R.id.ImageView_image)).getDrawable()).getBitmap().isRecycled());
                crop.findViewById(R.id.confirm).performClick();
                StandIn.idleUntil(crop::isFinishing);
                // Returning the crop result to EditInfoActivity starts the upload, which must end
                // in the 上传成功 toast.
                assertEquals("上传成功", toastAfter(() -> shadowOf(info).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent())));
                // The uploaded key becomes the user's head photo: it is stored in the user table
                // and the file can be fetched under /guanyinshan/ by that key.
                final String key = MyApplication.getInstance().getUserInfo().getHeadphoto();
                assertTrue(StandIn.get("/standin/table?name=user").contains("\"headphoto\":\"" + key + "\""));
                assertTrue(StandIn.get("/guanyinshan/" + key).length() > 0);

                // Reporting the edit's return to main makes the Me tab load the new avatar, whose
                // loading URI contains "/" + key + "@". The round ends once that image is in the
                // memory cache.
                shadowOf(main).receiveResult(edit, Activity.RESULT_OK, null);
                final String shown = ImageLoader.getInstance().getLoadingUriForView((ImageView) mine.getView().findViewById(R.id.user_avatar_iv));
                assertTrue(shown, shown.contains("/" + key + "@"));
                StandIn.idleUntil(() -> ImageLoader.getInstance().getMemoryCache().get(shown) != null);
            }
        }
    }

    /** 我的 → 编辑 → 头像 → 拍照, while the system drops the edit screen until the camera answers. */
    @Test
    public void cameraPhotoIsCroppedWhenTheEditScreenWasRecreated() throws Exception {
        openMine(seedUser());
        mine.getView().findViewById(R.id.mine_edit_tv).performClick();
        // A controller is kept so the edit screen can be recreated after the camera is launched.
        ActivityController<EditInfoActivity> edit = Robolectric.buildActivity(EditInfoActivity.class, next(main)).setup();
        edit.get().findViewById(R.id.edit_head_photo_layout).performClick();
        edit.get().getWindow().getDecorView().findViewById(R.id.from_camera).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit.get()).getNextStartedActivityForResult();
        try (OutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // recreate() replaces the activity with a new instance. The camera result is delivered to
        // that instance with the original request code and must still lead to the crop screen.
        EditInfoActivity info = edit.recreate().get();
        shadowOf(info).callOnActivityResult(camera.requestCode, Activity.RESULT_OK, null);
        assertEquals(CropImageActivity.class.getName(), next(info).getComponent().getClassName());
    }

    /** 我的 → 编辑 → 头像 → 相册 → 确定, where the app's temp folder can't be made: the crop says so. */
    @Test
    public void cropThatCannotBeSavedSaysSo() throws Exception {
        openMine(seedUser());
        mine.getView().findViewById(R.id.mine_edit_tv).performClick();
        EditInfoActivity info = open(EditInfoActivity.class, next(main));
        info.findViewById(R.id.edit_head_photo_layout).performClick();
        info.getWindow().getDecorView().findViewById(R.id.from_images).performClick();
        Intent picker = next(info);
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a9.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(info).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        CropImageActivity crop = open(CropImageActivity.class, next(info));
        // Empties the temp folder one level deep, removes it, and puts a plain file with its name
        // in its place, so the folder cannot be created when the crop is confirmed.
        File tmp = new File(Environment.getExternalStorageDirectory(), AppConstants.TMP_DIR);
        File[] left = tmp.listFiles();
        for (File f : left == null ? new File[0] : left) {
            f.delete();
        }
        tmp.delete();
        assertTrue(tmp.createNewFile()); // a file where the folder should be
        assertEquals("未检测到sdcard，请先插入sdcard", toastAfter(() -> crop.findViewById(R.id.confirm).performClick()));
    }

    @Test
    public void changePhoneWithAnSmsCode() throws Exception {
        final String[] user = newResident("吴九");
        openMine(user);
        mine.getView().findViewById(R.id.mine_edit_tv).performClick();
        EditInfoActivity info = open(EditInfoActivity.class, next(main));
        info.findViewById(R.id.edit_phone_layout).performClick();
        final EditSettingActivity edit = open(EditSettingActivity.class, next(info));

        // The new number keeps the old one's last eight digits and changes the prefix to 137, e.g.
        // 13954999999 becomes 13754999999.
        final String phone = "137" + user[2].substring(3);
        ((EditText) edit.findViewById(R.id.update_phone_edit)).setText(phone);
        // The code is read back only after the SMS request count grows, so the code for this
        // request has been issued.
        final int sent = StandIn.count("smsvalidatorapi");
        edit.findViewById(R.id.update_action_request_sms_code).performClick();
        StandIn.idleUntil(() -> StandIn.count("smsvalidatorapi") > sent);
        ((EditText) edit.findViewById(R.id.update_sms_code_edit)).setText(StandIn.get("/standin/sms?phone=" + phone));
        edit.findViewById(R.id.update_action_sign_up).performClick();
        StandIn.idleUntil(edit::isFinishing);
        // On success the editor returns the new number under ARG_COMMON, and the server's user
        // table holds it.
        assertEquals(phone, shadowOf(edit).getResultIntent().getStringExtra(EditSettingActivity.ARG_COMMON));
        assertTrue(StandIn.get("/standin/table?name=user").contains("\"phone\":\"" + phone + "\""));
    }

    @Test
    public void idCardAndPhoneChecks() throws Exception {
        openMine(seedUser());
        // buildArguments with CODE_ID_CARD opens the editor for an ID card. "123456" must get a
        // field error and leave the screen open.
        Bundle card = EditSettingActivity.buildArguments("", EditSettingActivity.CODE_ID_CARD);
        EditSettingActivity edit = open(EditSettingActivity.class, new Intent(main, EditSettingActivity.class).putExtras(card));
        EditText field = (EditText) edit.findViewById(R.id.update_other_text);
        field.setText("123456");
        findByText(edit.getWindow().getDecorView(), "保存").performClick();
        assertNotNull(field.getError());
        assertFalse(edit.isFinishing());

        Bundle phone = EditSettingActivity.buildArguments("13800000001", EditSettingActivity.CODE_PHONE);
        edit = open(EditSettingActivity.class, new Intent(main, EditSettingActivity.class).putExtras(phone));
        EditText phoneEdit = (EditText) edit.findViewById(R.id.update_phone_edit);
        // A malformed number blocks submitting, and an empty one blocks requesting an SMS code.
        phoneEdit.setText("12345");
        edit.findViewById(R.id.update_action_sign_up).performClick();
        assertEquals("请输入正确的手机号码", String.valueOf(phoneEdit.getError()));
        phoneEdit.setText("");
        edit.findViewById(R.id.update_action_request_sms_code).performClick();
        assertEquals("请输入手机号", String.valueOf(phoneEdit.getError()));
    }

    @Test
    public void familyListsTheHouseAndRevokingAMemberNeedsAReason() throws Exception {
        // The fresh resident joins house 101, which the seed user's family screen lists as
        // 1号楼0101室.
        final String[] member = newResident("赵六");
        openMine(seedUser());
        nav().performItemClick(null, 2, 2);
        final MyFamilyActivity family = open(MyFamilyActivity.class, next(main));
        final ExpandableListView list = (ExpandableListView) family.findViewById(R.id.family_list);
        StandIn.idleUntil(() -> list.getExpandableListAdapter() != null);
        int g = 0;
        // Steps through the groups until the house name matches; if the house is missing, getGroup
        // fails past the end.
        while (!"1号楼0101室".equals(((MyFamilyEntity.HousesEntity) list.getExpandableListAdapter().getGroup(g)).getHousename())) {
            g++;
        }
        MyFamilyEntity.HousesEntity house = (MyFamilyEntity.HousesEntity) list.getExpandableListAdapter().getGroup(g);
        int at = -1;
        // Finds the new member among the house's users by uid; the last match wins and -1 fails
        // the assertion.
        for (int i = 0; i < house.getUsers().size(); i++) {
            if (member[0].equals(house.getUsers().get(i).getUserid())) {
                at = i;
            }
        }
        assertTrue(at >= 0);

        View row = list.getExpandableListAdapter().getChildView(g, at, false, null, list);
        // The row's view_paint control opens the revoke screen. Submitting without a reason is
        // refused with a toast; with a reason, the request is stored and the member loses the
        // house.
        row.findViewById(R.id.view_paint).performClick();
        final UndoActivity undo = open(UndoActivity.class, next(family));
        assertEquals("赵六", text(undo, R.id.undo_name));
        assertEquals("请输入撤销原因", toastAfter(() -> undo.findViewById(R.id.undo_action_sign_up).performClick()));

        ((EditText) undo.findViewById(R.id.undo_edit)).setText("已搬离");
        assertEquals("提交成功!", toastAfter(() -> undo.findViewById(R.id.undo_action_sign_up).performClick()));
        assertTrue(StandIn.get("/standin/table?name=houserevoke").contains("已搬离"));
        JsonObject after = data(StandIn.post("mine", "communityboundlistapi", "uid", member[0], "token", member[1]));
        assertEquals(0, after.getAsJsonArray("houses").size());

        // the revoked member signs in again and lands on the tabs
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_edit)).setText(member[2]);
        ((EditText) login.findViewById(R.id.password_edit)).setText("abc123");
        login.findViewById(R.id.action_sign_in).performClick();
        final MainActivity tabs = open(MainActivity.class, next(login));
        StandIn.idleUntil(() -> tabs.findViewById(R.id.main_tab_4).getVisibility() == View.VISIBLE);
        assertEquals(member[0], MyApplication.getInstance().getUserInfo().getUid());
    }

    @Test
    public void bindAnotherHouseByItsCode() throws Exception {
        final String[] user = newResident("周八");
        openMine(user);
        nav().performItemClick(null, 2, 2);
        MyFamilyActivity family = open(MyFamilyActivity.class, next(main));
        // The bind action is taken by position: the first child of the action bar's third child.
        ViewGroup bar = (ViewGroup) family.findViewById(R.id.xt_action_bar);
        ((ViewGroup) bar.getChildAt(2)).getChildAt(0).performClick();
        final BindCommunityActivity bind = open(BindCommunityActivity.class, next(family));

        final EditText code = (EditText) bind.findViewById(R.id.verification_code_edit);
        // An unknown house code gives the 记录不存在 toast; a valid one finishes with RESULT_OK and the
        // user then has two bound houses.
        code.setText("GYS0019999");
        assertEquals("记录不存在", toastAfter(() -> bind.findViewById(R.id.action_bind_community).performClick()));
        code.setText("GYS0010102");
        bind.findViewById(R.id.action_bind_community).performClick();
        StandIn.idleUntil(bind::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        JsonObject houses = data(StandIn.post("mine", "communityboundlistapi", "uid", user[0], "token", user[1]));
        assertEquals(2, houses.getAsJsonArray("houses").size());
    }

    @Test
    public void skinIsChosenAndSaved() throws Exception {
        openMine(seedUser());
        // A long click on nav entry 0 makes the change_skin_btn available in main's window.
        nav().getOnItemLongClickListener().onItemLongClick(nav(), null, 0, 0);
        main.getWindow().getDecorView().findViewById(R.id.change_skin_btn).performClick();
        Intent pick = next(main);
        assertEquals(SkinPreviewActivity.class.getName(), pick.getComponent().getClassName());

        SkinPreviewActivity skins = open(SkinPreviewActivity.class, pick);
        GridView grid = (GridView) skins.findViewById(R.id.skin_gridView);
        // The skin grid has 10 entries. Choosing position 2 returns 夏 and stores it as skin_name
        // in 10001_config.
        assertEquals(10, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        assertTrue(skins.isFinishing());
        assertEquals("夏", shadowOf(skins).getResultIntent().getStringExtra("result_skin_resource"));
        assertEquals("夏", RuntimeEnvironment.getApplication().getSharedPreferences("10001_config", 0).getString("skin_name", null));
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(skins).getResultIntent());
    }

    @Test
    public void pointsPrizesCardAndShare() throws Exception {
        openMine(seedUser());
        LotteryListActivity prizes = Robolectric.buildActivity(LotteryListActivity.class).setup().get();
        final ListView list = (ListView) prizes.findViewById(R.id.Lucky_list);
        // Prizes are checked on the first row; points on the 积分兑换 row, the last matching one being
        // kept.
        StandIn.idleUntil(() -> list.getAdapter() != null);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("端午抽奖", ((TextView) first.findViewById(R.id.title_txt)).getText().toString());

        nav().performItemClick(null, 3, 3);
        IntegralDetailActivity points = open(IntegralDetailActivity.class, next(main));
        final ListView pointList = (ListView) points.findViewById(R.id.integral_list);
        StandIn.idleUntil(() -> pointList.getAdapter() != null);
        // the seed's exchange; circle posts may have added newer awards
        View exchange = null;
        for (int i = 0; i < pointList.getAdapter().getCount(); i++) {
            View row = pointList.getAdapter().getView(i, null, pointList);
            TextView title = (TextView) row.findViewById(R.id.title_text);
            exchange = title != null && "积分兑换".equals(title.getText().toString()) ? row : exchange;
        }
        assertEquals("-30", ((TextView) exchange.findViewById(R.id.count_text)).getText().toString());

        // The card shows the user's number and loads the member-benefits page with community 1 and
        // user 10001.
        MyCardActivity card = Robolectric.buildActivity(MyCardActivity.class).setup().get();
        assertEquals("NO.GYS10001", text(card, R.id.id_card_number));
        String page = shadowOf((WebView) card.findViewById(R.id.content_web)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/html/memberinterest.html?communityid=1&userid=10001"));

        // Nav entry 7 shares through a chooser whose EXTRA_INTENT carries the share text.
        nav().performItemClick(null, 7, 7);
        Intent share = next(main);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("幸会观音山客户端", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsPushCacheUpdateFeedbackAbout() throws Exception {
        openMine(seedUser());
        mine.getView().findViewById(R.id.mine_settings_iv).performClick();
        final SettingsActivity settings = open(SettingsActivity.class, next(main));
        assertEquals(" V1.0", text(settings, R.id.version_code));

        CheckBox push = (CheckBox) settings.findViewById(R.id.push_setting_checkbox);
        // The push box starts checked. Clicking it sends settingpushapi, sets ispush "N" on the
        // server and stores receive_message false for user 10001.
        assertTrue(push.isChecked());
        final int pushes = StandIn.count("settingpushapi");
        push.performClick();
        StandIn.idleUntil(() -> StandIn.count("settingpushapi") > pushes);
        assertTrue(StandIn.get("/standin/table?name=user").contains("\"ispush\":\"N\""));
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("10001_config", 0).getBoolean("receive_message", true));

        settings.findViewById(R.id.clear_cache_btn).performClick();
        // Clearing the cache needs the dialog's confirm; afterwards the size reads "0 MB".
        assertEquals("清除成功！", toastAfter(MineTest::clickConfirm));
        assertEquals("0 MB", text(settings, R.id.cache_size_tv));

        assertEquals("当前已是最新版本", toastAfter(() -> settings.findViewById(R.id.check_version_btn).performClick()));

        settings.findViewById(R.id.feedback_btn).performClick();
        FeedbackActivity feedback = open(FeedbackActivity.class, next(settings));
        String page = shadowOf((WebView) feedback.findViewById(R.id.content_web)).getLastLoadedUrl();
        assertTrue(page, page.endsWith("/html/question.html"));
        feedback.findViewById(R.id.feedback_chat_btn).performClick();
        Intent chatIntent = next(feedback);
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        ChatActivity chat = open(ChatActivity.class, chatIntent);
        // The chat screen logs the current user in. The test then logs in as account 10000,
        // creating it unless that fails with EaseMobException, reads the last message in its
        // conversation with that user, and logs the user back in before asserting.
        EMChatManager chats = EMChatManager.getInstance();
        StandIn.idleUntil(() -> chats.getCurrentUser() != null);
        String me = chats.getCurrentUser();
        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("推送收不到");
        chat.findViewById(R.id.btn_send).performClick();
        // the customer-service account's side
        try {
            chats.createAccountOnServer("10000", HashUtil.md5("10000"));
        } catch (EaseMobException ignored) {
            // already there
        }
        chats.login("10000", HashUtil.md5("10000"), null);
        EMMessage got = chats.getConversation(me).getLastMessage();
        chats.login(me, HashUtil.md5(me), null);
        assertEquals("推送收不到", ((TextMessageBody) got.getBody()).getMessage());

        settings.findViewById(R.id.about_btn).performClick();
        AboutActivity about = open(AboutActivity.class, next(settings));
        assertEquals(" v1.0", text(about, R.id.version_code));
        about.findViewById(R.id.service_agreement_tv).performClick();
        assertEquals(WebViewActivity.class.getName(), next(about).getComponent().getClassName());
    }

    @Test
    public void logoutFromTheMeTabOpensLogin() throws Exception {
        openMine(seedUser());
        // Nav entry 13 is logout and needs the dialog's confirm. It opens LoginActivity and turns
        // auto_login off, so a fresh MainActivity goes straight to login.
        StandIn.settle(); // the tab's replies arrive before the logout, as they do for a user
        nav().performItemClick(null, 13, 13);
        clickConfirm();
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("10001_config", 0).getBoolean("auto_login", true));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
