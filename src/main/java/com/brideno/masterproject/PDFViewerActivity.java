/*
 * Lets any screen open a PDF by id, parent id and URL. open packs these into the intent; onCreate
 * rebuilds the download parameters from them and then chooses between opening the local file,
 * showing a no-connection message, or starting a download with this activity registered for its
 * progress. The callback is removed when the activity is destroyed.
 */
package com.brideno.masterproject;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.base.BaseActivity;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.pdf.DownloadParam;
import com.brideno.refactor.download.pdf.PDFDownloader;

import java.io.File;

/**
 * Opens a PDF in the device's PDF app. A PDF not yet on the device is first downloaded through
 * PDFDownloader, into the same place the download buttons use, so it opens offline afterwards.
 */
public class PDFViewerActivity extends BaseActivity implements DownloadCallback {

    /**
     * Intent extra keys; the title travels under the standard Intent.EXTRA_TITLE.
     */
    private static final String ID = "pdf_id";
    private static final String PARENT_ID = "pdf_parent_id";
    private static final String URL = "pdf_url";

    private IParamDownload param;
    private TextView status;

    public static void open(Activity activity, IParamDownload item) {
        Intent intent = new Intent(activity, PDFViewerActivity.class)
                .putExtra(ID, item.getDownloadId())
                .putExtra(PARENT_ID, item.getParentId())
                .putExtra(URL, item.getUrlPlay())
                .putExtra(Intent.EXTRA_TITLE, item.getTitle());
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The only content is this status text, showing progress, errors or the no-connection
        // message.
        status = new TextView(this);
        int padding = LVATabUtilities.dpToPx(16);
        status.setPadding(padding, padding, padding, padding);
        setContentView(status);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));

        // An activity opened without these extras gets null values here.
        param = new DownloadParam(getIntent().getStringExtra(ID), getIntent().getStringExtra(PARENT_ID),
                getIntent().getStringExtra(URL));
        if (PDFDownloader.getInstance().hasDownloaded(param)) {
            showPdf(PDFDownloader.getInstance().getDownloadFile(param));
        } else if (!LVATabUtilities.isConnected()) {
            status.setText(LVATabUtilities.getLocalizedString(getString(R.string.no_internet_connection)));
        } else {
            // Shows "0 %" at once, before the downloader reports anything.
            onDownloadProgress(0);
            // The callback is registered by download id before the download starts, so early
            // progress and completion reach this screen.
            PDFDownloader.getInstance().setDownloadCallback(param.getDownloadId(), this);
            PDFDownloader.getInstance().startDownload(param);
        }
    }

    /**
     * Hands the file to the app that shows PDFs on this device, then closes.
     */
    private void showPdf(File file) {
        // The authority is the package name plus ".provider", which must match the FileProvider
        // declared for the app, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(view);
            // Closes only when a viewer started; otherwise the screen stays open to show the
            // error.
            finish();
        } catch (ActivityNotFoundException e) {
            status.setText(LVATabUtilities.getLocalizedString(getString(R.string.error_opening_file)));
        }
    }

    @Override
    public void onDownloadProgress(int percent) {
        // Example: 42 is shown as "42 %".
        status.setText(percent + " %");
    }

    @Override
    public void onFailed(String message) {
        status.setText(message);
    }

    @Override
    public void onCompleted() {
        showPdf(PDFDownloader.getInstance().getDownloadFile(param));
    }

    @Override
    public String getCallbackId() {
        // Returns "" before onCreate has built the parameters.
        return param != null ? param.getDownloadId() : "";
    }

    @Override
    protected void onDestroy() {
        if (param != null) {
            // Unregisters so a download still running does not call back into a destroyed
            // activity.
            PDFDownloader.getInstance().removeCallback(param.getDownloadId());
        }
        super.onDestroy();
    }
}
