package com.dallarix.guanyinshan.property;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.RequestQueue;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

/** Test helper: the stand-in server, read over HTTP, and waiting for the app's replies. */
public final class StandIn {

    public static final String BASE = "http://127.0.0.1:18765";

    /**
     * Request queue of the previous test's app, stopped by the next start.
     */
    private static RequestQueue lastQueue;

    private StandIn() {
    }

    /**
     * Starts the stand-in server once, stops the last test's request queue, grants the permissions the app asks for at start, and drops the app's singletons that keep a Context: each
     * Robolectric test has a new Application, while static fields live on.
     */
    public static void start() {
        StandInServer.ensureStarted();
        if (lastQueue != null) {
            lastQueue.cancelAll(request -> true); // the last test's requests must not answer into this one
            lastQueue.stop();
        }
        // Kept so that the next start can stop it.
        lastQueue = MyApplication.getInstance().getRequestQueue();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        try {
            // Each named static field is set to null so it is built again with this test's
            // Context; a renamed class or field fails here with IllegalStateException.
            for (String[] singleton : new String[][]{{"common.AppPreferences", "instance"}, {"common.UserPreferences", "instance"},
                    {"database.DatabaseHelper", "instance"}, {"network.OSSFileHelper", "mInstance"}}) {
                Field field = Class.forName("com.dallarix.guanyinshan.property." + singleton[0]).getDeclaredField(singleton[1]);
                field.setAccessible(true);
                field.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (Volley answers on it), at most 10 s. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        // 10 s deadline; with 20 ms sleeps the condition is tried at most about 500 times.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idle first, then test, so replies queued since the last round are delivered before
            // the condition is checked; an exception from the condition ends the wait at once.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            // The pause gives Volley's network threads time to post their replies.
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    /** Runs the main looper for a while, so replies still on their way arrive first. */
    public static void settle() throws Exception {
        // 25 rounds of 20 ms, about half a second, with no condition to end early.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The first WebView in a view tree (the Cordova screens make theirs in code). */
    public static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        // Depth first, in child order; null when no view in the tree is a WebView.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String get(String path) throws Exception {
        // path is appended to BASE as it is, so it must start with a slash and carry its own
        // query.
        return read((HttpURLConnection) new URL(BASE + path).openConnection());
    }

    /** POSTs a form to the app API, as the app does; pairs are name, value, name, value… */
    public static String post(String module, String method, String... pairs) throws Exception {
        // The method goes both in the METHOD query parameter and as the first form field.
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/app/" + module + "?METHOD=" + method).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder form = new StringBuilder("method=" + method);
        for (int i = 0; i < pairs.length; i += 2) {
            // Only values are URL-encoded and names go in as written; an odd number of strings
            // throws ArrayIndexOutOfBoundsException at the last name.
            form.append('&').append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        return read(c);
    }

    /** How many times the stand-in has received this method. */
    public static int count(String method) throws Exception {
        int n = 0;
        // Fetches the whole call log, a JSON array of objects with a method field, on every call.
        for (JsonElement call : JsonParser.parseString(get("/standin/calls")).getAsJsonArray()) {
            if (method.equals(call.getAsJsonObject().get("method").getAsString())) n++;
        }
        return n;
    }

    private static String read(HttpURLConnection c) throws Exception {
        // A status of 400 or more reads the error stream, so error bodies come back as text
        // instead of an exception.
        try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // getErrorStream can give null, and then the result is an empty string.
            if (in != null) in.transferTo(out);
            return out.toString("UTF-8");
        }
    }
}
