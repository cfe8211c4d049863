/*
 * Turns incoming push payloads from Firebase or Xiaomi into the SDK's in-app banners or system
 * notifications, and sends push tokens to the server for device registration.
 * handleRemoteNotification and handleXiaomiNotification both keep only payloads that carry
 * "t1Notification" and pass the data map to handleDataMessage. That method chooses a banner, a
 * plain or big-image notification, or a custom or carousel notification from t1_content_type, the
 * app's foreground state and the payload flags. onTokenRefresh and setXiaomiToken use stored
 * preference flags to decide whether to call sendRegistrationToServer, which posts the token
 * through APIRequestClass. The editor field is set in onTokenRefresh and reused by
 * sendRegistrationToServer, and isXiaomiNotified stays set for the life of the instance once a
 * Xiaomi message is handled.
 */
package com.zennonex.targetone.util;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import com.fullstory.FS;
import com.google.firebase.messaging.RemoteMessage;
import com.zennonex.targetone.EnableNotification;
import com.zennonex.targetone.Interface.TargetOneListener;
import com.zennonex.targetone.TargetOneMobileSDK;
import com.zennonex.targetone.VolleyAPIs.APIRequestClass;
import com.zennonex.targetone.activity.BannerActivity;
import com.zennonex.targetone.events.EventAppNotification;
import com.zennonex.targetone.events.EventException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseTokenUtils {

    private static final String TAG = "MyFirebaseTokenUtils";
    Context context;
    /**
     * Assigned only in onTokenRefresh; sendRegistrationToServer writes through it for device
     * registrations, so that path needs onTokenRefresh to have run on this instance first.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sharedPreferences;
    private NotificationUtils notificationUtils;
    /**
     * Set by handleXiaomiNotification and never cleared here; while true, handleDataMessage sends
     * no delivered event for any later message on this instance.
     */
    private boolean isXiaomiNotified = false;
    /**
     * When the push arrived, in epoch milliseconds; a banner's view time is counted from it.
     */
    public Double triggerTime = (double) System.currentTimeMillis();
    /**
     * The NotificationUtils built here is replaced by several methods below, so the field holds
     * whichever instance was made last.
     */
    public MyFirebaseTokenUtils(Context ctx)
    {
        this.context = ctx;
        notificationUtils = new NotificationUtils(context);
        sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the message has no data payload or lacks "t1Notification". It returns
     * true when notifications are disabled or handling throws, even though nothing is shown.
     * Example: data {"t1Notification":"1","message":"Hi"} with notifications on returns true after
     * handleDataMessage runs.
     */
    public boolean handleRemoteNotification(RemoteMessage remoteMessage){
        boolean ret = true;
        RemoteMessage.Notification notification=remoteMessage.getNotification();
        if (remoteMessage.getData() != null && remoteMessage.getData().size() > 0) {
            try {
                // Checked before anything else, so with notifications off the payload is ignored
                // and no delivered event is sent.
                boolean notificationPermission = NotificationManagerCompat.from(context).areNotificationsEnabled();
                if(notificationPermission) {
                    Map<String, String> data = remoteMessage.getData();
                    if (!data.containsKey("t1Notification")) {
                        ret = false;
                    } else
                        handleDataMessage(data);
                }
            } catch (Exception e) {
                FS.log_e(TAG, "Exception: " + e.getMessage());
                new EventException().eventException(context, null, e+"", "MyFirebaseMessagingService:onMessageReceived()");
            }
        }else
            ret=false;

        return ret;
    }


    /**
     * Registration is sent when a token other than the one last sent arrives, or while the device
     * is unregistered and no registration is under way ("reg_initiated" is stored before the
     * request). A token that was already sent is only stored and told to the listener.
     */
    public void onTokenRefresh(String token){
        // This local shadows the field but reads the same preferences file.
        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        TargetOneListener targetOneListener=TargetOneMobileSDK.getInstance().getTargetOneListener();
        if (targetOneListener != null) {
            targetOneListener.onTokenRefresh(token);
        }

        boolean isRegistered = sharedPreferences.getBoolean("device_registration", false);
        boolean reg_initiated = sharedPreferences.getBoolean("reg_initiated", false);
        String sentToken = sharedPreferences.getString("deviceToken", null);
        // The newest token is always kept under "__deviceToken", while "deviceToken" holds the
        // last token sent and is written only in sendRegistrationToServer.
        editor.putString("__deviceToken", token);
        if (!reg_initiated) {
            editor.putBoolean("reg_initiated", true);
        }
        editor.apply();

        if((!isRegistered&&!reg_initiated) || !TextUtils.equals(token, sentToken)) {
            sendRegistrationToServer(token, "eventDeviceRegistration");
        }
    }

    /**
     * Sends the id on every call while "xiaomi_device_registration" is false; unlike
     * onTokenRefresh, this path has no in-progress flag.
     */
    public void setXiaomiToken(String regId){
        boolean isRegistered = sharedPreferences.getBoolean("xiaomi_device_registration", false);
        if(!isRegistered) {
            sendRegistrationToServer(regId, "eventXiaomiRegistration");
        }
    }


    private void sendRegistrationToServer(String token,String eventType) {
        FS.log_v(TAG, "sendRegistrationToServer: "+token+" and token: "+eventType);
        // Only device registrations record the token as sent. commit is synchronous, so
        // "deviceToken" is stored before the request starts.
        if(eventType.equals("eventDeviceRegistration")) {
            this.editor.putString("deviceToken", token);
            this.editor.commit();
        }
        try {
            JSONObject paramObject=new JSONObject();
            paramObject.put("deviceToken",token);
            paramObject.put("reinstall",false);
            new APIRequestClass().clickstreamapi(this.context, paramObject, eventType);
        }catch (Exception e){
            FS.log_e(TAG, ""+ e);
            new EventException().eventException(context, null, e+"", "MyFirebaseTokenUtils:sendRegistrationToServer()");
        }
    }

    /**
     * Only plays the sound, and only while the app is in the foreground; the title and body are
     * just logged.
     */
    public void handleNotification(RemoteMessage remoteMessage){
        if (!NotificationUtils.isAppIsInBackground(context)) {
            String message=remoteMessage.getNotification().getBody();
            FS.log_v(TAG, "NotificationBody: " + message);
            String title = remoteMessage.getNotification().getTitle();
            FS.log_v(TAG, "NotificationBody: " + title);
            new NotificationUtils(context).playNotificationSound();
        }
    }

    /**
     * Reports an "open" event for a Xiaomi push only when the payload has both "t1Notification"
     * and "t1_tracking_id"; a failing request is printed and not reported.
     */
    public void handleXiaomiNotificationOpen(JSONObject jsonObject) throws JSONException {
        Map<String, String> data = jsonToMap(jsonObject);
        if (data.containsKey("t1Notification")) {
            if (data.containsKey("t1_tracking_id")) {
                try {
                    JSONObject pushclick = new JSONObject();
                    pushclick.put("t1TrackingId", data.get("t1_tracking_id"));
                    pushclick.put("type", "open");
                    new APIRequestClass().clickstreamapi(context, pushclick, "eventAppNotification");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same filter as handleRemoteNotification but without the permission check. Setting
     * isXiaomiNotified before the hand-off stops handleDataMessage from sending a delivered event.
     */
    public boolean handleXiaomiNotification(JSONObject jsonObject) throws JSONException {
        boolean ret = true;
        Map<String, String> data = jsonToMap(jsonObject);
        if (!data.containsKey("t1Notification")) {
            ret = false;
        } else {
            isXiaomiNotified = true;
            handleDataMessage(data);
        }

        return ret;
    }

    /**
     * A null t1_content_type builds a system notification, or a custom or carousel one, carrying
     * every payload entry as extras. Values "1" to "5" show BannerActivity in the foreground or a
     * notification in the background, and an empty value shows a plain notification. Any failure,
     * including a bad priority, is logged and reported through EventException, and nothing is
     * shown.
     */
    public void handleDataMessage(Map<String, String> data) {
        try {

            int priority = NotificationManager.IMPORTANCE_DEFAULT;
            String notifyId = data.get("notify_id");
            boolean isReceived = false;
            // A notify_id already in the stored "notificationIds" list is removed from it and
            // marks the message as received. This only suppresses the delivered event below; the
            // notification is still shown.
            ArrayList<String> notificationIds = notificationUtils.getArrayList("notificationIds");
            if (notificationIds != null) {
                if (notificationIds.contains(notifyId)) {
                    notificationIds.remove(notifyId);
                    notificationUtils.saveArrayList(notificationIds, "notificationIds");
                    isReceived = true;
                }
            }
            String title = data.get("title");
            if (title == null) {
                // Falls back to the app's label when the payload has no title.
                title = context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
            }
            String message = data.get("message");
            String imageUrl = data.get("image_url");
            String icon_url = data.get("icon_url");
            String t1_trackingId = data.get("t1_tracking_id");
            String t1_content_type = data.get("t1_content_type");
            String animType = data.get("animType");
            String timerType = data.get("timer");
            String t1_pop_up_content = data.get("t1_popup_content");
            String dryRun = data.get("dry_run");
            String channelId = data.get("channel");
            String customNotification = data.get("isCustomNotfication");
            String isActuallyDelivered = data.get("isActulDelivery");

            t1_pop_up_content = NotificationUtils.setScriptCounterForPopUpClose(t1_pop_up_content, timerType);
            FS.log_v(TAG, "title: " + title);
            FS.log_v(TAG, "message: " + message);
            FS.log_v(TAG, "imageUrl: " + imageUrl);
            FS.log_v(TAG, "icon_url: " + icon_url);
            FS.log_v(TAG, "t1_tracking_id: " + t1_trackingId);
            FS.log_v(TAG, "t1_content_type: " + t1_content_type);
            FS.log_v(TAG, "t1_popup_content: " + t1_pop_up_content);
            if (data.containsKey("notificationPriority")) {
                // A non-numeric value throws here and the whole notification is dropped.
                priority = Integer.parseInt(data.get("notificationPriority"));
            }

            // Banners and content-type notifications are shown only when this returns true.
            Boolean isNotEnable = new EnableNotification().getNotification(context);
            // Delivered is reported only for a message not seen before and not routed through
            // Xiaomi, with a tracking id and isActulDelivery equal to "true" in any letter case.
            if (!isReceived && !isXiaomiNotified) {
                if (t1_trackingId != null) {

                    if (isActuallyDelivered != null && isActuallyDelivered.equalsIgnoreCase("true")) {
                        new EventAppNotification(context, t1_trackingId, "delivered", "", "", "0", "0");
                    }
                }
            }


            if (t1_content_type != null) {
                // Entered whenever t1_content_type is non-empty; an empty value falls to the else
                // branch and shows a plain notification without banner extras.
                if ((!NotificationUtils.isAppIsInBackground(context) && NotificationUtils.isAppIsInBackground(context)) || !t1_content_type.isEmpty()) {

                    if (!t1_content_type.isEmpty() && isNotEnable) {
                        boolean is_show = false;
                        // Any other non-empty type shows nothing, in the foreground or the
                        // background.
                        if (t1_content_type.equals("1") || t1_content_type.equals("2") || t1_content_type.equals("3") || t1_content_type.equals("4") || t1_content_type.equals("5")) {
                            is_show = true;
                        }

                        if (!NotificationUtils.isAppIsInBackground(context)) {

                            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                            List<ActivityManager.AppTask> appTasks = mActivityManager.getAppTasks();
                            // The first app task's top activity is taken as the screen the user is
                            // on.
                            ComponentName componentName = appTasks.get(0).getTaskInfo().topActivity;
                            String activityName = componentName.getShortClassName();
                            String simpleName = "";
                            if (activityName != null && activityName.length() > 0) {
                                int lastIndex = activityName.lastIndexOf('.');
                                // Example: ".ui.CheckoutActivity" gives "CheckoutActivity"; a name
                                // with no dot is used whole, since lastIndexOf returns -1.
                                simpleName = activityName.substring((lastIndex + 1));
                                if (TargetOneSDKContext.blockInApp != null) {
                                    if (TargetOneSDKContext.blockInApp.contains(simpleName)) {
                                        // A blocked screen drops the message completely; no system
                                        // notification is posted instead.
                                        return;
                                    }
                                }
                            }

                            if (is_show) {
                                Intent intent = new Intent(context, BannerActivity.class);

                                setIntentParams(title, message, imageUrl, icon_url, t1_trackingId, t1_content_type, animType, timerType, t1_pop_up_content, intent);
                                // NEW_TASK is needed because the stored context may not be an
                                // Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        } else if (NotificationUtils.isAppIsInBackground(context) && is_show) {
                            // In the background the launch intent carries the same extras a banner
                            // would get, including triggerTime.
                            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                            setIntentParams(title, message, imageUrl, icon_url, t1_trackingId, t1_content_type, animType, timerType, t1_pop_up_content, intent);
                            if (TextUtils.isEmpty(imageUrl)) {
                                showNotificationMessage(context, title, message, intent, icon_url, channelId, priority);
                            } else {
                                // image is present, show notification with image
                                showNotificationMessageWithBigImage(context, title, message, intent, imageUrl, icon_url, channelId, priority);
                            }
                        }
                    }
                } else {
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                    if (TextUtils.isEmpty(imageUrl)) {
                        showNotificationMessage(context, title, message, intent, icon_url, channelId, priority);
                    } else {
                        // image is present, show notification with image
                        showNotificationMessageWithBigImage(context, title, message, intent, imageUrl, icon_url, channelId, priority);
                    }
                }
            } else {
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
                // Every payload entry, routing keys included, is copied as a string extra.
                for (Map.Entry<String, String> set : data.entrySet()) {
                    intent.putExtra(set.getKey(), set.getValue());
                }

                if (customNotification!=null && customNotification.equalsIgnoreCase("true")) {
                    try {
                        JSONObject payload = null;
                        // "widget" holds a JSON string whose "content" and "type" must both exist;
                        // otherwise getString throws, and the error is logged and ends handling.
                        if(data.get("widget") != null) {
                            payload=new JSONObject(data.get("widget"));
                        }

                        if(payload!=null){
                            String content = payload.getString("content");
                            // A widget of any other type shows nothing.
                            if("carousel".equalsIgnoreCase(payload.getString("type"))){
                                //add extras
                                intent.putExtra("carousel",content);
                                new CarouselNotificationUtils(context).renderCarouselNotification(intent);
                            }
                        }else {
                            notificationUtils = new NotificationUtils(context);
                            notificationUtils.customNotication(intent, data);
                        }
                        // Custom notifications never fall through to the standard notification
                        // below, whether they succeed or fail.
                        return;
                    } catch (Exception e) {
                        FS.log_e("Exception", e + "");
                        new EventException().eventException(context, null, e+"", "MyFirebaseMessagingService:customNotification");
                        return;
                    }
                }

                if (TextUtils.isEmpty(imageUrl)) {
                    showNotificationMessage(context, title, message, intent, icon_url, channelId, priority);
                } else {
                    // image is present, show notification with image
                    showNotificationMessageWithBigImage(context, title, message, intent, imageUrl, icon_url, channelId, priority);
                }
            }
        } catch (Exception e) {
            FS.log_e(TAG + " Error ", "" + e);
            new EventException().eventException(context, null, e+"", "MyFirebaseMessagingService:handleDataMessage()");
        }
    }

    private void setIntentParams(String title, String message, String imageUrl, String icon_url, String t1_tracking_id, String t1_content_type, String animType, String timerValue, String pop_up_content, Intent intent) {
        intent.putExtra("title", title);
        intent.putExtra("message", message);
        intent.putExtra("imageUrl", imageUrl);
        intent.putExtra("icon_url", icon_url);
        intent.putExtra("t1_tracking_id", t1_tracking_id);
        intent.putExtra("t1_content_type", t1_content_type);
        intent.putExtra("animType", animType);
        intent.putExtra("timer", timerValue);
        intent.putExtra("t1_popup_content", pop_up_content);
        // triggerTime is fixed when this object is built, so several messages handled by one
        // instance all carry the same time.
        intent.putExtra("triggerTime", triggerTime.doubleValue());

    }

    private void showNotificationMessage(Context context, String title, String message, Intent intent, String iconUrl, String channelId, int priority) {
        notificationUtils = new NotificationUtils(context);
        // setFlags replaces any flags already on the intent; with CLEAR_TASK, opening the
        // notification starts the app's task afresh from this intent.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        notificationUtils.showNotificationMessage(title, message, intent, iconUrl, channelId, priority);
    }

    private void showNotificationMessageWithBigImage(Context context, String title, String message, Intent intent, String imageUrl, String iconUrl, String channelId, int priority) {
        notificationUtils = new NotificationUtils(context);
        // Unlike the plain path, only CLEAR_TOP is set, so the existing task is kept.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationUtils.showNotificationMessage(title, message, intent, imageUrl, iconUrl, channelId, priority);
    }

    /**
     * Copies each top-level key with the value read by getString; nested objects are not walked
     * into, and an empty object gives an empty map.
     */
    public static HashMap<String, String> jsonToMap(JSONObject json) throws JSONException {
        HashMap<String, String> retMap = new HashMap<String, String>();

        Iterator<String> keysItr = json.keys();
        while(keysItr.hasNext()) {
            String key = keysItr.next();
            String value = json.getString(key);
            retMap.put(key, value);
        }
        return retMap;
    }

    /**
     * Below Android 12 consent is assumed. From Android 12 on it is the "user_consent_given" flag
     * in "app_prefs", which reads false until true is stored.
     */
    public static boolean isUserConsentGiven(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SharedPreferences sharedPrefs = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
            return sharedPrefs.getBoolean("user_consent_given", false);
        }else {
            return true;
        }
    }
}
