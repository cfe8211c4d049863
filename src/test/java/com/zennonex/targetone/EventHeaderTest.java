package com.zennonex.targetone;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventHeaderTest {
    @Test
    public void setEventHeaderThenGetEventHeaderReturnsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TargetOneMobileSDK.getInstance().setEventHeader(context, new JSONObject().put("storeId", "S1"));
        assertEquals("S1", TargetOneMobileSDK.getInstance().getEventHeader(context).getString("storeId"));
    }
}
