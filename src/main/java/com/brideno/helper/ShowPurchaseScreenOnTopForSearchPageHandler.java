/*
 * Decides what happens when a video's purchase button is pressed. It either steps back from a
 * purchase screen that is already loaded, sends the user to login, opens the full-screen purchase
 * screen for the video, or reports that the video has no products. showPurchaseScreenVideo is the
 * entry point that first handles an unsigned Pivotshare case and then always delegates to
 * purchaseButtonClicked.
 */
package com.brideno.helper;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.purchase_screen.FullScreenPurchaseScreen;

public class ShowPurchaseScreenOnTopForSearchPageHandler {

    public static void purchaseButtonClicked(Video currentVideoPage) {
        Log.d("BRIDENO", "purchaseButton Clicked!");
        Log.d("BRIDENO", "Product ID " + currentVideoPage.getProductId());

        // When a purchase screen is already up, a second press calls onBackPressed on the main
        // activity instead of loading another one.
        if (LVATabUtilities.purchaseScreenAlreadyLoaded()) {
            LVATabUtilities.mainActivity.onBackPressed();
        } else if (currentVideoPage.getBundleOptions().size() == 0) {
            Utilities.showLoginScreenForVideo();
        } else if (LVATabUtilities.getDataSource().equals("Pivotshare") || (!TextUtils.isEmpty(currentVideoPage.getProductId()) && (!currentVideoPage.getProductId().equals("\"\"") || LVATabUtilities.appBasicInfo.get("DataSource").equals("Kajabi")))) {
            // The purchase screen reads its item from static state, so it must be set before
            // showPurchaseFullScreen is called.
            FullScreenPurchaseScreen.setItemToPurchase(new ItemToPurchase("video", currentVideoPage.getVideoId()));
            Utilities.showPurchaseFullScreen(null, "");
        } else {
            new AlertDialog.Builder(LVATabUtilities.mainActivity, R.style.FullScreenDialogStyle)
                    .setMessage(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.there_are_no_products_for_this_video)))
                    .setPositiveButton(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.ok)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    })
                    .show();
        }
    }
    public static void showPurchaseScreenVideo(final Video currentVideoPage) {
        if (LVATabUtilities.getDataSource().equals("Pivotshare")) {
            // A Pivotshare user who is not signed in but whose video is marked purchased is pushed
            // to sign up first. The purchase logic below still runs afterwards in every case.
            if ((!Utilities.userIsSignedIn()) && currentVideoPage.isPurchased()) {
                Utilities.forceUseSignUpBeforeWatchVideo();
            }
        }

        purchaseButtonClicked(currentVideoPage);


    }




}
