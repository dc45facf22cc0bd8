/*
 * Simple dialog with a title, a message and an OK button that closes it; both texts pass through
 * LVATabUtilities.getLocalizedString before they are shown.
 */
package com.brideno.refactor.customView;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;

public class LVADialog extends Dialog {

    private String message;
    private String title;

    public LVADialog(Context context, int titleRes, int messageRes) {
        super(context);
        // When context is null, the resource lookup is skipped and title and message stay null.
        if (context != null) {
            this.message = LVATabUtilities.getLocalizedString(context.getString(messageRes));
            this.title = LVATabUtilities.getLocalizedString(context.getString(titleRes));
        }
    }

    public LVADialog(Context context, String title, String message) {
        super(context);
        this.message = LVATabUtilities.getLocalizedString(message);
        this.title = LVATabUtilities.getLocalizedString(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window feature requests once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_lva_dialog);
        TextView tvTitle = findViewById(R.id.title);
        TextView tvMessage = findViewById(R.id.message);
        tvTitle.setText(title);
        tvMessage.setText(message);
        findViewById(R.id.ok).setOnClickListener(v -> dismiss());
    }
}
