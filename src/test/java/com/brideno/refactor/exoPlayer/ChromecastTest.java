/*
 * Plays a video while casting and checks what the receiver gets. A fake media route provider
 * publishes a TV route that carries the Cast categories. The route is selected, a Cast session is
 * started on it, and the app then plays video "101" through PreviewVideoActivity's
 * LVAChromecastFragment. The tests read the loaded media and player state from the session's
 * remote media client. The session is ended after each test.
 */
package com.brideno.refactor.exoPlayer;

import static com.brideno.core.AppWithChannel.player;
import static com.brideno.core.AppWithChannel.runUntil;
import static com.brideno.core.AppWithChannel.server;
import static com.brideno.core.AppWithChannel.startedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentManager;
import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteDescriptor;
import androidx.mediarouter.media.MediaRouteProvider;
import androidx.mediarouter.media.MediaRouteProviderDescriptor;
import androidx.mediarouter.media.MediaRouter;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.MainActivity;
import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * With a TV picked as cast device and a session on it, a video played goes to the receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class ChromecastTest {

    /**
     * Passing true ends the session and stops casting, so the next test starts with no session.
     */
    @After
    public void endSession() {
        CastContext.getSharedInstance(LVATabUtilities.context).getSessionManager().endCurrentSession(true);
    }

    /** A cast TV as the Cast library shows it to the media router, picked in the device chooser. */
    private static void pickCastTv(Context context) throws Exception {
        // The remote playback category plus the category built for this receiver id make up the
        // control filter that the Cast library matches routes on.
        IntentFilter filter = new IntentFilter();
        filter.addCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK);
        filter.addCategory(CastMediaControlIntent.categoryForCast("CC1AD845"));
        // The route controller does nothing; the route only needs to exist and be selectable.
        MediaRouteProvider provider = new MediaRouteProvider(context) {
            @Override
            public RouteController onCreateRouteController(String routeId) {
                return new RouteController() {
                };
            }
        };
        // The route is enabled, remote and of TV type, so the router lists it as a device that can
        // be selected.
        provider.setDescriptor(new MediaRouteProviderDescriptor.Builder()
                .addRoute(new MediaRouteDescriptor.Builder("tv", "Living room TV").addControlFilter(filter)
                        .setDeviceType(MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                        .setPlaybackType(MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE).setEnabled(true).build())
                .build());
        MediaRouter router = MediaRouter.getInstance(context);
        router.addProvider(provider);
        // The router picks up a new provider's routes asynchronously, so the loop runs until the
        // TV appears by name.
        runUntil(() -> router.getRoutes().stream().anyMatch(r -> r.getName().equals("Living room TV")));
        router.getRoutes().stream().filter(r -> r.getName().equals("Living room TV")).findFirst().get().select();
        // Selecting the route is not enough on its own; the test waits until ChromeCastHandler
        // reports a cast device before going on.
        runUntil(() -> ChromeCastHandler.getInstance().isChromeCastDevice());
    }

    @Test
    public void aVideoPlayedWhileCastingGoesToTheReceiver() throws Exception {
        MainActivity main = AppWithChannel.start();
        pickCastTv(main);
        CastSession session = CastContext.getSharedInstance(main).getSessionManager().startSession();

        // The player is looked up in the activity this call starts, and it must be the Chromecast
        // fragment.
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("101"), "0");
        player(startedActivity(main, PreviewVideoActivity.class).getSupportFragmentManager(), LVAChromecastFragment.class);
        runUntil(() -> session.getRemoteMediaClient().getMediaInfo() != null);

        MediaInfo media = session.getRemoteMediaClient().getMediaInfo();
        // The receiver gets the 360 video URL from the test server, along with the video's title
        // and both media tracks.
        assertEquals(server + "media/morning-stretch-360.mp4", media.getContentId());
        assertEquals("video/mp4", media.getContentType());
        assertEquals("Morning Stretch", media.getMetadata().getString(MediaMetadata.KEY_TITLE));
        assertEquals(2, media.getMediaTracks().size());
        assertEquals(MediaStatus.PLAYER_STATE_PLAYING, session.getRemoteMediaClient().getPlayerState());

        // Back on the main screen, its mini controller shows its pause button, tinted white, on a bar of another colour.
        AppWithChannel.mainScreen.pause().resume();
        View bar = ((ViewGroup) main.findViewById(R.id.miniChromecast)).getChildAt(0);
        runUntil(() -> bar.findViewById(R.id.pause).isShown());
        // The bar's colour must differ from white so the white pause icon stays visible on it.
        assertNotEquals(Color.WHITE, ((ColorDrawable) bar.getBackground()).getColor());
    }

    @Test
    public void playAfterTheCastVideoStoppedLoadsItAgain() throws Exception {
        MainActivity main = AppWithChannel.start();
        pickCastTv(main);
        CastSession session = CastContext.getSharedInstance(main).getSessionManager().startSession();
        Utilities.playVideo(LVATabUtilities.vidAppVideos.get("101"), "0");
        FragmentManager fragments = startedActivity(main, PreviewVideoActivity.class).getSupportFragmentManager();
        LVAChromecastFragment fragment = player(fragments, LVAChromecastFragment.class);
        runUntil(() -> session.getRemoteMediaClient().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);

        // Stopping on the receiver leaves it IDLE; detaching and attaching the fragment rebuilds
        // its view while the session stays open.
        session.getRemoteMediaClient().stop();
        fragments.beginTransaction().detach(fragment).commitNow();
        fragments.beginTransaction().attach(fragment).commitNow();
        assertEquals(MediaStatus.PLAYER_STATE_IDLE, session.getRemoteMediaClient().getPlayerState());
        // The play button id comes from the mux library's R class, because the player view's
        // layout defines it there.
        fragment.getView().findViewById(com.mux.stats.sdk.R.id.exo_play).performClick();

        // Playing again has to load the media again, since stopping left the receiver with nothing
        // to resume.
        runUntil(() -> session.getRemoteMediaClient().getPlayerState() == MediaStatus.PLAYER_STATE_PLAYING);
    }
}
