/*
 * Checks the mark-complete button on video 103's details against the events the server stores. One
 * path opens the dialog, picks "previously" and completes through the calendar bridge call.
 * Another picks "now" and sees the label and the video's watched state change. Other tests cover
 * an unreachable server, a channel without the completion properties, and a video that can only be
 * completed once.
 */
package com.brideno.scheduleAndTrack;

import static com.brideno.core.AppWithChannel.api;
import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.react.CalendarPicker;
import com.brideno.refactor.navigator.FullScreenNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * The mark-complete button of a video's detail screen: completed now, or on a day picked in the
 * React calendar picker, as a watched event on the channel's server.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleAndTrackHandlerTest {

    @Test
    public void aVideoCompletedOnAPickedDayAndNowIsWatchedOnTheServer() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        View screen = AppWithChannel.detailsScreen("103", "2");
        TextView label = screen.findViewById(R.id.tx_complete);
        // The label starts as Complete, meaning the video is not marked yet.
        assertEquals("Complete", label.getText().toString());

        screen.findViewById(R.id.content_completed).performClick();
        // The dialog's "previously" choice opens the React calendar picker instead of marking at
        // once.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_previously).performClick();
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof CalendarPicker);
        // The bridge call stands in for the picker: it closes it and completes video 103 at the
        // given time.
        AppWithChannel.call("dismissModalVCAndCompletePastVideo", "103", "2024-05-01 10:00:00");
        waitFor(() -> api("GET", "events?itemId=103", null).contains("2024-05-01 10:00:00"));
        assertFalse(FullScreenNavigator.getCurrentFragment() instanceof CalendarPicker);
        // A completion on a past day leaves the label at Complete, since the video was not
        // finished today.
        assertEquals("Complete", label.getText().toString());

        screen.findViewById(R.id.content_completed).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_now).performClick();
        // Choosing now changes the label at once, before the server has answered.
        assertEquals("Completed", label.getText().toString());
        // Today's date in the server's format, so the watched event can be matched by its
        // EventDate prefix.
        String today = DateFormat.format("yyyy-MM-dd", new Date()).toString();
        waitFor(() -> api("GET", "events?itemId=103", null).contains("\"EventDate\":\"" + today));
        // The local video model only reports watched today once the completion has been recorded.
        waitFor(() -> LVATabUtilities.vidAppVideos.get("103").isWatchedToday());
        assertTrue(api("GET", "events?itemId=103", null).contains("\"EventType\":\"watched\""));
    }

    @Test
    public void aMarkTheServerNeverGotLeavesTheButtonReadyToTryAgain() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        View button = AppWithChannel.detailsScreen("103", "2").findViewById(R.id.content_completed);
        // Port 1 refuses the connection, so the mark request fails quickly.
        IntegrationVidApp.apiBaseURL = "http://127.0.0.1:1/";

        button.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_now).performClick();
        // The button stops taking clicks while the mark is in flight, so it cannot be sent twice.
        assertFalse(button.isClickable());
        // On failure the label goes back to Complete and the button becomes clickable again.
        waitFor(() -> ((TextView) button.findViewById(R.id.tx_complete)).getText().toString().equals("Complete"));
        assertTrue(button.isClickable());
    }

    @Test
    public void withoutTheCompletionPropertiesTheDetailsOfferTheMarkDialog() throws Exception {
        AppWithChannel.start();
        // Both properties are removed after start, so the details screen opens without them.
        LVATabUtilities.appProperties.remove("VideosCanOnlyBeCompletedOnce");
        LVATabUtilities.appProperties.remove("CalendarHideMarkCompletePreviously");
        AppWithChannel.signIn("ada@example.com", "lovelace");
        View screen = AppWithChannel.detailsScreen("103", "2");
        assertEquals("Complete", ((TextView) screen.findViewById(R.id.tx_complete)).getText().toString());

        screen.findViewById(R.id.content_completed).performClick();
        // Without the properties, a tap still brings up the dialog with the "now" choice.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.yes_now));
    }

    @Test
    public void aVideoCompletedOnlyOnceIsMarkedWhenWatchedWhileAnotherIsShown() throws Exception {
        AppWithChannel.start();
        // With completion limited to once, marking another video must not touch the one on screen.
        LVATabUtilities.appProperties.put("VideosCanOnlyBeCompletedOnce", "1");
        AppWithChannel.signIn("ada@example.com", "lovelace");
        AppWithChannel.detailsScreen("103", "2");

        ScheduleAndTrackHandler.getInstance().checkAndPutMarkAsComplete("104");
        // Both videos are polled, so that a mark wrongly made on 103 still ends the wait and the
        // assertions report it.
        waitFor(() -> api("GET", "events?itemId=104", null).contains("\"EventType\":\"watched\"")
                || api("GET", "events?itemId=103", null).contains("\"EventType\":\"watched\""));
        assertTrue(api("GET", "events?itemId=104", null).contains("\"EventType\":\"watched\""));
        assertFalse(api("GET", "events?itemId=103", null).contains("\"EventType\":\"watched\""));
    }
}
