package com.quaveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GarsatiaAndroidSdkBridgeModuleTest {
    private ReadableMap answer;

    @Test
    public void getDeviceIdAnswersTheIdWithAnActivityAndAnErrorWithout() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        GarsatiaAndroidSdkBridgeModule module = new GarsatiaAndroidSdkBridgeModule(context);

        context.setCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        module.getDeviceId("key-1", args -> answer = (ReadableMap) args[0]);
        assertEquals(64, answer.getString("deviceId").length());
        assertNull(answer.getString("error"));

        context.setCurrentActivity(null);
        module.getDeviceId("key-1", args -> answer = (ReadableMap) args[0]);
        assertTrue(answer.toHashMap().containsKey("error"));
        assertNull(answer.getString("deviceId"));
    }
}
