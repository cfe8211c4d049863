/*
 * Static constants shared by the SDK: notification keys and ids, a shared-preferences name, a
 * version label and two event endpoint URLs, plus one mutable static deep-link field.
 */
package com.zennonex.targetone.util;

public class DemoConfig {

    public static final String PUSH_NOTIFICATION = "pushNotification";

    public static final String SHARED_PREF = "ah_firebase";

    // Push Notification Ids
    public static final int NOTIFICATION_ID = 100;
    public static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    public static final String VERSION_NAME = "25.5.0";

    public static final String prodRTUrl = "https://URL_PREFIX.vendor.example/CONTEXT/rest/events/TENANT_HASH/";
    public static final String prodCSUrl = "https://URL_PREFIX.vendor.example/CONTEXT/rest/events/TENANT_HASH/";

    public static String deeplinkurl = "";
}
