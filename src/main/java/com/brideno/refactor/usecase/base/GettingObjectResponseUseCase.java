/*
 * Runs a Volley GET for a JSON object each time the returned Observable is subscribed, and passes
 * the parsed object or error, together with the emitter, to subclass handlers. When
 * LVATabUtilities.isConnected() is true, the entry under getNameCacheKey() is first moved aside to
 * getNameCacheKeyTemp(). If the request fails, that entry is put back and served through the
 * offline handler; if it succeeds, the response bytes are cached under the main key with fixed
 * expiries. When there is no connection, getCacheData parses the stored entry or reports an
 * offline error.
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
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.usecase.request.RequestUseCase;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class GettingObjectResponseUseCase<T> extends RequestUseCase<T, String> {

    protected abstract Map<String, String> getHeaders();
    protected abstract String getTag();
    /**
     * Subclasses emit through the emitter these handlers receive; only the online success path is
     * completed by this class, and the other three paths must emit and complete for themselves.
     */
    protected abstract void handleResponseOnBackgroundForOnline(final JSONObject response, final ObservableEmitter<T> emitter);
    protected abstract void handleResponseOnBackgroundForOffline(final JSONObject response, final ObservableEmitter<T> emitter);
    protected abstract void handleErrorOnBackgroundForOnline(final VolleyError error, final ObservableEmitter<T> emitter);
    protected abstract void handleErrorOnBackgroundForOffline(final VolleyError errorIn, final ObservableEmitter<T> emitter);

    @Override
    public Observable<T> buildUseCaseObservable(final String urlString) {
        // Each subscriber triggers a separate run of subscribe, and therefore its own network
        // request or cache read.
        return Observable.create(new ObservableOnSubscribe<T>() {
            @Override
            public void subscribe(final ObservableEmitter<T> e) throws Exception {
                if (LVATabUtilities.isConnected()) {
                    final JsonObjectRequest jsonObjRequest = new JsonObjectRequest(Request.Method.GET,
                            urlString, null,
                            new Response.Listener<JSONObject>() {

                                @Override
                                public void onResponse(final JSONObject response) {
                                    Log.e("BRIDENO", "Response - "
                                            + urlString);
                                    handleResponseOnBackgroundForOnline(response, e);
                                    // Completion comes right after the handler returns, so results
                                    // the handler emits asynchronously after that point are
                                    // ignored by the emitter.
                                    e.onComplete();
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(final VolleyError error) {
                            Log.d("BRIDENO", "Error - "
                                    + urlString);
                            FirebaseCrashlytics.getInstance().recordException(error);
                            // restore the entry set aside before the request and serve it instead
                            final Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(getNameCacheKeyTemp());
                            // The temp key is filled only when an entry existed before the
                            // request, so on failure the subscriber sees the earlier data through
                            // the offline handler, or the online error if there was none.
                            if (entry != null) {
                                LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKey(), entry);
                                LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKeyTemp());
                                getCacheData(e, getNameCacheKey());
                            } else {
                                handleErrorOnBackgroundForOnline(error, e);
                            }
                        }
                    }) {
                        @Override
                        public String getCacheKey() {
                            // Using getNameCacheKey() as the Volley cache key makes the fresh
                            // response land in the same slot that the stash emptied and that
                            // getCacheData reads.
                            return getNameCacheKey();
                        }
                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            Map<String, String> headers = GettingObjectResponseUseCase.this.getHeaders();
                            // When the subclass returns null, Volley's base headers are used,
                            // which are an empty map.
                            if (headers != null) return headers;
                            return super.getHeaders();
                        }
                        @Override
                        protected Response<JSONObject> parseNetworkResponse(
                                final NetworkResponse response) {
                            try {
                                // A null result means the server's headers disallow caching; the
                                // new Entry overrides that, so every parsed response is cached.
                                Cache.Entry cache = HttpHeaderParser.parseCacheHeaders(response);
                                if (cache == null) {
                                    cache = new Cache.Entry();
                                }
                                final long cacheHitButRefreshed = 2 * 60 * 1000; // in 2 minutes
                                // cache will be hit, but also refreshed on background
                                final long cacheExpired = 118719488L; // after this the
                                // cache entry expires completely
                                final long now = System.currentTimeMillis();
                                // Expiries are set from the device clock and ignore the server's:
                                // with now = 5,000,000 the soft expiry is 5,120,000, after which
                                // Volley serves the entry while refreshing it, and the hard expiry
                                // is now plus cacheExpired.
                                final long softExpire = now + cacheHitButRefreshed;
                                final long ttl = now + cacheExpired;
                                // The stored data is the undecoded body, which getCacheData later
                                // decodes itself.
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
                                // Uses the header charset for live bytes, or UTF-8 when none is
                                // named, as getCacheData does.
                                final String stringResponse = new String(response.data,
                                        HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                                // On success Volley stores this entry under getCacheKey(); the
                                // temp copy is not removed and is replaced at the next stash.
                                return Response.success(new JSONObject(stringResponse),
                                        cache);
                            } catch (UnsupportedEncodingException | JSONException | OutOfMemoryError e) {
                                // Bad encoding, malformed JSON, out-of-memory and any other
                                // throwable all become a ParseError, so they follow the
                                // onErrorResponse path that restores the stashed entry.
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
                    // This must run before the request is queued, since Volley's cache dispatcher
                    // looks up the request's key and could otherwise answer from the old entry.
                    if (entry != null) {
                        LVATabUtilities.volleyRequestQueue.getCache().put(getNameCacheKeyTemp(), entry);
                        LVATabUtilities.volleyRequestQueue.getCache().remove(getNameCacheKey());
                    }
                    // The timeout is 30,000 ms with one retry, and the retry's timeout grows by
                    // 30,000 × 1.0 to 60,000 ms.
                    jsonObjRequest.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
                    LVATabUtilities.volleyRequestQueue.add(jsonObjRequest);

                } else {
                    Log.d("BRIDENO", "No internet connection, getting cached result");
                    // The offline route sends no request and does not complete the emitter here,
                    // so the offline handlers control completion.
                    getCacheData(e, getNameCacheKey());
                }
            }
        });
    }

    @Override
    public void dispose() {
        super.dispose();
        // cancelAll removes only queued requests whose tag is the object returned by getTag();
        // their listeners are then not called.
        LVATabUtilities.volleyRequestQueue.cancelAll(getTag());
    }

    /**
     * Parses the entry stored under key and passes the object to the offline handler; a missing
     * entry, bad bytes or invalid JSON go to the offline error handler instead.
     */
    private void getCacheData(final ObservableEmitter<T> e, final String key) {
        try {
            final Cache.Entry entry = LVATabUtilities.volleyRequestQueue.getCache().get(key);

            if (entry != null) {
                // The cache body is read as UTF-8 no matter which charset the original response
                // declared.
                final String cachedResult = new String(entry.data, "UTF-8");
                JSONObject j = new JSONObject(cachedResult);
                Log.e("BRIDENO", "Cached Response - "
                        + key);
                handleResponseOnBackgroundForOffline(j, e);
            } else {
                // An absent entry produces a VolleyError carrying the message "no cache".
                handleErrorOnBackgroundForOffline(
                        new VolleyError("no cache"), e);
            }
        } catch (Exception exc) {
            Log.d("BRIDENO", "Error loading cached result");
            exc.printStackTrace();
            final String message = exc.getMessage();
            // The exception's message can be null, in which case the VolleyError passed on carries
            // no message.
            handleErrorOnBackgroundForOffline(
                    new VolleyError(message), e);
        }
    }

}
