/*
 * Stateless listener used through its one INSTANCE; its click only cancels the dialog, leaving
 * every download and stored status untouched.
 */
package com.brideno.refactor.download.collection;

import android.content.DialogInterface;

final class ConfirmAndStartDownloadListener3 implements DialogInterface.OnClickListener {

    static final ConfirmAndStartDownloadListener3 INSTANCE = new ConfirmAndStartDownloadListener3();

    private ConfirmAndStartDownloadListener3() {
        super();
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
