/*
 * Fetches basic app information as a JSON array of objects and merges the key/value pairs of all
 * of them into one string map. The online and offline handlers share this parsing and emit the
 * map, or an error if parsing fails. Request errors are passed through unchanged.
 */
package com.brideno.refactor.usecase.request;

import android.util.Log;

import com.android.volley.VolleyError;
import com.brideno.core.IntegrationVidApp;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;

import io.reactivex.ObservableEmitter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GettingBasicInformationUseCase
        extends GettingArrayResponseUseCase<Map<String, String>> {

    /**
     * Keys are merged in array order, so a key present in several objects keeps the last value:
     * [{"a":"1"},{"a":"2"}] yields a=2. An empty array yields an empty map.
     */
    private Map<String, String> getInformation(JSONArray response) {
        Log.e("BRIDENO","getAppBasicInformation Response - ");
        try {
            final Map<String, String> appInformation = new HashMap<>();

            for (int i = 0; i < response.length(); i++) {
                // Any element that is not an object makes getJSONObject throw, which discards the
                // whole result rather than skipping that element.
                final Iterator<String> keysIterator = response.getJSONObject(i).keys();
                while (keysIterator.hasNext()) {
                    final String key = keysIterator.next();
                    appInformation.put(key, response.getJSONObject(i).getString(key));
                }
            }

            return appInformation;

        } catch (JSONException e) {
            e.printStackTrace();
            // Null is the failure signal that the handlers below turn into an error.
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
        return "information";
    }

    @Override
    protected String getTag() {
        return "information";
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
    protected void handleResponseOnBackgroundForOffline(JSONArray response,
            ObservableEmitter<Map<String, String>> emitter) {
        // An empty map is emitted as a normal value; only a parse failure becomes onError.
        final Map<String, String> appInformation = getInformation(response);

        if (appInformation == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(appInformation);
        }
    }

    @Override
    protected void handleResponseOnBackgroundForOnline(JSONArray response,
            ObservableEmitter<Map<String, String>> emitter) {
        final Map<String, String> appInformation = getInformation(response);

        if (appInformation == null) {
            emitter.onError(new NullPointerException("try/catch"));
        } else {
            emitter.onNext(appInformation);
        }
    }
}
