package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.work.Configuration;
import androidx.work.WorkManager;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.requestApi.LoginCustomer;
import com.brideno.server.ChannelServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.concurrent.Callable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Starts the app on the stand-in server and gives the Robolectric device the H.264 decoder it
 * lacks, so ExoPlayer plays the sample videos through.
 */
public final class PlaybackTestSupport {
    public static String base;

    private PlaybackTestSupport() {
    }

    public static ActivityController<MainActivity> startMainScreen() throws Exception {
        addVideoDecoder();
        base = ChannelServer.start();
        System.setProperty("brideno.api.url", base);
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(RuntimeEnvironment.getApplication());
        try {
            WorkManager.getInstance(RuntimeEnvironment.getApplication());
        } catch (IllegalStateException notYet) {
            // The library's start-up provider, which a real build merges into the manifest, would do this.
            WorkManager.initialize(RuntimeEnvironment.getApplication(), new Configuration.Builder().build());
        }
        SharedPreferences.setCustomTermAccepted(true);
        SharedPreferences.setShowedOnBoardScreenFirstTime(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idleUntil(() -> LVATabUtilities.isDoneLoadData, 20000);
        return main;
    }

    private static void addVideoDecoder() {
        MediaFormat format = new MediaFormat();
        format.setString(MediaFormat.KEY_MIME, "video/avc");
        MediaCodecInfo.CodecProfileLevel level = new MediaCodecInfo.CodecProfileLevel();
        level.profile = MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline;
        level.level = MediaCodecInfo.CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.decoder")
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(format).setIsEncoder(false)
                        .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[]{level}).build())
                .build());
        ShadowMediaCodec.addDecoder("test.avc.decoder", new ShadowMediaCodec.CodecConfig(100000, 100000,
                (ByteBuffer in, ByteBuffer out) -> out.put(in)));
    }

    /** Runs the main looper (and lets the server and player threads work) until the condition holds. */
    public static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The activity that the app asked to start last, of the given class, started by Robolectric. */
    public static <T extends android.app.Activity> T startedActivity(MainActivity main, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
            assertTrue("no " + type.getSimpleName() + " was started", intent != null);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The player fragment in a screen's video_fragment once it has its player. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T player(FragmentManager fragmentManager, Class<T> type) throws Exception {
        idleUntil(() -> type.isInstance(fragmentManager.findFragmentById(R.id.video_fragment))
                && fragmentManager.findFragmentById(R.id.video_fragment).getView() != null, 10000);
        return (T) fragmentManager.findFragmentById(R.id.video_fragment);
    }

    /** Signs a stored customer of the stand-in server in, and waits until what they own is unlocked. */
    public static void signIn(String email, String password, String ownedVideoId) throws Exception {
        Utilities.saveCustomerEmail(email);
        SharedPreferences.storePassword(LVATabUtilities.context, password);
        LoginCustomer.customerLogin(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
            }
        });
        idleUntil(() -> LVATabUtilities.vidAppVideos.get(ownedVideoId).isPurchased(), 10000);
        // The terms are accepted once per customer.
        SharedPreferences.setCustomTermAccepted(true);
    }

    /** Opens a video's details as a tap on it in a tab does, and presses play. */
    public static VideoDetailWithButtonsBelowPlayer playOnDetailsScreen(String videoId, String tabId) throws Exception {
        LVATabUtilities.appProperties.put("ItemDetailsDesign", "ButtonsBelowPlayerSegment");
        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(videoId), LVATabUtilities.vidAppTabs.get(tabId));
        idleUntil(() -> FullScreenNavigator.getCurrentFragment() instanceof VideoDetailWithButtonsBelowPlayer
                && FullScreenNavigator.getCurrentFragment().getView() != null, 10000);
        VideoDetailWithButtonsBelowPlayer screen = (VideoDetailWithButtonsBelowPlayer) FullScreenNavigator.getCurrentFragment();
        screen.getView().findViewById(R.id.play_button2).performClick();
        return screen;
    }
}
