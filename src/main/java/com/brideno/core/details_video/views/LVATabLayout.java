/*
 * Tab strip for the video details screen that takes its colors from the app theme and recolors tab
 * titles as the selection moves. newTab gives each tab a custom TextView with id
 * android.R.id.text1. The listener attached in init finds that view by id and switches it between
 * textColor and textHighlightColor. When a SpecialTabListener is set, it hears every selection,
 * plus an extra callback when the selected tab's position equals positionSpecialTab. The listener
 * and newTab read the color fields at call time, so the setters affect tabs created and selection
 * changes made afterwards.
 */
package com.brideno.core.details_video.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.brideno.core.R;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.font.FontHandler;

public class LVATabLayout extends TabLayout {
    /**
     * -1 matches no tab position, so onTabSpecialSelected cannot fire until setPositionSpecialTab
     * is given a real index.
     */
    private int positionSpecialTab = -1;
    private int textColor, textHighlightColor, layoutRes, underlineColor;
    private SpecialTabListener specialTabListener;

    public LVATabLayout(Context context) {
        super(context);
        init();
    }

    public LVATabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LVATabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Called from every constructor. It pulls the text, highlight and indicator colors from app
     * properties and uses scrollable mode, with an indicator sized to the tab content rather than
     * the full tab width.
     */
    private void init() {
        textColor = GetPropertiesApp.getSecondaryItemHEX();
        textHighlightColor = GetPropertiesApp.getPrimaryItemHEX();
        underlineColor = GetPropertiesApp.getHighlightHEX();
        layoutRes = R.layout.custome_tablayout;
        setSelectedTabIndicatorColor(underlineColor);
        setBackgroundColor(GetPropertiesApp.getPrimaryElevationHEX());
        setTabTextColors(textColor, textHighlightColor);
        setTabIndicatorFullWidth(false);
        setTabMode(MODE_SCROLLABLE);

        addOnTabSelectedListener(new BaseOnTabSelectedListener<Tab>() {
            @Override
            public void onTabSelected(Tab tab) {
                // Only tabs whose custom view holds a TextView with id text1, as newTab builds
                // them, are recolored; for any other tab the SpecialTabListener callbacks are
                // skipped as well.
                if (tab != null && tab.getCustomView() != null) {
                    View viewWithId = tab.getCustomView().findViewById(android.R.id.text1);
                    if (viewWithId instanceof TextView) {
                        TextView tvTitle = (TextView) viewWithId;
                        tvTitle.setTextColor(textHighlightColor);
                        if (specialTabListener != null) {
                            specialTabListener.onTabSelected(tab);
                            // Example: with positionSpecialTab 2, selecting the third tab calls
                            // onTabSelected and then onTabSpecialSelected, while selecting the
                            // first tab calls only onTabSelected.
                            if (positionSpecialTab == tab.getPosition()) {
                                specialTabListener.onTabSpecialSelected(tab);
                            }
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(Tab tab) {
                if (tab != null && tab.getCustomView() != null) {
                    View viewWithId = tab.getCustomView().findViewById(android.R.id.text1);
                    if (viewWithId instanceof TextView) {
                        TextView tvTitle = (TextView) viewWithId;
                        tvTitle.setTextColor(textColor);
                    }
                }
            }

            @Override
            public void onTabReselected(Tab tab) {
            }
        });
    }

    @Deprecated
    @Override
    public void addOnTabSelectedListener(BaseOnTabSelectedListener onTabSelectedListener) {
        super.addOnTabSelectedListener(onTabSelectedListener);
    }

    public int getPositionSpecialTab() {
        return positionSpecialTab;
    }

    @Override
    public Tab newTab() {
        Tab tab = super.newTab();
        // The inflated layout's root must be a TextView or this cast throws; the id set next is
        // what the selection listener looks up to recolor the title.
        TextView tvTitle = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.custom_title_tab, this, false);
        tvTitle.setId(android.R.id.text1);
        tvTitle.setTextColor(textColor);
        tvTitle.setAllCaps(false);
        FontHandler.setupFont(tvTitle,4);
        tab.setCustomView(tvTitle);
        return tab;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setPositionSpecialTab(int positionSpecialTab) {
        this.positionSpecialTab = positionSpecialTab;
    }

    public void setSpecialTabListener(SpecialTabListener specialTabListener) {
        this.specialTabListener = specialTabListener;
    }

    /**
     * Only stores the color; titles already drawn keep their color until the next selection
     * change, or until a new tab from newTab reads this field.
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public void setTextHighlightColor(int textHighlightColor) {
        this.textHighlightColor = textHighlightColor;
    }

    public void setUnderlineColor(int underlineColor) {
        this.underlineColor = underlineColor;
    }

    public static interface SpecialTabListener {
        void onTabSelected(Tab tab);

        void onTabSpecialSelected(Tab tab);
    }
}
