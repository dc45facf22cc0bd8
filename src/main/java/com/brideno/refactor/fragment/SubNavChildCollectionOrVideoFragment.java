/*
 * Shows one tab's items from the global LVATabUtilities.vidAppTabs map, looked up by the tab id in
 * the fragment arguments, either as a list/grid or as an empty-state view. onCreateView picks a
 * purchased-only placeholder or delegates to setUpView, which picks the layout manager, spacing
 * and column count from the template name and binds the adapter. A broadcast receiver is
 * registered in onAttach and unregistered in onDetach; on an unlock broadcast it either reloads
 * the whole fragment or just notifies the adapter. getTemplateName lets a "template_name" argument
 * override the tab's own template everywhere it is consulted.
 */
package com.brideno.refactor.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brideno.config.TabConfig;
import com.brideno.core.LVAConstants;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.base.BaseAdapter;
import com.brideno.core.base.BaseHolder;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.DividerItemDecoration;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.Helper;
import com.brideno.refactor.adapter.CollectionOrVideoAdapterFactory;
import com.brideno.refactor.customView.OnlyDisplayPurchasedContentWithNoItemView;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tablet.UtilityTablet;

import java.util.List;

public class SubNavChildCollectionOrVideoFragment extends LVAFragment {

    /**
     * Assigned only in setUpView and protected so subclasses can toggle list versus "no video"
     * visibility after data changes; both stay null when onCreateView returns early.
     */
    protected RecyclerView recyclerView;
    protected TextView txNoVideo;
    /**
     * Read lazily by the span-size lookup, so it must hold its final value (after the grid
     * adjustment) before the RecyclerView first lays out.
     */
    private int column;

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check guards against other broadcasts, and the arguments check ensures a
            // tab id can be read.
            if (intent.getAction() != null && intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")
                    && getArguments() != null) {
                String tabId = getTabId();
                Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
                if (tab == null) {
                    return;
                }
                // The placeholder-versus-list choice is made in onCreateView, which an adapter
                // notification does not rerun, so purchased-only tabs are handed to
                // TabLayoutNavigator.refreshFragment instead.
                if (tab.isOnlyDisplayPurchasedContent()) {
                    TabLayoutNavigator.refreshFragment(
                            SubNavChildCollectionOrVideoFragment.this);
                } else {
                    updateAdapter();
                }
            }
        }
    }

    /**
     * Created once on first attach and reused on later attaches, so unregistering always targets
     * the same instance that was registered.
     */
    private UnlockOrLockVideos notificationUnlockVideos;

    protected BaseAdapter adapter;

    /**
     * Stores the tab id under "tabId"; the receiver and onCreateView both depend on arguments
     * being present.
     */
    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        SubNavChildCollectionOrVideoFragment subNavVideoFragmentKhonKaen = new SubNavChildCollectionOrVideoFragment();
        subNavVideoFragmentKhonKaen.setArguments(args);
        return subNavVideoFragmentKhonKaen;
    }

    /**
     * The stored "template_name" is read by getTemplateName and, when non-empty, wins over the
     * tab's own template.
     */
    public static SubNavChildCollectionOrVideoFragment newInstance(String tabId, String templateName) {
        SubNavChildCollectionOrVideoFragment subNavVideoFragmentKhonKaen =  newInstance(tabId);
        subNavVideoFragmentKhonKaen.getArguments().putString("template_name", templateName);
        return subNavVideoFragmentKhonKaen;
    }

    protected BaseAdapter<TabItem, BaseHolder<TabItem>> getCollectionOrVideoAdapter (
            LayoutInflater inflater,
            int roundButtonWidth, Tab tab) {

        return CollectionOrVideoAdapterFactory.getAdapter(inflater, tab, roundButtonWidth, getTemplateName(tab));
    }

    private void updateAdapter() {
        if (adapter != null) {
            adapter.notifyDataChangedWithoutCrashing();
        }
    }

    /**
     * Argument first, then the tab's template, then "" for a null tab, so callers comparing with
     * equals never get null from the last branch.
     */
    protected String getTemplateName(Tab tab) {
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return templateName;
            }
        }

        return tab != null ? tab.getTemplateName() : "";
    }

    @Override
    public boolean isShowLoginScreen() {
        // Logged-in users never see the login screen; otherwise the decision rests on whether this
        // tab is locked until sign-in.
        if (!CheckoutApp.loggedIn()) {
            String tabId = getTabId();
            return isLockedUntilSignInTab(tabId);
        }

        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach ties the receiver's lifetime to
        // attachment rather than to the view.
        registerUnlockOrLockVideos(context);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        String tabId = getTabId();
        // A missing tab returns the bare inflated layout without running setUpView, leaving
        // recyclerView, txNoVideo and adapter unset.
        Tab tab = LVATabUtilities.vidAppTabs.get(tabId);
        View view = inflater.inflate(R.layout.fragment_child_sub_nav, container, false);

        if(tab == null) {
            return view;
        }

        // Items are filtered before both the empty check and binding, so a tab whose items are all
        // invalid counts as empty.
        List<TabItem> tabItems = Helper.removeInValidTab(tab.getItemList());
        if (tabItems.size() == 0 && tab.isOnlyDisplayPurchasedContent()) {
            NestedScrollView nestedScrollView = new NestedScrollView(container.getContext());
            // fillViewport makes the MATCH_PARENT placeholder stretch to the full screen height
            // instead of wrapping its content.
            nestedScrollView.setFillViewport(true);

            OnlyDisplayPurchasedContentWithNoItemView onlyDisplayPurchasedContentWithNoItemView =
                    new OnlyDisplayPurchasedContentWithNoItemView(container.getContext());

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            onlyDisplayPurchasedContentWithNoItemView.setLayoutParams(params);
            nestedScrollView.addView(onlyDisplayPurchasedContentWithNoItemView);
            return nestedScrollView;
        }

        return setUpView(inflater, view, tab, tabItems);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void registerUnlockOrLockVideos(Context context) {
        if (context == null) {
            return;
        }

        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        context.registerReceiver(notificationUnlockVideos, filter);
    }

    private void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            try {
                // Exceptions are swallowed so detaching never fails when the receiver was not
                // registered or the context is unavailable.
                getContext().unregisterReceiver(notificationUnlockVideos);
            } catch (Exception ignore) {}
        }
    }

    private View setUpView(final LayoutInflater inflater, View view, final Tab tab, final List<TabItem> tabItems) {
        txNoVideo = view.findViewById(R.id.tx_no_video_available);
        recyclerView = view.findViewById(R.id.recyclerView);
        txNoVideo.setTextColor(GetPropertiesApp.getColorText());
        txNoVideo.setTypeface(LVATabUtilities.getCustomFont1());

        // With no items the text replaces the list, but the adapter and layout manager are still
        // set up below.
        if (tabItems.size() == 0) {
            txNoVideo.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            txNoVideo.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        recyclerView.setBackgroundColor(GetPropertiesApp.isDark ? Color.parseColor("#1A1A1A")
                : LVATabUtilities.getDataSource().equals("Pivotshare") ? Color.WHITE : Color.parseColor("#F5F5F5"));

        // The result is handed to the adapter factory as roundButtonWidth; at density 2.0 this is
        // 60 px for small thumbnails and 72 px otherwise.
        int padding = getTemplateName(tab).equals("Videos (Small Thumbnails)")
                ? (int) (LVATabUtilities.getScreenDensity() * 30.0F)
                : (int) (36 * LVATabUtilities.getScreenDensity());

        adapter = getCollectionOrVideoAdapter(inflater, padding, tab);
        column = UtilityTablet.calculateNumberOfColumns(view.getResources());

        String templateName = getTemplateName(tab);

        if (TabConfig.isGridLayoutDisplay(templateName)) {
            // Grid templates get more columns: a base of 1 becomes 2, and a base of 3 becomes 4.
            column = column < 2 ? column * 2 : column + 1;
        }

        // A single column or any of the three horizontal templates uses a vertical linear list
        // even if more columns were computed.
        if (!(column > 1) || templateName.equals("Videos (Horizontal Scroll)")
                || templateName.equals("Videos (Collection Details Horizontal Scroll)")
                || templateName.equals("Videos (Large Thumbnail Carousel)")) {
            recyclerView.setLayoutManager(new LinearLayoutManager(view.getContext()));

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column);

            DividerItemDecoration decor = dividerItemDecoration;
            // For horizontal templates whose tab holds items or no videos, the decoration is
            // rebuilt with its last two spacing values set to zero.
            if ((templateName.equals("Videos (Horizontal Scroll)")
                    || templateName.equals("Videos (Collection Details Horizontal Scroll)")
                    || templateName.equals("Videos (Large Thumbnail Carousel)"))
                    && (tab.isItems() || !tab.isContainVideo())) {
                dividerItemDecoration = new DividerItemDecoration(
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                        0,
                        0, column);
                decor = dividerItemDecoration;

            }
            recyclerView.addItemDecoration(decor);
        } else {
            // The span lookup below lets section headers and some carousel items take a full row
            // while ordinary items take one cell.
            final GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), column);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (!tabItems.isEmpty() && tabItems.get(position).isSectionHeader()) {
                        // A header spans every column, so it sits alone on its row.
                        return column;
                    }
                    // The second isPivotShareFeatureCollection check sits outside the isEmpty
                    // guard, so it relies on positions always coming from a non-empty list. The
                    // template string holds a literal "&amp;", and it only matches a name stored
                    // in that same form.
                    if (getTemplateName(tab).equals("Videos (Horizontal &amp; Vertical Scroll)")
                            && ((!tabItems.isEmpty() && tabItems.get(position).isPivotShareCarousel())
                            || tabItems.get(position).isPivotShareFeatureCollection())) {
                        return gridLayoutManager.getSpanCount();
                    }

                    return 1;
                }
            });
            recyclerView.setLayoutManager(gridLayoutManager);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS),
                    LVATabUtilities.dpToPx(LVAConstants.PADDING_BETWEEN_THE_ITEMS), column);
            recyclerView.addItemDecoration(dividerItemDecoration);
        }

        // The adapter is attached first and then given the filtered list, the same list the span
        // lookup indexes by position.
        recyclerView.setAdapter(adapter);
        adapter.setDataSource(tabItems);
        return view;
    }
}
