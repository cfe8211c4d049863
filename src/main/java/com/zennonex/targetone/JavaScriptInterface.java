/*
 * Exposes one method to JavaScript in a WebView; when called, it logs and finishes the held
 * activity.
 */
package com.zennonex.targetone;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.fullstory.FS;

public class JavaScriptInterface {
    Activity activity;
    public JavaScriptInterface(Activity activity) {
        this.activity = activity;
    }
    @JavascriptInterface
    public void callFromJS() {
        FS.log_v("callFromJS","callFromJS jordan");

        activity.finish();
    }
}
