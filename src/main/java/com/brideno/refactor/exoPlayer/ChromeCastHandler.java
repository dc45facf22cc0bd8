/*
 * Manages one app-wide cast connection: it tracks the cast session, loads the current video with
 * its subtitle tracks onto the receiver, and turns receiver state changes into calls on a single
 * StatusCallBack and broadcasts. onCreate must run before casting, because it builds the session
 * and media callbacks and then registers them with the cast framework and the media router.
 * Session start or resume stores the CastSession, and loadRemoteMedia uses that session to send
 * the media. Later player-state updates flow through updatePlaybackState, which drives the
 * callback, progress tracking and completion marking. The fields infoChromecast, mCastSession and
 * statusChromecast are shared by all of these paths.
 */
package com.brideno.refactor.exoPlayer;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import androidx.mediarouter.media.MediaControlIntent;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.CastMediaControlIntent;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadRequestData;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.MediaTrack;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.CastState;
import com.google.android.gms.cast.framework.CastStateListener;
import com.google.android.gms.cast.framework.SessionManagerListener;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.google.android.gms.common.images.WebImage;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Singleton holding the cast state. It is also registered as the CastContext's cast-state
 * listener, which only acts when no devices remain.
 */
public class ChromeCastHandler implements CastStateListener {

    /**
     * Built in setupCastListener and registered in addSessionManagerListener. It stays null until
     * onCreate has run.
     */
    private SessionManagerListener<CastSession> mSessionManagerListener;
    /**
     * Receives media errors and status updates from the receiver. loadRemoteMedia attaches it to
     * the session's RemoteMediaClient.
     */
    private RemoteMediaClient.Callback remoteCallback;
    /**
     * Created lazily on the first loadRemoteMedia and reused afterwards. It is attached and
     * detached by addProgressListener and removeProgressListener.
     */
    private RemoteMediaClient.ProgressListener progressListener;
    private InfoChromecast infoChromecast;
    /**
     * Last stream position in milliseconds from the progress listener. It stays 0 until one update
     * arrives.
     */
    private long progressTime;
    /**
     * Last player state recorded by updatePlaybackState. The value -1 means no state has been seen
     * yet, the same value getStatusChromecast returns with no client.
     */
    private int statusChromecast = -1;

    private CastContext mCastContext;
    private MediaRouterCallback mediaRouterCallback;
    private CastSession mCastSession;
    private MediaRouter mRouter;
    private MediaRouteSelector mSelector;

    private StatusCallBack statusCallBack;
    private static ChromeCastHandler instance;

