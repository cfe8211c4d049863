/*
 * Serves as the single entry point that host apps call into the SDK. init writes the
 * TargetOneSDKContext settings to shared preferences and creates the notification channel before
 * it runs the TargetOneInstance launch routine, whose notification check reads the switch written
 * first. Click-stream, realtime and profile calls read the stored short correlation time and pass
 * the work to ManageUserDetails or TargetOne.profile. Token and notification calls each delegate
 * to a new MyFirebaseTokenUtils. The event header is kept as JSON text in the same preferences
 * file.
 */
package com.zennonex.targetone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.firebase.messaging.RemoteMessage;
import com.zennonex.targetone.Interface.APIResponseInterface;
import com.zennonex.targetone.Interface.TargetOneListener;
import com.zennonex.targetone.Model.Customer;
import com.zennonex.targetone.util.MyFirebaseTokenUtils;
import com.zennonex.targetone.util.TargetOneSDKContext;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TargetOneMobileSDK {
    private boolean enableDevBuild;
    /**
     * The instance is created eagerly and shared. Its context and sharedPreferences fields are
     * overwritten by init and by the send calls, so the most recent caller's values are the ones
     * held.
     */
    private static final TargetOneMobileSDK instance = new TargetOneMobileSDK();
    private Context context;
    SharedPreferences sharedPreferences;

    TargetOneListener targetOneListener;
    private TargetOneSDKContext targetOneSDKContext;
	public  TargetOneListener getTargetOneListener() {
        return targetOneListener;
    }

    public void setTargetOneListener(TargetOneListener targetOneListener) {
        this.targetOneListener = targetOneListener;
    }


    public static TargetOneMobileSDK getInstance() {
        return instance;
    }

    /**
     * context is kept for setNotificationColor and createNotificationChannel, which run later in
     * this method. Exceptions from the launch routine are swallowed: a failure there leaves the
     * saved settings in place, but the launch events may not be sent. Those events need context to
     * be an Activity that implements APIResponseInterface.
     */
    public void init(final Context context, final TargetOneSDKContext targetOneSDKContext) {
        this.context = context;
        this.targetOneSDKContext = targetOneSDKContext;
        // Setting notification, url prefix, uuid prefix, contextpath to pref data
        new EnableNotification().setNotification(context, targetOneSDKContext.enableNotification);
        new EnableLocation().setIsLocation(context, targetOneSDKContext.enableLocation);

        // A null or empty colour is skipped, so a colour saved by an earlier init stays.
        setNotificationColor(targetOneSDKContext.notificationColor);
        saveDataToPref(this.context, "__UUID_PREFIX", targetOneSDKContext.uuidPrefix);
        saveDataToPref(this.context, "__URL_PREFIX", targetOneSDKContext.urlPrefix);
        saveDataToPref(this.context, "__TENANT_HASH", targetOneSDKContext.tenantHash);
        saveDataToPref(this.context, "__ACCESS_TOKEN", targetOneSDKContext.accessToken);
        saveDataToPref(this.context, "__CONTEXT_PATH", targetOneSDKContext.contextPath);
        saveDataToPref(this.context, "__NOTIFICATION_CHANNEL", targetOneSDKContext.notificationChannel);
        // The channel is created only after every setting, including the channel name, has been
        // saved.
        createNotificationChannel();

        try {
            //calling the getInstance of Instance class
            TargetOneInstance instance = new TargetOneInstance();
            instance.getInstance(targetOneSDKContext.shortcorrtime, context, "launch");

        } catch (Exception e) {
        }
    }



    public void createNotificationChannel() {
        ActivityLifecycleListener.createNotificationChennal(context);
    }


    /**
     * Every setting shares the one preferences file named by TargetOneSDKContext.sharedPrefsFile.
     * apply writes to disk asynchronously, but the next read through the same file already sees
     * the new value.
     */
    public static void saveDataToPref(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * Returns null when the key was never saved, for example before init has run.
     */
    public static String getDataFromPref(Context context, String key) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        return sharedPreferences.getString(key, null);
    }


    private void setNotificationColor(String notificationColor) {
        if (TextUtils.isEmpty(notificationColor)) return;
        saveDataToPref(context, "_NotificationColor", notificationColor);
    }


    public static String getNotificationColor(Context context) {
        return getDataFromPref(context, "_NotificationColor");
    }


    public void registerFcmToken(final Context context, final String fcmToken) {
        MyFirebaseTokenUtils myFirebaseTokenUtils = new MyFirebaseTokenUtils(context);
        myFirebaseTokenUtils.onTokenRefresh(fcmToken);
    }

    public void registerXiaomiToken(final Context context, final String xiaomiToken) {
        MyFirebaseTokenUtils myFirebaseTokenUtils = new MyFirebaseTokenUtils(context);
        myFirebaseTokenUtils.setXiaomiToken(xiaomiToken);
    }

    /**
     * Ownership is decided only by the presence of a t1Notification key in the data payload; its
     * value is ignored.
     */
    public boolean isTargetOneNotification(final RemoteMessage remoteMessage) {
        Map<String, String> remoteMsgData = remoteMessage.getData();
        if (remoteMsgData == null) return false;
        return remoteMsgData.containsKey("t1Notification");
    }

    /**
     * The JSON is first turned into a map. A conversion failure counts as "not a TargetOne
     * notification" and is not thrown to the caller.
     */
    public boolean isTargetOneNotification(JSONObject notificationData) {
        try {
            Map data = MyFirebaseTokenUtils.jsonToMap(notificationData);
            if (data == null) return false;
            return data.containsKey("t1Notification");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean handleXiaomiNotification(final Context context, JSONObject notificationData) throws JSONException {
        MyFirebaseTokenUtils notification = new MyFirebaseTokenUtils(context);
        return notification.handleXiaomiNotification(notificationData);

    }

    public boolean handleFcmNotification(final Context context, final RemoteMessage remoteMessage) {
        MyFirebaseTokenUtils notification = new MyFirebaseTokenUtils(context);
        return notification.handleRemoteNotification(remoteMessage);

    }

    public void notificationOpen(final Context context, JSONObject notificationData) throws JSONException {
        MyFirebaseTokenUtils notification = new MyFirebaseTokenUtils(context);
        notification.handleXiaomiNotificationOpen(notificationData);
    }

    /**
     * Passes a null activity to the five-argument form. This is the overload the launch routine
     * uses for its session and launch events.
     */
    public void sendClickStream(final Context context, String eventName, JSONObject eventData, final APIResponseInterface responseInterface) {

        sendClickStream(null, context, eventName, eventData, responseInterface);
    }
    /**
     * The event is sent by constructing ManageUserDetails. Plain click-stream events pass two
     * empty strings in place of the decision attributes and the "realtime" marker. When no short
     * correlation time is stored, 0 is passed.
     */
    public void sendClickStream(final Activity activity, final Context context, String eventName, JSONObject eventData, final APIResponseInterface responseInterface) {
        sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        // The resource-string key is written by init, through TargetOneInstance.getInstance.
        Long shortcorrtime = sharedPreferences.getLong(context.getResources().getString(R.string.shortcorrtime), 0);
        new ManageUserDetails(activity, context, responseInterface, shortcorrtime,eventData, eventName,"","");
    }

    public void sendRealtimeAPI(final Context context, String eventName, String decisionattributes, JSONObject eventData, final APIResponseInterface responseInterface) {
        sendRealtimeAPI(null, context, eventName, decisionattributes, eventData, responseInterface);
    }
    /**
     * Differs from sendClickStream only in passing the caller's decision attributes and the
     * "realtime" marker to ManageUserDetails.
     */
    public void sendRealtimeAPI(final Activity activity, final Context context, String eventName, String decisionattributes, JSONObject eventData, final APIResponseInterface responseInterface) {
        sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        Long shortcorrtime = sharedPreferences.getLong(context.getResources().getString(R.string.shortcorrtime), 0);
        new ManageUserDetails(activity, context,  responseInterface,shortcorrtime,eventData,eventName,decisionattributes,"realtime");
    }


    

    /**
     * Runs the launch routine with type "api", which stores the time, registers the lifecycle
     * listener if needed and builds a TargetOne, and only then sets the profile through the static
     * TargetOne.profile. Any exception from either step is swallowed.
     */
    public void setCustomerProfile(final Context context,final Customer customer)
    {
        sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        Long shortcorrtime = sharedPreferences.getLong(context.getResources().getString(R.string.shortcorrtime), 0);
        try {
            //calling the getInstance of Instance class
            TargetOneInstance instanceProfile = new TargetOneInstance();
            instanceProfile.getInstance(shortcorrtime, context, "api");
            TargetOne.profile.setcustomerprofile(context,customer);


        } catch (Exception e) {

        }

    }



    /**
     * Forwards the host's permission result to a new ManageUserDetails built from the context
     * alone.
     */
    public void onRequestPermissionsResult(final Context context, final int requestCode, final String[] permissions, final int[] grantResults) {
        new ManageUserDetails(context).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * Forwards the host's activity result the same way, to a new ManageUserDetails built from the
     * context alone.
     */
    public void onActivityResult(final Context context, final int requestCode, final int resultCode, final Intent data) {
        new ManageUserDetails(context).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The header is stored as JSON text under a resource-string key, replacing any earlier header.
     * A null eventHeaderData throws when toString is called on it.
     */
    public void setEventHeader(final Context context,final JSONObject eventHeaderData)
    {
        String eventHeader = eventHeaderData.toString();
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(context.getResources().getString(R.string.EventHeaderData), eventHeader);
        editor.apply();
    }
    /**
     * Returns null when no header has been saved or when the stored text fails to parse as JSON.
     */
    public JSONObject getEventHeader(final Context context)
    {
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(context.getResources().getString(R.string.EventHeaderData), null);
        JSONObject eventHeaderObj=null;
        if (jsonString != null) {
            try {
                eventHeaderObj = new JSONObject(jsonString);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return eventHeaderObj;
    }


}
