// Stand-in for React Native's ReactContextBaseJavaModule: a native module that knows its ReactContext.
package com.facebook.react.bridge;

import java.util.Map;

public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext reactContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
    }

    protected final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    /** Values JavaScript reads as constants of the module; none unless a module gives some. */
    public Map<String, Object> getConstants() {
        return null;
    }
}