    /**
     * If the shared CastContext can't be obtained, the constructor returns early and leaves every
     * cast and router field null. Each method below null-checks these fields, so the handler then
     * does nothing.
     */
    private ChromeCastHandler() {
        try {
            mCastContext = CastContext.getSharedInstance(LVATabUtilities.context);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        mediaRouterCallback = new MediaRouterCallback();
        // Picks up a session already running when the singleton is first created, so a reconnect
        // doesn't need a new session-started event.
        mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        mRouter = MediaRouter.getInstance(LVATabUtilities.context);
        // Matches routes that support remote playback or casting to the receiver application whose
        // ID is passed to categoryForCast.
        mSelector = new MediaRouteSelector.Builder()
                .addControlCategory(MediaControlIntent.CATEGORY_REMOTE_PLAYBACK)
                .addControlCategory(CastMediaControlIntent.categoryForCast("CC1AD845"))
                .build();
    }

    private void addCastStateListener() {
        if (mCastContext != null) {
            mCastContext.addCastStateListener(this);
        }
    }

    /**
     * Unregistering first means that repeated loads on the same client end with remoteCallback
     * registered once.
     */
    private void addMediaListener(RemoteMediaClient remoteMediaClient) {
        remoteMediaClient.unregisterCallback(remoteCallback);
        remoteMediaClient.registerCallback(remoteCallback);
    }

    private void addMediaRouterCallback() {
        if (mRouter != null && mSelector != null && mediaRouterCallback != null) {
            mRouter.addCallback(mSelector, mediaRouterCallback);
        }
    }

    private void addProgressListener() {

        if (mCastSession != null && progressListener != null && mCastSession.getRemoteMediaClient() != null) {
            // Progress is reported about every 500 ms while media plays.
            mCastSession.getRemoteMediaClient().addProgressListener(progressListener, 500);
        }
    }

    private void addSessionManagerListener() {
        if (mCastContext != null) {
            mCastContext.getSessionManager().addSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
        }
    }

    /**
     * Lazily created on first use. Callers share this one instance for the whole process.
     */
    public static ChromeCastHandler getInstance() {
        if (instance == null) {
            instance = new ChromeCastHandler();
        }

        return instance;
    }

    /**
     * Called on session start and resume. The stored session is what loadRemoteMedia and all
     * playback controls act on.
     */
    private void onApplicationConnected(CastSession castSession) {

        mCastSession = castSession;
        BroadcastChromecastAction.getInstance().sendConnectedChromeCast();
    }

    /**
     * Shared cleanup for session end, failed start or resume, loss of all devices and route
     * unselection. It detaches the media callbacks from the current client and clears
     * infoChromecast, so getRemoteMediaClient returns null until the next load. mCastSession is
     * kept, and isConnectedChromecast asks the session itself.
     */
    private void onApplicationDisconnected() {

        if (mCastSession != null && mCastContext != null) {

            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

            if (remoteMediaClient != null) {
                if (remoteCallback != null) {
                    remoteMediaClient.unregisterCallback(remoteCallback);
                }

                if (progressListener != null) {
                    remoteMediaClient.removeProgressListener(progressListener);
                }
            }

            // Cast-state events stop arriving from here on, until onCreate registers the listener
            // again.
            mCastContext.removeCastStateListener(this);
        }

        disableEnableSound(true);
        if (AudioPlayerImpl.getInstance().getAudio() != null) {
            AudioPlayerImpl.getInstance().isPlaying();
        }
        infoChromecast = null;

        BroadcastChromecastAction.getInstance().sendDisConnectChromeCast();
    }

    /**
     * Filters a copy so that the router's own route list is never changed, then tells receivers
     * that the cast status may have changed.
     */
    private void refreshDataCastMediaRoutes() {
        if (mRouter == null) {
            return;
        }

        List<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>(mRouter.getRoutes());
        onFilterRoutes(routes);

        BroadcastChromecastAction.getInstance().sendUpdateStatusChromeCast();
    }

    /**
     * Builds and sends the load request for the given media. Nothing is sent when either argument
     * is null, as happens when recast finds no client.
     */
    @SuppressWarnings("ConstantConditions")
    private void remoteMediaClient(boolean autoPlay, long playPosition, InfoChromecast infoChromecast, RemoteMediaClient remoteMediaClient) {

        if (infoChromecast != null && remoteMediaClient != null) {

            MediaMetadata movieMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);

            if (infoChromecast.getTitle() != null) {
                movieMetadata.putString(MediaMetadata.KEY_TITLE, infoChromecast.getTitle());
            }
            if (infoChromecast.getSubTitle() != null) {
                movieMetadata.putString(MediaMetadata.KEY_SUBTITLE, infoChromecast.getSubTitle());
            }
            if (infoChromecast.getThumbnail() != null) {
                movieMetadata.addImage(new WebImage(Uri.parse(infoChromecast.getThumbnail())));
            }

            // The app ID and the numeric video ID are stored in the metadata. updatePlaybackState
            // reads them back while loading to spot media from another app or another video, and
            // when playback finishes to mark the video complete.
            movieMetadata.putString(MediaMetadata.KEY_STUDIO, LVATabUtilities.getAppId());
            // The video ID must be a decimal integer, otherwise Integer.parseInt throws
            // NumberFormatException and nothing is loaded.
            movieMetadata.putInt(MediaMetadata.KEY_QUEUE_ITEM_ID, Integer.parseInt(infoChromecast.getVideoId()));

            // The content type is chosen from the URL text. For example, ".../master.m3u8?t=1"
            // gives HLS and ".../manifest.mpd" gives DASH, and anything else is sent as MP4.
            // ".m3u8" is tested first, so it wins if a URL contains both.
            String contentUrl = infoChromecast.getPathVideo();
            String contentType = "video/mp4";
            if (contentUrl.contains(".m3u8")) {
                contentType = "application/x-mpegurl";
            } else if (contentUrl.contains(".mpd")) {
                contentType = "application/dash+xml";
            }

            MediaInfo.Builder mediaInfoBuilder =
                    new MediaInfo.Builder(infoChromecast.getPathVideo())
                            .setStreamType(MediaInfo.STREAM_TYPE_BUFFERED).setMetadata(movieMetadata)
                            .setContentType(contentType);

            // Subtitles come from the app's video table, keyed by the same string ID.
            Video video = LVATabUtilities.vidAppVideos.get(infoChromecast.getVideoId());
            List<MediaTrack> tracks = null;
            List<File> fileSubTitlesList;
            long trackId = 0;
            if (video != null) {
                fileSubTitlesList = video.getSubtitleFile();
                if (fileSubTitlesList != null && fileSubTitlesList.size() > 0) {

                    tracks = new ArrayList<>();
                    // Each track ID equals the subtitle's index in the list, and switchSubTitle
                    // depends on that same mapping. With subtitles [en, fr] and display code "fr",
                    // the tracks get IDs 0 and 1 and trackId becomes 1.
                    for (int i = 0; i < fileSubTitlesList.size(); i++) {
                        MediaTrack mediaTrack = new MediaTrack.Builder(i, MediaTrack.TYPE_TEXT)
                                .setName(fileSubTitlesList.get(i).getLanguageDisplayName())
                                .setSubtype(MediaTrack.SUBTYPE_SUBTITLES)
                                .setContentId(fileSubTitlesList.get(i).getUrl())
                                .setLanguage(Locale.ENGLISH)
                                .build();

                        // If several subtitles share the display code, the last one found wins. If
                        // none match, trackId stays 0.
                        if (fileSubTitlesList.get(i).getLanguageCode().equals(TrackConstant.displaySubtitleLanguageCode)) {
                            trackId = i;
                        }
                        // Inserting at index size() appends, so list order matches track IDs.
                        tracks.add(tracks.size(), mediaTrack);
                    }
                }
            }

            if (tracks != null && tracks.size() > 0) {
                mediaInfoBuilder.setMediaTracks(tracks);
            }

            MediaInfo mediaInfo = mediaInfoBuilder.build();
            MediaLoadRequestData.Builder mediaLoadRequestDataBuilder =
                    new MediaLoadRequestData.Builder()
                            .setMediaInfo(mediaInfo)
                            .setAutoplay(autoPlay)
                            .setCurrentTime(playPosition);

            // Active tracks are set only when the video has subtitles. An empty display code sends
            // an empty array, which starts playback with no subtitle shown.
            if (tracks != null) {

                long[] trackSelect;
                if (!TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
                    trackSelect = new long[1];
                    trackSelect[0] = trackId;
                } else {
                    trackSelect = new long[0];
                }

                mediaLoadRequestDataBuilder.setActiveTrackIds(trackSelect);
            }

            remoteMediaClient.load(mediaLoadRequestDataBuilder.build());
        }
    }

