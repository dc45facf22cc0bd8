/*
 * Wraps one Play Billing BillingClient and forwards connection, SKU-detail, purchase-query,
 * purchase-flow, consume and acknowledge calls to it. The client is created by init, connected by
 * startConnection and closed by disConnection, and all three must run in that order. Every other
 * call also depends on init having run first. Asynchronous results go straight to listeners that
 * the caller supplies. Only queryPurchaseInApp and launchBillingFlow return results directly. Each
 * SKU-related call picks INAPP or SUBS to choose which kind of Play product it covers.
 */
package com.brideno.refactor.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * This class handles connecting to [BillingClient] and forwards queries and purchase actions to it.
 *
 * **WARNING:** The [BillingClient] can only be used once.
 *    Call [BillingClient.newBuilder] to create a new one if needed.
 */
class BillingClientLifecycle
{
    private static final String TAG = "BillingLifecycle";

    /**
     * Play Billing SKU type strings: INAPP covers one-time products and SUBS covers subscriptions,
     * and every query below passes one of them.
     */
    private static final String INAPP = "inapp";

    private static final String SUBS = "subs";

    /**
     * Null until init runs, and every method except disConnection dereferences it without a check,
     * so init must come first; after disConnection only a fresh init gives a usable client.
     */
    private BillingClient billingClient;

