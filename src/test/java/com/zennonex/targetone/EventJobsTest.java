package com.zennonex.targetone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.zennonex.targetone.Model.Customer;
import com.zennonex.targetone.events.EventAppNotification;
import com.zennonex.targetone.service.MyFirebaseMessagingService;
import com.zennonex.targetone.util.DemoConfig;
import com.zennonex.targetone.util.TargetOneSDKContext;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class EventJobsTest extends HostTest {
    private final TargetOneMobileSDK sdk = TargetOneMobileSDK.getInstance();

    @Test
    public void customerProfileTravelsInLaterEventsUntilAnAcceptedLogout() throws Exception {
        HostActivity host = initHost(settings(TOKEN));
        Customer customer = new Customer();
        customer.setCustomerCode("C7");
        customer.setEmail("c7@shop.example");
        customer.setMobileNo("5550107");
        sdk.setCustomerProfile(host, customer);
        sdk.sendClickStream(host, "eventView", new JSONObject(), host);
        await(() -> host.callbacks.size() == 2);
        sdk.sendClickStream(host, "eventLogout", new JSONObject(), host);
        await(() -> host.callbacks.size() == 3);
        sdk.sendClickStream(host, "eventView", new JSONObject(), host);
        await(() -> host.callbacks.size() == 4);

        JsonObject before = server.events("eventView").get(0).body.getAsJsonObject("customer");
        assertEquals("C7", before.get("customerCode").getAsString());
        assertEquals("c7@shop.example", before.get("email").getAsString());
        assertEquals("5550107", before.get("mobile").getAsString());
        JsonObject after = server.events("eventView").get(1).body.getAsJsonObject("customer");
        assertFalse(after.has("customerCode"));
        assertFalse(after.has("email"));
    }

    @Test
    public void eachNewFcmTokenRegistersTheDeviceOnceAndTellsTheListener() {
        HostActivity host = initHost(settings(TOKEN));
        List<String> told = new ArrayList<>();
        sdk.setTargetOneListener(told::add);
        sdk.registerFcmToken(host, "fcm-1");
        sdk.registerFcmToken(host, "fcm-1");
        await(() -> server.events("eventDeviceRegistration").size() == 1);
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("fcm-2");
        await(() -> server.events("eventDeviceRegistration").size() == 2);
        settle();

        assertEquals(List.of("fcm-1", "fcm-1", "fcm-2"), told);
        assertEquals(2, server.events("eventDeviceRegistration").size());
        assertEquals("fcm-2", server.events("eventDeviceRegistration").get(1).body
                .getAsJsonObject("eventData").get("deviceToken").getAsString());
    }

    @Test
    public void xiaomiTokenIsSentUntilTheServerAcceptsIt() {
        HostActivity host = initHost(settings(TOKEN));
        sdk.registerXiaomiToken(host, "mi-1");
        sdk.registerXiaomiToken(host, "mi-1");
        await(() -> server.events("eventXiaomiRegistration").size() == 2);
        settle();
        sdk.registerXiaomiToken(host, "mi-1");
        settle();
        assertEquals(2, server.events("eventXiaomiRegistration").size());
    }

    @Test
    public void anAcceptedNotificationClickSetsTheDeeplink() {
        HostActivity host = initHost(settings(TOKEN));
        new EventAppNotification(host, "trk-1", "click", "https://shop.example/sale", "", "0", "0");
        await(() -> DemoConfig.deeplinkurl.equals("https://shop.example/sale"));
    }

    @Test
    public void aWrongAccessTokenIsTriedFiveTimesThenReported() {
        assertRetriedThenReported(settings("wrong-token"), 401);
    }

    @Test
    public void anUnknownTenantIsTriedFiveTimesThenReported() {
        TargetOneSDKContext settings = settings(TOKEN);
        settings.tenantHash = "other-tenant";
        assertRetriedThenReported(settings, 404);
    }

    /** Both launch events fail; only eventAppLaunch carries the host's callback. */
    private void assertRetriedThenReported(TargetOneSDKContext settings, int status) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        sdk.init(host, settings);
        int last = -1;
        for (int round = 0; round < 30; round++) {
            settle();
            if (!host.callbacks.isEmpty() && last == server.refused()) {
                break;
            }
            last = server.refused();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        }
        int tried = server.refused();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        settle();

        // eventSessionStart and eventAppLaunch, five tries each, and no more
        assertEquals(10, server.refused());
        assertEquals(tried, server.refused());
        assertEquals(1, host.callbacks.size());
        assertEquals(status, host.callbacks.get(0)[0]);
        assertNull(host.callbacks.get(0)[1]);
    }
}
