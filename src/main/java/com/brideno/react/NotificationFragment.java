/*
 * Shows the React "Notification" component with only the shared standard properties, under a
 * native toolbar. The toolbar is styled with app colours and font and a localized title, and its
 * back arrow forwards to the activity's back handling.
 */
package com.brideno.react;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;

public class NotificationFragment extends ReactFragment {

    public NotificationFragment() {
        super();
    }

    @Override
    protected int getLayout() {
        return R.layout.fragment_notification;
    }

    @Override
    public String getMainComponentName() {
        return "Notification";
    }

    @Override
    public Bundle getInitialProperties() {
        return getStandardProperties();
    }

    /**
     * Each lookup is used without a null check, so the fragment_notification layout must contain
     * the toolbar, title_text and im_expand views.
     */
    private void setupToolbar(View rootview){
        View toolbar = rootview.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());
        TextView title_toolbar = rootview.findViewById(R.id.title_text);
        title_toolbar.setTextColor(GetPropertiesApp.getNavBarHighlight());
        title_toolbar.setTypeface(LVATabUtilities.getCustomFont1(), Typeface.BOLD);
        title_toolbar.setText(LVATabUtilities.getLocalizedString(getString(R.string.notifications_title)));

        ImageView back = rootview.findViewById(R.id.im_expand);
        back.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        // The activity can be gone by the time the tap is handled, so the back press is skipped
        // then.
        back.setOnClickListener(v -> {
            if(getActivity() != null)
                getActivity().onBackPressed();

        });
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
    }
}
