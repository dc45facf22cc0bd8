/*
 * Declares the HTTP calls for login, purchases, comments, customer events, lists, progress,
 * devices and source files. Each returns a Retrofit Call, which the caller must execute or
 * enqueue. Every path starts with the app id, and customer calls then add the customer id, both
 * filled from @Path values. Endpoints whose replies are not read as a model return Call<Object>.
 */
package com.brideno.core.api;

import com.brideno.core.File;
import com.brideno.core.api.modules.body.CommentBody;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The channel's API under IntegrationVidApp.apiBaseURL, as the Retrofit requests call it.
 */
public interface VidAppService {

    @POST("{appId}/customers/login")
    Call<LoginResponse> login(@Path("appId") String appId, @Body LoginBody body);

    /**
     * A purchase is saved by a POST to the customers path itself, next to the login path.
     */
    @POST("{appId}/customers")
    Call<SavePurchaseResponse> savePurchase(@Path("appId") String appId, @Body SavePurchaseBody body);

    /**
     * Reading and writing comments share one path: GET lists them, and the PUT below adds one and
     * returns the same repository type.
     */
    @GET("{appId}/items/{itemId}/comments")
    Call<CommentsRepository> getComments(@Path("appId") String appId, @Path("itemId") String itemId);

    @PUT("{appId}/items/{itemId}/comments")
    Call<CommentsRepository> putComment(@Path("appId") String appId, @Path("itemId") String itemId,
                                        @Body CommentBody body);

    @GET("{appId}/customers/{customerId}/events")
    Call<EventsResponse> getEvents(@Path("appId") String appId, @Path("customerId") String customerId,
                                   @Query("from") String from, @Query("itemId") String itemId,
                                   @Query("sourceId") String sourceId);

    /**
     * Completion is recorded as a POST to the same events path that getEvents reads from.
     */
    @POST("{appId}/customers/{customerId}/events")
    Call<MarkVideoAsCompleteResponse> markVideoAsComplete(@Path("appId") String appId,
                                                          @Path("customerId") String customerId,
                                                          @Body MarkVideoAsCompleteBody body);

    /**
     * The list name is a path segment, so this one call removes an item from any named customer
     * list.
     */
    @DELETE("{appId}/customers/{customerId}/{list}/{itemId}")
    Call<Object> deleteFromList(@Path("appId") String appId, @Path("customerId") String customerId,
                                @Path("list") String list, @Path("itemId") String itemId);

    /**
     * Progress and device bodies are plain string maps, whose keys the caller sets.
     */
    @PUT("{appId}/customers/{customerId}/progress")
    Call<Object> trackProgress(@Path("appId") String appId, @Path("customerId") String customerId,
                               @Body Map<String, String> body);

    @POST("{appId}/customers/{customerId}/devices")
    Call<Object> addDevice(@Path("appId") String appId, @Path("customerId") String customerId,
                           @Body Map<String, String> body);

    @DELETE("{appId}/customers/{customerId}/devices/{deviceId}")
    Call<Object> removeDevice(@Path("appId") String appId, @Path("customerId") String customerId,
                              @Path("deviceId") String deviceId);

    /**
     * The reply is the list of File objects for one source id, the same type that Video's file
     * selection reads.
     */
    @GET("{appId}/videos/{sourceId}/files")
    Call<List<File>> getSourceFiles(@Path("appId") String appId, @Path("sourceId") String sourceId);
}
