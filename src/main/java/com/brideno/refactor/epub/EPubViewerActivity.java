/*
 * Activity that finds an EPUB for an id, downloading it when needed, and hands its path to
 * EpubActivity to unzip and display. A failure at any step ends in one error toast and closes the
 * activity.
 */
package com.brideno.refactor.epub;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.Config;
import com.brideno.helper.FileDownloader;

import java.io.File;
import java.io.IOException;

/**
 * Reads an EPUB of a video or collection. The file is downloaded once into the item's document
 * folder and opened from there afterwards.
 */
public class EPubViewerActivity extends EpubActivity {

    private static final String ID = "epub_id";
    private static final String URL = "epub_url";

    public static void openEPUBViewerWithIntentAutoDownload(Activity activity, String id, String url) {
        // The id and URL travel as intent extras, which setupView and getId read back.
        activity.startActivity(new Intent(activity, EPubViewerActivity.class).putExtra(ID, id).putExtra(URL, url));
    }

    @Override
    protected void setupView() {
        String url = getIntent().getStringExtra(URL);
        FileDownloader downloader = new FileDownloader(getId(), url, Config.getPathStorageDownloadedDoc(getId()));
        // A file already in storage is opened at once, with no network use.
        File file = downloader.getFileFromStorage();
        if (file != null) {
            openEpubFile(file.getPath());
        } else if (!LVATabUtilities.isConnected()) {
            onError(new IOException(getString(R.string.no_internet_connection)));
        } else {
            // The download runs on a background thread, and onPostExecute runs back on the UI
            // thread, where the file is opened or, on null, the error path is taken.
            new AsyncTask<Void, Void, File>() {
                @Override
                protected File doInBackground(Void... voids) {
                    return downloader.downloadFile();
                }

                @Override
                protected void onPostExecute(File downloaded) {
                    if (downloaded != null) {
                        openEpubFile(downloaded.getPath());
                    } else {
                        onError(new IOException(url));
                    }
                }
            }.execute();
        }
    }

    private String getId() {
        return getIntent().getStringExtra(ID);
    }

    @Override
    protected void onPageFinished() {
    }

    /**
     * May come from the thread that reads the book: the message and the close run on the UI
     * thread, once.
     */
    @Override
    protected void onError(Exception e) {
        runOnUiThread(() -> {
            // The isFinishing check stops a second error from showing another toast once the first
            // has begun closing the activity.
            if (!isFinishing()) {
                Toast.makeText(this, LVATabUtilities.getLocalizedString(getString(R.string.error_opening_file)),
                        Toast.LENGTH_SHORT).show();
                finish();
            }
        });
    }

    @Override
    protected String getUnzipEpubFilePath() {
        // Each id gets its own folder in the cache directory, so two books never share unzipped
        // files.
        return new File(getCacheDir(), "epub/" + getId()).getPath();
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_epub_viewer;
    }

    @Override
    protected int getIdWebView() {
        return R.id.webView;
    }
}
