/*
 * Hooks into every activity's lifecycle to set up notifications and to report when the app moves
 * between foreground and background. On each activity creation it makes sure the notification
 * channel exists and asks for the notification permission. It also keeps a count of started
 * activities: when the count rises from 0 to 1 after a real trip to the background, it sends
 * "eventAppActive", and when the count falls to 0 it sends "eventAppExit". Both events carry a
 * "lastLaunchTime" timestamp. The three instance fields carry state between the start and stop
 * callbacks, so one listener instance must see every activity.
 */
package com.zennonex.targetone;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.fullstory.FS;
import com.zennonex.targetone.Interface.APIResponseInterface;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {


    /**
     * Number of activities that are started but not yet stopped; it is 0 when every activity is
     * stopped and 1 when the first one starts.
     */
    private int activityReferences = 0;
    /**
     * Written in onActivityStopped and read on the next start, so that a stop and restart caused
     * by a configuration change (for example a rotation) is not counted as a background or
     * foreground move.
     */
    private boolean isActivityChangingConfigurations = false;
    /**
     * Set only when the count drops to zero, so the very first start after launch sends no
     * "eventAppActive"; only a return from the background does.
     */
    private boolean isAppWentToBg = false;
    private final SharedPreferences pref = null;
    /**
     * Request code passed with the permission request; the result comes back to the activity's
     * onRequestPermissionsResult under this code.
     */
    private static final int REQUEST_POST_NOTIFICATIONS = 200;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState){
        // Runs for every created activity, so the channel setup and the permission check repeat
        // for each one.
        createNotificationChennal(activity);
        requestNotificationPermission(activity);
    }

    /**
     * Uses the value stored under "__NOTIFICATION_CHANNEL" as both the channel id and its visible
     * name.
     */
    static void createNotificationChennal(Context context){
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        String channelId = TargetOneMobileSDK.getDataFromPref(context.getApplicationContext(),"__NOTIFICATION_CHANNEL");

        // Notification channels exist only from API 26, so on older versions nothing is created.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableVibration(true);
            // In milliseconds: the first value is the delay before vibrating, and the rest
            // alternate between on and off durations.
            notificationChannel.setVibrationPattern(new long[]{
                    100L, 200L, 300L, 400L, 500L, 400L, 300L, 200L, 400L
            });

            notificationManager.createNotificationChannel(notificationChannel);

        }
    }

    private void requestNotificationPermission(Activity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33; below that nothing is
        // requested, and once it is granted later creations skip the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            if (ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED)
                ActivityCompat.requestPermissions(activity, new String[]{android.Manifest.permission.POST_NOTIFICATIONS},REQUEST_POST_NOTIFICATIONS);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

        // Pre-increment, so only the step from 0 to 1 counts. Example: A starts (1), A opens B, B
        // starts (2) before A stops (1), so no event fires.
        if (++activityReferences == 1 && !isActivityChangingConfigurations) {

            // App enters foreground

            FS.log_v("Application", "App Enter foreground");

            if(isAppWentToBg){
                isAppWentToBg = false;

                JSONObject obj = new JSONObject();
                try {
                    // Current epoch time in milliseconds, sent as a string.
                    obj.put("lastLaunchTime",System.currentTimeMillis() + "");
                } catch (JSONException e) {}


                try {
                    // The event is sent only when the activity itself implements
                    // APIResponseInterface, because the activity is passed as the response
                    // callback. Any exception is swallowed so the lifecycle callback never throws.
                    if(activity!=null && activity instanceof APIResponseInterface)  {

                        TargetOneMobileSDK.getInstance().sendClickStream(activity.getApplicationContext(), "eventAppActive", obj, (APIResponseInterface) activity);

                    }
                }catch (Exception e){}
            }

        }

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Read before the decrement. In a rotation the count goes 1 to 0 with this flag true, so
        // no exit is sent, and the new instance's start still sees true, so no active event is
        // sent either.
        isActivityChangingConfigurations = activity.isChangingConfigurations();

        if (--activityReferences == 0 && !isActivityChangingConfigurations) {
            // App enters background
            isAppWentToBg = true;

            FS.log_v("Application", "App Enter Background");


            // The exit event uses the same "lastLaunchTime" key, filled with the time of leaving.
            JSONObject obj = new JSONObject();
            try {
                obj.put("lastLaunchTime",System.currentTimeMillis() + "");
            } catch (JSONException e) {

            }

            try {
                if (activity != null && activity instanceof APIResponseInterface) {

                    TargetOneMobileSDK.getInstance().sendClickStream(activity.getApplicationContext(), "eventAppExit", obj, (APIResponseInterface) activity);

                }
            }catch (Exception e){}


        }
    }

}
