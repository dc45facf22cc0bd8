package com.brideno.refactor.customView;

import android.view.View;

/**
 * Click listener that closes the dialog, as the dialog's own OK button does.
 */
public final class LVADialogClickListener implements View.OnClickListener {
    public final LVADialog dialog;

    public LVADialogClickListener(LVADialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
