/*
 * Shows the player screen for one audio track, driven by the shared AudioPlayerImpl singleton.
 * onCreateView builds an Audio from the fragment arguments, preferring a downloaded local file
 * over a remote URL. It then binds the controls, registers a feedback callback and starts or
 * resumes playback. The singleton reports preparation, pause, resume, seek and completion back
 * through that callback, which switches the play/pause/loading views and moves the time bar. The
 * callback is cleared in onPause and set again in onResume, so player events stop reaching this
 * screen while it is paused.
 */
package com.brideno.refactor.exoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;
import com.brideno.audio.Audio;
import com.brideno.audio.AudioPlayerImpl;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.helper.GetPropertiesApp;

import java.io.File;

public class MP3PlayerFragment extends LVAFragment implements View.OnClickListener, FragmentManager.OnBackStackChangedListener {
    /**
     * Keys of the arguments bundle; newInstance writes them and getData reads them.
     */
    public static final String ORIGINAL_FILE_NAME = "OriginalFilename";
    public static final String ID_MP3 = "idMp3";
    public static final String URL_THUMBNAIL = "urlThumbnail";
    public static final String ID_RESOURCE = "idResource";
    public static final String TITLE_MP3 = "titleMp3";
    private ImageView playButton;
    private ImageView pauseButton;
    private TextView positionTime;
    private TextView durationTime;
    private DefaultTimeBar progressBar;
    private LinearLayout linearLayout;
    private ImageView rewind;
    private ImageView forward;
    /**
     * Set when the player reports an interrupted progress bar; startPlaying then hands
     * feedBackAudio back to the singleton before deciding whether to play.
     */
    private boolean interruptPlaying;
    private ProgressBar loading;
    /**
     * Stays null when the fragment has no arguments; in that case onCreateView skips all control
     * setup.
     */
    private Audio audio;
    /**
     * Built once and kept so the same callback object can be handed to the singleton again on
     * resume, on a play click and after an interruption.
     */
    private AudioPlayerImpl.FeedBackAudio feedBackAudio;
    private TimeBar.OnScrubListener listener;

