package com.zennonex.targetone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.google.gson.JsonObject;
import com.zennonex.targetone.activity.InvisibleActivity;
import com.zennonex.targetone.service.DeleteTokenService;
import com.zennonex.targetone.util.MyFirebaseTokenUtils;
import com.zennonex.targetone.util.NotificationPermissionHelper;
import com.zennonex.targetone.util.TargetOneSDKContext;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

public class ComponentsTest extends HostTest {
    private final TargetOneMobileSDK sdk = TargetOneMobileSDK.getInstance();

    @Test
    public void theManifestsApplicationClassHostsTheSdk() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TargetOneInstance);
        HostActivity host = initHost(settings(TOKEN));
        assertTrue(host.getApplication() instanceof TargetOneInstance);
    }

    private InvisibleActivity askForNotifications(int answer) {
        new NotificationPermissionHelper(RuntimeEnvironment.getApplication()).requestPermission();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        InvisibleActivity asking = Robolectric.buildActivity(InvisibleActivity.class, started).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(asking).getLastRequestedPermission().requestedPermissions);
        asking.onRequestPermissionsResult(1, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{answer});
        assertTrue(asking.isFinishing());
        return asking;
    }

    @Test
    public void notificationPermissionRecordsConsentOnlyWhenGranted() {
        askForNotifications(PackageManager.PERMISSION_DENIED);
        assertFalse(MyFirebaseTokenUtils.isUserConsentGiven(RuntimeEnvironment.getApplication()));
        askForNotifications(PackageManager.PERMISSION_GRANTED);
        assertTrue(MyFirebaseTokenUtils.isUserConsentGiven(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void leavingAndReturningToTheAppSendsExitThenActive() {
        ActivityController<HostActivity> app = Robolectric.buildActivity(HostActivity.class).create();
        sdk.init(app.get(), settings(TOKEN));
        app.start().resume();
        await(() -> server.events("eventAppLaunch").size() == 1);
        app.pause().stop();
        await(() -> server.events("eventAppExit").size() == 1);
        app.restart().start().resume();
        await(() -> server.events("eventAppActive").size() == 1);
    }

    @Test
    public void withLocationOnAnEventAsksForItAndAnswersSendTheEventWithoutALocation() throws Exception {
        TargetOneSDKContext settings = settings(TOKEN);
        settings.enableLocation = true;
        HostActivity host = initHost(settings);
        sdk.sendClickStream(host, "eventView", new JSONObject().put("sku", "L1"), host);
        await(() -> server.events("eventView").size() == 1);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(host).getLastRequestedPermission().requestedPermissions);
        assertFalse(server.events("eventView").get(0).body.getAsJsonObject("session").has("lat"));

        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        sdk.onRequestPermissionsResult(host, 2, fine, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(host.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, 0).getBoolean("ask_permission_call", false));
        await(() -> server.events("eventView").size() == 2);

        shadowOf(host.getApplication()).grantPermissions(fine);
        sdk.onRequestPermissionsResult(host, 2, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        await(() -> server.events("eventView").size() == 3);
        JsonObject located = server.events("eventView").get(2).body.getAsJsonObject("session");
        assertFalse(located.has("lat"));

        shadowOf(host.getApplication()).denyPermissions(fine);
        sdk.onActivityResult(host, 1, 0, null);
        ShadowActivity.PermissionsRequest askedAgain = shadowOf(host).getLastRequestedPermission();
        assertEquals(2, askedAgain.requestCode);

        TargetOneInstance.enableLocation(host, false);
        sdk.sendClickStream(host, "eventView", new JSONObject(), host);
        await(() -> server.events("eventView").size() == 4);
        assertSame(askedAgain, shadowOf(host).getLastRequestedPermission());
    }

    @Test
    public void eachLocatedEventSendsItsOwnDataAndOneThatCannotAskGoesUnlocated() throws Exception {
        TargetOneSDKContext settings = settings(TOKEN);
        settings.enableLocation = true;
        HostActivity host = initHost(settings);
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        shadowOf(host.getApplication()).grantPermissions(fine);
        sdk.sendClickStream(host, "eventView", new JSONObject().put("sku", "A1"), host);
        sdk.sendClickStream(host, "eventCart", new JSONObject().put("sku", "B2"), host);
        await(() -> server.events("eventView").size() == 1 && server.events("eventCart").size() == 1);
        assertEquals("A1", server.events("eventView").get(0).body.getAsJsonObject("eventData").get("sku").getAsString());

        shadowOf(host.getApplication()).denyPermissions(fine);
        host.getSharedPreferences(TargetOneSDKContext.sharedPrefsFile, 0).edit().putBoolean("ask_permission_call", true).commit();
        ShadowLocationManager gps = shadowOf(host.getSystemService(LocationManager.class));
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        sdk.sendClickStream(host, "eventSearch", new JSONObject(), host);
        await(() -> server.events("eventSearch").size() == 1);
        gps.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        sdk.sendClickStream(host.getApplicationContext(), "eventSearch", new JSONObject(), host);
        await(() -> server.events("eventSearch").size() == 2);
        settle();
        assertEquals(1, server.events("eventCart").size());
    }

    @Test
    public void deleteTokenServiceRunsToItsEnd() {
        initHost(settings(TOKEN));
        Robolectric.buildIntentService(DeleteTokenService.class, new Intent()).handleIntent();
        assertTrue(ShadowLog.getLogsForTag(DeleteTokenService.TAG).stream().anyMatch(l -> l.msg.equals("Getting new token")));
    }
}
