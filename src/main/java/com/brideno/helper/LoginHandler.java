/*
 * Runs the app-side follow-up to a sign-in. launchApp registers the current device at startup when
 * a customer is known, and loginHandler refreshes the main activity's UI, purchases, browse cache
 * and listeners after a login. Both paths reach addLoggedInDeviceForCustomer, which fires the
 * device-registration use case and only logs its outcome. All state comes from static fields on
 * LVATabUtilities (mainActivity and context).
 */
package com.brideno.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.usecase.AddLoggedInDeviceUseCase;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginHandler {
  private static void addLoggedInDeviceForCustomer(final Context context) {
    // The call is asynchronous, and both callbacks only log, so the registration result never
    // changes the login flow.
    new AddLoggedInDeviceUseCase(AddLoggedInDeviceUseCase.getDefaultParams(context)).execute(new Callback<Object>() {
      @Override
      public void onFailure(Call<Object> call, Throwable t) {
        Log.e("BRIDENO1", "onFailure: " + t);
      }

      @Override
      public void onResponse(Call<Object> call, Response<Object> response) {
        Log.e("BRIDENO1", "onResponse: " + response);
      }
    });
  }

  public static void launchApp(Context context) {
    // Registration is skipped when no external customer ID is stored, that is, when it is null or
    // empty.
    if (!TextUtils.isEmpty(Utilities.getExternalCustomerID())) {
      addLoggedInDeviceForCustomer(context);
    }
  }

  public static void loginHandler() {
    LVATabUtilities.mainActivity.setupSignInAndSignOutButton();
    Log.e("BRIDENO", "loginHandler: ");
    LVATabUtilities.mainActivity.findViewById(R.id.loginContainer).setVisibility(View.GONE);
    // Goes back only when the full-screen fragment tagged "newInstanceNotBoardCast" exists, so
    // back() does not leave some other screen.
    if (FullScreenNavigator.findFragmentByTag("newInstanceNotBoardCast") != null) {
      FullScreenNavigator.back();
    }
    if (LVATabUtilities.mainActivity != null && LVATabUtilities.mainActivity.getIntegrationVidApp() != null) {
      LVATabUtilities.mainActivity.getIntegrationVidApp().getExternalPurchases();
    }
    addLoggedInDeviceForCustomer(LVATabUtilities.mainActivity);

    BrowseRepository instance = BrowseRepository.getInstance();
    // Only the caching implementation has resetCache; any other repository is left untouched.
    if (instance instanceof CacheBrowseRepository) {
      ((CacheBrowseRepository) instance).resetCache();
    }
    LVATabUtilities.mainActivity.closeDrawerLayout();
    // Notifies any receiver registered for the AUTOLOGINWV action. It is skipped when no shared
    // context is set.
    if (LVATabUtilities.context != null) {
      LVATabUtilities.context.sendBroadcast(new Intent("com.brideno.core.AUTOLOGINWV"));
    }
  }
}
