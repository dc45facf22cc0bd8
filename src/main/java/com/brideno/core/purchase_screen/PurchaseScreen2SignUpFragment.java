/*
 * Builds a sign-up SignInForm whose done step starts BillingHandler's purchase flow for
 * LVATabUtilities.productBeingPurchased. It appends an underlined sign-in link that asks the
 * listener for the login child.
 */
package com.brideno.core.purchase_screen;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.refactor.billing.BillingHandler;

/**
 * Sign-up inside the purchase screen, shown when a signed-out customer chose a product: it keeps
 * the name, email and password for the account that the purchase then creates, and starts the
 * store's purchase of that product. A customer with an account can switch to sign-in.
 */
public class PurchaseScreen2SignUpFragment extends LVAFragment {
    private PurchaseScreenInterface listener;
    private int textHEX;

    public void setListener(PurchaseScreenInterface listener) {
        this.listener = listener;
    }

    /**
     * The text color is read when the view is built, so call this first. Left unset it is 0, which
     * is a fully transparent color.
     */
    public void setColorHex(int buttonHEX, int buttonFontHEX, int backgroundHEX, int textHEX) {
        this.textHEX = textHEX;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // By the time onDone runs, SignInForm has stored the name, email and password for the
        // account that the purchase creates.
        LinearLayout form = new SignInForm(true, () -> BillingHandler.getInstance().launchPurchaseFlow(LVATabUtilities.productBeingPurchased))
                .create(inflater.getContext(), textHEX);
        TextView signIn = new TextView(inflater.getContext());
        signIn.setId(R.id.text_login);
        signIn.setTextColor(textHEX);
        // Html.fromHtml lets the u tag underline only the localized "sign in here" part.
        signIn.setText(Html.fromHtml(LVATabUtilities.getLocalizedString(getString(R.string.already_have_an_account)) + " <u>"
                + LVATabUtilities.getLocalizedString(getString(R.string.sign_in_here)) + "</u>"));
        signIn.setOnClickListener(v -> {
            // Without a listener, the link does nothing.
            if (listener != null) {
                listener.showLoginScreen();
            }
        });
        form.addView(signIn);
        return form;
    }
}
