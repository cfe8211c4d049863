/*
 * Starts InvisibleActivity so that a notification permission request can be made from a context
 * that is not an Activity.
 */
package com.zennonex.targetone.util;

import android.content.Context;
import android.content.Intent;

import com.zennonex.targetone.activity.InvisibleActivity;

public class NotificationPermissionHelper {
    private final Context context;

    public NotificationPermissionHelper(Context context) {
        this.context = context;
    }

    public void requestPermission() {
        // Launch the invisible activity to request permission
        Intent intent = new Intent(context, InvisibleActivity.class);
        // NEW_TASK is required because the held context may be an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
