/*
 * Opens a workout overview through FullScreenNavigator and checks its expandable description. The
 * test waits for the fragment's view, then reads the ExpandableTextView's text, expanded flag and
 * maximum line count. Each click starts a toggle that completes only after the main looper has
 * advanced a second, and then the state is checked again.
 */
package com.brideno.core.details_video.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.brideno.core.AppWithChannel;
import com.brideno.core.R;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.tab.ui.OverviewWorkoutTab;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The description of a workout overview starts folded to its first lines; a tap opens and closes
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpandableDescriptionTest {

    @Test
    public void aTapOpensAndClosesTheWorkoutDescription() throws Exception {
        AppWithChannel.start();
        // Workout "11" is a sample channel item whose description is the sentence asserted below.
        Fragment overview = OverviewWorkoutTab.newInstance("11");
        FullScreenNavigator.open(overview, "OverviewWO");
        // The view is created after the fragment transaction runs, so it is null until the
        // navigator has attached the fragment.
        AppWithChannel.waitFor(() -> overview.getView() != null);
        ExpandableTextView description = overview.getView().findViewById(R.id.tvExpandDescription);
        assertEquals("A short routine: stretch, work the core, breathe.", description.getText().toString());
        assertFalse(description.isExpanded());
        // When folded, the text is limited to three lines.
        assertEquals(3, description.getMaxLines());

        description.performClick();
        // The toggle completes only after time passes, so the looper is advanced a full second
        // before the state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(description.isExpanded());
        // When expanded, the line limit is lifted to Integer.MAX_VALUE.
        assertEquals(Integer.MAX_VALUE, description.getMaxLines());

        description.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(description.isExpanded());
        assertEquals(3, description.getMaxLines());
    }
}