    private void removeCastStateListener() {
        if (mCastContext != null) {
            mCastContext.removeCastStateListener(this);
        }
    }

    private void removeMediaRouterCallback() {
        if (mRouter != null && mediaRouterCallback != null) {
            mRouter.removeCallback(mediaRouterCallback);
        }
    }

    private void removeProgressListener() {
        if (mCastSession != null && progressListener != null) {
            RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

            if (remoteMediaClient != null) {
                remoteMediaClient.removeProgressListener(progressListener);
            }
        }
    }

    /**
     * Also removes the cast-state listener, so onDestroy removes it twice. Removing a listener
     * that isn't registered has no effect here.
     */
    private void removeSessionManagerListener() {
        if (mCastContext != null) {
            mCastContext.getSessionManager().removeSessionManagerListener(
                    mSessionManagerListener, CastSession.class);
            mCastContext.removeCastStateListener(this);
        }
    }

    /**
     * Must run before the add methods in onCreate, because they register the objects created here.
     */
    private void setupCastListener() {

        mSessionManagerListener = new SessionManagerListener<CastSession>() {

            // A normal end and a failed resume both clean up and notify the callback. A failed
            // start cleans up without notifying.
            @Override
            public void onSessionEnded(CastSession session, int error) {
                onApplicationDisconnected();

                Log.d("chromecast", "onSessionEnded: ");
                if (statusCallBack != null)
                    statusCallBack.onEndChromecast();
            }

            @Override
            public void onSessionEnding(CastSession session) {

            }

            @Override
            public void onSessionResumeFailed(CastSession session, int error) {
                onApplicationDisconnected();
                Log.d("chromecast", "onSessionResumeFailed: ");
                if (statusCallBack != null)
                    statusCallBack.onFailChromecast();
            }

            // A resumed session only stores the session and broadcasts. onStartChromecast is
            // raised only for a newly started session.
            @Override
            public void onSessionResumed(CastSession session, boolean wasSuspended) {
                onApplicationConnected(session);
                Log.d("chromecast", "onSessionResumed: ");
            }

            @Override
            public void onSessionResuming(CastSession session, String sessionId) {

            }

            @Override
            public void onSessionStartFailed(CastSession session, int error) {
                onApplicationDisconnected();
                Log.d("chromecast", "onSessionStartFailed: ");
            }

            @Override
            public void onSessionStarted(CastSession session, String sessionId) {
                onApplicationConnected(session);
                if (statusCallBack != null)
                    statusCallBack.onStartChromecast();
                Log.d("chromecast", "onSessionStarted: ");
            }

            @Override
            public void onSessionStarting(CastSession session) {

            }

            @Override
            public void onSessionSuspended(CastSession session, int error) {

            }
        };

        remoteCallback = new RemoteMediaClient.Callback() {

            @Override
            public void onMediaError(MediaError error) {
                super.onMediaError(error);
                if (statusCallBack != null) {
                    statusCallBack.onErrorChromecast(error);
                }
            }

            // Every receiver status change is turned into callbacks by updatePlaybackState.
            @Override
            public void onStatusUpdated() {
                super.onStatusUpdated();
                updatePlaybackState();
            }
        };
    }

