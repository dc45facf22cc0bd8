/*
 * A MediaRouteChooserDialog that uses ChromeCastHandler's selector when one exists and keeps only
 * routes that pass both the base filter and ChromeCastHandler's. A caller may set a MediaRouter
 * callback before the dialog shows; it is added when the window attaches and removed when it
 * detaches, so it is active only while the picker is open.
 */
package com.brideno.chromecast;

import android.content.Context;

import androidx.mediarouter.app.MediaRouteChooserDialog;
import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.brideno.refactor.exoPlayer.ChromeCastHandler;

/**
 * The cast device picker: the routes of the app's cast selector, filtered as ChromeCastHandler
 * filters them, and a caller's callback told of route changes while the picker shows.
 */
public class CustomMediaRouteChooserDialog extends MediaRouteChooserDialog {
    private MediaRouter.Callback mCallback;

    public CustomMediaRouteChooserDialog(Context context) {
        super(context);
        MediaRouteSelector selector = ChromeCastHandler.getInstance().getSelector();
        // Without a selector from ChromeCastHandler, the dialog keeps its default one.
        if (selector != null) {
            setRouteSelector(selector);
        }
    }

    public void setmCallback(MediaRouter.Callback callback) {
        mCallback = callback;
    }

    @Override
    public boolean onFilterRoute(MediaRouter.RouteInfo route) {
        return super.onFilterRoute(route) && ChromeCastHandler.getInstance().onFilterRoute(route);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mCallback != null) {
            // Uses the dialog's current selector, so the callback hears about the same routes the
            // list shows.
            MediaRouter.getInstance(getContext()).addCallback(getRouteSelector(), mCallback);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        if (mCallback != null) {
            // Removed before super detaches, so it stops hearing changes once the picker closes.
            MediaRouter.getInstance(getContext()).removeCallback(mCallback);
        }
        super.onDetachedFromWindow();
    }
}
