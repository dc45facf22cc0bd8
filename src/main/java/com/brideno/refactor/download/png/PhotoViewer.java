/*
 * Shows an image resource full screen, downloading it first when no copy is on disk. The static
 * open methods pack the ids and URL into an Intent, and onCreate binds the views before building a
 * DownloadParam from the extras. A file already on disk is decoded at once through
 * GettingBitmapFromFileUseCase; otherwise the activity registers itself as the download callback
 * under the item id, starts the download through PNGDownloader, and decodes the file when
 * onCompleted arrives. Leaving with the back button cancels a download this screen started and
 * unregisters the callback.
 */
package com.brideno.refactor.download.png;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.github.chrisbanes.photoview.PhotoView;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.Video;
import com.brideno.core.base.BaseActivity;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.TimeOutLoadingDialog;
import com.brideno.refactor.download.data.IParamDownload;
import com.brideno.refactor.download.pdf.DownloadParam;

import io.reactivex.observers.DisposableObserver;

import java.io.File;

public class PhotoViewer extends BaseActivity implements DownloadCallback {

    public static final String URL_MAIN_IMAGE = "url_main_image";
    public static final String URL_TITLE_IMAGE = "url_title_image";
    public static final String ID_STORE = "id_video";
    public static final String ID_ITEM = "id_item";

    private PhotoView mainImage;
    private ImageView loadingImage;
    private TextView titleText;
    private GettingBitmapFromFileUseCase useCase;
    /**
     * Null when the intent carries no image URL; getCallbackId and onBackPressed check for that.
     */
    private IParamDownload paramDownload;
    /**
     * Holds the result of startDownload, so back navigation cancels only a download this screen
     * started.
     */
    private boolean didStartDownload;

    private void loadBitmap(File downloadFile) {
        useCase = new GettingBitmapFromFileUseCase();
        // Both onNext and onError call onComplete directly to dispose the use case and clear the
        // field, so onDestroy does not dispose it a second time.
        useCase.execute(new DisposableObserver<Bitmap>() {
            @Override
            public void onComplete() {
                if (useCase != null) {
                    useCase.dispose();
                    useCase = null;
                }
            }

            @Override
            public void onError(Throwable e) {
                showError();
                onComplete();
            }

            @Override
            public void onNext(Bitmap bitmap) {
                showImage(bitmap);
                onComplete();
            }
        }, downloadFile);
    }

    public static void open(Activity activity, Tab tab, Resource resource) {
        Intent intent = new Intent(activity, PhotoViewer.class);
        Bundle bundle = new Bundle();
        bundle.putString(ID_STORE, tab.getTabId());
        bundle.putString(URL_MAIN_IMAGE, resource.getFullUrl());
        bundle.putString(ID_ITEM, resource.getResourceId());
        bundle.putString(URL_TITLE_IMAGE, tab.getThumbnailURI("medium"));
        intent.putExtras(bundle);
        // The viewer is started from LVATabUtilities.mainActivity rather than from the passed
        // activity.
        LVATabUtilities.mainActivity.startActivity(intent);
    }

    public static void open(Activity activity, Video video, Resource resource) {
        Intent intent = new Intent(activity, PhotoViewer.class);
        Bundle bundle = new Bundle();
        // Same extras as the tab variant, with the video id as the store id.
        bundle.putString(ID_STORE, video.getVideoId());
        bundle.putString(ID_ITEM, resource.getResourceId());
        bundle.putString(URL_MAIN_IMAGE, resource.getFullUrl());
        bundle.putString(URL_TITLE_IMAGE, video.getThumbnailURI("medium"));
        intent.putExtras(bundle);
        LVATabUtilities.mainActivity.startActivity(intent);
    }

    private void setupBusinessLogic() {

        Intent intent = getIntent();
        String urlMainImage = intent.getStringExtra(URL_MAIN_IMAGE);
        String urlImageTitle = intent.getStringExtra(URL_TITLE_IMAGE);
        String idItem = intent.getStringExtra(ID_ITEM);
        String idStore = intent.getStringExtra(ID_STORE);

        // A missing or empty URL shows the error text and starts no download, which leaves
        // paramDownload null.
        if (TextUtils.isEmpty(urlMainImage)) {
            loadingImage.setVisibility(View.GONE);
            String textError = titleText.getResources().getString(R.string.url_image_is_not_value);
            titleText.setText(LVATabUtilities.getLocalizedString(textError));
        } else {
            // The item id becomes the download id and the store id becomes the parent id, which
            // picks the image directory.
            paramDownload = new DownloadParam(idItem, idStore, urlMainImage);
            setupImage(paramDownload);
        }
    }

    private void setupImage(IParamDownload pDownload) {
        showLoading();
        File downloadFile = PNGDownloader.getInstance().getDownloadFile(pDownload);
        // A directory at the file path is not treated as a finished image.
        if (downloadFile.exists() && !downloadFile.isDirectory()) {
            loadBitmap(downloadFile);
        } else {
            // The callback is registered under the download id, the same value getCallbackId
            // returns, before the download is started.
            PNGDownloader.getInstance().setDownloadCallback(pDownload.getDownloadId(), this);
            didStartDownload = PNGDownloader.getInstance().startDownload(pDownload);
        }
    }


    private void setupView() {
        mainImage = findViewById(R.id.main_image);
        loadingImage = findViewById(R.id.loading_image);
        titleText = findViewById(R.id.title_loading_image);

        ImageView logo = findViewById(R.id.image_toolbar);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        setupTitle(logo);
    }

    /**
     * Uses the same error text as the empty-URL case.
     */
    private void showError() {
        loadingImage.setVisibility(View.GONE);
        String textError = titleText.getResources().getString(R.string.url_image_is_not_value);
        titleText.setText(LVATabUtilities.getLocalizedString(textError));
    }

    private void showImage(Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
        titleText.setVisibility(View.GONE);
        loadingImage.setVisibility(View.GONE);
    }

    private void showLoading() {
        titleText.setVisibility(View.VISIBLE);
        loadingImage.setVisibility(View.VISIBLE);
    }

    @Override
    public String getCallbackId() {
        return paramDownload != null ? paramDownload.getDownloadId() : "";
    }

    @Override
    public void onBackPressed() {
        // With fragments on the back stack the press only pops a fragment, and the download
        // continues.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0 && paramDownload != null && didStartDownload) {
            PNGDownloader.getInstance().cancelDownload(paramDownload);
            PNGDownloader.getInstance().removeCallback(paramDownload.getDownloadId());
        }
        super.onBackPressed();
    }

    @Override
    public void onCompleted() {
        // The file is checked again before decoding; if it is missing, the loading state stays on
        // screen.
        File downloadFile = PNGDownloader.getInstance().getDownloadFile(paramDownload);
        if (downloadFile.exists() && !downloadFile.isDirectory()) {
            loadBitmap(downloadFile);
        }
    }

    /**
     * Progress is not shown; only the loading indicator set by showLoading is visible.
     */
    @Override
    public void onDownloadProgress(int progress) {

    }

    @Override
    public void onFailed(String msg) {
        // The dialog closes the viewer when its button is clicked.
        TimeOutLoadingDialog.show(this, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_png_viewer);
        // Views must be bound before setupBusinessLogic, which writes to titleText and
        // loadingImage.
        setupView();
        setupBusinessLogic();
    }

    @Override
    protected void onDestroy() {
        // Disposes a decode still in progress when the screen goes away.
        if (useCase != null) {
            useCase.dispose();
        }
        super.onDestroy();
    }
}
