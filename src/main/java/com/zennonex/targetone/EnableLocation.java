/*
 * Reads and writes the location opt-in as the boolean preference "isLocation", which defaults to
 * false; the getter reads only preferences, never the field.
 */
package com.zennonex.targetone;

import android.content.Context;
import android.content.SharedPreferences;

import com.zennonex.targetone.util.TargetOneSDKContext;

public class EnableLocation {

    Boolean isLocation;
    public Boolean getIsLocation(Context context){
        SharedPreferences pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        return pref.getBoolean("isLocation", false);
    }
    public void setIsLocation(Context context, Boolean isLocation) {
        this.isLocation = isLocation;
        SharedPreferences pref = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("isLocation",isLocation);
        // commit writes synchronously, so the value is saved once the method returns; a null
        // Boolean fails on unboxing above.
        editor.commit();

    }
}
