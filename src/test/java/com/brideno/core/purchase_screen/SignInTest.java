/*
 * Signs in from the app's login screen against the channel's customers and then signs out. signIn
 * opens the login screen, types into the labelled fields and presses the button. The tests then
 * poll until the video unlocks or the channel's error message shows. A successful sign-in saves
 * the customer's id and name and closes the login screen. SignOutHandler.signOut clears the
 * signed-in state and locks the video again.
 */
package com.brideno.core.purchase_screen;

import static com.brideno.core.AppWithChannel.screen;
import static com.brideno.core.AppWithChannel.type;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.helper.SignOutHandler;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Sign-in from the app's login screen against the customers of the channel, and sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    private static View signIn(String email, String password) {
        // The login screen opens under the tag "Login", which screen() looks up.
        Utilities.showLoginScreenForVideo();
        View login = screen("Login");
        type(login, "Email", email);
        type(login, "Password", password);
        login.findViewById(R.id.sign_in).performClick();
        // The view is returned so a test can look for the error text shown on the same screen.
        return login;
    }

    private static boolean unlocked(String videoId) {
        return LVATabUtilities.vidAppVideos.get(videoId).isPurchased();
    }

    @Test
    public void signingInUnlocksWhatTheCustomerOwnsAndSigningOutLocksItAgain() throws Exception {
        AppWithChannel.start();
        // Before sign-in, video 101 is locked, even though this customer owns it.
        assertFalse(unlocked("101"));

        signIn("ada@example.com", "lovelace");
        // The owned items arrive from the channel in the background, so the test polls instead of
        // checking once.
        waitFor(() -> unlocked("101"));
        // The channel's customer id and first name are saved during sign-in.
        assertEquals("5001", Utilities.getExternalCustomerID());
        assertEquals("Ada", SharedPreferences.getUserName(LVATabUtilities.context));
        // A successful sign-in closes the login screen.
        assertNull(FullScreenNavigator.findFragmentByTag("Login"));

        SignOutHandler.signOut();
        assertFalse(Utilities.userIsSignedIn());
        // The lock comes back straight after signOut returns, with no waiting.
        assertFalse(unlocked("101"));
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheChannelsAnswer() throws Exception {
        AppWithChannel.start();
        View login = signIn("ada@example.com", "babbage");
        // The error text is the channel's own answer, and it appears on the login view once the
        // request completes.
        waitFor(() -> AppWithChannel.hasText(login, "The password is incorrect."));
        assertFalse(Utilities.userIsSignedIn());
        assertFalse(unlocked("101"));
        // After a refused sign-in the login screen stays open, so the customer can retry.
        assertTrue(FullScreenNavigator.findFragmentByTag("Login").isAdded());
    }
}
