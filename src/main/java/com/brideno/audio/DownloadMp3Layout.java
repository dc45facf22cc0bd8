/*
 * A three-state download control for one audio item: a download icon, a progress pie and a delete
 * icon, with exactly one visible at a time. Taps call the shared Mp3Downloader to start, cancel or
 * delete, and switch the state at once. Mp3Downloader calls the update methods while a download
 * runs. setSourceData must be called first, because taps are ignored while there is no item.
 */
package com.brideno.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.download.mp3.Mp3Downloader;

/**
 * The download button of one audio item: download, then a progress pie (a tap cancels), then
 * delete. Mp3Downloader updates it while the file downloads.
 */
public class DownloadMp3Layout extends LinearLayout implements View.OnClickListener {

    /**
     * Protected, like getLayoutView and initView, so a subclass can inflate another layout that
     * uses the same view ids.
     */
    protected ImageView btnDownloadMp3;
    protected ImageView btnDeleteMp3;
    private DownloadMp3ProgressBar progressBar;
    private IAudio audio;

    public DownloadMp3Layout(Context context) {
        this(context, null);
    }

    public DownloadMp3Layout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadMp3Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER_VERTICAL);
        // Runs inside the constructor, so any override of getLayoutView or initView runs before
        // the subclass's own fields are set.
        initView(getLayoutView());
    }

    protected View getLayoutView() {
        // Inflates into this layout and returns it, so initView finds the three ids among its
        // children.
        return inflate(getContext(), R.layout.layout_download_mp4, this);
    }

    protected void initView(View rootView) {
        btnDownloadMp3 = rootView.findViewById(R.id.img_download_icon);
        btnDeleteMp3 = rootView.findViewById(R.id.img_delete_icon);
        progressBar = rootView.findViewById(R.id.custom_download_progress);
        btnDownloadMp3.setOnClickListener(this);
        btnDeleteMp3.setOnClickListener(this);
        progressBar.setOnClickListener(this);
    }

    public void setSourceData(IAudio audio) {
        this.audio = audio;
    }

    public String getSourceId() {
        // Empty when no item is set, so callers comparing ids never get null.
        return audio != null ? audio.getDownloadId() : "";
    }

    @Override
    public void onClick(View v) {
        if (audio == null) {
            return;
        }
        if (v == btnDownloadMp3) {
            // The pie shows only if the downloader accepts the start; otherwise the button stays
            // as it was.
            if (Mp3Downloader.getInstance().startDownload(audio)) {
                updateDownloading();
            }
        } else if (v == btnDeleteMp3) {
            Mp3Downloader.getInstance().deleteDownloaded(audio);
            updatePending();
            Utilities.reloadAudioFragment();
        } else {
            // Only the progress pie is left, so any other click cancels the download.
            Mp3Downloader.getInstance().cancelDownload(audio);
            updatePending();
        }
    }

    public void updateCompleted() {
        show(btnDeleteMp3);
    }

    public void updateDownloading() {
        show(progressBar);
    }

    public void updatePending() {
        // Zeroing first keeps the pie from showing an old percentage when the next download
        // starts.
        progressBar.setValue(0);
        show(btnDownloadMp3);
    }

    public void updatePercentProgressBar(int percent) {
        progressBar.setValue(percent);
    }

    private void show(View shown) {
        // Hides the other two views, so exactly one of the three is visible.
        for (View v : new View[]{btnDownloadMp3, btnDeleteMp3, progressBar}) {
            v.setVisibility(v == shown ? VISIBLE : GONE);
        }
    }
}
