/*
 * Shows the next video's card with an 8-second countdown and reports the outcome to an
 * AutoPlayCallback. onViewCreated looks the video up in LVATabUtilities.vidAppVideos by the
 * videoId argument and fills the card, buttons and countdown in setupView. It then sizes the
 * layout for the current orientation through ConfigurationChangedAutoPlayHandler, and later
 * orientation changes go through the same handler. The callback must be set with
 * setAutoPlayCallback for the countdown end, Play now, Cancel or Close to be reported. The
 * callback is cleared along with the timer when the view is destroyed.
 */
package com.brideno.refactor.exoPlayer.autoPlay;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.DrawableHelper;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class AutoPlayScreen extends LVAFragment implements View.OnClickListener {

    private static final String THUMBNAIL_BG = "thumbnail_bg";
    /**
     * Countdown length in milliseconds; the timer ticks every 1000 ms.
     */
    public static final int TIME_COUNTDOWN = 8000;
    private AutoPlayCallback autoPlayCallback;
    private CountDownTimer countDownTimer;
    private TextView countDownTimeText;
    ConfigurationChangedAutoPlayHandler configurationChangedAutoPlayHandler;

    private void handleCountDownload(View view) {
        setupCountDownloadText(view);
        setupUpNextText(view);
        setupCountDownloadTimer();
    }

    private void handleInfoNextUp(View view, Video video) {
        ImageView thumbnailUpNext = view.findViewById(R.id.chapter_image);


        // Rounded corners use the horizontal thumbnail corner dimension, read through
        // LVATabUtilities.context rather than this fragment's own context.
        RequestBuilder requestBuilder =
                Glide.with(thumbnailUpNext)
                        .load(video.getThumbnailURI("medium"))
                        .transform(new RoundedCorners(
                                (int) LVATabUtilities.context.getResources()
                                        .getDimension(R.dimen.corner_image_thumbnail_horizontal)));

        requestBuilder.into(thumbnailUpNext);

        TextView titleText = view.findViewById(R.id.chapter_title);
        titleText.setText(video.getTitle());

        String runningTime = video.getVideoEntryTimeText();

        TextView runningTimeText = view.findViewById(R.id.labelRunningTime);

        // The running time row is shown only when the video has entry time text; otherwise it is
        // removed from layout.
        if (!TextUtils.isEmpty(runningTime)) {
            runningTimeText.setText(runningTime);

            FontHandler.setupFont(runningTimeText, 7);
            runningTimeText.setTextColor(Color.WHITE);

            runningTimeText.setVisibility(View.VISIBLE);
        } else {
            runningTimeText.setVisibility(View.GONE);
        }


    }

    /**
     * Arguments are the only input. onViewCreated reads videoId from them, and nothing is filled
     * in if it is empty or not found.
     */
    public static AutoPlayScreen newInstance(String videoId, String thumbnail) {

        Bundle args = new Bundle();
        args.putString("videoId", videoId);
        args.putString(THUMBNAIL_BG, thumbnail);
        AutoPlayScreen fragment = new AutoPlayScreen();
        fragment.setArguments(args);
        return fragment;
    }

    private void setupAttributeUI(Configuration newConfig){
        // The handler is created on first use and reused for later orientation changes. It returns
        // without change when getView() is null.
        if(configurationChangedAutoPlayHandler == null){
            configurationChangedAutoPlayHandler = new ConfigurationChangedAutoPlayHandler();
        }

        configurationChangedAutoPlayHandler.onConfigurationChanged(newConfig, getView());
    }

    private void setupCancelButton(View view) {
        TextView cancelText = view.findViewById(R.id.cancel_auto_play);

        FontHandler.setupFont(cancelText, 6);

        Drawable drawable = DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(5), Color.parseColor("#171717"));

        cancelText.setBackground(drawable);
        cancelText.setTextColor(Color.WHITE);

        cancelText.setOnClickListener(this);


        cancelText.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_cancel)));
    }

    private void setupCloseButton(View view) {
        ImageView closeButton = view.findViewById(R.id.close);

        closeButton.setOnClickListener(this);

        closeButton.setColorFilter(GetPropertiesApp.getPrimaryItemHEX());
    }

    private void setupCountDownloadText(View view) {
        countDownTimeText = view.findViewById(R.id.up_next_time);
        countDownTimeText.setTextColor(Color.WHITE);
        FontHandler.setupFont(countDownTimeText, 5);

    }

    private void setupCountDownloadTimer() {

        // The timer is created once and restarted on later calls. onDestroyView nulls it, so a new
        // view gets a fresh timer.
        if (countDownTimer == null) {
            countDownTimer = new CountDownTimer(TIME_COUNTDOWN, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {

                    // Ticks arrive about once a second, so one tick with 3000 to 3999 ms left
                    // reports onTime(3), roughly three seconds before the end.
                    if (millisUntilFinished > 2999 && millisUntilFinished < 4000) {
                        if (autoPlayCallback != null) {
                            autoPlayCallback.onTime(3);
                        }
                    }

                    if (countDownTimeText != null) {
                        // Shows whole seconds left, rounded down: 7990 ms shows 7.
                        countDownTimeText.setText(String.valueOf(millisUntilFinished / 1000));
                    }

                }

                @Override
                public void onFinish() {

                    // Without a callback, the countdown text stays visible and nothing is
                    // reported.
                    if (autoPlayCallback != null) {
                        if (countDownTimeText != null) {
                            countDownTimeText.setVisibility(View.GONE);
                        }

                        autoPlayCallback.onCompletedTime();
                    }
                }
            };
        }
        countDownTimer.start();
    }

    private void setupPlayNowButton(View view) {
        TextView playNowText = view.findViewById(R.id.play_now);


        FontHandler.setupFont(playNowText, 6);
        playNowText.setTextColor(Color.WHITE);

        Drawable drawable =
                DrawableHelper.getRectangleDrawable(LVATabUtilities.dpToPx(5),
                        Color.parseColor("#666666"));
        playNowText.setBackground(drawable);


        playNowText.setOnClickListener(this);

        playNowText.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_play_now)));
    }

    private void setupUpNextText(View view) {
        TextView upNextTextView = view.findViewById(R.id.up_next_text);
        upNextTextView.setTextColor(Color.parseColor("#CECECE"));
        FontHandler.setupFont(upNextTextView, 8);

        upNextTextView.setText(LVATabUtilities.getLocalizedString(getString(R.string.auto_play_up_next_text)) + " ");
    }

    private void setupView(View view, Video video) {

        handleInfoNextUp(view, video);
        handleCountDownload(view);
        setupPlayNowButton(view);
        setupCancelButton(view);
        setupCloseButton(view);

    }

    protected int getLayout() {
        return R.layout.fragment_auto_play_screen;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Play now cancels the countdown before reporting completion, so onFinish cannot report it
        // a second time. With no callback set, it does nothing at all.
        if (id == R.id.play_now) {
            if (autoPlayCallback != null) {

                if (countDownTimeText != null) {
                    countDownTimeText.setVisibility(View.GONE);
                }
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }

                autoPlayCallback.onCompletedTime();
            }
        } else if (id == R.id.cancel_auto_play) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            if (autoPlayCallback != null) {
                autoPlayCallback.onCancelTime();
            }
        } else if (id == R.id.close) {
            if (autoPlayCallback != null) {
                autoPlayCallback.onClose();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setupAttributeUI(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayout(), container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the callback and cancelling the timer keeps ticks scheduled for a destroyed
        // view from reaching the callback.
        autoPlayCallback = null;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroyView();


    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null) {
            String videoId = getArguments().getString("videoId");

            if (!TextUtils.isEmpty(videoId)) {
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                if (video != null) {

                    setupView(view, video);
                    // Orientation sizes are applied after setupView has filled the views they
                    // resize.
                    setupAttributeUI(view.getResources().getConfiguration());
                }
            }
        }
    }


    public void setAutoPlayCallback(AutoPlayCallback autoPlayCallback) {
        this.autoPlayCallback = autoPlayCallback;
    }
}
