/*
 * Runs one mp3 download and reports it to the user and to any layout registered under the same
 * download id. On error, a centered toast shows the message and the layout returns to pending. On
 * success, a toast names the title, the layout shows completed and the audio fragment reloads.
 */
package com.brideno.refactor.download.mp3;

import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.audio.DownloadMp3Layout;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.details_video.DownloadCallback;
import com.brideno.refactor.download.DownloadFileAsync;
import com.brideno.refactor.download.data.IParamDownload;

import java.io.File;

class Mp3Task extends DownloadFileAsync {

    public Mp3Task(IParamDownload paramDownload) {
        super(paramDownload);
    }

    @Override
    protected void customErrorExecute(String message) {
        Toast toast = Toast.makeText(LVATabUtilities.mainActivity, message,
                Toast.LENGTH_SHORT);
        // Toast.getView() is null on newer Android versions.
        TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (v != null)
            v.setGravity(Gravity.CENTER);
        toast.show();
        // The layout goes back to pending before the task's id is passed to removeDownloadTask.
        if (getLayout() != null)
            getLayout().updatePending();
        Mp3Downloader.getInstance().removeDownloadTask(getParam().getDownloadId());
    }

    @Override
    protected void customPostExecute(String message) {
        // Toast text is the localized completion string, a newline, then the item title.
        Toast toast = Toast.makeText(LVATabUtilities.mainActivity, LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.download_complete))
                + "\n" + getParam().getTitle(), Toast.LENGTH_SHORT);
        TextView v = toast.getView() == null ? null : (TextView) toast.getView().findViewById(android.R.id.message);
        if (v != null)
            v.setGravity(Gravity.CENTER);
        toast.show();
        if (getLayout() != null)
            getLayout().updateCompleted();
        Mp3Downloader.getInstance().removeDownloadTask(getParam().getDownloadId());
        // reload fragment
        Utilities.reloadAudioFragment();
    }

    /**
     * No callback; results reach the screen through the layout and toasts.
     */
    @Override
    protected DownloadCallback getDownloadCallback() {
        return null;
    }

    /**
     * Looked up on each call, so it returns null once resetLayout has removed the id.
     */
    public DownloadMp3Layout getLayout() {
        return Mp3Downloader.getInstance().getLayout(getParam().getDownloadId());
    }

    @Override
    public File getRealFile(IParamDownload paramDownload) {
        // Created through Mp3Downloader.getInstance(), so both files land in the per-parent
        // directory that instance resolves.
        return Mp3Downloader.getInstance().createdRealFile(paramDownload);
    }

    @Override
    public File getTempFile(IParamDownload paramDownload) {
        return Mp3Downloader.getInstance().createdTempFile(paramDownload);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (getLayout() != null) {
            getLayout().updatePercentProgressBar(10);
        }
    }

    @Override
    protected void onProgressUpdate(Integer... value) {
        super.onProgressUpdate(value);
        // Updates of 10 or less are skipped so the bar stays at or above the 10 percent set in
        // onPreExecute: 37 is shown, 5 is not.
        if (getLayout() != null && value[0] > 10) {
            getLayout().updatePercentProgressBar(value[0]);
        }
    }
}
