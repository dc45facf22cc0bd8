/*
 * Empty-state view for a purchased-courses list with no items. It inflates its layout into itself,
 * then themes the title and a rounded, highlight-coloured button. It picks its text by sign-in
 * state. Signed-out users see a sign-in prompt and a button. Signed-in users see only an
 * explanatory message, with the button hidden. Tapping the button opens the full-screen login.
 */
package com.brideno.refactor.customView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.purchase_screen.FullScreenLoginFragment;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.FullScreenNavigator;

public class OnlyDisplayPurchasedContentWithNoItemView extends LinearLayout implements View.OnClickListener {

    /**
     * Set once in init and only read afterwards.
     */
    TextView title, button;

    public OnlyDisplayPurchasedContentWithNoItemView(Context context) {
        super(context);
        init(context);
    }

    public OnlyDisplayPurchasedContentWithNoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnlyDisplayPurchasedContentWithNoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private int getLayoutId() {
        return R.layout.custom_only_display_purchased_content_with_no_item;
    }

    private void init(Context context) {
        // Falls back to the app-wide context when none is given, since the inflation and string
        // lookups below need one.
        if (context == null) context = LVATabUtilities.context;
        View view = inflate(context, getLayoutId(), this);
        title = view.findViewById(R.id.text_title);
        int textColor = GetPropertiesApp.isDark ? Color.LTGRAY : Color.GRAY;
        title.setTextColor(textColor);

        button = view.findViewById(R.id.sign_in);
        button.setOnClickListener(this);

        button.setBackgroundColor(GetPropertiesApp.getHighlightHEX());
        button.setTypeface(LVATabUtilities.getCustomFont1());
        title.setTypeface(LVATabUtilities.getCustomFont1());

        button.setTextColor(Color.WHITE);

        // Create a custom drawable using GradientDrawable
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setColor(GetPropertiesApp.getHighlightHEX());
        // Set corner radius
        int cornerRadius = 10;
        gradientDrawable.setCornerRadius(cornerRadius);
        // Set the custom drawable as the background of TextView
        button.setBackground(gradientDrawable);
        // Sign-in state is read only when the view is constructed, and it decides both the message
        // and the button's visibility.
        if (!Utilities.userIsSignedIn()) {
            button.setVisibility(VISIBLE);
            button.setText(LVATabUtilities.getLocalizedString(context.getResources().getString(R.string.sign_in)));
            title.setText(LVATabUtilities.getLocalizedString(context.getResources().getString(R.string.please_sign_in_to_view_your_purchased_courses)));
        } else {
            button.setVisibility(GONE);
            title.setText(LVATabUtilities.getLocalizedString(context.getResources().getString(R.string.your_purchased_courses_can_easily_be_accessed_here)));
        }
    }

    @Override
    public void onClick(View view) {
        // Only the sign-in button registers this listener, so it is the only case handled.
        switch (view.getId()){
            case R.id.sign_in:{
                FullScreenNavigator.open(FullScreenLoginFragment.newInstanceBackToScreenWhenSuccessAPI(null), "LoginWithoutFadeIn");
                break;
            }
        }
    }
}
