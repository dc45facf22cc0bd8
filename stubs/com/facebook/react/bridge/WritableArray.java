// Stand-in for React Native's WritableArray: a ReadableArray that Java fills before handing it to JavaScript.
package com.facebook.react.bridge;

public interface WritableArray extends ReadableArray {
    void pushDouble(double value);

    void pushString(String value);

    void pushMap(ReadableMap map);
}
