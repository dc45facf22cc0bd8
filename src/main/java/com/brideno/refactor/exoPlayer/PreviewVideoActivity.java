/*
 * Full-screen preview screen that finds a Video by the ID in its launching Intent and hosts one
 * player fragment in the video_fragment container. It shows an MP3 player when the original
 * filename contains ".mp3", a Chromecast fragment when a cast device is connected, and otherwise
 * an ExoPlayer fragment that plays the downloaded file or streams online. The static play() method
 * is the entry point: it resolves the video in LVATabUtilities.vidAppVideos, sends YouTube items
 * to a full-screen YouTubeFragment, and otherwise starts this activity with video ID, tab ID and
 * start-time extras. isChromecastRunning records whether the cast or the local player is showing,
 * so the broadcast callback registered while the activity is attached to the window can switch
 * between them. Each switch clears the back stack, replaces the fragment and carries over the
 * position from getVideoInTime().
 */
package com.brideno.refactor.exoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.YouTubeFragment;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.utilities.UISystemHelper;

public class PreviewVideoActivity extends AppCompatActivity implements  ICallbackPlayer, View.OnClickListener {

    /**
     * True while the cast fragment is on screen; showChromecast sets it and the MP3 and ExoPlayer
     * paths reset it. The cast callbacks read it so a connect event does not add the cast fragment
     * twice, and a disconnect only swaps back when casting was showing.
     */
    protected boolean isChromecastRunning = false;


    /**
     * Tags passed to addFragment for each player kind; they are the decimal strings of 0, 1 and 2.
     */
    public static final String MP3_PLAYER = String.valueOf(0);
    public static final String VIDEO_PLAYER = String.valueOf(1);
    public static final String CHROMECAST_PLAYER = String.valueOf(2);
    public static final String TAG = "scrolling";
    /**
     * Filled lazily by getVideo(); each show method reads it and returns early while it is null.
     */
    protected Video video;

    private FrameLayout frameLayout;
    private ImageView closeView;
    private View viewBackground;

