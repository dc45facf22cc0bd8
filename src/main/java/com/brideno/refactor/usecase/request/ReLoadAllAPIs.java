/*
 * Refreshes three sets of remote data: products, tabs and videos. Each goes through a use case
 * whose URL is built from the base URL, the app id and the PROD flag. Products go to the billing
 * handler, tabs and preview items replace the shared lists in LVATabUtilities, and videos are
 * merged in afterwards. The tab observer starts the video request on success and on error, so
 * videos are requested only after tabs finish. Each field holds its running use case, and the
 * observer's onComplete disposes it and clears the field.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.refactor.usecase.data.GettingVideoData;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Reloads product, tab and video data; the video request starts once the tab request ends. Each keeps at most
 * one in-flight use case, and a new call disposes the previous one first.
 */
public class ReLoadAllAPIs {
    /**
     * Each field is non-null only while its request runs; it is set just before execute and nulled
     * in the observer's onComplete.
     */
    private GettingTabDataUseCase gettingTabDataUseCase;
    private GettingProductDataUseCase gettingProductDataUseCase;
    private GettingVideoDataUseCase gettingVideoDataUseCase;

    private void reloadProductData() {
        // Disposing the previous request first means a repeated reload replaces an unfinished one
        // instead of running alongside it.
        if (gettingProductDataUseCase != null) {
            gettingProductDataUseCase.dispose();
        }
        String url = IntegrationVidApp.appBaseURL + "api2_get_product.php?appId=" + LVATabUtilities.getAppId() +
                "&prod=" + IntegrationVidApp.PROD;
        Log.e("BRIDENO", "getProductData - " + url);
        gettingProductDataUseCase = new GettingProductDataUseCase();
        // onNext and onError both end by calling onComplete themselves, so the observer and the
        // use case are torn down after the first result or failure.
        gettingProductDataUseCase.execute(new DisposableObserver<Map<String, Product>>() {
            @Override
            public void onNext(Map<String, Product> map) {
                Log.d("BRIDENO", "onNext: ProductData");
                BillingHandler.getInstance().setVidAppProducts(map);
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                onComplete();
            }

            @Override
            public void onComplete() {
                // Disposes this observer, then the use case, and nulls the field so the next
                // reload starts fresh.
                dispose();
                if (gettingProductDataUseCase != null) {
                    gettingProductDataUseCase.dispose();
                    gettingProductDataUseCase = null;
                }
            }
        }, url);
    }

    private void reloadTabData() {
        if (gettingTabDataUseCase != null) {
            gettingTabDataUseCase.dispose();
        }
        String url = IntegrationVidApp.appBaseURL + "api2_get_tab.php?appId=" + LVATabUtilities.getAppId() +
                "&prod=" + IntegrationVidApp.PROD;
        Log.e("BRIDENO", "getTabData - " + url);
        gettingTabDataUseCase = new GettingTabDataUseCase();
        gettingTabDataUseCase.execute(new DisposableObserver<GettingTabData>() {
            @Override
            public void onNext(GettingTabData gettingTabData) {
                Log.d("BRIDENO", "onNext: TabData");
                // When the shared map already exists it is cleared and refilled in place, so code
                // holding that map sees the new tabs; otherwise the returned map is adopted.
                if (LVATabUtilities.vidAppTabs != null) {
                    LVATabUtilities.vidAppTabs.clear();
                    LVATabUtilities.vidAppTabs.putAll(gettingTabData.getVidAppTabs());
                } else {
                    LVATabUtilities.vidAppTabs = gettingTabData.getVidAppTabs();
                }
                if (LVATabUtilities.previewItems != null) {
                    LVATabUtilities.previewItems.clear();
                    LVATabUtilities.previewItems.addAll(gettingTabData.getPreviewItems());
                } else {
                    LVATabUtilities.previewItems = gettingTabData.getPreviewItems();
                }
                // Videos are requested only after the tab lists are in place, because the video
                // step appends its preview items to the list just refilled here.
                reloadVideoData();
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed tab request still triggers the video reload and leaves the previous tab
                // data in place.
                reloadVideoData();
                onComplete();
            }

            @Override
            public void onComplete() {
                dispose();
                if (gettingTabDataUseCase != null) {
                    gettingTabDataUseCase.dispose();
                    gettingTabDataUseCase = null;
                }
            }
        }, url);
    }

    private void reloadVideoData() {
        if (gettingVideoDataUseCase != null) {
            gettingVideoDataUseCase.dispose();
        }
        String url = IntegrationVidApp.appBaseURL + "api2_get_video.php?appId=" + LVATabUtilities.getAppId() +
                "&prod=" + IntegrationVidApp.PROD;
        Log.e("BRIDENO", " - " + url);
        gettingVideoDataUseCase = new GettingVideoDataUseCase();
        gettingVideoDataUseCase.execute(new DisposableObserver<GettingVideoData>() {
            @Override
            public void onNext(GettingVideoData gettingVideoData) {
                Log.d("BRIDENO", "onNext: VideoData");
                // Videos are merged with putAll without clearing, so entries from earlier loads
                // whose keys are absent now remain.
                if (LVATabUtilities.vidAppVideos != null) {
                    LVATabUtilities.vidAppVideos.putAll(gettingVideoData.getVidAppVideos());
                } else {
                    LVATabUtilities.vidAppVideos = gettingVideoData.getVidAppVideos();
                }
                // Video preview items are appended after the tab preview items; if the list was
                // never created they are not stored.
                if (LVATabUtilities.previewItems != null) {
                    LVATabUtilities.previewItems.addAll(gettingVideoData.getPreviewItems());
                }
                onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                onComplete();
            }

            @Override
            public void onComplete() {
                dispose();
                if (gettingVideoDataUseCase != null) {
                    gettingVideoDataUseCase.dispose();
                    gettingVideoDataUseCase = null;
                }
            }
        }, url);
    }

    /**
     * Product and tab requests start together; the video request starts when the tab request ends.
     */
    public void reloadAPIs(){
        reloadProductData();
        reloadTabData();
    }
}