    private void addOnBackStackChangedListener() {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().addOnBackStackChangedListener(this);
        }
    }

    /**
     * Picks one of three UI states from the singleton: spinner while preparing, pause button while
     * this track's download id is playing, otherwise play button. goToPlay and goToPause do not
     * hide the spinner.
     */
    private void changeStatus() {
        if (AudioPlayerImpl.getInstance().isPreparing()) {
            goToPreparing();
        } else if (AudioPlayerImpl.getInstance().isPlaying(audio.getDownloadId())) {
            goToPlay();
        } else {
            goToPause();
        }
    }

    /**
     * The local path is the storage folder for the mp3 id plus "/" plus the id itself, so id "42"
     * gives "<folder>/42". If that file exists, playback uses its absolute path; otherwise it uses
     * the remote URL built from the original file name.
     */
    private void getData(View view) {
        if (getArguments() == null) return;
        this.audio = new Audio();
        File fileMp3 = getDownloadedFile(view);
        if (fileMp3 != null && fileMp3.exists()) {
            this.audio.setUrl(fileMp3.getAbsolutePath());
        } else {
            String urlPlay = Config.getUrlMp3(getArguments().getString(ORIGINAL_FILE_NAME));
            this.audio.setUrl(urlPlay);
        }
        this.audio.setResourceId(getArguments().getString(ID_MP3));
        this.audio.setUrlImage(getArguments().getString(URL_THUMBNAIL));
        this.audio.setParentId(getArguments().getString(ID_RESOURCE));
        this.audio.setTitle(getArguments().getString(TITLE_MP3));
    }

    private File getDownloadedFile(View view) {
        // Only builds the expected download location; the file may not exist, and the caller
        // checks.
        return new File(Config.getNewPathStorageDownloadedVideos(getArguments().getString(ID_MP3)) + "/" + getArguments().getString(ID_MP3));
    }

    private void goToPreparing() {
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        loading.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the five strings in the arguments bundle, which the framework keeps across fragment
     * recreation, so getData can rebuild the Audio.
     */
    public static MP3PlayerFragment newInstance(String urlFile, String idMp3, String urlThumbnail, String idResource, String titleMp3) {
        Bundle bundle = new Bundle();
        bundle.putString(ORIGINAL_FILE_NAME, urlFile);
        bundle.putString(ID_MP3, idMp3);
        bundle.putString(URL_THUMBNAIL, urlThumbnail);
        bundle.putString(ID_RESOURCE, idResource);
        bundle.putString(TITLE_MP3, titleMp3);
        MP3PlayerFragment audioFragment = new MP3PlayerFragment();
        audioFragment.setArguments(bundle);
        return audioFragment;
    }

    /**
     * Offline, playback goes ahead only when the URL lies under the app's external files
     * directory, where getData finds a downloaded file. Anything else shows the connection dialog and hides seeking.
     */
    private void playMp3() {
        if (LVATabUtilities.isConnected()) {
            startPlaying();
        } else {
            // This is a substring test of the URL against the external files directory path, so
            // only a local download path that getData chose passes.
            if (getContext() != null && audio.getUrlPlay().contains(getContext().getExternalFilesDir(null).getAbsolutePath())) {
                startPlaying();
            } else {
                // No connection and no local file: hide the spinner and the seek buttons, show
                // play or pause from the current status, then show a dialog whose OK does nothing
                // beyond closing.
                loading.setVisibility(View.GONE);
                changeStatus();
                forward.setVisibility(View.GONE);
                rewind.setVisibility(View.GONE);
                if (getContext() != null) {
                    new AlertDialog.Builder(getContext(), AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                            .setMessage("Please check your internet connection and try again later.")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                }
            }

        }
    }

    /**
     * The callback is created only on the first call, but it is handed to the singleton on every
     * call, including each onResume.
     */
    private void registerFeedbackAudio() {
        if (feedBackAudio == null)
            feedBackAudio = new AudioPlayerImpl.FeedBackAudio() {
                @Override
                public void onError() {

                }

                @Override
                public void onInteruptProgressBar() {
                    goToPause();
                    // Makes the next startPlaying re-register this callback with the singleton.
                    interruptPlaying = true;
                }

                @Override
                public void onStart() {
                    // Fired once the player has prepared the track, which switches the spinner to
                    // the full controller.
                    setupMp3Prepared();
                }

                @Override
                public void onPauseMp3() {
                    goToPause();
                }

                @Override
                public void onResumeMp3() {
                    goToPlay();
                }

                @Override
                public void onSeekTo(float progress) {
                    // The float position is rounded to the nearest whole value for the time bar,
                    // e.g. 1500.6 becomes 1501.
                    progressBar.setPosition(Math.round(progress));
                    positionTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());
                }

                @Override
                public void onSeekToPercent(float progress) {

                }

                @Override
                public void completed() {
                    goToPause();
                    // On completion the bar is pinned to the full duration, so it shows as
                    // finished even if the last position update was earlier.
                    progressBar.setPosition(AudioPlayerImpl.getInstance().getTotalTimeAudio());
                    positionTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());
                }
            };
        AudioPlayerImpl.getInstance().setFeedBackAudio(feedBackAudio);
    }

    private void removeOnBackStackChangedListener() {
        if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
            getActivity().getSupportFragmentManager().removeOnBackStackChangedListener(this);
        }
    }

    /**
     * Used when the singleton already holds this track and is not playing: it shows the play
     * button and the current times without restarting playback.
     */
    private void setupInfoAudioView() {
        loading.setVisibility(View.GONE);
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.VISIBLE);
        updateTimeAudio();
        rewind.setVisibility(View.VISIBLE);
        forward.setVisibility(View.VISIBLE);
    }

    /**
     * Runs after preparation. It reveals the controller, syncs the buttons and sets the duration
     * and both time labels. A seek reaches the player only when a scrub is released.
     */
    private void setupMp3Prepared() {
        loading.setVisibility(View.GONE);
        linearLayout.setVisibility(View.VISIBLE);
        rewind.setVisibility(View.VISIBLE);
        forward.setVisibility(View.VISIBLE);
        changeStatus();
        progressBar.setDuration(AudioPlayerImpl.getInstance().getTotalTimeAudio());
        durationTime.setText(AudioPlayerImpl.getInstance().getStringTotalTimeAudio());
        positionTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());
        if (listener == null)
            listener = new TimeBar.OnScrubListener() {
                @Override
                public void onScrubStart(TimeBar timeBar, long position) {

                }

                @Override
                public void onScrubMove(TimeBar timeBar, long position) {

                }

                @Override
                public void onScrubStop(TimeBar timeBar, long l, boolean b) {
                    // The long scrub position is narrowed to int for the player's seekTo.
                    AudioPlayerImpl.getInstance().seekTo((int) l);
                    progressBar.setPosition(l);
                }
            };
        progressBar.addListener(listener);
    }

    /**
     * The views must be bound before the callback is registered and playback starts, because
     * callbacks and playMp3 write to these views.
     */
    private void setupView(View view) {
        setupViewController(view);
        registerFeedbackAudio();
        playMp3();
    }

    private void setupViewController(View view) {
        playButton = view.findViewById(R.id.play_button);
        pauseButton = view.findViewById(R.id.pause_button);
        // Both buttons start hidden until changeStatus or a player callback decides which one
        // applies.
        pauseButton.setVisibility(View.GONE);
        playButton.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        positionTime = view.findViewById(R.id.exo_position);
        durationTime = view.findViewById(R.id.exo_duration);
        progressBar = view.findViewById(R.id.exo_progress);
        linearLayout = view.findViewById(R.id.controller);
        rewind = view.findViewById(R.id.rewind);
        forward = view.findViewById(R.id.forward);
        rewind.setOnClickListener(this);
        forward.setOnClickListener(this);
        rewind.setColorFilter(Color.WHITE);
        forward.setColorFilter(Color.WHITE);
        playButton.setColorFilter(Color.WHITE);
        pauseButton.setColorFilter(Color.WHITE);
        ImageView imageView = view.findViewById(R.id.thumbnail);
        // Glide loads the thumbnail URL from the arguments into the header image.
        Glide.with(view.getContext()).load(audio.getUrlImage()).into(imageView);
        loading = view.findViewById(R.id.progress_bar);

    }

    private void startPlaying() {
        // The interruption flag is cleared here, so re-registration happens once per interruption.
        if (interruptPlaying) {
            AudioPlayerImpl.getInstance().setFeedBackAudio(feedBackAudio);
            interruptPlaying = false;
        }
        // Calls play unless the singleton already holds this same download id and nothing is
        // playing. For example, if the singleton holds paused id "42" and this screen shows "42",
        // only the view is refreshed; if anything is playing, play(audio) is called.
        if (AudioPlayerImpl.getInstance().getAudio() == null || !AudioPlayerImpl.getInstance().getAudio().getDownloadId().equals(audio.getDownloadId())
                || AudioPlayerImpl.getInstance().isPlaying()) {
            AudioPlayerImpl.getInstance().play(audio);
        } else {
            setupInfoAudioView();
        }
    }

    /**
     * Pulls duration, position and both formatted times from the singleton, so the bar and labels
     * match the player after a jump.
     */
    private void updateTimeAudio() {
        progressBar.setDuration(AudioPlayerImpl.getInstance().getTotalTimeAudio());
        progressBar.setPosition(AudioPlayerImpl.getInstance().getPositionTimeAudio());
        positionTime.setText(AudioPlayerImpl.getInstance().getStringPositionTimeAudio());
        durationTime.setText(AudioPlayerImpl.getInstance().getStringTotalTimeAudio());
    }

    public void goToPause() {
        // Leaves the loading spinner as it is; callers hide it separately when needed.
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    public void goToPlay() {
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onBackPressed() {
        // The back-stack listener is removed before the superclass handles the back press.
        removeOnBackStackChangedListener();
        return super.onBackPressed();
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_button:
                // Play starts through the singleton, the buttons are refreshed at once, and then
                // this screen's callback is set again so events reach it.
                AudioPlayerImpl.getInstance().play(audio);
                changeStatus();
                AudioPlayerImpl.getInstance().setFeedBackAudio(feedBackAudio);
                break;
            case R.id.pause_button:
                AudioPlayerImpl.getInstance().pause();
                changeStatus();
                break;
            case R.id.rewind:
                // Rewind and forward refresh the times straight away instead of waiting for a seek
                // callback.
                AudioPlayerImpl.getInstance().backward();
                updateTimeAudio();
                break;
            case R.id.forward:
                AudioPlayerImpl.getInstance().forward();
                updateTimeAudio();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.framgment_mp3_player, container, false);
        // The background takes the app's configured colour scheme.
        view.setBackgroundColor(GetPropertiesApp.getColorScheme());
        getData(view);
        // audio is null when there are no arguments; the view is then returned without bound
        // controls or playback.
        if (audio != null) {
            setupView(view);
        }
        return view;
    }

    @Override
    public void onPause() {
        removeOnBackStackChangedListener();
        // Clearing the callback stops player events from updating this screen's views while it is
        // paused.
        AudioPlayerImpl.getInstance().setFeedBackAudio(null);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerFeedbackAudio();
        addOnBackStackChangedListener();
        // Re-syncs the buttons with the player, which may have changed state while the screen was
        // paused.
        changeStatus();
    }

}
