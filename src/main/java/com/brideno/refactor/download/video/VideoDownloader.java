/*
 * Starts, tracks, cancels and cleans up video downloads, keeping running VideoDownloadTask
 * instances in a static map keyed by video id and a single UI callback that only answers for its
 * own id. download chooses a source: a quality-matched file for VHX videos, or an asynchronous
 * file-list request whose Callback starts the download later; PDFDownloader for .pdf names; a
 * Config URL for mp3 or wav; otherwise the quality-matched file's download URL. startDownload
 * launches the task on the shared thread pool, registers it and starts subtitle downloads.
 * DownloadVideoHelper derives on-disk status from file lengths on the new and old storage paths.
 */
package com.brideno.refactor.download.video;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.Config;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.download.LVADownloadManager;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.pdf.PDFDownloader;
import com.brideno.refactor.handler.download.SubtitleHandler;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

import retrofit2.Call;
import retrofit2.Response;

public class VideoDownloader {

    /**
     * Tasks enter in startDownload and leave through onPostExecute or cancelDownloadVideo; a
     * second download of the same id replaces the earlier entry.
     */
    private static final HashMap<String, VideoDownloadTask> videoDownloadTasks = new HashMap<>();
    private static VideoDownloader instance;

    protected VideoDownloader() {
    }

    public static VideoDownloader getInstance() {
        if (instance == null) {
            instance = new VideoDownloader();
        }

        return instance;
    }

    /**
     * Only one callback is held at a time; setting a new one replaces the previous one.
     */
    private DownloadCallback downloadCallback;

