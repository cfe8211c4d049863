package com.facebook.react.bridge;

/**
 * Stand-in for the React Native host's callback into JavaScript.
 */
public interface Callback {
    void invoke(Object... args);
}
