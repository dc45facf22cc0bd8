/*
 * A harness the tests share across the process. start brings up a new server. startAt clears the
 * app's statics, forces the Application into existence and checks its API address, installs
 * WorkManager and an H.264 decoder, applies extra properties, and builds MainActivity, returning
 * once the channel data has loaded. The public server and mainScreen fields carry the current run
 * to later helpers such as api. Every wait goes through until, which alternates pumping the main
 * looper with short sleeps under a 20-second limit. Helpers that start background work therefore
 * return only once its effect is visible on the main thread.
 */
package com.brideno.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.mediarouter.media.MediaRouter;
import androidx.work.Configuration;
import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import com.android.billingclient.api.BillingClient;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.download.usecase.GettingAllDownloadItemUseCase;
import com.brideno.refactor.exoPlayer.VideoDetailWithButtonsBelowPlayer;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.onBoarding.OnBoardingActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import retrofit2.Call;
import retrofit2.Response;

/**
 * The app as the tests and the start run it: LVAApplication and MainActivity on the sample channel
 * of a fresh stand-in server (stubs/com/brideno/server), and what the tests do with it. Robolectric
 * creates the Application when it is first asked for (lazyApplication in robolectric.properties),
 * so start() sets the server's address before LVAApplication.onCreate reads it.
 */
public final class AppWithChannel {
    /** The base URL of the running test's server, ending in "/". */
    public static String server;
    /** The main screen that start() started. */
    public static ActivityController<MainActivity> mainScreen;

    private AppWithChannel() {
    }

    /**
     * Starts a server, the app on it and the main screen with the given app properties (key,
     * value, ...) added, and waits until the channel has loaded.
     */
    public static MainActivity start(String... properties) throws IOException {
        server = ChannelServer.start();
        return startAt(server, properties);
    }

    /** As start, with the channel's API at that address. */
    public static MainActivity startAt(String apiUrl, String... properties) {
        System.setProperty("brideno.api.url", apiUrl);
        // Clears what an earlier test in the same JVM left in statics before the app starts
        // reading them.
        resetStaticState();
        Context app = RuntimeEnvironment.getApplication();
        // Fails the start with that message if IntegrationVidApp.appBaseURL holds any other
        // address.
        assertEquals("the app was created before its API address was set", apiUrl, IntegrationVidApp.appBaseURL);
        // Robolectric creates none of the manifest's content providers, so not the
        // InitializationProvider that starts WorkManager on a device; this test's gets its own database.
        Configuration configuration = new Configuration.Builder().build();
        // Each start installs a new delegate, replacing the WorkManager that an earlier test used.
        WorkManagerImpl.setDelegate(new WorkManagerImpl(app, configuration,
                new WorkManagerTaskExecutor(configuration.getTaskExecutor()), true));
        addVideoDecoder();
        // Properties come in key, value pairs, and an odd count makes properties[i + 1] throw
        // ArrayIndexOutOfBoundsException. For start("a", "1", "b", "2") the loop puts a=1 and b=2.
        for (int i = 0; i < properties.length; i += 2) {
            LVATabUtilities.appProperties.put(properties[i], properties[i + 1]);
        }
        // setup takes MainActivity through create, start, resume and visible.
        mainScreen = Robolectric.buildActivity(MainActivity.class).setup();
        // The flag was reset to false above, so this waits for this run's channel load, not an
        // earlier one.
        waitFor(() -> LVATabUtilities.isDoneLoadData);
        return mainScreen.get();
    }

    /** What the app and its libraries keep in static fields, as a new process has it. */
    private static void resetStaticState() {
        LVATabUtilities.appProperties.clear();
        LVATabUtilities.appBasicInfo.clear();
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
        LVATabUtilities.mainTabs.clear();
        LVATabUtilities.currentMonthEvents.clear();
        LVATabUtilities.isDoneLoadData = false;
        LVATabUtilities.productBeingPurchased = null;
        OnBoardingActivity.isFirstLoad = true;
        TrackConstant.displaySubtitleLanguageCode = "";
        TrackConstant.resolutionWidth = -1;
        TrackConstant.resolutionHeight = -1;
        TrackConstant.bitrate = -1;
        // Both purchase kinds are cleared, subscriptions and one-time products.
        BillingClient.setOwnedPurchase(BillingClient.SkuType.SUBS, null);
        BillingClient.setOwnedPurchase(BillingClient.SkuType.INAPP, null);
        BillingHandler.getInstance().clearProducts();
        try {
            // MediaRouter keeps its global state in the private static sGlobal. Nulling it means
            // the next MediaRouter.getInstance builds fresh state instead of reusing the previous
            // test's.
            Field mediaRouter = MediaRouter.class.getDeclaredField("sGlobal");
            mediaRouter.setAccessible(true);
            mediaRouter.set(null, null);
        } catch (ReflectiveOperationException e) {
            // If the field cannot be found or set, the start fails at once.
            throw new IllegalStateException(e);
        }
    }

