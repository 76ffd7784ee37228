/*
 * Intercepts page navigations to the jsbridge scheme and turns each into a call on a JsHandler
 * chosen by the URL host, falling back to the default handler. registerHandler fills the handler
 * map and replaces any earlier handler of the same name. All other URLs get the standard
 * WebViewClient behaviour.
 */
package com.dallarix.guanyinshan.property.base;

import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页与 App 的桥：网页打开 "jsbridge://<处理名>?<数据>" 时，把数据交给登记在该名下的 JsHandler
 * （没有登记的名字交给默认处理器）。
 */
public class JsBridgeWebViewClient extends WebViewClient {
    private static final String TAG = JsBridgeWebViewClient.class.getSimpleName();
    public static final String SCHEME = "jsbridge";

    private final JsHandler defaultHandler;
    private final Map<String, JsHandler> handlers = new HashMap<>();
    private boolean logging;

    public JsBridgeWebViewClient(WebView webView, JsHandler defaultHandler) {
        this.defaultHandler = defaultHandler;
    }

    public void enableLogging() {
        logging = true;
    }

    public void registerHandler(String name, JsHandler handler) {
        handlers.put(name, handler);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith(SCHEME + "://")) {
            Uri uri = Uri.parse(url);
            String name = uri.getHost();
            String data = uri.getEncodedQuery() == null ? null : Uri.decode(uri.getEncodedQuery());
            if (logging) {
                Log.d(TAG, name + ": " + data);
            }
            // containsKey is used, so a name registered with a null handler skips the fallback and
            // its message is dropped.
            JsHandler handler = handlers.containsKey(name) ? handlers.get(name) : defaultHandler;
            if (handler != null) {
                handler.handle(data, new JsMessage(name, data));
            }
            // Returning true keeps the WebView from loading the bridge URL, even when no handler
            // took the message.
            return true;
        }
        return super.shouldOverrideUrlLoading(view, url);
    }

    /**
     * 处理网页发来的一条消息
     */
    public interface JsHandler {
        /**
         * data and jsMessage.data carry the same decoded string.
         */
        void handle(Object data, JsMessage jsMessage);
    }

    /**
     * 网页发来的消息：处理名与数据
     */
    public static class JsMessage {
        public final String handlerName;
        public final String data;

        public JsMessage(String handlerName, String data) {
            this.handlerName = handlerName;
            this.data = data;
        }
    }
}
