/*
 * On confirmation, starts downloading the collection that CollectionDownloadHelper.INSTANCE holds
 * as waiting for confirmation, then always cancels the dialog.
 */
package com.brideno.refactor.download.collection;

import android.content.DialogInterface;

import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.refactor.download.data.DownloadSharePreferences;
import com.brideno.refactor.download.usecase.SettingUpCollectionDownloadHelper;

final class ConfirmAndStartDownloadListener2 implements DialogInterface.OnClickListener {

    static final ConfirmAndStartDownloadListener2 INSTANCE = new ConfirmAndStartDownloadListener2();

    private ConfirmAndStartDownloadListener2() {
        super();
    }

    /**
     * Starts downloading the collection waiting for confirmation.
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        // With no id awaiting confirmation, only the dialog is cancelled. Otherwise the tab's
        // status is set, shown and saved before the download is set up and started.
        if (!CollectionDownloadHelper.INSTANCE.getWaitConfirmedIds().isEmpty()) {
            CollectionDownloadHelper.INSTANCE.getWaitConfirmed().setStatusTab(Tab.TabStatus.DOWNLOADING);
            Utilities.refreshAdapter();
            DownloadSharePreferences.getInstance().saveTab(CollectionDownloadHelper.INSTANCE.getWaitConfirmed());
            SettingUpCollectionDownloadHelper.setupCollectionDownload(CollectionDownloadHelper.INSTANCE.getWaitConfirmed());
            // startDownload returns false while another task is running or nothing is ready; only
            // a true result stores this collection as "waiting".
            if (CollectionDownloader.getInstance().startDownload()) {
                DownloadSharePreferences.getInstance().addPendingCollections(CollectionDownloadHelper.INSTANCE.getWaitConfirmed().getTabId(), "waiting");
            }
        }
        dialog.cancel();
    }
}