    /** The H.264 decoder the Robolectric device lacks, so that ExoPlayer plays the sample videos. */
    private static void addVideoDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        // The codec list entry advertises a decoder, not an encoder, for video/avc at Baseline
        // profile level 3.1 with flexible YUV 420 output. Codec selection queries these
        // capabilities.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level}).build())
                .build());
        // The two 100000 values are the input and output buffer sizes. The decoder copies each
        // input buffer to its output unchanged.
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(100000, 100000,
                (ByteBuffer in, ByteBuffer out) -> out.put(in)));
    }

    /** Runs the main looper's due tasks, while the server's and the app's threads work, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        // With a zero step, the looper runs only the tasks already due, and its clock does not
        // advance.
        until(condition, Duration.ZERO);
    }

    /** As waitFor, and the main looper's clock moves on meanwhile (players, countdowns). */
    public static void runUntil(BooleanSupplier condition) {
        // Each pass moves the looper's clock on 50 ms, so delayed posts fire without that much
        // real time passing.
        until(condition, Duration.ofMillis(50));
    }

    private static void until(BooleanSupplier condition, Duration step) {
        // The deadline is 20 seconds of real time. A condition that is true at the first check
        // skips the loop body entirely.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); ) {
            // Checked before each pass, so a condition that is never reached fails with this
            // message instead of hanging.
            assertTrue("not reached in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(step);
            try {
                // The short real sleep gives the server's and the app's threads time to post their
                // results to the looper.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // One last idle after success runs anything posted during the final pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Signs a customer of the channel in as the app does with stored credentials, and waits for the
     * answer and for the unlock of what the customer owns (it refreshes the open screens).
     */
    public static void signIn(String email, String password) {
        // Counted before login, so the wait at the end needs a new unlock broadcast, not one left
        // by an earlier sign-in.
        int unlocks = unlockBroadcasts();
        // customerLogin below receives only a callback, so the email and password go first into
        // the app's own storage.
        Utilities.saveCustomerEmail(email);
        SharedPreferences.storePassword(LVATabUtilities.context, password);
        AtomicReference<Object> answer = new AtomicReference<>();
        LoginCustomer.customerLogin(new retrofit2.Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                answer.set(t);
            }
        });
        waitFor(() -> answer.get() != null);
        // The message is the response or the throwable, so a failed sign-in shows what came back.
        assertTrue(String.valueOf(answer.get()), Utilities.userIsSignedIn());
        waitFor(() -> unlockBroadcasts() > unlocks);
    }

    private static int unlockBroadcasts() {
        int count = 0;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Counts every UNLOCKVIDEOS intent broadcast so far by this application.
            if ("com.brideno.core.UNLOCKVIDEOS".equals(intent.getAction())) count++;
        }
        return count;
    }

    /** Puts the device on wifi or on mobile data. */
    public static void setWifi(boolean wifi) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is always reported as connected and available. Only its type switches
        // between wifi and mobile.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The resource of the sample channel's tab with that id. */
    public static Resource resource(String tabId, String resourceId) {
        // An unknown tab id makes get return null and the call throw NullPointerException.
        return LVATabUtilities.vidAppTabs.get(tabId).getResourceFromId(resourceId);
    }

    /** Opens a screen on the current main tab, as a tap in a tab does; its view. */
    public static View open(Fragment screen, String tag) {
        // The fragment's view is created by work run on the main looper, so the wait pumps the
        // looper until getView returns it.
        TabLayoutNavigator.add(screen, tag);
        waitFor(() -> screen.getView() != null);
        return screen.getView();
    }

    /** The list of the sample channel's tab with that id, shown with that template. */
    public static RecyclerView list(String tabId, String template) {
        // The template and tab id together form the tag, so the same tab under two templates gets
        // distinct tags.
        View view = open(CollectionOrVideoTab.newInstance(LVATabUtilities.vidAppTabs.get(tabId), template), template + tabId);
        return view.findViewById(R.id.recyclerView);
    }

    /** Opens a video's details as a tap on it in a tab does; the screen's view. */
    public static View detailsScreen(String videoId, String tabId) {
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), LVATabUtilities.vidAppTabs.get(tabId));
        // screen idles the looper once more before reading the view of the fragment found by that
        // tag.
        waitFor(() -> FullScreenNavigator.findFragmentByTag("DetailsScreen") != null);
        return screen("DetailsScreen");
    }

    /** Whether the downloads list holds the item with that id. */
    public static boolean listedInDownloads(String id) {
        // blockingFirst waits for the use case's first list of items, and an item matches by its
        // child id.
        for (TabItem item : new GettingAllDownloadItemUseCase().buildUseCaseObservable(null).blockingFirst()) {
            if (id.equals(item.getChildId())) return true;
        }
        return false;
    }

    /** What WorkManager hands the worker of that work when it runs it. */
    public static WorkerParameters workerParameters(WorkInfo work) {
        // Built with the work's id and tags, empty input data, a run attempt count of 0, and null
        // for the remaining arguments.
        return new WorkerParameters(work.getId(), Data.EMPTY, work.getTags(), new WorkerParameters.RuntimeExtras(),
                0, null, null, null, null, null);
    }

    /** The view of the full-screen fragment with that tag. */
    public static View screen(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return FullScreenNavigator.findFragmentByTag(tag).getView();
    }

    /** Types into the field of the form with that hint. */
    public static void type(View root, String hint, String text) {
        // The recursion visits the whole tree, so every field with that hint gets the text, not
        // just the first.
        if (root instanceof EditText && hint.contentEquals(((EditText) root).getHint())) {
            ((EditText) root).setText(text);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                type(((ViewGroup) root).getChildAt(i), hint, text);
            }
        }
    }

    /** Whether the view or one of its descendants shows that text. */
    public static boolean hasText(View view, String text) {
        // Only visible text counts: isShown requires this view and all its ancestors to be visible
        // and attached to a window.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        // The loop condition also checks the type, so a view that is not a group ends the search
        // at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The activity of that class that the app asked to start last, started. */
    public static <T extends Activity> T startedActivity(MainActivity main, Class<T> type) {
        Intent intent;
        // Started intents are taken off the queue in order and discarded until one names the
        // wanted class. Running out fails the assertion.
        do {
            intent = shadowOf(main).getNextStartedActivity();
            assertTrue("no " + type.getSimpleName() + " was started", intent != null);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        // Builds the activity from that same intent and takes it through setup.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The player fragment in a screen's video_fragment once it has its view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T player(FragmentManager fragmentManager, Class<T> type) {
        // Waits, with the clock moving, until video_fragment holds a fragment of that type and
        // that fragment has a view.
        runUntil(() -> type.isInstance(fragmentManager.findFragmentById(R.id.video_fragment))
                && fragmentManager.findFragmentById(R.id.video_fragment).getView() != null);
        return (T) fragmentManager.findFragmentById(R.id.video_fragment);
    }

    /** Opens a video's details as a tap on it in a tab does, and presses play. */
    public static VideoDetailWithButtonsBelowPlayer playOnDetailsScreen(String videoId, String tabId) {
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), LVATabUtilities.vidAppTabs.get(tabId));
        runUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailWithButtonsBelowPlayer
                && FullScreenNavigator.getCurrentFragment().getView() != null);
        VideoDetailWithButtonsBelowPlayer screen = (VideoDetailWithButtonsBelowPlayer) FullScreenNavigator.getCurrentFragment();
        // Returns right after the click. Nothing here waits for playback to start.
        screen.getView().findViewById(R.id.play_button2).performClick();
        return screen;
    }

    /** Sends a request to the channel's API for the signed-in customer; the server's answer. */
    public static String api(String method, String path, String body) {
        try {
            // server already ends in "/", so the URL is that address, the app id, "/customers/",
            // the external customer id, "/" and the path.
            HttpURLConnection connection = (HttpURLConnection) new URL(server + LVATabUtilities.getAppId() + "/customers/"
                    + Utilities.getExternalCustomerID() + "/" + path).openConnection();
            connection.setRequestMethod(method);
            connection.setRequestProperty("x-api-key", IntegrationVidApp.apiKey);
            // A null body sends no request body. Any other string is written as UTF-8 bytes.
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // For a status of 400 or more, getInputStream throws IOException, which is rethrown as
            // UncheckedIOException.
            try (InputStream in = connection.getInputStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes next() return the whole stream as one token. An empty
                // body makes next throw NoSuchElementException.
                return scanner.useDelimiter("\\A").next();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Calls the method of the registered "NativeComponent" module as JavaScript does, by name. */
    public static void call(String name, Object... args) {
        // The module is fetched by the NativeModule class itself, and the name check confirms it
        // is the NativeComponent module.
        NativeModule module = LVATabUtilities.mainActivity.getCurrentReactInstanceManager()
                .getCurrentReactContext().getNativeModule(NativeModule.class);
        assertEquals("NativeComponent", module.getName());
        Map<String, Method> methods = new HashMap<>();
        for (Method method : module.getClass().getMethods()) {
            // Only @ReactMethod methods are callable, and two with the same name stop the call
            // with this exception, so overloads are refused.
            if (method.isAnnotationPresent(ReactMethod.class) && methods.put(method.getName(), method) != null) {
                throw new IllegalArgumentException("Java Module NativeComponent method name already registered: " + method.getName());
            }
        }
        try {
            // An unknown name leaves methods.get returning null and throws NullPointerException.
            // Arguments that do not fit the parameters make invoke throw IllegalArgumentException.
            // An exception thrown inside the method arrives wrapped in IllegalStateException.
            methods.get(name).invoke(module, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How often the app has sent JavaScript that event. */
    public static int emitted(String event) {
        int count = 0;
        for (Object[] call : LVATabUtilities.mainActivity.getCurrentReactInstanceManager().getCurrentReactContext().getJSCalls()) {
            // Only the first two entries of each recorded call are compared: the emitter method
            // and the event name.
            if (call[0].equals("RCTDeviceEventEmitter.emit") && call[1].equals(event)) count++;
        }
        return count;
    }

    /** Calls a method that answers through a callback; the callback's arguments. */
    public static Object[] callback(String name, Object... args) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        // The callback goes in as the last argument, after the caller's arguments.
        call(name, append(args, (Callback) values -> answer.set(values)));
        waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /** Calls a method that answers through a promise; what it resolved. */
    public static Object promise(String name, Object... args) {
        Object value = settled(name, args);
        // A rejection comes back as the Throwable itself, and here it becomes a failing assertion
        // with that cause.
        if (value instanceof Throwable) {
            throw new AssertionError((Throwable) value);
        }
        return value;
    }

    /** Calls a method that answers through a promise; what it resolved, or what it rejected with. */
    public static Object settled(String name, Object... args) {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        call(name, append(args, new Promise() {
            @Override
            public void resolve(Object value) {
                // Wrapped in a one-element array so that a resolved null still counts as settled
                // for the wait below.
                answer.set(new Object[]{value});
            }

            @Override
            public void reject(Throwable throwable) {
                answer.set(new Object[]{throwable});
            }
        }));
        waitFor(() -> answer.get() != null);
        return answer.get()[0];
    }

    private static Object[] append(Object[] args, Object last) {
        // For args {a, b} and last c, the result is {a, b, c}.
        Object[] all = new Object[args.length + 1];
        System.arraycopy(args, 0, all, 0, args.length);
        all[args.length] = last;
        return all;
    }

    /** A JavaScript object: keys and values alternating. */
    public static WritableNativeMap map(Object... keysAndValues) {
        WritableNativeMap map = new WritableNativeMap();
        // Keys must be Strings. Numbers are always stored as doubles, so map("n", 3) holds 3.0.
        // Any value that is not a String, Number or array goes to putMap, and a value that is not
        // a map throws ClassCastException.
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
            // Typed as in map, but arrays cannot be nested here: any value that is not a String or
            // Number is cast to a map.
            if (value instanceof String) array.pushString((String) value);
            else if (value instanceof Number) array.pushDouble(((Number) value).doubleValue());
            else array.pushMap((WritableNativeMap) value);
        }
        return array;
    }
}
