package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import com.easemob.chat.EMChatManager;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.common.CropImageActivity;
import com.dallarix.guanyinshan.property.activities.common.WebViewActivity;
import com.dallarix.guanyinshan.property.activities.login.CompleteInfoActivity;
import com.dallarix.guanyinshan.property.activities.login.LoginActivity;
import com.dallarix.guanyinshan.property.activities.login.PwdFindFinishActivity;
import com.dallarix.guanyinshan.property.activities.login.PwdFindValidateActivity;
import com.dallarix.guanyinshan.property.activities.login.RegisterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import cn.jpush.android.api.JPushInterface;

/** Sign in (and the chat and push identity it sets), register, read the agreement, reset the password. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static final String OLD_MD5 = "E99A18C428CB38D5F260853678922E03";

    @Before
    public void setUp() {
        // Runs before every test, so each one gets fresh app singletons and no replies left over
        // from the previous test's request queue.
        StandIn.start();
    }

    /**
     * A view of another type under this id fails with a ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static CharSequence error(Activity activity, int id) {
        // Null when the screen set no error on the field.
        return ((EditText) activity.findViewById(id)).getError();
    }

    private static Intent waitForStart(final Activity activity) throws Exception {
        // One-slot array, because the lambda may only capture effectively final locals yet must
        // hand the intent out.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each wait takes the next
        // started screen, and a later wait sees only screens started after it.
        StandIn.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void logInSavesTheSessionAndOpensMain() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, "13800000001");
        type(login, R.id.password_edit, "abc123");
        login.findViewById(R.id.action_sign_in).performClick();

        // The session checks come after MainActivity has started, so by then the app has stored
        // the token and the preferences named after uid 10001.
        assertEquals(MainActivity.class.getName(), waitForStart(login).getComponent().getClassName());
        assertEquals("10001", MyApplication.getInstance().getUserToken().getUid());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("10001_config", 0).getBoolean("auto_login", false));
        assertEquals("10001", RuntimeEnvironment.getApplication().getSharedPreferences("saveInfo", 0).getString("g_last_login_uid", ""));
        // The chat login is awaited last and on its own, because the test does not count on it
        // having finished when MainActivity started.
        StandIn.idleUntil(() -> "10001".equals(EMChatManager.getInstance().getCurrentUser()));
    }

    @Test
    public void logInChecksItsFieldsAndShowsTheServersRefusal() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With both fields empty the form is refused on the device: the password field gets the
        // invalid-password error and the phone field the prompt text.
        login.findViewById(R.id.action_sign_in).performClick();
        assertEquals(login.getString(R.string.error_invalid_password), error(login, R.id.password_edit));
        assertEquals(login.getString(R.string.prompt_username), error(login, R.id.phone_edit));

        // A 7-digit phone and a 3-character password are both refused, the phone now with the
        // invalid-username error.
        type(login, R.id.phone_edit, "1380000");
        type(login, R.id.password_edit, "ab1");
        login.findViewById(R.id.action_sign_in).performClick();
        assertEquals(login.getString(R.string.error_invalid_password), error(login, R.id.password_edit));
        assertEquals(login.getString(R.string.error_invalid_username), error(login, R.id.phone_edit));

        type(login, R.id.phone_edit, "13800000001");
        type(login, R.id.password_edit, "wrong99");
        login.findViewById(R.id.action_sign_in).performClick();
        StandIn.idleUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerWithTheSmsCodeSignsInAndSetsThePushAlias() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.phone_edit, "13900000021");
        register.findViewById(R.id.action_request_sms_code).performClick();
        StandIn.idleUntil(() -> !StandIn.get("/standin/sms?phone=13900000021").isEmpty());
        String code = StandIn.get("/standin/sms?phone=13900000021");

        // A 2-digit code fails the format check before any sign-up request.
        type(register, R.id.sms_code_edit, "12");
        type(register, R.id.password_edit, "abc456");
        register.findViewById(R.id.action_sign_up).performClick();
        assertEquals(register.getString(R.string.error_invalid_sms_code), error(register, R.id.sms_code_edit));

        type(register, R.id.sms_code_edit, code);
        register.findViewById(R.id.action_sign_up).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(register).getComponent().getClassName());
        assertEquals("13900000021", JPushInterface.getAlias(register));
        assertEquals("13900000021", MyApplication.getInstance().getUserToken().getPhone());
    }

    @Test
    public void theAgreementOpensInTheWebView() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.protocol_text).performClick();
        // The click starts the web view at once, so no wait is needed.
        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("webview.url").endsWith("/html/agreement/live.html"));
    }

    @Test
    public void resetPasswordThenOnlyTheNewOneWorks() throws Exception {
        String phone = "13900000031";
        StandIn.post("user", "smsvalidatorapi", "phone", phone, "type", "register");
        StandIn.post("user", "registerfinishapi", "phone", phone, "pwd", OLD_MD5, "vcode", StandIn.get("/standin/sms?phone=" + phone));
        PwdFindValidateActivity validate = Robolectric.buildActivity(PwdFindValidateActivity.class).setup().get();
        type(validate, R.id.phone_edit, phone);
        // The phone still has its registration code stored, so waiting for a non-empty
        // /standin/sms would pass at once; counting smsvalidatorapi calls makes sure a new code
        // was sent before it is read.
        final int codesBefore = StandIn.count("smsvalidatorapi");
        validate.findViewById(R.id.action_request_sms_code).performClick();
        StandIn.idleUntil(() -> StandIn.count("smsvalidatorapi") > codesBefore);
        type(validate, R.id.sms_code_edit, StandIn.get("/standin/sms?phone=" + phone));
        validate.findViewById(R.id.action_sign_up).performClick();
        Intent next = waitForStart(validate);
        assertEquals(PwdFindFinishActivity.class.getName(), next.getComponent().getClassName());

        // Built from the intent the validation screen started, so it gets whatever extras that
        // screen put in.
        PwdFindFinishActivity finish = Robolectric.buildActivity(PwdFindFinishActivity.class, next).setup().get();
        type(finish, R.id.password_edit, "newpw789");
        // The repeat lacks the last character, so the screen must refuse the pair with its
        // passwords-do-not-match error.
        type(finish, R.id.re_password_edit, "newpw78");
        finish.findViewById(R.id.action_sign_up).performClick();
        assertEquals("两次密码输入不一致", error(finish, R.id.re_password_edit).toString());
        type(finish, R.id.re_password_edit, "newpw789");
        finish.findViewById(R.id.action_sign_up).performClick();
        assertEquals(LoginActivity.class.getName(), waitForStart(finish).getComponent().getClassName());
        assertEquals("密码更改成功，请登录", ShadowToast.getTextOfLatestToast());

        String md5New = com.dallarix.guanyinshan.property.common2.HashUtil.md5("newpw789").toUpperCase();
        assertTrue(StandIn.post("user", "loginapi", "phone", phone, "pwd", md5New).contains("\"code\":\"000\""));
        assertTrue(StandIn.post("user", "loginapi", "phone", phone, "pwd", OLD_MD5).contains("\"code\":\"1002\""));
    }

    @Test
    public void completeProfileWithAHouseCodeMakesAResident() throws Exception {
        String phone = "13900000041";
        StandIn.post("user", "smsvalidatorapi", "phone", phone, "type", "register");
        StandIn.post("user", "registerfinishapi", "phone", phone, "pwd", OLD_MD5, "vcode", StandIn.get("/standin/sms?phone=" + phone));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, phone);
        type(login, R.id.password_edit, "abc123");
        login.findViewById(R.id.action_sign_in).performClick();
        // Only waits for some screen to start after the sign-in; the next check reads the user
        // info loaded by then.
        waitForStart(login);
        assertEquals("0", MyApplication.getInstance().getUserInfo().getIshouseowner());

        final CompleteInfoActivity complete = Robolectric.buildActivity(CompleteInfoActivity.class).setup().get();
        complete.findViewById(R.id.action_request).performClick();
        assertEquals("请输入昵称", error(complete, R.id.nickname_edit).toString());
        type(complete, R.id.nickname_edit, "李");
        complete.findViewById(R.id.action_request).performClick();
        // One character is too short; the message asks for 2 to 8 characters.
        assertEquals("亲、昵称只能位2-8之间哦", error(complete, R.id.nickname_edit).toString());
        type(complete, R.id.nickname_edit, "李小明");
        // This 8-character house code fails the format check; the 10-character one submitted later
        // passes.
        type(complete, R.id.verification_code_edit, "GYS00101");
        complete.findViewById(R.id.action_request).performClick();
        assertEquals("房产验证码格式不正确", error(complete, R.id.verification_code_edit).toString());

        complete.findViewById(R.id.ly_photo).performClick(); // the avatar, picked in the gallery and cropped
        // The picker's button is looked up from the window's decor view, not from the content
        // view.
        complete.getWindow().getDecorView().findViewById(R.id.from_images).performClick();
        Intent pick = waitForStart(complete);
        // A real 400 by 300 JPEG is written, so the app has a file to read when the gallery result
        // comes back.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "a6.jpg");
        photo.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(complete).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Intent cropIntent = waitForStart(complete);
        // The crop screen receives in arg_bitmap_uri a Uri of a non-empty file.
        assertTrue(new File(((Uri) cropIntent.getExtras().getParcelable("arg_bitmap_uri")).getPath()).length() > 0);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).setup().get();
        crop.findViewById(R.id.confirm).performClick();
        StandIn.idleUntil(crop::isFinishing);
        // The crop screen's result is handed back to the profile screen by hand.
        shadowOf(complete).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());

        type(complete, R.id.verification_code_edit, "GYS0010102");
        complete.findViewById(R.id.action_request).performClick();
        StandIn.idleUntil(complete::isFinishing);
        String key = MyApplication.getInstance().getUserInfo().getHeadphoto();
        assertTrue(key, StandIn.get("/standin/table?name=user").contains("\"headphoto\":\"" + key + "\""));
        assertTrue(StandIn.get("/guanyinshan/" + key).length() > 0);
        assertEquals("1", MyApplication.getInstance().getUserInfo().getIshouseowner());
        assertEquals("Y", MyApplication.getInstance().getCommunityToken().getHouseNumber());
        assertTrue(StandIn.get("/standin/table?name=user").contains("李小明"));
    }

    @Test
    public void cameraPhotoIsCroppedWhenTheScreenWasRecreatedMeanwhile() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.phone_edit, "13800000000");
        type(login, R.id.password_edit, "abc123");
        login.findViewById(R.id.action_sign_in).performClick();
        waitForStart(login);

        ActivityController<CompleteInfoActivity> complete = Robolectric.buildActivity(CompleteInfoActivity.class).setup();
        complete.get().findViewById(R.id.ly_photo).performClick();
        complete.get().getWindow().getDecorView().findViewById(R.id.from_camera).performClick();
        // peek leaves the intent queued, so the request code is read first and waitForStart then
        // takes the camera intent off, leaving the crop screen as the next start.
        int camera = shadowOf(complete.get()).peekNextStartedActivityForResult().requestCode;
        waitForStart(complete.get());
        // recreate destroys this instance and builds a new one from its saved state, so anything
        // the first instance held only in fields is lost.
        complete.recreate(); // the system let the screen go while the camera was open
        // The result goes to the new instance with null data, so the app must find the photo from
        // what it kept across the recreate, not from the result intent.
        shadowOf(complete.get()).callOnActivityResult(camera, Activity.RESULT_OK, null);
        assertEquals(CropImageActivity.class.getName(), waitForStart(complete.get()).getComponent().getClassName());
    }
}
