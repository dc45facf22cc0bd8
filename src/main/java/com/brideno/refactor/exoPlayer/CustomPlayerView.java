/*
 * A lighter PlayerView with double-tap seeking and a cast button that opens a route chooser
 * dialog. init creates the DoubleActionHandler and starts listening for controller visibility.
 * onTouchEvent passes that visibility to the handler together with the player's position and
 * duration. setCastButtonAction wires the cast button on its first call, then updates its
 * visibility and its icon, which is loaded through Glide with the shared app context. Callers
 * close the chooser with dismissDialog.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.mediarouter.media.MediaRouter;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.exoPlayer.actionButton.DoubleActionHandler;

import java.util.Objects;

public class CustomPlayerView extends PlayerView implements IPlayerView, PlayerControlView.VisibilityListener {
    private DoubleActionHandler handler;
    private boolean isControllerShowing;
    private MediaRouter.Callback routerCallback;
    private ImageView ivCast;
    private CustomMediaRouteChooserDialog chooserDialog;

    public CustomPlayerView(Context context) {
        super(context);
        init();
    }

    public CustomPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init();
    }

    public CustomPlayerView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init();
    }

    private void init(){
        handler = new DoubleActionHandler(this);
        setControllerVisibilityListener(this);
    }

    /**
     * Does nothing when the chooser was never created or is already closed.
     */
    public void dismissDialog(){
        if (chooserDialog != null && chooserDialog.isShowing()){
            chooserDialog.dismiss();
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Unlike CastButtonPlayerView, every touch action goes to the handler, not just ACTION_DOWN,
     * and the seek time is not clamped to the duration. A non-negative time seeks and keeps the
     * controller up for 2400 ms; a negative one restores hide-on-touch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Player player = getPlayer();
        if (player != null) {
            long time = handler.getValueTimeAction(event, player.getCurrentPosition(), player.getDuration(), isControllerShowing);
            if (time >= 0) {
                player.seekTo(time);
                // Keep the controller visible after a double-tap seek
                setControllerHideOnTouch(false);
                setControllerShowTimeoutMs(2400);
            } else {
                setControllerHideOnTouch(true);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onVisibilityChange(int visibility) {
        if (visibility == View.VISIBLE) {
            isControllerShowing = true;
        } else {
            isControllerShowing = false;
        }
    }

    /**
     * The first call looks up cast_btn and throws a NullPointerException if the controller layout
     * lacks it. The click listener creates the chooser once, with the current route callback.
     * Every call then sets the button's visibility and reloads its icon through Glide.
     */
    @Override
    public void setCastButtonAction(boolean isShow, boolean isConnect) {
        if (ivCast == null) {
            ivCast = findViewById(R.id.cast_btn);
            Objects.requireNonNull(ivCast, "call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
            Glide.with(LVATabUtilities.context).load(R.drawable.ic_cast_white).into(ivCast);
            ivCast.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (chooserDialog == null) {
                        chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                        chooserDialog.setmCallback(routerCallback);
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
        if (ivCast != null) {
            Glide.with(LVATabUtilities.context).load(isConnect ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white).into(ivCast);
        }
    }

    /**
     * Affects only a chooser created after this call; an existing chooser keeps the callback it
     * was built with.
     */
    public void setRouterCallback(MediaRouter.Callback routerCallback) {
        this.routerCallback = routerCallback;
    }
}
