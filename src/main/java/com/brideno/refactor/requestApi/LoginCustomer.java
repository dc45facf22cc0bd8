/*
 * Logs a customer in and reports the outcome to a caller-supplied Retrofit callback. A login body
 * is built from config-gated email and password plus a no-cache flag, then sent through
 * LoginRequest if the device is online. A successful reply stores the returned customer id and
 * profile data, refreshes watched and scheduled events, and runs LoginHandler before passing the
 * response on. Transport errors and rejected logins both reach the caller's onFailure as an Error
 * carrying a localized message and a localized cause. When offline, only a dialog is shown and the
 * callback is never invoked.
 */
package com.brideno.refactor.requestApi;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.config.LoginConfig;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.body.LoginBody;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.core.api.request.LoginRequest;
import com.brideno.helper.LoginHandler;
import com.brideno.helper.SharedPreferences;
import com.brideno.scheduleAndTrack.ScheduleAndTrackHandler;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginCustomer {

    public static void customerLogin(final Callback<LoginResponse> callback) {
        LoginBody loginBody = new LoginBody();
        // Email and secret are set only when LoginConfig asks for them; otherwise those fields
        // stay unset on the body.
        if (LoginConfig.emailRequiredForLogin()) {
            loginBody.setEmail(Utilities.getCustomerEmail());
        }

        if (LoginConfig.passwordRequiredForLogin()) {
            loginBody.setSecret(SharedPreferences.getPassword(LVATabUtilities.context));
        }
        loginBody.setNoCache("True");

        // The caller's callback is invoked only on this online branch; the offline branch below
        // just shows a dialog.
        if (LVATabUtilities.isConnected()) {
            new LoginRequest(loginBody).execute(new Callback<LoginResponse>() {
                @Override
                public void onFailure(Call<LoginResponse> call, Throwable t) {
                    // Defaults are a generic error and a hint to check login details; each is
                    // replaced only by a non-empty message from the throwable or its cause.
                    String errorMsg = LVATabUtilities.context.getString(R.string.error_text);
                    String causeMsg = LVATabUtilities.context.getString(R.string.check_your_login_details);

                    if (t != null) {
                        if (!TextUtils.isEmpty(t.getMessage())) {
                            errorMsg = t.getMessage();
                        }

                        if (t.getCause() != null && !TextUtils.isEmpty(t.getCause().getMessage())) {
                            causeMsg = t.getCause().getMessage();
                        }
                    }

                    // Both texts go through getLocalizedString, and the cause text travels as the
                    // message of the nested Throwable.
                    callback.onFailure(call, new Error(
                            LVATabUtilities.getLocalizedString(errorMsg),
                            new Throwable(LVATabUtilities.getLocalizedString(causeMsg))));
                }

                @Override
                public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                    LoginResponse loginResponse = response.body();

                    // All three conditions must hold: HTTP 200, a parsed body, and a non-empty
                    // source customer id. A 200 reply with an empty id falls through to the
                    // failure branch.
                    if (response.code() == 200 && loginResponse != null && !TextUtils.isEmpty(loginResponse.getSourceCustomerId())) {
                        Log.e("VIDAPP", "Logged in - sourceCustomerId - " + loginResponse.getSourceCustomerId());
                        Utilities.saveExternalCustomerID(loginResponse.getSourceCustomerId());
                        // Writes back the same email and password values that were read to build
                        // the request body, now that the server has accepted them.
                        Utilities.saveCustomerEmail(Utilities.getCustomerEmail());
                        SharedPreferences.storePassword(LVATabUtilities.mainActivity, SharedPreferences.getPassword(LVATabUtilities.context));
                        if (!TextUtils.isEmpty(loginResponse.getName())){
                            SharedPreferences.saveUserName(LVATabUtilities.context, loginResponse.getName());
                        }
                        if (!TextUtils.isEmpty(loginResponse.getImageSource())) {
                            SharedPreferences.saveUserAvatar(LVATabUtilities.context, loginResponse.getImageSource());
                        }
                        ScheduleAndTrackHandler.getWatchedAndScheduledEvents(); // Get latest watched and scheduled events for the incoming user.
                        if (!TextUtils.isEmpty(loginResponse.getAccessToken())) {
                            SharedPreferences.saveAccessToken(loginResponse.getAccessToken());
                        }
                        // Runs after every value above is saved and before the caller's onResponse
                        // is called.
                        LoginHandler.loginHandler();
                        callback.onResponse(call, response);
                    } else {
                        String errorMsg = LVATabUtilities.context.getString(R.string.error_text);
                        // The cause stays fixed at the create-account hint, while the message can
                        // be overridden twice. The body's error text is applied first, then a
                        // non-empty "error" field from the error body, so the error body wins when
                        // both exist.
                        String causeMsg = LVATabUtilities.context.getString(R.string.create_an_account_or_try_another_email);

                        if (loginResponse != null && !TextUtils.isEmpty(loginResponse.getError())) {
                            errorMsg = loginResponse.getError();
                        }
                        if (response.errorBody() != null) {
                            try {
                                // Any failure here is swallowed and the earlier message is kept,
                                // including an unreadable body, invalid JSON, or a missing "error"
                                // key, which makes JSONObject.getString throw.
                                JSONObject jObjError = new JSONObject(response.errorBody().string());
                                String strError = jObjError.getString("error");
                                if (!TextUtils.isEmpty(strError)) {
                                    errorMsg = strError;
                                }
                            } catch (Exception e) {
                            }
                        }

                        callback.onFailure(call, new Error(
                                LVATabUtilities.getLocalizedString(errorMsg),
                                new Throwable(LVATabUtilities.getLocalizedString(causeMsg))));
                    }
                }
            });
        } else {
            // Offline notice with a localized title, message and OK button; the button's listener
            // does nothing, so it only dismisses the dialog.
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)))
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)))
                    .setNegativeButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            }).show();
        }
    }
}
