/*
 * Builds and redraws a carousel push notification whose items arrive as a JSON string in the
 * "carousel" extra of an Intent. renderCarouselNotification downloads each item image and stores
 * it as a Base64 PNG in shared preferences under "imgBitMap_<index>". It then seeds the index
 * extras and draws the first item. reRenderCarouselNotification moves the current index one step
 * left or right, wrapping around, and draws again. showCarouselNotification reads the stored image
 * for the current index, fills the collapsed and expanded RemoteViews, and wires the arrows to
 * broadcasts for CarouselNotificationReceiver made by getPendingIntent. A redraw can show only
 * images that an earlier render stored.
 */
package com.zennonex.targetone.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spanned;
import android.util.Base64;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.fullstory.FS;
import com.google.gson.Gson;
import com.zennonex.targetone.Model.CarouselNotificationDTO;
import com.zennonex.targetone.R;
import com.zennonex.targetone.broadcastReceiver.CarouselNotificationReceiver;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

public class CarouselNotificationUtils {

    private static final String TAG = CarouselNotificationUtils.class.getName();
    /**
     * Used for shared preferences, resources, layouts and the PendingIntents, so it must outlive
     * every call on this instance.
     */
    Context context;

    public CarouselNotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Sets currImgIndex to 0, rightImgIndex to 1 and leftImgIndex to the last item. With 4 items,
     * the neighbours of item 0 are therefore 3 and 1.
     */
    public void renderCarouselNotification(Intent receivedIntent) {

        Gson gson = new Gson();
        NotificationUtils notificationUtils = new NotificationUtils(context);

        CarouselNotificationDTO carouselNotificationDTO =  gson.fromJson(receivedIntent.getStringExtra("carousel"), CarouselNotificationDTO.class);
        Integer currImgIndex = 0;

        receivedIntent.putExtra("currImgIndex", currImgIndex);

        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor =  sharedPreferences.edit();
        for ( CarouselNotificationDTO.item item : carouselNotificationDTO.items) {
            // An earlier carousel's image at this position must not stand in for a failed download.
            editor.remove("imgBitMap_" + carouselNotificationDTO.items.indexOf(item));
            // An item without a URL, or whose download returns null, keeps no entry after the
            // removal above, so showCarouselNotification later decodes null for it.
            if ( null != item.getImg_url()) {
                Bitmap bitmap = notificationUtils.getBitMapForLargeImage(item.getImg_url());
                if ( null != bitmap) {
                    editor.putString("imgBitMap_" + carouselNotificationDTO.items.indexOf(item), encodeTobase64(bitmap));
                }
            }
        }
        // commit writes synchronously, so the images are stored before showCarouselNotification
        // reads them a few lines below.
        editor.commit();
        // The int cast keeps only the low 32 bits of the clock. The id travels in the extras, so
        // each redraw posts under the same id and replaces this notification instead of adding
        // one.
        int notificationId = (int) System.currentTimeMillis();
        receivedIntent.putExtra("notficationId", notificationId);
        receivedIntent.putExtra("currImgIndex", currImgIndex);
        receivedIntent.putExtra("leftImgIndex", carouselNotificationDTO.items.size()-1);
        receivedIntent.putExtra("rightImgIndex", currImgIndex+1);
        showCarouselNotification(receivedIntent);
        FS.log_d(TAG," push notification from application: carousel");

    }

    /**
     * Expects the extras that getPendingIntent copies: the carousel JSON, the current index and
     * the direction. "left" steps back and any other direction steps forward. With 4 items, left
     * from 0 gives (0 - 1 + 4) % 4 = 3, and right from 3 gives 4 % 4 = 0.
     */
    public void reRenderCarouselNotification(Intent receivedIntent) {

        Gson gson = new Gson();

        CarouselNotificationDTO carouselNotificationDTO =  gson.fromJson(receivedIntent.getStringExtra("carousel"), CarouselNotificationDTO.class);

        Integer carouselSize = carouselNotificationDTO.items.size();
        Integer currImgIndex = receivedIntent.getIntExtra("currImgIndex",0);

        if ( receivedIntent.getStringExtra("direction").equalsIgnoreCase("left")) {
            // Adding carouselSize before % keeps the result non-negative, because Java's % takes
            // the sign of the dividend.
            currImgIndex = (((currImgIndex - 1) + carouselSize) % carouselSize);
        } else {
            currImgIndex = (((currImgIndex + 1 )) % carouselSize);
        }

        receivedIntent.putExtra("currImgIndex", currImgIndex);
        receivedIntent.putExtra("leftImgIndex", (((currImgIndex - 1) + carouselSize) % carouselSize));
        receivedIntent.putExtra("rightImgIndex", ((currImgIndex + 1) % carouselSize));
        // Redraws replace the channel and priority options that showCarouselNotification reads
        // from the extras, so they need not match the first render's values.
        receivedIntent.putExtra("notificationPriority", "2");
        receivedIntent.putExtra("channel", "nosSound");

        showCarouselNotification(receivedIntent);
        FS.log_d(TAG," push notification from application: carousel");
    }

