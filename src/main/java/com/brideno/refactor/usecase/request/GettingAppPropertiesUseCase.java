/*
 * Fetches app properties and flattens the top-level keys of the JSON object reply into a string
 * map. The online and offline handlers both build the map the same way and emit it, turning a
 * parse failure into an error on the stream. Request errors are forwarded unchanged.
 */
package com.brideno.refactor.usecase.request;

import com.android.volley.VolleyError;
import com.brideno.core.IntegrationVidApp;
import com.brideno.refactor.usecase.base.GettingObjectResponseUseCase;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GettingAppPropertiesUseCase
        extends GettingObjectResponseUseCase<Map<String, String>> {

    /**
     * Reads every top-level key with getString, so nested objects or arrays come out as their JSON
     * text. An empty object gives an empty map, which is still emitted as a normal value.
     */
    private Map<String, String> getPropertiesData(JSONObject response) {
        try {
            final Map<String, String> appProperties = new HashMap<>();

            final Iterator<String> keysIterator = response.keys();
            while (keysIterator.hasNext()) {
                final String key = keysIterator.next();
                appProperties.put(key, response.getString(key));
            }

            return appProperties;

        } catch (JSONException e) {
            e.printStackTrace();

            // Returning null rather than a partial map signals failure to the handlers, which
            // convert it into a NullPointerException error.
            return null;
        }
    }

    @Override
    protected Map<String, String> getHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        headers.put("accept", "application/json");
        // Sends appKey, like the information and product requests, rather than the apiKey used for
        // external purchases.
        headers.put("x-api-key", IntegrationVidApp.appKey);

        return headers;
    }

    @Override
    protected String getNameCacheKey() {
        return "properties";
    }

    @Override
    protected String getTag() {
        return "properties";
    }

    @Override
    protected void handleErrorOnBackgroundForOffline(VolleyError error,
            ObservableEmitter<Map<String, String>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleErrorOnBackgroundForOnline(VolleyError error,
            ObservableEmitter<Map<String, String>> emitter) {
        emitter.onError(error);
    }

    @Override
    protected void handleResponseOnBackgroundForOffline(JSONObject response,
            ObservableEmitter<Map<String, String>> emitter) {

        // Null here only comes from a JSONException inside getPropertiesData.
        final Map<String, String> appProperties = getPropertiesData(response);
        if (appProperties == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(appProperties);
        }
    }

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONObject response,
            ObservableEmitter<Map<String, String>> emitter) {

        final Map<String, String> appProperties = getPropertiesData(response);
        if (appProperties == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(appProperties);
        }
    }
}
