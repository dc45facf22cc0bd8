/*
 * Opens a PDF resource through PDFViewerActivity and checks where the file lands and how it is
 * handed on. The test launches the activity from the intent MainActivity started and waits for it
 * to finish. It then checks the file saved under the app's files directory and the ACTION_VIEW
 * intent sent to another app. The content URI points at the same relative path through the app's
 * provider.
 */
package com.brideno.masterproject;

import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * A PDF resource downloads into the app's files and opens from there in the device's PDF app.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFViewerActivityTest {

    @Test
    public void aPdfDownloadsAndOpens() throws Exception {
        MainActivity main = AppWithChannel.start();
        // Wi-Fi is switched on before the download starts.
        AppWithChannel.setWifi(true);

        PDFViewerActivity.open(main, AppWithChannel.resource("20", "301"));
        // open only starts the viewer activity; the intent is taken from the shadow and launched
        // by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        ActivityController<PDFViewerActivity> controller = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup();
        PDFViewerActivity viewer = controller.get();
        // The viewer finishes itself once the download is done and the view intent has been sent.
        waitFor(viewer::isFinishing);
        // The controller runs the remaining lifecycle steps so the activity is fully torn down
        // before the assertions.
        controller.pause().stop().destroy();

        // The file is stored as pdf/<collection>/<name> under getFilesDir; the size check ensures
        // real content was written, not an empty file.
        assertTrue(new File(LVATabUtilities.context.getFilesDir(), "pdf/20/class-notes.pdf").length() > 100);
        Intent view = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The URI maps the same relative path through the app's file provider authority.
        assertEquals(Uri.parse("content://com.brideno.core.provider/files/pdf/20/class-notes.pdf"), view.getData());
    }
}
