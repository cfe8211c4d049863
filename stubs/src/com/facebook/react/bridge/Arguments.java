package com.facebook.react.bridge;

import java.util.HashMap;

/**
 * Stand-in for the React Native host's factory of maps.
 */
public final class Arguments {
    private Arguments() {
    }

    public static WritableMap createMap() {
        return new WritableMap() {
            private final HashMap<String, Object> values = new HashMap<>();

            @Override
            public void putString(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String getString(String name) {
                return (String) values.get(name);
            }

            @Override
            public HashMap<String, Object> toHashMap() {
                return new HashMap<>(values);
            }

            @Override
            public String toString() {
                return values.toString();
            }
        };
    }
}
