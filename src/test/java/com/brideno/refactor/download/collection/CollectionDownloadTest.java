/*
 * Runs collection downloads end to end through CollectionDownloadHelper and CollectionDownloader.
 * Each test starts the app, sets the wifi state, takes a collection tab by id and starts its
 * download through the confirming helper, then polls the recursive status until the background
 * work ends. Resource files are checked under the internal files dir, in pdf, mp3 and images
 * folders keyed by collection id, and video files under the external files dir, one folder per
 * video id. Deleting goes through a confirmation dialog whose negative button is the one that
 * deletes. One test holds all background work in a paused executor so that a cancel lands while
 * the downloads are under way.
 */
package com.brideno.refactor.download.collection;

import static com.brideno.core.AppWithChannel.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.brideno.browse.BrowseTab;
import com.brideno.core.AppWithChannel;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.refactor.download.NetworkWorker;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.navigator.FullScreenNavigator;
import com.brideno.refactor.navigator.MainActivity;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * A whole collection downloads (its videos with their subtitles one after the other, its PDF, mp3
 * and image at once), shows in the download list, and deleting it, from its sheet or its row in the
 * Downloads list, removes its files. With the wifi-only setting it waits for wifi, then the
 * reconnect work resumes it.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionDownloadTest {

    @Test
    public void aCollectionDownloadsWholeShowsInTheListAndIsGoneOnceDeleted() throws Exception {
        AppWithChannel.start();
        // Wifi is turned on first, so the wifi-only setting does not stop the download at a dialog
        // the way it does in the third test.
        AppWithChannel.setWifi(true);
        Tab tab = LVATabUtilities.vidAppTabs.get("20");

        CollectionDownloadHelper.confirmAndStartDownload(tab);
        // The download runs in the background, so the test polls until the collection reports
        // DOWNLOADED.
        waitFor(() -> CollectionDownloadHelper.isDownloadedCollectionRecursive(tab) == DownloadStatus.DOWNLOADED);

        File files = LVATabUtilities.context.getFilesDir();
        File videos = LVATabUtilities.context.getExternalFilesDir(null);
        // A video file sits at <external>/<videoId>/<videoId>; the subtitle shares its video's
        // folder and is named after the id plus a suffix.
        File subtitle = new File(videos, "101/101-3");
        File[] downloaded = {new File(videos, "101/101"), new File(videos, "103/103"), subtitle,
                new File(files, "pdf/20/class-notes.pdf"), new File(files, "mp3/20/302.mp3"),
                new File(files, "images/20/pose-chart.png")};
        // The subtitle is awaited on its own, because the collection's DOWNLOADED status is not
        // relied on to cover it.
        waitFor(() -> subtitle.length() > 0);
        for (File file : downloaded) {
            // More than 20 bytes rules out an empty or nearly empty file, and passing the path as
            // the message means a failure names the file.
            assertTrue(file.getPath(), file.length() > 20);
        }
        assertTrue(AppWithChannel.listedInDownloads("20"));

        // The helper asks before deleting; here the dialog's negative button confirms the delete,
        // and no file goes until it is clicked.
        CollectionDownloadHelper.confirmAndDeleteDownloaded(tab);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The condition is already true, so this call only lets pending work run before the file
        // checks.
        waitFor(() -> true);
        for (File file : downloaded) {
            assertFalse(file.getPath(), file.exists());
        }
        assertFalse(AppWithChannel.listedInDownloads("20"));
        // After deletion the status goes back to PENDING rather than to a separate deleted state.
        assertEquals(DownloadStatus.PENDING, CollectionDownloader.getInstance().getDownloadStatus(tab));
    }

    @Test
    public void aDownloadedCollectionsRowInTheDownloadsListDeletesItsFiles() throws Exception {
        // Collection 22 is downloaded first so that it has a row in the Downloads list; the test
        // then deletes it from that row instead of through the helper.
        MainActivity activity = AppWithChannel.start();
        AppWithChannel.setWifi(true);
        Tab tab = LVATabUtilities.vidAppTabs.get("22");
        CollectionDownloadHelper.confirmAndStartDownload(tab);
        waitFor(() -> CollectionDownloadHelper.isDownloadedCollectionRecursive(tab) == DownloadStatus.DOWNLOADED);
        File video = new File(LVATabUtilities.context.getExternalFilesDir(null), "106/106");
        assertTrue(video.exists());

        // openMyLibrary(2) brings up a BrowseTab; the Downloads list is on its pager's page at
        // index 2.
        activity.openMyLibrary(2);
        waitFor(() -> FullScreenNavigator.getCurrentFragment() instanceof BrowseTab);
        ViewPager pages = FullScreenNavigator.getCurrentFragment().getView().findViewById(R.id.view_pager);
        RecyclerView list = ((CollectionDetailPagerAdapter) pages.getAdapter()).getItem(2).getView().findViewById(R.id.recyclerView);
        // A row's view holder exists only once the RecyclerView has laid itself out, so the test
        // polls for it before clicking its delete button.
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(AppWithChannel.hasText(list, "Audio Sessions"));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.delete_video).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // An empty adapter shows the row is gone after the confirmation, and the next check ties
        // that delete to the video file on disk.
        waitFor(() -> list.getAdapter().getItemCount() == 0);
        assertFalse(video.exists());
    }

    @Test
    public void onMobileDataAWifiOnlyCollectionWaitsThenDownloadsOnWifi() throws Exception {
        AppWithChannel.start();
        // With wifi off, the wifi-only setting makes the helper ask before it downloads anything.
        AppWithChannel.setWifi(false);
        Tab tab = LVATabUtilities.vidAppTabs.get("22");

        // In this dialog the positive button queues the download to wait for wifi instead of
        // cancelling it.
        CollectionDownloadHelper.confirmAndStartDownload(tab);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> true);
        // While it waits, the collection already counts as DOWNLOADING even though no video folder
        // exists, as the next check shows.
        assertEquals(DownloadStatus.DOWNLOADING, CollectionDownloadHelper.isDownloadedCollectionRecursive(tab));
        assertFalse(new File(LVATabUtilities.context.getExternalFilesDir(null), "106").exists());
        // The wait is unique WorkManager work named connect_wifi; its first WorkInfo must be
        // ENQUEUED, meaning it has not run yet.
        WorkInfo reconnect = WorkManager.getInstance(LVATabUtilities.context).getWorkInfosForUniqueWork("connect_wifi").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, reconnect.getState());

        AppWithChannel.setWifi(true);
        // With wifi back, the worker is built and run directly with that work's parameters instead
        // of waiting for WorkManager to schedule it; it must return success and resume the
        // collection.
        NetworkWorker worker = new NetworkWorker(LVATabUtilities.context, AppWithChannel.workerParameters(reconnect));
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
        waitFor(() -> CollectionDownloadHelper.isDownloadedCollectionRecursive(tab) == DownloadStatus.DOWNLOADED);
        // More than 1000 bytes shows a real video body arrived, not an empty or partial file.
        assertTrue(new File(LVATabUtilities.context.getExternalFilesDir(null), "106/106").length() > 1000);
    }

    @Test
    public void cancellingACollectionStopsItsResourceDownloads() throws Exception {
        AppWithChannel.start();
        AppWithChannel.setWifi(true);
        Tab tab = LVATabUtilities.vidAppTabs.get("20");
        // The downloads' background work waits here, so the cancel comes while they are under way.
        PausedExecutorService downloads = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(downloads);

        CollectionDownloadHelper.confirmAndStartDownload(tab);
        // The cancel comes straight after the start, while every background task is still held in
        // the paused executor.
        CollectionDownloader.getInstance().cancelDownload(tab);
        // runAll lets the held tasks run only after the cancel; they must see it and write none of
        // the resource files.
        downloads.runAll();
        waitFor(() -> true);

        File files = LVATabUtilities.context.getFilesDir();
        // Only the PDF, mp3 and image are checked, the resources that download at once rather than
        // one after another.
        for (File file : new File[]{new File(files, "pdf/20/class-notes.pdf"), new File(files, "mp3/20/302.mp3"),
                new File(files, "images/20/pose-chart.png")}) {
            assertFalse(file.getPath(), file.exists());
        }
    }
}
