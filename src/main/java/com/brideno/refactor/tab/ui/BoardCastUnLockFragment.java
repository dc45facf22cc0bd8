/*
 * Abstract fragment base that inflates a layout supplied by the subclass and, while attached,
 * listens for the unlock-videos broadcast. Matching intents go to the subclass's onReceive. The
 * receiver is registered in onAttach and unregistered in onDetach. Both use the fragment's
 * context, or the shared LVATabUtilities context when the fragment has none.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;

public abstract class BoardCastUnLockFragment extends LVAFragment implements View.OnClickListener{
    /**
     * Created on the first registration and kept, so unregistration targets the same instance that
     * was registered.
     */
    private UnlockOrLockVideos broadcastUnlockOrLockVideo;
    protected abstract int getLayout();
    protected abstract void onReceive(Context context, Intent intent);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayout(), container, false);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }
    public void registerUnlockOrLockVideos() {
        if (broadcastUnlockOrLockVideo == null){
            broadcastUnlockOrLockVideo = new UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        // If neither the fragment context nor the shared context exists, nothing is registered and
        // no broadcasts reach the subclass.
        if (getContext() != null){
            getContext().registerReceiver(broadcastUnlockOrLockVideo, filter);
        }else {
            if (LVATabUtilities.context != null) {
                LVATabUtilities.context.registerReceiver(broadcastUnlockOrLockVideo, filter);
            }
        }
    }
    public void unregisterUnlockOrLockVideos() {
        // A receiver that was never created is skipped, so detaching before any registration does
        // nothing.
        if (broadcastUnlockOrLockVideo != null){
            if (getContext() != null){
                getContext().unregisterReceiver(broadcastUnlockOrLockVideo);
            }else {
                if (LVATabUtilities.context != null) {
                    LVATabUtilities.context.unregisterReceiver(broadcastUnlockOrLockVideo);
                }
            }
        }
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents with no action are ignored before the string comparison, which keeps equals
            // from being called on null.
            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                    BoardCastUnLockFragment.this.onReceive(context, intent);
                }
            }
        }
    }
}
