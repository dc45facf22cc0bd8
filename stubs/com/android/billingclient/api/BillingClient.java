// Stand-in for Play Billing's BillingClient (3.x). No store is reachable here, so it answers unpaid:
// the connection succeeds, product details come from a catalog kept here (an entry for each SKU asked
// for, with no price the store could give), a purchase flow ends USER_CANCELED and nothing is owned,
// unless a test's own call to setOwnedPurchase says otherwise.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingClient {
    public static final class SkuType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private SkuType() {
        }
    }

    /**
     * Play Billing also defines FEATURE_NOT_SUPPORTED and SERVICE_TIMEOUT, which this stub lacks.
     */
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here, while in Play Billing build throws unless this was called first.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (listener == null) throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            return new BillingClient(listener);
        }
    }

    private static final Map<String, SkuDetails> catalog = new HashMap<>();
    private static final Map<String, List<Purchase>> ownedPurchases = new HashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored, so a null one passes, while Play Billing's build throws for a null
     * context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /** For tests only: the purchases of this type the user owns from now on; null owns none again. */
    public static synchronized void setOwnedPurchase(String skuType, Purchase purchase) {
        List<Purchase> owned = new ArrayList<>();
        if (purchase != null) owned.add(purchase);
        ownedPurchases.put(skuType, owned);
    }

    private static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> owned = ownedPurchases.get(skuType);
        return owned == null ? new ArrayList<Purchase>() : new ArrayList<>(owned);
    }

    private static synchronized Purchase ownedBySku(String sku) {
        for (List<Purchase> owned : ownedPurchases.values()) {
            for (Purchase purchase : owned) {
                if (purchase.getSku().equals(sku)) return purchase;
            }
        }
        return null;
    }

    private static synchronized Purchase ownedByToken(String purchaseToken) {
        for (List<Purchase> owned : ownedPurchases.values()) {
            for (Purchase purchase : owned) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) return purchase;
            }
        }
        return null;
    }

    private static synchronized void removeOwned(Purchase purchase) {
        for (List<Purchase> owned : ownedPurchases.values()) {
            owned.remove(purchase);
        }
    }

    private static synchronized SkuDetails catalogEntry(String sku, String skuType) throws JSONException {
        SkuDetails details = catalog.get(sku);
        if (details == null) {
            JSONObject json = new JSONObject().put("productId", sku).put("type", skuType).put("title", sku).put("price", "");
            details = new SkuDetails(json.toString());
            catalog.put(sku, details);
        }
        return details;
    }

    private static BillingResult result(int responseCode, String debugMessage) {
        return new BillingResult(responseCode, debugMessage);
    }

    private BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Client is not ready");
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(final BillingClientStateListener listener) {
        // Ready at once, with no service to bind, and onBillingServiceDisconnected is never called
        // in this stub, unlike Play Billing, which binds to the store's service first and reports
        // a lost connection.
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        ready = false;
        mainHandler.removeCallbacksAndMessages(null);
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found = new ArrayList<>();
        BillingResult answer = result(BillingResponseCode.OK, "");
        try {
            for (String sku : params.getSkusList()) {
                SkuDetails details = catalogEntry(sku, params.getSkuType());
                if (details.getType().equals(params.getSkuType())) found.add(details);
            }
        } catch (JSONException e) {
            answer = result(BillingResponseCode.ERROR, e.getMessage());
        }
        final BillingResult billingResult = answer;
        mainHandler.post(() -> listener.onSkuDetailsResponse(billingResult, found));
    }

    /**
     * The activity is ignored and no purchase screen is shown, unlike Play Billing, which opens
     * the store's purchase flow over it.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) return disconnected();
        if (params.getSkuDetails() == null) return result(BillingResponseCode.DEVELOPER_ERROR, "SKU details can't be null.");
        final Purchase purchase = ownedBySku(params.getSku());
        mainHandler.post(() -> {
            if (purchase == null) {
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "User canceled"), null);
            } else {
                List<Purchase> purchases = new ArrayList<>();
                purchases.add(purchase);
                purchasesUpdatedListener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), purchases);
            }
        });
        return result(BillingResponseCode.OK, "");
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) return new Purchase.PurchasesResult(disconnected(), null);
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK, ""), owned(skuType));
    }

    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onPurchaseHistoryResponse(disconnected(), null));
            return;
        }
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        // History lists only what is owned now, so a consumed purchase drops out, while Play
        // Billing's history keeps the latest purchase of each SKU even after it is consumed.
        for (Purchase purchase : owned(skuType)) {
            records.add(new PurchaseHistoryRecord(purchase.getOriginalJson()));
        }
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(result(BillingResponseCode.OK, ""), records));
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult billingResult;
        Purchase purchase = ready ? ownedByToken(params.getPurchaseToken()) : null;
        if (!ready) {
            billingResult = disconnected();
        } else if (purchase == null) {
            billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        } else {
            purchase.acknowledge();
            billingResult = result(BillingResponseCode.OK, "");
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(billingResult));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult billingResult;
        Purchase purchase = ready ? ownedByToken(params.getPurchaseToken()) : null;
        if (!ready) {
            billingResult = disconnected();
        } else if (purchase == null) {
            billingResult = result(BillingResponseCode.ITEM_NOT_OWNED, "No purchase with this token");
        } else {
            removeOwned(purchase);
            billingResult = result(BillingResponseCode.OK, "");
        }
        mainHandler.post(() -> listener.onConsumeResponse(billingResult, params.getPurchaseToken()));
    }
}
