/*
 * An IntentService that, for each queued request on its worker thread, reads the stored device
 * token through CustomerProfile. When one exists, it asks Firebase Messaging to delete the app's
 * current registration token.
 */
package com.zennonex.targetone.service;

import android.app.IntentService;
import android.content.Intent;

import com.fullstory.FS;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zennonex.targetone.CustomerProfile;

public class DeleteTokenService extends IntentService {

    public static final String TAG = DeleteTokenService.class.getSimpleName();
    CustomerProfile customerProfile;

    public DeleteTokenService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        customerProfile = new CustomerProfile();
        try {

            String token = customerProfile.getDeviceToken(DeleteTokenService.this);
            FS.log_d(TAG, "Token before deletion: " + token);

            if (token != null) {
                // deleteToken returns a Task that is not waited on, so the deletion completes
                // asynchronously after this method moves on.
                FirebaseMessaging.getInstance().deleteToken();
            }
            FS.log_d(TAG, "Getting new token");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
