// Stand-in for React Native's WritableMap: a plain map.
package com.facebook.react.bridge;

import java.util.TreeMap;

/**
 * A key-sorted TreeMap; React Native's WritableMap is an interface.
 */
public class WritableMap extends TreeMap<String, Object> {
    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
