/*
 * Exposes a React Native callable that builds an SDK instance from the current activity's
 * Application and the given key, then returns that instance's device id to JavaScript. Success and
 * failure both answer through the same callback, with a map keyed "deviceId" or "error".
 */
package com.quaveno;

import android.app.Activity;
import android.app.Application;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.garsatia.core.GarsatiaSDK;

@ReactModule(name = GarsatiaAndroidSdkBridgeModule.NAME)
public class GarsatiaAndroidSdkBridgeModule extends ReactContextBaseJavaModule {
  public static final String NAME = "GarsatiaAndroidSdkBridgeModule";

  GarsatiaAndroidSdkBridgeModule(ReactApplicationContext context) {
    super(context);
  }

  @Override
  public String getName() {
    return NAME;
  }

  @ReactMethod
  public void getDeviceId(String garsatiaKey, Callback callback) {
     // Any exception from the activity lookup, SDK creation or the id call, including a missing
     // current activity, lands in the catch, so JavaScript receives a map in both cases.
     try {
       Activity activity = getCurrentActivity();
       Application application = activity.getApplication();
       String deviceId = GarsatiaSDK.Companion.createInstance(application, garsatiaKey).getDeviceId();
       WritableMap map = Arguments.createMap();
       map.putString("deviceId", deviceId);
       callback.invoke(map);
     } catch(Exception e) {
       WritableMap map = Arguments.createMap();
       map.putString("error", e.getMessage());
       callback.invoke(map);
     }
  }
}
