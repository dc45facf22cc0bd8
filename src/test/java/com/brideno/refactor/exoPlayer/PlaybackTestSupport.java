package com.brideno.refactor.exoPlayer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.MainActivity;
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

/**
 * Starts the app on the stand-in server and gives the Robolectric device the H.264 decoder it
 * lacks, so ExoPlayer plays the sample videos through.
 */
final class PlaybackTestSupport {
    static String base;

    private PlaybackTestSupport() {
    }

    static ActivityController<MainActivity> startMainScreen() throws Exception {
        addVideoDecoder();
        base = ChannelServer.start();
        System.setProperty("brideno.api.url", base);
        LVATabUtilities.vidAppTabs.clear();
        LVATabUtilities.vidAppVideos.clear();
        IntegrationVidApp.configApiInstallerGooglePlayOrNot(RuntimeEnvironment.getApplication());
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
    static void idleUntil(Callable<Boolean> condition, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
    }

    /** The activity that the app asked to start last, of the given class, started by Robolectric. */
    static <T extends android.app.Activity> T startedActivity(MainActivity main, Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(main).getNextStartedActivity();
            assertTrue("no " + type.getSimpleName() + " was started", intent != null);
        } while (!type.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static Fragment player(androidx.fragment.app.FragmentManager fragmentManager) {
        return fragmentManager.findFragmentById(R.id.video_fragment);
    }
}
