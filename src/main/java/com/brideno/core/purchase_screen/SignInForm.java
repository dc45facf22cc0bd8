/*
 * create builds the views and must run before onClick, which reads the fields that create assigns.
 * One click handler serves both modes. It checks that email and password are filled and stores
 * them (and, for sign-up, the name) through Utilities and SharedPreferences. It then either runs
 * onDone at once for sign-up, or calls LoginCustomer and runs onDone on its answer. Network
 * failures appear in the message line under the button.
 */
package com.brideno.core.purchase_screen;

import android.content.Context;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.LoginResponse;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.SetupViewApp;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.font.FontHandler;
import com.brideno.refactor.requestApi.LoginCustomer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The form of the sign-in screens: email and password (and a name to sign up), a button and a
 * line for the channel's answer. Sign-in stores what was typed and signs the customer in with
 * LoginCustomer; sign-up only stores it, for the purchase that creates the account. Then onDone
 * runs.
 */
class SignInForm implements View.OnClickListener {
    private final boolean signUp;
    private final Runnable onDone;
    /**
     * name exists only in sign-up mode, and onClick reads it only then.
     */
    private EditText name, email, password;
    private TextView message;

    SignInForm(boolean signUp, Runnable onDone) {
        this.signUp = signUp;
        this.onDone = onDone;
    }

    LinearLayout create(Context context, int textColor) {
        LinearLayout form = new LinearLayout(context);
        form.setOrientation(LinearLayout.VERTICAL);
        form.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = LVATabUtilities.dpToPx(24);
        form.setPadding(padding, padding, padding, padding);
        TextView title = new TextView(context);
        // The sign-up title joins the localized prefix, a space and the app's AndroidTitle
        // property.
        title.setText(signUp
                ? LVATabUtilities.getLocalizedString(context.getString(R.string.sign_up_to)) + " " + LVATabUtilities.getAppProperty("AndroidTitle")
                : LVATabUtilities.getLocalizedString(context.getString(R.string.sign_in)));
        title.setTextColor(textColor);
        FontHandler.setupFont(title, 3);
        form.addView(title);
        if (signUp) {
            name = field(form, "Name", InputType.TYPE_TEXT_VARIATION_PERSON_NAME, textColor);
        }
        email = field(form, "Email", InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, textColor);
        password = field(form, "Password", InputType.TYPE_TEXT_VARIATION_PASSWORD, textColor);
        Button submit = new Button(context);
        submit.setId(R.id.sign_in);
        submit.setText(LVATabUtilities.getLocalizedString(context.getString(signUp ? R.string.ok : R.string.sign_in)));
        SetupViewApp.setupBottomButton(submit, true);
        submit.setOnClickListener(this);
        form.addView(submit, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Shows the empty-field hint and network failures in the highlight color.
        message = new TextView(context);
        message.setTextColor(GetPropertiesApp.getHighlightHEX());
        form.addView(message);
        return form;
    }

    private static EditText field(LinearLayout form, String hint, int variation, int textColor) {
        EditText field = new EditText(form.getContext());
        field.setHint(LVATabUtilities.getLocalizedString(hint));
        // The class bit makes it a text field, and the variation picks the keyboard and, for the
        // password, masked input.
        field.setInputType(InputType.TYPE_CLASS_TEXT | variation);
        field.setTextColor(textColor);
        form.addView(field, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        return field;
    }

    @Override
    public void onClick(View v) {
        // The email is trimmed but the password is kept as typed, so spaces in a password count.
        String typedEmail = email.getText().toString().trim();
        String typedPassword = password.getText().toString();
        // If either field is empty, the handler stops here; nothing is stored or sent.
        if (TextUtils.isEmpty(typedEmail) || TextUtils.isEmpty(typedPassword)) {
            message.setText(LVATabUtilities.getLocalizedString(v.getContext().getString(R.string.check_your_login_details)));
            return;
        }
        // Clears any earlier error before a new attempt.
        message.setText("");
        LVATabUtilities.hideKeyboard();
        // Stored before LoginCustomer is called, which receives only a callback and no credentials
        // as arguments.
        Utilities.saveCustomerEmail(typedEmail);
        SharedPreferences.storePassword(LVATabUtilities.context, typedPassword);
        if (signUp) {
            SharedPreferences.saveUserName(LVATabUtilities.context, name.getText().toString().trim());
            // Sign-up ends here with no request sent, and onDone carries on with the stored
            // details.
            onDone.run();
            return;
        }
        LoginCustomer.customerLogin(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                // onDone runs whenever LoginCustomer reports a response.
                onDone.run();
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // Shows the throwable's message and, on a new line, its cause's message. For
                // example, message "A" with cause "B" gives "A\nB".
                message.setText(t.getMessage() + (t.getCause() != null ? "\n" + t.getCause().getMessage() : ""));
            }
        });
    }
}
