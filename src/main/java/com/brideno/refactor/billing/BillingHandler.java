/*
 * Keeps the app's product map in step with Google Play billing and is reached through one shared
 * instance. init creates the client and startConnect connects it. A successful setup fires two
 * SkuDetails queries, one for in-app products and one for subscriptions. Their two asynchronous
 * replies are paired in onSkuDetailsResponse and then written onto the matching Product objects,
 * and products without details are marked not ready for sale. Purchase flows start from
 * launchPurchaseFlow. Their results come back through onPurchasesUpdated, which records each
 * completed purchase, consumes in-app items and acknowledges subscriptions. The product map and
 * the SkuDetails accumulator are the state these callbacks share.
 */
package com.brideno.refactor.billing;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.helper.ShowDialogMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

public class BillingHandler implements BillingClientStateListener,
                                       PurchasesUpdatedListener,
                                       SkuDetailsResponseListener,
                                       PurchaseHistoryResponseListener
{
    /**
     * Same tag as BillingClientLifecycle, so log output from both classes filters together.
     */
    private static final String TAG = "BillingLifecycle";

    private static final String VIDAPP = "BRIDENO";

    private static final String INAPP = "inapp";

    private static final String SUBS = "subs";

    /**
     * Created on first use by getInstance; every caller then shares one client wrapper and one
     * product map.
     */
    private static BillingHandler INSTANCE = null;

    /**
     * Accumulator for one round of two SkuDetails replies: null means no reply has arrived yet,
     * non-null means the first reply is stored and the next one completes the round.
     */
    private List<SkuDetails> skuDetailsList;

    private BillingClientLifecycle billingClientLifecycle;

    /**
     * Looked up by Play SKU in setupSkuDetailsForProduct, onPurchasesUpdated and
     * manageMySubscription, and by key or productId in launchPurchaseFlow.
     */
    private Map<String, Product> vidAppProducts;

    private BillingHandler()
    {
        vidAppProducts = new HashMap<>();
        billingClientLifecycle = new BillingClientLifecycle();
    }

    /**
     * No locking is done; the first caller creates the instance and later calls return that same
     * object.
     */
    public static BillingHandler getInstance()
    {
        if (INSTANCE == null)
        {
            INSTANCE = new BillingHandler();
        }
        return INSTANCE;
    }

    /**
     * Launches the Google Play purchase flow for a subscription product, or for the
     * non-subscription product currently being purchased.
     *
     * @param product the product to purchase
     */
    private void launchPurchaseFlowProduct(Product product)
    {
        // The subscription path uses the product passed in and launches only when its SkuDetails
        // is set; without details nothing happens and no error is logged.
        if (product.getProductType().equals("subscription"))
        {
            //  subscription products require a SkuDetails object

            if (product.getSkuDetails() != null)
            {
                BillingFlowParams.Builder params = BillingFlowParams.newBuilder().setSkuDetails(product.getSkuDetails());

                billingClientLifecycle.launchBillingFlow(LVATabUtilities.mainActivity, params.build());
            }
        }
        else
        {
            //  non-subscription products require a SkuDetails object

            boolean isEmailCapture = false;

            // The non-subscription path does not use the product argument; it looks up whatever
            // LVATabUtilities.productBeingPurchased currently names.
            String productBeingPurchased = LVATabUtilities.productBeingPurchased;

            Product emailCapturePr = vidAppProducts.get(productBeingPurchased);

            if (emailCapturePr != null && emailCapturePr.getProductType().equals("email-capture"))
            {  //  need to capture users email address from TV & Movie rentals
                isEmailCapture = true;
            }

            // Launches only when that product exists, is not email-capture and has SkuDetails, so
            // email-capture products never start a Play flow here.
            if(!isEmailCapture && emailCapturePr != null && emailCapturePr.getSkuDetails() != null)
            {
                BillingFlowParams.Builder params = BillingFlowParams.newBuilder().setSkuDetails(emailCapturePr.getSkuDetails());

                billingClientLifecycle.launchBillingFlow(LVATabUtilities.mainActivity, params.build());
            }
        }
    }

    private void queryPurchasesHistoryAsync()
    {
        //  product
        billingClientLifecycle.queryPurchaseHistoryAsyncForProduct(this);

        //  subscription
        billingClientLifecycle.queryPurchaseHistoryAsyncForSubscription(this);
    }

    private List<Purchase> queryPurchasesInApp()
    {
        // Holds subscriptions first, then in-app purchases; BillingUtilities receives the list
        // before it is returned to the caller.
        List<Purchase> mutablePurchases = billingClientLifecycle.queryPurchaseInApp();

        BillingUtilities.onQueryInventoryFinished(mutablePurchases);

        return mutablePurchases;
    }

    // MARK: BillingHandler - Helper functions
    private void setupSkuDetailsForProduct(List<SkuDetails> skuDetailsList)
    {
        // Each detail is matched to a product by its SKU, and details whose SKU is not a key in
        // the map are dropped.
        if (skuDetailsList != null && !skuDetailsList.isEmpty())
        {
            //  set the SkuDetails object on the respective Virtual Product
            IntStream.range(0, skuDetailsList.size()).forEach(index ->
            {
                SkuDetails skuDetails = skuDetailsList.get(index);

                Log.d(TAG, "setupSkuDetailsForProduct: " + skuDetails.getOriginalJson());

                Product product1 = vidAppProducts.get(skuDetails.getSku());

                if (product1 != null)
                {
                    product1.setSkuDetails(skuDetails);
                }
            });
        }

        // Runs even when the list is null or empty. It only ever marks products "no" and never
        // sets them ready. Example: the map holds A, B and C and details arrive for A and B, so
        // only C is marked "no".
        for (Product product : vidAppProducts.values())
        {
            //  mark the product as not ready for sale if no SkuDetails object was found for its Sku
            if (product.getSkuDetails() == null)
            {
                product.setReadyForSale("no");
            }
        }
        // Resets the accumulator so the next pair of replies starts a new round; when called from
        // onSkuDetailsResponse the parameter is this same list, so it is cleared only after the
        // loop above has used it.
        if (this.skuDetailsList != null)
        {
            this.skuDetailsList.clear();
            this.skuDetailsList = null;
        }
    }

    // MARK: BillingHandler - Public functions
    /**
     * Call to remove the current collection of VA product entities
     */
    public void clearProducts()
    {
        // Cleared in place, so any reference previously returned by getVidAppProducts also sees
        // the empty map.
        if (vidAppProducts != null)
        {
            vidAppProducts.clear();
        }
    }

    /**
     * Ends the connection to the billing client.
     */
    public void disconnect()
    {
        billingClientLifecycle.disConnection();
    }

    /**
     * For use anywhere in the app when we need the Virtual Product Map
     *
     * @return non-null Map object with Virtual Products
     */
    public Map<String, Product> getVidAppProducts()
    {
        // The constructor always sets the map, so the empty-map fallback only guards a null.
        return vidAppProducts != null ? vidAppProducts : Collections.emptyMap();
    }

    public void init(Activity activity)
    {
        // init billing client lifecycle
        billingClientLifecycle.init(activity, this, this);
    }

    /**
     * Important to always send in sku at this point
     */
    public void launchPurchaseFlow(String sku)
    {
        Log.e(VIDAPP, "launchPurchaseFlow - " + sku);

        //  check if the sku is a productId - will return null if not
        Product product = vidAppProducts.get(sku);
        // Fallback for a sku that is not a key: the first product whose productId equals it is
        // launched. With no match, nothing is launched and nothing is logged beyond the entry
        // line.
        if (product == null)
        {
            //  sku not used as a key in vidAppProducts - check if Sku is assigned to a productId
            for (Product p: vidAppProducts.values())
            {
                if (p.getProductId().equals(sku))
                {
                    launchPurchaseFlowProduct(p);
                    break;
                }
            }
        }
        else
        {
            launchPurchaseFlowProduct(product);
        }
    }

    /**
     * The Manage My Subscriptions button is used for subscription management
     *  for consumer purchases made from within the app itself
     */
    public void manageMySubscription()
    {
        //  launch subscription pop-alert for consumer purchases made from within the app itself

        boolean customerHasPurchasedThroughTheApp = false;

        // A synchronous query, so it needs a connected client; it returns subscriptions and in-app
        // purchases together.
        List<Purchase> purchases = billingClientLifecycle.queryPurchaseInApp();

        if (purchases != null && !purchases.isEmpty())
        {
            //  we query the device first and if user has a current Google Play subscription that is one of the B2C products

            for (Purchase purchase : purchases)
            {
                // One current purchase whose SKU is a key in the map is enough to count as bought
                // through the app.
                if (vidAppProducts.get(purchase.getSku()) != null)
                {
                    customerHasPurchasedThroughTheApp = true;
                    break;
                }
            }
            if (customerHasPurchasedThroughTheApp)
            {
                //  Google Play subscription
                ShowDialogMessage.showAlertSubscription();
            }
        }

        // Also reached when the query found no purchases. If the data source matches neither name
        // and the app offers no subscription purchases, nothing is shown.
        if (!customerHasPurchasedThroughTheApp)
        {
            if (LVATabUtilities.getDataSource().equals("Uscreen") || LVATabUtilities.getDataSource().equals("VidApp"))
            {
                // subscription or other purchases made outside of the app are managed from Google Play
                LVATabUtilities.openMySubscriptionsInGooglePlay();
            }
            else if (Utilities.appOffersSubscriptionPurchases())
            {
                //  Google Play subscription
                ShowDialogMessage.showAlertSubscription();
            }
        }
    }

    /**
     * Called when the connection to the billing service is lost; reconnects.
     */
    @Override
    public void onBillingServiceDisconnected()
    {
        // Try to restart the connection to Google Play by calling the startConnection() method.
        if (billingClientLifecycle != null)
        {
            // startConnection does nothing if the client is already ready. A successful reconnect
            // runs onBillingSetupFinished again, which repeats all the queries.
            billingClientLifecycle.startConnection(this);
        }
    }

    /**
     * Notifies that the billing client is connected and ready for use in further calls.
     * This call might happen within the invocation of the method BillingClient.startConnection(BillingClientStateListener)
     *
     * @see BillingResponseCode#OK
     *
     * @param billingResult BillingResult of the billing setup.
     */
    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
        int responseCode = billingResult.getResponseCode();

        // Any other code leaves everything untouched: no SkuDetails are queried and products keep
        // their previous state. On success the two SkuDetails queries fire before the server
        // update, and their replies are paired asynchronously in onSkuDetailsResponse.
        if (responseCode == BillingResponseCode.OK)
        {
            //  The BillingClient is setup successfully: bridge information to BillingUtilities

            //  first set up the SkuDetails objects for Rental Products
            queryProductSkuDetails(BillingUtilities.getProductSkus());

            //  then set up the SkuDetails objects for Subscription Products
            queryPurchaseSkuDetails(BillingUtilities.getPurchaseSkus());

            //  update rental IAP statuses from the server
            try
            {
                // Any exception is caught and printed, so queryPurchasesInApp below still runs.
                LVATabUtilities.updateRentalIAPStatusesFromVidappServer();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

            //  pass the user's current purchases on to BillingUtilities
            queryPurchasesInApp();
        }
    }

    /**
     * Purchase history records are not used.
     */
    @Override
    public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> historyRecords)
    {
    }

    /**
     * Listens to the updates that happen when purchases flow is uses the PurchaseClient
     *
     * @param billingResult The billing result (i.e. status code)
     * @param purchases     List of all the user's purchases (same entitlement or subscription might appear twice in list
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases)
    {
        // A null result is logged and ignored, and the purchase list is not examined.
        if (billingResult == null)
        {
            Log.wtf(TAG, "onPurchasesUpdated: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        Log.d(TAG, "onPurchasesUpdated: " + responseCode + " " + debugMessage);
        // Only OK with a non-null list returns early; every other code, and OK with a null list,
        // reaches the failure logging after the switch.
        switch (responseCode)
        {
            case BillingResponseCode.OK:
            {
                //  consume or acknowledge each purchase
                if (purchases == null)
                {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list");
                    Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                    break;
                }

                Log.e(VIDAPP, "Success!");

                for (Purchase purchase : purchases)
                {
                    // Pending purchases get no record, consume or acknowledge here; they are
                    // handled when they are later reported as PURCHASED.
                    if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED)
                    {
                        //  pending purchases are handled once Google Play reports them as purchased
                        Log.i(TAG, "onPurchasesUpdated: purchase not completed - " + purchase.getSku());
                        continue;
                    }

                    // Recorded before the consume or acknowledge replies arrive, so the recording
                    // does not depend on their outcome.
                    Utilities.recordPurchasedProduct (purchase.getSku (), purchase);

                    // A SKU missing from the map keeps the SUBS default, so it is acknowledged
                    // rather than consumed.
                    String skuType = SUBS; //  default

                    Product product = getVidAppProducts().get(purchase.getSku());

                    if (product != null)
                    {
                        skuType = product.getSkuType();
                    }

                    // Example: a product whose skuType is "inapp" is consumed and can be bought
                    // again; any other skuType takes the acknowledge branch.
                    if (skuType.equals(INAPP))
                    {
                        ConsumeResponseListener consumeResponseListener = new ConsumeResponseListener()
                        {
                            @Override
                            public void onConsumeResponse(BillingResult billingResult, String purchaseToken)
                            {
                                billingResult.getResponseCode();
                            }
                        };

                        //  Not a subscription - consume the in app purchase
                        this.billingClientLifecycle.consumeAsync (purchase, consumeResponseListener);
                    }
                    else
                    {
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
                        {
                            // Purchases already acknowledged are skipped, so a repeated delivery
                            // of the same purchase does not acknowledge it twice.
                            if (!purchase.isAcknowledged())
                            {
                                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener()
                                {
                                    @Override
                                    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                                    {
                                        billingResult.getResponseCode();
                                    }
                                };

                                //  Subscription - must acknowledge the purchase
                                this.billingClientLifecycle.acknowledgePurchase(purchase, acknowledgePurchaseResponseListener);
                            }
                        }
                    }

                    Log.e(VIDAPP, "purchaseFinishedListener - " + purchase.getSku());
                }

                // Runs once after the whole list, even when every purchase in it was pending.
                Utilities.returnToAppAfterPurchaseComplete();
                return;
            }

            case BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase");
                break;

            case BillingResponseCode.ITEM_ALREADY_OWNED:
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item");
                break;

            case BillingResponseCode.DEVELOPER_ERROR:
                Log.e(TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                    "does not recognize the configuration. If you are just getting started, " +
                    "make sure you have configured the application correctly in the " +
                    "Google Play Console. The SKU product ID must match and the APK you " +
                    "are using must be signed with release keys."
                );
                break;
        }

        Log.e(VIDAPP, "Purchase failed (" + responseCode + ") with message - " + debugMessage);

        if (purchases != null)
        {
            for (Purchase purchase : purchases)
            {
                Log.d(TAG, "onPurchasesUpdated: " + purchase.getOriginalJson());
            }
        }
    }

    /**
     * Receives SkuDetails query results; once a second result has arrived,
     * the collected SkuDetails are set on the respective products.
     */
    @Override
    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
    {
        if (billingResult == null)
        {
            Log.wtf(TAG, "onSkuDetailsResponse: null BillingResult");
            return;
        }

        int responseCode = billingResult.getResponseCode();
        String debugMessage = billingResult.getDebugMessage();
        switch (responseCode)
        {
            case BillingResponseCode.OK:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);

                if (skuDetailsList != null)
                {
                    for (int i = 0; i < skuDetailsList.size(); i++)
                    {
                        Log.d(TAG, "onSkuDetailsResponse: " + skuDetailsList.get(i).getOriginalJson());
                    }

                    // The first OK reply is stored and the second is merged and applied. Example:
                    // INAPP returns three details and SUBS returns two, so after the second reply
                    // five are applied in one pass.
                    if (this.skuDetailsList == null)
                    {
                        this.skuDetailsList = skuDetailsList;
                    }
                    else
                    {
                        this.skuDetailsList.addAll(skuDetailsList);
                        setupSkuDetailsForProduct(this.skuDetailsList);
                    }
                    return;
                }
                // OK with a null list is logged as an error and then counted toward the pair like
                // a failure below.
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;

            case BillingResponseCode.USER_CANCELED:
                Log.i(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;

            case BillingResponseCode.SERVICE_DISCONNECTED:
            case BillingResponseCode.SERVICE_UNAVAILABLE:
            case BillingResponseCode.BILLING_UNAVAILABLE:
            case BillingResponseCode.ITEM_UNAVAILABLE:
            case BillingResponseCode.DEVELOPER_ERROR:
            case BillingResponseCode.ERROR:
                Log.e(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;

            default:
                Log.wtf(TAG, "onSkuDetailsResponse: " + responseCode + " " + debugMessage);
                break;
        }

        // A failed reply still counts toward the pair. A first failure leaves an empty list, so
        // the second reply triggers setup; a second failure applies whatever the first stored.
        // Example: INAPP fails and SUBS returns two details, so the empty list gets both and setup
        // runs.
        if (this.skuDetailsList == null)
        {
            this.skuDetailsList = new ArrayList<>();
        }
        else
        {
            setupSkuDetailsForProduct(this.skuDetailsList);
        }
    }

    /**
     * Call to retrieve all SKU details from Google Play Console for non-subscription purchases;
     * These are APP products only, not subscriptions.
     *
     * @param skuList List of Sku for query.
     */
    public void queryProductSkuDetails(List<String> skuList)
    {
        // The reply goes to onSkuDetailsResponse and forms one half of the pair it expects.
        billingClientLifecycle.queryProductSkuDetails(skuList, this);
    }

    /**
     * Call to retrieve all SKU details from Google Play Console for subscription purchases.
     */
    public void queryPurchaseSkuDetails()
    {
        queryPurchaseSkuDetails (BillingUtilities.getPurchaseSkus());
    }

    /**
     * Call to retrieve all SKU details from Google Play Console for subscription purchases.
     */
    public void queryPurchaseSkuDetails(List<String> skuList)
    {
        billingClientLifecycle.queryPurchaseSkuDetails(skuList, this);
    }

    public void setVidAppProducts(Map<String, Product> productList)
    {
        // A null map is ignored and the existing products stay.
        if (productList == null) return;

        // The constructor always creates the map, so entries are copied into that same map object
        // and the caller's map is not adopted.
        if (vidAppProducts == null)
        {
            vidAppProducts = productList;
        }
        else
        {
            vidAppProducts.clear();
            vidAppProducts.putAll(productList);
        }
    }

    public void startConnect()
    {
        // init must have run first; the setup result arrives in onBillingSetupFinished.
        billingClientLifecycle.startConnection(this);
    }
}
