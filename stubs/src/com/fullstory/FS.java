package com.fullstory;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.URLConnection;

/**
 * Stand-in for the FullStory analytics SDK, which no registry serves: logs go to android.util.Log,
 * the WebView client is really set, and the capture calls (init, trackWebView) do nothing.
 */
public final class FS {
    private FS() {
    }

    public static void init(Context application, Context base) {
    }

    public static void log_v(String tag, String message) {
        Log.v(tag, String.valueOf(message));
    }

    public static void log_d(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void log_i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void log_w(String tag, String message, Throwable throwable) {
        Log.w(tag, String.valueOf(message), throwable);
    }

    public static void log_e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void trackWebView(WebView webView) {
    }

    public static void setWebViewClient(WebView webView, WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public static URLConnection urlconnection_wrapInstance(URLConnection connection) {
        return connection;
    }
}
