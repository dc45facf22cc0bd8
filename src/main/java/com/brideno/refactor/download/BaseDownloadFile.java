package com.brideno.refactor.download;

import android.os.AsyncTask;

import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.data.IParamDownload;

/**
 * Base AsyncTask for downloads, holding the download parameters.
 * Check the DownloadCallback for null before using it.
 */
public abstract class BaseDownloadFile<P, T, R> extends AsyncTask<P, T, R> {

    private IParamDownload param;

    /**
     * The parameters are fixed for the task's lifetime; subclasses read them back through
     * getParam.
     */
    public BaseDownloadFile(IParamDownload param) {
        this.param = param;
    }

    public IParamDownload getParam() {
        return param;
    }

    /**
     * May return null when no UI is listening.
     */
    protected abstract DownloadCallback getDownloadCallback();
}
