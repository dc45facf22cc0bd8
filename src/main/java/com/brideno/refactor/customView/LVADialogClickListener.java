package com.brideno.refactor.customView;

import android.view.View;

/**
 * Click listener that hands every view click straight to the dialog's own handler.
 */
public final class LVADialogClickListener implements View.OnClickListener {
    public final LVADialog dialog;

    public LVADialogClickListener(LVADialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog._lambda$onCreate$0$LVADialog(view);
    }
}
