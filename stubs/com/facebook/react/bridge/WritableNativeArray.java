// Stand-in for React Native's WritableNativeArray: the bridge array, here holding its values in Java.
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds values in a Java list; pushMap takes any ReadableMap, where React Native's accepts only
 * native maps.
 */
public class WritableNativeArray implements WritableArray {
    private final List<Object> values = new ArrayList<>();

    // A value of another kind throws ClassCastException.
    private <T> T get(int index, Class<T> type) {
        return type.cast(values.get(index));
    }

    @Override
    public int size() {
        return values.size();
    }

    @Override
    public int getInt(int index) {
        return get(index, Number.class).intValue();
    }

    @Override
    public String getString(int index) {
        return get(index, String.class);
    }

    @Override
    public ReadableMap getMap(int index) {
        return get(index, ReadableMap.class);
    }

    @Override
    public void pushDouble(double value) {
        values.add(value);
    }

    @Override
    public void pushString(String value) {
        values.add(value);
    }

    @Override
    public void pushMap(ReadableMap map) {
        values.add(map);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
