package com.brideno.masterproject;

import static com.brideno.refactor.download.DownloadTestApp.waitFor;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.LVATabUtilities;
import com.brideno.refactor.download.DownloadTestApp;
import com.brideno.refactor.navigator.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * A PDF resource downloads into the app's files and opens in the PDF viewer.
 */
@RunWith(RobolectricTestRunner.class)
public class PDFViewerActivityTest {

    @After
    public void clearApiSetting() {
        System.clearProperty("brideno.api.url");
    }

    @Test
    public void aPdfDownloadsAndOpensInTheViewer() throws Exception {
        MainActivity main = DownloadTestApp.start(true);

        PDFViewerActivity.open(main, DownloadTestApp.resource("20", "301"));
        Intent intent = shadowOf(main).getNextStartedActivity();
        PDFViewerActivity viewer = Robolectric.buildActivity(PDFViewerActivity.class, intent).setup().get();
        ViewGroup root = (ViewGroup) ((ViewGroup) viewer.findViewById(android.R.id.content)).getChildAt(0);
        View status = root.getChildAt(0);
        waitFor(() -> status.getVisibility() == View.GONE);

        assertTrue(new File(LVATabUtilities.context.getFilesDir(), "pdf/20/class-notes.pdf").length() > 100);
    }
}
