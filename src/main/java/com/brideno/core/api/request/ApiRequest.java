/*
 * Each subclass fixes a parameter type P and a response type T and only builds its Retrofit Call.
 * This base stores the parameters, gets the shared VidAppService from service() and enqueues the
 * call. Every request shares one static Retrofit instance, which is rebuilt only when
 * IntegrationVidApp.apiBaseURL changes. Its callbacks are posted to the main looper, so they may
 * touch views directly.
 */
package com.brideno.core.api.request;

import android.os.Handler;
import android.os.Looper;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.api.VidAppService;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base of the Retrofit calls to the channel's API (IntegrationVidApp.apiBaseURL, header x-api-key
 * apiKey): keeps the parameters, sends one call per execute, answers on the main thread, and can
 * cancel the last call.
 */
public abstract class ApiRequest<P, T> {
    private static Retrofit retrofit;
    private P params;
    private Call<T> call;

    protected ApiRequest(P params) {
        this.params = params;
    }

    protected abstract Call<T> createCall(VidAppService service, P params);

    public void setParams(P params) {
        this.params = params;
    }

    /**
     * A new Call is built on every execute because a Retrofit Call can be enqueued only once. This
     * also means a value given to setParams is used on the next run.
     */
    public void execute(Callback<T> callback) {
        call = createCall(service(), params);
        call.enqueue(callback);
    }

    /**
     * Only the Call from the latest execute is kept, so this stops that one. Before any execute it
     * does nothing.
     */
    public void cancel() {
        if (call != null) {
            call.cancel();
        }
    }

    /** The service for the current apiBaseURL; a new client is built when the URL changes. */
    public static VidAppService service() {
        if (retrofit == null || !retrofit.baseUrl().toString().equals(IntegrationVidApp.apiBaseURL)) {
            // The interceptor reads apiKey on each request, so a changed key takes effect without
            // a rebuild. Only a changed base URL forces a new client.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                            .header("accept", "application/json")
                            .header("x-api-key", IntegrationVidApp.apiKey)
                            .build()))
                    .build();
            Handler mainThread = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(IntegrationVidApp.apiBaseURL)
                    .client(client)
                    .callbackExecutor(mainThread::post)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(VidAppService.class);
    }
}