    private void startDownload(String linkVideoDownload, Video video) {

        if (video == null) {
            //video is null, nothing to download
            return;
        }

        // With a null or empty link, the error path notifies the callback and the manager without
        // starting anything.
        if ((linkVideoDownload == null) || linkVideoDownload.equals("")) {
            //link video is null
            displayErrorDownload(video.getVideoId());
            return;
        }

        //create Video download task
        VideoDownloadTask task = createVideoDownloadTask(video);
        try {
            //start download
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, linkVideoDownload);
            videoDownloadTasks.put(video.getVideoId(), task);

            //download subtitle of this video
            List<com.brideno.core.File> listFileSub = video.getSubtitleFile();
            if (listFileSub != null && listFileSub.size() > 0) {
                for (com.brideno.core.File fileSub : listFileSub) {
                    SubtitleHandler.getInstance().startDownload(fileSub);
                }
            }

            //save VHX file of this video to pref
            if (video.getDataSource().equals("VHX")) {
                // A serialisation or storage failure here is swallowed so it cannot reach the
                // catch blocks below and report failure for a download that is already running.
                try {
                    String json = new Gson().toJson(video.getFiles());
                    SharedPreferences.setFileJsonForVHX(LVATabUtilities.context, json, video.getVideoId());

                } catch (Throwable t) {
                }
            }
        } catch (RejectedExecutionException e) {
            //thread pool rejected the download task
            DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.maximum_download_message)));
            }

        } catch (IllegalStateException e) {
            // executeOnExecutor throws IllegalStateException when the task is not in its pending
            // state.
            e.printStackTrace();
            DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
            }
        }
    }

    public void cancelDownloadVideo(Video video) {
        if (video == null) {
            return;
        }

        HashMap<String, VideoDownloadTask> videoDownloadTasks = VideoDownloader.videoDownloadTasks;
        VideoDownloadTask task = videoDownloadTasks.get(video.getVideoId());
        if (task != null) {
            // cancel(true) may interrupt the worker thread; AsyncTask then calls onCancelled
            // rather than onPostExecute, so the task never removes itself and the entry is removed
            // here.
            task.cancel(true);
        }

        videoDownloadTasks.remove(video.getVideoId());
        // Deletion runs even when no task was found, so leftover files from an earlier run are
        // cleared too.
        deleteDownloadFile(video);

        LVADownloadManager.getInstance().triggerDownloadCanceled(video);

        //cancel download subtitle of this video
        List<com.brideno.core.File> listFileSub = video.getSubtitleFile();
        if (listFileSub != null && listFileSub.size() > 0) {
            for (com.brideno.core.File fileSub : listFileSub) {
                SubtitleHandler.getInstance().cancelDownload(fileSub);
            }
        }
    }

    /**
     * Protected, so a subclass can return its own task.
     */
    protected VideoDownloadTask createVideoDownloadTask(Video video) {
        return new VideoDownloadTask(video);
    }

    /**
     * Order: the video file via DownloadVideoHelper, then subtitles, then the per-video folder,
     * which File.delete removes only when it is empty, then the stored VHX file list. A null video
     * still reaches deleteVideo, which returns early.
     */
    public void deleteDownloadFile(Video video) {
        DownloadVideoHelper.deleteVideo(video);

        if (video != null) {
            // delete subtitle of this video
            List<com.brideno.core.File> listFileSub = video.getSubtitleFile();
            if (listFileSub != null && listFileSub.size() > 0) {
                for (com.brideno.core.File fileSub : listFileSub) {
                    SubtitleHandler.getInstance().deleteDownload(fileSub);
                }
            }
            // the emptied folder goes too, so the download list no longer shows the video
            new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId())).delete();
            //remove file of vhx save in pref
            if (video.getDataSource().equals("VHX")) {
                SharedPreferences.removeFileForVHX(LVATabUtilities.context, video.getVideoId());
            }
        }
    }

    public void displayErrorDownload(String videoId) {
        DownloadCallback downloadCallback = getDownloadCallback(videoId);
        if (downloadCallback != null) {
            downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
        }
        // The Video is looked up by id in LVATabUtilities.vidAppVideos, so callers that only have
        // the id can report the failure.
        LVADownloadManager.getInstance().triggerDownloaded(LVATabUtilities.vidAppVideos.get(videoId), 4);
    }

    public void download(Video video) {
        if (video == null) {
            return;
        }

        if (video.getDataSource().equals("VHX")) {
            //follow setting quality when call request album to download episode
            File file = null;

            if (video.getFiles() != null) {
                file = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(video.getFiles().values());
            }

            //check favorite setting quality
            if (file != null) {
                // VHX files are fetched through getUrl, while the non-VHX branch below uses
                // getDownloadFileUrl.
                startDownload(file.getUrl(), video);
            } else {
                //call request album get files to call api - check List<files> is valid
                new GettingFilesVHXUseCase(video.getSourceId()).execute(new Callback(video.getVideoId()));
                DownloadCallback downloadCallback = getDownloadCallback(video.getVideoId());
                if (downloadCallback != null) {
                    downloadCallback.onDownloadProgress(1);
                }
            }

        } else {
            // Only a .pdf ending is checked for PDFs, while .mp3 and .wav match anywhere in the
            // name; a name matching none of these goes to the quality-selected video file.
            if (video.getOriginalFilename() != null && video.getOriginalFilename().endsWith(".pdf")) {
                PDFDownloader.getInstance().startDownload(video);
            } else if (video.getOriginalFilename() != null && (video.getOriginalFilename().contains(".mp3") || video.getOriginalFilename().contains(".wav"))) {
                /**Download audio file*/
                String url = Config.getUrlMp3(video.getOriginalFilename());
                startDownload(url, video);
            } else {
                if (video.getFiles() != null) {
                    File file = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(video.getFiles().values());
                    if (file != null) {
                        startDownload(file.getDownloadFileUrl(), video);
                    } else {
                        displayErrorDownload(video.getVideoId());
                    }
                } else {
                    displayErrorDownload(video.getVideoId());
                }
            }
        }
    }

    /**
     * Returns the shared callback only when its id is non-empty and equals the requested id, so
     * events for any other video are dropped.
     */
    public DownloadCallback getDownloadCallback(String id) {
        if (downloadCallback != null) {
            String downloadId = downloadCallback.getCallbackId();
            if (!TextUtils.isEmpty(downloadId) && downloadId.equals(id)) {
                return downloadCallback;
            }
        }
        return null;
    }

    public DownloadStatus isDownload(Video video) {
        return DownloadVideoHelper.isDownloaded(video);
    }

    public void removeOutMap(String videoId) {
        videoDownloadTasks.remove(videoId);
    }

    /**
     * Replays the running task's current percentage for the callback's id so a screen attached
     * mid-download starts from that value; with no running task nothing is sent.
     */
    public void setDownloadCallback(DownloadCallback downloadCallback) {
        this.downloadCallback = downloadCallback;

        if (this.downloadCallback != null) {
            VideoDownloadTask task = videoDownloadTasks.get(this.downloadCallback.getCallbackId());
            if (task != null) {
                this.downloadCallback.onDownloadProgress(task.getProgress());
            }
        }
    }

    /**
     * Handles the asynchronous VHX file-list response by video id, reading the Video from
     * vidAppVideos when the response arrives.
     */
    class Callback implements retrofit2.Callback<List<File>> {

        private String videoId;

        Callback(String videoId) {
            this.videoId = videoId;
        }

        @Override
        public void onFailure(Call<List<File>> call, Throwable t) {
            //
            // handle on failure
            //
            DownloadCallback downloadCallback = getDownloadCallback(videoId);
            // A request failure only notifies the callback; unlike the response path it reports
            // nothing to LVADownloadManager.
            if (downloadCallback != null) {
                downloadCallback.onFailed(LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.dv_message_download_video_error)));
            }
        }

        @Override
        public void onResponse(Call<List<File>> call, Response<List<File>> response) {
            //
            // handle get files
            //
            if (response.isSuccessful() && response.body() != null) {
                Video video = LVATabUtilities.vidAppVideos.get(this.videoId);
                List<File> listFiles = response.body();
                // The fetched list is saved onto the video even when no file matches the quality
                // setting; only a match starts the download, and every other case falls through to
                // displayErrorDownload.
                if (video != null && listFiles.size() > 0) {
                    //in case, favorite setting VHX quality exists
                    File toDownloadFile = DownloadHelper.getFileFollowQualityFromDefaultDownloadSetting(listFiles);
                    DownloadHelper.saveFileToVideo(video, listFiles);

                    if (toDownloadFile != null) {
                        startDownload(toDownloadFile.getUrl(), video);
                        return;
                    }
                }
            }
            displayErrorDownload(this.videoId);
        }
    }

    static class DownloadVideoHelper {

        /**
         * Classifies by saved length against the recorded size: 0 is PENDING, under 99.99% is
         * DOWNLOADING, otherwise DOWNLOADED. Example: a size of 1,000,000 gives a cut-off of
         * 999,900, so 999,950 saved bytes count as DOWNLOADED and 500,000 as DOWNLOADING.
         */
        static DownloadStatus checkFileAlreadySaved(long fileLenghtAlreadySaved, Video video) {
            if (video == null) {
                return DownloadStatus.UNKNOWN;
            }
            DownloadStatus result;
            if (fileLenghtAlreadySaved == 0) {
                result = DownloadStatus.PENDING;
            } else if (fileLenghtAlreadySaved < video.getFileSize() * 0.9999) {
                result = DownloadStatus.DOWNLOADING;
            } else {
                result = DownloadStatus.DOWNLOADED;
            }
            return result;
        }

        static void deleteVideo(Video video) {
            if (video == null) {
                return;
            }

            // File.length returns 0 for a missing file, so an empty or absent new-path file sends
            // the check to the old storage path.
            java.io.File fi = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()) + java.io.File.separator + video.getVideoId());
            if (fi.length() == 0) {
                fi = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
            }

            if (fi.length() != 0) {
                fi.delete();
                // A size of -1 makes isDownloaded report PENDING afterwards without reading the
                // disk.
                video.setFileSize(-1);
            }
        }

        static DownloadStatus isDownloaded(Video video) {
            if (video == null) {
                return DownloadStatus.UNKNOWN;
            }
            // A negative size, as after deleteVideo or when the server sent no content length,
            // means the size is unknown and skips the disk checks.
            if (video.getFileSize() >= 0) {
                java.io.File fi = new java.io.File(Config.getNewPathStorageDownloadedVideos(video.getVideoId()) + java.io.File.separator + video.getVideoId());
                // delete old path video
                if (fi.length() != 0) {
                    // When the new-path file has data, any copy on the old path is removed and the
                    // new one is classified.
                    java.io.File oldFile = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
                    if (oldFile.length() != 0) {
                        oldFile.delete();
                    }
                } else {
                    //check file in old storage path
                    java.io.File oldFile = new java.io.File(Config.getOldPathStorageDownloadedVideos(video.getVideoId()));
                    if (oldFile.length() != 0) {
                        if (checkFileAlreadySaved(oldFile.length(), video) == DownloadStatus.DOWNLOADING) {
                            //incomplete file on the old path is discarded
                            oldFile.delete();
                            return DownloadStatus.PENDING;
                        }
                        // A non-empty old-path file that is not partial is classified as
                        // DOWNLOADED here and kept.
                        return checkFileAlreadySaved(oldFile.length(), video);
                    }
                }
                // Reached with the new-path length, or with 0 when neither path has data, which
                // yields PENDING.
                return checkFileAlreadySaved(fi.length(), video);
            }
            //file size unknown
            return DownloadStatus.PENDING;
        }
    }
}
