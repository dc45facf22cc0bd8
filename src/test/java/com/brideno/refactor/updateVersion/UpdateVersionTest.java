/*
 * Checks the update prompts the main screen shows at start by comparing the app version with the
 * channel's minimum versions. A suggested minimum above the app version shows a fragment with a
 * later button that closes it. A required minimum shows a fragment that hides that button, and
 * back then finishes the activity.
 */
package com.brideno.refactor.updateVersion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.R;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The update prompts at start when this version (230) is below the channel's minimum versions.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionTest {

    @Test
    public void aSuggestedUpdateCanBePutOff() throws Exception {
        // Minimum 231 is one above the app version 230, so the suggestion is shown.
        AppWithChannel.start("MinimumSuggestedAndroidAppVersion", "231");
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof SuggestUpdateVersionFragment);
        View prompt = FullScreenNavigator.getCurrentFragment().getView();
        assertEquals("Update available", ((TextView) prompt.findViewById(R.id.text_title)).getText().toString());
        assertEquals("A new version of the app is available. Update now, or later.",
                ((TextView) prompt.findViewById(R.id.text_description)).getText().toString());

        prompt.findViewById(R.id.text_no_update).performClick();
        // Dismissing the prompt changes fragments through the main looper, which is drained before
        // the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(FullScreenNavigator.getCurrentFragment() instanceof SuggestUpdateVersionFragment);
    }

    @Test
    public void aRequiredUpdateCannotBePutOff() throws Exception {
        // When both minimums are too high, the required prompt wins over the suggested one.
        MainActivity main = AppWithChannel.start("MinimumSuggestedAndroidAppVersion", "231", "MinimumRequiredAndroidAppVersion", "231");
        assertTrue(FullScreenNavigator.getCurrentFragment() instanceof RequireUpdateVersionFragment);
        assertEquals(View.GONE, FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.text_no_update).getVisibility());

        // The required prompt takes back press to leave the app instead of closing itself.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
