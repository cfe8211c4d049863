package com.zennonex.targetone;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.messaging.RemoteMessage;
import com.zennonex.targetone.Interface.APIResponseInterface;
import com.zennonex.targetone.util.DemoConfig;
import com.zennonex.targetone.util.TargetOneSDKContext;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import eventsserver.EventsServer;

/**
 * Plays the host: the events API stand-in on t1.events-api.example:443, and a host app Activity
 * that implements APIResponseInterface, as TargetOneInstance casts it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTest {
    protected static final String TENANT = "tenant1";
    protected static final String TOKEN = "token1";
    protected static EventsServer server;

    public static class HostActivity extends Activity implements APIResponseInterface {
        public final List<Object[]> callbacks = new ArrayList<>();

        @Override
        public void onCallback(int statusCode, JSONObject jsonObject, String errormessage) {
            callbacks.add(new Object[]{statusCode, jsonObject, errormessage});
        }
    }

    @Before
    public void startServerAndResetProcessState() throws Exception {
        server = new EventsServer(TENANT, TOKEN, new File("target/tls/server.p12"), "changeit", 443,
                new File("src/test/resources/files"));
        server.start();
        // a device has an ANDROID_ID; Robolectric's has none
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60708");
        // the SDK keeps these in statics, which outlive Robolectric's per-test application
        SingleTonClass.startSessionTime = null;
        DemoConfig.deeplinkurl = "";
        TargetOneSDKContext.blockInApp.clear();
        TargetOneMobileSDK.getInstance().setTargetOneListener(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static TargetOneSDKContext settings(String token) {
        TargetOneSDKContext settings = new TargetOneSDKContext();
        settings.urlPrefix = "t1";
        settings.tenantHash = TENANT;
        settings.accessToken = token;
        settings.uuidPrefix = "test";
        return settings;
    }

    /** A host Activity on which init has run with settings that point at the stand-in. */
    protected static HostActivity initHost(TargetOneSDKContext settings) {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        TargetOneMobileSDK.getInstance().init(host, settings);
        await(() -> server.events("eventSessionStart").size() == 1 && host.callbacks.size() == 1);
        return host;
    }

    /** The host app's task is in front, with activity on top (ActivityManager.getAppTasks). */
    protected static void inFront(Class<?> activity) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.topActivity = new ComponentName(app, activity);
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
    }

    /** The host app has a launcher Activity, which notifications open. */
    protected static void launcher() {
        Context app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName(app, HostActivity.class);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** A push as FCM hands it to the app: key, value, key, value... */
    protected static RemoteMessage push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        return message.build();
    }

    /** Runs the main looper for a while, so that answers in flight are delivered. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > end);
    }

    /** Runs the main looper, where Volley delivers its answers, until done holds. */
    protected static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out; the stand-in holds " + server.events().size() + " events");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
