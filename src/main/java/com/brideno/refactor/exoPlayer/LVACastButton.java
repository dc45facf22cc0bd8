/*
 * An image view that acts as a cast button. setCastButtonAction picks the icon for the connection
 * state, shows or hides the button, and installs a click listener. That listener creates one
 * media-route chooser dialog on first use and shows it if it isn't already showing. When the
 * dialog is dismissed, system UI is hidden again, on the hosting VideoResourceActivity or else on
 * the main activity held by LVATabUtilities. The dialog is also dismissed when the view leaves its
 * window or when dismissChooserDialog is called.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.mediarouter.media.MediaRouter;

import com.brideno.chromecast.CustomMediaRouteChooserDialog;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.utilities.UISystemHelper;

public class LVACastButton extends AppCompatImageView {
    private CustomMediaRouteChooserDialog chooserDialog;
    /**
     * Callback handed to the chooser dialog; its onRouteSelected only defers to the base
     * implementation.
     */
    private MediaRouter.Callback routerCallback;
    private DialogInterface.OnDismissListener onDismissListener;

    public LVACastButton(Context context) {
        super(context);
        init();
    }

    public LVACastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVACastButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the callback exists before any click can create the dialog.
     */
    private void init() {
        routerCallback = new MediaRouter.Callback() {
            @Override
            public void onRouteSelected(MediaRouter router, MediaRouter.RouteInfo route) {
                super.onRouteSelected(router, route);
            }
        };
    }

    public void dismissChooserDialog() {
        if (chooserDialog != null && chooserDialog.isShowing())
            chooserDialog.dismiss();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dismissing on detach keeps a showing dialog from outliving the button's window.
        if (chooserDialog != null && chooserDialog.isShowing())
            chooserDialog.dismiss();
    }

    /**
     * Can be called repeatedly. Each call replaces the click listener, but the dialog created by
     * an earlier click stays in its field and is reused.
     */
    public void setCastButtonAction(boolean isEnableCastButton, boolean isChromecastConnected) {
        // This image is replaced at the end of the method by the icon for the connection state.
        setImageResource(R.drawable.ic_cast_white);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Created on the first click only, so later clicks reuse one dialog with the same
                // callback and dismiss listener.
                if (chooserDialog == null) {
                    chooserDialog = new CustomMediaRouteChooserDialog(getContext());
                    chooserDialog.setmCallback(routerCallback);
                    onDismissListener = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            // The context decides which activity gets its system UI hidden; any
                            // other context falls back to the main activity.
                            if (getContext() instanceof VideoResourceActivity) {
                                UISystemHelper.hideSystemUI((VideoResourceActivity) getContext());
                            } else {
                                Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                            }
                        }
                    };
                    chooserDialog.setOnDismissListener(onDismissListener);
                }
                // Keeps repeated clicks from calling show on a dialog that is already showing.
                if (!chooserDialog.isShowing()) {
                    chooserDialog.show();
                }
            }
        });
        setVisibility(isEnableCastButton ? VISIBLE : GONE);
        setImageResource((isChromecastConnected) ? R.drawable.ic_cast_connected_white : R.drawable.ic_cast_white);
    }
}
