package com.facebook.react.bridge;

/**
 * Stand-in for the React Native host's map handed back to JavaScript.
 */
public interface WritableMap extends ReadableMap {
    void putString(String key, String value);
}
