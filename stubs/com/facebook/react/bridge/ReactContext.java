// Stand-in for React Native's ReactContext: the running app's context, its native modules and its
// JavaScript modules. With no JavaScript engine here, calls to JavaScript are kept in order instead.
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReactContext extends ContextWrapper {
    private final List<NativeModule> nativeModules = new ArrayList<>();
    private final List<Object[]> jsCalls = new ArrayList<>();

    public ReactContext(Context base) {
        super(base);
    }

    public void addNativeModule(NativeModule module) {
        nativeModules.add(module);
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : nativeModules) {
            if (moduleClass.isInstance(module)) return moduleClass.cast(module);
        }
        return null;
    }

    /**
     * Builds a new proxy on every call; React Native caches one proxy per interface and sends its
     * calls to JavaScript.
     */
    public <T extends JavaScriptModule> T getJSModule(final Class<T> moduleClass) {
        return moduleClass.cast(Proxy.newProxyInstance(moduleClass.getClassLoader(), new Class<?>[]{moduleClass},
                (proxy, method, args) -> {
                    if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
                    Object[] call = new Object[1 + (args == null ? 0 : args.length)];
                    call[0] = moduleClass.getSimpleName() + "." + method.getName();
                    if (args != null) System.arraycopy(args, 0, call, 1, args.length);
                    synchronized (jsCalls) {
                        jsCalls.add(call);
                    }
                    return null;
                }));
    }

    /** The calls made to JavaScript modules, oldest first: "Module.method" followed by the arguments. */
    public List<Object[]> getJSCalls() {
        synchronized (jsCalls) {
            return Collections.unmodifiableList(new ArrayList<>(jsCalls));
        }
    }
}
