/*
 * Fetches a JSON array with a Volley GET each time the returned Observable is subscribed, and
 * passes the result, along with the emitter, to subclass handlers. When
 * LVATabUtilities.isConnected() is true, the entry stored under getNameCacheKey() is moved to
 * getNameCacheKeyTemp() before the request is queued. A failed request moves it back and serves it
 * through the offline handler, while a parsed response is stored under the main key with fixed
 * soft and hard expiries. Without a connection, the stored entry is decoded directly, and a
 * missing or unreadable entry becomes an offline error.
 */
package com.brideno.refactor.usecase.base;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.Cache;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonArrayRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.request.RequestUseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public abstract class GettingArrayResponseUseCase<T> extends RequestUseCase<T, String> {

    protected abstract Map<String, String> getHeaders();
    protected abstract String getTag();
    /**
     * The online and offline handlers share one emitter; only the online success path calls
     * onComplete here, so the other three paths leave emitting and completing to the subclass.
     */
    protected abstract void handleResponseOnBackgroundForOnline(final JSONArray response, ObservableEmitter<T> emitter);
    protected abstract void handleResponseOnBackgroundForOffline(final JSONArray response, ObservableEmitter<T> emitter);
    protected abstract void handleErrorOnBackgroundForOnline(final VolleyError error, ObservableEmitter<T> emitter);
    protected abstract void handleErrorOnBackgroundForOffline(final VolleyError errorIn, ObservableEmitter<T> emitter);

    @Override
    public Observable<T> buildUseCaseObservable(final String urlString) {
        // Observable.create runs subscribe once per subscriber, so each subscription queues its
        // own request or does its own cache read.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> e) throws Exception {
                if (LVATabUtilities.isConnected()) {
                    final JsonArrayRequest jor = new JsonArrayRequest(Request.Method.GET, urlString, null,
                            new Response.Listener<JSONArray>() {
                                @Override
                                public void onResponse(final JSONArray response) {
                                    Log.e("BRIDENO", "Response - "
                                            + urlString);
                                    // onComplete follows the handler, so the handler must emit
                                    // before returning; anything it emits later is dropped by the
                                    // completed emitter.
                                    handleResponseOnBackgroundForOnline(response, e);
                                    e.onComplete();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            FirebaseCrashlytics.getInstance().recordException(error);
                            Log.d("BRIDENO", "Error - "
                                    + urlString + error.getMessage());
                            // restore the entry set aside before the request and serve it instead
                            final Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());
                            // A temp entry exists only if the main key held data when this request
                            // was queued; in that case the caller gets the old data through the
                            // offline handler instead of the error.
                            if (entry != null) {
                                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), entry);
                                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());
                                getCache(e, getNameCacheKey());
                            } else {
                                handleErrorOnBackgroundForOnline(error, e);
                            }
                        }
                    }) {
                        @Override
                        public String getCacheKey() {
                            // Keying the request by getNameCacheKey() makes the network result,
                            // the stash and the offline lookup all use the same cache slot.
                            return getNameCacheKey();
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = GettingArrayResponseUseCase.this.getHeaders();
                            // A null from the subclass falls back to Volley's default headers,
                            // which the base Request gives as an empty map.
                            if (headers != null) return headers;
                            return super.getHeaders();
                        }

                        @Override
                        protected Response<JSONArray> parseNetworkResponse(
                                final NetworkResponse response) {
                            try {
                                Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
                                // parseCacheHeaders returns null when the server forbids caching,
                                // so a fresh Entry keeps the response cacheable anyway.
                                if (cache == null) {
                                    cache = new Cache.Entry();
                                }
                                final long cacheHitButRefreshed = 2 * 60 * 1000; // in 2 minutes
                                // cache will be hit, but also refreshed on background
                                final long cacheExpired = 118719488L; // after this the
                                // cache entry expires completely
                                final long now = System.currentTimeMillis();
                                // Both expiries come from the local clock and replace any expiries
                                // derived from server headers; for example, with now = 1,000,000
                                // the soft expiry is 1,120,000 and the hard expiry is now plus
                                // cacheExpired.
                                final long softExpire = now + cacheHitButRefreshed;
                                final long ttl = now + cacheExpired;
                                // The raw bytes are stored rather than the decoded string, so
                                // getCache decodes them again when it reads them.
                                cache.data = response.data;
                                cache.softTtl = softExpire;
                                cache.ttl = ttl;
                                String headerValue;
                                headerValue = response.headers.get("Date");
                                if (headerValue != null) {
                                    cache.serverDate = HttpHeaderParser
                                            .parseDateAsEpoch(headerValue);
                                }
                                headerValue = response.headers.get("Last-Modified");
                                if (headerValue != null) {
                                    cache.lastModified = HttpHeaderParser
                                            .parseDateAsEpoch(headerValue);
                                }
                                headerValue = response.headers.get("ETag");
                                if (headerValue != null) {
                                    cache.etag = headerValue;
                                }
                                cache.responseHeaders = response.headers;
                                // Decodes with the charset named in the response headers, or
                                // UTF-8 when none is named, as the offline path does.
                                final String jsonString = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                                // Volley writes the entry passed with a success under
                                // getCacheKey(), refilling the slot that was emptied before the
                                // request; the temp copy stays until the next request overwrites
                                // it.
                                return Response.success(new JSONArray(jsonString),
                                        cache);
                            } catch (UnsupportedEncodingException | JSONException | OutOfMemoryError e) {
                                // Every parse failure, including running out of memory on a large
                                // body, becomes a ParseError, which reaches onErrorResponse and
                                // therefore the stash-restore path.
                                FirebaseCrashlytics.getInstance().recordException(e);
                                return Response.error(new ParseError(e));
                            } catch (Throwable t) {
                                FirebaseCrashlytics.getInstance().recordException(t);
                                return Response.error(new ParseError(t));
                            }
                        }

                    };
                    // set the current entry aside so it can be restored if the request fails
                    final Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKey());
                    // The move must happen before add(), or Volley's cache dispatcher could find a
                    // live entry under the request's key and answer from it instead of going to
                    // the network.
                    if (entry != null) {
                        LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), entry);
                        LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
                    }
                    // The first attempt times out after 30,000 ms and one retry is allowed; with
                    // backoff 1.0 the retry's timeout becomes 30,000 + 30,000 × 1.0 = 60,000 ms.
                    jor.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                    LVATabUtilities.volleyRequestQueue.add(jor);
                } else {
                    Log.d("BRIDENO", "No internet connection, getting cached result");
                    // No request is made offline, and onComplete is not called here, so the
                    // offline handlers decide whether the stream ends.
                    getCache(e, getNameCacheKey());
                }
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // Volley's cancelAll matches requests whose tag is the object getTag() returns; a
        // cancelled request delivers to neither listener.
        LVATabUtilities.volleyRequestQueue.cancelAll(getTag());
    }

    /**
     * Reads the entry under key and hands its parsed body to the offline handler, or reports an
     * offline error when the entry is absent or its body cannot be decoded or parsed.
     */
    private void getCache(final ObservableEmitter<T> e, final String key) {
        try {
            final Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(key);

            if (entry != null) {
                // Cached bytes are always decoded as UTF-8 here, whatever charset the live
                // response named.
                final String cachedResult = new String(entry.data, "UTF-8");
                JSONArray j = new JSONArray(cachedResult);
                Log.e("BRIDENO", "Cached Response - "
                        + key);
                handleResponseOnBackgroundForOffline(j, e);
            } else {

                // A missing entry is reported as a VolleyError with the message "no cache".
                handleErrorOnBackgroundForOffline(
                        new VolleyError("no cache"), e);
            }
        } catch (Exception exc) {
            Log.d("BRIDENO", "Error loading cached result");
            exc.printStackTrace();
            // getMessage may return null, so the handler can receive a VolleyError that has no
            // message.
            final String message = exc.getMessage();
            handleErrorOnBackgroundForOffline(
                    new VolleyError(message), e);
        }
    }

}