    public void acknowledgePurchase (Purchase purchase, AcknowledgePurchaseResponseListener listener)
    {
        // The purchase is identified to Play only by its token, so any Purchase object carrying
        // the same token acknowledges the same purchase.
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                                         .setPurchaseToken(purchase.getPurchaseToken())
                                         .build();
        
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, listener);
    }

    /**
     * Consuming, unlike acknowledging, lets the same in-app product be bought again; the outcome
     * reaches the listener asynchronously.
     */
    public void consumeAsync(Purchase purchase, ConsumeResponseListener listener)
    {
        // Creating a ConsumeParams object
        // Passing the token of the purchase item to it
        ConsumeParams consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        // Calling the consumeAsync method of billingClient
        billingClient.consumeAsync(consumeParams, listener);
    }

    void disConnection ()
    {
        Log.d(TAG, "ON_DESTROY");
        // The null and isReady checks make this a no-op when init never ran or the client is not
        // connected, so calling it twice is harmless.
        if (billingClient != null && billingClient.isReady())
        {
            Log.d(TAG, "BillingClient can only be used once -- closing connection");
            // BillingClient can only be used once.
            // After calling endConnection(), we must create a new BillingClient.
            billingClient.endConnection();
        }
    }

    /**
     * Create a new BillingClient that reports purchase updates to the given listener.
     */
    void init (Activity activity, BillingClientStateListener stateListener, PurchasesUpdatedListener purchaseListener)
    {
        // Replaces any previous client without ending its connection, so disConnection is what
        // closes the old one; enablePendingPurchases means purchases can reach the listener in a
        // pending state.
        Log.d(TAG, "ON_CREATE");

        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store.
        billingClient =
            BillingClient.newBuilder(activity)
                .setListener(purchaseListener)
                .enablePendingPurchases()
                .build();
    }

    /**
     * Launches the Google Play purchase flow and returns its response code.
     */
    int launchBillingFlow (Activity activity, BillingFlowParams params)
    {
        Log.i(TAG, "launchBillingFlow: sku: " + params.getSku() + ", oldSku: " + params.getOldSku());

        // Not being ready is only logged; the launch still proceeds and its response code is what
        // the caller sees.
        if (!billingClient.isReady()) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready");
        }

        BillingResult billingResult = billingClient.launchBillingFlow(activity, params);
        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "launchBillingFlow: BillingResponse " + responseCode + " " + debugMessage);

        // This code only tells whether the flow started; the purchase outcome arrives later
        // through the PurchasesUpdatedListener given to init.
        return responseCode;
    }

    void queryProductSkuDetails(List<String> skuList, SkuDetailsResponseListener listener)
    {
        Log.d(TAG, "querySkuDetails");

        // Typed INAPP, so subscription SKUs in skuList get no details here;
        // queryPurchaseSkuDetails asks for those with SUBS.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                                  .setType(INAPP)
                                                  .setSkusList(skuList)
                                                  .build();

        Log.i(TAG, "querySkuDetailsAsync");

        // The response arrives asynchronously at the listener, which in BillingHandler pairs this
        // reply with the one from queryPurchaseSkuDetails.
        billingClient.querySkuDetailsAsync(params, listener);
    }

    void queryPurchaseHistoryAsyncForProduct(PurchaseHistoryResponseListener listener)
    {
        billingClient.queryPurchaseHistoryAsync(INAPP, listener);
    }
    void queryPurchaseHistoryAsyncForSubscription(PurchaseHistoryResponseListener listener)
    {
        billingClient.queryPurchaseHistoryAsync(SUBS, listener);
    }

    /**
     * Despite the name, subscriptions and in-app products are both gathered through two
     * synchronous queryPurchases calls. Response codes are only logged, and a null purchase list
     * adds nothing, so the result is never null and is empty when both queries fail.
     */
    List<Purchase> queryPurchaseInApp()
    {
        List<Purchase> purchaseList = new ArrayList<>();

        // Collect the current subscription purchases first, then the in-app purchases
        Purchase.PurchasesResult subscriptionPurResult = billingClient.queryPurchases(SUBS);
        String debugMessage = subscriptionPurResult.getBillingResult().getDebugMessage();
        int responseCode = subscriptionPurResult.getBillingResult().getResponseCode();
        Log.d(TAG, "queryPurchaseInApp: " + debugMessage);
        Log.d(TAG, "queryPurchaseInApp: " + responseCode);

        List<Purchase> subscriptionList = subscriptionPurResult.getPurchasesList();

        if (subscriptionList != null)
        {
            for (Purchase purchase : subscriptionList)
            {
                Log.d(TAG, "queryPurchaseInApp: " + purchase.getOriginalJson());
            }
            purchaseList.addAll(subscriptionList);
        }

        // Example: one active subscription and two owned in-app items give a list of three, with
        // the subscription at index 0.
        Purchase.PurchasesResult inAppPurResult = billingClient.queryPurchases(INAPP);
        debugMessage = inAppPurResult.getBillingResult().getDebugMessage();
        responseCode = inAppPurResult.getBillingResult().getResponseCode();
        Log.d(TAG, "queryPurchaseInApp: " + debugMessage);
        Log.d(TAG, "queryPurchaseInApp: " + responseCode);

        List<Purchase> inAppList = inAppPurResult.getPurchasesList();

        if (inAppList != null)
        {
            for (Purchase purchase : inAppList)
            {
                Log.d(TAG, "queryPurchaseInApp: " + purchase.getOriginalJson());
            }
            purchaseList.addAll(inAppList);
        }

        return purchaseList;
    }

    void queryPurchaseSkuDetails(List<String> skuList, SkuDetailsResponseListener listener)
    {
        Log.d(TAG, "querySkuDetails");

        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                                                  .setType(SUBS)
                                                  .setSkusList(skuList)
                                                  .build();

        Log.i(TAG, "querySkuDetailsAsync");

        billingClient.querySkuDetailsAsync(params, listener);
    }

    /**
     * The isReady check avoids restarting a live connection; the listener then hears
     * onBillingSetupFinished on success or onBillingServiceDisconnected on loss.
     */
    void startConnection (BillingClientStateListener stateListener)
    {
        // Start a connection to the Google Play Store.
        if (!billingClient.isReady())
        {
            Log.d(TAG, "BillingClient: Start connection...");

            // Connect to the Google Play Store.
            // The given listener receives the connection state changes.
            billingClient.startConnection(stateListener);
        }
    }

}
