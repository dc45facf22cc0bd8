/*
 * Opens an image resource in PhotoViewer. PhotoViewer.open only starts an activity through an
 * intent, so each test takes that intent and builds the activity with Robolectric. The first test
 * waits for the download to land in the app's files and the image to show. The second places text
 * bytes at the image's stored path under native graphics and expects the viewer's error text
 * instead of an image.
 */
package com.brideno.refactor.download.png;

import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * An image resource opens in the image viewer, which downloads it into the app's files first.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    @Test
    public void anImageDownloadsAndOpensInTheViewer() throws Exception {
        MainActivity main = AppWithChannel.start();
        AppWithChannel.setWifi(true);
        Tab tab = LVATabUtilities.vidAppTabs.get("20");

        // Robolectric records the started activity but does not launch it, so the intent is read
        // back and the viewer is built and set up from it.
        PhotoViewer.open(main, tab, AppWithChannel.resource("20", "303"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, intent).setup().get();
        ImageView image = viewer.findViewById(R.id.main_image);
        waitFor(() -> image.getDrawable() != null);

        // The downloaded file sits under the internal files directory by tab id and file name;
        // more than 50 bytes rules out an empty write.
        assertTrue(new File(LVATabUtilities.context.getFilesDir(), "images/20/pose-chart.png").length() > 50);
        assertEquals(View.GONE, viewer.findViewById(R.id.loading_image).getVisibility());
        assertNotNull(image.getDrawable());
        // The viewer is closed so it does not outlive the test.
        viewer.onBackPressed();
    }

    /**
     * Native graphics makes bitmap decoding real, so the text bytes written below fail to decode
     * as an image.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aStoredImageThatCannotBeDecodedShowsTheViewersError() throws Exception {
        MainActivity main = AppWithChannel.start();
        Tab tab = LVATabUtilities.vidAppTabs.get("20");
        File stored = new File(LVATabUtilities.context.getFilesDir(), "images/20/pose-chart.png");
        // The tab's image folder may not exist yet, so it is created before the write.
        stored.getParentFile().mkdirs();
        // The file sits at the same path the first test shows the download writing to, and no wifi
        // is set in this test.
        Files.write(stored.toPath(), "not an image".getBytes(StandardCharsets.UTF_8));

        PhotoViewer.open(main, tab, AppWithChannel.resource("20", "303"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        PhotoViewer viewer = Robolectric.buildActivity(PhotoViewer.class, intent).setup().get();
        // The loading view is hidden whether decoding works or fails, so it marks the end of the
        // attempt.
        waitFor(() -> viewer.findViewById(R.id.loading_image).getVisibility() == View.GONE);

        TextView title = viewer.findViewById(R.id.title_loading_image);
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("The image URL is not valid.", title.getText().toString());
        assertNull(((ImageView) viewer.findViewById(R.id.main_image)).getDrawable());
    }
}
