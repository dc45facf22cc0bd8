/*
 * Request whose parameter is the purchase body. createCall reads the app id from LVATabUtilities
 * at the moment the call is made, not when the use case is built, and passes the body to
 * savePurchase as is.
 */
package com.brideno.refactor.usecase.request;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.request.ApiRequest;
import com.brideno.refactor.usecase.data.SavePurchaseBody;
import com.brideno.refactor.usecase.data.SavePurchaseResponse;

import retrofit2.Call;

/**
 * Saves a store purchase made before signing in: POST {appId}/customers creates the customer (or
 * adds to the one with that email and secret) and answers its id and access token.
 */
public class SavePurchaseUseCase extends ApiRequest<SavePurchaseBody, SavePurchaseResponse> {

    public SavePurchaseUseCase(SavePurchaseBody body) {
        super(body);
    }

    @Override
    protected Call<SavePurchaseResponse> createCall(VidAppService service, SavePurchaseBody body) {
        return service.savePurchase(LVATabUtilities.getAppId(), body);
    }
}
