/*
 * Base fragment that mounts a React Native component inside a gesture-handler root view.
 * Subclasses name the component and build its initial properties, usually starting from
 * getStandardProperties. onCreateView inflates the layout and starts the React application on the
 * host MainActivity's shared instance manager. Attaching registers a broadcast receiver whose
 * callback pushes fresh properties into the mounted root, and destroying the view unmounts it.
 */
package com.brideno.react;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.facebook.react.ReactInstanceManager;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.navigator.MainActivity;
import com.swmansion.gesturehandler.react.RNGestureHandlerEnabledRootView;

import java.util.Map;
import java.util.Objects;

/**
 * A simple {@link LVAFragment} subclass.
 */
public abstract class ReactFragment extends LVAFragment {
    /**
     * Stays null when setupReactView was skipped, and updateUser and reloadReact then do nothing.
     */
    protected RNGestureHandlerEnabledRootView reactRootView;

    public ReactFragment() {
        super();
    }

    protected int getLayout() {
        return R.layout.layout_react_fragment;
    }

    /**
     * Builds the shared property bundle: design colours, a copy of every app property, app and
     * customer ids, and a fixed view type. Colours fall back to the given literals when the
     * property is missing, except ColorScheme and HighlightHEX, which have no default.
     * HighlightHEX also gets a "#" prefix added here.
     */
    public static Bundle getStandardProperties() {
        Bundle design = new Bundle();
        design.putString("ColorScheme", LVATabUtilities.getAppProperty("ColorScheme"));
        design.putString("ScheduledHEX", LVATabUtilities.getAppProperty("ScheduledHEX", "#c0768f"));
        design.putString("JournalHEX", LVATabUtilities.getAppProperty("JournalHEX", "#33B5E5"));
        design.putString("WatchedHEX", LVATabUtilities.getAppProperty("WatchedHEX", "#2BBBAD"));
        design.putString("HighlightHEX", "#" + LVATabUtilities.getAppProperty("HighlightHEX"));
        design.putString("MissedHEX", LVATabUtilities.getAppProperty("MissedHEX", "#E75561"));
        design.putString("ContainerHEX", "#BBBBBB");

        Bundle appProperties = new Bundle();
        for (Map.Entry<String, String> property : LVATabUtilities.appProperties.entrySet())
            appProperties.putString(property.getKey(), property.getValue());

        Bundle properties = new Bundle();
        properties.putBundle("Design", design);
        properties.putString("AppId", LVATabUtilities.getAppId());
        properties.putString("CustomerId", Utilities.getExternalCustomerID());
        properties.putString("ViewType", "CalendarView");
        properties.putBundle("appProperties", appProperties);


        return properties;
    }

    public abstract String getMainComponentName();
    public abstract Bundle getInitialProperties();

    protected boolean isDependentComponent() {
        return false;
    }

    protected void onUnlockOrLockVideos() {
        updateUser();
    }

    public void updateUser() {
        if (reactRootView != null)
            reactRootView.setAppProperties(getInitialProperties());
    }

    @Override
    public void reloadReact() {
        if (reactRootView == null) return;
        Bundle reloadBundle = getInitialProperties();
        reloadBundle.putBoolean("reloadReact", true);
        reactRootView.setAppProperties(reloadBundle);

        Bundle unReloadBundle = getInitialProperties();
        unReloadBundle.putBoolean("reloadReact", false);
        reactRootView.setAppProperties(unReloadBundle);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View rootView = inflater.inflate(getLayout(), container, false);
        // The React view is only started once the tab table is loaded and non-empty. Otherwise the
        // fragment shows the bare layout.
        if(LVATabUtilities.vidAppTabs != null && LVATabUtilities.vidAppTabs.size() != 0)
            setupReactView(rootView);

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // The application is unmounted before its child views are removed and before the
        // superclass tears down the view.
        if (reactRootView != null) {
            reactRootView.unmountReactApplication();
            reactRootView.removeAllViews();
        }
        super.onDestroyView();
    }

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent i) {
            onUnlockOrLockVideos();
        }
    }

    /**
     * Created once and reused, so repeated attaches register the same receiver object.
     */
    private UnlockOrLockVideos notificationUnlockVideos; // broadcast

    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        // Listens only for this broadcast action. Each one triggers onUnlockOrLockVideos, which by
        // default re-sends the initial properties.
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        if (getContext() != null)
            getContext().registerReceiver(notificationUnlockVideos, filter);
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            // Any failure here is ignored, for example when the receiver was never registered
            // because there was no context at attach time.
            try {
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns the host activity's current manager rather than building one, so each ReactFragment
     * under the same MainActivity shares it. It throws IllegalArgumentException for any other
     * host, and NullPointerException when no manager exists yet.
     */
    protected ReactInstanceManager createReactInstanceManager() {
        if (!(getActivity() instanceof MainActivity)) {
            throw new IllegalArgumentException("All of ReactFragment is just only created from MainActivity");
        }
        ReactInstanceManager instanceManager = ((MainActivity) getActivity()).getCurrentReactInstanceManager();
        Objects.requireNonNull(instanceManager, "mReactInstanceManager has not been created");
        return instanceManager;
    }

    protected void setupReactView(@NonNull View rootView) {
        ReactInstanceManager instanceManager = createReactInstanceManager();

        reactRootView = rootView.findViewById(R.id.react_root_view);
        // Clears leftover children and the layout id before starting. Afterwards the root no
        // longer matches R.id.react_root_view lookups.
        reactRootView.removeAllViews();
        reactRootView.setId(View.NO_ID);
        reactRootView.setBackgroundColor(GetPropertiesApp.getColorScheme());
        reactRootView.startReactApplication(instanceManager, getMainComponentName(), getInitialProperties());
    }
}
