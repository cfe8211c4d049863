/*
 * Reads and writes the notification opt-in as the boolean preference "enablenotification", which
 * defaults to false; the getter ignores the isNotification field.
 */
package com.zennonex.targetone;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennonex.targetone.util.TargetOneSDKContext;

public class EnableNotification {
    Boolean isNotification;
    public Boolean getNotification(Context context)
    {
        SharedPreferences pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        return pref.getBoolean("enablenotification", false);
    }

    public void setNotification(Context context, Boolean isNotification) {
        this.isNotification = isNotification;
        SharedPreferences pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("enablenotification", isNotification);
        // commit writes synchronously; passing a null Boolean throws when it is unboxed for
        // putBoolean.
        editor.commit();
    }
}
