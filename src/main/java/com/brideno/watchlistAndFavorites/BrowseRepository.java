/*
 * A shared repository that talks to the channel's watchlist and favourites lists. Reads and adds
 * go through send, which builds a Volley JsonRequest from the customer id and list name and parses
 * the body with one shared Gson. Removals go through delete, which uses the Retrofit service and
 * the item held in the shared field. Both paths call a hook first (received or removed), so
 * CacheBrowseRepository can track changes, and only then the caller's listener. Because the
 * instance and its item are shared, getInstance(item) must be called before a delete so it removes
 * the right item.
 */
package com.brideno.watchlistAndFavorites;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.brideno.core.IItem;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.BrowseBody;
import com.brideno.core.api.modules.response.FavouritesResponse;
import com.brideno.core.api.modules.response.WatchlistResponse;
import com.brideno.core.api.request.ApiRequest;
import com.brideno.helper.WatchlistAndFavoriteHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

/**
 * The signed-in customer's watchlist and favourites on the channel's API. Lists are read and added
 * to with Volley (GET/PUT {apiBaseURL}{appId}/customers/{id}/watchlist|favorites), and the current
 * item is removed with Retrofit (DELETE .../{itemId}). getInstance() gives the one shared
 * CacheBrowseRepository; getInstance(item) also makes the item the one the delete calls remove.
 */
public class BrowseRepository {
    /**
     * One Gson instance for every request and response.
     */
    private static final Gson GSON = new Gson();
    /**
     * Created on the first getInstance and then shared by every caller.
     */
    private static BrowseRepository instance;
    /**
     * The item removed by the delete calls; the last setItem or getInstance(item) wins for every
     * caller.
     */
    private IItem item;

    public static BrowseRepository getInstance() {
        if (instance == null) {
            instance = new CacheBrowseRepository();
        }
        return instance;
    }

    public static BrowseRepository getInstance(IItem item) {
        BrowseRepository repository = getInstance();
        // Changes the item of the shared instance, not of a new one.
        repository.setItem(item);
        return repository;
    }

    public void setItem(IItem item) {
        this.item = item;
    }

    public void getWatchList(Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, "watchlist", null, WatchlistResponse.class, listener, errorListener);
    }

    public void getFavourites(Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        send(Request.Method.GET, "favorites", null, FavouritesResponse.class, listener, errorListener);
    }

    public void putWatchList(IItem item, Response.Listener<WatchlistResponse> listener, Response.ErrorListener errorListener) {
        // The helper's second argument is true for the watchlist and false for favourites.
        send(Request.Method.PUT, "watchlist", WatchlistAndFavoriteHelper.getBody(item.getItemId(), true),
                WatchlistResponse.class, listener, errorListener);
    }

    public void putFavourites(IItem item, Response.Listener<FavouritesResponse> listener, Response.ErrorListener errorListener) {
        send(Request.Method.PUT, "favorites", WatchlistAndFavoriteHelper.getBody(item.getItemId(), false),
                FavouritesResponse.class, listener, errorListener);
    }

    public void deleteWatchList(Callback<Object> callback) {
        delete("watchlist", callback);
    }

    public void deleteFavourites(Callback<Object> callback) {
        delete("favorites", callback);
    }

    /** Called with each list the server answers. */
    protected void received(String list, Object response) {
    }

    /** Called when the server has answered a removal from the list. */
    protected void removed(String list) {
    }

    private void delete(final String list, final Callback<Object> callback) {
        // Reads the item and customer id at call time; the item id is the last path part.
        Call<Object> call = ApiRequest.service().deleteFromList(LVATabUtilities.getAppId(),
                Utilities.getExternalCustomerID(), list, item.getItemId());
        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {
                // removed runs before the caller's callback. Retrofit calls onResponse for any
                // HTTP answer, including error statuses, so removed runs for those too.
                removed(list);
                if (callback != null) callback.onResponse(call, response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // On a network failure removed is not called.
                if (callback != null) callback.onFailure(call, t);
            }
        });
    }

    private <T> void send(int method, final String list, BrowseBody body, final Class<T> type,
                          final Response.Listener<T> listener, Response.ErrorListener errorListener) {
        // Example: base B, app A, customer C and list "watchlist" give B +
        // "A/customers/C/watchlist".
        String url = IntegrationVidApp.apiBaseURL + LVATabUtilities.getAppId() + "/customers/"
                + Utilities.getExternalCustomerID() + "/" + list;
        // GET sends no body; PUT sends the BrowseBody as JSON.
        JsonRequest<T> request = new JsonRequest<T>(method, url, body == null ? null : GSON.toJson(body),
                response -> {
                    // received runs before the listener, as in delete.
                    received(list, response);
                    if (listener != null) listener.onResponse(response);
                }, errorListener) {
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers.put("accept", "application/json");
                headers.put("x-api-key", IntegrationVidApp.apiKey);
                return headers;
            }

            @Override
            protected Response<T> parseNetworkResponse(NetworkResponse response) {
                try {
                    // The charset comes from the Content-Type header, or UTF-8 when none is given.
                    String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
                    // The null cache entry means nothing is stored for reuse.
                    return Response.success(GSON.fromJson(json, type), null);
                } catch (Exception e) {
                    // Any failure while decoding reaches errorListener as a ParseError.
                    return Response.error(new ParseError(e));
                }
            }
        };
        // Every call goes to the server, since the lists change with each PUT and DELETE.
        request.setShouldCache(false);
        // Volley delivers the listeners on the main thread.
        LVATabUtilities.volleyRequestQueue.add(request);
    }
}
