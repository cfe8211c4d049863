/*
 * Builds and posts Android notifications from push payloads, and offers static helpers for
 * foreground checks, clearing the tray, slide-in view animation and a popup countdown script. The
 * standard path is showNotificationMessage: it stamps a clock-based notificationId, prepares a
 * PendingIntent and a channel-bound builder, then hands off to showSmallNotification or
 * showBigNotification depending on whether a picture downloads. The custom path is
 * customNotication: it gets a builder from getBuilderForCustomNotification, fills two RemoteViews
 * layouts from the extras map and posts the result. Both paths share the fields
 * notificationManager, notificationId and largeIconURL, so on one instance the builder step must
 * run before the notify step. Images are fetched synchronously through getBitmapFromURL, which
 * blocks the calling thread, and Android rejects network access on the main thread.
 */
package com.zennonex.targetone.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fullstory.FS;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zennonex.targetone.R;
import com.zennonex.targetone.TargetOneMobileSDK;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NotificationUtils {


    /**
     * Log tag used when creating a PendingIntent fails.
     */
    private static final String TAG = NotificationUtils.class.getSimpleName();
    /**
     * Channel id given to the builder below Android O; channels do not exist on those versions, so
     * the id has no effect there.
     */
    public String DEFAULT_CHANNEL = "default";
    /**
     * Assigned by showNotificationMessage and getBuilderForCustomNotification, then read by the
     * methods that post, so one of those two must run first on this instance.
     */
    NotificationManager notificationManager;
    private final Context mContext;
    /**
     * Stored by showNotificationMessage and read by both layout methods; it keeps its last value
     * between calls on the same instance.
     */
    private String largeIconURL;
    /**
     * Holds the clock in milliseconds cast to int, which keeps the low 32 bits: 1,700,000,000,000
     * becomes -807,049,216. It is both the notification id and the PendingIntent request code, so
     * two calls in the same millisecond share an id and the later notification replaces the
     * earlier one.
     */
    private int notificationId;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Forwards a null imageUrl, so this overload always produces the text-only layout.
     */
    public void showNotificationMessage(final String title, final String message, final Intent intent, String largeIconUrl,
                                        String channelId, int channelImportance) {
        showNotificationMessage(title, message, intent, null, largeIconUrl, channelId, channelImportance);
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB"; any other non-empty text
     * makes it throw IllegalArgumentException to the caller.
     */
    private void setNotificationColor(NotificationCompat.Builder builder) {
        String color = TargetOneMobileSDK.getNotificationColor(mContext);
        if (!TextUtils.isEmpty(color)) {
            builder.setColor(Color.parseColor(color));
        }
    }

    /**
     * Method issimilar to above showNotification with additional parameter.
     *
     *
     * @param title
     * @param message
     * @param intent
     * @param imageUrl
     * @param largeIconUrl
     * @param channelId
     * @param channelImportance
     */

    public void showNotificationMessage(final String title, final String message, final Intent intent, String imageUrl, String largeIconUrl,
                                        String channelId, int channelImportance) {

        // Check for empty push message
        if (TextUtils.isEmpty(message))
            return;
        int notificationIcon = R.drawable.notification_icon;
        this.largeIconURL = largeIconUrl;

        // A new id is taken on each call so that each notification and its PendingIntent stay
        // distinct.
        notificationId = (int) System.currentTimeMillis();

        // setFlags replaces whatever flags the caller's intent already had, and it changes the
        // caller's own Intent object.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With a deeplinkUrl extra, the intent becomes ACTION_VIEW on that URI; its existing
        // extras and any target it already named stay in place.
        if (intent.getExtras() != null && intent.getExtras().containsKey("deeplinkUrl")) {
            intent.setData(Uri.parse(intent.getExtras().getString("deeplinkUrl")));
            intent.setAction(Intent.ACTION_VIEW);
        }
        PendingIntent resultPendingIntent = null;
        // From Android 12 (S) a PendingIntent must declare its mutability, so IMMUTABLE is added
        // there together with ONE_SHOT. If creation throws, resultPendingIntent stays null and the
        // notification opens nothing when tapped.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                resultPendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getActivity(mContext, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            FS.log_i(TAG, "resultPendingIntent Error: " + e.getMessage());
        }

        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id also serves as the channel's user-visible name.
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, channelImportance);
            // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);


            notificationManager.createNotificationChannel(mChannel);
            FS.log_e("channel ", " " + channelId);
            mBuilder = new NotificationCompat.Builder(mContext, channelId);
        } else {
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(mContext, DEFAULT_CHANNEL);
        }
        setNotificationColor(mBuilder);
        // Points at res/raw/notification inside this app. From Android O the channel decides the
        // sound, so the builder's setSound only matters on older versions.
        Uri Notisound = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/notification");
        FS.log_v("NotificationUtils ", " " + TextUtils.isEmpty(imageUrl));
        // An imageUrl that fails the URL check below gets the text-only layout.
        if (TextUtils.isEmpty(imageUrl)) {
            showSmallNotification(mBuilder, notificationIcon, title, message, resultPendingIntent, Notisound);
        } else {
            // only load the picture from a valid web URL
            if (imageUrl != null && imageUrl.length() > 4 && Patterns.WEB_URL.matcher(imageUrl).matches()) {
                // The download blocks. A null result, whether from an IOException or from bytes
                // that are not an image, falls back to the text layout.
                Bitmap bigPicture = getBitmapFromURL(imageUrl);

                if (bigPicture != null) {
                    showBigNotification(bigPicture, mBuilder, notificationIcon, title, message, resultPendingIntent, Notisound);
                } else {
                    showSmallNotification(mBuilder, notificationIcon, title, message, resultPendingIntent, Notisound);
                }
            } else {
                showSmallNotification(mBuilder, notificationIcon, title, message, resultPendingIntent, Notisound);
            }
        }
    }

    /**
     * showing small notification with text and image
     */
    private void showSmallNotification(NotificationCompat.Builder mBuilder, int icon, String title, String message, PendingIntent resultPendingIntent, Uri Notisound) {

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.addLine(message);
        Notification notification;
        // The large icon is downloaded synchronously here; if the download fails, setLargeIcon
        // receives null and the notification shows no large icon.
        if (largeIconURL != null) {
            // BigTextStyle lets the expanded notification show the full message, while the
            // collapsed one shows a single line of it.
            notification = mBuilder.setSmallIcon(icon)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setSound(Notisound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setLargeIcon(getBitmapFromURL(largeIconURL))
                    .setContentText(message)
                    .build();
        } else {
            notification = mBuilder.setSmallIcon(icon)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setSound(Notisound)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                    .setContentText(message)
                    .build();
        }


        // Posting under an id that is already showing replaces that notification.
        notificationManager.notify(notificationId, notification);
        FS.log_v("notificationtime_1 : ", String.valueOf(System.currentTimeMillis()));
    }


    /**
     * Showing bigNotification with image.
     * */
    private void showBigNotification(Bitmap bitmap, NotificationCompat.Builder mBuilder, int icon, String title, String message, PendingIntent resultPendingIntent, Uri Notisound) {
        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Html.fromHtml(...).toString() strips markup for the summary, so "<b>Sale</b> today"
        // becomes "Sale today"; setContentText below still receives the raw string.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        bigPictureStyle.bigPicture(bitmap);

        Notification notification = null;
        if (largeIconURL != null) {
            notification = mBuilder.setSmallIcon(icon)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setSound(Notisound)
                    .setStyle(bigPictureStyle)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setLargeIcon(getBitmapFromURL(largeIconURL))
                    .setContentText(message)
                    .build();
        } else {
            notification = mBuilder.setSmallIcon(icon)
                    .setTicker(title)
                    .setWhen(0)
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentIntent(resultPendingIntent)
                    .setSound(Notisound)
                    .setStyle(bigPictureStyle)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentText(message)
                    .build();
        }
        notificationManager.notify(notificationId, notification);
        FS.log_d("notificationtime_1 : ", String.valueOf(System.currentTimeMillis()));
    }

    /**
     * Downloading push notification image before displaying it in
     * the notification tray
     */
    public Bitmap getBitmapFromURL(String strURL) {
        // Returns null on any IOException, which includes a malformed URL.
        // BitmapFactory.decodeStream also returns null when the response is not a decodable image.
        // Try-with-resources closes the stream before the finally block disconnects.
        try {
            URL url = new URL(strURL);
            HttpURLConnection connection = (HttpURLConnection)FS.urlconnection_wrapInstance(url.openConnection());
            connection.setDoInput(true);
            connection.connect();
            try (InputStream input = connection.getInputStream()) {
                return BitmapFactory.decodeStream(input);
            } finally {
                connection.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Playing notification sound
     */
    public void playNotificationSound() {
        try {
            // Uses the same raw resource as the posted notifications; any failure, including a
            // null ringtone, is printed and swallowed.
            Uri alarmSound = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/notification");
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Method checks if the app is in background or not
     */
    public static boolean isAppIsInBackground(Context context) {
        // Starts as true and flips to false when any foreground-importance process lists this
        // package; for example, a foreground process whose pkgList contains the app's package name
        // yields false.
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }

        return isInBackground;
    }

    // Clears notification tray messages
    public static void clearNotifications(Context context) {
        // cancelAll removes every notification this app has posted, whichever path created it.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    /**
     * A null or "0" type does nothing, and the view's visibility is left alone. "1" slides the
     * view down from -top to 0, and any other value slides it up from +top to 0; with top = 200
     * the view starts 200 px above or below its place. The animation runs for 1000 ms, and
     * fillAfter keeps the view in its final position.
     */
    public static void setAnimationType(View view, int top, String animationItemType) {
        if (animationItemType != null && !animationItemType.equals("0")) {
            TranslateAnimation animation = null;
            if (animationItemType.equals("1")) {
                /*Slide in from top*/
                animation = new TranslateAnimation(0, 0, -top, 0); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)

            } else {
                /*Slide up from Bottom*/
                animation = new TranslateAnimation(0, 0, top, 0); // new TranslateAnimation(xFrom,xTo, yFrom,yTo)

            }
            view.setVisibility(View.VISIBLE);
            animation.setFillAfter(true);

            animation.setDuration(1000);
            view.startAnimation(animation);

        }

    }

    /**
     * A null or "0" popUpTime returns returnObj unchanged. Otherwise popUpTime replaces #count#
     * and the snippet is appended as-is, including its surrounding double quotes and trailing
     * semicolon. The script writes the count into _targetOne_timer once a second and calls
     * interface.callFromJS once count drops below 1. For "5" it shows 5, 4, 3, 2, 1, and the call
     * happens on the tick that shows 0.
     */
    public static String setScriptCounterForPopUpClose(String returnObj, String popUpTime) {
        if (popUpTime != null && !popUpTime.equals("0")) {
            String timerJs
                    = "\"<script>var display_div=document.getElementById('_targetOne_timer'),count=#count#,stopVal=1;function increment(){stopVal>count&&(interface.callFromJS()),display_div.innerHTML=count--}setInterval(increment,1e3);</script>\";".replace("#count#", popUpTime);
            returnObj += timerJs;
        }
        return returnObj;
    }

    /**
     * This method is used create notification with customized layout
     * We can provide image , text and html in notification
     *
     * @param action    intent to open the perticular screen/fragment
     * @param extras    data for notification
     */
    public void customNotication(Intent action, Map<String, String> extras) {
        // Unlike showNotificationMessage, a deeplinkUrl here replaces the caller's intent with a
        // new ACTION_VIEW intent, so the original extras and target are dropped.
        if (action.getExtras() != null && action.getExtras().containsKey("deeplinkUrl")) {
            action = new Intent(Intent.ACTION_VIEW, Uri.parse(action.getExtras().getString("deeplinkUrl")));
            action.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // Must run before notify, because it sets notificationId and notificationManager.
        NotificationCompat.Builder mBuilder = getBuilderForCustomNotification(action, extras);

        // icon and large image URLs may be missing from the payload
        Bitmap largeImage = getBitMapForLargeImage(extras.get("image_url"));
        Bitmap largeIcon = getBitMapForLargeImage(extras.get("icon_url"));


        // Legacy-mode parsing turns tags such as <b> into spans that the RemoteViews text fields
        // render.
        Spanned body = fromHtml(extras.get("html_text"));
        Spanned title = fromHtml(extras.get("html_title"));

        //Create remote view and set bigContentView.
        RemoteViews contentView = new RemoteViews(mContext.getPackageName(), R.layout.push_collapsed_new);
        contentView.setTextViewText(R.id.notificationTitle, title);
        contentView.setTextViewText(R.id.notificationText, body);

        RemoteViews contentBigView = new RemoteViews(mContext.getPackageName(), R.layout.push_big_picture);
        contentBigView.setTextViewText(R.id.notificationTitle, title);
        contentBigView.setTextViewText(R.id.notificationText, body);
        // The screen width in pixels is used as the picture's minimum height, so a 1080 px wide
        // screen gives a picture at least 1080 px tall.
        int img_height = mContext.getResources().getDisplayMetrics().widthPixels;
        // Four cases. With neither bitmap, both icons are hidden and the text gets up to 12 lines.
        // With the icon only, the icon shows in both views. With the image only, the expanded view
        // shows it and the text is capped at 4 lines. With both, the collapsed view shows the icon
        // and the expanded view shows the image with the icon hidden.
        if (largeImage == null && largeIcon == null) {
            contentView.setViewVisibility(R.id.icon_url, View.GONE);
            contentBigView.setViewVisibility(R.id.icon_url, View.GONE);
            contentBigView.setViewVisibility(R.id.image_url, View.GONE);
            contentBigView.setInt(R.id.notificationText, "setMaxLines", 12);
        } else if (largeImage == null && largeIcon != null) {
            contentView.setImageViewBitmap(R.id.icon_url, largeIcon);
            contentView.setViewVisibility(R.id.icon_url, View.VISIBLE);
            contentBigView.setImageViewBitmap(R.id.icon_url, largeIcon);
            contentBigView.setViewVisibility(R.id.icon_url, View.VISIBLE);
            contentBigView.setViewVisibility(R.id.image_url, View.GONE);
            contentBigView.setInt(R.id.notificationText, "setMaxLines", 12);
        } else if (largeImage != null && largeIcon == null) {
            contentView.setViewVisibility(R.id.icon_url, View.GONE);
            contentBigView.setViewVisibility(R.id.icon_url, View.GONE);
            contentBigView.setImageViewBitmap(R.id.image_url, largeImage);
            contentBigView.setViewVisibility(R.id.image_url, View.VISIBLE);
            contentBigView.setInt(R.id.image_url, "setMinimumHeight", img_height);
            contentBigView.setInt(R.id.notificationText, "setMaxLines", 4);


        } else if (largeImage != null && largeIcon != null) {
            contentBigView.setInt(R.id.image_url, "setMinimumHeight", img_height);
            contentView.setImageViewBitmap(R.id.icon_url, largeIcon);
            contentView.setViewVisibility(R.id.icon_url, View.VISIBLE);
            contentBigView.setImageViewBitmap(R.id.image_url, largeImage);
            contentBigView.setViewVisibility(R.id.image_url, View.VISIBLE);
            contentBigView.setImageViewBitmap(R.id.icon_url, largeIcon);
            contentBigView.setViewVisibility(R.id.icon_url, View.GONE);
            contentBigView.setInt(R.id.notificationText, "setMaxLines", 4);
        }

        // The custom views go inside the DecoratedCustomViewStyle set by the builder method, so
        // the system still draws its header around them.
        mBuilder.setCustomContentView(contentView);
        mBuilder.setCustomBigContentView(contentBigView);
        if (extras.containsKey("subText"))
            mBuilder.setSubText(extras.get("subText"));
        Notification notification = mBuilder.build();
        // The stored id history holds at most 100 entries: at 100, index 0 is removed before the
        // add, so the size stays 100. Duplicates are not checked. The notification is still posted
        // under the clock-based notificationId, not under notify_id.
        if (extras.containsKey("notify_id")) {
            ArrayList<String> notify_ids = getArrayList("notificationIds");

            if (notify_ids != null) {
                if (notify_ids.size() >= 100)
                    notify_ids.remove(0);

                notify_ids.add(extras.get("notify_id"));
                saveArrayList(notify_ids, "notificationIds");
            }
        }
        notificationManager.notify(notificationId, notification);
    }

    /**
     * This method builds the notification builder for a custom notification from the received payload.
     *
     * @param action
     * @param extras
     * @return
     */
    public NotificationCompat.Builder getBuilderForCustomNotification(Intent action, Map<String, String> extras) {


        // A fresh id per build; customNotication later posts under this same value.
        notificationId = (int) System.currentTimeMillis();
        // The payload's "channel" value is both the channel id and its visible name on Android O
        // and later.
        String channelId = extras.get("channel");
        // A non-numeric notificationPriority makes parseInt throw, and nothing here catches it.
        int channelImportance = NotificationManager.IMPORTANCE_DEFAULT;
        if ((extras.containsKey("notificationPriority")))
            channelImportance = Integer.parseInt(extras.get("notificationPriority"));

        // setFlags replaces any flags already on the intent: the activity starts in a new, cleared
        // task and is kept out of recents.
        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent resultPendingIntent = null;
        try {
            // Because the request code is the per-call notificationId, UPDATE_CURRENT only
            // rewrites a PendingIntent created with that same id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                resultPendingIntent = PendingIntent.getActivity(mContext, notificationId, action, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                resultPendingIntent = PendingIntent.getActivity(mContext, notificationId, action, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            FS.log_i(TAG, "resultPendingIntent Error: " + e.getMessage());
        }

        NotificationCompat.Builder mBuilder;

        Uri Notisound = Uri.parse("android.resource://" + mContext.getPackageName() + "/raw/notification");
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(channelId, channelId, channelImportance);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            FS.log_v("channel ", " " + channelId);
            mBuilder = new NotificationCompat.Builder(mContext, channelId);
        } else {
            notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            mBuilder = new NotificationCompat.Builder(mContext, DEFAULT_CHANNEL);
        }

        // The bundled icon is the default. A manifest meta-data entry named
        // com.google.firebase.messaging.default_notification_icon overrides it. Bundle.getInt
        // returns the default when the key is absent, and any exception, such as a missing
        // metaData bundle, is ignored, so the default stays.
        int notificationIcon = R.drawable.notification_icon;
        try {
            PackageManager pm = mContext.getPackageManager();
            PackageItemInfo app = pm.getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = app.metaData;
            notificationIcon = bundle.getInt("com.google.firebase.messaging.default_notification_icon", notificationIcon);
        } catch (Exception ignore) {
        }
        mBuilder.setSmallIcon(notificationIcon)
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
                .setSound(Notisound)
                .setStyle(new NotificationCompat.DecoratedCustomViewStyle());
        // Applied after the style, so the builder carries the configured accent color whenever one
        // is set.
        setNotificationColor(mBuilder);
        return mBuilder;


    }

    /**
     * Trims whitespace first. A null URL, or one that fails Patterns.WEB_URL, returns null without
     * a network call, and customNotication treats null as a missing image.
     */
    public Bitmap getBitMapForLargeImage(String url) {
        if (url != null) {
            url = url.trim();
            if (Patterns.WEB_URL.matcher(url).matches()) {
                return getBitmapFromURL(url);
            }
        }
        return null;
    }

    public Spanned fromHtml(String html) {

        // The two-argument Html.fromHtml overload was added in API 24.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    /**
     * Gson writes the list as a JSON array string, for example ["a","b"], under key in the SDK's
     * shared-preferences file. apply() commits the change to disk asynchronously.
     */
    public void saveArrayList(ArrayList<String> list, String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * A missing key yields a new empty mutable list, so a caller can add to it and save it back
     * through saveArrayList.
     */
    public ArrayList<String> getArrayList(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        Gson gson = new Gson();
        String json = prefs.getString(key, null);
        if (json != null) {
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            return gson.fromJson(json, type);
        } else {
            return new ArrayList<>();
        }
    }

}
