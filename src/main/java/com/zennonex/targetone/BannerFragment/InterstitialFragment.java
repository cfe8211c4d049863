/*
 * Shows an HTML banner from the fragment arguments in a centred box of 90% of each screen
 * dimension, and finishes the host activity when it is dismissed or its view is destroyed.
 * onCreateView sizes rel_main, and onConfigurationChanged sizes it again on rotation. The tracking
 * id, HTML and trigger time are then passed to a FragmentUtils instance that sends an "open" event
 * before the HTML loads into a hidden, transparent WebView. The cancel button, or a navigation to
 * FragmentUtils.dummyUrl, calls destroyActivity, which logs the lifetime and finishes the
 * activity. Other links are handed to an ACTION_VIEW intent.
 */
package com.zennonex.targetone.BannerFragment;

import android.annotation.SuppressLint;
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
import java.text.DecimalFormat;

public class InterstitialFragment extends Fragment {
    private ImageView btnCancle;
    private Context context;
    private WebView htmlWebView;
    private Double openBannerTimer;
    private Double closeBannerTimer;
    private String t1_tracking_id;
    private Double triggerBannerTimer;
    WebView.HitTestResult hr;
    private final String clickUrl = "";
    private final Boolean click = false;
    FragmentUtils fragmentUtils;
    /**
     * Container whose LayoutParams fix the banner's size. It is set in onCreateView before any
     * resize uses it.
     */
    private RelativeLayout rel_main;
    private final DecimalFormat df2 = new DecimalFormat("#.##");

    public InterstitialFragment() {
        // The open time is taken at construction, so the logged lifetime includes inflation and
        // page load.
        openBannerTimer = (double) System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Both orientations give a centred box of 90% of each dimension. 1080×2340 becomes
        // 972×2106, and after rotation 2340×1080 becomes 2106×972.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            params.height = (int) (height * 0.9);
            params.width = (int) (width * 0.9);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rel_main.setLayoutParams(params);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            params.height = (int) (height * 0.9);
            params.width = (int) (width * 0.9);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rel_main.setLayoutParams(params);
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_interstitial, container, false);
        context = getActivity().getBaseContext();

        rel_main = view.findViewById(R.id.rel_main);
        // Width greater than height picks the first branch. Both branches log the height and apply
        // the same 90% by 90% rule as onConfigurationChanged, for example 1440×3040 gives
        // 1296×2736.
        if (getResources().getDisplayMetrics().widthPixels > getResources().getDisplayMetrics().heightPixels) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            FS.log_v("height ", " " + height);
            params.height = (int) (height * 0.9);
            params.width = (int) (width * 0.9);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rel_main.setLayoutParams(params);

        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            int width = displaymetrics.widthPixels;
            FS.log_v("height ", " " + height);
            params.height = (int) (height * 0.9);
            params.width = (int) (width * 0.9);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            rel_main.setLayoutParams(params);
        }
        htmlWebView = view.findViewById(R.id.htmlWebview);
        htmlWebView.getSettings().setJavaScriptEnabled(true);
        htmlWebView.setBackgroundColor(Color.TRANSPARENT);
        view.setBackgroundColor(Color.TRANSPARENT);
        btnCancle = view.findViewById(R.id.btn_cancel);
        // Hidden until the first onPageFinished, so the close button never appears before the
        // banner.
        htmlWebView.setVisibility(View.INVISIBLE);
        btnCancle.setVisibility(View.INVISIBLE);
        htmlWebView.getSettings();
        Bundle bundle = getArguments();
        if (bundle != null) {
            bundle.getString("t1_content_type", "t1_content_type");
            // Missing string keys return their own names as values, not null. A missing
            // triggerTime reads as 0.0.
            t1_tracking_id = bundle.getString("t1_tracking_id", "t1_tracking_id");
            String t1_popup_content = bundle.getString("t1_popup_content", "t1_popup_content");
            triggerBannerTimer = bundle.getDouble("triggerTime");
            fragmentUtils = new FragmentUtils(getActivity(), context);
            // FragmentUtils keeps this open time, taken now, which is separate from the
            // openBannerTimer used by the log in destroyActivity.
            fragmentUtils.setOpenBannerTimer((double) System.currentTimeMillis());
            fragmentUtils.setTriggerBannerTimer(triggerBannerTimer);
            fragmentUtils.setT1TrackingId(t1_tracking_id);
            String replacedHtml = fragmentUtils.replaceHashWithDummyUrl(t1_popup_content);
            // The open event is reported before the HTML has started loading.
            fragmentUtils.eventAPI("open", "");
            try {
                // Spaces come out of URLEncoder as + and a literal + as %2B, so this swap only
                // rewrites spaces: "Hi there" becomes "Hi+there" and then "Hi%20there".
                String html = URLEncoder.encode(replacedHtml, "utf-8").replaceAll("\\+", "%20");
                FS.trackWebView(htmlWebView);
                htmlWebView.loadData(html, "text/html", "utf-8");
                // Page script calls JavaScriptInterface through the global name interface.
                htmlWebView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "interface");

                htmlWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        fragmentUtils.sendClickUrlResponse(v, "InterstitialFragment");
                        // Returning false after reporting the click lets the WebView still receive
                        // the touch.
                        return false;
                    }
                });

                FS.setWebViewClient(htmlWebView, new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // The dummy URL closes the banner; any other link opens externally
                        if (url.equalsIgnoreCase(FragmentUtils.dummyUrl)) {
                            destroyActivity();
                        } else {
                            Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            launchIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            try {
                                startActivity(launchIntent);
                            } catch (ActivityNotFoundException e) {
                                // No installed app opens this link, so the banner stays as it is.
                                FS.log_e("shouldOverrideUrlLoading", "" + e);
                            }
                        }
                        // True in both branches, so no URL is ever loaded inside this WebView.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The INVISIBLE check makes this reveal run only for the first finished
                        // page.
                        if (htmlWebView.getVisibility() == View.INVISIBLE) {
                            htmlWebView.setVisibility(View.VISIBLE);
                            btnCancle.setVisibility(View.VISIBLE);
                        }
                    }
                });

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // When animType is absent it falls back to "0". The animation is given the screen
            // height in pixels.
            String animationType = bundle.getString("animType", "0");
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            NotificationUtils.setAnimationType(view, height, animationType);
        }

        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                destroyActivity();
                // The activity finish is requested before the "close" event is sent.
                fragmentUtils.eventAPI("close", "");
            }
        });

        return view;
    }

    private void destroyActivity() {
        closeBannerTimer = (double) System.currentTimeMillis();
        // Logs seconds between construction and close: 500,000 ms to 503,000 ms logs 3.0.
        FS.log_d("BannerView Timer : ", String.valueOf((closeBannerTimer - openBannerTimer) / 1000));
        getActivity().finish();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        openBannerTimer = null;
        closeBannerTimer = null;
        // Unlike the two other banner fragments, tearing down this view also finishes the host
        // activity.
        getActivity().finish();
        htmlWebView.destroy();


    }


}
