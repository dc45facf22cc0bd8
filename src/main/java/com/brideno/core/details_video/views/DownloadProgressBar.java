/*
 * Download control for one video, built on the audio download layout. setSourceData wraps the
 * video's id, title and URL in an Audio record, then registers this view as VideoDownloader's
 * download callback. Clicks start a download (or open purchase for unpurchased videos), ask before
 * deleting a downloaded file, or cancel a running download. The downloader reports back through
 * onDownloadProgress, onCompleted and onFailed. These move the layout between its downloading,
 * completed and pending states, and the text label follows. The Video is looked up by source id in
 * the shared LVATabUtilities.vidAppVideos map.
 */
package com.brideno.core.details_video.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.brideno.audio.Audio;
import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.download.video.VideoDownloader;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.DetectingAddedOrNotAFeatureImageView;
import com.brideno.refactor.font.FontHandler;

public class DownloadProgressBar extends DownloadMp3Layout implements View.OnClickListener, DownloadCallback {

    /**
     * Optional listener, told after the user confirms a deletion. It stays null unless
     * setDeleteVideo is called.
     */
    private DeleteVideo deleteVideo;

    /**
     * Set in initView, so it is null until the layout has been built, hence the null checks before
     * use.
     */
    private DetectingAddedOrNotAFeatureImageView textView;

    public DownloadProgressBar(Context context) {
        super(context);
        init();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Applies the app's configured add and remove icons to the download and delete buttons.
        CustomizedAppProperty.setIconAddDownload(btnDownloadMp3);
        CustomizedAppProperty.setIconRemoveDownload(btnDeleteMp3);
    }

    /**
     * Resets the view to pending and removes the video's downloaded file. If the id is missing
     * from the map, only the view is reset.
     */
    private void handleFailDownloading(){
        updatePending();
        Video video = LVATabUtilities.vidAppVideos.get(getSourceId());
        if (video != null) {
            VideoDownloader.getInstance().deleteDownloadFile(video);
        }
    }

