/*
 * Requests the external purchases and turns the "Products" array of the JSON reply into a list of
 * locally known Product objects. The base use case drives the call and hands the reply to the
 * online or offline handler, which both parse it the same way through handleResponse and emit one
 * ExternalPurchaseResponse. Errors from the request are passed straight to the emitter. Parsing
 * mutates the matched Product objects by flagging them as externally purchased, and it may show
 * the subscription button on the main activity.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.android.volley.VolleyError;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;
import com.brideno.refactor.usecase.data.ExternalPurchaseResponse;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalPurchaseRequest
        extends GettingObjectResponseUseCase<ExternalPurchaseResponse> {

    /**
     * Authenticates with IntegrationVidApp.apiKey, unlike the other request classes here, which
     * send appKey.
     */
    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        headers.put("accept", "application/json");
        headers.put("x-api-key", IntegrationVidApp.apiKey);

        return headers;
    }

    @Override
    protected String getNameCacheKey() {
        return "ExternalPurchase";
    }

    @Override
    protected String getTag() {
        return "ExternalPurchase";
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error,
            ObservableEmitter<ExternalPurchaseResponse> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error,
            ObservableEmitter<ExternalPurchaseResponse> emitter) {
        emitter.onError(error);
    }

    /**
     * Each array entry is looked up by its SourceProductId. One id can match several products, and
     * every non-null match is flagged, dated and added, so the result can hold more products than
     * the array has entries.
     */
    protected List<Product> handleResponse(JSONObject response) {
        List<Product> listProducts = new ArrayList<>();
        try {
            JSONArray externalPurchases = response.getJSONArray("Products");
            boolean displayedSubscriptionButton = false;
            for (int i = 0; i < externalPurchases.length(); i++) {

                // PurchaseDate is optional: when it is missing, the product's date is set to an
                // empty string rather than the product being skipped.
                String atrPurchaseDate = "";
                try {
                    atrPurchaseDate = externalPurchases.getJSONObject(i).getString("PurchaseDate");
                } catch (JSONException e) {
                    //Ignore
                }

                String product = externalPurchases.getJSONObject(i).getString("SourceProductId");
                List<Product> products = Utilities.getProductFromSourceId(product);

                if (products.size() > 0) {
                    for (Product p : products) {
                        if (p != null) {
                            p.setPurchasedExternal(true);
                            p.setPurchaseDate(atrPurchaseDate);

                            // The flag limits the button call to once per response. It fires on
                            // the first subscription product found, and only when the app offers
                            // subscriptions.
                            if (!displayedSubscriptionButton && p.isSubscription() &&
                                    Utilities.appOffersSubscriptionPurchases()) {
                                LVATabUtilities.mainActivity.showSubscriptionBtn();
                                displayedSubscriptionButton = true;
                            }
                            listProducts.add(p);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            // A malformed entry stops the loop. Products added before it are still returned and
            // stay flagged.
            e.printStackTrace();
        }
        return listProducts;
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONObject response,
            ObservableEmitter<ExternalPurchaseResponse> emitter) {

        Log.d("ExternalPurchaseRequest", "response: " + response);

        // Uses the same parsing as the online handler, so offline and online replies yield the
        // same list.
        final List<Product> products = handleResponse(response);
        final ExternalPurchaseResponse externalPurchaseResponse =
                new ExternalPurchaseResponse(products);
        emitter.onNext(externalPurchaseResponse);
    }

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONObject response,
            ObservableEmitter<ExternalPurchaseResponse> emitter) {
        Log.d("ExternalPurchaseRequest", "response: " + response);

        final List<Product> products = handleResponse(response);
        final ExternalPurchaseResponse externalPurchaseResponse =
                new ExternalPurchaseResponse(products);
        emitter.onNext(externalPurchaseResponse);
    }
}
