/*
 * Abstract fragment that shows a loading screen while it gets a file from the URL in its
 * arguments, then hands the file's local path to the subclass through onDownloadedFile.
 * onViewCreated reads the URL and optional video id, shows the video's thumbnail when it is known,
 * and builds a FileDownloader whose storage path comes from the video id. A file already in
 * storage is used at once. Otherwise a DownloadFile AsyncTask downloads it when the device is
 * connected, or an error dialog sends the user back. The task shows percent progress and reports
 * the result, and onDestroyView cancels it if it is still running.
 */
package com.brideno.download;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.helper.FileDownloader;
import com.brideno.helper.ShowDialogMessage;

import java.io.File;
import java.util.Objects;

public abstract class BaseDownloadingFragment extends LVAFragment {

    /**
     * Argument keys a subclass must fill in the fragment's arguments; URL is required, VIDEO_ID is
     * optional.
     */
    protected static final String URL = "url";
    protected static final String VIDEO_ID = "video_id";

    private ImageView thumbnail;
    private TextView percentLoading;

    private String url;
    private String videoId;

    private FileDownloader fileDownloader;

    /**
     * Set only when a download was started, so onDestroyView knows whether there is a task to
     * cancel.
     */
    private DownloadFile downloadTask;

    public BaseDownloadingFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
        percentLoading = (TextView) view.findViewById(R.id.percent_loading);
        // Throws NullPointerException with this message when the fragment was created without an
        // arguments bundle.
        Objects.requireNonNull(getArguments(), "please put url via newInstance() method");
        url = getArguments().getString(URL);
        videoId = getArguments().getString(VIDEO_ID);
        // A missing or empty URL leaves nothing to load, so the screen closes straight away.
        if (TextUtils.isEmpty(url)) {
            if (getActivity() != null)
                getActivity().onBackPressed();
        } else if (getContext() != null) {
            if (!TextUtils.isEmpty(videoId)) {
                // The thumbnail shows only when the id is found in the shared video map; an
                // unknown id just leaves the image empty.
                Video v = LVATabUtilities.vidAppVideos.get(videoId);
                if (v != null) {
                    Glide.with(this)
                            .load(v.getThumbnailURI("medium"))
                            .into(thumbnail);
                }
            } else {
                // Without a video id, the file is stored under
                // Config.getPathStorageDownloadedDoc("folder").
                videoId = "folder";
            }
            FileDownloader downloader = new FileDownloader("",
                    url, Config.getPathStorageDownloadedDoc(videoId));
            // A file already in storage opens without any network use.
            if (downloader.getFileFromStorage() != null) {
                onDownloadedFile(downloader.getFileFromStorage().getAbsolutePath());
            } else if (LVATabUtilities.isConnected()) {
                downloadTask = new DownloadFile(downloader);
                downloadTask.execute();
            } else {
                if (getActivity() != null) {
                    ShowDialogMessage.showDialog(
                            LVATabUtilities.mainActivity.getString(R.string.error_opening_file),
                            LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again),
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if (getActivity() != null)
                                getActivity().onBackPressed();
                        }
                    });
                }
            }
        }

    }

    @Override
    public void onDestroyView() {
        if (downloadTask != null) {
            // A cancelled AsyncTask skips onPostExecute, so onDownloadedFile and the error dialog
            // never run after the view is gone.
            downloadTask.cancel(true);
            downloadTask = null;
        }
        super.onDestroyView();
    }

    /**
     * Runs on the main thread with an absolute path, either from onViewCreated for a stored file
     * or from onPostExecute after a download.
     */
    protected abstract void onDownloadedFile(String pathFile);

    private class DownloadFile extends AsyncTask<String, Integer, File>
            implements FileDownloader.FileDownloaderListener {
        private FileDownloader downloader;

        DownloadFile(FileDownloader downloader) {
            this.downloader = downloader;
        }

        @Override
        protected File doInBackground(String... strings) {
            downloader.setFileDownloaderListener(this);
            // A null result counts as a failure and leads to the error dialog in onPostExecute.
            return downloader.downloadFile();
        }

        File getExistedFile() {
            return downloader.getFileFromStorage();
        }

        boolean isExistedFile() {
            return downloader.getFileFromStorage() != null;
        }

        boolean isPause() {
            return downloader.isPause();
        }

        void onPause() {
            downloader.pause();
        }

        @Override
        public void onPercentProgress(int percentProgress) {
            // publishProgress passes the value from the worker thread to onProgressUpdate on the
            // main thread.
            publishProgress(percentProgress);
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                onDownloadedFile(file.getAbsolutePath());
            } else if (getActivity() != null && !getActivity().isFinishing()) {
                ShowDialogMessage.showDialog(
                        LVATabUtilities.mainActivity.getString(R.string.error_opening_file),
                        LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (getActivity() != null)
                                    getActivity().onBackPressed();
                            }
                        });
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            {
                // Only the first value is shown; for example, 42 becomes "42 %".
                percentLoading.setText(values[0].toString() + " %");
            }
        }

        void onResume() {
            downloader.resume();
        }

    }
}
