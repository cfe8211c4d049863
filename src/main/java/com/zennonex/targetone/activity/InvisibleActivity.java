/*
 * Requests the notification permission on Android 13 and later and records consent in the
 * "app_prefs" file when it is granted or when no runtime request is needed. Every path ends with
 * finish: at once when nothing has to be asked, or from the result callback once the system dialog
 * closes.
 */
package com.zennonex.targetone.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class InvisibleActivity extends Activity {

    /**
     * Matched in onRequestPermissionsResult so only this request's result updates the consent
     * flag.
     */
    private static final int REQUEST_POST_NOTIFICATIONS = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, REQUEST_POST_NOTIFICATIONS);
            } else {
                onPermissionGranted();
                finish(); // Close the activity immediately after granting permission
            }
        } else {
            onPermissionGranted();
            finish(); // Close the activity immediately for versions below Android 13
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_POST_NOTIFICATIONS) {
            // An empty result array, which occurs when the request is interrupted, is treated as a
            // denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onPermissionGranted();
            } else {
                onPermissionDenied();
            }
        }
        finish(); // Close the activity after the system dialog is dismissed
    }

    /**
     * Only ever writes true; nothing here clears the flag, so a later denial leaves an earlier
     * true in place. apply writes in the background.
     */
    private void onPermissionGranted() {
        SharedPreferences sharedPreferences =getSharedPreferences("app_prefs", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("user_consent_given", true);
        editor.apply();
    }

    private void onPermissionDenied() {
        // Do nothing if permission is denied
    }
}
