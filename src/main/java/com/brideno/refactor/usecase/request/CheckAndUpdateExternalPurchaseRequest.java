/*
 * Narrows the external-purchase parse so that products are only returned when the set of source
 * product ids in the response differs from the ids derived from the billing handler's products.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.brideno.core.Product;
import com.brideno.core.Utilities;
import com.brideno.refactor.billing.BillingHandler;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checks the external purchases and only returns updated products when they
 * differ from the purchases known in the current session.
 */
public class CheckAndUpdateExternalPurchaseRequest extends ExternalPurchaseRequest {

    @Override
    protected List<Product> handleResponse(JSONObject response) {
        final Set<String> inAppProductPurchases =
                Utilities.getListProductIdIsPurchased(BillingHandler.getInstance().getVidAppProducts());

        try {
            final JSONArray externalPurchases = response.getJSONArray("Products");
            final Set<String> productIds = new HashSet<>(externalPurchases.length());

            // Only ids that map to at least one known product are collected. The inner loop adds
            // the same id once per matched product, but the set keeps a single copy.
            for (int i = 0; i < externalPurchases.length(); i++) {
                final String product = externalPurchases
                        .getJSONObject(i)
                        .getString("SourceProductId");

                final List<Product> productsFromSourceId = Utilities.getProductFromSourceId(product);
                if (productsFromSourceId.size() > 0) {
                    for (Product p : productsFromSourceId) {
                        productIds.add(product);
                    }
                }
            }
            // Same size plus containsAll means the two sets are equal. For example, {a,b} against
            // {b,a} returns an empty list, while {a} against {a,b} falls through to the full
            // parse.
            if (inAppProductPurchases.size() == productIds.size()
                    && inAppProductPurchases.containsAll(productIds)) {
                Log.e("BRIDENO", "the user has not updated purchasing - ");
                return Collections.emptyList();
            }
            Log.e("BRIDENO", "the user has updated purchasing");
            // The full parse re-reads the whole response and flags the matched products as
            // externally purchased.
            return super.handleResponse(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after a JSONException. Callers get an empty list, the same as for an
        // unchanged purchase set, so the two cases can't be told apart from the result.
        Log.e("BRIDENO", "CheckAndUpdateExternalPurchaseRequest: failed");
        return Collections.emptyList();
    }
}
