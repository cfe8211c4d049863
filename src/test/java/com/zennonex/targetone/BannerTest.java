package com.zennonex.targetone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.zennonex.targetone.BannerFragment.CoverFragment;
import com.zennonex.targetone.BannerFragment.HalfInterstitialFragment;
import com.zennonex.targetone.BannerFragment.InterstitialFragment;
import com.zennonex.targetone.BannerFragment.StickyFooterFragment;
import com.zennonex.targetone.BannerFragment.StickyHeaderFragment;
import com.zennonex.targetone.activity.BannerActivity;
import com.zennonex.targetone.service.MyFirebaseMessagingService;
import com.zennonex.targetone.util.DemoConfig;
import com.zennonex.targetone.util.FragmentUtils;
import com.zennonex.targetone.util.TargetOneSDKContext;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

public class BannerTest extends HostTest {

    private HostActivity host() {
        TargetOneSDKContext settings = settings(TOKEN);
        settings.enableNotification = true;
        HostActivity host = initHost(settings);
        launcher();
        inFront(HostActivity.class);
        return host;
    }

    private void receive(String type, String... more) {
        String[] data = {"t1Notification", "1", "t1_tracking_id", "trk-b", "t1_content_type", type, "title", "Sale",
                "message", "Now", "t1_popup_content", "<a href=\"#\">x</a><a href=\"https://shop.example/p\">p</a>"};
        String[] all = new String[data.length + more.length];
        System.arraycopy(data, 0, all, 0, data.length);
        System.arraycopy(more, 0, all, data.length, more.length);
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(push(all));
    }

    private BannerActivity banner(HostActivity host, String type, String... more) {
        receive(type, more);
        Intent started = shadowOf(host.getApplication()).getNextStartedActivity();
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return banner;
    }

    private List<String> notificationEvents() {
        return server.events("eventAppNotification").stream()
                .map(e -> e.body.getAsJsonObject("eventData").get("type").getAsString()).toList();
    }

    @Test
    public void eachContentTypeShowsItsFragment() {
        HostActivity host = host();
        Class<?>[] fragments = {InterstitialFragment.class, CoverFragment.class, HalfInterstitialFragment.class,
                StickyHeaderFragment.class, StickyFooterFragment.class};
        for (int type = 1; type <= 5; type++) {
            BannerActivity banner = banner(host, String.valueOf(type));
            assertEquals(fragments[type - 1], banner.getFragmentManager().findFragmentById(R.id.fragment_banner_container).getClass());
        }
        await(() -> server.events("eventAppNotification").size() == 5);
        assertTrue(notificationEvents().stream().allMatch("open"::equals));
    }

    @Test
    public void theBannerShowsItsPageOnceFinishedAndItsCloseButtonSendsClose() throws Exception {
        HostActivity host = host();
        BannerActivity banner = banner(host, "1", "timer", "5");
        WebView web = banner.findViewById(R.id.htmlWebview);
        String page = URLDecoder.decode(shadowOf(web).getLastLoadData().data, StandardCharsets.UTF_8);
        assertTrue(page.startsWith("<a href=\"" + FragmentUtils.dummyUrl + "\">x</a>"));
        assertTrue(page.contains("interface.callFromJS()"));
        assertEquals(View.INVISIBLE, web.getVisibility());

        shadowOf(web).getWebViewClient().onPageFinished(web, "about:blank");
        assertEquals(View.VISIBLE, web.getVisibility());
        View close = banner.findViewById(R.id.btn_cancel);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();

        assertTrue(banner.isFinishing());
        await(() -> server.events("eventAppNotification").size() == 2);
        assertEquals(List.of("open", "close"), notificationEvents());
    }

    @Test
    public void linksOpenTheBrowserOrCloseAndATouchOnALinkSendsClickOnce() {
        HostActivity host = host();
        BannerActivity banner = banner(host, "4");
        WebView web = banner.findViewById(R.id.htmlWebview);
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, "https://shop.example/p"));
        for (int i = 0; i < 2; i++) {
            web.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        }
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shop.example/p");
        Intent browser = shadowOf(banner).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://shop.example/p", browser.getDataString());
        assertTrue(!banner.isFinishing());

        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, FragmentUtils.dummyUrl);
        assertTrue(banner.isFinishing());
        await(() -> server.events("eventAppNotification").size() == 2);
        settle();
        List<String> types = notificationEvents();
        assertEquals(2, types.size());
        assertTrue(types.contains("open") && types.contains("click"));
        await(() -> DemoConfig.deeplinkurl.equals("https://shop.example/p"));
    }

    @Test
    public void aLinkNoAppOpensLeavesEachBannerAsItIs() {
        HostActivity host = host();
        for (int type = 1; type <= 5; type++) {
            BannerActivity banner = banner(host, String.valueOf(type));
            shadowOf(host.getApplication()).checkActivities(true);
            WebView web = banner.findViewById(R.id.htmlWebview);
            shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=none");
            assertFalse(banner.isFinishing());
            shadowOf(host.getApplication()).checkActivities(false);
        }
    }

    @Test
    public void aBannerWithoutContentClosesOnATouch() {
        BannerActivity banner = Robolectric.buildActivity(BannerActivity.class, new Intent()).setup().get();
        banner.onTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(banner.isFinishing());
    }

    @Test
    public void timesAreSentWithAPointInEveryLocale() {
        HostActivity host = host();
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            FragmentUtils times = new FragmentUtils(host, host);
            times.setTriggerBannerTimer(1000.0);
            times.setOpenBannerTimer(2250.0);
            times.eventAPI("open", "");
        } finally {
            Locale.setDefault(locale);
        }
        await(() -> server.events("eventAppNotification").size() == 1);
        assertEquals(1.25, server.events("eventAppNotification").get(0).body.getAsJsonObject("eventData")
                .get("userActionTime").getAsDouble(), 0);
    }

    @Test
    public void thePopupTimerClosesTheBanner() {
        HostActivity host = host();
        BannerActivity banner = banner(host, "2", "timer", "3");
        WebView web = banner.findViewById(R.id.htmlWebview);
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("interface")).callFromJS();
        assertTrue(banner.isFinishing());
    }

    @Test
    public void aBlockedActivityOrDisabledNotificationsGetNoBanner() {
        HostActivity host = host();
        TargetOneSDKContext.blockInApp.add("HostTest$HostActivity");
        receive("1");
        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());

        TargetOneSDKContext.blockInApp.clear();
        TargetOneInstance.enableNotification(host, false);
        receive("1");
        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());
    }

    @Test
    public void inTheBackgroundTheBannerBecomesANotificationThatOpensTheApp() {
        HostActivity host = host();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                host.getPackageName(), 1, new String[]{host.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(host.getSystemService(ActivityManager.class)).setProcesses(List.of(process));
        receive("3", "channel", "offers");

        assertNull(shadowOf(host.getApplication()).getNextStartedActivity());
        Notification notification = shadowOf(host.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HostActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("3", opens.getStringExtra("t1_content_type"));
        assertEquals("trk-b", opens.getStringExtra("t1_tracking_id"));
    }
}
