package com.dallarix.guanyinshan.property;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonParser;
import com.dallarix.guanyinshan.property.activities.MainActivity;
import com.dallarix.guanyinshan.property.activities.login.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The program's start, with and without a stored session. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        StandIn.start();
    }

    @Test
    public void withoutSessionTheLoginScreenOpens() {
        // create alone is enough, so the login screen is started from onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void storedSessionSignsInAgainAndStays() throws Exception {
        String reply = StandIn.post("user", "loginapi", "phone", "13800000001", "pwd", "E99A18C428CB38D5F260853678922E03");
        // The data field holds JSON as a string, so it is parsed a second time to reach the token.
        String data = JsonParser.parseString(reply).getAsJsonObject().get("data").getAsString();
        String token = JsonParser.parseString(data).getAsJsonObject().get("token").getAsString();
        Context context = RuntimeEnvironment.getApplication();
        // commit writes at once, so the preferences are in place before MainActivity reads them.
        context.getSharedPreferences("saveInfo", 0).edit().putString("g_last_login_uid", "10001").commit();
        context.getSharedPreferences("10001_config", 0).edit().putBoolean("auto_login", true).commit();
        context.getSharedPreferences("10001_saveInfo", 0).edit().putString("uid", "10001")
                .putString("access_token", token).putString("phone", "13800000001").commit();
        final int before = StandIn.count("loginautoapi");

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create().start().resume();
        StandIn.idleUntil(() -> MyApplication.getInstance().getUserInfo() != null);

        // Exactly one auto-login call, and MainActivity stays open instead of handing over to the
        // login screen.
        assertEquals(before + 1, StandIn.count("loginautoapi"));
        assertFalse(controller.get().isFinishing());
    }
}
