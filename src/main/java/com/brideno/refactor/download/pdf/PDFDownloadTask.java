/*
 * Downloads PDF files by handing every lookup back to the PDFDownloader singleton: the callback is
 * found by download id, or by an empty id when there is no parameter, and the real and temp files
 * come from the downloader's file builders. When the task ends, by error or by success, it removes
 * its own entry from the downloader's task map so the status stops reading as downloading.
 */
package com.brideno.refactor.download.pdf;

import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

public class PDFDownloadTask extends DownloadFileAsync {

    PDFDownloadTask(IParamDownload param) {
        super(param);
    }

    @Override
    protected void customErrorExecute(String s) {
        if (getParam() != null) {
            PDFDownloader.getInstance().removeDownloadTask(getParam().getDownloadId());
        }
    }

    @Override
    protected void customPostExecute(String s) {
        if (getParam() != null) {
            PDFDownloader.getInstance().removeDownloadTask(getParam().getDownloadId());
        }
    }

    @Override
    protected DownloadCallback getDownloadCallback() {
        return PDFDownloader.getInstance().getDownloadCallback(getParam() != null ? getParam().getDownloadId() : "");
    }

    @Override
    public File getRealFile(IParamDownload param) {
        return PDFDownloader.getInstance().createdRealFile(param);
    }

    @Override
    public File getTempFile(IParamDownload param) {
        return PDFDownloader.getInstance().createdTempFile(param);
    }
}
