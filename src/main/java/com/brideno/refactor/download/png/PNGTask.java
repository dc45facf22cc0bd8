/*
 * Downloads images by routing everything through the PNGDownloader singleton: it looks up its
 * callback by download id, or by an empty id when it has no parameter, and asks the downloader to
 * create its real and temp files. On both error and success it removes its own entry from the task
 * map so the status stops reading as downloading.
 */
package com.brideno.refactor.download.png;

import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

class PNGTask extends DownloadFileAsync {


    public PNGTask(IParamDownload param) {
        super(param);
    }


    @Override
    protected void customErrorExecute(String s) {
        if (getParam() != null) {
            PNGDownloader.getInstance().removeDownloadTask(getParam().getDownloadId());
        }
    }

    @Override
    protected void customPostExecute(String s) {
        if (getParam() != null) {
            PNGDownloader.getInstance().removeDownloadTask(getParam().getDownloadId());
        }
    }

    @Override
    protected DownloadCallback getDownloadCallback() {
        return PNGDownloader.getInstance().getDownloadCallback(getParam() != null ? getParam().getDownloadId() : "");
    }

    @Override
    public File getRealFile(IParamDownload param) {
        return PNGDownloader.getInstance().createdRealFile(param);
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return PNGDownloader.getInstance().createdTempFile(param);
    }
}
