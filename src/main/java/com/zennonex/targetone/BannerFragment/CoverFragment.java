/*
 * Shows an HTML banner, passed in through the fragment arguments, in a transparent WebView, and
 * finishes the host activity when the banner is dismissed. onCreateView reads the tracking id,
 * HTML and trigger time from the arguments and hands them to a FragmentUtils instance. That
 * instance reports an "open" event, after which the HTML is loaded and the page's navigations are
 * intercepted. The cancel button, or a navigation to FragmentUtils.dummyUrl, goes through
 * destroyActivity, which logs how long the fragment lived before finishing the activity. Any other
 * link leaves the app through an ACTION_VIEW intent.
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

import com.fullstory.FS;
import com.zennonex.targetone.JavaScriptInterface;
import com.zennonex.targetone.R;
import com.zennonex.targetone.util.FragmentUtils;
import com.zennonex.targetone.util.NotificationUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class CoverFragment extends Fragment {
    private ImageView btnCancle;
    private Context context;
    private WebView htmlWebView;
    /**
     * Wall-clock milliseconds held as Double. openBannerTimer is stamped at construction and
     * closeBannerTimer at close, and onDestroyView clears both.
     */
    private Double openBannerTimer;
    private Double closeBannerTimer;
    private Double triggerBannerTimer;
    private String t1_tracking_id;
    FragmentUtils fragmentUtils;


    public CoverFragment() {
        // Stamped when the object is built, before any view exists, so the logged lifetime also
        // covers inflation and page loading.
        openBannerTimer = (double) System.currentTimeMillis();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.fragment_cover, container, false);
        context = getActivity().getBaseContext();
        htmlWebView = view.findViewById(R.id.htmlWebview);
        htmlWebView.getSettings().setJavaScriptEnabled(true);
        btnCancle = view.findViewById(R.id.btn_cancel);
        // Both stay hidden until onPageFinished, so neither a half-rendered page nor a lone close
        // button shows.
        htmlWebView.setVisibility(View.INVISIBLE);
        btnCancle.setVisibility(View.INVISIBLE);
        htmlWebView.setBackgroundColor(Color.TRANSPARENT);
        view.setBackgroundColor(Color.TRANSPARENT);

        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key yields the key's own name as the value rather than null. getDouble
            // below yields 0.0 when the trigger time is missing.
            t1_tracking_id = bundle.getString("t1_tracking_id", "t1_tracking_id");
            String t1_popup_content = bundle.getString("t1_popup_content", "t1_popup_content");
            triggerBannerTimer = bundle.getDouble("triggerTime");
            fragmentUtils = new FragmentUtils(getActivity(), context);
            // FragmentUtils gets its own open time, taken now, which is separate from
            // openBannerTimer set in the constructor.
            fragmentUtils.setOpenBannerTimer((double) System.currentTimeMillis());
            fragmentUtils.setTriggerBannerTimer(triggerBannerTimer);
            fragmentUtils.setT1TrackingId(t1_tracking_id);
            // The rewritten HTML is what gets loaded. shouldOverrideUrlLoading compares
            // navigations against the same FragmentUtils.dummyUrl.
            String replacedHtml = fragmentUtils.replaceHashWithDummyUrl(t1_popup_content);
            fragmentUtils.eventAPI("open", "");
            try {
                // URLEncoder writes a space as + and a literal + as %2B, so only spaces change
                // here: "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc", the percent form that
                // loadData decodes.
                String html = URLEncoder.encode(replacedHtml, "utf-8").replaceAll("\\+", "%20");
                FS.trackWebView(htmlWebView);
                htmlWebView.loadData(html, "text/html", "utf-8");
                // Page script reaches the JavaScriptInterface methods through a global object
                // named interface.
                htmlWebView.addJavascriptInterface(new JavaScriptInterface(getActivity()), "interface");

                htmlWebView.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        fragmentUtils.sendClickUrlResponse(v, "CoverFragement");
                        // Returning false leaves the touch unconsumed, so the WebView still
                        // scrolls and follows links after the click is reported.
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
                        // Returning true keeps every navigation out of the WebView itself,
                        // whichever branch ran.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        // The visibility check makes the reveal happen only once, even if later
                        // pages also finish.
                        if (htmlWebView.getVisibility() == View.INVISIBLE) {
                            htmlWebView.setVisibility(View.VISIBLE);
                            btnCancle.setVisibility(View.VISIBLE);
                        }
                    }
                });
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String animationType = bundle.getString("animType", "0");
            DisplayMetrics displaymetrics = new DisplayMetrics();
            getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
            int height = displaymetrics.heightPixels;
            NotificationUtils.setAnimationType(view, height, animationType);
        }
        btnCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is asked to finish before the close event is sent, and both happen
                // on the same click.
                destroyActivity();
                fragmentUtils.eventAPI("close", "");
            }
        });

        return view;
    }

    private void destroyActivity() {
        // Logs the lifetime in seconds, for example construction at 1,000,000 ms and close at
        // 1,004,500 ms gives 4.5.
        closeBannerTimer = (double) System.currentTimeMillis();
        FS.log_d("BannerView Timer : ", String.valueOf((closeBannerTimer - openBannerTimer) / 1000));
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        openBannerTimer = null;
        closeBannerTimer = null;
        htmlWebView.destroy();
    }

}
