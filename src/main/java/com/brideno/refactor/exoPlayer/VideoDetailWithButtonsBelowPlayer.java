/*
 * Hosts a video detail page whose media area swaps between a thumbnail with a play button and one
 * of three child player fragments placed in R.id.video_fragment: an MP3 player, an ExoPlayer video
 * player or a Chromecast remote player. didPlay decides between the thumbnail and a player, and
 * setupPlayerOnThumbnail picks the player from the file name and the cast device state. Chromecast
 * connect and disconnect broadcasts switch between the ExoPlayer and Chromecast players once
 * playback has started. While the main activity is paused, fragment swaps are deferred through
 * resetFragment, and onResume replays them. The page also handles rotation, swipe-down dismissal,
 * quality and subtitle choices forwarded to the ExoPlayer fragment, and an up-next auto-play
 * overlay.
 */
package com.brideno.refactor.exoPlayer;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.cast.framework.media.RemoteMediaClient;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.audio.BaseResourceAdapter;
import com.brideno.audio.IAudio;
import com.brideno.core.File;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.VideoDetailScreen2;
import com.brideno.helper.Device;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.masterproject.PDFViewerActivity;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayCallback;
import com.brideno.refactor.exoPlayer.autoPlay.AutoPlayScreen;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import java.util.List;
import java.util.Objects;

public class VideoDetailWithButtonsBelowPlayer extends VideoDetailScreen2 implements CustomeFrameLayout.ScrollingListener, FragmentManager.OnBackStackChangedListener, ICallbackPlayer, BaseResourceAdapter.Mp3Listener, AutoPlayCallback {

    /**
     * Log tag used by the scroll callbacks.
     */
    public static final String TAG = "scrolling";
    /**
     * True while the Chromecast fragment is the chosen player; set by showChromecast and cleared
     * by showMp3Player, showExoPlayer and resetFragment.
     */
    private boolean isChromecastRunning = false;
    private BroadcastChromecastAction.CallBackAction callBackAction;
    public static final String ON_OFF_FULLSCREEN = "on_off_fullscreen";
    /**
     * Child fragment tags are the strings "0", "1" and "2"; onBackStackChanged compares against
     * VIDEO_PLAYER to find the ExoPlayer fragment.
     */
    public static final String MP3_PLAYER = String.valueOf(0);
    public static final String VIDEO_PLAYER = String.valueOf(1);
    public static final String CHROMECAST_PLAYER = String.valueOf(2);
    public static final String DID_PLAY = "did_play";
    public static final String FULLSCREEN_ACTION = "full_screen_action";
    /**
     * Whether the user has started playback on this page; saved under DID_PLAY and restored in
     * onCreate, so a recreated page shows a player instead of the thumbnail.
     */
    private boolean didPlay = false;
    /**
     * Cleared once the swipe-down exit animation starts, so onCreateAnimation skips the normal
     * exit animation.
     */
    private boolean canExitAnimation = true;
    /**
     * Set when a fragment change is asked for while the main activity is paused; onResume rebuilds
     * the player and clears it.
     */
    private boolean resetFragment = false;
    private View backgroundView;
    /**
     * Last controller visibility from onVisibilityChange, reused in landscape to show or hide the
     * icon group on the thumbnail.
     */
    private int visibilityControllerPlayer = View.GONE;

