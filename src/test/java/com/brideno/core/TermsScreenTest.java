/*
 * Drives the channel's terms screen, which opens over the purchase screen while the terms are not
 * yet accepted. Each test clicks one of the terms buttons, then drains the main looper so the
 * posted fragment removals run. It then checks the stored acceptance flag and which screens
 * FullScreenNavigator still holds. Accepting closes only the terms; declining closes the purchase
 * screen as well.
 */
package com.brideno.core;

import static com.brideno.core.AppWithChannel.screen;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The channel's terms (TermsOfService) come up over the purchase screen until they are accepted.
 */
@RunWith(RobolectricTestRunner.class)
public class TermsScreenTest {

    @Test
    public void acceptedTermsLeaveThePurchaseScreenOpen() throws Exception {
        AppWithChannel.start();
        // A fresh start has no accepted terms, so opening the purchase screen also puts
        // TermsScreen on top of it.
        Utilities.showPurchaseFullScreen(null, "PurchaseScreen");
        screen("TermsScreen").findViewById(R.id.accept).performClick();
        // Fragment removals are committed asynchronously on the main thread; without idling, both
        // screens would still be found.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SharedPreferences.isCustomTermsAccepted());
        assertNull(FullScreenNavigator.findFragmentByTag("TermsScreen"));
        assertNotNull(FullScreenNavigator.findFragmentByTag("PurchaseScreen"));
    }

    @Test
    public void declinedTermsCloseThePurchaseScreenToo() throws Exception {
        AppWithChannel.start();
        Utilities.showPurchaseFullScreen(null, "PurchaseScreen");
        screen("TermsScreen").findViewById(R.id.decline).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(SharedPreferences.isCustomTermsAccepted());
        assertNull(FullScreenNavigator.findFragmentByTag("TermsScreen"));
        // Declining removes the purchase screen the terms were guarding, not just the terms.
        assertNull(FullScreenNavigator.findFragmentByTag("PurchaseScreen"));
    }
}
