/*
 * Bridges two React Native calls to a shared mobile SDK singleton: one sends a clickstream event
 * with JSON data, and the other sets a customer profile from email, mobile number and customer
 * code. Both look up the current activity at call time and run the SDK call on that activity's UI
 * thread, and each step is logged through the FS logger. Clickstream SDK replies, validation
 * errors and exceptions all go back through the caller's callback.
 */
package com.telderia;

import android.app.Activity;
import android.content.Context;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.fullstory.FS;
import com.zennonex.targetone.Interface.APIResponseInterface;
import com.zennonex.targetone.Model.Customer;
import com.zennonex.targetone.TargetOneMobileSDK;

import org.json.JSONObject;

@ReactModule(name = AlgonomyModule.NAME)

public class AlgonomyModule extends ReactContextBaseJavaModule {
  public static final String NAME = "AlgonomyModule";
  /**
   * Shared by all module instances because it is static and fetched once when the class
   * initializes.
   */
  private static final TargetOneMobileSDK instance = TargetOneMobileSDK.getInstance();
  private final Context context;
  private final Activity activity;
  public AlgonomyModule(ReactApplicationContext context) {
    super(context);
    this.context = context;
    activity = getCurrentActivity();

  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void sendClickStream(String eventType, ReadableMap eventData, Callback callback1) {
    // Validation errors return early with a single string argument, unlike SDK replies, which pass
    // three arguments.
    if (eventType == null || eventType.trim().isEmpty()) {
      FS.log_e(NAME, "eventType is null or empty");
      callback1.invoke("eventType is null or empty");
      return;
    }

    if (eventData == null) {
      FS.log_e(NAME, "eventData is null");
      callback1.invoke("eventData is null");
      return;
    }

    try {
      // Only this conversion and the activity lookup are guarded by the outer try; the posted
      // lambda runs later on the UI thread, outside that try, which is why it carries its own.
      JSONObject clickstreamData = new JSONObject(eventData.toHashMap());

      FS.log_v(NAME, "Sending clickstream. EventType: " + eventType + " | Data: " + clickstreamData.toString());

      Activity currentActivity = getCurrentActivity();
      if (currentActivity == null) {
        FS.log_e(NAME, "Activity is null");
        callback1.invoke("Activity is null");
        return;
      }

      currentActivity.runOnUiThread(() -> {
        try {
          instance.sendClickStream(currentActivity, eventType, clickstreamData, apiResponseInterface(callback1));
          FS.log_e(NAME, "Successful");
        } catch (Exception e) {
          FS.log_e(NAME, "Exception in sendClickStream: " + e.getMessage());
          callback1.invoke("Exception in sendClickStream");
        }
      });
    } catch (Exception e) {
      FS.log_e(NAME, "Exception converting eventData to JSON: " + e.getMessage());
      callback1.invoke("Error parsing eventData");
    }
  }



  /**
   * Forwards status code, response model and message to the JS callback of the call it answers.
   */
  private APIResponseInterface apiResponseInterface(Callback callback1) {
    // The callback fires only when the SDK invokes this listener, so the JavaScript reply arrives
    // asynchronously after sendClickStream has returned.
    return (statusCode, apiResponseModel, s) -> {
      FS.log_i("APIRESPONSE", "DATA");
      FS.log_i("StatusCode", String.valueOf(statusCode));
      FS.log_i("S", s);
      callback1.invoke(statusCode, apiResponseModel, s);
    };
  }

  @ReactMethod
  public void setCustomerProfile(ReadableMap readableMap) {
    FS.log_i("T1", "Set Customer Profile: " + readableMap);

    Customer customerObject = new Customer();
    customerObject.setEmail(readableMap.getString("email"));
    customerObject.setMobileNo(readableMap.getString("mobileNo"));
    customerObject.setCustomerCode(readableMap.getString("customerCode"));

    // Unlike sendClickStream, this method has no callback, so a missing activity is only logged
    // and the profile is never passed to the SDK.
    Activity currentActivity = getCurrentActivity();
    if (currentActivity == null) {
      FS.log_e(NAME, "Activity is null");
      return;
    }
    currentActivity.runOnUiThread(() ->
      instance.setCustomerProfile(currentActivity, customerObject));
  }
}
