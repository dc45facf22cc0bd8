/*
 * Logs the current user out: it clears stored identity, purchase and cached data, then tells the
 * UI and other parts of the app to refresh for the signed-out state. signOut runs everything in
 * one fixed order on the shared LVATabUtilities.mainActivity and context, which are used directly
 * and so must be set. The server-side removal of this device is started asynchronously and its
 * result is only logged, so the local sign-out neither waits for it nor depends on it.
 */
package com.brideno.helper;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.fragment.app.Fragment;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.notifications.AlarmHandler;
import com.brideno.notifications.ScheduleReceiver;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.usecase.RemoveLoggedInDeviceUseCase;
import com.brideno.watchlistAndFavorites.BrowseRepository;
import com.brideno.watchlistAndFavorites.CacheBrowseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignOutHandler {

    /**
     * Builds the use case's default parameters from the given context and fires the request.
     * Success and failure are both only written to the error log.
     */
    private static void removeLoggedInDeviceForCustomer(Context context) {
        RemoveLoggedInDeviceUseCase removeLoggedInDeviceUseCase = new RemoveLoggedInDeviceUseCase(RemoveLoggedInDeviceUseCase.getDefaultParams(context));
        removeLoggedInDeviceUseCase.execute(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, Response<Object> response) {
                Log.e("BRIDENO1", "onResponse: " + response);
            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Log.e("BRIDENO1", "onFailure: " + t);
            }
        });
    }

    public SignOutHandler() {
    }


    public static void signOut() {

        Utilities.resetStaticVariable();

        removeLoggedInDeviceForCustomer(LVATabUtilities.mainActivity);

        // Customer ID and email are blanked rather than removed. Each apply() writes to the
        // package-named preferences file asynchronously.
        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString("VHXCustomerID", "")
                .apply();

        LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString("VHXCustomerEmail", "")
                .apply();

        Utilities.saveCustomerEmail("");
        Utilities.saveExternalCustomerID("");

        // This SharedPreferences is the helper class in this package, not Android's interface. The
        // unqualified calls further down resolve to the same helper, since Android's interface is
        // not imported.
        com.brideno.helper.SharedPreferences.saveUserName(LVATabUtilities.context, "");

        com.brideno.helper.SharedPreferences.saveUserAvatar(LVATabUtilities.context, "");

        // Unlocked products are stored differently for Pivotshare, so the matching clear routine
        // is chosen by data source.
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            LVATabUtilities.clearUnlockProductsForPivotshare();
        } else {
            LVATabUtilities.clearUnlockProducts();
        }
        // These purchase markers are removed outright, so any later read sees them as never set.
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .remove("PurchasesAlreadyMade")
                .apply();
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .remove("AlreadyMadeAPurchase")
                .apply();

        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .remove("DateInAppPurchasesLastUpdated")
                .apply();
        LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE)
                .edit()
                .putString("CustomerName", "")
                .apply();

        // Drops whatever DataProvider has cached for the signed-out user.
        DataProvider.getProvider().clear();

        SharedPreferences.setCustomTermAccepted(false);
        // Resets the custom-terms and first-time onboarding flags.
        SharedPreferences.setShowedOnBoardScreenFirstTime(false);

        // Only a caching repository holds data to reset, so other BrowseRepository implementations
        // are left as they are.
        if (BrowseRepository.getInstance() instanceof CacheBrowseRepository) {
            ((CacheBrowseRepository) BrowseRepository.getInstance()).resetCache();
        }
        LVATabUtilities.mainActivity.showSubscriptionBtn();

        SharedPreferences.storePassword(LVATabUtilities.mainActivity, null);

         // Setting the visible hint again on the current LVAFragment re-runs its visibility
         // handling so it can update for the signed-out user.
         Fragment currentVisibleFragment = TabLayoutNavigator.getCurrentFragment();
         if (currentVisibleFragment != null && currentVisibleFragment instanceof LVAFragment){
             TabLayoutNavigator.getCurrentFragment().setUserVisibleHint(true);
         }

        Utilities.sendActionRefreshBrowse();

        if (LVATabUtilities.context != null) {
            // Broadcasts the com.brideno.core.AUTOLOGINWV action so other components can react to
            // the sign-out.
            LVATabUtilities.context.sendBroadcast(new Intent("com.brideno.core.AUTOLOGINWV"));
        }

        Utilities.sendActionLockVideos();

        // Reschedules alarms through AlarmHandler with ScheduleReceiver as the target.
        AlarmHandler.callAlarm(LVATabUtilities.mainActivity, ScheduleReceiver.class);

        LVATabUtilities.mainActivity.setupSignInAndSignOutButton();

        // The event list is cleared in place when present, so holders of the same list see it
        // empty.
        if (LVATabUtilities.currentMonthEvents != null) {
            LVATabUtilities.currentMonthEvents.clear();
        }
    }
}
