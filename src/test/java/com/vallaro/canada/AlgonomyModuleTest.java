package com.vallaro.canada;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.google.gson.JsonObject;
import com.zennonex.targetone.HostTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AlgonomyModuleTest extends HostTest {

    @Test
    public void theProfileItInstantiatesTravelsWithTheEventsItSends() {
        HostActivity host = initHost(settings(TOKEN));
        ReactApplicationContext context = new ReactApplicationContext(host.getApplication());
        context.setCurrentActivity(host);
        AlgonomyModule module = new AlgonomyModule(context);
        WritableMap profile = Arguments.createMap();
        profile.putString("email", "ca@shop.example");
        module.instantiateCustomerProfile(profile);
        WritableMap event = Arguments.createMap();
        event.putString("page", "home");
        module.sendClickStream("eventPageView", event, args -> { });
        await(() -> server.events("eventPageView").size() == 1);

        assertEquals("AlgonomyModule", module.getName());
        JsonObject body = server.events("eventPageView").get(0).body;
        assertEquals("home", body.getAsJsonObject("eventData").get("page").getAsString());
        assertEquals("ca@shop.example", body.getAsJsonObject("customer").get("email").getAsString());
        assertEquals("ca@shop.example", body.getAsJsonObject("customer").get("customerCode").getAsString());
    }

    @Test
    public void withNoCurrentActivityNothingThrowsAndTheEventIsAnsweredWithText() {
        initHost(settings(TOKEN));
        AlgonomyModule module = new AlgonomyModule(new ReactApplicationContext(null));
        module.instantiateCustomerProfile(Arguments.createMap());
        List<Object> answers = new ArrayList<>();
        module.sendClickStream("eventPageView", Arguments.createMap(), args -> answers.addAll(List.of(args)));
        assertEquals(1, answers.size());
        assertTrue(answers.get(0) instanceof String);
    }
}
