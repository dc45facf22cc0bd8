/*
 * A video-playback fragment that looks up a video by the id in its arguments, builds an ExoPlayer
 * capped at SD size, and plays the URL that GetUrlVideoHandler delivers, starting from a restored
 * or requested position. The player listener drives the other parts: on each READY state it hides
 * the spinner, restarts Mux analytics and rebuilds the quality presenter. On play and pause it
 * also notifies progress tracking, and on end it marks the video complete. The pause and resume
 * hooks, audio-focus loss and handlePause share the didForceToPause flag that decides whether
 * playback resumes. onDestroyView stops and releases the player and the analytics monitor.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.util.ErrorMessageProvider;
import com.google.android.gms.cast.framework.CastStateListener;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.TermsScreen;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.main.ExoPlayerHandler;
import com.brideno.refactor.exoPlayer.main.VideoPlayerPresenter;
import com.brideno.refactor.exoPlayer.main.VideoPlayerPresenterImpl;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;
import com.mux.stats.sdk.core.model.CustomerPlayerData;
import com.mux.stats.sdk.core.model.CustomerVideoData;
import com.mux.stats.sdk.muxstats.MuxStatsExoPlayer;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class LVAWatchVideoUsingExoPlayer extends LVAFragment implements CastStateListener, IPlayVideoFragment, AudioManager.OnAudioFocusChangeListener {

    protected View viewToLoad;
    protected CastButtonPlayerView exoPlayerView;
    protected SimpleExoPlayer exoPlayer;
    protected DefaultTrackSelector trackSelector;
    /**
     * Start position in milliseconds handed to ExoPlayerHandler.playVideoWithExoplayer. It comes
     * from saved state when that is nonzero, otherwise from the EXTRA_VIDEO_IN_TIME argument,
     * otherwise 0.
     */
    private long videoInTime = 0;
    protected ProgressBar progressBar;
    private ProgressTrackingHandler progressTrackingHandler;
    private String idVideo = "";
    /**
     * Three-state flag read by onResume. Null means no pause was recorded, so playback resumes.
     * True means handlePause or audio-focus loss paused it, so it resumes too. False means it
     * stays paused.
     */
    private Boolean didForceToPause = null;
    /**
     * Bundle key under which onSaveInstanceState stores the current position, read back in
     * onCreateView.
     */
    private static final String CURRENT_TIME = "posExo";
    private CastButtonPlayerView.FullScreenListener fullScreenListener;
    /**
     * Stays null until the player first reaches STATE_READY, so getResolution and switchQuality do
     * nothing before then.
     */
    private VideoPlayerPresenter presenter;
    /**
     * Analytics monitor bound to exoPlayer; setupMux releases the previous one before creating a
     * new one.
     */
    private MuxStatsExoPlayer muxStatsExoPlayer;
    /**
     * Created lazily by the first full-screen or fit-screen toggle, so it may still be null in
     * onDestroyView.
     */
    private FullScreenSensorHandler fullScreenSensorHandler;
    private GetUrlVideoHandler getUrlVideoHandler;
    /**
     * Host callback used to show the subtitle and quality options; it is re-attached to
     * exoPlayerView on resume and cleared in onDestroyView.
     */
    private ICallbackPlayer listenerVisible;

    /**
     * Keeps the requested orientation locked after a full-screen toggle until the device is
     * physically turned to landscape and then back to portrait. At that point it hands rotation
     * back to the user and stops listening.
     */
    private class FullScreenSensorHandler{
        /**
         * Tolerance in degrees around each target angle, so 90 accepts 70 through 110.
         */
        private static final int THRESHOLD = 20;
        private OrientationEventListener orientationEventListener;
        /**
         * Remembers that a landscape reading was seen; the portrait check only releases the lock
         * after this becomes true.
         */
        private AtomicBoolean isLandscape;
        public FullScreenSensorHandler(Context context){
            isLandscape = new AtomicBoolean(false);
            orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL) {
                @Override
                public void onOrientationChanged(int orientation) {
                    // OrientationEventListener reports -1 when the device lies flat, which matches
                    // neither range below and so changes nothing.
                    Log.d("chromecast", "onOrientationChanged: " + orientation);
                    if (isLandscape(orientation)){
                        isLandscape.set(true);
                        Log.d("chromecast", "isLandscape: ");
                    }
                    // Once the device has been turned to landscape and back to portrait, hand orientation back to the user
                    if (isPortrait(orientation) && isLandscape.get()){
                        if (LVATabUtilities.mainActivity != null){
                            LVATabUtilities.mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                        }
                        Log.d("chromecast", "isLandscape and isPortrait");
                        // Stops further callbacks until onResume enables the listener again on the
                        // next toggle.
                        disable();
                        isLandscape.set(false);
                    }
                }
            };
        }
        private boolean isLandscape(int orientation){
            // For example, 85 or 280 counts as landscape, while 120 or 45 counts as neither.
            return (orientation >= 90 - THRESHOLD && orientation <= 90 + THRESHOLD)
                    || (orientation >= 270 - THRESHOLD && orientation <= 270 + THRESHOLD);
        }
        private boolean isPortrait(int orientation){
            // Portrait wraps around zero: 350 and 15 both qualify, while 25 does not.
            return (orientation >= 360 - THRESHOLD && orientation <= 360)
                    || (orientation >= 0 && orientation <= 0 + THRESHOLD);
        }
        public void onPause(){
            orientationEventListener.disable();
        }

        public void onResume(){
            orientationEventListener.enable();
        }

    }

    /**
     * Picks the dialog text by connectivity: a generic try-later message when connected, a
     * check-connection message otherwise. Both dialogs have no-op buttons. It returns early when
     * the fragment is detached, because getString needs a context, and any exception from showing
     * the dialog is only printed.
     */
    private void displayFailPlayVideo(){
        Log.e("BRIDENO", "Not connected to the internet");
        if (getContext() == null)
            return;
        try{
            if (LVATabUtilities.isConnected())
                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(getString(R.string.hold_tight))
                        , LVATabUtilities.getLocalizedString(getString(R.string.error_try_again_later))
                        , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });
            else
                ShowDialogMessage.showDialog(null
                        , LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again))
                        , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The arguments bundle must carry com.brideno.EXTRA_VIDEO_ID, and may carry
     * EXTRA_VIDEO_IN_TIME, for onCreateView to set up playback.
     */
    public static LVAWatchVideoUsingExoPlayer newInstance(Bundle bundle){
        LVAWatchVideoUsingExoPlayer fragment = new LVAWatchVideoUsingExoPlayer();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Looks up views in the inflated layout rather than the activity, and returns null until
     * onCreateView has inflated viewToLoad.
     */
    public <T> T findViewById(int viewId){
        if (viewToLoad != null){
            try{
                return (T) viewToLoad.findViewById(viewId);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return null;
    }

    protected int getLayoutRes(){
        return R.layout.fragment_watch_video_using_exoplayer;
    }

    public SimpleExoPlayer getExoPlayer(){
        return exoPlayer;
    }

    /**
     * Returns null until the first STATE_READY has created the presenter.
     */
    public List<TrackInfo> getResolution() {
        if (presenter != null){
            return presenter.getResolutionStrings(this);
        }
        return null;
    }

    public DefaultTrackSelector getTrackSelector(){
        return trackSelector;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: progressBar and exoPlayerView are looked up through viewToLoad, so
        // inflation must happen first.
        viewToLoad = inflater.inflate(getLayoutRes(), container, false);
        progressBar = findViewById(R.id.progressBar);
        try {
            // Tints the spinner with the app highlight color. A missing or malformed HighlightHEX
            // value makes parseColor throw, which is caught so the default color stays.
            progressBar.getIndeterminateDrawable().setColorFilter(Color.parseColor("#" + LVATabUtilities.appProperties.get("HighlightHEX")),
                    PorterDuff.Mode.SRC_IN);
        }catch (Exception e){
            e.printStackTrace();
        }

        Bundle bundle = getArguments();
        idVideo = bundle.getString("com.brideno.EXTRA_VIDEO_ID");
        // With no id, or an id unknown to vidAppVideos, the layout is returned with no player
        // created; later lifecycle methods guard against a null exoPlayer.
        if (TextUtils.isEmpty(idVideo))
            return viewToLoad;

        Video video = LVATabUtilities.vidAppVideos.get(idVideo);
        if (video == null)
            return viewToLoad;

        SharedPreferences.storeIdVideo(idVideo);
        // Can leave exoPlayer null when the context is gone, which is why the tracking setup below
        // checks it.
        setUpExoplayer();

        if (idVideo != null && GetPropertiesApp.sendProgressTrackingUpdates() && exoPlayer != null) {
            // Progress tracking is bound to this player instance and later receives onPlay,
            // onPause and onStop from the player listener and onDestroyView.
            progressTrackingHandler = ProgressTrackingHandler.getExoPlayerTrackingProgressHandler(exoPlayer);
            progressTrackingHandler.setVideoId(idVideo);
        }

        // A saved position of 0 is treated as absent, so a rotation at the very start falls back
        // to the requested start time.
        if (savedInstanceState != null && savedInstanceState.getLong(CURRENT_TIME) != 0)
            videoInTime = savedInstanceState.getLong(CURRENT_TIME);
        else try{
                // A missing argument makes parseInt(null) throw NumberFormatException, which lands
                // in the catch as 0. Values beyond the int range, above about 2147483647 ms, also
                // fall back to 0.
                videoInTime = Integer.parseInt(bundle.getString("com.brideno.EXTRA_VIDEO_IN_TIME"));
            } catch (NumberFormatException e) {
                videoInTime = 0;
            }

        // Shown over the player in full screen when the feature is enabled; playback setup below
        // continues regardless.
        if (ConditionUsingFeature.allowUseTermsScreen()){
            FullScreenNavigator
                    .open(TermsScreen.newInstance(Utilities.getListenerTermActions(), getClass().getName())
                    , "TermsScreen");
        }
        if (getArguments() != null){
            // The handler resolves the playable URL asynchronously from the arguments and reports
            // back through this callback; onDetach disposes it.
            this.getUrlVideoHandler = new GetUrlVideoHandler(getArguments(), new GetUrlVideoHandler.CallbackData() {
                @Override
                public void onPlayVideo(String urlVideo, InfoChromecast infoChromecast) {
                    // The video is looked up again because the catalog may have changed while the
                    // URL was being fetched; a missing entry is reported as a playback failure.
                    Video video = LVATabUtilities.vidAppVideos.get(idVideo);
                    if (video != null){
                        // Only videos whose data source is "VHX" ask the host to show the subtitle
                        // option.
                        if (video.getDataSource().equals("VHX") && listenerVisible != null){
                            listenerVisible.onDisplaySubtitle();
                        }

                        ExoPlayerHandler.playVideoWithExoplayer(urlVideo, trackSelector, exoPlayerView, exoPlayer, videoInTime, video);
                    }else{
                        displayFailPlayVideo();
                    }
                }

                @Override
                public void onFailPlayVideo() {
                    displayFailPlayVideo();
                }
            });
        }
        return viewToLoad;
    }

    public void switchSubTitle(String subToActive){
        ExoPlayerHandler.switchSubTitle(subToActive, trackSelector);
    }

    private Player.EventListener listener = new Player.EventListener() {
        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // READY fires again after buffering and seeks, so each of these steps reruns: the Mux
            // monitor is replaced and a new presenter is built each time.
            if (playbackState == Player.STATE_READY) {
                progressBar.setVisibility(View.GONE);
                setupMux();
                presenter = VideoPlayerPresenterImpl.newInstance();
                presenter.init(LVAWatchVideoUsingExoPlayer.this);
                if (listenerVisible != null){
                    // A negative renderer index means the presenter found no renderer to switch
                    // quality on, so the host hides the quality option.
                    if (presenter.getRendererIndex() >= 0){
                        listenerVisible.onDisplayOptionQuality(true);
                    }else{
                        listenerVisible.onDisplayOptionQuality(false);
                    }
                }
            }
            // When playback actually starts, this app's own audio player is paused. Other apps'
            // audio is paused too unless background audio is allowed; onDetach abandons that focus
            // under the same setting.
            if (playWhenReady && (playbackState == Player.STATE_READY)) {
                if (progressTrackingHandler != null)
                    progressTrackingHandler.onPlay();
                if (AudioPlayerImpl.getInstance().isPlaying())
                    AudioPlayerImpl.getInstance().pause();
                if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
                    Utilities.requestAnotherAudioPause(LVAWatchVideoUsingExoPlayer.this);
                }
            }
            else if (!playWhenReady) {
                // Any state with playWhenReady false, including buffering or idle, counts as a
                // pause for progress tracking.
                Log.e("trackingstate", "pause");
                if (progressTrackingHandler != null)
                    progressTrackingHandler.onPause();
            }
            // Reaching the end marks the video complete directly; onDestroyView skips its own
            // threshold check in that state so the mark is not sent twice.
            if (playbackState == Player.STATE_ENDED){
                Log.e("trackingstate", "end");
                if (GetPropertiesApp.supportsSchedulingAndTracking()){
                    Log.e("put", "mark complete");
                    if (ScheduleAndTrackHandler.getInstance() != null)
                        ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(idVideo);
                }
                if (progressTrackingHandler != null)
                    progressTrackingHandler.onStop();
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {

        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {

        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {

        }

        @Override
        public void onPositionDiscontinuity(int reason) {

        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

        }

        @Override
        public void onSeekProcessed() {

        }
    };

    protected boolean isSetupMux(){
        return true;
    }

    private void setupMux(){
        // Runs only when this class and the feature flag both allow it; subclasses can override
        // isSetupMux to opt out.
        if (isSetupMux() && ConditionUsingFeature.isSetupMux()){
            Video video = LVATabUtilities.vidAppVideos.get(idVideo);
            if (video == null)
                return;
            CustomerPlayerData customerPlayerData = new CustomerPlayerData();
            customerPlayerData.setEnvironmentKey("YOUR_MUX_ENVIRONMENT_KEY");
            customerPlayerData.setViewerUserId(Utilities.getExternalCustomerID());
            customerPlayerData.setPlayerName("Vidapp Android");
            try {
                // Builds a version label from the app title and the package versionCode, for
                // example a title of Demo with versionCode 42 gives "Demo v42". If the package
                // lookup fails, the bare title is used.
                customerPlayerData.setPlayerVersion(LVATabUtilities.appProperties.get("AndroidTitle") + " v" + LVATabUtilities.context.getPackageManager().getPackageInfo(LVATabUtilities.context.getPackageName(), 0).versionCode);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                customerPlayerData.setPlayerVersion(LVATabUtilities.appProperties.get("AndroidTitle"));
            }

            Long duration;
            try{
                // The duration is stored as text on the video. An unparsable or null value becomes
                // 0, for example "abc" gives 0 and "125" gives 125.
                duration = Long.parseLong(video.getDurationSeconds());
            } catch (NumberFormatException e){
                duration = 0L;
            }
            customerPlayerData.setPlayerInitTime(duration);

            // Tags analytics with the source channel, for example channel 7 gives "CID-7".
            customerPlayerData.setSubPropertyId("CID-" + LVATabUtilities.getSourceChannelId());

            CustomerVideoData customerVideoData = new CustomerVideoData();
            customerVideoData.setVideoTitle(video.getTitle());
            customerVideoData.setVideoId(idVideo);

            // Releasing first prevents two monitors from reporting on the same player when READY
            // fires more than once.
            if (muxStatsExoPlayer != null)
                muxStatsExoPlayer.release();
            muxStatsExoPlayer = new MuxStatsExoPlayer(LVATabUtilities.context, exoPlayer, "Android-player",
                    customerPlayerData,
                    customerVideoData);
        }
    }

    @Override
    public void onStop() {
        // commit writes synchronously, so the reset position is stored before the fragment
        // finishes stopping.
        android.content.SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(LVATabUtilities.context);
        sharedPreferences.edit().putInt("currentVideoTime", 0).commit();
        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        // Cleared first so that no host callback runs while the player is being torn down.
        listenerVisible = null;
        if (progressTrackingHandler != null)
            progressTrackingHandler.onStop();
        // The listener is removed before stopping so that the STATE_IDLE and pause transitions
        // caused by teardown do not reach progress tracking.
        if (exoPlayer != null) {
            if (listener != null)
                exoPlayer.removeListener(listener);
            exoPlayer.setPlayWhenReady(false);
            exoPlayer.stop();
            exoPlayer.release();
        }
        if (AudioPlayerImpl.getInstance().getAudio() != null) {
            AudioPlayerImpl.getInstance().isPlaying();
        }
        // Mark the video complete once enough of it has been watched, unless the end was already reached
        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            // The watched fraction is position over duration. For example, 95000 of 100000 ms
            // gives 0.95, which is compared against
            // LVAConstants.AUTO_MARK_COMPLETED_VIDEO_AFTER_WATCHED.
            if (exoPlayer != null
                    && (double) exoPlayer.getCurrentPosition() / exoPlayer.getDuration() > LVAConstants.AUTO_MARK_COMPLETED_VIDEO_AFTER_WATCHED
                    && exoPlayer.getPlaybackState() != Player.STATE_ENDED) {
                Log.e("put", "mark complete");
                Log.e("put", "idVideo - " + idVideo);
                if (ScheduleAndTrackHandler.getInstance() != null)
                    ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete(idVideo);
            }
        }
        if (muxStatsExoPlayer != null)
            muxStatsExoPlayer.release();
        if (fullScreenSensorHandler != null)
            fullScreenSensorHandler.onPause();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // Stops any pending URL lookup so its callback cannot run against a detached fragment.
        if (this.getUrlVideoHandler != null)
            this.getUrlVideoHandler.dispose();
        if (!SharedPreferences.getAllowBackgroundAudioSetting(LVATabUtilities.context)) {
            Utilities.abandonAudioFocus(this);
        }

        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (exoPlayer != null){
            // Applies only when playback is actually running. With continue-in-background enabled,
            // playback keeps going and the flag becomes true. Otherwise playback pauses and the
            // flag becomes false, so onResume leaves it paused.
            if (exoPlayer.getPlayWhenReady() && exoPlayer.isPlaying()){
                didForceToPause = SharedPreferences.getContinueVideoInBackgroundSetting(LVATabUtilities.context);
                exoPlayer.setPlayWhenReady(didForceToPause);
            }
            // Detaches the host callback while paused; onResume re-attaches it.
            exoPlayerView.setListenerVisible(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        setupCastButtonAction();
        if (exoPlayer != null) {
            // Resumes when no pause was recorded (null) or a forced pause was recorded (true). The
            // flag then resets to false, so a later resume without a new recorded pause stays
            // paused.
            exoPlayer.setPlayWhenReady(didForceToPause == null || didForceToPause);
            didForceToPause = false;
        }
        if (exoPlayerView != null && listenerVisible != null){
            exoPlayerView.setListenerVisible(listenerVisible);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the position in milliseconds so that onCreateView can restart from it after
        // recreation.
        if (exoPlayer != null)
            outState.putLong(CURRENT_TIME, exoPlayer.getCurrentPosition());
    }

    @Override
    public boolean onBackPressed(){
        Log.e("BRIDENO", "LVAWatchVideo onBackPressed");
        super.onBackPressed();
        // Returning false leaves back handling to the caller after the base class has run.
        return false;
    }

    /**
     * Updates the player view's cast button from the current cast device availability and
     * connection state; this runs on every resume.
     */
    public void setupCastButtonAction(){
        if (exoPlayerView != null){
            exoPlayerView.setCastButtonAction(
                    ChromeCastHandler.getInstance().signalChromeCastDevice(),
                    ChromeCastHandler.getInstance().isConnectedChromecast());
        }
    }

    @Override
    public void onCastStateChanged(int newState) {
    }

    public void setUpExoplayer(){
        Context context = getContext();
        if (context == null)
            return;
        // Caps track selection at SD resolution before the player is built, so the first selection
        // already honors the limit.
        trackSelector = new DefaultTrackSelector(context);
        trackSelector.setParameters(
                trackSelector.buildUponParameters().setMaxVideoSizeSd());

        exoPlayer = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .build();

        exoPlayerView = findViewById(R.id.exoPlayerView);
        exoPlayerView.setPlayer(exoPlayer);
        exoPlayerView.setErrorMessageProvider(new PlayerErrorMessageProvider());
        // Fit-screen locks the activity to portrait and full-screen locks it to landscape. Each
        // also enables the sensor handler, which later releases the lock after a
        // landscape-then-portrait turn.
        fullScreenListener = new CastButtonPlayerView.FullScreenListener() {
            @Override
            public void onFitScreen() {
                if (getActivity() != null){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                }
                if (fullScreenSensorHandler == null){
                    fullScreenSensorHandler = new FullScreenSensorHandler(getContext());
                }
                fullScreenSensorHandler.onResume();
            }

            @Override
            public void onFullScreen() {
                if (getActivity() != null){
                    getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                }
                if (fullScreenSensorHandler == null){
                    fullScreenSensorHandler = new FullScreenSensorHandler(getContext());
                }
                fullScreenSensorHandler.onResume();
            }
        };
        if (exoPlayerView != null){
            exoPlayerView.setListener(fullScreenListener);
        }
        // The listener is added last, after the view and track selector are wired, so READY events
        // can rely on both.
        exoPlayer.addListener(listener);
    }

    @Override
    public void playTo(String seekTo){
        try {
            // The argument is a position in milliseconds applied to both the local player and the
            // cast session. Unparsable text such as "abc", or a null player, throws and is
            // silently ignored, so no seek happens.
            long videoInTime = Long.parseLong(seekTo);
            exoPlayer.seekTo(videoInTime);
            ChromeCastHandler.getInstance().seekToChromeCast(videoInTime);
        }catch(Exception e){

        }

    }

    @Override
    public void handlePause() {
        // Records the forced pause only when playback is actually running, so onResume resumes
        // exactly what this method paused.
        if (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady() && exoPlayer.isPlaying()){
            didForceToPause = true;
            exoPlayer.setPlayWhenReady(false);
        }
    }

    @Override
    public long getVideoInTime() {
        // Returns 0 when there is no player, for example when setup was skipped.
        return exoPlayer != null ? exoPlayer.getCurrentPosition() : 0;
    }

    public void showSubtitle() {
        Log.e("trackselector", "show sub");
        ExoPlayerHandler.showSubtitle(trackSelector);
    }

    public void hideSubtitle() {
        Log.e("trackselector", "hide sub");
        ExoPlayerHandler.hideSubtitle(trackSelector);
    }

    @Override
    public void setCallbackPlayer(ICallbackPlayer listener) {
        this.listenerVisible = listener;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Both sides are negated, so only an exact AUDIOFOCUS_LOSS matches. Transient losses and
        // focus gains fall to default and leave playback unchanged.
        switch (-focusChange) {
            case -AudioManager.AUDIOFOCUS_LOSS: // focus lost for good: pause playback
                if (exoPlayer != null && exoPlayer.getPlaybackState() == Player.STATE_READY && exoPlayer.getPlayWhenReady()){
                    didForceToPause = true;
                    exoPlayer.setPlayWhenReady(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Translates ExoPlayer Exception into displayable Android resource strings for each exception type that may occur.
     */
    private class PlayerErrorMessageProvider implements ErrorMessageProvider<ExoPlaybackException> {

        @Override
        public Pair<Integer, String> getErrorMessage(ExoPlaybackException e) {
            // Starts from a generic failure message and refines it only for renderer errors caused
            // by decoder initialization; every other error type keeps the generic text.
            String errorString = getString(R.string.playback_failed);
            if (e.type == ExoPlaybackException.TYPE_RENDERER) {
                Exception cause = e.getRendererException();
                if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                            (MediaCodecRenderer.DecoderInitializationException) cause;
                    // With no codec info, no decoder was selected. The text then explains why: the
                    // decoder query failed, no secure decoder exists for the MIME type, or no
                    // decoder exists at all. With codec info, the named decoder was found but
                    // could not be created.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorString = getString(R.string.unable_to_query_device_decoders);
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorString = getString(R.string.error_no_secure_decoder,
                                    decoderInitializationException.mimeType);
                        } else {
                            errorString = getString(R.string.error_no_decoder,
                                    decoderInitializationException.mimeType);
                        }
                    } else {
                        errorString = getString(R.string.error_instantiating_decoder,
                                decoderInitializationException.codecInfo.name);
                    }
                }
            }
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            errorString = LVATabUtilities.getLocalizedString(errorString);
            // The spinner is hidden because no READY state will follow. The localized text is
            // paired with 0 as the error code.
            return Pair.create(0, errorString);
        }
    }

    public void switchQuality(TrackInfo trackInfo) {
        // Quality switching needs the renderer index from the presenter, which exists only after
        // the first READY state.
        if (presenter == null)
            return;

        ExoPlayerHandler.switchQuality(trackInfo, trackSelector, presenter.getRendererIndex());

    }
}
