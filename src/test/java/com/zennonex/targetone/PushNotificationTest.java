package com.zennonex.targetone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zennonex.targetone.broadcastReceiver.CarouselNotificationReceiver;
import com.zennonex.targetone.service.MyFirebaseMessagingService;
import com.zennonex.targetone.util.NotificationUtils;
import com.zennonex.targetone.util.TargetOneSDKContext;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

public class PushNotificationTest extends HostTest {
    private static final String FILES = "https://t1.events-api.example/";
    private final TargetOneMobileSDK sdk = TargetOneMobileSDK.getInstance();

    private HostActivity host() {
        TargetOneSDKContext settings = settings(TOKEN);
        settings.enableNotification = true;
        settings.notificationColor = "#FF8800";
        HostActivity host = initHost(settings);
        launcher();
        return host;
    }

    private List<Notification> posted(HostActivity host) {
        return shadowOf(host.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void onlyPushesWithT1NotificationAreTargetOnes() throws Exception {
        HostActivity host = host();
        assertTrue(sdk.isTargetOneNotification(push("t1Notification", "1", "message", "Hi")));
        assertFalse(sdk.isTargetOneNotification(push("message", "Hi")));
        assertTrue(sdk.isTargetOneNotification(new JSONObject().put("t1Notification", "1")));
        assertFalse(sdk.isTargetOneNotification(new JSONObject().put("message", "Hi")));
        assertFalse(sdk.handleFcmNotification(host, push("message", "Hi")));
        assertFalse(sdk.handleXiaomiNotification(host, new JSONObject().put("message", "Hi")));
        assertTrue(posted(host).isEmpty());
    }

    @Test
    public void aPlainPushBecomesANotificationWithTheIconAndTheInitColour() {
        HostActivity host = host();
        assertTrue(sdk.handleFcmNotification(host, push("t1Notification", "1", "title", "Sale", "message", "20% off",
                "icon_url", FILES + "icon.png", "channel", "offers")));

        Notification notification = posted(host).get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("20% off", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getLargeIcon());
        assertEquals(Color.parseColor("#FF8800"), notification.color);
        assertEquals("offers", notification.getChannelId());
        assertEquals("#FF8800", TargetOneMobileSDK.getNotificationColor(host));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HostActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("Sale", opens.getStringExtra("title"));

        NotificationUtils.clearNotifications(host);
        assertTrue(posted(host).isEmpty());
    }

    @Test
    public void aXiaomiPushIsShownWithoutDeliveryAndItsOpeningIsReported() throws Exception {
        HostActivity host = host();
        JSONObject payload = new JSONObject().put("t1Notification", "1").put("message", "Hi").put("channel", "offers")
                .put("t1_tracking_id", "trk-x").put("isActulDelivery", "true");
        assertTrue(sdk.handleXiaomiNotification(host, payload));
        assertEquals(1, posted(host).size());
        sdk.notificationOpen(host, payload);

        await(() -> server.events("eventAppNotification").size() == 1);
        settle();
        JsonObject opened = server.events("eventAppNotification").get(0).body.getAsJsonObject("eventData");
        assertEquals(1, server.events("eventAppNotification").size());
        assertEquals("open", opened.get("type").getAsString());
        assertEquals("trk-x", opened.get("t1TrackingId").getAsString());
    }

    @Test
    public void anImageUrlGivesABigPictureAndDeliveryIsReported() {
        HostActivity host = host();
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push("t1Notification", "1",
                "title", "New in", "message", "Look", "image_url", FILES + "icon.png", "channel", "offers",
                "t1_tracking_id", "trk-2", "isActulDelivery", "true"));

        Notification notification = posted(host).get(0);
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        await(() -> server.events("eventAppNotification").size() == 1);
        assertEquals("delivered", server.events("eventAppNotification").get(0).body
                .getAsJsonObject("eventData").get("type").getAsString());

        NotificationUtils.clearNotifications(host);
        sdk.handleFcmNotification(host, push("t1Notification", "1", "title", "Plain", "message", "Look", "image_url", "no web url", "channel", "offers"));
        assertEquals("Plain", posted(host).get(0).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void aCustomPushUsesTheLayoutsAndTheSameNotifyIdIsDeliveredOnce() {
        HostActivity host = host();
        String[] payload = {"t1Notification", "1", "isCustomNotfication", "true", "html_title", "<b>Deal</b>",
                "html_text", "Today only", "icon_url", FILES + "icon.png", "channel", "offers", "notify_id", "n-1",
                "t1_tracking_id", "trk-3", "isActulDelivery", "true"};
        sdk.handleFcmNotification(host, push(payload));
        await(() -> server.events("eventAppNotification").size() == 1);
        sdk.handleFcmNotification(host, push(payload));
        settle();

        assertEquals(1, server.events("eventAppNotification").size());
        Notification notification = posted(host).get(0);
        assertEquals(R.layout.push_collapsed_new, notification.contentView.getLayoutId());
        assertEquals(R.layout.push_big_picture, notification.bigContentView.getLayoutId());
        assertEquals("Deal", text(host, notification, R.id.notificationTitle));
    }

    @Test
    public void theCarouselShowsTheFirstItemAndItsButtonsWrapAround() throws Exception {
        HostActivity host = host();
        JSONObject content = new JSONObject().put("orientation", "landscape").put("items", new org.json.JSONArray()
                .put(new JSONObject().put("img_url", FILES + "icon.png").put("caption", "One").put("subcaption", "-"))
                .put(new JSONObject().put("img_url", FILES + "icon.png").put("caption", "Two").put("subcaption", "-"))
                .put(new JSONObject().put("img_url", FILES + "icon.png").put("caption", "Three").put("subcaption", "-")));
        JSONObject widget = new JSONObject().put("type", "carousel").put("content", content.toString());
        sdk.handleFcmNotification(host, push("t1Notification", "1", "isCustomNotfication", "true", "channel", "offers",
                "notificationPriority", "4", "html_title", "Picks", "html_text", "For you", "widget", widget.toString()));
        Notification first = posted(host).get(0);
        assertEquals(R.layout.push_carousel_landscape, first.bigContentView.getLayoutId());
        assertEquals("One", text(host, first, R.id.notificationTitle));

        assertEquals("Three", press(host, R.id.left));
        assertEquals("One", press(host, R.id.right));
        assertEquals("Two", press(host, R.id.right));

        NotificationUtils.clearNotifications(host);
        content.getJSONArray("items").getJSONObject(0).put("img_url", FILES + "missing.png");
        widget.put("content", content.toString());
        sdk.handleFcmNotification(host, push("t1Notification", "1", "isCustomNotfication", "true", "channel", "offers",
                "notificationPriority", "4", "html_title", "Picks", "html_text", "For you", "widget", widget.toString()));
        View shown = posted(host).get(0).bigContentView.apply(host, new FrameLayout(host));
        assertNull(((BitmapDrawable) ((ImageView) shown.findViewById(R.id.carousel_landscape_image)).getDrawable()).getBitmap());
    }

    /** Taps the latest carousel's left or right button and returns the caption then shown. */
    private String press(HostActivity host, int button) {
        posted(host).get(0).bigContentView.apply(host, new FrameLayout(host)).findViewById(button).performClick();
        List<Intent> sent = shadowOf(host.getApplication()).getBroadcastIntents();
        new CarouselNotificationReceiver().onReceive(host, sent.get(sent.size() - 1));
        return text(host, posted(host).get(0), R.id.notificationTitle);
    }

    private static String text(HostActivity host, Notification notification, int id) {
        return ((TextView) notification.bigContentView.apply(host, new FrameLayout(host)).findViewById(id)).getText().toString();
    }
}
