/*
 * Volley runs parseNetworkResponse on a worker thread. It decodes the body as UTF-8, lets
 * BaseResponseWrapper unwrap it and parse it into the caller's type, broadcasts any positive
 * award, and returns success with cache headers. Any failure becomes Response.error, which Volley
 * hands to the error listener. A success goes to deliverResponse on the main thread, which calls
 * the listener.
 */
package com.dallarix.guanyinshan.property.network;

import android.content.Intent;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dallarix.guanyinshan.property.MyApplication;
import com.dallarix.guanyinshan.property.receiver.ShowCreditReceiver;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

/**
 * Volley request whose reply is the server's envelope (BaseResponseWrapper): "000" gives the
 * parsed data, an app error code gives ApiException. Points the server awards (a positive point)
 * go on to ShowCreditReceiver.
 */
public class GSonRequest<T> extends Request<T> {

    /** 请求回调 */
    public interface Callback<T> extends Response.Listener<T>, Response.ErrorListener {
    }

    /**
     * Target type for parsing; never null, because it falls back to Object when the caller passes
     * none.
     */
    private final Type type;
    private final Response.Listener<T> listener;

    /**
     * In this single-object form, one Callback serves as both the success listener and the error
     * listener.
     */
    public GSonRequest(int method, String url, Type type, Callback<T> callback) {
        this(method, url, type, callback, callback);
    }

    public GSonRequest(int method, String url, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.type = type == null ? Object.class : type;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, "UTF-8");
            BaseResponseWrapper wrapper = new BaseResponseWrapper();
            T result = wrapper.parse(json, type);
            // Only digits with no leading zero count. For example, "5" or "20" sends a broadcast,
            // while "0", "05", "-3" or "" do not.
            if (wrapper.getPoint() != null && wrapper.getPoint().matches("[1-9][0-9]*")) {
                MyApplication app = MyApplication.getInstance();
                // The explicit intent names ShowCreditReceiver as its component, and the point
                // travels as the string extra credit_point.
                app.sendBroadcast(new Intent(ShowCreditReceiver.ACTION_SHOW_CREDIT, null, app, ShowCreditReceiver.class)
                        .putExtra("credit_point", wrapper.getPoint()));
            }
            // Cache headers come from the HTTP response, so Volley's cache policy applies to the
            // parsed result.
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (VolleyError e) {
            // A VolleyError raised by the wrapper is passed through as it is, so the error
            // listener sees it rather than a ParseError.
            return Response.error(e);
        } catch (UnsupportedEncodingException | RuntimeException e) {
            // Any other runtime failure, such as malformed JSON from Gson, is wrapped in
            // ParseError, so no exception escapes parsing.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // The listener can be null when the five-argument constructor is given none; the parsed
        // response is then dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }
}
