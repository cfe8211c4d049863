/*
 * Runs the SDK's launch routine and keeps the notification and location switches. getInstance
 * stores the short correlation time and registers an activity lifecycle listener once per
 * application context. It then builds a TargetOne object. For the "launch" type it also fetches
 * the Firebase messaging token asynchronously when notifications are enabled, registers that token
 * while the device is unregistered, and reports a notification open when the launching intent
 * carries a tracking id. It also records the previous launch time and sends session-start and
 * app-launch click-stream events through TargetOneMobileSDK. attachBaseContext starts FullStory
 * before the base context is attached and installs MultiDex after it.
 */
package com.zennonex.targetone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.multidex.MultiDex;

import com.fullstory.FS;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zennonex.targetone.Interface.APIResponseInterface;
import com.zennonex.targetone.VolleyAPIs.APIRequestClass;
import com.zennonex.targetone.util.MyFirebaseTokenUtils;
import com.zennonex.targetone.util.NotificationPermissionHelper;
import com.zennonex.targetone.util.TargetOneSDKContext;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetOneInstance extends Application {
    private NotificationPermissionHelper permissionHelper;
    private static final String TAG = "TargetOneInstance";
    private TargetOneInstance mInstance;
    /** The application that already has a listener, so later calls add no second one. */
    private static Context listenedApplication;



    @Override
    public void onCreate() {
        super.onCreate();
    }


    @Override
    protected void attachBaseContext(Context base) {
        // FullStory is initialised before the superclass attaches base. MultiDex.install comes
        // after the attach because it works on the attached application context.
        FS.init(this,base);
        super.attachBaseContext(base);
        MultiDex.install(this);

    }



     /**
      * For "launch", context must be an Activity that also implements APIResponseInterface: the
      * token callback casts it to Activity, and the launch events cast it to APIResponseInterface.
      * Any other type, such as "api", skips the token and the launch events. It only stores
      * shortCorrTime, registers the listener if needed and builds TargetOne. type must not be
      * null, since equals is called on it. Synchronisation is on this object, so it only
      * serialises calls made through the same instance.
      */
     public synchronized TargetOne getInstance(Long shortCorrTime, Context context, String type) throws JSONException {


        // Register the activity lifecycle listener on the application context, once
        ActivityLifecycleListener activityLifecycleListener = new ActivityLifecycleListener();
        try
        {
            // Exceptions from the registration are swallowed, so the preference write, the
            // Firebase initialisation and the TargetOne construction below still run.
            if ((context.getApplicationContext()) instanceof Application && context.getApplicationContext() != listenedApplication) {
                ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(activityLifecycleListener);
                listenedApplication = context.getApplicationContext();
            }
        }
        catch (Exception e){}
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        // Firebase is initialised here, before the token request below uses FirebaseMessaging.
        FirebaseApp.initializeApp(context);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stored under the resource-string key, which the sendClickStream and sendRealtimeAPI
        // methods read, so the launch events below already carry it.
        editor.putLong(context.getResources().getString(R.string.shortcorrtime), shortCorrTime);
        editor.apply();


            TargetOne t1 = null;
            if(type.equals("launch")) {
                //TO handle the App Launch
                boolean isNotification = new EnableNotification().getNotification(context);
                if (isNotification) {
                    // The listener runs when the token task completes, separately from the launch
                    // events sent further down, so neither waits on the other.
                    FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (!task.isSuccessful()) {
                                FS.log_w("TAG", "Fetching FCM registration token failed", task.getException());
                                return;
                            }

                            // Get new FCM registration token
                            String token = task.getResult();
                            // The tag here is the class constant, while the failure log above
                            // passes the literal text "TAG".
                            FS.log_i(TAG, "onComplete: Device Token:- " + token);
                            JSONObject jsonObject = new JSONObject();
                            SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            APIRequestClass apiRequestClass = new APIRequestClass();
                           Long shortcorrtime = sharedPreferences.getLong(context.getResources().getString(R.string.shortcorrtime), 0);
                            // This is set on every successful token fetch. TimeService clears
                            // it after it sends session data once.
                            editor.putBoolean("firstapplaunch", true);
                            editor.apply();

                            try {
                                // A null or empty token is written as JSONObject.NULL, so the
                                // deviceToken key is present either way.
                                if (token != null && !token.equals("")) {
                                    jsonObject.put("deviceToken", token);
                                } else {
                                    jsonObject.put("deviceToken", JSONObject.NULL);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Save the short correlation time under the resource key
                            SharedPreferences.Editor editor1 = sharedPreferences.edit();
                            editor1.putLong(context.getResources().getString(R.string.shortcorrtime), shortcorrtime);
                            editor1.apply();
                            Boolean devicereg = sharedPreferences.getBoolean("device_registration", false);

                            MyFirebaseTokenUtils myFirebaseTokenUtils = new MyFirebaseTokenUtils(context);
                            // The token is handed to onTokenRefresh only while the
                            // device_registration flag is false or unset.
                            if (devicereg == false) {
                                if (token != null) {
                                    myFirebaseTokenUtils.onTokenRefresh(token);
                                }
                            }

                            // The cast needs context to be the launching Activity. A
                            // t1_tracking_id extra on its intent marks an app opened from a
                            // notification.
                            Activity lastActivity = (Activity) context;
                            Intent lastIntent = lastActivity.getIntent();

                            // When the extra is present, an eventAppNotification click-stream is
                            // posted with type "open" and that tracking id. An intent without
                            // extras sends nothing.
                            if (lastIntent.getExtras() != null && lastIntent.getExtras().get("t1_tracking_id") != null) {

                                FS.log_v("NotificationExtras", lastIntent.getExtras().toString());

                                String t1_tracking_id = (String) lastIntent.getExtras().get("t1_tracking_id");
                                try {

                                    JSONObject eventPostData = new JSONObject();
                                    eventPostData.put("t1TrackingId", t1_tracking_id);
                                    eventPostData.put("type", "open");
                                    apiRequestClass.clickstreamapi(context, eventPostData, "eventAppNotification");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            sharedPreferences.getBoolean("flag_reinstall", false);
                        }
                    });
                }

                // The previous launch time is read before it is overwritten. For example, a stored
                // "12345" is sent as lastLaunchTime, while the current milliseconds replace it for
                // the next launch. On a first launch nothing is stored, and both events carry an
                // empty object.
                String lastlaunchtime = sharedPreferences.getString("lastlaunchtime", null);

                JSONObject lastapplaunchtime = new JSONObject();
                if (lastlaunchtime != null) {
                    try {
                        lastapplaunchtime.put("lastLaunchTime", lastlaunchtime);
                    } catch (JSONException e) {
                        throw new RuntimeException(e);
                    }
                }
                SharedPreferences.Editor editor1 = sharedPreferences.edit();
                editor1.putString("lastlaunchtime", String.valueOf(System.currentTimeMillis()));
                editor1.apply();
                // Both events share the same JSON object, and the session-start event is sent
                // before the app-launch event.
                TargetOneMobileSDK.getInstance().sendClickStream(context, "eventSessionStart", lastapplaunchtime , (APIResponseInterface) context);
                TargetOneMobileSDK.getInstance().sendClickStream(context, "eventAppLaunch", lastapplaunchtime, (APIResponseInterface) context);
                t1 = new TargetOne(context);
            }
            else{
                t1 = new TargetOne(context);
            }


        return  t1;
    }
    /**
     * Stores the notification switch that getInstance reads through
     * EnableNotification.getNotification on launch.
     */
    public static void enableNotification(Context context, boolean permission)
        {
            new EnableNotification().setNotification(context, permission);
        }



    /**
     * Stores the location switch through EnableLocation. Nothing in this file reads it back.
     */
    public static void enableLocation(Context context, boolean permission)
        {
            new EnableLocation().setIsLocation(context, permission);
        }

    }
