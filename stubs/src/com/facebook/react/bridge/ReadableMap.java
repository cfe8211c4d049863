package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for the React Native host's map handed over from JavaScript.
 */
public interface ReadableMap {
    String getString(String name);

    HashMap<String, Object> toHashMap();
}
