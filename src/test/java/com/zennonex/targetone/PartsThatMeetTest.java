package com.zennonex.targetone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.zennonex.targetone.activity.BannerActivity;
import com.zennonex.targetone.broadcastReceiver.AlarmReceiver;
import com.zennonex.targetone.service.MyFirebaseMessagingService;
import com.zennonex.targetone.util.TargetOneSDKContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

public class PartsThatMeetTest extends HostTest {

    @Test
    public void anEventSchedulesTheAlarmWhichRefreshesTheSessionAndSchedulesItselfAgain() {
        HostActivity host = initHost(settings(TOKEN));
        ShadowAlarmManager alarms = shadowOf(host.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(1800000L, alarm.getIntervalMs());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(AlarmReceiver.class.getName(), fired.getComponent().getClassName());
        // the later of init's two events
        assertEquals("eventAppLaunch", fired.getStringExtra("eventType"));
        assertEquals("{}", fired.getStringExtra("eventData"));

        String shortCorrId = new TimeService().getshortcorrelationid(host);
        alarms.getScheduledAlarms().clear();
        new AlarmReceiver().onReceive(host, fired);

        assertEquals(50, new TimeService().getshortcorrelationid(host).length());
        assertNotEquals(shortCorrId, new TimeService().getshortcorrelationid(host));
        assertTrue(new TimeService().getsessionstarttime(host).endsWith(" UTC"));
        assertEquals(1800000L, alarms.getNextScheduledAlarm().getIntervalMs());
    }

    @Test
    public void aDestroyedTimeServiceStopsRefreshingTheId() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, 0).edit().putLong(app.getString(R.string.shortcorrtime), 30)
                .putBoolean("firstapplaunch", false).commit();
        ServiceController<TimeService> service = Robolectric.buildService(TimeService.class).create();
        settle();
        assertEquals(50, new TimeService().getshortcorrelationid(app).length());
        service.destroy();
        settle();
        String id = new TimeService().getshortcorrelationid(app);
        settle();
        assertEquals(id, new TimeService().getshortcorrelationid(app));
    }

    @Test
    public void initCreatesTheNotificationChannelNamedInTheSettings() {
        TargetOneSDKContext settings = settings(TOKEN);
        settings.notificationChannel = "offers";
        HostActivity host = initHost(settings);
        assertNotNull(host.getSystemService(NotificationManager.class).getNotificationChannel("offers"));
    }

    @Test
    public void aBannersOpenEventReportsSecondsSinceThePushArrived() {
        TargetOneSDKContext settings = settings(TOKEN);
        settings.enableNotification = true;
        HostActivity host = initHost(settings);
        inFront(HostActivity.class);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(new RemoteMessage.Builder("app@fcm")
                .addData("t1Notification", "true").addData("t1_tracking_id", "trk-9").addData("t1_content_type", "1")
                .addData("t1_popup_content", "<p>Sale</p>").build());
        Intent banner = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(BannerActivity.class.getName(), banner.getComponent().getClassName());
        Robolectric.buildActivity(BannerActivity.class, banner).setup();

        await(() -> server.events("eventAppNotification").size() == 1);
        double viewTime = server.events("eventAppNotification").get(0).body.getAsJsonObject("eventData")
                .get("userActionTime").getAsDouble();
        assertTrue("view time " + viewTime, viewTime >= 0 && viewTime < 60);
    }
}
