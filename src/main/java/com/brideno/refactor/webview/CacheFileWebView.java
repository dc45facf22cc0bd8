package com.brideno.refactor.webview;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.WebView;

import com.brideno.core.LVATabUtilities;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.commons.io.FileUtils;

@Deprecated
public class CacheFileWebView {

    private final static String FAQS = "fags";
    private final static String SUPPORT = "support";

    /**
     * 2 means preload has not run, 1 that the support download is started, 0 that the FAQ download
     * is started; preload acts only at 2, so it runs at most once per instance.
     */
    private final AtomicInteger preloadFinish = new AtomicInteger(2);

    /**
     * True from the start of preload until onPostExecute sees the counter at 0; while true, both
     * on-demand loaders return at once.
     */
    private final AtomicBoolean resetPreload = new AtomicBoolean(false);
    /**
     * Set when a background download begins and cleared in onPostExecute; while set, a loader only
     * records its WebView.
     */
    private final AtomicBoolean isLoading = new AtomicBoolean(false);


    private static CacheFileWebView instance;
    /**
     * Flag of the latest download; onPostExecute hands the file to the waiting WebView only when
     * its path contains this flag.
     */
    private String urlFlag;
    private WeakReference<WebView> currentWebView;

    private String urlFaqs;
    private String urlSupport;

    private CacheFileWebView() {
    }

    /**
     * Creates the directory and an empty file if absent; an IOException is printed and the File is
     * returned anyway.
     */
    private File createCacheFaqs() {
        File fileCache = new File(getPathDirection());
        if (!fileCache.exists()) {
            fileCache.mkdirs();
        }
        File fileFAQS = new File(fileCache, FAQS);
        try {
            fileFAQS.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileFAQS;
    }

    private File createCacheSupport() {
        File fileCache = new File(getPathDirection());
        if (!fileCache.exists()) {
            fileCache.mkdirs();
        }
        File fileSupport = new File(fileCache, SUPPORT);
        try {
            fileSupport.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return fileSupport;
    }

    public void preloadFaqs(String urlFaqs, WebView webView) {
        if (resetPreload.get()) {
            // preload content starting
            return;
        }
        // A file that exists is loaded; a download that failed before writing anything removes its
        // file so a later visit downloads it again.
        if (isExistFaqsFile()) {
            webView.loadUrl("file://" + getPathFagsFile());
        } else {
            // Only the most recent WebView is kept, and it receives the file of the download that
            // finishes with a matching flag.
            currentWebView = new WeakReference<>(webView);
            if (isLoading.get()) {
                // loading. please wait
            } else {
                // Not loading yet
                getInstance().execute(urlFaqs, FAQS);
            }
        }
    }

    public void preloadSupport(String urlSupport, WebView webView) {
        if (resetPreload.get()) {
            // preload content starting
            return;
        }
        if (isExistSupport()) {
            webView.loadUrl("file://" + getPathSupporFile());
        } else {
            currentWebView = new WeakReference<>(webView);
            if (isLoading.get()) {
                // loading. please wait
            } else {
                // Not loading yet
                getInstance().execute(urlSupport, SUPPORT);
            }
        }
    }

    private void execute(String url, String flag) {
        new PreloadContentWebView().execute(url, flag);
    }

    public static CacheFileWebView getInstance() {
        if (instance == null) {
            instance = new CacheFileWebView();
        }
        return instance;
    }

    /**
     * Depends on LVATabUtilities.context being set before any call.
     */
    private String getPathDirection() {
        return LVATabUtilities.context.getFilesDir() + "/cache";
    }

    private String getPathFagsFile() {
        return getPathDirection() + "/" + FAQS;
    }

    private String getPathSupporFile() {
        return getPathDirection() + "/" + SUPPORT;
    }

    private boolean isExistFaqsFile() {
        return new File(getPathFagsFile()).exists();
    }

    private boolean isExistSupport() {
        return new File(getPathSupporFile()).exists();
    }

    private class PreloadContentWebView extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... strings) {
            // strings[0] is the URL and strings[1] the flag; any flag other than SUPPORT, compared
            // without case, writes the FAQ file.
            urlFlag = strings[1];
            isLoading.set(true);
            File file = null;
            if (SUPPORT.equalsIgnoreCase(strings[1])) {
                file = createCacheSupport();
            } else {
                file = createCacheFaqs();
            }
            try {
                FileUtils.copyURLToFile(new URL(strings[0]), file);
            } catch (IOException e) {
                e.printStackTrace();
                if (file.length() == 0) file.delete();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                if (file.length() == 0) file.delete();
            } catch (Exception e) {
                e.printStackTrace();
                if (file.length() == 0) file.delete();
            }
            return file;
        }

        @Override
        protected void onPostExecute(File file) {
            super.onPostExecute(file);
            Log.d("CacheFileWebView", "call onPostExecute");
            // After a match the pending WebView gets the file and the reference is cleared, so a
            // later download does not reload it.
            if (file.getPath().contains(urlFlag)) {
                if (currentWebView != null) {
                    WebView webView = currentWebView.get();
                    if (webView != null) {
                        webView.loadUrl("file://" + file.getPath());
                    }
                    currentWebView = null;
                }
            }
            // Trace: preload starts support and drops the counter from 2 to 1. Support finishes at
            // 1, so the FAQ download starts and the counter goes to 0. FAQ finishes at 0 and
            // resetPreload is cleared; the check for 0 runs before the decrement, so the 0 is only
            // seen on the next onPostExecute.
            if ((preloadFinish.get() == 0)) {
                resetPreload.set(false);
                Log.d("CacheFileWebView", "onPostExecute: done support and faqs");
            }
            if (preloadFinish.get() == 1) {
                // 1: support is done, 0: support and faqs are done
                urlSupport = null;
                if (urlFaqs != null) {
                    // load faqs next
                    getInstance().execute(urlFaqs, FAQS);
                    preloadFinish.getAndDecrement();
                }
            }
            isLoading.set(false);
        }
    }

    public static void preload(String urlSupport, String urlFaqs) {
        // Nothing happens offline or after the first run; the support download starts first, and
        // urlFaqs is kept for onPostExecute to start next.
        if (getInstance().preloadFinish.get() == 2 && LVATabUtilities.isConnected()) {
            // Start preload content
            getInstance().resetPreload.set(true);
            getInstance().execute(urlSupport, SUPPORT);
            getInstance().preloadFinish.getAndDecrement();
            getInstance().urlFaqs = urlFaqs;
        }
    }
}
