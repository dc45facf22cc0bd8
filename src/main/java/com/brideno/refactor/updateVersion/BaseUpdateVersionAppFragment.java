/*
 * Base screen for an app-update prompt: it inflates the update layout, binds its views, styles
 * them for dark or light mode, and wires the update and no-update texts as buttons. onCreateView
 * binds every field before calling setUpView, which subclasses override to adjust the prompt, and
 * only then attaches the click listeners. The parent class gets its views through getMainView and
 * getRootView, which return null until onCreateView has run.
 */
package com.brideno.refactor.updateVersion;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.animation.ShowBlurBackgroundViewBehind;
import com.brideno.refactor.navigator.FullScreenNavigator;

public abstract class BaseUpdateVersionAppFragment extends ShowBlurBackgroundViewBehind implements View.OnClickListener {
    // Views reference
    private CardView cardViewContent;
    private ConstraintLayout constraintBackground, constraintParent;
    // Text views
    private TextView txTitle, txDescription;
    /**
     * These are protected so subclasses can change the buttons inside setUpView.
     */
    protected TextView txUpdate, txNoUpdate;
    private View parentView;

    /**
     * Builds a new drawable on each call, a rectangle with 10dp corners filled with the highlight
     * colour, used as the update button background.
     */
    public GradientDrawable getGradientButtonBackground() {
        final GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadius(LVATabUtilities.dpToPx(10));
        shape.setColor(GetPropertiesApp.getHighlightHEX());
        return shape;
    }

    @Override
    protected View getMainView() {
        return constraintBackground;
    }

    @Override
    protected View getRootView() {
        return parentView;
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()){
            // Update calls LVATabUtilities.openAppInGooglePlay, no-update steps back through
            // FullScreenNavigator, and any other id is ignored.
            case R.id.text_update:
                LVATabUtilities.openAppInGooglePlay();
                break;

            case R.id.text_no_update:
                FullScreenNavigator.back();
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // inflate parent view
        parentView = inflater.inflate(R.layout.fragment_update_version_app, container, false);
        // Reference views
        // Main view layout
        constraintParent = parentView.findViewById(R.id.constraint_parent);
        constraintBackground = parentView.findViewById(R.id.constraint_background);
        cardViewContent = parentView.findViewById(R.id.cardView_content);
        // txt title
        txTitle = parentView.findViewById(R.id.text_title);
        // txt Description
        txDescription = parentView.findViewById(R.id.text_description);
        // txt update
        txUpdate = parentView.findViewById(R.id.text_update);
        // txt no update
        txNoUpdate = parentView.findViewById(R.id.text_no_update);

        // This must come after the findViewById calls, since setUpView and any override
        // dereference the bound fields without null checks.
        setUpView();

        setClickListener();

        return parentView;
    }

    private void setClickListener(){
        // make sure to map click button
        txUpdate.setOnClickListener(this);
        txNoUpdate.setOnClickListener(this);
    }

    /**
     * An override that calls super before its own changes keeps them, because the base sets
     * colours, fonts and backgrounds here.
     */
    protected void setUpView() {
        // set up center background color for this dialog
        if (GetPropertiesApp.isDark) {
            constraintParent.setBackgroundColor(Color.BLACK);
            cardViewContent.setCardBackgroundColor(Color.BLACK);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.WHITE);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        } else {
            constraintParent.setBackgroundColor(Color.WHITE);
            cardViewContent.setCardBackgroundColor(Color.WHITE);
            txDescription.setTextColor(getResources().getColor(R.color.light_grey));
            txTitle.setTextColor(Color.BLACK);
            txNoUpdate.setTextColor(getResources().getColor(R.color.light_grey));
        }

        // apply card view
        cardViewContent.setCardElevation(LVATabUtilities.dpToPx(24));
        cardViewContent.setRadius(LVATabUtilities.dpToPx(10));
        cardViewContent.setUseCompatPadding(true);

        // setup text view
        // Update later
        txNoUpdate.setTypeface(LVATabUtilities.getDefaultFont());
        // OR-ing the flag adds an underline while keeping the paint flags already set.
        txNoUpdate.setPaintFlags(txNoUpdate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // Description
        txDescription.setTypeface(LVATabUtilities.getDefaultFont());

        // title
        txTitle.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);

        // update button
        txUpdate.setTextColor(Color.WHITE);
        txUpdate.setTypeface(LVATabUtilities.getDefaultFont(), Typeface.BOLD);
        txUpdate.setBackground(getGradientButtonBackground());
    }
}
