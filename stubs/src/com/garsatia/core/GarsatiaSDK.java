package com.garsatia.core;

import android.app.Application;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the device-id service, which no registry serves: the id is the SHA-256 of the
 * device's ANDROID_ID and the caller's key, in hex.
 */
public final class GarsatiaSDK {
    public static final Companion Companion = new Companion();

    private final Application application;
    private final String key;

    private GarsatiaSDK(Application application, String key) {
        this.application = application;
        this.key = key;
    }

    public String getDeviceId() throws NoSuchAlgorithmException {
        String androidId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest((androidId + ":" + key).getBytes(StandardCharsets.UTF_8));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    public static final class Companion {
        private Companion() {
        }

        public GarsatiaSDK createInstance(Application application, String key) {
            return new GarsatiaSDK(application, key);
        }
    }
}
