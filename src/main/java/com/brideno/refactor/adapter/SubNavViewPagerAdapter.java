/*
 * Builds one fragment per sub-navigation page up front and serves them to a ViewPager in that
 * order. Each title is the registered name of the page's child tab. The fragment type is chosen
 * from the page's tab template id, with property checks in the default case; pages without an item
 * or tab are dropped. Whenever the ViewPager sets its primary page, the adapter shows or hides a
 * shared login container depending on whether that fragment asks for the login screen, adding a
 * sign-in screen when the container is empty.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.brideno.browse.BrowseTab;
import com.brideno.browse.VideoDownloadTab;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.purchase_screen.SignInScreen;
import com.brideno.react.CalendarFragmentInsideNestScrollView;
import com.brideno.react.FilterTab;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.fragment.ToDaySubNavFragment;
import com.brideno.refactor.fragment.WebViewInsideNestedScrollView;

import java.util.ArrayList;
import java.util.List;

public class SubNavViewPagerAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;
    /**
     * Parallel to fragments by index and sized to the page count, so entries past the last built
     * fragment stay null.
     */
    private String[] title;
    private ViewGroup loginContainer;
    private FragmentManager fm;

    public SubNavViewPagerAdapter(FragmentManager manager, List<TabItem> pages,
            ViewGroup loginContainer) {
        super(manager);
        int count = pages.size();
        fragments = new ArrayList<>();
        // Titles are indexed by page, so items that resolve to no fragment leave no gap.
        title = new String[count];
        // The title slot is fragments.size() before the add, which keeps titles aligned with the
        // built fragments. For pages A, B, C where B builds no fragment, fragments become [A, C]
        // and titles [A, C, null]. A page whose child tab is not registered leaves a null title in
        // its slot.
        for (int i = 0; i < count; i++) {
            TabItem page = pages.get(i);
            Fragment fragment = setupFragemts(page);
            if (fragment != null) {
                Tab subTab = LVATabUtilities.vidAppTabs.get(page.getChildId());
                if (subTab != null) {
                    title[fragments.size()] = subTab.getName();
                }
                fragments.add(fragment);
            }
        }
        this.loginContainer = loginContainer;
        fm = manager;
    }

    /**
     * Maps the page's tab template id to a fragment: "18" filter, "17" calendar, "21" browse, "19"
     * downloads, "30" modular and "5" web view. Any other id checks the TabType property, then
     * VHXTabType when TabType is empty. A value containing "downloads" in any case gives the
     * downloads tab, a today tab gives the today fragment, and anything else gives a child
     * collection or video fragment. Returns null for a null item or tab.
     */
    private Fragment setupFragemts(TabItem item) {
        if (item != null) {
            Tab tab = item.getTab();
            if (tab != null) {
                String templateId = tab.getTemplateId();
                String tabId = tab.getTabId();
                switch (templateId) {
                    case "18": {
                        String filterTabViewTemplate = (String) tab.getProperties().get(
                                "FilterViewTemplate");

                        return FilterTab.newInstanceInsideNestedScrollView(filterTabViewTemplate,
                                tabId);
                    }
                    case "17":
                        return CalendarFragmentInsideNestScrollView.newInstance(tabId);
                    case "21":
                        return BrowseTab.newInstanceInTabLayout(tabId, 0);
                    case "19":
                        return VideoDownloadTab.newInstance();
                    case "30":
                        return ModularTab.newInstanceInside(tabId);
                    case "5":
                        return WebViewInsideNestedScrollView.newInstance(tabId);
                    default: {
                        String tabType = (String) tab.getProperties().get("TabType");
                        if (TextUtils.isEmpty(tabType)) {
                            tabType = (String) tab.getProperties().get("VHXTabType");
                        }
                        if (tabType != null && tabType.toLowerCase().contains("downloads")) {
                            return VideoDownloadTab.newInstance();
                        } else if (tab.isTodayTab()) {
                            return ToDaySubNavFragment.newInstance(tab.getTabId());
                        } else {
                            return SubNavChildCollectionOrVideoFragment.newInstance(
                                    tab.getTabId());
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public List<Fragment> getItemFragment() {
        return fragments;
    }

    @Override
    public CharSequence getPageTitle(int index) {
        if (index >= 0 && index < title.length) {
            return title[index];
        }
        return "";
    }

    /**
     * Detaching and reattaching the same fragment recreates its view without replacing the
     * instance. commitAllowingStateLoss lets this run after state has been saved, at the cost of
     * the change not being kept if that state is restored.
     */
    public void refreshFragment(Fragment fragment) {
        if (fm != null) {
            fm.beginTransaction()
                    .detach(fragment)
                    .attach(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * ViewPager calls this for the current page, and the login container follows whether that page
     * asks for the login screen.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if ((object instanceof LVAFragment) && ((LVAFragment) object).isShowLoginScreen()) {
            willShowLoginScreen(true);
        } else {
            willShowLoginScreen(false);
        }
    }

    public void willShowLoginScreen(boolean willShow) {
        if (loginContainer == null) {
            return;
        }
        if (willShow) {
            // A sign-in screen is added only when the container is empty, so switching back and
            // forth between pages does not stack copies. The transaction targets
            // R.id.login_container.
            if (loginContainer.getChildCount() == 0) {
                fm.beginTransaction()
                        .add(R.id.login_container, SignInScreen.newInstanceInTab())
                        .commitAllowingStateLoss();
            }
            loginContainer.setVisibility(View.VISIBLE);
        } else {
            loginContainer.setVisibility(View.GONE);
        }
    }
}
