package com.zennonex.targetone.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.zennonex.targetone.Interface.APIResponseInterface;
import com.zennonex.targetone.TargetOneMobileSDK;
import com.zennonex.targetone.util.TargetOneSDKContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import eventsserver.EventsServer;

/**
 * The start: a host app under Robolectric that initialises the SDK against the events API
 * stand-in, sends one clickstream and one realtime event, and prints what reached its callback.
 * Run with: mvn -B -q test -Dtest=ExampleHostApp
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHostApp {

    /** The host app's screen; TargetOneInstance casts it to APIResponseInterface. */
    public static class MainActivity extends Activity implements APIResponseInterface {
        int answers;

        @Override
        public void onCallback(int status, JSONObject body, String message) {
            answers++;
            System.out.println("[host app] callback: status=" + status + " body=" + body + " message=" + message);
        }
    }

    @Test
    public void run() throws Exception {
        EventsServer server = new EventsServer("demo-tenant", "demo-token", new File("target/tls/server.p12"),
                "changeit", 443, null);
        server.start();
        try {
            MainActivity app = Robolectric.buildActivity(MainActivity.class).setup().get();
            // the device's part: Robolectric's device has no ANDROID_ID
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
            TargetOneSDKContext settings = new TargetOneSDKContext();
            settings.urlPrefix = "t1";
            settings.tenantHash = "demo-tenant";
            settings.accessToken = "demo-token";
            TargetOneMobileSDK sdk = TargetOneMobileSDK.getInstance();
            sdk.init(app, settings);
            sdk.sendClickStream(app, "eventProductView", new JSONObject().put("sku", "SKU-1"), app);
            sdk.sendRealtimeAPI(app, "eventProductView", "recommendations", new JSONObject().put("sku", "SKU-1"), app);
            long end = System.currentTimeMillis() + 15000;
            while (app.answers < 3 && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        } finally {
            server.stop();
        }
    }
}