    public void errorNoInternet() {
        // With no stored status (null or empty), the view is reset to pending and the file
        // deleted. Otherwise only the file is deleted and the view keeps its current state.
        String status = DownloadSharePreferences.getInstance().getStatusVideo(getSourceId());
        if (TextUtils.isEmpty(status)) {
            handleFailDownloading();
        } else {
            Video video = LVATabUtilities.vidAppVideos.get(getSourceId());
            if (video != null) {
                VideoDownloader.getInstance().deleteDownloadFile(video);
            }
        }
        // The no-internet dialog is shown in both cases.
        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.download_error),
                LVATabUtilities.mainActivity.getString(R.string.no_internet_connection),
                null);
    }

    public void errorNoSpaceLeft() {
        handleFailDownloading();
        ShowDialogMessage.showDialog(LVATabUtilities.mainActivity.getString(R.string.download_error),
                LVATabUtilities.mainActivity.getString(R.string.no_space_left_on_device),
                null);
    }

    public ImageView getBtnDownload() {
        return btnDownloadMp3;
    }

    @Override
    public String getCallbackId() {
        // The source id doubles as the callback id, which onDetachedFromWindow uses to unregister
        // from PDFDownloader.
        return getSourceId();
    }

    @Override
    protected View getLayoutView() {
        // Inflated with this view as root, so the view returned is this view itself with the video
        // layout attached.
        return inflate(getContext(), R.layout.layout_download_mp4, this);
    }

    public void hideText() {
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        // The label sits at tx_download in that layout; its font, 12sp size and text colour are
        // fixed here.
        textView = (DetectingAddedOrNotAFeatureImageView) rootView.findViewById(R.id.tx_download);
        FontHandler.setupFontForRest(textView);
        textView.setTextSize(12);
        textView.setTextColor(GetPropertiesApp.getTextNormal());
    }

    @Override
    public void onClick(View v) {
        // Looked up once for all three branches. The delete dialog's listener captures this video,
        // so the confirmation acts on the video current at click time.
        final Video video = LVATabUtilities.vidAppVideos.get(getSourceId());
        switch (v.getId()) {
            // Purchased videos start downloading with this view as callback; others go to the
            // purchase flow.
            case R.id.img_download_icon:
                if (video.isPurchased()) {
                    VideoHelper.download(video, this);
                } else {
                    purchaseButtonClicked(video);
                }
                break;
            case R.id.img_delete_icon:
                new AlertDialog.Builder(LVATabUtilities.mainActivity,
                        5)
                        .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.would_like_to_delete_this_file)))
                        .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // On confirm, the file is deleted and the downloads screen
                                // reloaded before the listener hears of it. The stored download
                                // record is removed last, after the view has returned to pending.
                                VideoHelper.delete(video);
                                Utilities.reloadDownloadFragment();

                                if (deleteVideo != null) {
                                    deleteVideo.deletedVideo(video);
                                }
                                updatePending();
                                DownloadSharePreferences.getInstance().removeVideo(video.getVideoId());
                            }
                        })
                        .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.cancel)), new DialogInterface.OnClickListener() {
                            // Cancel only closes the dialog.
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .show();
                break;
            case R.id.custom_download_progress:
                // Tapping the progress indicator cancels the running download, with the view reset
                // before the downloader is told.
                updatePending();
                VideoDownloader.getInstance().cancelDownloadVideo(video);
                break;
        }
    }

    @Override
    public void onCompleted() {
        // A toast is shown and both the download and audio screens are reloaded before the view
        // switches to its completed state.
        Toast.makeText(LVATabUtilities.context, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_complete)), Toast.LENGTH_SHORT).show();
        Utilities.reloadDownloadFragment();
        Utilities.reloadAudioFragment();
        updateCompleted();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters from both downloaders so they stop reporting into a detached view.
        // VideoDownloader's callback is cleared to null, while PDFDownloader's is removed by
        // callback id.
        VideoDownloader.getInstance().setDownloadCallback(null);
        PDFDownloader.getInstance().removeCallback(getCallbackId());
        super.onDetachedFromWindow();
    }

    @Override
    public void onDownloadProgress(int precent) {
        // Each progress report also switches the layout to its downloading state, so the first
        // report after pending brings up the bar.
        updatePercentProgressBar(precent);
        updateDownloading();
    }

    /**
     * Generic failure: shows the video download error dialog, then resets the view and deletes the
     * file.
     */
    public void onFailed() {
        ShowDialogMessage.showDialog(LVATabUtilities.context.getString(R.string.dv_title_download_video_error),
                LVATabUtilities.context.getString(R.string.dv_message_download_video_error));
        handleFailDownloading();
    }

    @Override
    public void onFailed(String code) {
        // Matched by substring in this order, so a code containing both words, such as
        // "space/internet", counts as no space. A code with neither word gets the generic error,
        // and a null code throws.
        if (code.contains("space")) {
            errorNoSpaceLeft();
        } else if (code.contains("internet")) {
            errorNoInternet();
        } else {
            onFailed();
        }
    }
    
    public void purchaseButtonClicked(Video video) {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        Log.d("BRIDENO", "Product ID " + video.getProductId());
        // If a purchase screen is already open, a back press is sent instead of opening another.
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        } else  if (!LVATabUtilities.getDataSource().equals("Pivotshare") && (TextUtils.isEmpty(video.getProductId())|| video.getProductId().equals("\"\"") &&
                !LVATabUtilities.appBasicInfo.get("DataSource").equals("Kajabi"))){
            new androidx.appcompat.app.AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                    .setMessage("Sorry, there are no products for this video")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    })
                    .show();
        } else {
            // Opens the purchase screen for this single video by its video id.
            ItemToPurchase itemToPurchase = new ItemToPurchase("video", video.getVideoId());
            Utilities.showPurchaseScreen(itemToPurchase);
        }
    }

    public void setDeleteVideo(DeleteVideo deleteVideo) {
        this.deleteVideo = deleteVideo;
    }

    public void setSourceData(String id, String title, String url) {
        // The id serves as both resource id and parent id of the Audio record handed to the
        // inherited layout.
        Audio audio = new Audio();
        audio.setResourceId(id);
        audio.setTitle(title);
        audio.setUrl(url);
        audio.setParentId(id);
        
        Video video = LVATabUtilities.vidAppVideos.get(id);
        // Falls back to an empty thumbnail URL when the id isn't in the video map.
        audio.setUrlImage(video != null ? video.getThumbnailURI("medium") : "");
        
        setSourceData(audio);
        // Registered after the source data is set, so any callback can resolve getSourceId() to
        // this video.
        VideoDownloader.getInstance().setDownloadCallback(this);
    }

    public void showText() {
        if (textView != null) {
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateCompleted() {
        super.updateCompleted();
        if (textView != null) {
            // Completed shows the remove label, matching updatePending which shows the add label.
            CustomizedAppProperty.setLabelRemoveDownload(textView);
        }
    }

    public void updateFilterColorIcon(){
        // The default colour filter is applied to the download icon only when the label's isAdd()
        // is false.
        if(!textView.isAdd()){
            btnDownloadMp3.setColorFilter(CustomizedAppProperty.getColorFilterForDefault(btnDeleteMp3));
        }
    }

    @Override
    public void updatePending() {
        super.updatePending();
        if (textView != null) {
            CustomizedAppProperty.setLabelAddDownload(textView);
        }
    }

    public interface DeleteVideo {
        void deletedVideo(Video video);
    }
}
