/*
 * Opens an EPUB file, unpacks and parses it on a background task, then shows it in a WebView. A
 * subclass calls openEpubFile, which may first ask for read-storage permission and resume in the
 * permission callback; onEpubFile then seeds mBook and starts PrepareBookAsyncTask. That task
 * builds mEpubCommon and replaces mBook with the parsed book, and when it finishes,
 * loadEpub2Webview orders the pages and loads an index page. Subclasses supply the layout, WebView
 * id and unzip directory, and handle errors and page-finished events; zoomIn and zoomOut change
 * the text size in fixed steps within bounds.
 */
package com.brideno.refactor.epub;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.brideno.core.base.BaseActivity;
import com.brideno.refactor.epub.core.EpubBook;
import com.brideno.refactor.epub.core.EpubCommon;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

public abstract class EpubActivity extends BaseActivity {

    private static final int READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE = 13;

    public static final String ROOT_FILE = "file://";

    protected WebView mWebView;

    /**
     * Starts out holding only the unzip path and source path; the background task replaces it with
     * the parsed book.
     */
    private EpubBook mBook = null;

    /**
     * Set on the background task and read later by loadEpub2Webview for the base path, so it is
     * null until a book has been prepared.
     */
    private EpubCommon mEpubCommon;

    private PrepareBookAsyncTask prepareBookTask;

    /**
     * Kept because the permission callback gets no path; it reopens the file from here once access
     * is granted.
     */
    private String epubFilePath;

    /**
     * Text zoom values are percentages; each zoom call moves the size by the step value and
     * refuses to leave the 50 to 200 range.
     */
    private static final int MIN_ZOOM_SIZE_TEXT = 50;
    private static final int MAX_ZOOM_SIZE_TEXT = 200;
    private static final int DEFAUTL_ZOOM_SIZE_TEXT = 100;
    private static final int VALUE_EACH_ZOOM_SIZE_TEXT = 5;


    private void loadEpub2Webview() {
        if (mWebView != null) {
            mWebView.setVisibility(View.VISIBLE);

            Queue<String> pages = new LinkedList<>();

            Map<String, String> spineMap = new HashMap<>();

            String mBasePath = mEpubCommon.getBasePath();

            if (mBook.manifestList == null || mBook.manifestList.size() == 0) {
                onError(new NullPointerException("mBook.manifestList"));
                return;
            }

            for (EpubBook.Manifest manifest : mBook.manifestList) {
                spineMap.put(manifest._id, "file://" + mBasePath + "/" + manifest.href);
            }

            if (mBook.spineList == null || mBook.spineList.size() == 0) {
                onError(new NullPointerException("mBook.spineList"));
                return;
            }

            for (String spine : mBook.spineList) {
                pages.add(spineMap.get(spine));
            }

            if (pages.isEmpty()) {
                onError(new NullPointerException("pages.isEmpty()"));
                return;
            }

            // The book turns the ordered page list into an index page and returns its path, or
            // null when none was produced.
            String indexPath = mBook.getmIndexPath(this, pages);

            if (indexPath == null) {
                onError(new NullPointerException("Not found index.html"));
                return;
            }

            mWebView.loadUrl(ROOT_FILE + indexPath);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(getLayout());

        mWebView = findViewById(getIdWebView());
        WebSettings settings = mWebView.getSettings();

        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");

        settings.setBuiltInZoomControls(true);

        // The book pages are loaded from unzipped local files; scripts in them may not read other
        // files.
        settings.setAllowFileAccess(true);
        settings.setAllowFileAccessFromFileURLs(false);

        // Drops cached resources, including those on disk, before any book is shown.
        mWebView.clearCache(true);

        mWebView.setWebViewClient(new WebViewClient() {
            /**
             * Keeps every link inside this WebView.
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                EpubActivity.this.onPageFinished();
            }
        });

        // Runs after the WebView and its client are set up, so subclasses can use mWebView here.
        setupView();
    }

    protected abstract void setupView();

    protected abstract void onPageFinished();

    @Override
    protected void onDestroy() {
        if (prepareBookTask != null) {
            prepareBookTask.cancel(true);
        }
        super.onDestroy();
    }

    protected void prepareBookForReader() {
        // Only one preparation runs at a time: a task still running is cancelled before a new one
        // replaces it.
        if (prepareBookTask != null && prepareBookTask.getStatus() == AsyncTask.Status.RUNNING) {
            prepareBookTask.cancel(true);
        }
        prepareBookTask = new PrepareBookAsyncTask();
        prepareBookTask.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE) {
            // If permission is denied or the result array is empty, the file is not opened and
            // nothing else happens.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                onEpubFile(epubFilePath);
            }
        }
    }

    protected void openEpubFile(String path) {
        epubFilePath = path;

        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_PERMISSION_REQUEST_CODE);
        } else {
            onEpubFile(path);
        }
    }

    private void onEpubFile(String path) {
        // mBook must be set before the task starts, because doInBackground reads mBook.path.
        mBook = new EpubBook(getUnzipEpubFilePath());
        mBook.path = path;

        prepareBookForReader();
    }

    protected abstract void onError(Exception e);

    protected abstract String getUnzipEpubFilePath();

    protected abstract int getLayout();

    protected abstract int getIdWebView();


    //------------------------------zoom-------------------------

    protected boolean zoomIn() {
        WebSettings settings = mWebView.getSettings();

        // Example: at 195 the next size is 200, which is allowed; at 200 the next would be 205, so
        // nothing changes and false is returned.
        if (isExcessLimitZoomIn(settings)) return false;

        settings.setTextZoom(settings.getTextZoom() + VALUE_EACH_ZOOM_SIZE_TEXT);

        // Asks the loaded page to run its resizeAllIframe function after the text size changes.
        mWebView.evaluateJavascript("resizeAllIframe()", null);

        return true;
    }

    protected boolean isExcessLimitZoomIn(WebSettings settings) {
        return (settings.getTextZoom() + VALUE_EACH_ZOOM_SIZE_TEXT) > MAX_ZOOM_SIZE_TEXT;
    }


    protected boolean zoomOut() {
        WebSettings settings = mWebView.getSettings();

        // Example: at 55 the size drops to 50; at 50 the next would be 45, below the minimum, so
        // false is returned.
        if (isExcessLimitZoomOut(settings)) return false;

        settings.setTextZoom(settings.getTextZoom() - VALUE_EACH_ZOOM_SIZE_TEXT);

        mWebView.evaluateJavascript("resizeAllIframe()", null);

        return true;
    }

    protected boolean isExcessLimitZoomOut(WebSettings settings) {
        return (settings.getTextZoom() - VALUE_EACH_ZOOM_SIZE_TEXT) < MIN_ZOOM_SIZE_TEXT;
    }


    private final class PrepareBookAsyncTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            Log.i(this.toString(), "PrepareBookAsyncTask onPreExecute");
        }

        @Override
        protected Void doInBackground(Void... params) {

            try {
                // Parsing runs off the main thread; a failure is passed to onError from this
                // background thread and mBook keeps its previous value.
                mEpubCommon = new EpubCommon(mBook.path, getUnzipEpubFilePath(), null, true);
                mBook = mEpubCommon.parseBookInfo();
            } catch (Exception e) {
                e.printStackTrace();
                onError(e);
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            Log.i(this.toString(), "PrepareBookAsyncTask onPostExecute");

            // Runs on the main thread after parsing, so the WebView can be touched here.
            loadEpub2Webview();

            cancel(true);
        }
    }


}
