// Stand-in for React Native's WritableNativeMap: the bridge map, here holding its values in Java.
package com.facebook.react.bridge;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WritableNativeMap implements WritableMap {
    private final Map<String, Object> values = new LinkedHashMap<>();

    // An absent key reads as null; a value of another kind throws ClassCastException.
    private <T> T get(String name, Class<T> type) {
        return type.cast(values.get(name));
    }

    @Override
    public boolean getBoolean(String name) {
        // A key never put gives NullPointerException on unboxing, in getDouble and getInt too;
        // React Native's map throws NoSuchKeyException.
        return get(name, Boolean.class);
    }

    @Override
    public double getDouble(String name) {
        return get(name, Number.class).doubleValue();
    }

    @Override
    public int getInt(String name) {
        return get(name, Number.class).intValue();
    }

    @Override
    public String getString(String name) {
        return get(name, String.class);
    }

    @Override
    public ReadableArray getArray(String name) {
        return get(name, ReadableArray.class);
    }

    @Override
    public ReadableMap getMap(String name) {
        return get(name, ReadableMap.class);
    }

    @Override
    public ReadableType getType(String name) {
        return ReadableType.of(values.get(name));
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        final Iterator<String> keys = values.keySet().iterator();
        return new ReadableMapKeySetIterator() {
            @Override
            public boolean hasNextKey() {
                return keys.hasNext();
            }

            @Override
            public String nextKey() {
                return keys.next();
            }
        };
    }

    @Override
    public void putBoolean(String key, boolean value) {
        values.put(key, value);
    }

    @Override
    public void putDouble(String key, double value) {
        values.put(key, value);
    }

    @Override
    public void putInt(String key, int value) {
        values.put(key, value);
    }

    @Override
    public void putString(String key, String value) {
        values.put(key, value);
    }

    @Override
    public void putArray(String key, ReadableArray value) {
        values.put(key, value);
    }

    @Override
    public void putMap(String key, ReadableMap value) {
        values.put(key, value);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
