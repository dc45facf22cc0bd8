/*
 * Shows and controls a video that is playing on a Cast receiver, and keeps a small control bar
 * (play and pause buttons, a loading spinner, a time bar and time labels) in step with the shared
 * ChromeCastHandler singleton. On view creation the fragment registers itself as the handler's
 * status callback. If the receiver is already playing the video id from the arguments, it copies
 * the receiver's state into the UI. Otherwise reset() builds a GetUrlVideoHandler, which resolves
 * the URL and reports back through one reusable CallbackData that starts remote playback. Later
 * status changes arrive through the StatusCallBack methods, and the callback is removed in
 * onDestroyView.
 */
package com.brideno.refactor.exoPlayer;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.video.VideoHelper;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Receives Cast status events, handles the two button clicks, and offers the pause, seek and
 * progress calls other code makes through IPlayVideoFragment.
 */
public class LVAChromecastFragment extends LVAFragment implements ChromeCastHandler.StatusCallBack,
        View.OnClickListener, IPlayVideoFragment {

    private View view;
    private ImageButton pauseButton;
    private ImageButton playButton;
    private DefaultTimeBar progressBar;
    private TextView textDuration;
    private TextView textPosition;
    private ImageView thumbnails;
    private ProgressBar loading;
    private LVACastButton mediaRouteButton;
    private ICallbackPlayer callbackPlayer;
    /**
     * Last detailed error code handled; it starts at -1, the same value used when an error has no
     * detailed code, so a first error with no detailed code is ignored.
     */
    private int currentErrorCode = -1;
    private GetUrlVideoHandler getUrlVideoHandler;
    /**
     * Set when the receiver went idle because playback finished or was canceled, so the next play
     * reloads the media instead of resuming it.
     */
    private boolean isFinishedVideo;
    /**
     * Created lazily in reset() and reused by every GetUrlVideoHandler this fragment builds.
     */
    private GetUrlVideoHandler.CallbackData callbackData;

    public LVAChromecastFragment() {
        super();
    }

    protected int getLayoutRes() {
        return R.layout.fragment_chromecast;
    }

    public static LVAChromecastFragment newInstance(Bundle bundle) {
        LVAChromecastFragment fragment = new LVAChromecastFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState
    ) {
        view = inflater.inflate(getLayoutRes(), container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view,
                              Bundle savedInstanceState
    ) {
        super.onViewCreated(view, savedInstanceState);
        Log.d("chromecast", "onViewCreated: ");
        // Without arguments there is no video id, so the handler callback and the view bindings
        // are never set up.
        if (getArguments() != null) {
            ChromeCastHandler.getInstance().setStatusCallBack(this);
            setupView(view);
            setupInfoChromecast();
            // Reuses the running cast session only when it is playing this exact video id; in any
            // other case the URL is fetched again and the media reloaded.
            if (ChromeCastHandler.getInstance().getRemoteMediaClient() != null
                    && ChromeCastHandler.getInstance().isPlayingOnIdVideo(getArguments().getString("com.brideno.EXTRA_VIDEO_ID"))) {
                setupStatus();
            } else {
                reset(getArguments());
            }
        }

        if (getContext() != null && getArguments() != null && getArguments().getString("com.brideno.EXTRA_VIDEO_THUMBNAIL") != null) {
            Glide.with(getContext())
                    .load(getArguments().getString("com.brideno.EXTRA_VIDEO_THUMBNAIL")).into(thumbnails);
        }
    }

    private void setupView(View view) {
        // By id, pauseButton holds the exo_play view and playButton holds the exo_pause view;
        // onClick maps exo_play to handlePlay and exo_pause to handlePause.
        pauseButton = view.findViewById(com.mux.stats.sdk.R.id.exo_play);
        playButton = view.findViewById(com.mux.stats.sdk.R.id.exo_pause);
        progressBar = view.findViewById(com.mux.stats.sdk.R.id.exo_progress);
        textDuration = view.findViewById(com.mux.stats.sdk.R.id.exo_duration);
        textPosition = view.findViewById(com.mux.stats.sdk.R.id.exo_position);
        thumbnails = view.findViewById(R.id.thumbnail);
        loading = view.findViewById(R.id.loading);
        mediaRouteButton = view.findViewById(R.id.media_route_button);
        setupOnClick();
    }

    private void setupInfoChromecast() {
        // A total duration of 0 means the receiver has reported none yet, so a placeholder is
        // shown instead of "00:00".
        if (ChromeCastHandler.getInstance().getTotalDuration() == 0) {
            textDuration.setText("--:--");
        } else {
            textDuration.setText(parseTime(ChromeCastHandler.getInstance().getTotalDuration()));
        }

        progressBar.setDuration(ChromeCastHandler.getInstance().getTotalDuration());
        progressBar.setPosition(ChromeCastHandler.getInstance().getCurrentTime());
        textPosition.setText(parseTime(ChromeCastHandler.getInstance().getCurrentTime()));
    }

    /**
     * Maps the receiver's current player state onto one of the three UI states; an idle state with
     * any reason other than finished or canceled leaves the UI as it is.
     */
    private void setupStatus() {
        RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance().getRemoteMediaClient();
        if (remoteMediaClient != null) {
            int mediaStatus = remoteMediaClient.getPlayerState();
            int statusReason = remoteMediaClient.getIdleReason();
            switch (mediaStatus) {
                case MediaStatus.PLAYER_STATE_BUFFERING:
                    goToLoadingStatus();
                    break;
                case MediaStatus.PLAYER_STATE_IDLE:
                    if (statusReason == MediaStatus.IDLE_REASON_FINISHED) {
                        goToPauseStatus();
                        isFinishedVideo = true;
                    }

                    if (statusReason == MediaStatus.IDLE_REASON_CANCELED) {
                        goToPauseStatus();
                        isFinishedVideo = true;
                    }
                    break;
                case MediaStatus.PLAYER_STATE_PLAYING:
                    goToResumeStatus();
                    break;
                case MediaStatus.PLAYER_STATE_PAUSED:
                    goToPauseStatus();
            }
        }
    }

    /**
     * Seeks are sent only when a scrub ends, so dragging the thumb sends no requests to the
     * receiver.
     */
    private void setupOnClick() {
        pauseButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        progressBar.addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {

            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {

            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                ChromeCastHandler.getInstance().seekToChromeCast(position);
                progressBar.setPosition(position);
            }

        });
    }

    /**
     * Paused layout: only the exo_play view is visible, with the spinner hidden.
     */
    private void goToPauseStatus() {
        pauseButton.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
    }

    private void goToResumeStatus() {
        pauseButton.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
    }

    private void goToLoadingStatus() {
        pauseButton.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.GONE);
    }

    /**
     * Dispatches by view id, so the ids must match those bound in setupView.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.mux.stats.sdk.R.id.exo_pause:
                this.handlePause();
                break;
            case com.mux.stats.sdk.R.id.exo_play:
                this.handlePlay();
                break;
        }
    }

    /**
     * Pauses the receiver first and then updates the UI without waiting for a status event.
     */
    @Override
    public void handlePause() {
        ChromeCastHandler.getInstance().pauseChromeCast();
        goToPauseStatus();
    }

    /**
     * After a finished or canceled playback, or when the receiver holds another item, the video is
     * reloaded through reset(); only a matching item id is resumed in place.
     */
    private void handlePlay() {
        if (getArguments() == null)
            return;
        if (isFinishedVideo) {
            reset(getArguments());
        } else {
            String videoId = getArguments().getString("com.brideno.EXTRA_VIDEO_ID");
            if (videoId != null && videoId.equals(ChromeCastHandler.getInstance().getItemId()))
                ChromeCastHandler.getInstance().resumeChromeCast();
            else
                reset(getArguments());
        }
        // The paused layout stays until onPlayedChromecast switches to the playing layout once the
        // receiver reports playback.
        goToPauseStatus();
    }

    /**
     * Formats a millisecond offset as a clock time in UTC so the local zone offset does not shift
     * it; for example 125,000 gives "02:05" and 3,725,000 gives "01:02:05".
     */
    private String parseTime(long timeStamp) {
        // Values above 3,600,000 ms, which is one hour, need the hour field.
        if (timeStamp > 3600000) {
            Date date = new Date(timeStamp);
            DateFormat formatter = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.format(date);
        } else {
            Date date = new Date(timeStamp);
            DateFormat formatter = new SimpleDateFormat("mm:ss", Locale.getDefault());
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.format(date);
        }
    }

    @Override
    public void onBufferingChromecast() {
        goToLoadingStatus();
    }

    @Override
    public void onStartChromecast() {

    }

    /**
     * The duration may be known only once playback starts, so the time labels and bar are
     * refreshed here.
     */
    @Override
    public void onPlayedChromecast() {
        goToResumeStatus();
        setupInfoChromecast();
    }

    @Override
    public void onPauseChromecast() {
        goToPauseStatus();
    }

    /**
     * Only moves the local bar and label; the receiver has already seeked, so nothing is sent
     * back.
     */
    @Override
    public void onSeekToChromecast(long position) {
        seekToTime(position);
    }

    @Override
    public void onCancelChromecast() {

    }

    /**
     * Besides the message, the UI and the receiver are both paused so they stay in agreement.
     */
    private void displayErrorDialog() {
        // TODO: refactor text show dialog
        ShowDialogMessage.showDialog(
                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.error_playing_video)),
                LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.there_was_error_playing_this_video)));
        this.goToPauseStatus();
        ChromeCastHandler.getInstance().pauseChromeCast();
    }

    @Override
    public void onErrorChromecast(MediaError mediaError) {
        // A missing detailed code is treated as -1.
        int errorCode = mediaError.getDetailedErrorCode() == null ? -1 : mediaError.getDetailedErrorCode();
        // A repeat of the last handled code is ignored, so the same error reported many times
        // shows at most one dialog or retry.
        if (errorCode != currentErrorCode) {
            currentErrorCode = errorCode;
            // for this error code, retry casting with the HD or nearest video url
            if (errorCode == 102) {
                InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
                if (infoChromecast != null) {
                    Video video = LVATabUtilities.vidAppVideos.get(infoChromecast.getVideoId());
                    if (video != null) {
                        String hdUrl = VideoHelper.getHDUrlOrNearest(video);
                        if (!TextUtils.isEmpty(hdUrl)) {
                            infoChromecast.setPathVideo(hdUrl);
                            ChromeCastHandler.getInstance().recast(infoChromecast);
                            return;
                        }
                    }
                }
            }
            // Reached for any other code, or when the 102 retry has no cast info, no cached video
            // or an empty URL.
            displayErrorDialog();
        }
    }

    @Override
    public void onEndChromecast() {

    }

    @Override
    public void onFailChromecast() {

    }

    /**
     * Also tells the hosting player that playback is complete, if one is registered.
     */
    @Override
    public void onFinishChromecast() {
        goToPauseStatus();
        if (callbackPlayer != null)
            callbackPlayer.onCompletedPlayer();
    }

    @Override
    public void setCallbackPlayer(ICallbackPlayer callbackPlayer) {
        this.callbackPlayer = callbackPlayer;
    }

    /**
     * Lifecycle changes are forwarded to the shared handler so it can track whether this screen is
     * in the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        ChromeCastHandler.getInstance().onPause();
    }

    /**
     * The cast button is refreshed on each resume, since device availability or the connection may
     * have changed while the fragment was paused.
     */
    @Override
    public void onResume() {
        super.onResume();
        ChromeCastHandler.getInstance().onResume();
        setStatusCastButton();
    }

    protected void setStatusCastButton() {
        if (mediaRouteButton != null) {
            mediaRouteButton.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(), ChromeCastHandler.getInstance().isConnectedChromecast());
        }
    }

    /**
     * Updates only the local bar and position label; callers that also need the receiver to move
     * must call seekToChromeCast themselves, as playTo does.
     */
    private void seekToTime(long position) {
        progressBar.setPosition(position);
        textPosition.setText(parseTime(position));
    }

    /**
     * Disposes any URL request still pending so it cannot report into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        if (getUrlVideoHandler != null)
            getUrlVideoHandler.dispose();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Stops the shared handler from calling into this fragment after its views are gone.
        ChromeCastHandler.getInstance().removeStatusCallback();
        callbackPlayer = null; // podría estar vivo este callback,
        // entonces lo liberamos porque no se está usando
        super.onDestroyView();
    }

    /**
     * The callback is created once per fragment; every call clears isFinishedVideo and replaces
     * the URL handler so the video is loaded again.
     */
    private void reset(Bundle bundle) {
        // Cleared first so a later play on the reloaded media resumes rather than reloading again.
        isFinishedVideo = false;
        if (getUrlVideoHandler != null)
            getUrlVideoHandler.dispose();
        if (callbackData == null) {
            callbackData = new GetUrlVideoHandler.CallbackData() {
                @Override
                public void onFailPlayVideo() {
                    Log.d("chromecast", "onFailPlayVideo: ");
                    // The context check and the catch guard the dialog calls; getString throws
                    // when the fragment is no longer attached.
                    if (LVATabUtilities.context != null) {
                        try {
                            // TODO: refactor text dialog
                            if (LVATabUtilities.isConnected()) {
                                ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(getString(R.string.hold_tight)),
                                        LVATabUtilities.getLocalizedString(getString(R.string.error_try_again_later)),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                            } else {
                                ShowDialogMessage.showDialog(null,
                                        LVATabUtilities.getLocalizedString(getString(R.string.check_connection_and_try_again)),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                            }
                                        });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Starts remote playback of the resolved media with the start offset taken from
                // the arguments.
                @Override
                public void onPlayVideo(String urlDownloaded, InfoChromecast infoChromecast) {
                    long currentTime = 0L;
                    if (getArguments() != null) {
                        String videoIntime = LVAChromecastFragment.this.getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME");
                        try {
                            // A missing or empty offset starts at 0, and a value that does not
                            // parse leaves it at 0; for example "90000" starts at 90,000.
                            currentTime = !TextUtils.isEmpty(videoIntime) ? Long.parseLong(videoIntime) : 0L;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A secondary-screen type of -1, which is also the default when the key is
                        // missing, keeps the type already in infoChromecast.
                        int typeSecondScreen = LVAChromecastFragment.this.getArguments().getInt("com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN", -1);
                        if (typeSecondScreen != -1) {
                            infoChromecast.setType(typeSecondScreen);
                        }
                    }
                    // The first argument is passed as true on every load from this fragment.
                    ChromeCastHandler.getInstance().loadRemoteMedia(true, currentTime, infoChromecast);
                    // HACK this will set subtitle if it exists
                    Video video = LVAChromecastFragment.this.getVideo();
                    // Subtitles are requested only for videos whose data source is "VHX" and only
                    // when a host player is registered.
                    if ((video != null) && (video.getDataSource().equals("VHX")) && (callbackPlayer != null)) {
                        callbackPlayer.onDisplaySubtitle();
                    }
                    Log.d("chromecast", "onPlayVideo: ");
                }
            };
        }
        getUrlVideoHandler = new GetUrlVideoHandler(bundle, callbackData);
    }

    /**
     * Returns null when the fragment has no arguments.
     */
    private String getVideoId() {
        return getArguments() != null
                ? getArguments().getString("com.brideno.EXTRA_VIDEO_ID")
                : null;
    }

    /**
     * Looks the video up in the shared video map; a null or empty id gives null without a lookup.
     */
    private Video getVideo() {
        String videoId = getVideoId();
        return !TextUtils.isEmpty(videoId)
                ? LVATabUtilities.vidAppVideos.get(videoId)
                : null;
    }

    /**
     * Reports progress from the shared handler rather than from this fragment's time bar.
     */
    @Override
    public long getVideoInTime() {
        return ChromeCastHandler.getInstance().getProgressTime();
    }

    /**
     * Moves both the local bar and the receiver to a millisecond position given as text, for
     * example "90000" shows "01:30".
     */
    @Override
    public void playTo(String time) {
        try {
            // Text that is not a number throws here and is caught, so nothing is seeked.
            long position = Long.valueOf(time);
            seekToTime(position);
            ChromeCastHandler.getInstance().seekToChromeCast(position);
        } catch (Exception e) {
        }
    }
}
