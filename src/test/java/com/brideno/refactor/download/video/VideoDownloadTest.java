/*
 * Drives VideoHelper against the test channel: download, poll getStatusDownload until DOWNLOADED,
 * check the file and the downloads list, then delete and check that both are empty again. Status,
 * path and delete calls all go through the helper the screens use. isPdfFile sends a PDF video's
 * calls to PDFDownloader, so its file lands under the internal pdf folder instead of the external
 * video folder.
 */
package com.brideno.refactor.download.video;

import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * A video downloads from the channel's server into the app's files, shows in the download list
 * and is gone from both once deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoDownloadTest {

    @Test
    public void aVideoDownloadsShowsInTheListAndIsGoneOnceDeleted() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        Video video = LVATabUtilities.vidAppVideos.get("102");

        // A null callback leaves whatever callback VideoDownloader already holds, because download
        // sets one only when it is not null.
        VideoHelper.download(video, null);
        waitFor(() -> VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED);

        File file = new File(VideoHelper.getUrlDownloadVideo(video));
        // The file is at the new storage path, external files dir plus <id>/<id>;
        // getUrlDownloadVideo returns that path only when the file there is not empty, and the old
        // path otherwise.
        assertEquals(new File(LVATabUtilities.context.getExternalFilesDir(null), "102/102"), file);
        assertTrue(file.length() > 1000);
        assertTrue(AppWithChannel.listedInDownloads("102"));
        ReadableMap listed = ((ReadableArray) AppWithChannel.promise("getDataList", "downloads")).getMap(0);
        // DownloadTime is in seconds, matching currentTimeMillis divided by 1000, and the delta
        // lets it be up to 3600 seconds, one hour, away from now.
        assertEquals(System.currentTimeMillis() / 1000, listed.getInt("DownloadTime"), 3600);

        VideoHelper.delete(video);
        // Deletion is checked with no wait, so the test expects delete to have removed the file by
        // the time it returns.
        assertFalse(file.exists());
        assertFalse(AppWithChannel.listedInDownloads("102"));
        assertEquals(DownloadStatus.PENDING, VideoHelper.getStatusDownload(video));
    }

    @Test
    public void onMobileDataTheWifiOnlySettingHoldsTheDownloadBack() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(false);
        Video video = LVATabUtilities.vidAppVideos.get("103");

        // With wifi-only on and no wifi, download shows a dialog and returns before
        // downloadIgnoreCheckWifi, so no folder for 103 is created.
        VideoHelper.download(video, null);
        waitFor(() -> true);

        assertNotNull(ShadowDialog.getLatestDialog());
        assertFalse(new File(LVATabUtilities.context.getExternalFilesDir(null), "103").exists());
    }

    @Test
    public void aVideoWhoseFileIsAPdfDownloadsAsAPdf() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        Video video = LVATabUtilities.vidAppVideos.get("107");

        // Since the video is a PDF, both download and getStatusDownload go to PDFDownloader, and
        // the file is expected under filesDir/pdf/<id>.
        VideoHelper.download(video, null);
        waitFor(() -> VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED);

        assertTrue(new File(LVATabUtilities.context.getFilesDir(), "pdf/107/posture-guide.pdf").length() > 100);
    }
}
