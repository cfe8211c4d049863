package com.zennonex.targetone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import eventsserver.EventsServer;

public class EventsApiTest extends HostTest {

    @Test
    public void initStoresSettingsAndSendsLaunchEvents() {
        HostActivity host = initHost(settings(TOKEN));
        assertEquals(TENANT, TargetOneMobileSDK.getDataFromPref(host, "__TENANT_HASH"));
        assertEquals(1, server.events("eventSessionStart").size());
        assertEquals(1, server.events("eventAppLaunch").size());
    }

    @Test
    public void anEventBeforeInitIsNotSent() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TargetOneMobileSDK.getInstance().sendClickStream(host, "eventView", new JSONObject(), host);
        settle();
        assertEquals(0, server.events().size());
    }

    @Test
    public void sendClickStreamPostsThePayloadWithTheTokenAndKeepsTheSession() throws Exception {
        HostActivity host = initHost(settings(TOKEN));
        TargetOneMobileSDK.getInstance().setEventHeader(host, new JSONObject().put("storeId", "S1"));
        TargetOneMobileSDK.getInstance().sendClickStream(host, "eventView", new JSONObject().put("sku", "A1"), host);
        await(() -> host.callbacks.size() == 2);
        TargetOneMobileSDK.getInstance().sendClickStream(host, "eventView", new JSONObject().put("sku", "B2"), host);
        await(() -> host.callbacks.size() == 3);

        assertEquals(202, host.callbacks.get(1)[0]);
        EventsServer.Event first = server.events("eventView").get(0);
        JsonObject body = first.body;
        assertEquals(TOKEN, first.accessToken);
        assertEquals("A1", body.getAsJsonObject("eventData").get("sku").getAsString());
        assertEquals("S1", body.getAsJsonObject("eventHeader").get("storeId").getAsString());
        assertEquals("Android", body.getAsJsonObject("userAgent").get("customerDeviceOs").getAsString());
        assertEquals("test_a1b2c3d4e5f60708", body.getAsJsonObject("customer").get("uuid").getAsString());
        String sessionKey = body.getAsJsonObject("session").get("sessionKey").getAsString();
        assertEquals(50, sessionKey.length());
        assertTrue(body.getAsJsonObject("session").has("sessionStartTime"));
        assertEquals(sessionKey, server.events("eventView").get(1).body.getAsJsonObject("session").get("sessionKey").getAsString());
    }

    @Test
    public void sendRealtimeApiHandsTheStandInsAnswerToTheCallback() throws Exception {
        HostActivity host = initHost(settings(TOKEN));
        TargetOneMobileSDK.getInstance().sendRealtimeAPI(host, "eventSearch", "ruleA", new JSONObject().put("q", "tea"), host);
        await(() -> host.callbacks.size() == 2);

        Object[] answer = host.callbacks.get(1);
        assertEquals(0, answer[0]);
        assertEquals("", answer[2]);
        JSONObject json = (JSONObject) answer[1];
        assertEquals("ruleA", json.getString("rule"));
        assertEquals("eventSearch", json.getString("event"));
        assertEquals(3, json.getInt("eventsFromClient"));
    }
}
