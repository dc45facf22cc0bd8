/*
 * Displays a document that the base downloading fragment has already fetched. onDownloadedFile
 * hands the local file to an external viewer app through a content URI and then closes this
 * screen. If any of that throws, it opens the original URL in an in-app web view through an online
 * viewer instead. When the device is offline or the fragment has no arguments, it shows an error
 * dialog. newInstance stores the URL under the "url" key that the fallback reads, plus a
 * "video_id" value.
 */
package com.brideno.refactor.docx;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.content.FileProvider;

import com.brideno.core.LVADetailsWebViewFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.download.BaseDownloadingFragment;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.io.File;

public class DocxViewer extends BaseDownloadingFragment {

    public static DocxViewer newInstance(String mUrl, String videoId) {
        Bundle b = new Bundle();
        b.putString("url", mUrl);
        b.putString("video_id", videoId);
        DocxViewer viewer = new DocxViewer();
        viewer.setArguments(b);
        return viewer;
    }

    @Override
    protected void onDownloadedFile(String path) {
        try {
            // getUriForFile throws IllegalArgumentException when the authority has no configured
            // provider or the path is outside its shared roots, which sends control to the
            // fallback.
            Uri path2 = FileProvider.getUriForFile(getContext(), getContext().getPackageName() +".provider", new File(path));
            String mimeType = getContext().getContentResolver().getType(path2);
            Intent intentOpen = new Intent();
            intentOpen.setAction(Intent.ACTION_VIEW);
            intentOpen.setDataAndType(path2, mimeType);
            // Without this grant the receiving app cannot read the content URI.
            intentOpen.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Throws ActivityNotFoundException when no installed app handles the MIME type, which
            // is also caught below.
            startActivity(intentOpen);
            FullScreenNavigator.back();
        } catch (Exception ex) {
            // Opening locally failed: fall back to the online viewer, or show an error when offline.

            if (!LVATabUtilities.isConnected() || getArguments() == null) {
                ShowDialogMessage.showDialog(getString(R.string.no), getString(R.string.error_opening_doc_file), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
                return;
            }
            String url = "https://docs.google.com/viewer?embedded=true&url=" + getArguments().getString("url");
            LVADetailsWebViewFragment fragment =  LVADetailsWebViewFragment.newInstance(url);
            FullScreenNavigator.back();
            FullScreenNavigator.open(fragment);
        }
    }
}
