/*
 * Shows a small cast control bar only while a cast session is connected and the receiver plays the
 * content recorded in ChromeCastHandler's InfoChromecast. loadMediaRemote decides the bar's
 * visibility by matching that record's video path to the remote media content id, then syncs the
 * buttons, title and thumbnail. A BroadcastChromecastAction callback created in onAttach refreshes
 * the bar on connect, status and player-state events. It is registered in onAttach and onResume
 * and unregistered in onPause. Tapping the bar opens a detail screen or a player for the cast
 * video.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.android.gms.cast.MediaStatus;
import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.scheduleAndTrack.ProgressTrackingHandler;

public class MiniChromecastFragment extends Fragment implements View.OnClickListener {
    private ImageView play, pause, thumbnails;
    private TextView title;
    /**
     * Created once in onAttach and reused for every register and unregister.
     */
    private BroadcastChromecastAction.CallBackAction callBackAction;

    /**
     * True only when a cast session is connected and cast info has been recorded.
     */
    private boolean isShowOrhideMiniChromecast() {
        return ChromeCastHandler.getInstance().isConnectedChromecast() && ChromeCastHandler.getInstance().getInfoChromecast() != null;
    }

    /**
     * The bar is hidden only when the session or the cast info is missing. If the remote client or
     * its media info is missing, or the content id differs from the recorded path (e.g. path
     * "a.mp4" against content id "b.mp4"), the method returns and leaves the current visibility
     * unchanged.
     */
    private void loadMediaRemote() {
        if (getView() == null) return;
        if (isShowOrhideMiniChromecast()) {
            RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance().getRemoteMediaClient();
            if (remoteMediaClient != null) {
                InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
                if (infoChromecast == null || remoteMediaClient.getMediaInfo() == null
                        || !infoChromecast.getPathVideo().equals(remoteMediaClient.getMediaInfo().getContentId()))
                    return;
                getView().setVisibility(View.VISIBLE);
                setupButton(remoteMediaClient.getPlayerState());
                setupDataView();
            }

        } else {
            getView().setVisibility(View.GONE);
        }
    }

    /**
     * Maps the remote player state to the controls: playing shows pause, paused shows play, idle
     * hides the whole bar. Unknown and any state without a case, such as buffering, leave the
     * controls unchanged.
     */
    private void setupButton(int state) {
        switch (state) {
            case MediaStatus.PLAYER_STATE_PLAYING:
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                break;
            case MediaStatus.PLAYER_STATE_PAUSED:
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                break;
            case MediaStatus.PLAYER_STATE_IDLE:
                if (getView() != null)
                    getView().setVisibility(View.GONE);
                break;
            case MediaStatus.PLAYER_STATE_UNKNOWN:
                break;
        }

    }

    /**
     * Fills the title and thumbnail from the recorded cast info, or hides the bar if that info is
     * gone.
     */
    private void setupDataView() {
        InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
        if (infoChromecast != null && getContext() != null) {
            Glide.with(getContext()).load(infoChromecast.getThumbnail()).into(thumbnails);
            title.setText(infoChromecast.getTitle());
        } else if (getView() != null) {
            getView().setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard keeps onAttach from creating and registering a second callback if the fragment
        // attaches again.
        if (callBackAction == null) {
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onDisconnectedChromecast() {
                    if (getView() == null) return;
                    // Progress tracking for the cast session is stopped only when the app enables
                    // tracking updates and this fragment is added, visible and marked visible to
                    // the user; the bar is hidden in every case.
                    if (GetPropertiesApp.sendProgressTrackingUpdates()) {
                        if (isAdded() && isVisible() && getUserVisibleHint()) {
                            ProgressTrackingHandler.getChromeCastTrackingProgressHandler().onStop();
                        }
                    }
                    getView().setVisibility(View.GONE);
                }

                @Override
                public void onUpdatePlayerStatus(int status) {
                    setupButton(status);
                }

                @Override
                public void onConnectedChromecast() {
                    loadMediaRemote();
                }

                @Override
                public void onUpdateStatus() {
                    loadMediaRemote();
                }


            };
            BroadcastChromecastAction.getInstance().register(callBackAction);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play:
                ChromeCastHandler.getInstance().resumeChromeCast();
                // The buttons are switched at once, without waiting for the next player-state
                // broadcast.
                play.setVisibility(View.GONE);
                pause.setVisibility(View.VISIBLE);
                break;
            case R.id.pause:
                ChromeCastHandler.getInstance().pauseChromeCast();
                play.setVisibility(View.VISIBLE);
                pause.setVisibility(View.GONE);
                break;
            // Any other click is the bar's root view, which opens the cast video.
            default:
                InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
                if (infoChromecast != null) {
                    String videoId = infoChromecast.getVideoId();
                    String tabId = infoChromecast.getTabId();

                    if (ConditionUsingFeature.allowPlayVideoOnThumbnailDetailVideo() && !infoChromecast.isVideoPreview()) {

                        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);

                        // The detail screen gets the current cast progress as a string, e.g.
                        // progress 120 becomes "120", so it can continue from that point.
                        BaseVideoDetailScreenFragment baseVideoDetailScreenFragment = BaseVideoDetailScreenFragment.newInstance(true, ChromeCastHandler.getInstance().getProgressTime() + "", videoId);
                        baseVideoDetailScreenFragment.updateTabId(tabId);
                        FullScreenNavigator.open(baseVideoDetailScreenFragment, "DetailsScreen");
                    } else {
                        if (getActivity() != null) {
                            // Videos known in the video map open in the preview player from
                            // position "0"; others open in VideoResourceActivity using the
                            // recorded cast info.
                            if (LVATabUtilities.vidAppVideos.get(videoId) != null) {
                                PreviewVideoActivity.play(getActivity(), "0", videoId, tabId);
                            } else {
                                VideoResourceActivity.play(infoChromecast, LVATabUtilities.mainActivity);
                            }
                        }
                    }
                } else if (getView() != null) {
                    getView().setVisibility(View.GONE);
                }
                break;
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("Test", "onCreate: MiniChromecastFragment");
        // Initialises the cast handler; onDetach calls its onDestroy.
        ChromeCastHandler.getInstance().onCreate();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mini_chrome_cast, container, false);
        play = view.findViewById(R.id.play);
        pause = view.findViewById(R.id.pause);
        thumbnails = view.findViewById(R.id.imageTitle);
        title = view.findViewById(com.rnfs.R.id.title);
        play.setColorFilter(Color.WHITE);
        pause.setColorFilter(Color.WHITE);
        play.setOnClickListener(this);
        pause.setOnClickListener(this);
        view.setOnClickListener(this);
        // getView() is still null inside onCreateView, so the bar is first shown by the refresh in
        // onResume or by a broadcast.
        loadMediaRemote();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Tears down the cast handler and disposes the broadcast helper with this fragment's
        // context.
        ChromeCastHandler.getInstance().onDestroy();
        BroadcastChromecastAction.getInstance().dispose(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Broadcasts stop reaching this fragment while it is paused; onResume registers the same
        // callback again.
        if (callBackAction != null)
            BroadcastChromecastAction.getInstance().unregister(callBackAction);
    }

    @Override
    public void onResume() {
        super.onResume();
        BroadcastChromecastAction.getInstance().register(callBackAction);
        loadMediaRemote();
    }
}
