/*
 * Receives Firebase Cloud Messaging callbacks. For a message with a data payload, it stores the
 * arrival time in milliseconds as a Double in a new MyFirebaseTokenUtils and hands the data map to
 * handleDataMessage; any exception is logged and reported through EventException. New registration
 * tokens go to onTokenRefresh on a separate MyFirebaseTokenUtils.
 */
package com.zennonex.targetone.service;

import com.fullstory.FS;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.zennonex.targetone.events.EventException;
import com.zennonex.targetone.util.MyFirebaseTokenUtils;
import com.zennonex.targetone.util.NotificationUtils;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();
    private Double triger_time;

    private NotificationUtils notificationUtils;

    @Override

    public void onMessageReceived(RemoteMessage remoteMessage) {

        FS.log_e(TAG, "From: " + remoteMessage.getFrom());

        // Taken before any processing so triggerTime reflects when the message arrived, not when
        // handling finished.
        triger_time= Double.valueOf(System.currentTimeMillis());

        if (remoteMessage == null)
        {
            FS.log_e(TAG, "ERROR: remoteMessage is null");
            return;
        }

        MyFirebaseTokenUtils myFirebaseTokenUtils = new MyFirebaseTokenUtils(getApplicationContext());
        myFirebaseTokenUtils.triggerTime = triger_time;

        // Messages without data, such as notification-only ones, are not processed here.
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0)
        {
            try
            {
                myFirebaseTokenUtils.handleDataMessage(remoteMessage.getData());
            }
            catch (Exception e)
            {
                FS.log_e(TAG, "Exception: " + e);
                new EventException().eventException(getApplicationContext(),null,e.getMessage()+"","MyFirebaseMessagingService:onMessageReceived()");

            }
        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        FS.log_v("NEW_TOKEN", token);
        FS.log_d("eventDeviceRegistration", "eventDeviceRegistration from My Firebase Services.");
        MyFirebaseTokenUtils myFirebaseTokenUtils = new MyFirebaseTokenUtils(getApplicationContext());
        myFirebaseTokenUtils.onTokenRefresh(token);
    }
}
