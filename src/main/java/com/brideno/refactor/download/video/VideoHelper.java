package com.brideno.refactor.download.video;

import android.text.TextUtils;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.core.details_video.views.DownloadProgressBar;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.react.ProfileScreen;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.io.File;

/**
 * What the screens do with a video's download: start, cancel, delete, ask the status and find the
 * file. A video whose file is a PDF goes through PDFDownloader, the rest through VideoDownloader.
 */
public class VideoHelper {

    /**
     * YouTube videos and text posts have no file to download.
     */
    public static boolean shouldDisplayDownload(Video video) {
        if (video == null || !video.isPlayable() || "YouTube".equals(video.getDataSource())) {
            return false;
        }
        String name = video.getOriginalFilename().toLowerCase();
        return video.getDataSource().equals("VHX") || name.contains(".mp3") || name.contains(".wav")
                || !TextUtils.isEmpty(video.getDownloadFileUrl());
    }

    public static DownloadStatus getStatusDownload(Video video) {
        if (video != null && video.isPdfFile()) {
            return PDFDownloader.getInstance().getDownloadStatus(video);
        }
        return VideoDownloader.getInstance().isDownload(video);
    }

    /**
     * The downloaded file: the new storage path, or the old one when nothing is there.
     */
    public static String getUrlDownloadVideo(Video video) {
        File file = new File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()), video.getVideoId());
        return file.length() != 0 ? file.getPath() : Config.getOldPathStorageDownloadedVideos(video.getVideoId());
    }

    /**
     * The HD file's URL, else the SD one, else the LD one.
     */
    public static String getHDUrlOrNearest(Video video) {
        String url = video.getHDFileUrl();
        if (TextUtils.isEmpty(url)) {
            url = video.getSDFileUrl();
        }
        return TextUtils.isEmpty(url) ? video.getLDFileUrl() : url;
    }

    /**
     * With the wifi-only setting on and no wifi, the user may open the settings (request 2, on
     * which MainActivity downloads again) instead.
     */
    public static void download(Video video, DownloadCallback callback) {
        if (callback != null) {
            VideoDownloader.getInstance().setDownloadCallback(callback);
        }
        if (SharedPreferences.getDownloadViaWifiSetting(LVATabUtilities.context) && !LVATabUtilities.isConnectedWifi()) {
            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity,
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_title_wifi_download_only)),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.confirm_message_wifi_download_only)),
                    (dialog, which) -> FullScreenNavigator.openForResult(new ProfileScreen(), "Profile", 2),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.settings)),
                    (dialog, which) -> dialog.dismiss(),
                    LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel)));
            return;
        }
        downloadIgnoreCheckWifi(video);
    }

    public static void downloadIgnoreCheckWifi(Video video) {
        if (video != null && video.isPdfFile()) {
            PDFDownloader.getInstance().startDownload(video);
        } else {
            VideoDownloader.getInstance().download(video);
        }
    }

    public static void cancel(Video video) {
        if (video != null && video.isPdfFile()) {
            PDFDownloader.getInstance().cancelDownload(video);
        } else {
            VideoDownloader.getInstance().cancelDownloadVideo(video);
        }
    }

    public static void delete(Video video) {
        if (video != null && video.isPdfFile()) {
            PDFDownloader.getInstance().deleteDownloaded(video);
        } else {
            VideoDownloader.getInstance().deleteDownloadFile(video);
        }
    }

    /**
     * Shows the detail screen's download button in the video's state and makes it follow the
     * video's download.
     */
    public static void setupDownloadButton(DownloadStatus status, DownloadProgressBar button, Video video,
                                           DownloadProgressBar.DeleteVideo deleteVideo) {
        if (button == null) {
            return;
        }
        if (!shouldDisplayDownload(video)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setVisibility(View.VISIBLE);
        button.setDeleteVideo(deleteVideo);
        button.setSourceData(video.getVideoId(), video.getTitle(), video.getDownloadFileUrl());
        if (status == DownloadStatus.DOWNLOADED) {
            button.updateCompleted();
        } else if (status == DownloadStatus.DOWNLOADING) {
            button.updateDownloading();
        } else {
            button.updatePending();
        }
    }
}