    /**
     * Reads the receiver's player state and idle reason and turns them into StatusCallBack calls,
     * broadcasts, progress-tracking events and the statusChromecast value. It returns early while
     * there is no session or client.
     */
    private void updatePlaybackState() {

        if (mCastSession == null)
            return;

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient == null)
            return;

        int status = remoteMediaClient.getPlayerState();
        int idleReason = remoteMediaClient.getIdleReason();

        remoteMediaClient.getMediaStatus();

        Log.d("RemoteMediaClient", "status " + status + "idleReason" + idleReason);
        switch (status) {
            case MediaStatus.PLAYER_STATE_PLAYING:

                if (statusCallBack != null)
                    statusCallBack.onPlayedChromecast();

                // resumeChromeCast reads this field to decide between play() and a full reload.
                statusChromecast = MediaStatus.PLAYER_STATE_PLAYING;

                BroadcastChromecastAction.getInstance().sendUpdateStatusChromeCast();
                // start tracking
                if(GetPropertiesApp.sendProgressTrackingUpdates())
                    ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onPlay();
                Log.d("chromecast", "PLAYER_STATE_PLAYING: ");
                break;

            case MediaStatus.PLAYER_STATE_PAUSED:

                statusChromecast = MediaStatus.PLAYER_STATE_PAUSED;
                if (statusCallBack != null)
                    statusCallBack.onPauseChromecast();

                BroadcastChromecastAction.getInstance().sendUpdateStatusChromeCast();
                // Pause sends the player state to receivers as well as the general status update.
                BroadcastChromecastAction.getInstance().sendUpdatePlayerStatusChromeCast(statusChromecast);
                // pause tracking
                if(GetPropertiesApp.sendProgressTrackingUpdates())
                    ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onPause();
                Log.d("chromecast", "PLAYER_STATE_PAUSED: ");

                break;

            case MediaStatus.PLAYER_STATE_IDLE:

                // Idle is split by reason. Finished stops tracking and may mark the video
                // complete, cancelled pauses tracking, and error reports a MediaError.
                // statusChromecast becomes IDLE only when a callback is set.
                if (idleReason == MediaStatus.IDLE_REASON_FINISHED) {
                    if (statusCallBack != null) {
                        statusChromecast = MediaStatus.PLAYER_STATE_IDLE;
                        statusCallBack.onFinishChromecast();
                    }
                    //stop tracking
                    if(GetPropertiesApp.sendProgressTrackingUpdates())
                        ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onStop();
                    Log.d("chromecast", "IDLE_REASON_FINISHED: ");
                    // mark video as complete
                    if (GetPropertiesApp.supportsSchedulingAndTracking() && ScheduleAndTrackHandler.getInstance() != null) {
                        MediaInfo mediaInfo = ChromeCastHandler.getInstance().getRemoteMediaClient().getMediaInfo();
                        if (mediaInfo != null && mediaInfo.getMetadata() != null) {
                            // Reads back the integer item ID that remoteMediaClient stored. The
                            // video is marked complete only if it is still in the app's video
                            // table.
                            String itemId = String.valueOf(mediaInfo.getMetadata().getInt(MediaMetadata.KEY_QUEUE_ITEM_ID));

                            if (!TextUtils.isEmpty(itemId)) {
                                Video video = LVATabUtilities.vidAppVideos.get(itemId);
                                if (video != null) {
                                    ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(itemId);
                                }
                            }

                        }
                    }


                } else if (idleReason == MediaStatus.IDLE_REASON_CANCELED) {
                    if (statusCallBack != null) {
                        statusChromecast = MediaStatus.PLAYER_STATE_IDLE;
                        statusCallBack.onCancelChromecast();
                    }
                    // pause tracking
                    if(GetPropertiesApp.sendProgressTrackingUpdates())
                        ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onPause();
                    Log.d("chromecast", "IDLE_REASON_CANCELED: ");
                } else if(idleReason == MediaStatus.IDLE_REASON_ERROR) {
                    if (statusCallBack != null) {
                        statusCallBack.onErrorChromecast(new MediaError("", 0, 102, null, null));
                    }
                }

                break;
            case MediaStatus.PLAYER_STATE_BUFFERING:

                // Buffering often follows a seek, so the current position is passed on through
                // onSeekToChromecast.
                long positionStart = remoteMediaClient.getApproximateStreamPosition();

                if (statusCallBack != null) {
                    statusCallBack.onBufferingChromecast();
                    statusCallBack.onSeekToChromecast(positionStart);
                }

                statusChromecast = MediaStatus.PLAYER_STATE_BUFFERING;
                Log.d("chromecast", "PLAYER_STATE_BUFFERING: ");
                break;

            case MediaStatus.PLAYER_STATE_LOADING:

                Log.d("chromecast", "PLAYER_STATE_LOADING: ");

                statusChromecast = MediaStatus.PLAYER_STATE_LOADING;

                if (remoteMediaClient.getMediaInfo() != null) {

                    MediaMetadata metadata = remoteMediaClient.getMediaInfo().getMetadata();

                    if (metadata != null) {

                        // Compares the loaded media's stored app ID and video ID with this app and
                        // with infoChromecast.
                        String videoId = String.valueOf(metadata.getInt(MediaMetadata.KEY_QUEUE_ITEM_ID));
                        String studioId = metadata.getString(MediaMetadata.KEY_STUDIO);

                        // media from another app or another video: fall back to the default route
                        if (!TextUtils.isEmpty(studioId) && !studioId.equals(LVATabUtilities.getAppId())) {
                            // Selecting the default route moves playback away from the cast
                            // device. The resulting onRouteUnselected then runs the disconnect
                            // cleanup.
                            mRouter.selectRoute(mRouter.getDefaultRoute());
                        } else if (!TextUtils.isEmpty(videoId) && !videoId.equals(infoChromecast.getVideoId())) {
                            mRouter.selectRoute(mRouter.getDefaultRoute());
                        }
                    }
                }

                break;
        }
    }

    public void disableEnableSound(final boolean isStart) {
    }

    /**
     * Returns the receiver's estimated position in milliseconds, or 0 with no session or client.
     */
    public long getCurrentTime() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            long time = mCastSession.getRemoteMediaClient().getApproximateStreamPosition();
            return time;
        }

        return 0;
    }

    public MediaRouteSelector getSelector() {
        return mSelector;
    }

    public InfoChromecast getInfoChromecast() {
        return infoChromecast;
    }

    /**
     * Returns an empty string when nothing has been loaded through this handler.
     */
    public String getItemId() {

        if (infoChromecast != null) {
            return infoChromecast.getVideoId();
        }
        return "";
    }

    public long getProgressTime() {
        return progressTime;
    }

    /**
     * Returns null unless a session exists and media was loaded through loadRemoteMedia. A client
     * with no media loaded by this handler is therefore not returned.
     */
    public RemoteMediaClient getRemoteMediaClient() {

        if (mCastSession == null)
            return null;

        if (infoChromecast == null)
            return null;

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient != null) {
            return remoteMediaClient;
        }

        return null;
    }

    /**
     * Asks the receiver for its live player state, unlike the statusChromecast field, and returns
     * -1 with no client.
     */
    public int getStatusChromecast() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            return mCastSession.getRemoteMediaClient().getPlayerState();
        }
        return -1;
    }

    public long getTotalDuration() {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            return mCastSession.getRemoteMediaClient().getStreamDuration();
        }

        return 0;
    }

    /**
     * Only the first selected route found decides. The result is true when that route is a TV, and
     * false when no route is selected.
     */
    public boolean isChromeCastDevice() {
        if (mRouter == null)
            return false;

        List<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>(mRouter.getRoutes());

        for (MediaRouter.RouteInfo route : routes) {

            if (route.isSelected()) {

                if (route.getDeviceType() == MediaRouter.RouteInfo.DEVICE_TYPE_TV)
                    return true;
                else
                    return false;
            }
        }

        return false;
    }

    /**
     * Depends on the stored session, which is kept after a disconnect, so the session's own
     * connection state is what counts.
     */
    public boolean isConnectedChromecast() {

        if (mCastSession != null) {
            return mCastSession.isConnected();
        }
        return false;
    }

    /**
     * Both checks must pass: the stored video ID must match, and the receiver's content ID must
     * equal the stored video URL. The same video loaded from another URL gives false.
     */
    public boolean isPlayingOnIdVideo(String videoId) {

        if (infoChromecast == null)
            return false;

        if (infoChromecast.getVideoId().equals(videoId)) {

            if (getRemoteMediaClient() != null && getRemoteMediaClient().getMediaInfo() != null && !TextUtils.isEmpty(getRemoteMediaClient().getMediaInfo().getContentId())) {

                if (getRemoteMediaClient().getMediaInfo().getContentId().equals(infoChromecast.getPathVideo()))
                    return true;
                else
                    return false;
            }
        }

        return false;
    }

    /**
     * Returns false without sending anything when there is no session, no info or no client.
     * infoChromecast is replaced before the client check, so a failed call still changes what
     * getRemoteMediaClient and getItemId report.
     */
    public boolean loadRemoteMedia(boolean autoPlay, long playPosition, InfoChromecast infoChromecast) {

        Log.d("BRIDENO", "goToChromeCastScreen: ");

        if (mCastSession == null)
            return false;

        if (infoChromecast == null)
            return false;

        // The handler keeps its own InfoChromecast built from the argument, so later changes the
        // caller makes to its object don't reach the stored one.
        this.infoChromecast = new InfoChromecast(infoChromecast);

        RemoteMediaClient remoteMediaClient = mCastSession.getRemoteMediaClient();

        if (remoteMediaClient == null) {
            return false;
        }
        Log.d("chromecast", "loadRemoteMedia: ");
        // The callback is attached before the load, so status updates for the new media reach
        // updatePlaybackState.
        addMediaListener(remoteMediaClient);

        if (progressListener == null) {
            progressListener = new RemoteMediaClient.ProgressListener() {

                @Override
                public void onProgressUpdated(long progress, long totalDuration) {
                    if (statusCallBack != null) {
                        statusCallBack.onSeekToChromecast(progress);
                    }
                    progressTime = progress;
                }
            };
        }

        addProgressListener();
        remoteMediaClient(autoPlay, playPosition, infoChromecast, remoteMediaClient);

        return true;
    }

    /**
     * Only the loss of all devices triggers cleanup. The other states are only logged.
     */
    @Override
    public void onCastStateChanged(int state) {
        switch (state) {
            case CastState.CONNECTED:
                Log.d("chromecast", "onCastStateChanged: CONNECTED");
                break;
            case CastState.CONNECTING:
                Log.d("chromecast", "onCastStateChanged: CONNECTING");
                break;
            case CastState.NOT_CONNECTED:
                Log.d("chromecast", "onCastStateChanged: NOT_CONNECTED");
                break;
            case CastState.NO_DEVICES_AVAILABLE:
                Log.d("chromecast", "onCastStateChanged: NO_DEVICES_AVAILABLE");
                onApplicationDisconnected();
                break;
        }
    }

    /**
     * Call once before casting. Listener setup comes first because the add calls register the
     * objects it creates.
     */
    public void onCreate() {

        Log.d("Test", "onCreate: ChromeCastHandle");
        setupCastListener();
        addCastStateListener();
        addSessionManagerListener();
        addMediaRouterCallback();
    }

    /**
     * Undoes the registrations made in onCreate. The progress listener is detached separately by
     * onPause.
     */
    public void onDestroy() {
        removeSessionManagerListener();
        removeCastStateListener();
        removeMediaRouterCallback();
    }

    /**
     * Keeps only enabled routes that are not the phone's default or Bluetooth output and whose
     * device type is known.
     */
    public boolean onFilterRoute(MediaRouter.RouteInfo route) {
        return !route.isDefaultOrBluetooth() && route.isEnabled()
                && route.getDeviceType() != MediaRouter.RouteInfo.DEVICE_TYPE_UNKNOWN;
    }

    /**
     * Removes rejected routes in place. Walking from the end keeps indices stable: with [A, B, C],
     * removing B at index 1 shifts only C, which was already checked.
     */
    public void onFilterRoutes(List<MediaRouter.RouteInfo> routes) {
        for (int i = routes.size(); --i >= 0; ) {
            final MediaRouter.RouteInfo route = routes.get(i);
            if (!onFilterRoute(route)) {
                routes.remove(i);
            }
        }
    }

    /**
     * Stops progress updates while the screen is in the background. onResume attaches them again.
     */
    public void onPause() {
        removeProgressListener();
    }

    public void onResume() {

        // Adopts a session started while this handler held none, for example one started from
        // another screen.
        if (mCastSession == null && mCastContext != null) {
            mCastSession = mCastContext.getSessionManager().getCurrentCastSession();
        }

        // Does nothing until loadRemoteMedia has created the progress listener.
        addProgressListener();
    }

    public void pauseChromeCast() {

        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().pause();
        }
    }

    /**
     * Reloads the given media at the receiver's current position with autoplay, for example to
     * apply changed media details. The stored infoChromecast is left unchanged, and nothing is
     * sent unless media was loaded earlier.
     */
    public void recast(InfoChromecast _infoChromecast) {

        remoteMediaClient(true, getCurrentTime(), _infoChromecast, getRemoteMediaClient());
    }

    public void removeStatusCallback() {
        statusCallBack = null;
    }

    /**
     * After media has finished or been cancelled, statusChromecast is IDLE, so the stored media is
     * loaded again from position 0 with autoplay. Otherwise play() continues the current media.
     */
    public void resumeChromeCast() {

        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {

            if (statusChromecast == MediaStatus.PLAYER_STATE_IDLE)
                loadRemoteMedia(true, 0, infoChromecast);
            else
                mCastSession.getRemoteMediaClient().play();
        }
    }

    public void seekToChromeCast(long time) {
        if (mCastSession != null && mCastSession.getRemoteMediaClient() != null) {
            mCastSession.getRemoteMediaClient().seek(time);
        }
    }

    /**
     * Only one callback is held. Setting a new one replaces the previous one.
     */
    public void setStatusCallBack(StatusCallBack _statusCallBack) {
        statusCallBack = _statusCallBack;
    }

    /**
     * Unlike isChromeCastDevice, any known route that plays remotely counts, whether or not it is
     * selected.
     */
    public boolean signalChromeCastDevice() {
        if (mRouter == null)
            return false;

        List<MediaRouter.RouteInfo> routes = new ArrayList<MediaRouter.RouteInfo>(mRouter.getRoutes());

        for (MediaRouter.RouteInfo MediaRouterInfo :
                routes) {
            if (MediaRouterInfo.getPlaybackType() == MediaRouter.RouteInfo.PLAYBACK_TYPE_REMOTE) {
                return true;
            }
        }

        return false;
    }

    /**
     * The selection follows TrackConstant.displaySubtitleLanguageCode. An empty code clears all
     * active tracks, even when nothing was loaded through this handler.
     */
    public void switchSubTitle(String languageCode) {

        if (TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
            //deselect all
            RemoteMediaClient mediaClient = getRemoteMediaClient();
            if (mediaClient != null) {
                mediaClient.setActiveMediaTracks(new long[0]);
            }
            return;
        }

        if (infoChromecast == null)
            return;

        Video video = LVATabUtilities.vidAppVideos.get(infoChromecast.getVideoId());
        List<File> fileSubList;

        if (video != null) {

            fileSubList = video.getSubtitleFile();
            if (fileSubList != null && fileSubList.size() > 0) {

                // Track IDs equal list positions, as assigned when the media was loaded. With
                // subtitles [en, fr] and code "fr", track 1 is activated. If several match, each
                // is set in turn and the last one stays active.
                for (int i = 0; i < fileSubList.size(); i++) {

                    if (fileSubList.get(i).getLanguageCode().equals(TrackConstant.displaySubtitleLanguageCode)) {

                        RemoteMediaClient mediaClient = getRemoteMediaClient();

                        if (mediaClient != null) {

                            mediaClient.setActiveMediaTracks(new long[]{(long) i});
                        }
                    }
                }

            }
        }
    }

    /**
     * Receives playback events from the session listener, remoteCallback, the progress listener
     * and updatePlaybackState. Calls arrive only while a callback is set through
     * setStatusCallBack.
     */
    public interface StatusCallBack {

        void onBufferingChromecast();

        void onCancelChromecast();

        void onEndChromecast();

        void onErrorChromecast(MediaError error);

        void onFailChromecast();

        void onFinishChromecast();

        void onPauseChromecast();

        void onPlayedChromecast();

        void onSeekToChromecast(long time);

        void onStartChromecast();
    }

    /**
     * Registered with the selector in onCreate. Each route event stores the router it came from
     * and refreshes the route status.
     */
    final class MediaRouterCallback extends MediaRouter.Callback {

        @Override
        public void onRouteAdded(MediaRouter router, MediaRouter.RouteInfo info) {

            mRouter = router;
            refreshDataCastMediaRoutes();
        }

        @Override
        public void onRouteChanged(MediaRouter router, MediaRouter.RouteInfo info) {

            mRouter = router;
            refreshDataCastMediaRoutes();
        }

        @Override
        public void onRouteRemoved(MediaRouter router, MediaRouter.RouteInfo info) {

            mRouter = router;
            refreshDataCastMediaRoutes();
        }

        /**
         * A newly selected route only triggers a status broadcast. Connection is handled by the
         * session listener.
         */
        @Override
        public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo info) {
            Log.d("BRIDENO", "onRouteSelected: info=" + info);

            mRouter = router;
            BroadcastChromecastAction.getInstance().sendUpdateStatusChromeCast();
        }

        /**
         * Losing the selected route counts as a disconnect, which also happens after the
         * default-route switch in updatePlaybackState.
         */
        @Override
        public void onRouteUnselected(MediaRouter router, MediaRouter.RouteInfo info) {

            Log.d("", "onRouteUnselected: info=" + info);
            mRouter = router;
            refreshDataCastMediaRoutes();
            onApplicationDisconnected();
        }
    }
}
