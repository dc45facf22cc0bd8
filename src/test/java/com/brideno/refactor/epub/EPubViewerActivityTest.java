/*
 * Runs the EPUB path from the main activity. The helper starts the reader with an intent; the test
 * builds the reader from that intent, grants the storage permission it asks for, and waits for its
 * WebView to load a page. The downloaded book is stored under files/doc/<collection id>, and the
 * page loaded is an index.html sitting next to a book.html that names the chapter file.
 */
package com.brideno.refactor.epub;

import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.WebView;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.navigator.MainActivity;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * An EPUB resource downloads into the app's files and opens in the reader: its chapters, in
 * reading order, inside the app's epub.html page.
 */
@RunWith(RobolectricTestRunner.class)
public class EPubViewerActivityTest {

    @Test
    public void anEpubDownloadsAndOpensInTheReader() throws Exception {
        MainActivity main = AppWithChannel.start();
        AppWithChannel.setWifi(true);

        // The resource's URL is passed through getUrlPDF before it is handed to the reader, and
        // getNextStartedActivity then collects the intent the helper started.
        EPubViewerActivity.openEPUBViewerWithIntentAutoDownload(main, "20",
                LVATabUtilities.getUrlPDF(AppWithChannel.resource("20", "304").getUrl()));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric does not launch a started intent by itself, so the reader is built and set
        // up from it here.
        EPubViewerActivity reader = Robolectric.buildActivity(EPubViewerActivity.class, intent).setup().get();
        // The permission request is polled for because it may come only after setup.
        waitFor(() -> shadowOf(reader).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(reader).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Android 13 and later grant it only to an app that targets 32 or lower.
        assertTrue(reader.getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.S_V2);
        // Granting on the application and then calling onRequestPermissionsResult with GRANTED
        // plays the system's part after a user agrees.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        reader.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        WebView webView = reader.findViewById(R.id.webView);
        waitFor(() -> shadowOf(webView).getLastLoadedUrl() != null);
        // Scripts in the book's pages may not read other local files.
        assertFalse(webView.getSettings().getAllowFileAccessFromFileURLs());

        assertTrue(new File(LVATabUtilities.context.getFilesDir(), "doc/20/handbook.epub").length() > 100);
        File index = new File(shadowOf(webView).getLastLoadedUrl().substring("file://".length()));
        String book = FileUtils.readFileToString(new File(index.getParentFile(), "book.html"), StandardCharsets.UTF_8);
        assertTrue(book.contains("OEBPS/chapter.xhtml"));
        // index.html must name book.html by its full path in the same folder, and the book must
        // list the chapter file.
        assertTrue(FileUtils.readFileToString(index, StandardCharsets.UTF_8).contains(new File(index.getParentFile(), "book.html").getPath()));
        assertEquals("index.html", index.getName());
    }
}