    public VideoDetailWithButtonsBelowPlayer() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_detail_video_player_on_thumbnail;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
        if (callBackAction == null) {
            // Built only once per instance, guarded by the null check, and unregistered in
            // onDetach.
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onConnectedChromecast() {
                    // Switches to the cast player only if not already casting and a video has been
                    // started, so a connection while the thumbnail is shown changes only the cast
                    // button.
                    if (!isChromecastRunning && didPlay) {
                        // Show the Chromecast player when a cast device is connected
                        if (ChromeCastHandler.getInstance().isChromeCastDevice()) {
                            showChromecast();
                        }
                        setCastButtonAction();
                    }

                    // The chooser dialog is dismissed on both connect and disconnect, once the
                    // route has settled.
                    if (ivCast != null) {
                        ivCast.dismissChooserDialog();
                    }
                }

                @Override
                public void onDisconnectedChromecast() {
                    // Falls back to local ExoPlayer playback only when the cast player was active
                    // during playback.
                    if (isChromecastRunning && didPlay) {
                        showExoPlayer();
                    }
                    setCastButtonAction();
                    if (ivCast != null) {
                        ivCast.dismissChooserDialog();
                    }
                }

                @Override
                public void onUpdatePlayerStatus(int status) {
                }

                @Override
                public void onUpdateStatus() {
                    setCastButtonAction();
                }
            };
            BroadcastChromecastAction.getInstance().register(callBackAction);
        }
    }


    @Override
    protected void setupForVideo(Video video) {
        // YouTube sources get no cast button; setCastButtonAction hides it whenever isVideoType is
        // false.
        isVideoType = !video.getDataSource().equals("YouTube");
    }

    @Override
    public void setupResourcesAdapter(Video video) {
        super.setupResourcesAdapter(video);
        if (resourceAdapter != null) {
            resourceAdapter.setMp3Listener(this);
        }
    }

    @Override
    public void updateStatus(boolean isPlaying) {
        // When isPlaying is true and the ExoPlayer fragment is in the container, it is paused so
        // two sources do not play at once.
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (currentFragment != null && currentFragment instanceof LVAWatchVideoUsingExoPlayer && isPlaying) {
            ((LVAWatchVideoUsingExoPlayer) currentFragment).handlePause();
        }
    }

    @Override
    public void onDetach() {
        // Undoes what onAttach and landscape mode set up: broadcast receivers, portrait lock and
        // hidden system UI.
        unregisterUnlockOrLockVideos();
        // lock the screen to portrait
        quitRotateScreen();
        BroadcastChromecastAction.getInstance().unregister(callBackAction);
        Utilities.showSystemUI(LVATabUtilities.mainActivity);
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(DID_PLAY, didPlay);
    }

    @Override
    public void onTime(int second) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (isAdded()) {
            // thumbnailLayout is only assigned in setupPlayerOnThumbnail; before that no layout
            // change is applied and super is not called either.
            if (thumbnailLayout == null) {
                return;
            }
            // Portrait shows the scrollable details below a wrap-content player with system UI
            // visible; landscape hides the details, makes the player fill the screen and hides
            // system UI.
            if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                View scroll_view = fullScreenPreview.findViewById(R.id.scroll_view);
                if (scroll_view != null) {
                    scroll_view.setVisibility(View.VISIBLE);
                }
                thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

                Utilities.showSystemUI(LVATabUtilities.mainActivity);
                if (iconGroupHandler != null) {
                    iconGroupHandler.moveIconGroupViewToTabLayout();
                }
            } else {
                View scroll_view = fullScreenPreview.findViewById(R.id.scroll_view);
                if (scroll_view != null) {
                    scroll_view.setVisibility(View.GONE);
                }
                thumbnailLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                Utilities.hideSystemUI(LVATabUtilities.mainActivity);
                if (iconGroupHandler != null) {
                    // Passes the stored controller visibility so the icon group matches the player
                    // controls shown over the thumbnail.
                    iconGroupHandler.moveIconGroupViewToThumbnail(visibilityControllerPlayer);
                }
            }
            // Re-registers the scroll listener, which setupScrollingListener adds only in
            // portrait.
            setupScrollingListener();
            super.onConfigurationChanged(newConfig);
        }
    }

    public boolean onBackPressed() {
        // In landscape the first back press only returns to portrait and consumes the event; a
        // second press goes to the parent handling.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (getActivity() != null) {
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                return true;
            }
        }
        return super.onBackPressed();
    }


    /**
     * Ends a swipe-down gesture: below half the screen height the page snaps back to 0, otherwise
     * it slides out and quits.
     */
    public void onUp() {
        if (mainLayout == null) {
            return;
        }

        int screenHeight = LVATabUtilities.getScreenSize()[1];
        float translateY = (float) mainLayout.getTranslationY();
        // Integer division; on a 1920-pixel screen the threshold is 960, so a translation of 500
        // snaps back and 1200 triggers the exit.
        if (translateY < screenHeight / 2) {
            mainLayout.setTranslationY(0);
            return;
        } else {
            canExitAnimation = false;
            if (isAdded() && getContext() != null) {
                // Animates from 0 to half the device height over 500 ms; each value is added to
                // the current translation, so the page speeds up as it leaves.
                final ValueAnimator valueAnimator = ValueAnimator.ofInt(0, Math.round(0.5f * Device.getHeightDevice(getContext())));
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(final ValueAnimator animation) {
                        if (mainLayout != null) {
                            mainLayout.setTranslationY(mainLayout.getTranslationY() + (int) animation.getAnimatedValue());
                        }

                        if (getContext() != null) {
                            // With a device height of 2000 the animator ends at 1000, and quit
                            // runs once the value reaches 980; the 20-pixel margin lets the last
                            // frames close the page.
                            if ((int) animation.getAnimatedValue() >= Math.round(0.5f * Device.getHeightDevice(getContext())) - 20) {
                                quit();
                            }
                        } else {
                            // Without a context the height cannot be measured, so the page quits
                            // at once.
                            quit();
                        }

                    }
                });

                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }
    }

    /**
     * Drag callback from the scrolling layout; once scrolled past 100 pixels, each diffY moves the
     * whole page down.
     */
    public void onScrollToY(float scrollY, float diffY) {
        Log.d(TAG, "onScrollToY: " + scrollY);
        if (mainLayout == null) {
            return;
        }
        if (scrollY > 100) {
            float translateY = (float) mainLayout.getTranslationY();
            translateY += diffY;
            // Clamped at 0 so dragging up never lifts the page above its resting place; for
            // example, a translation of 40 with diffY of -60 gives 0.
            translateY = Math.max(0, translateY);
            mainLayout.setTranslationY(translateY);
        }
    }
    // SUPPORTING METHOD

    protected void playVideo(Video video,String currentTimeLabel)
    {
        // A true result means the video was handled as a special type, so didPlay and the player
        // area stay unchanged.
        if (Utilities.playSpecialType(video)) return;

        didPlay = true;
        if (video != null)
        {
            setupPlayerOnThumbnail(currentTimeLabel,video);
        }
    }
    protected void playTo(String currentTimeLabel,Video currentVideo)
    {
        // If a player is already running, only seek it to the new time instead of rebuilding the
        // player.
        if (didPlay)
        {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment != null && fragment instanceof IPlayVideoFragment)
            {
                ((IPlayVideoFragment) fragment).playTo(currentTimeLabel);
            }
            return;
        }

        if (getArguments() != null)
        {
            // Stores the start time where getVideoInTime reads it when no player fragment is
            // present, so the new player starts there.
            getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME",currentTimeLabel);
        }
        didPlay = true;
        setupPlayerOnThumbnail(currentTimeLabel,currentVideo);
    }
    /**
     * Returns the media area to the thumbnail and play button while keeping the playback position
     * in the arguments for the next start.
     */
    private void resetPlayButton()
    {
        clearFragment();
        didPlay = false;

        String currentTimeLabel = getVideoInTime();
        if (getArguments() != null)
        {
            getArguments().putString("com.brideno.EXTRA_VIDEO_IN_TIME",currentTimeLabel);
        }

        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (video != null)
        {
            setupPlayButton(video);
            // With didPlay now false this only shows the thumbnail and hides the player container.
            setupPlayerOnThumbnail(currentTimeLabel,video);
        }
    }

    private ViewGroup thumbnailLayout;

    /**
     * Returns the position as a string: from the live player fragment if present, else from the
     * stored argument, else "0"; an empty stored value also gives "0".
     */
    private String getVideoInTime()
    {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment instanceof IPlayVideoFragment)
        {
            return String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        }
        if (getArguments() != null)
        {
            String currentTimeLabel = getArguments().getString("com.brideno.EXTRA_VIDEO_IN_TIME");
            return TextUtils.isEmpty(currentTimeLabel)? String.valueOf(0) : currentTimeLabel;
        }
        return String.valueOf(0);
    }

    /**
     * Chooses what the media area shows: with didPlay false, the thumbnail; otherwise an
     * unplayable notice state, the PDF viewer or a player fragment.
     */
    private void setupPlayerOnThumbnail(String currentTimeLabel,Video customVideo)
    {

        if (customVideo == null)

            return;
        if (getView() == null) return;
        frameLayout = (FrameLayout) getView().findViewById(R.id.video_fragment);
        // play on thumbnail
        thumbnailLayout = (ViewGroup) getView().findViewById(R.id.thumbnailLayout);
        if (!didPlay) {
            if (thumbnail != null) {
                thumbnail.setVisibility(View.VISIBLE);
            }
            frameLayout.setVisibility(View.GONE);

        } else {
            // Unplayable videos keep the thumbnail and hide the play button, so nothing can be
            // started.
            if (!customVideo.isPlayable()) {
                if (thumbnail != null) {
                    thumbnail.setVisibility(View.VISIBLE);
                }
                frameLayout.setVisibility(View.GONE);
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }

            } else if (customVideo.isPdfFile()) {
                // PDFs open in their own activity; the thumbnail and play button stay so the user
                // can reopen it.
                PDFViewerActivity.open(LVATabUtilities.mainActivity, customVideo);
                if (thumbnail != null) {
                    thumbnail.setVisibility(View.VISIBLE);
                }
                frameLayout.setVisibility(View.GONE);
                if (playButton != null) {
                    playButton.setVisibility(View.VISIBLE);
                }
            }
            else {
                // play video
                if (thumbnail != null) {
                    // INVISIBLE rather than GONE keeps the thumbnail's size, so the layout does
                    // not collapse under the player.
                    thumbnail.setVisibility(View.INVISIBLE);
                }
                if (labelRunningTime != null) {
                    labelRunningTime.setVisibility(View.GONE);
                }
                if (playButton != null) {
                    playButton.setVisibility(View.GONE);
                }
                frameLayout.setVisibility(View.VISIBLE);

                // mp3 file
                if (isMp3File(customVideo))
                {
                    if (group_icon_menu != null){
                        group_icon_menu.setVisibility(View.VISIBLE);
                    }
                    showMp3Player(customVideo);
                }
                // chromecast
                else if (ChromeCastHandler.getInstance().isChromeCastDevice())
                {
                    if (group_icon_menu != null){
                        group_icon_menu.setVisibility(View.VISIBLE);
                    }
                    showChromecast();
                }
                else {
                    showExoPlayer();
                }
                setupScrollingListener();
            }
        }
    }
    private boolean isVideoType = false;

    /**
     * Updates the cast button from the current Chromecast signal and connection state, or hides it
     * for non-castable sources.
     */
    public void setCastButtonAction (){
        if (!isVideoType){
           if (ivCast != null) {
               ivCast.setVisibility(View.GONE);
           }
           return;
        }
        if (ivCast == null) {
            // Fails fast with the given message if the layout has no cast_btn view.
            ivCast = Objects.requireNonNull((LVACastButton) fullScreenPreview.findViewById(R.id.cast_btn),
                    "call app:controller_layout_id=\"@layout/exo_playback_control_view_using_exoplayer\"");
        }
        ivCast.setCastButtonAction(ChromeCastHandler.getInstance().signalChromeCastDevice(),
                ChromeCastHandler.getInstance().isConnectedChromecast());

    }

    /**
     * Opening a resource pauses the current player; a running cast session also returns the page
     * to the play button.
     */
    protected void onClickMovListener (Resource mov){
        super.onClickMovListener(mov);
        if (didPlay) {
            Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (currentFragment != null && currentFragment instanceof IPlayVideoFragment){
                ((IPlayVideoFragment) currentFragment).handlePause();
            }
            if (isChromecastRunning) {
                resetPlayButton();
            }
        }
    }


    private void setupScrollingListener()
    {
        if (layoutCollectionDetails == null) return;
        // Only portrait registers the drag listener, so swipe-down dismissal is unavailable in
        // landscape.
        if (getContext() != null && getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            layoutCollectionDetails.addListener(this);
        }
    }
    /**
     * True only for an audio file of this same video that the shared audio player is playing now.
     */
    private boolean checkCurrentIdVideoIsRunningAudio (Video video){
        return   isMp3File(video)
                && AudioPlayerImpl.getInstance().isPlaying()
                && isCurrentAudioRunning() ;
    }

    private boolean checkCurrentIdVideoIsRunningChromecast (){
        RemoteMediaClient remoteMediaClient = ChromeCastHandler.getInstance().getRemoteMediaClient();
        InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
        // A cast session counts as this video's only if the remote client exists and the cast info
        // holds this video id.
        return remoteMediaClient != null && infoChromecast != null && infoChromecast.getVideoId().equals(getVideoId());
    }
    /**
     * Used to resume showing a player when the page reopens for media already playing elsewhere.
     */
    private boolean isAutoStart (Video video){
        return  checkCurrentIdVideoIsRunningChromecast()
                || checkCurrentIdVideoIsRunningAudio(video);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        // An auto_start argument, set by the auto-play path, starts playback without a tap.
        if (getArguments() != null && getArguments().getBoolean("auto_start")) {
            didPlay = true;
        }
        if (video == null) {
            // The error dialog is shown only when video data has loaded and the activity is still
            // alive; in every case the page stops setting up.
            if (LVATabUtilities.vidAppVideos.size() > 0
                    && getActivity() != null
                    && !getActivity().isFinishing()) {
                ShowDialogMessage.showDialog(getActivity(),
                        LVATabUtilities.mainActivity.getString(R.string.error_playing_video),
                        LVATabUtilities.mainActivity.getString(R.string.your_device_doesnt_support_this_video),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
            }
            return;
        }

        if (!didPlay){
            didPlay = isAutoStart(video);
        }
        castingAndSharingButtons = fullScreenPreview.findViewById(R.id.content_two_buttons);
        backgroundView = fullScreenPreview.findViewById(R.id.background_view);
        ivCast = (LVACastButton) fullScreenPreview.findViewById(R.id.cast_btn);
        // Views must be looked up before setupPlayerOnThumbnail, which uses
        // castingAndSharingButtons through the show methods.
        setupPlayerOnThumbnail("0",video);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listener registrations here are undone in onPause, so callbacks reach the page only
        // while it is resumed.
        if (optionQualityBottomSheet != null) {
            optionQualityBottomSheet.setListener(this);
        }
        setCastButtonAction();
        if (getActivity() != null) {
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        }

        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            // Re-links a surviving player fragment to this page, since onPause detached it.
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(this);
            }
        }

        ChromeCastHandler.getInstance().onResume();
        setupScrollingListener();
        // Replays a fragment change that was deferred while the activity was paused.
        if (resetFragment) {
            resetFragment = false;
            if (ChromeCastHandler.getInstance().isChromeCastDevice()) {
                InfoChromecast infoChromecast = ChromeCastHandler.getInstance().getInfoChromecast();
                // Cast info whose type is not 2, the value showChromecast passes as
                // EXTRA_TYPE_OF_SECONDAY_SCREEN, returns the page to the play button; otherwise
                // the player is rebuilt from position "0".
                if (infoChromecast != null && infoChromecast.getType() != 2) {
                    resetPlayButton();
                    return;
                }
            }
            setupPlayerOnThumbnail("0", LVATabUtilities.vidAppVideos.get(getVideoId()));
        }
    }

    private LVACastButton ivCast;
    private View castingAndSharingButtons;
    private FrameLayout frameLayout;

    /**
     * The most recent ExoPlayer fragment; quality and subtitle choices are sent to it.
     */
    LVAWatchVideoUsingExoPlayer fragmentExo;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {

        super.onPause();

        if (optionQualityBottomSheet != null){
           optionQualityBottomSheet.removeListener();
        }
        ChromeCastHandler.getInstance().onPause();
        if (getActivity() != null){
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }

        if (getChildFragmentManager() != null) {
            Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
            if (fragment instanceof IPlayVideoFragment) {
                ((IPlayVideoFragment) fragment).setCallbackPlayer(null);
            }
        }
        // reset positions
        if (layoutCollectionDetails != null)
        {
            // Detaches the drag listener added in setupScrollingListener, so no drag is handled
            // while paused.
            layoutCollectionDetails.removeLitener();
        }
    }

    /**
     * Shows or hides the overlay controls together with the player controller, and remembers the
     * state for rotation.
     */
    public void onVisibilityChange(int visibility){
        visibilityControllerPlayer = visibility;
        if (ivClose != null) {
            ivClose.setVisibility(visibility);
        }
        if (backgroundView != null) {
            backgroundView.setVisibility(visibility);
        }
        displayIconGroupForVideoDetailsDesignButtonsBelowImage(visibility);
        if (castingAndSharingButtons != null){
            castingAndSharingButtons.setVisibility(visibility);
        }
    }


    /**
     * Only landscape places the icon group over the thumbnail, so only then does it follow the
     * controller visibility.
     */
    protected void displayIconGroupForVideoDetailsDesignButtonsBelowImage(int visibility){
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (iconGroupHandler != null ){
                iconGroupHandler.updateStatusIconGroupOnTheThumbnal(visibility);
            }
        }
    }

    /**
     * Quality chosen in the bottom sheet goes to the ExoPlayer fragment; it is ignored when none
     * exists.
     */
    public void onSelected(TrackInfo trackInfo){
        if (fragmentExo  != null){
            fragmentExo.switchQuality(trackInfo);
        }
    }

    @Override
    public void onSelected(String id) {
        super.onSelected(id);
        if (fragmentExo  != null){
            // An empty display language code means subtitles are off; otherwise the chosen track
            // is shown.
            if (TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
                fragmentExo.hideSubtitle();
            } else {
                fragmentExo.showSubtitle();
                fragmentExo.switchSubTitle(id);
            }
        }

        // The same subtitle id is also sent to a connected cast session.
        if (ChromeCastHandler.getInstance().isConnectedChromecast()){
            ChromeCastHandler.getInstance().switchSubTitle(id);
        }

    }
    @Override
    protected void onOptionQualityHandle()
    {
        // Quality options come from the ExoPlayer's resolutions; a null list hides the quality
        // button instead of opening an empty sheet.
        if (fragmentExo != null) {
            List<TrackInfo> trackInfos = fragmentExo.getResolution();
            if (trackInfos != null) {
                if (optionQualityBottomSheet == null) {
                    setupOptionQuality();
                }

                // Checking isAdded keeps a second tap from showing the same sheet twice.
                if (!optionQualityBottomSheet.isAdded()) {
                    optionQualityBottomSheet.setItems(trackInfos);
                    optionQualityBottomSheet.show(LVATabUtilities.mainActivity.getSupportFragmentManager(), "optionQuality");
                }
            } else {
                View optionQuality = fullScreenPreview.findViewById(R.id.option_quality);
                if (optionQuality != null) {
                    optionQuality.setVisibility(View.GONE);
                }
            }

        }

    }

    @Override
    public void onDisplayOptionQuality(boolean isMultiOption){
        View optionQuality = fullScreenPreview.findViewById(R.id.option_quality);
        if (optionQuality != null){
            if (isMultiOption){
                optionQuality.setVisibility(View.VISIBLE);
            }else{
                optionQuality.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDisplaySubtitle(){
        // The subtitle button is visible only when the video has at least one subtitle file; with
        // no video found it is left unchanged.
        ImageView button = (ImageView) fullScreenPreview.findViewById(R.id.btn_subtitle);

        if (button != null){
            Video video = LVATabUtilities.vidAppVideos.get(getVideoId());

            if (video != null) {
                List<File> files  = video.getSubtitleFile();
                if (files  != null && files.size()  > 0) {
                    button.setVisibility(View.VISIBLE);
                }else{
                    button.setVisibility( View.GONE);
                }
            }
        }
    }

    /**
     * Audio plays in portrait only, over the visible thumbnail, with no quality choice.
     */
    private void showMp3Player(Video video) {
        onDisplayOptionQuality(false);
        // not  allow rotate screen
        quitRotateScreen();
        if (ivClose != null) {
            ivClose.setVisibility(View.VISIBLE);
        }
        if (castingAndSharingButtons != null) {
            castingAndSharingButtons.setVisibility(View.VISIBLE);
        }
        clearFragment();
        isChromecastRunning = false;
        thumbnail.setVisibility(View.VISIBLE);
        MP3PlayerFragment fragment = MP3PlayerFragment.newInstance(
                video.getOriginalFilename(), video.getVideoId(),
                video.getThumbnailURI("medium"), video.getVideoId(),
                video.getTitle());
        // The video id is passed in two argument positions of newInstance.
        addFragment(fragment, MP3_PLAYER);
        // Reapplies the layout for the current orientation after the portrait lock.
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    public void onDestroyView() {
        quitRotateScreen();
        clearFragment();
        super.onDestroyView();
    }


    /**
     * True only when the shared audio's parent id equals its download id and both equal this
     * video's id.
     */
    private boolean isCurrentAudioRunning (){
        IAudio iAudio = AudioPlayerImpl.getInstance().getAudio();
        return iAudio != null && iAudio.getParentId().equals(iAudio.getDownloadId())
                && iAudio.getDownloadId().equals(getVideoId());
    }

    /**
     * Substring match on the file name, so any name containing ".mp3" or ".wav" anywhere counts as
     * audio.
     */
    private boolean isMp3File (Video video){
        return video != null &&
                video.getOriginalFilename() != null &&
                (video.getOriginalFilename().contains(".mp3") || video.getOriginalFilename().contains(".wav"));
    }

    /**
     * Local playback allows rotation, so landscape can show the player full screen.
     */
    private void showExoPlayer() {
        // allow rotate screen
        allowRotateScreen();
        isChromecastRunning = false;

        // While the main activity is paused, the swap is deferred to onResume through
        // resetFragment.
        if (LVATabUtilities.mainActivity != null
                && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            resetFragment = true;
        } else if (LVATabUtilities.mainActivity != null) {
            final Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (video == null) {
                return;
            }
            // Clear the old fragment and add a new video player fragment.

            clearFragment();
            Bundle bundle = null;
            // A downloaded copy is played from the file; any other download state streams online,
            // both from the current position.
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {

                Log.e("BRIDENO", "Playing downloaded video.");

                // Play video from the downloaded file.
                bundle = SetUpBundleHandler.playVideoFromFile(video, getVideoInTime());
            } else {
                // Play video from online.
                bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
            }

            // Set tab id.
            bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());

            fragmentExo =   LVAWatchVideoFragmentWithoutChromecastAndCastButton.newInstance(bundle);
            fragmentExo.setCallbackPlayer(this);

            // Reapplying the configuration lays out the new player for the current orientation.
            addFragment(fragmentExo, VIDEO_PLAYER);
            onConfigurationChanged(getResources().getConfiguration());
            if (castingAndSharingButtons != null) {
                castingAndSharingButtons.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Casting locks portrait and hides quality options; the remote player is only a controller.
     */
    private void showChromecast() {
        onDisplayOptionQuality(false);
        // not  allow rotate screen
        quitRotateScreen();
        if (ivClose != null) {
            ivClose.setVisibility(View.VISIBLE);
        }
        if (castingAndSharingButtons != null) {
            castingAndSharingButtons.setVisibility(View.VISIBLE);
        }

        // Set before the pause check, so a deferred swap still counts as casting.
        isChromecastRunning = true;

        if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.status == MainActivity.Status.PAUSE) {
            resetFragment = true;
        } else if (LVATabUtilities.mainActivity != null) {
            Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
            if (video == null) {
                return;
            }
            Bundle bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
            clearFragment();

            bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
            bundle.putInt("com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN", 2);
            LVAChromecastFragmentWithoutCastButton fragment = LVAChromecastFragmentWithoutCastButton.newInstanceWithoutCastButton(bundle);
            fragment.setCallbackPlayer(this);

            addFragment(fragment, CHROMECAST_PLAYER);
        }
    }

    /**
     * Writes the new didPlay also into auto_start, so onViewCreated restores the same state if the
     * view is recreated.
     */
    @Override
    protected void resetFragment(boolean resetAutoPlay) {
        isChromecastRunning = false;
        didPlay = resetAutoPlay;
        clearFragment();
        if (getArguments() != null) {
            getArguments().putBoolean("auto_start", resetAutoPlay);
        }
        quitRotateScreen();
        super.resetFragment(resetAutoPlay);
    }

    /**
     * Pops every child back stack entry, each added by addFragment or onCompletedPlayer, removing
     * the current player; exceptions from a single pop are ignored.
     */
    private void clearFragment() {
        if (LVATabUtilities.mainActivity.status != MainActivity.Status.PAUSE) {
            FragmentManager fragmentManager = getChildFragmentManager();
            int count = fragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; i++) {
                FragmentManager.BackStackEntry backStackEntry = fragmentManager.getBackStackEntryAt(i);
                try {
                    fragmentManager.popBackStack(backStackEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } catch (Exception ignore) {
                }
            }
        } else {
            resetFragment = true;
        }
    }

    private void quitRotateScreen() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    private void allowRotateScreen() {
        if (getActivity() != null) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }
    }


    /**
     * Each player replaces the container and goes on the back stack, which is what clearFragment
     * pops; commitAllowingStateLoss lets this run after state has been saved.
     */
    private void addFragment(LVAFragment fragment, String tag) {
        onVisibilityChange(View.VISIBLE);
        if (!fragment.isAdded()) {
            getChildFragmentManager().beginTransaction().replace(R.id.video_fragment, fragment, tag).addToBackStack(null).commitAllowingStateLoss();
        }
    }


    // listener from video player
    @Override
    public void onBackStackChanged() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        if (fragment != null && fragment.getTag() != null && fragment.getTag().equals(VIDEO_PLAYER)) {
            Fragment currentFragment = FullScreenNavigator.getCurrentFragment();
            // Only when the top full-screen page is tagged "DetailsScreen" does the video resume
            // with rotation allowed; otherwise it pauses and portrait is locked.
            if (currentFragment != null && currentFragment.getTag() != null && currentFragment.getTag().equals("DetailsScreen") && getActivity() != null) {
                fragment.onResume();
                // when play video and stop video -> back details screen from bottom
                allowRotateScreen();
            } else {
                fragment.onPause();
                quitRotateScreen();
            }

        }
    }


    @Override
    public void onCompletedTime() {
        // When the auto-play countdown ends, the first up-next video is played.
        playUpNext(0, true);
    }

    /**
     * When playback ends with auto-play on and an up-next list present, an overlay is added above
     * the player.
     */
    @Override
    public void onCompletedPlayer() {
        Video video = LVATabUtilities.vidAppVideos.get(getVideoId());
        if (upNextVideosArray != null && upNextVideosArray.size() > 0 && video != null
                && SharedPreferences.getAutoPlayValue(getContext())) {
            onVisibilityChange(View.GONE);
            Video firstVideo = upNextVideosArray.get(0);
            // set up argument
            if (getArguments() != null) getArguments().putBoolean("auto_start", true);
            AutoPlayScreen autoPlayScreen = AutoPlayScreen.newInstance(firstVideo.getVideoId(), video.getThumbnailURI("medium"));
            autoPlayScreen.setAutoPlayCallback(this);
            FragmentManager fragmentManager = getChildFragmentManager();
            // add rather than replace keeps the finished player under the overlay; the back stack
            // entry lets onClose pop just the overlay.
            fragmentManager.beginTransaction().add(R.id.video_fragment, autoPlayScreen, "AutoPlay").addToBackStack(null).commitAllowingStateLoss();
        }
    }


    @Override
    public void onCancelTime() {
        // Cancelling the countdown closes the overlay the same way as the close button.
        onClose();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // After a swipe-down exit, the page has already slid away, so an empty animation replaces
        // the normal exit.
        if (!enter && !canExitAnimation) {
            return new Animation() {
            };
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    private void quit() {
        // isAdded prevents removing the page again once it has left.
        if (isAdded()) {
            FullScreenNavigator.removeFragment(this);
            FullScreenNavigator.back();
        }
    }

    public void onClose() {
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        // Only the auto-play overlay is popped, and the controls hidden for it are shown again;
        // with any other child nothing happens.
        if (fragment instanceof AutoPlayScreen)
        {
            getChildFragmentManager().popBackStack();
            onVisibilityChange(View.VISIBLE);
        }

    }

    @Override
    protected void setupAfterEndedAnimation(boolean disabled, int visibility) {

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores didPlay saved in onSaveInstanceState; onViewCreated can still set it from
        // auto_start or running media.
        if (savedInstanceState != null) {
            didPlay = savedInstanceState.getBoolean(DID_PLAY);
        }
    }

    @Override
    public void  deletedVideo (Video video){
        Fragment currentFragment = getChildFragmentManager().findFragmentById(R.id.video_fragment);
        // After a download is deleted, a playing ExoPlayer is rebuilt at its current position, and
        // showExoPlayer rechecks the download status to pick file or online playback.
        if (currentFragment != null && currentFragment instanceof LVAWatchVideoUsingExoPlayer) {
            long videoInTime = ((LVAWatchVideoUsingExoPlayer) currentFragment).getVideoInTime();
            playVideo(video, String.valueOf(videoInTime));
        }
    }
}