    /**
     * videoInTime is the start position string from onCreate, and is "0" when the intent has none;
     * the player is chosen in the order MP3, then cast, then ExoPlayer.
     */
    private void setupPlayerOnThumbnail(String videoInTime) {
        frameLayout = findViewById(R.id.video_fragment);
        viewBackground = findViewById(R.id.background_view);
        closeView = findViewById(R.id.ivClose);
        video = getVideo();
        // The ID is not in vidAppVideos, so an error dialog is shown whose OK button finishes the
        // activity; it is skipped if the activity is already finishing, and exceptions from show()
        // are only logged.
        if(video == null) {
            if(!isFinishing()) {
                try {
                    new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(getString(R.string.error_playing_video))
                            .setMessage(getString(R.string.your_device_doesnt_support_this_video))
                            .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
           return;
        }
        // This bundle only decides whether the container is shown; each show method builds its own
        // bundle again.
        Bundle bundle = SetUpBundleHandler.playVideo(video, videoInTime);
        if(bundle == null) {
            frameLayout.setVisibility(View.GONE);
            return;
        }
        frameLayout.setVisibility(View.VISIBLE);
        // The close icon and the background both route to onClick, which acts only on ivClose.
        closeView.setOnClickListener(this);
        viewBackground.setOnClickListener(this);

        // The MP3 check comes first, so an .mp3 item gets the MP3 player even when a cast device
        // is connected.
        if(isMp3File()) {
            showMp3Player();
        } else {
            // Stops the shared audio player so earlier MP3 playback does not continue under the
            // video.
            AudioPlayerImpl.getInstance().stop();

            if (ChromeCastHandler.getInstance().isChromeCastDevice()) {
                showChromecast();
            } else {
                showExoPlayer();
            }
        }

    }

    private void showChromecast() {
        if(video == null) {
            return;
        }
        isChromecastRunning = true;
        // Online URLs are used even for downloaded videos. The position is read from the fragment
        // still in the container, which is why this comes before clearFragment().
        Bundle bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
        clearFragment();
        bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());
        bundle.putBoolean("com.brideno.EXTRA_IS_VIDEO_PREVIEW",true);
        bundle.putInt("com.brideno.EXTRA_TYPE_OF_SECONDAY_SCREEN",1);
        LVAChromecastFragment chromecastFragment = LVAChromecastFragment.newInstance(bundle);
        addFragment(chromecastFragment, CHROMECAST_PLAYER);
        // Shows the close icon and background while the cast fragment is up.
        onVisibilityChange(View.VISIBLE);
    }

    private void showMp3Player() {
        clearFragment();
        isChromecastRunning = false;
        if(video != null) {
            MP3PlayerFragment fragment = MP3PlayerFragment.newInstance(video.getOriginalFilename(),video.getVideoId(), video.getThumbnailURI("medium"),video.getVideoId(), video.getTitle());
            addFragment(fragment, MP3_PLAYER);
        }
    }

    private boolean isMp3File() {
        // A substring test, so a name with ".mp3" anywhere, such as "a.mp3.tmp", counts; a null
        // video or filename gives false.
        return video != null && video.getOriginalFilename() != null && video.getOriginalFilename().contains(".mp3");
    }

    /**
     * Replaces the container's fragment and pushes the change on the back stack.
     * commitAllowingStateLoss lets this run after state was saved, for example from a cast
     * broadcast, without an IllegalStateException.
     */
    protected void addFragment(LVAFragment fragment, String tag) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.video_fragment, fragment, tag)
                .addToBackStack(null).commitAllowingStateLoss();
    }

    /**
     * Pops each back stack entry by its ID, inclusive, so the next addFragment starts from an
     * empty stack. The count is taken once; popBackStack is asynchronous, so entries can still be
     * read by index during the loop, and failures are ignored.
     */
    protected void clearFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final int backEntryCount = fm.getBackStackEntryCount();
        for (int i = 0; i < backEntryCount; i++) {
            final int id = fm.getBackStackEntryAt(i).getId();
            try {
                fm.popBackStack(id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    public int getLayoutId() {
        return R.layout.activity_preview;
    }

    public String getTabId() {
        return getIntent().getStringExtra("com.brideno.EXTRA_TAB_ID");
    }


    public String getVideoId() {
        return getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_ID");
    }

    /**
     * Looks the video up once by the intent's ID and caches it in the field.
     */
    protected Video getVideo() {
        if(video == null) {
            video = LVATabUtilities.vidAppVideos.get(getVideoId());
        }
        return video;
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    protected LVAWatchVideoUsingExoPlayer getInstanceFragmentExoPlayer(Bundle bundle) {
        return LVAWatchVideoUsingExoPlayer.newInstance(bundle);
    }

    /**
     * Static launcher. It returns silently for a null activity, an empty ID, or an ID that is not
     * in vidAppVideos.
     */
    public static void play(FragmentActivity activity, String videoInTimes, String videoId, String tabId) {

        if (activity == null || TextUtils.isEmpty(videoId)) {
            return;

        }

        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video == null) return;

        // YouTube items open in a full-screen YouTubeFragment through FullScreenNavigator instead
        // of this activity.
        if (video.getDataSource().equals("YouTube")) {
            YouTubeFragment youTubeFragment = new YouTubeFragment();
            youTubeFragment.setVideoId(video.getSourceId());
            FullScreenNavigator.open( youTubeFragment, "YouTubeFragment");
            return;
        }
        if (TextUtils.isEmpty(videoId)) {
            Toast.makeText(activity, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
        } else if (LVATabUtilities.vidAppVideos.size() != 0) {
            // Launch PreviewVideoActivity
            if(LVATabUtilities.vidAppVideos.get(videoId) == null){
                try {
                    // The OK button only dismisses the dialog; if show() throws, a toast is shown
                    // instead.
                    new AlertDialog.Builder(activity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setTitle(activity.getString(R.string.error_playing_video))
                            .setMessage(activity.getString(R.string.your_device_doesnt_support_this_video))
                            .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(activity, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
                }
            }else {
                // These extras are read back by getVideoId(), getTabId(), onCreate() and
                // getVideoInTime().
                Intent intent = new Intent(activity, PreviewVideoActivity.class);
                intent.putExtra("com.brideno.EXTRA_VIDEO_ID", videoId);
                intent.putExtra("com.brideno.EXTRA_TAB_ID", tabId);
                intent.putExtra("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTimes);
                activity.startActivity(intent);
            }
        } else {
            // Reached when vidAppVideos is empty.
            Toast.makeText(activity, R.string.we_could_not_load_your_video, Toast.LENGTH_SHORT).show();
        }
    }


    @Override
    public void onBackPressed() {

        // Pauses an ExoPlayer fragment before finishing; other fragments finish directly, and back
        // never pops the fragment back stack.
        Fragment uiRequest = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        if (uiRequest instanceof LVAWatchVideoUsingExoPlayer) {
           ((LVAWatchVideoUsingExoPlayer) uiRequest).handlePause();
        }
        finish();
    }

    private BroadcastChromecastAction.CallBackAction callBackAction;

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callBackAction == null) {
            // The callback is created once and kept, so that unregister() in onDetachedFromWindow
            // gets the same object that register() got.
            callBackAction = new BroadcastChromecastAction.CallBackAction() {
                @Override
                public void onConnectedChromecast() {
                    // Acts only while the local player is showing. Whatever fragment is then in
                    // the container has its cast button refreshed if it is an ExoPlayer fragment.
                    if(!isChromecastRunning) {
                        if (ChromeCastHandler.getInstance().isChromeCastDevice()) {
                            showChromecast();
                        }
                        if (getSupportFragmentManager() == null) return;
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                        if(fragment == null) return;
                        if (fragment instanceof LVAWatchVideoUsingExoPlayer) {
                            ((LVAWatchVideoUsingExoPlayer) fragment).setupCastButtonAction();
                        }
                    }
                }

                @Override
                public void onDisconnectedChromecast() {
                        // Returns to ExoPlayer only if casting was showing; the cast button
                        // refresh runs either way.
                        if(isChromecastRunning) {
                            showExoPlayer();
                        }
                        if (getSupportFragmentManager() == null) return;
                        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                        if(fragment == null) return;
                        if (fragment instanceof LVAWatchVideoUsingExoPlayer) {
                            ((LVAWatchVideoUsingExoPlayer) fragment).setupCastButtonAction();
                        }
                }

                @Override
                public void onUpdateStatus() {
                    if (getSupportFragmentManager() == null) return;
                    Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
                    if(fragment == null) return;
                    if (fragment instanceof LVAWatchVideoUsingExoPlayer) {
                        ((LVAWatchVideoUsingExoPlayer) fragment).setupCastButtonAction();
                    }
                }

                @Override
                public void onUpdatePlayerStatus(int messageErrorCode) {
                }

            };
        }
        // Registered on every attach and paired with the unregister in onDetachedFromWindow.
        BroadcastChromecastAction.getInstance().register(callBackAction);


    }

    @Override
    public void onDetachedFromWindow() {

        BroadcastChromecastAction.getInstance().unregister(callBackAction);
        super.onDetachedFromWindow();
    }

    /**
     * ICallbackPlayer hooks this screen does not act on.
     */
    @Override
    public void onDisplayOptionQuality(boolean showMultiOption) {

    }

    @Override
    public void onCompletedPlayer() {

    }

    @Override
    public void onDisplaySubtitle() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // The start time defaults to "0" when there is no intent or the extra is empty; an extra
        // of "125" is passed on unchanged.
        String time ="0";
        if(getIntent() != null) {
            time =    getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME");
            if(TextUtils.isEmpty(time)) {
                time = "0";
            }
        }
        setupPlayerOnThumbnail(time);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the shared cast handler.
        ChromeCastHandler.getInstance().onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the system bars again on each resume.
        UISystemHelper.hideSystemUI(this);
        ChromeCastHandler.getInstance().onResume();
    }



    @Override
    public void onDestroy() {
        // Asks for user portrait orientation as the screen is destroyed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
        super.onDestroy();
    }


    /**
     * The video argument is not used; the player is rebuilt from getVideo().
     */
    protected void playVideo(Video video, String videoInTime) {
        setupPlayerOnThumbnail(videoInTime);
    }

    /**
     * Shows or hides the close icon and background together. The null checks cover calls made
     * before setupPlayerOnThumbnail binds the views.
     */
    @Override
    public void onVisibilityChange(int visibility) {
        if(closeView != null) {
            closeView.setVisibility(visibility);
        }
        if(viewBackground != null) {
            viewBackground.setVisibility(visibility);
        }
    }


    /**
     * Prefers the live position of an IPlayVideoFragment in the container, then the intent's
     * start-time extra, then "0". For example, with no fragment and an extra of "30" it returns
     * "30".
     */
    protected String getVideoInTime() {
        String videoEntryTime;
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.video_fragment);
        if(fragment == null || !(fragment instanceof IPlayVideoFragment)) {
            if(getIntent() != null) {
                videoEntryTime =  getIntent().getStringExtra("com.brideno.EXTRA_VIDEO_IN_TIME");
                if(TextUtils.isEmpty(videoEntryTime)) {
                    videoEntryTime = String.valueOf(0);
                }

            } else {
                videoEntryTime = String.valueOf(0);
            }

        } else {
            videoEntryTime = String.valueOf(((IPlayVideoFragment) fragment).getVideoInTime());
        }
        return videoEntryTime;
    }

    /**
     * Chooses file playback for downloaded videos and online playback otherwise, adds the tab ID,
     * and gives the fragment this activity as its ICallbackPlayer.
     */
    protected void showExoPlayer() {
        if (video == null) return;
        isChromecastRunning = false;
        clearFragment();

        Bundle bundle;

        if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
            Log.e("BRIDENO", "Playing downloaded video.");
            bundle = SetUpBundleHandler.playVideoFromFile(video, getVideoInTime());
        } else {
            bundle = SetUpBundleHandler.playVideoOnline(video, getVideoInTime());
        }
        bundle.putString("com.brideno.EXTRA_TAB_ID", getTabId());

        LVAWatchVideoUsingExoPlayer fragment = getInstanceFragmentExoPlayer(bundle);
        fragment.setCallbackPlayer(this);
        addFragment(fragment, VIDEO_PLAYER);
        // Re-runs configuration handling with the current configuration once the player fragment
        // has been added.
        onConfigurationChanged(getResources().getConfiguration());
    }


    @Override
    public void onClick(View view) {
        // Only the close icon is handled; taps on the background view fall through without effect.
        if(view.getId() == R.id.ivClose) {
            onBackPressed();
        }
    }
}
