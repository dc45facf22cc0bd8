package com.brideno.masterproject;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.core.base.BaseActivity;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.pdf.DownloadParam;
import com.brideno.refactor.download.pdf.PDFDownloader;

import java.io.File;

/**
 * Shows a PDF page after page. A PDF not yet on the device is first downloaded through
 * PDFDownloader, into the same place the download buttons use, so it opens offline afterwards.
 */
public class PDFViewerActivity extends BaseActivity implements DownloadCallback {

    private static final String ID = "pdf_id";
    private static final String PARENT_ID = "pdf_parent_id";
    private static final String URL = "pdf_url";

    private IParamDownload param;
    private TextView status;
    private LinearLayout pages;

    public static void open(Activity activity, Video video) {
        open(activity, (IParamDownload) video);
    }

    public static void open(Activity activity, Resource resource) {
        open(activity, (IParamDownload) resource);
    }

    private static void open(Activity activity, IParamDownload item) {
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
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        int padding = LVATabUtilities.dpToPx(16);
        status.setPadding(padding, padding, padding, padding);
        root.addView(status);
        ScrollView scrollView = new ScrollView(this);
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(pages);
        root.addView(scrollView);
        setContentView(root);
        setTitle(getIntent().getStringExtra(Intent.EXTRA_TITLE));

        param = new DownloadParam(getIntent().getStringExtra(ID), getIntent().getStringExtra(PARENT_ID),
                getIntent().getStringExtra(URL));
        if (PDFDownloader.getInstance().hasDownloaded(param)) {
            showPdf(PDFDownloader.getInstance().getDownloadFile(param));
        } else if (!LVATabUtilities.isConnected()) {
            status.setText(LVATabUtilities.getLocalizedString(getString(R.string.no_internet_connection)));
        } else {
            onDownloadProgress(0);
            PDFDownloader.getInstance().setDownloadCallback(param.getDownloadId(), this);
            PDFDownloader.getInstance().startDownload(param);
        }
    }

    private void showPdf(File file) {
        int width = getResources().getDisplayMetrics().widthPixels;
        try (ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(descriptor)) {
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())),
                        Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                page.close();
                ImageView image = new ImageView(this);
                image.setAdjustViewBounds(true);
                image.setImageBitmap(bitmap);
                pages.addView(image);
            }
            status.setVisibility(View.GONE);
        } catch (Exception e) {
            status.setText(LVATabUtilities.getLocalizedString(getString(R.string.error_opening_file)));
        }
    }

    @Override
    public void onDownloadProgress(int percent) {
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
        return param != null ? param.getDownloadId() : "";
    }

    @Override
    protected void onDestroy() {
        if (param != null) {
            PDFDownloader.getInstance().removeCallback(param.getDownloadId());
        }
        super.onDestroy();
    }
}
