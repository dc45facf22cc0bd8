/*
 * Dialog listener tied to one download. On click it deletes that download's stored collection data
 * through the shared CollectionDownloader, then cancels the dialog.
 */
package com.brideno.refactor.download.collection;

import android.content.DialogInterface;

import com.brideno.refactor.download.data.IParamDownload;

final class ConfirmAndDeleteDownloadedListener0 implements DialogInterface.OnClickListener {

    private final IParamDownload download;

    public ConfirmAndDeleteDownloadedListener0(IParamDownload download) {
        super();
        this.download = download;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        CollectionDownloader.getInstance().deleteDownloaded(download);
        dialog.cancel();
    }
}
