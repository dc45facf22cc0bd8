/*
 * Drives the app through long-pressing a list row, showing the completion toast and building the
 * playlist screen for a video. Each test starts the app and signs in where needed through
 * AppWithChannel. The first test finds the bottom sheet by scanning the activity's fragments with
 * the sheet helper, then follows the sheet's playlist row to the screen that FullScreenNavigator
 * opens. The toast test reads text sizes back in sp. The last test checks that a video with its
 * thumbnail data cleared still yields the ids the playlist screen needs.
 */
package com.brideno.refactor.customView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.react.AddToPlayListFragment;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

/**
 * The actions a list row offers on a long press, and the toast that confirms a completed video.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {

    @Test
    public void aLongPressedVideoCanBeAddedToAPlaylistOnceSignedIn() throws Exception {
        // The returned activity is kept because the sheet helper searches its fragment manager.
        MainActivity activity = AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        RecyclerView rows = AppWithChannel.list("2", "Videos (Large Thumbnails No Button)");

        // The long press goes to the thumbnail view inside the first bound row, and the test
        // expects that row to hold video "101".
        rows.getChildAt(0).findViewById(R.id.thumbnailRL).performLongClick();
        // The sheet shows asynchronously, so the test polls until the helper finds one whose view
        // exists.
        AppWithChannel.waitFor(() -> sheet(activity) != null);
        BaseActionMoreBottomSheet sheet = sheet(activity);
        assertTrue(sheet instanceof NewLibraryUpNextBottomSheet);
        assertEquals("101", sheet.getItem().getItemId());
        TextView playlist = sheet.getView().findViewById(R.id.txt_row_second);
        assertEquals("Add to playlist", playlist.getText());

        playlist.performClick();
        // The playlist screen is opened through FullScreenNavigator rather than the activity, so
        // it is looked up there by its tag.
        AppWithChannel.waitFor(() -> FullScreenNavigator.findFragmentByTag("AddToPlayList") != null);
        assertTrue(FullScreenNavigator.findFragmentByTag("AddToPlayList") instanceof AddToPlayListFragment);
    }

    /**
     * Returns the first BaseActionMoreBottomSheet that already has a view, or null if there is
     * none. The view check means a caller can use getView() on the result straight away.
     */
    private static BaseActionMoreBottomSheet sheet(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof BaseActionMoreBottomSheet && fragment.getView() != null) {
                return (BaseActionMoreBottomSheet) fragment;
            }
        }
        return null;
    }

    @Test
    public void theCompleteToastTitlesTheMessageInItsOwnStyle() throws Exception {
        MainActivity activity = AppWithChannel.start();
        MarkCompleteToast.showComplete(activity, "Marked as completed previously");

        View toast = ShadowToast.getLatestToast().getView();
        TextView title = toast.findViewById(R.id.title);
        TextView message = toast.findViewById(R.id.tx_message);
        assertEquals("Video marked complete", title.getText());
        assertEquals("Marked as completed previously", message.getText());
        // This is the number of pixels in one sp on this display. Dividing a text size in pixels
        // by it gives sp: at a scale of 2.0, a 32 px title reads as 16.
        float sp = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1, activity.getResources().getDisplayMetrics());
        assertEquals(16, title.getTextSize() / sp, 0.01);
        assertEquals(14, message.getTextSize() / sp, 0.01);
    }

    @Test
    public void aVideoWithoutAThumbnailStillReachesThePlaylistScreenWithItsIds() throws Exception {
        AppWithChannel.start();
        AppWithChannel.signIn("ada@example.com", "lovelace");
        Video video = LVATabUtilities.vidAppVideos.get("102");
        // Empty thumbnails and an empty thumbnail source show that building the playlist screen
        // does not rely on either.
        video.setThumbnails(new HashMap<>());
        video.setThumbnailSource("");

        Bundle properties = AddToPlayListFragment.newInstanceItem(video).getInitialProperties();
        assertEquals("102", properties.getString("VideoId"));
        assertEquals(LVATabUtilities.getAppId(), properties.getString("AppId"));
        assertEquals(Utilities.getExternalCustomerID(), properties.getString("CustomerId"));
        // Without this check, the equality above would also pass if both customer ids were empty
        // before sign-in took effect.
        assertFalse(properties.getString("CustomerId").isEmpty());
    }
}
