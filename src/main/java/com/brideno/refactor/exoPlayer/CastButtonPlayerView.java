/*
 * A PlayerView that adds full-screen and fit-screen buttons, a cast button with a route chooser
 * dialog, double-tap seeking and a playback-ended callback. init builds a default route callback
 * and a DoubleActionHandler, and registers the view as its own controller visibility listener.
 * onAttachedToWindow finds the two screen buttons and shows the one that matches the current
 * orientation. Touch-downs go through the handler, which also receives the tracked controller
 * visibility, to get a seek time. setPlayer subscribes the view to player events, so the end of
 * playback and controller visibility changes both reach the ICallbackPlayer set by
 * setListenerVisible.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.mediarouter.media.MediaRouter;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.Device;
import com.brideno.refactor.exoPlayer.actionButton.DoubleActionHandler;
import com.brideno.utilities.UISystemHelper;

import java.util.Objects;

public class CastButtonPlayerView extends PlayerView implements IPlayerView, View.OnClickListener,
        PlayerControlView.VisibilityListener, Player.EventListener {
    private ImageView fullScreen;
    private ImageView fitScreen;
    /**
     * Receives full-screen and fit-screen clicks. It is cleared on detach, so it must be set again
     * if the view is reattached.
     */
    private FullScreenListener listener;
    private ImageView ivCast;
    private CustomMediaRouteChooserDialog chooserDialog;
    private DoubleActionHandler handler;
    /**
     * Mirrors controller visibility from onVisibilityChange and is passed to the handler on each
     * touch-down.
     */
    private boolean isControllerShowing;
    private MediaRouter.Callback routerCallback;
    /**
     * Gets both playback-ended and controller-visibility events. May be null, and is checked
     * before each use.
     */
    private ICallbackPlayer callbackExoPlayer;
    private DialogInterface.OnDismissListener onDismissListener;
    private DialogInterface.OnCancelListener onCancelListener;

    public CastButtonPlayerView(Context context) {
        super(context);
        init();
    }

    public CastButtonPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CastButtonPlayerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    /**
     * Needs fullScreen and fitScreen to have been found in onAttachedToWindow. Landscape shows
     * fit-screen and hides full-screen; portrait does the reverse; any other orientation value
     * changes nothing. Both cases reset the handler's center to half the device width, for example
     * 540 on a 1080 px wide screen.
     */
    private void updateFullScreenButton(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            fullScreen.setVisibility(View.GONE);
            fitScreen.setVisibility(View.VISIBLE);
            if (handler != null){
                handler.setCenterX(Device.getWidthDevice(getContext())/2);
            }
        }

        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            fullScreen.setVisibility(View.VISIBLE);
            fitScreen.setVisibility(View.GONE);
            if (handler != null){
                handler.setCenterX(Device.getWidthDevice(getContext())/2);
            }
        }
    }

    /**
     * Public, and called from every constructor. Calling it again replaces both the handler and
     * the route callback.
     */
    public void init(){
        initRouterCallback();
        handler = new DoubleActionHandler(this);
        super.setControllerVisibilityListener(this);
    }

    /**
     * The default callback only defers to the base class. setRouterCallback can replace it, but
     * the chooser dialog reads it only when the dialog is first created.
     */
    protected void initRouterCallback() {
        routerCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteSelected(router, route);
            }
        };
    }

    /**
     * Looks up the buttons once, on first attach; a controller layout without these ids would
     * throw at setOnClickListener. Resize mode is forced to FIT on every attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.fullScreen == null){
            this.fullScreen = findViewById(R.id.fullScreen);
            this.fullScreen.setOnClickListener(this);
        }

        if (this.fitScreen == null){
            this.fitScreen = findViewById(R.id.fitScreen);
            this.fitScreen.setOnClickListener(this);
        }

        if (getResources() != null){
            updateFullScreenButton(getResources().getConfiguration().orientation);
        }
        setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
    }

    /**
     * Clicks are forwarded only while a FullScreenListener is set; otherwise they are dropped.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fullScreen) {
            if (listener != null){
                listener.onFullScreen();
            }
        } else if (id == R.id.fitScreen) {
            if (listener != null){
                listener.onFitScreen();
            }
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateFullScreenButton(newConfig.orientation);
    }

    /**
     * Dropping the listener and dismissing the chooser stop a detached view from calling into its
     * host or leaving a dialog on screen.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
        if (chooserDialog != null && chooserDialog.isShowing()){
            chooserDialog.dismiss();
        }
    }

    /**
     * Only STATE_ENDED is acted on, whatever the value of playWhenReady.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == Player.STATE_ENDED){
            if (callbackExoPlayer != null){
                callbackExoPlayer.onCompletedPlayer();
            }
        }
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Acts on ACTION_DOWN only. A negative time from the handler means no seek, and the controller
     * goes back to hiding on touch. A time at or past the duration seeks to the duration: 65000 ms
     * on a 60000 ms video seeks to 60000 and leaves the hide setting unchanged. A smaller time
     * seeks there and keeps the controller shown for 2400 ms. super sees every event, so normal
     * tap handling still runs.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Player player = getPlayer();
        if (player != null) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                long duration = player.getDuration();
                long time = handler.getValueTimeAction(event, player.getCurrentPosition(), duration, isControllerShowing);
                if (time >= 0) {
                    if (time >= duration){
                        player.seekTo(duration);
                    } else {
                        player.seekTo(time);
                        // Keep the controller visible after a double-tap seek
                        setControllerHideOnTouch(false);
                        setControllerShowTimeoutMs(2400);
                    }
                } else {
                    setControllerHideOnTouch(true);
                }
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {

    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {

    }

    /**
     * Forwards the event first, then records the state. Only VISIBLE counts as showing, so
     * INVISIBLE and GONE both count as hidden.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        if (callbackExoPlayer != null){
            callbackExoPlayer.onVisibilityChange(visibility);
        }
        if (visibility == View.VISIBLE) {
            isControllerShowing = true;
        } else {
            isControllerShowing = false;
        }
    }

    public interface FullScreenListener{
        void onFullScreen();
        void onFitScreen();
    }

    /**
     * The first call looks up cast_btn and throws a NullPointerException with the given message if
     * the controller layout lacks it; later calls only update visibility and icon. The click
     * handler builds the chooser once, with the route callback held at that moment, and shows it
     * unless it is already showing.
     */
    @Override
    public void setCastButtonAction(boolean isShow, boolean isConnect) {
        if (ivCast == null) {
            ivCast = findViewById(R.id.cast_btn);
            Objects.requireNonNull(ivCast, "call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
            ivCast.setImageResource(R.drawable.ic_cast_white);
            ivCast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooserDialog == null) {
                        chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                        chooserDialog.setmCallback(routerCallback);
                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        };

                        // After the chooser closes, system UI is hidden again on the hosting
                        // VideoResourceActivity, or on the main activity otherwise.
                        onDismissListener = new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (getContext() instanceof VideoResourceActivity) {
                                    UISystemHelper.hideSystemUI((VideoResourceActivity) getContext());
                                } else {
                                    Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                                }
                            }
                        };
                        chooserDialog.setOnDismissListener(onDismissListener);

                        onCancelListener = new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {

                            }
                        };
                        chooserDialog.setOnCancelListener(onCancelListener);
                    }
                    if (!chooserDialog.isShowing()) {
                        chooserDialog.show();
                    }
                }
            });
        }

        if (ivCast != null) {
            ivCast.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        // Shows the connected icon when isConnect is true, and the plain cast icon otherwise.
        if (ivCast != null) {
            ivCast.setImageResource(isConnect ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white);
        }
    }

    public void setListener(FullScreenListener listener){
        this.listener = listener;
    }

    public void setRouterCallback(MediaRouter.Callback routerCallback) {
        this.routerCallback = routerCallback;
    }

    public void setListenerVisible(ICallbackPlayer visibleListener) {
        this.callbackExoPlayer = visibleListener;
    }

    /**
     * Adds this view as an event listener on a non-null player. Passing null only clears the
     * view's player.
     */
    @Override
    public void setPlayer(Player player) {
        super.setPlayer(player);
        if (player != null){
            player.addListener(this);
        }
    }
}
