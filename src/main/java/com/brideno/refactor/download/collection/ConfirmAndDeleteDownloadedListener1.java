/*
 * Stateless listener used through its one INSTANCE; its click only cancels the dialog and never
 * calls CollectionDownloader, so nothing is deleted.
 */
package com.brideno.refactor.download.collection;

import android.content.DialogInterface;

final class ConfirmAndDeleteDownloadedListener1 implements DialogInterface.OnClickListener {

    static final ConfirmAndDeleteDownloadedListener1 INSTANCE = new ConfirmAndDeleteDownloadedListener1();

    private ConfirmAndDeleteDownloadedListener1() {
        super();
    }

    /**
     * Cancels the delete.
     */
    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
