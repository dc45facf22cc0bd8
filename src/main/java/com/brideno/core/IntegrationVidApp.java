/*
 * Drives the startup load as a chain of requests in which each Step's next starts the following
 * one: properties, basic information, products, tabs, videos, then the customer's outside
 * purchases. Results land in the static maps of LVATabUtilities and in BillingHandler. A failed
 * step is logged and still continues the chain, so the app shows with whatever loaded. The static
 * URLs, keys and PROD must be set by configApiInstallerGooglePlayOrNot before any request is
 * built, since every request URL is made from them.
 */
package com.brideno.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.billing.BillingHandler;
import com.brideno.refactor.usecase.base.UseCase;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;
import com.brideno.refactor.usecase.data.GettingTabData;
import com.brideno.refactor.usecase.data.GettingVideoData;
import com.brideno.refactor.usecase.request.CheckAndUpdateExternalPurchaseRequest;
import com.brideno.refactor.usecase.request.ExternalPurchaseRequest;
import com.brideno.refactor.usecase.request.GettingAppPropertiesUseCase;
import com.brideno.refactor.usecase.request.GettingBasicInformationUseCase;
import com.brideno.refactor.usecase.request.GettingProductDataUseCase;
import com.brideno.refactor.usecase.request.GettingTabDataUseCase;
import com.brideno.refactor.usecase.request.GettingVideoDataUseCase;
import com.brideno.refactor.usecase.request.ReLoadAllAPIs;

import io.reactivex.observers.DisposableObserver;

import java.util.Map;

/**
 * Loads the channel from its API: the app properties, then (on the first load) the basic
 * information, products, tabs and videos, one after the other, and then shows the app on the main
 * screen. Also loads the purchases a signed-in customer made outside the app.
 */
public class IntegrationVidApp {
    private static final String TAG = "BRIDENO";

    /** Base of the app data requests (api2_get_*.php), with the key appKey. */
    public static String appBaseURL;
    /** Base of the customer requests, with the key apiKey. */
    public static String apiBaseURL;
    /** Base of the channel's media files (images, audio, documents). */
    public static String cdnBaseURL;
    public static String appKey;
    public static String apiKey;
    /** "1" asks for the published content only, "0" also for the content in preparation. */
    public static String PROD;

    /**
     * True while the chain started by getAppProperties runs, so a second getAppProperties call
     * during it refreshes the properties without starting another chain.
     */
    private boolean loadingChannel;
    private final ReLoadAllAPIs reLoadAllAPIs = new ReLoadAllAPIs();

    /**
     * The API's addresses and keys are the settings AppBaseURL, ApiBaseURL, CdnBaseURL, AppKey and
     * ApiKey of the properties_app file; the Java system property brideno.api.url, when set, replaces
     * the three addresses. An app installed from Google Play shows the published content only.
     */
    public static void configApiInstallerGooglePlayOrNot(Context context) {
        // The file is read first because the addresses and keys below are taken from the
        // properties it loads.
        LVATabUtilities.setAppProperties(LVATabUtilities.readPropertiesFile("properties_app"));
        String url = System.getProperty("brideno.api.url");
        // Endpoint names are appended directly, so a missing trailing slash is added: a value
        // ending in "api" becomes one ending in "api/".
        if (url != null && !url.endsWith("/")) {
            url = url + "/";
        }
        appBaseURL = url != null ? url : LVATabUtilities.getAppProperty("AppBaseURL");
        apiBaseURL = url != null ? url : LVATabUtilities.getAppProperty("ApiBaseURL");
        cdnBaseURL = url != null ? url : LVATabUtilities.getAppProperty("CdnBaseURL");
        appKey = LVATabUtilities.getAppProperty("AppKey");
        apiKey = LVATabUtilities.getAppProperty("ApiKey");
        // A null installer, as for a sideloaded app or a package lookup that failed, also gives
        // "0".
        PROD = "com.android.vending".equals(installerOf(context)) ? "1" : "0";
    }

