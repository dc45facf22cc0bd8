/*
 * Downloads an mp3 resource through a DownloadMp3Layout bound to Mp3Downloader, checks the file
 * and the audio download list, and deletes it from the same layout. The list check builds a new
 * GettingAllAudioDownloadItemUseCase on every call, so each call reflects the current downloads. A
 * second test points a download at a missing URL and checks that a failed download can be started
 * again.
 */
package com.brideno.refactor.download.mp3;

import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.brideno.audio.DownloadMp3Layout;
import com.brideno.audio.IAudio;
import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Resource;
import com.brideno.core.TabItem;
import com.brideno.refactor.download.pdf.DownloadParam;
import com.brideno.refactor.download.usecase.GettingAllAudioDownloadItemUseCase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/**
 * An mp3 resource downloads from its row's download button into the app's files, shows in the
 * audio download list, and is gone once deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class Mp3DownloadTest {

    /**
     * Matches by download id, and only on items that are IAudio; any other TabItem is skipped.
     */
    private static boolean listed(String resourceId) {
        for (TabItem item : new GettingAllAudioDownloadItemUseCase().getAllTabItems()) {
            if (item instanceof IAudio && resourceId.equals(((IAudio) item).getDownloadId())) return true;
        }
        return false;
    }

    @Test
    public void anMp3DownloadsFromItsButtonShowsInTheAudioListAndIsGoneOnceDeleted() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        Resource mp3 = AppWithChannel.resource("20", "302");
        DownloadMp3Layout button = new DownloadMp3Layout(LVATabUtilities.mainActivity);
        button.setSourceData(mp3);
        // Registering the layout with the downloader is what switches its icons when the download
        // state changes.
        Mp3Downloader.getInstance().setLayout(button, mp3);

        button.findViewById(R.id.img_download_icon).performClick();
        View delete = button.findViewById(R.id.img_delete_icon);
        // The delete icon becoming visible is how the test knows the download has finished.
        waitFor(() -> delete.getVisibility() == View.VISIBLE);

        File file = new File(LVATabUtilities.context.getFilesDir(), "mp3/20/302.mp3");
        assertEquals(file, Mp3Downloader.getInstance().getDownloadFile(mp3));
        assertTrue(file.length() > 1000);
        assertTrue(listed("302"));

        delete.performClick();
        // Deletion is checked without waiting, so it removes the file and the list entry before
        // performClick returns.
        assertFalse(file.exists());
        assertFalse(listed("302"));
        assertEquals(View.VISIBLE, button.findViewById(R.id.img_download_icon).getVisibility());
    }

    @Test
    public void aFailedDownloadCanBeStartedAgain() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        DownloadParam missing = new DownloadParam("9001", "20", AppWithChannel.server + "no-such-file");

        assertTrue(Mp3Downloader.getInstance().startDownload(missing));
        // The test waits only until the resource is no longer downloading; the request to the
        // missing file ends without a stored download.
        waitFor(() -> !Mp3Downloader.getInstance().isDownloadingResource("9001"));

        assertFalse(Mp3Downloader.getInstance().hasDownloaded(missing));
        // A second true shows a failed download leaves nothing behind that would refuse a new
        // start.
        assertTrue(Mp3Downloader.getInstance().startDownload(missing));
    }
}
