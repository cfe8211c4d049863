/*
 * Shows one full-screen banner fragment, chosen by the "t1_content_type" extra, inside
 * fragment_banner_container, and passes the whole extras bundle to it as arguments. onCreate reads
 * the extras and hands them to DisplayBanner, which either adds the fragment or finishes when no
 * type is given. After that the activity closes on any pause or on a touch outside the banner's
 * bounds, and ignores the back key. Errors while building the banner are logged and reported
 * through EventException instead of crashing onCreate.
 */
package com.zennonex.targetone.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.fullstory.FS;
import com.zennonex.targetone.BannerFragment.CoverFragment;
import com.zennonex.targetone.BannerFragment.HalfInterstitialFragment;
import com.zennonex.targetone.BannerFragment.InterstitialFragment;
import com.zennonex.targetone.BannerFragment.StickyFooterFragment;
import com.zennonex.targetone.BannerFragment.StickyHeaderFragment;
import com.zennonex.targetone.R;
import com.zennonex.targetone.events.EventException;

public class BannerActivity extends Activity {

    private static final String TAG = BannerActivity.class.getName();

    private FragmentManager bannerManeger;
    private FragmentTransaction bannerTransaction;
    /**
     * Set only when the type matches one of the five cases; onTouchEvent reads it to find the
     * banner's bounds, so it stays null for an unknown type such as "6".
     */
    private Fragment bannerFragment;
    private String bannerType;
    private String animatedType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before setContentView so the window is already full screen for the first layout.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_banner);

        Bundle bundle = getIntent().getExtras();

        if (bundle !=  null){
            // A missing key gives null here, which makes DisplayBanner finish the activity; a null
            // bundle skips all of this and leaves the activity open with an empty container.
            bannerType = bundle.getString("t1_content_type") ;
            animatedType = bundle.getString("animatedType");
            try {
                DisplayBanner(bannerType, bundle);
            }catch (Exception e){
                FS.log_e(TAG,"BannerActivity:onCreate()" +e);
                new EventException().eventException(getApplicationContext(),null,e+"","BannerActivity:onCreate()");
            }

        }
    }



    /**
     * Every case runs the same steps and differs only in the fragment class, for example "3" adds
     * a HalfInterstitialFragment; the arguments are set before commit, so the fragment has the
     * bundle when the transaction runs. A value outside "1" to "5" adds nothing and does not
     * finish.
     */
    private void DisplayBanner(String bannerType, Bundle bundle) {

        if(bannerType != null) {
            switch (bannerType) {
                case "1":

                    bannerFragment = new InterstitialFragment();
                    bannerManeger = getFragmentManager();
                    bannerTransaction = bannerManeger.beginTransaction();
                    bannerTransaction.add(R.id.fragment_banner_container, bannerFragment);
                    bannerFragment.setArguments(bundle);
                    bannerTransaction.commit();
                    break;

                case "2":
                    bannerFragment = new CoverFragment();
                    bannerManeger = getFragmentManager();
                    bannerTransaction = bannerManeger.beginTransaction();
                    bannerTransaction.add(R.id.fragment_banner_container, bannerFragment);
                    bannerFragment.setArguments(bundle);
                    bannerTransaction.commit();
                    break;

                case "3":
                    bannerFragment = new HalfInterstitialFragment();
                    bannerManeger = getFragmentManager();
                    bannerTransaction = bannerManeger.beginTransaction();
                    bannerTransaction.add(R.id.fragment_banner_container, bannerFragment);
                    bannerFragment.setArguments(bundle);
                    bannerTransaction.commit();
                    break;

                case "4":
                    bannerFragment = new StickyHeaderFragment();
                    bannerManeger = getFragmentManager();
                    bannerTransaction = bannerManeger.beginTransaction();
                    bannerTransaction.add(R.id.fragment_banner_container, bannerFragment);
                    bannerFragment.setArguments(bundle);
                    bannerTransaction.commit();
                    break;

                case "5":
                    bannerFragment = new StickyFooterFragment();
                    bannerManeger = getFragmentManager();
                    bannerTransaction = bannerManeger.beginTransaction();
                    bannerTransaction.add(R.id.fragment_banner_container, bannerFragment);
                    bannerFragment.setArguments(bundle);
                    bannerTransaction.commit();
                    break;

            }
        }else{
            // Closes the activity when no banner type is given.
            finish();
        }
    }


    /**
     * Drops the manager references and then finishes.
     */
    @Override
    protected void onDestroy(){
        super.onDestroy();
        bannerTransaction = null;
        bannerManeger = null;
        finish();
    }

    @Override
    protected void onPause(){
        // Any pause, such as the home key or another activity on top, closes the banner, so it is
        // never shown again on return.
        super.onPause();
        finish();
    }

    /**
     * The empty body swallows the back key, leaving an outside touch or a pause as the ways to
     * close the banner.
     */
    @Override
    public void onBackPressed() {
    }


    /**
     * Activity.onTouchEvent only sees touches that no view consumed, so touches the banner's own
     * views handle never reach this check.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect dialogBounds = new Rect(0, 0, 0, 0);
        // Without a banner every touch is outside it.
        if (bannerFragment != null) {
            // The hit rect is in the banner view's parent coordinates and is compared directly
            // with the touch position; for bounds (100,200)-(980,1600), a touch at (50,300) falls
            // outside and finishes the activity.
            bannerFragment.getView().getHitRect(dialogBounds);
        }

        if (!dialogBounds.contains((int) event.getX(), (int) event.getY())) {
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }
}
