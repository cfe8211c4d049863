package com.telderia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.zennonex.targetone.HostTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class AlgonomyModuleTest extends HostTest {
    private final List<Object[]> answers = new ArrayList<>();

    private AlgonomyModule module(HostActivity current) {
        ReactApplicationContext context = new ReactApplicationContext(current == null ? null : current.getApplication());
        context.setCurrentActivity(current);
        return new AlgonomyModule(context);
    }

    @Test
    public void sendClickStreamSendsTheEventAndAnswersWithTheStatus() {
        HostActivity host = initHost(settings(TOKEN));
        WritableMap data = Arguments.createMap();
        data.putString("sku", "A1");
        module(host).sendClickStream("eventView", data, answers::add);
        await(() -> answers.size() == 1);

        assertArrayEquals(new Object[]{202, null, ""}, answers.get(0));
        assertEquals("A1", server.events("eventView").get(0).body.getAsJsonObject("eventData").get("sku").getAsString());
    }

    @Test
    public void overlappingCallsEachHearTheirOwnAnswer() {
        HostActivity host = initHost(settings(TOKEN));
        AlgonomyModule module = module(host);
        List<Object[]> first = new ArrayList<>();
        module.sendClickStream("eventView", Arguments.createMap(), first::add);
        module.sendClickStream("eventCart", Arguments.createMap(), answers::add);
        await(() -> first.size() == 1 && answers.size() == 1);
        settle();
        assertEquals(1, answers.size());
    }

    @Test
    public void rejectionsAreAnsweredAndNoActivityThrowsNothing() {
        HostActivity host = initHost(settings(TOKEN));
        module(host).sendClickStream(" ", Arguments.createMap(), answers::add);
        module(host).sendClickStream("eventView", null, answers::add);
        module(null).sendClickStream("eventView", Arguments.createMap(), answers::add);
        module(null).setCustomerProfile(Arguments.createMap());

        assertArrayEquals(new Object[]{"eventType is null or empty"}, answers.get(0));
        assertArrayEquals(new Object[]{"eventData is null"}, answers.get(1));
        assertArrayEquals(new Object[]{"Activity is null"}, answers.get(2));
    }

    @Test
    public void setCustomerProfileStoresTheCustomerThatLaterEventsCarry() {
        HostActivity host = initHost(settings(TOKEN));
        WritableMap profile = Arguments.createMap();
        profile.putString("email", "rn@shop.example");
        profile.putString("mobileNo", "5550199");
        profile.putString("customerCode", "RN1");
        module(host).setCustomerProfile(profile);
        module(host).sendClickStream("eventView", Arguments.createMap(), answers::add);
        await(() -> answers.size() == 1);

        assertEquals("RN1", server.events("eventView").get(0).body.getAsJsonObject("customer").get("customerCode").getAsString());
    }
}
