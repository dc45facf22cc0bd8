/*
 * Fetches the product catalogue as a JSON array and builds a map of Product objects, each with its
 * own map of child items. Parsing reads mostly required fields and adjusts ids for one specific
 * app id. It also derives the for-sale flag from the price and restores a stored purchased flag
 * from the app's shared preferences. The online and offline handlers share this parsing and emit
 * the map, or an error if any required field is missing. Request errors are forwarded as they are.
 */
package com.brideno.refactor.usecase.request;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.ProductItem;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GettingProductDataUseCase
        extends GettingArrayResponseUseCase<Map<String, Product>> {

    /**
     * If any required field is missing in any element, JSONException is thrown and the whole
     * catalogue is dropped, not just that product. Only FinalDisplayName and SubscriptionGroup use
     * optString, which defaults to an empty string.
     */
    private Map<String, Product> parseProduct(JSONArray response) {
        try {
            Map<String, Product> myInAppBillingProducts = new HashMap<>();

            for (int i = 0; i < response.length(); i++) {
                String readyForSale =
                        response.getJSONObject(i).getString("ReadyForSale");
                Product product = new Product();

                // this app's product ids get a ".1" suffix
                String pId = response.getJSONObject(i).getString("ProductId");
                // For that app id, a server id "x" becomes "x.1". The same suffix is applied to
                // item ids below, and the purchased-flag lookup uses the suffixed id.
                if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife")) {
                    pId = pId + ".1";
                }

                product.setProductId(pId);
                product.setReferenceName(
                        response.getJSONObject(i).getString("ReferenceName"));
                product.setProductType(
                        response.getJSONObject(i).getString("ProductType"));
                // ReadyForSale is first copied from the response and may be overridden below by
                // the price check.
                product.setReadyForSale(readyForSale);
                product.setPriceTier(response.getJSONObject(i).getString("PriceTier"));
                product.setPriceUSD(response.getJSONObject(i).getString("PriceUSD"));
                product.setFinalDisplayName(
                        response.getJSONObject(i).optString("FinalDisplayName"));
                product.setSubscriptionGroup(
                        response.getJSONObject(i).optString("SubscriptionGroup"));

                // The price is stored twice, as the raw string and as a double. A price above 400,
                // e.g. 499.99, forces ReadyForSale to "no", while exactly 400 keeps the server
                // value. If the value can't be read as a number, the exception is swallowed and
                // the server's ReadyForSale stands.
                try {
                    product.setPriceFloatUSD(
                            response.getJSONObject(i).getDouble("PriceUSD"));
                    if (product.getPriceFloatUSD() > 400) {
                        product.setReadyForSale("no");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                product.setDisplayName(
                        response.getJSONObject(i).getString("DisplayName"));
                product.setDescription(
                        response.getJSONObject(i).getString("Description"));
                product.setRentalDays(
                        response.getJSONObject(i).getString("RentalDays"));
                product.setSubscriptionDuration(
                        response.getJSONObject(i).getString("SubscriptionDuration"));
                product.setSubscriptionTrial(
                        response.getJSONObject(i).getString("SubscriptionTrial"));
                product.setIsIndividualPurchase(
                        response.getJSONObject(i).getString("IsIndividualPurchase"));
                product.setDataSource(
                        response.getJSONObject(i).getString("DataSource"));
                product.setSourceProductId(response.getJSONObject(i)
                        .getString("SourceProductId"));
                product.setSubscriptionDisplay(
                        response.getJSONObject(i).getString("SubscriptionDisplay"));
                product.setTrialDisplay(
                        response.getJSONObject(i).getString("TrialDisplay"));
                // The purchased flag comes from shared preferences named after the package, under
                // "StoredPurchasedValue" plus the product id, and is false when no value was
                // stored.
                product.setPurchased(LVATabUtilities.context
                        .getSharedPreferences(
                                LVATabUtilities.context.getPackageName(),
                                Context.MODE_PRIVATE)
                        .getBoolean("StoredPurchasedValue" + product.getProductId(),
                                false));

                // The logged ProductId is the raw server value, without the suffix applied above.
                Log.e("BRIDENO",
                        "ProductId - " + response.getJSONObject(i).getString("ProductId"));
                Log.e("BRIDENO",
                        "PriceUSD - " + response.getJSONObject(i).getString("PriceUSD"));
                Log.e("BRIDENO", "SubscriptionTrial - " +
                        response.getJSONObject(i).getString("SubscriptionTrial"));

                // Items is required. Each item is keyed by ChildId, so when two items share a
                // ChildId only the later one is kept.
                JSONArray cArray = response.getJSONObject(i).getJSONArray("Items");
                Map<String, ProductItem> productItems = new HashMap<>();
                for (int ii = 0; ii < cArray.length(); ii++) {
                    ProductItem productItem = new ProductItem();
                    if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife")) {
                        productItem.setProductId(
                                cArray.getJSONObject(ii).getString("ProductId") +
                                        ".1");
                    } else {
                        productItem.setProductId(
                                cArray.getJSONObject(ii).getString("ProductId"));
                    }

                    productItem.setChildId(
                            cArray.getJSONObject(ii).getString("ChildId"));
                    productItem.setType(
                            cArray.getJSONObject(ii).getString("Type"));

                    productItems.put(productItem.getChildId(), productItem);
                }
                product.setProductItems(productItems);

                // Products are keyed by getSku(), and a later product with the same key replaces
                // an earlier one.
                myInAppBillingProducts.put(product.getSku(), product);
            }
            return myInAppBillingProducts;
        } catch (JSONException e) {
            e.printStackTrace();

            return null;
        }
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        headers.put("accept", "application/json");
        headers.put("x-api-key", IntegrationVidApp.appKey);

        return headers;
    }

    @Override
    protected String getNameCacheKey() {
        return "Products";
    }

    @Override
    protected String getTag() {
        return "Products";
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error,
            ObservableEmitter<Map<String, Product>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error,
            ObservableEmitter<Map<String, Product>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONArray response,
            ObservableEmitter<Map<String, Product>> emitter) {
        // Null means parsing failed; it is reported as a NullPointerException error rather than as
        // an empty map.
        final Map<String, Product> productMap = parseProduct(response);
        if (productMap == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(productMap);
        }
    }

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONArray response,
            ObservableEmitter<Map<String, Product>> emitter) {
        final Map<String, Product> productMap = parseProduct(response);
        if (productMap == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(productMap);
        }
    }
}
