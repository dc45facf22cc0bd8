/*
 * Hosts the "CalendarView" React component under a native toolbar. A list-mode button on the
 * toolbar flips scheduledViewVisible and resends props to the React root view.
 * updateEventForCalendar sends updateEvents as true and then false, so the flag works as a
 * one-time signal. The fragment also turns window resize for the keyboard on or off on the main
 * activity as the tab's visibility changes.
 */
package com.brideno.react;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class CalendarFragment extends ReactFragment implements View.OnClickListener {
    /**
     * Lives on the fragment instance, not the view, and is sent to React as a prop each time props
     * are built.
     */
    private boolean scheduledViewVisible = false;
    private ImageView calendarList;
    private ToolBarPresenter toolBarPresenter;

    public boolean isScheduledViewVisible() {
        return scheduledViewVisible;
    }

    public void setScheduledViewVisible(boolean scheduledViewVisible) {
        this.scheduledViewVisible = scheduledViewVisible;
    }

    public static CalendarFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        CalendarFragment fragment = new CalendarFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "CalendarView";
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties " + "CalendarFragment");
        // Starts from an empty Bundle rather than getStandardProperties, so only the keys below
        // are sent.
        Bundle properties = new Bundle();
        properties.putBoolean("scheduledViewVisible", scheduledViewVisible);
        properties.putString("ReactView", getMainComponentName());
        properties.putString("AppId", LVATabUtilities.appId);
        properties.putString("CustomerId", Utilities.getExternalCustomerID());
        properties.putBoolean("DarkMode", GetPropertiesApp.isDark);
        return properties;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        if (toolbar != null) {
            setupToolbar(toolbar);
        }
    }

    private void setupListModeCalendar(Toolbar toolbar) {
        // Assumes the toolbar layout contains schedule_list; without it the calls below would
        // throw.
        calendarList = (ImageView) toolbar.findViewById(R.id.schedule_list);
        calendarList.setVisibility(View.VISIBLE);
        calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
        calendarList.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.schedule_list) {
            // The highlighted icon marks the scheduled view as shown; both branches push new props
            // so React follows the toggle.
            if (isScheduledViewVisible()) {
                calendarList.setImageResource(R.drawable.ic_list);
                calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                setScheduledViewVisible(false);
                refreshCalender();
            } else {
                calendarList.setImageResource(R.drawable.ic_list_hightlight);
                calendarList.setColorFilter(GetPropertiesApp.getNavBarHighlight());
                setScheduledViewVisible(true);
                refreshCalender();
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (toolBarPresenter != null) {
            // Disposed and nulled before super, so a recreated view builds a fresh presenter in
            // setupToolbar.
            toolBarPresenter.dispose();
            toolBarPresenter = null;
        }
        super.onDestroyView();
    }

    @LayoutRes
    @Override
    protected int getLayout() {
        return R.layout.fragment_calendar;
    }

    private void setupToolbar(Toolbar toolbar) {
        // Set toolbar properties
        toolbar.setBackgroundColor(GetPropertiesApp.getBackgroundNavBar());

        String tabID = getTabId();
        // A tab that is not in the map is replaced with an empty-named placeholder so the
        // presenter still gets a Tab.
        Tab mParentTab = LVATabUtilities.vidAppTabs.get(tabID);
        if (mParentTab == null) {
            mParentTab = new Tab();
            mParentTab.setName("");
            mParentTab.setIsMainTab("");
        }
        toolBarPresenter = new ToolBarPresenter(toolbar, mParentTab);
        toolBarPresenter.setupToolbarView();
        setupListModeCalendar(toolbar);
    }

    public void refreshCalender() {
        // send props to update calendar
        final Bundle properties = getInitialProperties();
        // Before the React view exists, the new props are dropped rather than queued.
        if (reactRootView != null) {
            reactRootView.setAppProperties(properties);
        }
    }

    public void updateEventForCalendar() {
        // send props to update calendar
        final Bundle properties = getInitialProperties();
        properties.putBoolean("updateEvents", true);
        if (reactRootView != null) {
            reactRootView.setAppProperties(properties);
        }

        // A second send with false resets the flag, so React sees the change to true only once per
        // call.
        final Bundle properties1 = getInitialProperties();
        properties1.putBoolean("updateEvents", false);
        if (reactRootView != null) {
            reactRootView.setAppProperties(properties1);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // resize the window for the keyboard only while this tab is visible
        if (LVATabUtilities.mainActivity == null || LVATabUtilities.mainActivity.getWindow() == null) {
            return;
        }
        if (isVisibleToUser) {
            LVATabUtilities.mainActivity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            // Clears only the resize bit of the current mode and keeps the other bits.
            LVATabUtilities.mainActivity.getWindow().setSoftInputMode(LVATabUtilities.mainActivity.getWindow().getAttributes().softInputMode
                    & ~WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }
}
