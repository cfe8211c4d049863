/*
 * Supports a WebView screen shown inside an activity. It keeps millisecond timestamps for trigger,
 * open and close, reports the first link tap in the page as a "click" event with view and close
 * durations in seconds, and finishes the activity. The constructor sets the open time. The trigger
 * time and tracking id must be set before eventAPI reports anything. destroyActivity records the
 * close time.
 */
package com.zennonex.targetone.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;

import com.fullstory.FS;
import com.zennonex.targetone.events.EventAppNotification;
import com.zennonex.targetone.events.EventException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FragmentUtils {
    Activity activity;
    Context context;

    /**
     * Target that replaceHashWithDummyUrl puts in place of href="#" links.
     */
    public static String dummyUrl = "https://dummyUrl/";
    public Double openBannerTimer;
    /**
     * Stays true once a tap is reported and is never reset here, so only the first qualifying tap
     * per instance is sent.
     */
    boolean click;
    public Double closeBannerTimer;
    private Double triggerBannerTimer;
    // A point as the decimal separator in every locale, as the server reads it.
    private final DecimalFormat df2 = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.US));
    String t1TrackingId;

    public FragmentUtils(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
        openBannerTimer = (double) System.currentTimeMillis();
        click = false;
    }

    public void setTriggerBannerTimer(Double triggerBannerTimer) {
        this.triggerBannerTimer = triggerBannerTimer;
    }

    public void setOpenBannerTimer(Double openBannerTimer) {
        this.openBannerTimer = openBannerTimer;
    }

    public void setCloseBannerTimer(Double closeBannerTimer) {
        this.closeBannerTimer = closeBannerTimer;
    }

    public void setT1TrackingId(String t1TrackingId) {
        this.t1TrackingId = t1TrackingId;
    }

    public Double getTriggerBannerTimer() {
        return triggerBannerTimer;
    }

    public Double getOpenBannerTimer() {
        return openBannerTimer;
    }

    public Double getCloseBannerTimer() {
        return closeBannerTimer;
    }

    public String getT1TrackingId() {
        return t1TrackingId;
    }

   /**
    * The view must be a WebView; a ClassCastException, like any other exception here, is logged
    * and reported through EventException with the campaign id. Only anchor and image-anchor hits
    * count. The flag is set only when a network is available, so an offline tap does not use up
    * the single report.
    */
   public void sendClickUrlResponse(View view, String t1CampaignId) {
        try {
            FS.log_v("click ", " " + click);
            if (!click) {
                WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                FS.log_v("Webview", "getExtras -> " + result.getExtra() + " :: getType -> " + result.getType() + " :: getClass -> " + result.getClass());
                if (result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE || result.getType() == WebView.HitTestResult.SRC_ANCHOR_TYPE) {
                    if (isNetworkAvailable()) {
                        click = true;
                        String url = result.getExtra();
                        FS.log_v("URL", url);

                        eventAPI("click", url);
                    }
                }
            }
        } catch (Exception e) {
            FS.log_e("onTouch webview", "" + e);
            new EventException().eventException(context, t1CampaignId, "" + e, "FragementUtil:sendClickUrlResponse()");
        }
    }

    /**
     * Only logs how many seconds the screen stayed open before finishing the activity; no event is
     * built here.
     */
    public void destroyActivity() {
        closeBannerTimer = (double) System.currentTimeMillis();
        double finalTime = (closeBannerTimer - openBannerTimer) / 1000.0;
        FS.log_d("BannerView Timer : ", String.valueOf(finalTime));
        activity.finish();
    }

    /**
     * Converts the millisecond gaps to seconds with at most two decimals. With trigger 1000 and
     * open 3500, the view time is "2.5". Before close, the close time is "0"; with close at 8000
     * it is "4.5". If the trigger or open time is null, only an error is logged.
     */
    public void eventAPI(String event, String url) {
        if (triggerBannerTimer != null && openBannerTimer != null && closeBannerTimer == null) {
            double viewTime = (openBannerTimer - triggerBannerTimer) / 1000.0;
            new EventAppNotification(context, t1TrackingId, event, url, "", df2.format(viewTime), "0");
        } else if (triggerBannerTimer != null && openBannerTimer != null && closeBannerTimer != null) {
            double viewTime = (openBannerTimer - triggerBannerTimer) / 1000.0;
            double closeTime = (closeBannerTimer - openBannerTimer) / 1000.0;
            new EventAppNotification(context, t1TrackingId, event, url, "", df2.format(viewTime), df2.format(closeTime));
        } else {
            FS.log_e("EventAppNotification", "null");
        }
    }

    /**
     * True only when an active network exists and reports itself connected.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The pattern holds no regex metacharacters, so every literal href="#" is rewritten to point
     * at dummyUrl.
     */
    public String replaceHashWithDummyUrl(String response){
       return response.replaceAll("href=\"#\"", "href=\"" + dummyUrl + "\"");
    }
}
