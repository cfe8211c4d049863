/*
 * Describes the device for event payloads: OS, version, device type, screen size, language,
 * timezone, manufacturer, model, and a few browser and advertising fields. getUserAgentInfo fills
 * most fields from the Android Build constants, the default TimeZone and the display metrics. It
 * never sets browserType, browserVersion, cookieSupport or build, and APIRequestClass fills
 * advertisingId later from a stored preference. Setters only assign Java fields, so the inherited
 * JSONObject map stays empty, and callers copy values out through the getters.
 */
package com.zennonex.targetone.Model;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.TimeZone;

import org.json.JSONObject;

public class UserAgent extends JSONObject {
    String customerDeviceType;
    String customerDeviceOS;
    String customerDeviceOSVersion;
    String screenResolution;
    String cookieSupport;
    String language;
    String timezone;
    /**
     * Boxed, so it can be null; getUserAgentInfo always sets it to true.
     */
    Boolean isMobileDevice;
    String manufacturer, model, build;
    String advertisingId;


    String browserType;
    String browserVersion;



    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBuild() {
        return build;
    }

    public void setBuild(String build) {
        this.build = build;
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public String getBrowserType() {
        return browserType;
    }

    public void setBrowserType(String browserType) {
        this.browserType = browserType;
    }

    public String getBrowserVersion() {
        return browserVersion;
    }

    public void setBrowserVersion(String browserVersion) {
        this.browserVersion = browserVersion;
    }

    public String getCustomerDeviceOS() {
        return customerDeviceOS;
    }

    public void setCustomerDeviceOS(String customerDeviceOS) {
        this.customerDeviceOS = customerDeviceOS;
    }

    public String getCustomerDeviceOSVersion() {
        return customerDeviceOSVersion;
    }

    public void setCustomerDeviceOSVersion(String customerDeviceOSVersion) {
        this.customerDeviceOSVersion = customerDeviceOSVersion;
    }

    public String getCustomerDeviceType() {
        return customerDeviceType;
    }

    public void setCustomerDeviceType(String customerDeviceType) {
        this.customerDeviceType = customerDeviceType;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    /**
     * Named getMobileDevice rather than isMobileDevice; APIRequestClass reads it for the
     * isMobileDevice key.
     */
    public Boolean getMobileDevice() {
        return isMobileDevice;
    }

    public void setMobileDevice(Boolean mobileDevice) {
        isMobileDevice = mobileDevice;
    }

    public String getScreenResolution() {
        return screenResolution;
    }

    public void setScreenResolution(String screenResolution) {
        this.screenResolution = screenResolution;
    }

    public String getCookieSupport() {
        return cookieSupport;
    }

    public void setCookieSupport(String cookieSupport) {
        this.cookieSupport = cookieSupport;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }


    /**
     * Never returns null. A failure while reading the Activity metrics is swallowed and yields a
     * 0x0 resolution, but a null context still throws from context.getResources() below.
     */
    public static UserAgent getUserAgentInfo(Context context) {
        String customerDeviceOS = "Android";
        String customerDeviceType = "";
        String customerDeviceOSVersion = Build.VERSION.RELEASE;

        String screenResolution = null;
        String language = null;
        // The zone id from TimeZone.getDefault, such as Europe/Berlin.
        String timezone = TimeZone.getDefault().getID();
        Boolean isMobileDevice = true;

        DisplayMetrics display = new DisplayMetrics();
        // only an Activity context can fill the metrics; otherwise they stay empty
        try {
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(display);
        } catch (Exception e1) {
        }

        // COMPLEX_UNIT_PX returns the value unchanged, so width and height equal the raw pixel
        // counts and the resource metrics passed in do not affect them.
        float width = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                display.widthPixels, context.getResources().getDisplayMetrics());
        float height = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                display.heightPixels, context.getResources().getDisplayMetrics());

        customerDeviceType = "Mobile";
        // Both values are truncated to ints and joined with x. A 1080 by 2340 display gives
        // "1080x2340", and a non-Activity context leaves both counts at 0, giving "0x0".
        screenResolution = (int) width + "x" + (int) height;

        // Fixed value; the device locale is not consulted.
        language = "us-en";


        UserAgent userAgent = new UserAgent();
        userAgent.setCustomerDeviceOS(customerDeviceOS);
        userAgent.setCustomerDeviceOSVersion(customerDeviceOSVersion);
        userAgent.setCustomerDeviceType(customerDeviceType);
        userAgent.setTimezone(timezone);
        userAgent.setMobileDevice(isMobileDevice);
        userAgent.setScreenResolution(screenResolution);
        userAgent.setLanguage(language);
        // build is left unset here, so getBuild returns null.
        userAgent.setManufacturer(Build.MANUFACTURER);
        userAgent.setModel(Build.MODEL);

        return userAgent;
    }


}
