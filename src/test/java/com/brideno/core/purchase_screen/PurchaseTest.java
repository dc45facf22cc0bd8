/*
 * Runs a subscription purchase for locked video 101 through the purchase screens. Helpers sign a
 * customer in through the saved e-mail, password and external id, and put an owned subscription
 * into BillingClient. chooseTheSubscription accepts the terms first, then walks from the prompt to
 * the subscription row. The tests poll the channel's products answer and the video's isPurchased
 * flag until the purchase is recorded and the video unlocks. A signed-out buyer fills in the
 * sign-up form, and that creates the account before the purchase is recorded.
 */
package com.brideno.core.purchase_screen;

import static com.brideno.core.AppWithChannel.api;
import static com.brideno.core.AppWithChannel.screen;
import static com.brideno.core.AppWithChannel.type;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.brideno.core.AppWithChannel;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Buying a locked video's subscription from the purchase screens, with the store stand-in: only a
 * purchase the test puts in the store goes through, and it is recorded with the channel.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Setting the e-mail, the stored password and the external customer id makes the app treat a
     * customer as signed in without using the login screen.
     */
    private static void signedInAsBen() {
        Utilities.saveCustomerEmail("ben@example.com");
        SharedPreferences.storePassword(LVATabUtilities.context, "turing");
        Utilities.saveExternalCustomerID("5002");
    }

    private static void storeHasPurchased(String sku) throws Exception {
        // Puts a subscription owned for the given product id into BillingClient, so the purchase
        // flow finds it already bought.
        BillingClient.setOwnedPurchase(BillingClient.SkuType.SUBS, new Purchase("{\"productId\":\"" + sku
                + "\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"token-1\",\"purchaseState\":1}", ""));
    }

    /** Opens the purchase prompt of video 101, takes Subscribe, then the subscription's row. */
    private static FullScreenPurchaseScreen chooseTheSubscription() {
        // Accepting the terms up front keeps TermsScreen from opening over the purchase screen.
        SharedPreferences.setCustomTermAccepted(true);
        Utilities.showPurchaseScreen(new ItemToPurchase("video", "101"));
        // The prompt opens under the tag PurchaseScreenWithoutFadeIn; Subscribe on it opens the
        // full screen tagged PurchaseScreen.
        screen("PurchaseScreenWithoutFadeIn").findViewById(R.id.btnSignUpSubscription).performClick();
        ViewGroup rows = screen("PurchaseScreen").findViewById(R.id.ln_purchase_button);
        // The first row of ln_purchase_button is the subscription; the click is followed by idling
        // the looper so the chosen product is recorded.
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // productBeingPurchased holds the product id of the row that was chosen.
        assertEquals("monthlymembership.1", LVATabUtilities.productBeingPurchased);
        return (FullScreenPurchaseScreen) FullScreenNavigator.findFragmentByTag("PurchaseScreen");
    }

    private static boolean unlocked() {
        // Video 101 is locked at start, and isPurchased turns true once the purchase is recorded.
        return LVATabUtilities.vidAppVideos.get("101").isPurchased();
    }

    @Test
    public void aSignedInCustomersStorePurchaseIsRecordedWithTheChannel() throws Exception {
        AppWithChannel.start();
        signedInAsBen();
        storeHasPurchased("monthlymembership.1");

        chooseTheSubscription();
        // The purchase is posted to the channel in the background, so the test polls the products
        // answer until it contains sp-1.
        waitFor(() -> api("GET", "products", null).contains("sp-1"));
        waitFor(PurchaseTest::unlocked);
    }

    @Test
    public void withNothingBoughtInTheStoreTheVideoStaysLocked() throws Exception {
        AppWithChannel.start();
        signedInAsBen();

        chooseTheSubscription();
        // Nothing is owned in BillingClient, so the flow ends without unlocking the video or
        // recording anything.
        assertFalse(unlocked());
        assertFalse(api("GET", "products", null).contains("sp-1"));
    }

    @Test
    public void aSignedOutCustomerSignsUpAndThePurchaseCreatesTheAccount() throws Exception {
        AppWithChannel.start();
        storeHasPurchased("monthlymembership.1");

        // With no customer signed in, the purchase screen embeds a sign-up child fragment under
        // this tag.
        View signUp = chooseTheSubscription().getChildFragmentManager()
                .findFragmentByTag("PurchaseScreenChildFragmentLoginOrSignUp").getView();
        type(signUp, "Name", "Cleo");
        type(signUp, "Email", "cleo@example.com");
        type(signUp, "Password", "hopper");
        // Submitting the form signs the new customer up; the purchase already owned in
        // BillingClient is then recorded for the new account.
        signUp.findViewById(R.id.sign_in).performClick();

        waitFor(Utilities::userIsSignedIn);
        waitFor(() -> api("GET", "products", null).contains("sp-1"));
        waitFor(PurchaseTest::unlocked);
    }
}
