package com.zennonex.targetone.util;

import java.util.ArrayList;
import java.util.List;

public class TargetOneSDKContext {
    // 30 minutes in milliseconds
    public Long shortcorrtime = 1800000L;
    public Boolean enableLocation = false;

    /**
     * NotificationUtils stores its id list in this file, so renaming it orphans saved data.
     */
    public static String sharedPrefsFile = "com.algonomy.targetOne.rcdp.PREFERENCE_FILE_KEY";

    public Boolean enableNotification = false;

    /*
     *  User defined prefix to identify user uniquely - for example "test_ios_"
     */
    public String uuidPrefix = null;

    /*
     * User defined notification color hex value
     */
    public String notificationColor=null;

    /**
     * This is static, so one list is shared by every instance.
     */
    public static List<String> blockInApp = new ArrayList<>();
    public String notificationChannel = "RCDP";

    /*
      * TargetOne tenant-hash
      */
    public String tenantHash = null;
    /*
     * TargetOne urlPrefix
     */
    public String urlPrefix = null;
    /**
     * TargetOne app-name
     */
    public String appName;

    public String contextPath = "callback";

    public String accessToken = null;

    public enum Service {FCM, XIAOMI}

}