    private static String installerOf(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // Before Android 11 the older installer query is used; from Android 11
        // getInstallSourceInfo is used, which throws when the package is unknown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            return packageManager.getInstallerPackageName(context.getPackageName());
        }
        try {
            return packageManager.getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Loads the channel's app properties over those of the properties_app file. The first time it
     * goes on to load the rest of the channel.
     */
    public void getAppProperties() {
        final GettingAppPropertiesUseCase useCase = new GettingAppPropertiesUseCase();
        useCase.execute(new Step<Map<String, String>>(useCase) {
            @Override
            void handle(Map<String, String> properties) {
                // putAll overwrites the file's values with the API's for the same key and keeps
                // the file's other keys.
                LVATabUtilities.appProperties.putAll(properties);
            }

            @Override
            void next() {
                // Runs even when the properties request failed, because Step calls next on error
                // too.
                GetPropertiesApp.init();
                // isDoneLoadData stops the channel from loading again after the first complete
                // load; loadingChannel stops a second chain while one is running.
                if (!LVATabUtilities.isDoneLoadData && !loadingChannel) {
                    loadingChannel = true;
                    getAppBasicInformation();
                }
            }
        }, appBaseURL + "api2_get_properties.php?appId=" + LVATabUtilities.getAppId());
    }

    private void getAppBasicInformation() {
        final GettingBasicInformationUseCase useCase = new GettingBasicInformationUseCase();
        useCase.execute(new Step<Map<String, String>>(useCase) {
            @Override
            void handle(Map<String, String> information) {
                LVATabUtilities.appBasicInfo.putAll(information);
            }

            @Override
            void next() {
                getProductData();
            }
        }, appBaseURL + "api2_get_information.php?appId=" + LVATabUtilities.getAppId());
    }

    private void getProductData() {
        final GettingProductDataUseCase useCase = new GettingProductDataUseCase();
        useCase.execute(new Step<Map<String, Product>>(useCase) {
            @Override
            void handle(Map<String, Product> products) {
                BillingHandler.getInstance().setVidAppProducts(products);
            }

            @Override
            void next() {
                // Google Play is asked about the products once they are known.
                BillingHandler.getInstance().startConnect();
                getTabData();
            }
        }, dataUrl("api2_get_product.php"));
    }

    private void getTabData() {
        final GettingTabDataUseCase useCase = new GettingTabDataUseCase();
        useCase.execute(new Step<GettingTabData>(useCase) {
            @Override
            void handle(GettingTabData data) {
                // Tabs are replaced rather than merged. previewItems is emptied here so that the
                // video step can append its own items after the tabs' items.
                LVATabUtilities.vidAppTabs.clear();
                LVATabUtilities.vidAppTabs.putAll(data.getVidAppTabs());
                LVATabUtilities.previewItems.clear();
                LVATabUtilities.previewItems.addAll(data.getPreviewItems());
            }

            @Override
            void next() {
                // The videos come after the tabs: each video may join the today tab.
                getVideoData();
            }
        }, dataUrl("api2_get_tab.php"));
    }

    private void getVideoData() {
        final GettingVideoDataUseCase useCase = new GettingVideoDataUseCase();
        useCase.execute(new Step<GettingVideoData>(useCase) {
            @Override
            void handle(GettingVideoData data) {
                // Videos are merged: ids missing from this response stay in the map from earlier
                // loads.
                LVATabUtilities.vidAppVideos.putAll(data.getVidAppVideos());
                LVATabUtilities.previewItems.addAll(data.getPreviewItems());
            }

            @Override
            void next() {
                // Also reached when the video request failed, so the app is marked loaded and
                // shown either way.
                loadingChannel = false;
                LVATabUtilities.isDoneLoadData = true;
                // Without a main activity the data is still stored; only the display step is
                // skipped.
                if (LVATabUtilities.mainActivity != null) {
                    LVATabUtilities.mainActivity.displayApp();
                    LVATabUtilities.mainActivity.setupDataApp();
                }
                getExternalPurchases();
            }
        }, dataUrl("api2_get_video.php"));
    }

    /**
     * Unlocks the products the signed-in customer bought outside the app.
     */
    public void getExternalPurchases() {
        loadExternalPurchases(new ExternalPurchaseRequest());
    }

    /**
     * Like getExternalPurchases, but refreshes the app only when the purchases changed.
     */
    public void getExternalPurchasesToCheckNewPurchase() {
        loadExternalPurchases(new CheckAndUpdateExternalPurchaseRequest());
    }

    private void loadExternalPurchases(final ExternalPurchaseRequest request) {
        String customerId = Utilities.getExternalCustomerID();
        // Without a signed-in external customer no request is sent and handle never runs.
        if (TextUtils.isEmpty(customerId)) {
            return;
        }
        request.execute(new Step<ExternalPurchaseResponse>(request) {
            @Override
            void handle(ExternalPurchaseResponse response) {
                // A plain request always refreshes; the checking request refreshes only when the
                // response lists at least one product.
                if (!response.getProducts().isEmpty() || !(request instanceof CheckAndUpdateExternalPurchaseRequest)) {
                    Utilities.updatePurchasedValuesAndRefresh();
                }
            }

            @Override
            void next() {
            }
        }, apiBaseURL + LVATabUtilities.getAppId() + "/customers/" + customerId + "/products");
    }

    public void reloadAPIs() {
        reLoadAllAPIs.reloadAPIs();
    }

    /**
     * Example: appBaseURL "B/", endpoint "api2_get_tab.php", app id "7" and PROD "1" give
     * "B/api2_get_tab.php?appId=7&prod=1".
     */
    static String dataUrl(String endpoint) {
        return appBaseURL + endpoint + "?appId=" + LVATabUtilities.getAppId() + "&prod=" + PROD;
    }

    /**
     * One request: handle gets the result, if any, and next runs once the request has answered
     * or failed.
     */
    private abstract static class Step<T> extends DisposableObserver<T> {
        private final UseCase<T, String> useCase;

        Step(UseCase<T, String> useCase) {
            this.useCase = useCase;
        }

        abstract void handle(T result);

        abstract void next();

        @Override
        public void onNext(T result) {
            handle(result);
            // Only the first value counts: finish disposes the use case, which ends the
            // subscription.
            finish();
        }

        @Override
        public void onError(Throwable e) {
            // Errors are only logged; finish still runs, so the chain goes on.
            Log.e(TAG, "Request failed", e);
            finish();
        }

        /**
         * Empty on purpose: next is driven by onNext or onError, so a completion without a value
         * does not advance the chain.
         */
        @Override
        public void onComplete() {
        }

        private void finish() {
            // Disposed before next, so the finished request is released before the following one
            // starts.
            useCase.dispose();
            next();
        }
    }
}
