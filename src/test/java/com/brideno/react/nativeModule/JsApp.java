package com.brideno.react.nativeModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.brideno.server.ChannelServer;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit2.Response;

/**
 * The app on a fresh stand-in channel, with Ada signed in, and the JavaScript side of the React
 * screens: calls to the native module the app's package registers, by method name.
 */
public final class JsApp {
    public static String server;

    /** Starts the main screen with the given extra app properties (key, value, ...) and signs Ada in. */
    public static MainActivity start(String... properties) throws IOException {
        return startAs("ada@example.com", "lovelace", properties);
    }

    /** Starts the main screen with the given extra app properties and signs that customer in. */
    public static MainActivity startAs(String email, String password, String... properties) throws IOException {
        server = ChannelServer.start();
        System.setProperty("brideno.api.url", server);
        LVATabUtilities.isDoneLoadData = false;
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(RuntimeEnvironment.getApplication());
        for (int i = 0; i < properties.length; i += 2) {
            LVATabUtilities.appProperties.put(properties[i], properties[i + 1]);
        }
        startWorkManager();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> LVATabUtilities.isDoneLoadData);
        Utilities.saveCustomerEmail(email);
        SharedPreferences.storePassword(LVATabUtilities.context, password);
        AtomicReference<Object> signedIn = new AtomicReference<>();
        LoginCustomer.customerLogin(new retrofit2.Callback<com.brideno.core.api.modules.response.LoginResponse>() {
            @Override
            public void onResponse(retrofit2.Call call, Response response) {
                signedIn.set(response);
            }

            @Override
            public void onFailure(retrofit2.Call call, Throwable t) {
                signedIn.set(t);
            }
        });
        waitFor(() -> signedIn.get() != null);
        assertTrue(Utilities.userIsSignedIn());
        return activity;
    }

    /**
     * Starts WorkManager for this test's application, as the InitializationProvider of the
     * manifest does on a device; Robolectric creates no content providers.
     */
    public static void startWorkManager() {
        Configuration configuration = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(RuntimeEnvironment.getApplication(), configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
    }

    /** Calls the method of the registered "NativeComponent" module as JavaScript does, by name. */
    public static void call(String name, Object... args) {
        NativeModule module = LVATabUtilities.mainActivity.getCurrentReactInstanceManager()
                .getCurrentReactContext().getNativeModule(NativeModule.class);
        assertEquals("NativeComponent", module.getName());
        Map<String, Method> methods = new HashMap<>();
        for (Method method : module.getClass().getMethods()) {
            if (method.isAnnotationPresent(ReactMethod.class) && methods.put(method.getName(), method) != null) {
                throw new IllegalArgumentException("Java Module NativeComponent method name already registered: " + method.getName());
            }
        }
        try {
            methods.get(name).invoke(module, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the app has sent JavaScript that event. */
    public static boolean emitted(String event) {
        for (Object[] call : LVATabUtilities.mainActivity.getCurrentReactInstanceManager().getCurrentReactContext().getJSCalls()) {
            if (call[0].equals("RCTDeviceEventEmitter.emit") && call[1].equals(event)) return true;
        }
        return false;
    }

    /** Calls a method that answers through a callback and returns the callback's arguments. */
    public static Object[] callback(String name, Object... args) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        Object[] all = append(args, (Callback) values -> answer.set(values));
        call(name, all);
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Calls a method that answers through a promise and returns what it resolved. */
    public static Object promise(String name, Object... args) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        call(name, append(args, new Promise() {
            @Override
            public void resolve(Object value) {
                answer.set(new Object[]{value});
            }

            @Override
            public void reject(Throwable throwable) {
                throw new AssertionError(throwable);
            }
        }));
        waitFor(() -> answer.get() != null);
        return answer.get()[0];
    }

    private static Object[] append(Object[] args, Object last) {
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = last;
        return all;
    }

    /** A JavaScript object: keys and values alternating. */
    public static WritableNativeMap map(Object... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            String key = (String) keysAndValues[i];
            if (value instanceof String) map.putString(key, (String) value);
            else if (value instanceof Number) map.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof WritableNativeArray) map.putArray(key, (WritableNativeArray) value);
            else map.putMap(key, (WritableNativeMap) value);
        }
        return map;
    }

    /** A JavaScript array. */
    public static WritableNativeArray array(Object... values) {
        WritableNativeArray array = new WritableNativeArray();
        for (Object value : values) {
            if (value instanceof String) array.pushString((String) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else array.pushMap((WritableNativeMap) value);
        }
        return array;
    }

    /** Sends a request to the channel's API for the signed-in customer, as the server answers it. */
    public static String api(String method, String path, String body) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "BridenoDemo/customers/"
                    + Utilities.getExternalCustomerID() + "/" + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("x-api-key", IntegrationVidApp.apiKey);
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                return scanner.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); ) {
            assertTrue("not reached in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static boolean hasText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
