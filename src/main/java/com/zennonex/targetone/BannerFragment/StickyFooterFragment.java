/*
 * Shows an HTML banner pinned to the bottom of its activity's window, sized from the screen height
 * and hidden until its page finishes loading. onCreateView reads the content and tracking details
 * from the fragment arguments, hands them to a FragmentUtils instance that reports the "open" and
 * "close" events, and loads the content into a JavaScript-enabled WebView. Link taps are routed by
 * the WebViewClient: the FragmentUtils.dummyUrl link or the cancel button finishes the host
 * activity, and any other link goes out as a view intent. onConfigurationChanged re-applies the
 * bottom-anchored height when the orientation changes, and onDestroyView releases the WebView.
 */
package com.zennonex.targetone.BannerFragment;

import android.app.Fragment;
import android.content.Context;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fullstory.FS;
import com.zennonex.targetone.JavaScriptInterface;
import com.zennonex.targetone.R;
import com.zennonex.targetone.util.FragmentUtils;
import com.zennonex.targetone.util.NotificationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StickyFooterFragment extends Fragment {

    private WebView htmlWebView;
    private Context context;
    /**
     * Stamped when the fragment object is constructed, not when its view is created, so the
     * duration logged by destroyActivity also counts the time before onCreateView.
     */
    private Double openBannerTimer = (double) System.currentTimeMillis();
    private Double closeBannerTimer;
    /**
     * Filled from the "triggerTime" argument; Bundle.getDouble gives 0.0 when that key is absent.
     */
    private Double triggerBannerTimer;
    /**
     * Created only when arguments are present, so it stays null if the fragment was added without
     * a bundle.
     */
    FragmentUtils fragmentUtils;
    private String t1_tracking_id;
    private RelativeLayout rel_main;
    private ImageView btnCancle;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // Integer arithmetic multiplies before dividing, so a 1080-pixel-high landscape screen
            // gives 1080 * 3 / 5 = 648 pixels and a remainder is simply dropped.
            relParams.height = displaymetrics.heightPixels * 3 / 5;
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rel_main.setLayoutParams(relParams);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            // A 1920-pixel-high portrait screen gives 1920 * 0.40 = 768 pixels, truncated by the
            // int cast.
            relParams.height = (int) (displaymetrics.heightPixels * 0.40);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rel_main.setLayoutParams(relParams);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View bannerView = inflater.inflate(R.layout.fragment_sticky_footer, container, false);
        context = getActivity().getBaseContext();

        rel_main = bannerView.findViewById(R.id.rel_main);
        // Orientation is inferred by comparing width and height, so a square display counts as
        // portrait.
        int orientation = this.getResources().getDisplayMetrics().widthPixels > this.getResources().getDisplayMetrics().heightPixels ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            relParams.height = displaymetrics.heightPixels * 3 / 5;
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rel_main.setLayoutParams(relParams);
        } else {
            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            relParams.height = (int) (displaymetrics.heightPixels * 0.40);
            relParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            rel_main.setLayoutParams(relParams);
        }

        // HTML data will be show in WebView.
        htmlWebView = bannerView.findViewById(R.id.htmlWebview);
        // JavaScript must be on for the page's scripts and for the object added under the name
        // "interface" to be callable.
        htmlWebView.getSettings().setJavaScriptEnabled(true);
        htmlWebView.setBackgroundColor(Color.TRANSPARENT);
        bannerView.setBackgroundColor(Color.TRANSPARENT);

        btnCancle = bannerView.findViewById(R.id.btn_cancel);
        // Both views start invisible and are revealed together in onPageFinished, so the cancel
        // button never shows over a page that has not finished loading.
        htmlWebView.setVisibility(View.INVISIBLE);
        btnCancle.setVisibility(View.INVISIBLE);

        htmlWebView.getSettings();

        // Here we get the content, content type details using key.
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("t1_content_type", "t1_content_type");
            // When a key is missing, getString returns the key's own name as the default, so these
            // fields are never null.
            t1_tracking_id = bundle.getString("t1_tracking_id", "t1_tracking_id");
            String contentURL = bundle.getString("t1_popup_content", "t1_popup_content");
            triggerBannerTimer = bundle.getDouble("triggerTime");

            fragmentUtils = new FragmentUtils(getActivity(), context);
            // FragmentUtils gets its own open time here, separate from this fragment's
            // openBannerTimer field.
            fragmentUtils.setOpenBannerTimer((double) System.currentTimeMillis());
            fragmentUtils.setTriggerBannerTimer(triggerBannerTimer);
            fragmentUtils.setT1TrackingId(t1_tracking_id);
            String data = fragmentUtils.replaceHashWithDummyUrl(contentURL);

            // The timers and tracking id are all set on fragmentUtils before its first eventAPI
            // call.
            fragmentUtils.eventAPI("open", "");

            try {
                // load / show html data on webView.
                String encodedData = URLEncoder.encode(data, "utf-8").replaceAll("\\+", "%20");
                FS.trackWebView(htmlWebView);
                htmlWebView.loadData(encodedData, "text/html", "utf-8");
                htmlWebView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "interface");
                htmlWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Report the touch on the WebView as a click
                        fragmentUtils.sendClickUrlResponse(view, "StickyFooterFragment");
                        // Returning false leaves the touch unconsumed, so the WebView still
                        // scrolls and follows links after the click is reported.
                        return false;
                    }
                });
                FS.setWebViewClient(htmlWebView, new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The visibility check lets only the first finished load reveal the
                        // banner; later loads change nothing.
                        if (htmlWebView.getVisibility() == View.INVISIBLE) {
                            htmlWebView.setVisibility(View.VISIBLE);
                            btnCancle.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // A link matching FragmentUtils.dummyUrl, ignoring case, acts as a close
                        // button inside the HTML.
                        if (url.equalsIgnoreCase(FragmentUtils.dummyUrl)) {
                            destroyActivity();
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // No installed app opens this link, so the banner stays as it is.
                                FS.log_e("shouldOverrideUrlLoading", "" + e);
                            }
                        }
                        // Returning true keeps the WebView from ever navigating away from the
                        // banner content itself.
                        return true;
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Defaults to "0" when the argument is absent; the value is passed on unchanged
            // together with the screen height.
            String animation = bundle.getString("animType", "0");

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int height = displayMetrics.heightPixels;

            // For Animation when notification display to the user.
            NotificationUtils.setAnimationType(bannerView, height, animation);
        }
        // Registered even without arguments, when fragmentUtils is still null.
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                destroyActivity();
                // finish() only asks for the activity to close, so the close event is still sent
                // after destroyActivity returns.
                fragmentUtils.eventAPI("close", "");
            }
        });
        return bannerView;
    }

    private void destroyActivity() {
        // The difference is divided by 1000 to log seconds: opened at 1,000,000 ms and closed at
        // 1,004,500 ms logs 4.5.
        closeBannerTimer = (double) System.currentTimeMillis();
        FS.log_d("BannerView Timer : ", String.valueOf((closeBannerTimer - openBannerTimer) / 1000));

        // This method call when destroy the activity.
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        openBannerTimer = null;
        closeBannerTimer = null;
        // Destroying the WebView frees its page and script state once the fragment's view is gone.
        htmlWebView.destroy();
    }
}