    /**
     * Draws the item at currImgIndex and posts it under the id in the "notficationId" extra, or
     * under 0 if that extra is absent.
     */
    void showCarouselNotification(Intent receivedIntent) {
        Map<String, String> notificationOptions = new HashMap<>();
        Bundle bundle = receivedIntent.getExtras();
        NotificationUtils notificationUtils = new NotificationUtils(context);
        Intent intent;

        String str = receivedIntent.getStringExtra("carousel");
        Gson gson = new Gson();

        CarouselNotificationDTO carouselNotificationDTO = gson.fromJson(str, CarouselNotificationDTO.class);
        int currImgIndex = receivedIntent.getIntExtra("currImgIndex", 0);

        notificationOptions.put("channel", bundle.getString("channel"));
        notificationOptions.put("notificationPriority", bundle.getString("notificationPriority"));

        // If the current item has a link, the tap intent becomes a view intent for it that carries
        // all received extras. Otherwise the received intent is used as is. Either way, the arrow
        // intents below copy these extras, so the carousel state survives each tap.
        if ( null != carouselNotificationDTO.items.get(currImgIndex) &&
                null != carouselNotificationDTO.items.get(currImgIndex).getLink()) {
            String uri = carouselNotificationDTO.items.get(currImgIndex).getLink();

            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            intent.putExtras(bundle);
        } else {
            intent = receivedIntent;
        }

        NotificationCompat.Builder builder = notificationUtils.getBuilderForCustomNotification(intent, notificationOptions);

        Spanned htmlText = notificationUtils.fromHtml(intent.getStringExtra("html_text"));
        Spanned htmlTitle = notificationUtils.fromHtml(intent.getStringExtra("html_title"));

        PendingIntent left = getPendingIntent("left", intent.getExtras());
        PendingIntent right = getPendingIntent("right", intent.getExtras());

        RemoteViews collapsedView = new RemoteViews(context.getPackageName(), R.layout.push_collapsed_new);

        collapsedView.setTextViewText(R.id.notificationTitle, htmlTitle);
        collapsedView.setTextViewText(R.id.notificationText, htmlText);

        SharedPreferences sharedPreferences = context.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, Context.MODE_PRIVATE);
        RemoteViews expandedView;
        Spanned caption;
        Spanned subCaption;
        // A missing or undecodable cache entry yields a null bitmap for the image view.
        Bitmap bitmap  = decodeBase64(sharedPreferences.getString("imgBitMap_"+currImgIndex, null));
        caption = notificationUtils.fromHtml(carouselNotificationDTO.items.get(currImgIndex).getCaption());
        subCaption = notificationUtils.fromHtml(carouselNotificationDTO.items.get(currImgIndex).getSubcaption());

        // Only "landscape", in any letter case, selects the landscape layout; any other
        // orientation falls through to portrait, which uses a different image view id.
        if ( carouselNotificationDTO.getOrientation().equalsIgnoreCase("landscape")) {
            expandedView = new RemoteViews(context.getPackageName(), R.layout.push_carousel_landscape);
            expandedView.setImageViewBitmap(R.id.carousel_landscape_image, bitmap);
        } else {
            expandedView = new RemoteViews(context.getPackageName(), R.layout.push_carousel_portrait);
            expandedView.setImageViewBitmap(R.id.carousel_curr_image, bitmap );
        }
        // The expanded view shows the current item's caption and subcaption, while the collapsed
        // view keeps the message's html title and text.
        expandedView.setTextViewText(R.id.notificationTitle, caption);
        expandedView.setTextViewText(R.id.notificationText, subCaption);
        expandedView.setOnClickPendingIntent(R.id.left, left);
        expandedView.setOnClickPendingIntent(R.id.right, right);

        Notification notification;
        notification = builder.setSmallIcon(R.drawable.notification_icon)
                .setColor(ContextCompat.getColor(context, R.color.notification_color))
                .setCustomContentView(collapsedView)
                .setCustomBigContentView(expandedView)
                .build();

        int notificationId = intent.getIntExtra("notficationId", 0);
        notificationUtils.notificationManager.notify(notificationId, notification);

    }

    /**
     * Returns a broadcast to CarouselNotificationReceiver that carries the given extras plus
     * "direction". If creation throws, the message is logged and null is returned.
     */
    public PendingIntent getPendingIntent(String operation, Bundle bundle) {
        PendingIntent pendingIntent = null;

        int requestCode;
        // Extras do not make PendingIntents distinct, and FLAG_UPDATE_CURRENT overwrites the
        // extras of a matching one. The request code and the action, which is the direction,
        // separate them.
        requestCode = (int) System.currentTimeMillis();

        Intent intent = new Intent(context, CarouselNotificationReceiver.class);
        intent.setAction(operation);
        // The copied extras may hold the direction of the tap that caused this redraw, so the
        // new direction is put after them.
        intent.putExtras(bundle);
        intent.putExtra("direction", operation);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        try {
            // From Android 12 (API S), a PendingIntent must declare mutability, so FLAG_MUTABLE is
            // added only there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        } catch (Exception e) {
            FS.log_i(TAG, "getPendingIntent: " + e.getMessage());
        }

        return pendingIntent;
    }

    /**
     * PNG is lossless and ignores the quality argument. DEFAULT Base64 output includes line
     * breaks, which decodeBase64 accepts with the same flag.
     */
    public String encodeTobase64(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
         return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public Bitmap decodeBase64(String input) {
        // No image is stored when its download failed
        if (input == null) {
            return null;
        }
        // DEFAULT matches the encoder. decodeByteArray returns null if the bytes are not an image.
        byte[] decodedBytes = Base64.decode(input, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

}
