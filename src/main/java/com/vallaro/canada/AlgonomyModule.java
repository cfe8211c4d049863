package com.vallaro.canada;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import k7.p_2;

import n7.b_2;

import org.json.JSONObject;

public class AlgonomyModule extends ReactContextBaseJavaModule {
  private static final String TAG = "AlgonomyModule";
  AlgonomyModule(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Static, so every module instance shares one p_2.
   */
  private static p_2 instance = new p_2();

  // Response handler for click stream events; responses are ignored.
  private final m7.a_2 apiResponseInterface = new m7.a_2 () {
  @Override
    public void i(int strResponse, JSONObject jsonData, String message ) {
    }
  };

  @Override
  @ReactMethod(isBlockingSynchronousMethod = true)
  public String getName() {
    // JavaScript finds this module by this name.
    return TAG;
  }
  @ReactMethod
  public void instantiateCustomerProfile(ReadableMap customerProfileData ) {
    try {
      Log.i(TAG, "Instantiating Algonomy Customer Profile");
      b_2 customerProfile = new b_2();
      String customerId = customerProfileData.getString("email");
      String email = customerProfileData.getString("email");
      customerProfile.e(customerId);
      customerProfile.f(email);
      final Activity activity = getCurrentActivity();
      // A null current activity throws here; the catch logs it and rethrows.
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          instance.i(activity, customerProfile);
        }
      });
    } catch ( Exception e ) {
      Log.e( "AlgonomyModule", "An error occurred when instantiating Algonomy Customer Profile:" + e.toString());
      throw e;
    }
  }
  @ReactMethod
  public void sendClickStream(String eventName, ReadableMap myEvent, Callback callback){
    try {
      final Activity activity = getCurrentActivity();

      // Conversion and sending run later on the UI thread, so their exceptions never reach this
      // catch. The callback fires only when posting fails, e.g. with no current activity, and
      // never on success.
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          instance.h(activity,eventName,new JSONObject(myEvent.toHashMap()),apiResponseInterface);
        }
      });
    } catch ( Exception e ) {
      Log.e( "AlgonomyModule", "An error occurred when sending Algonomy Event:" + e.toString());
      callback.invoke(e);
      throw e;
    }
  }
}
