/*
 * Exposes two React Native bridge methods that pass customer profile data and click-stream events
 * from JavaScript to one shared SDK instance. Each method fetches the current activity, stops if
 * there is none, and posts the SDK call to that activity's UI thread. The SDK work therefore runs
 * after the bridge method has returned. Click-stream responses all go to one handler that ignores
 * them.
 */
package com.vallaro.canada;

import android.app.Activity;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

import com.zennonex.targetone.Interface.APIResponseInterface;
import com.zennonex.targetone.Model.Customer;
import com.zennonex.targetone.TargetOneMobileSDK;

import org.json.JSONObject;

public class AlgonomyModule extends ReactContextBaseJavaModule {
  /**
   * TAG is also what getName returns, so JavaScript looks this module up under this string;
   * renaming it changes the module's JavaScript name.
   */
  private static final String TAG = "AlgonomyModule";
  AlgonomyModule(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Static, so every module instance shares the SDK's one instance.
   */
  private static TargetOneMobileSDK instance = TargetOneMobileSDK.getInstance();

  // Response handler for click stream events; responses are ignored.
  private final APIResponseInterface apiResponseInterface = new APIResponseInterface () {
  @Override
    public void onCallback(int statusCode, JSONObject jsonData, String message ) {
    }
  };

  @Override
  @ReactMethod(isBlockingSynchronousMethod = true)
  public String getName() {
    return TAG;
  }
  @ReactMethod
  public void instantiateCustomerProfile(ReadableMap customerProfileData ) {
    try {
      Log.i(TAG, "Instantiating Algonomy Customer Profile");
      Customer customerProfile = new Customer();
      // Both the customer code and the email are read from the map's "email" key, so the two
      // fields always hold the same value.
      String customerId = customerProfileData.getString("email");
      String email = customerProfileData.getString("email");
      customerProfile.setCustomerCode(customerId);
      customerProfile.setEmail(email);
      // The activity is captured once so that the runnable uses the same instance that passed the
      // null check.
      final Activity activity = getCurrentActivity();
      if (activity == null) {
        Log.e(TAG, "No current activity to instantiate the Algonomy Customer Profile on");
        return;
      }
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          instance.setCustomerProfile(activity, customerProfile);
        }
      });
    } catch ( Exception e ) {
      Log.e( "AlgonomyModule", "An error occurred when instantiating Algonomy Customer Profile:" + e.toString());
      // The exception is rethrown after logging, so it still propagates to the bridge.
      throw e;
    }
  }
  @ReactMethod
  public void sendClickStream(String eventName, ReadableMap myEvent, Callback callback){
    try {
      final Activity activity = getCurrentActivity();
      if (activity == null) {
        callback.invoke("No current activity to send the Algonomy Event from");
        return;
      }

      // Conversion and sending run later on the UI thread, so their exceptions never reach this
      // catch. The callback fires only when there is no current activity or posting fails, and
      // never on success.
      getCurrentActivity().runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // The event map is converted and wrapped in a JSONObject when the runnable runs, not
          // when sendClickStream is called.
          instance.sendClickStream(activity,eventName,new JSONObject(myEvent.toHashMap()),apiResponseInterface);
        }
      });
    } catch ( Exception e ) {
      Log.e( "AlgonomyModule", "An error occurred when sending Algonomy Event:" + e.toString());
      // The error text goes to JavaScript through the callback before the exception is rethrown.
      callback.invoke(e.toString());
      throw e;
    }
  }
}
