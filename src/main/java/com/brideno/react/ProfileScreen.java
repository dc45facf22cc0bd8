package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.helper.SharedPreferences;
import com.brideno.refactor.toolbar.ToolBarPresenter;

public class ProfileScreen extends ReactFragment implements View.OnClickListener{

    public static ProfileScreen newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        ProfileScreen fragment = new ProfileScreen();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "Profile";
    }

    private ToolBarPresenter presenter;

    @Override
    protected int getLayout() {
        return R.layout.fragment_profile;
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle properties = getStandardProperties();

        Bundle user = new Bundle();
        if (Utilities.userIsSignedIn()) {
            String email = Utilities.getCustomerEmail();
            String name = SharedPreferences.getUserName(LVATabUtilities.context);
            String imageUrl = SharedPreferences.getAvatar(LVATabUtilities.context);

            // Empty strings become null so React sees an absent field rather than "". For example,
            // a signed-in user with no stored avatar sends imageUrl as null.
            user.putString("email", TextUtils.isEmpty(email) ? null : email);
            user.putString("name", TextUtils.isEmpty(name) ? null : name);
            user.putString("imageUrl", TextUtils.isEmpty(imageUrl) ? null : imageUrl);
            properties.putBundle("User", user);
        } else {
            // Signed-out users get an explicit null User entry, not a missing key.
            properties.putBundle("User", null);
        }
        return properties;
    }

    private void setupToolbar(View rootView) {
        View toolbarView = rootView.findViewById(R.id.toolbar);
        String tabId = getTabId();
        Tab currentTab = LVATabUtilities.vidAppTabs.get(tabId);
        if (toolbarView != null) {
            // An unknown or missing tab id gets a temporary Tab named with the localized profile
            // string, so the presenter always has a tab to draw from.
            if (currentTab == null) {
                currentTab = new Tab();
                currentTab.setIsMainTab("");
                currentTab.setName(LVATabUtilities.getLocalizedString(getString(R.string.profile)));
            }
            presenter = new ToolBarPresenter(toolbarView, currentTab);
            presenter.setupToolbarView();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupToolbar(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.menu_button) {
            if (LVATabUtilities.mainActivity != null) {
                LVATabUtilities.mainActivity.openDrawerLayout();
            }
        } else if (id == R.id.im_expand) {
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
    }
    @Override
    public void onDestroyView() {
        // Disposed before super.onDestroyView and cleared, so a later view creation builds a new
        // presenter instead of reusing one bound to the destroyed view.
        if (presenter != null) {
            presenter.dispose();
            presenter = null;
        }
        super.onDestroyView();
    }
}
