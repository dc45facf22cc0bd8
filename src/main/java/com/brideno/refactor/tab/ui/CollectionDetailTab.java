/*
 * Shows a collection's detail screen for the Tab whose id is in the arguments. It either builds a
 * pager with a collection or video page plus optional About, Resources and Comments pages behind a
 * tab strip, or shows the collection page alone with the strip hidden. setupContent fills the
 * pager adapter during onViewCreated, and setupView binds that adapter to the pager once both
 * exist. A CommentHandler reports comment changes back through the CommentCallbackHandler methods,
 * which forward them to the comments page. While attached, an unlock-videos broadcast either
 * rebuilds this fragment or reloads only the comments, depending on the tab.
 */
package com.brideno.refactor.tab.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.tabs.TabLayout;
import com.brideno.browse.AboutCollectionFragment;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.api.modules.response.CommentsRepository;
import com.brideno.core.details_video.CommentCollectionFragment;
import com.brideno.core.details_video.ResourceCollectionFragment;
import com.brideno.core.details_video.views.LVATabLayout;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.refactor.fragment.SubNavChildCollectionOrVideoFragment;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.tab.adapter.CollectionDetailPagerAdapter;
import com.brideno.refactor.tab.module.CommentCallbackHandler;
import com.brideno.refactor.tab.module.CommentHandler;

public class CollectionDetailTab extends BaseCompleteAnimationListenerFragment implements CommentCallbackHandler {
    private LVATabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Created on the first registration and reused, so unregister removes the same instance.
     */
    private UnlockOrLockVideos notificationUnlockVideos;
    /**
     * Null unless the tab has comments; the comment callbacks and the broadcast receiver check it
     * before use.
     */
    private CommentCollectionFragment commentCollectionFragment;
    private CommentHandler commentHandler;
    private CollectionDetailPagerAdapter pagerAdapter;
    /**
     * Counts the pages added with a visible tab strip, and is later used as the pager's offscreen
     * limit. For example, collection plus About plus Comments gives 3.
     */
    private int numberItemTabs;

    public static CollectionDetailTab newInstance(String tabId) {
        Bundle args = new Bundle();
        args.putString("tabId", tabId);
        CollectionDetailTab tab = new CollectionDetailTab();
        tab.setArguments(args);
        return tab;
    }

    /**
     * The template_name argument overrides the tab's own template in getTemplateName and
     * getCollectionOrVideoFragment; an empty value falls back to the tab's template.
     */
    public static CollectionDetailTab newInstance(String tabId, String templateName) {
        CollectionDetailTab tab = newInstance(tabId);
        Bundle args = tab.getArguments();
        args.putString("template_name", templateName);

        return tab;
    }

    @Override
    public boolean isCollectionTab() {
        return true;
    }

    @Override
    public boolean isShowLoginScreen() {
        // Logged-in users never get the login screen here; logged-out users get it only when the
        // tab is locked until sign-in.
        boolean showLogin = false;
        if (!CheckoutApp.loggedIn()){
            showLogin = isLockedUntilSignInTab(getTabId());
        }
        return showLogin;
    }

    @Override
    protected void setupView() {
        // Both fields are set only after onViewCreated finds the tab, so for an unknown tab id
        // this binds nothing.
        if (viewPager != null && pagerAdapter != null) {
            setupViewPager(numberItemTabs, viewPager, pagerAdapter);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        registerUnlockOrLockVideos();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An unknown tab id leaves the inflated layout unpopulated, with no adapter or tabs.
        Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
        if (tab == null) return;


        viewPager = view.findViewById(R.id.view_pager);
        tabLayout = view.findViewById(R.id.tab_layout);

        //set bg color
        View contentView = view.findViewById(R.id.ln_content);
        // Dark mode gets one fixed colour; otherwise a particular data source string selects white
        // and every other source a fixed light colour.
        contentView.setBackgroundColor(GetPropertiesApp.isDark ? Color.parseColor("#1A1A1A") : "Pivotshare".equals(LVATabUtilities.getDataSource())? Color.WHITE: Color.parseColor("#F5F5F5"));

        if (tabLayout != null) {
            setupContent(tab, view);
        }

    }

    @Override
    public int getLayoutRes() {
        return R.layout.layout_collection_detail_tab;
    }

    /*check the template uses tabs and the tab has about, resources or comments*/
    public boolean hasTabTabLayout(Tab tab) {
        String templateName = getTemplateName(tab);
        // Needs both a listed template and at least one extra page. For example, the small
        // thumbnail template with only comments gives true, while the same template with no About,
        // Resources or Comments gives false, so a single page is shown with no strip.
        return ((templateName.equals("Videos (Collection Details Large Thumbnail No Button)")
                || templateName.equals("Videos (Collection Details Large Thumbnail With Button)")
                || templateName.equals("Videos (Collection Details Small Thumbnail)")
                || templateName.equals("Videos (Collection Details Horizontal Scroll)")
        ) && (tab.hasAboutTab() || tab.hasComments() || tab.hasResources()));
    }

    /**
     * Uses the same four templates as hasTabTabLayout, but without requiring extra pages, so a
     * thumbnail can show even when the tab strip is hidden.
     */
    private boolean isShowThumbnail(Tab tab) {
        String templateName = getTemplateName(tab);
        return templateName.equals("Videos (Collection Details Large Thumbnail No Button)")
                || templateName.equals("Videos (Collection Details Large Thumbnail With Button)")
                || templateName.equals("Videos (Collection Details Small Thumbnail)")
                || templateName.equals("Videos (Collection Details Horizontal Scroll)");
    }

    protected SubNavChildCollectionOrVideoFragment getCollectionOrVideoFragment(Tab tab) {
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return SubNavChildCollectionOrVideoFragment.newInstance(tab.getTabId(), templateName);
            }
        }

        return SubNavChildCollectionOrVideoFragment.newInstance(tab.getTabId());
    }

    protected String getTemplateName(Tab tab) {
        if (getArguments() != null) {
            String templateName = getArguments().getString("template_name");
            if (!TextUtils.isEmpty(templateName)) {
                return templateName;
            }
        }

        // A null tab gives an empty name, which matches no template, so both template checks
        // return false.
        return tab != null ? tab.getTemplateName() : "";
    }

    private void setupContent(Tab tab, View view) {
        boolean isTabLayoutVisible = hasTabTabLayout(tab);
        //setup collection tab fragment
        this.pagerAdapter = new CollectionDetailPagerAdapter(getChildFragmentManager());
        // The page count starts from zero for each build; the untabbed branch never increments it.
        numberItemTabs = 0;
        String tabId = getTabId();
        if (isTabLayoutVisible) {
            //by default the first tabfragment will be visible
            final String collectionTabName;
            // Items without video use the collections label, video without items uses the video
            // label, both use the collections label, and neither uses the localized videos string.
            if (tab.isItems() && !tab.isContainVideo()) {
                collectionTabName = Utilities.getCollectionsScreenCollectionsLabel();
            } else if (!tab.isItems() && tab.isContainVideo()) {
                collectionTabName = Utilities.getCollectionsScreenVideoLabel();
            } else if (tab.isItems() && tab.isContainVideo()) {
                collectionTabName = Utilities.getCollectionsScreenCollectionsLabel();
            } else {
                collectionTabName = LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.videos_label));
            }
            // The collection or video page is always the first page and tab, at index 0.
            addTab(collectionTabName, getCollectionOrVideoFragment(tab), true);
            numberItemTabs++;
            tabLayout.setVisibility(View.VISIBLE);
            setupTabLayout();
            // The handler gets the view, tab and strip, and this fragment as its callback target
            // for comment updates.
            commentHandler = new CommentHandler(view, tab, tabLayout, this);
            if (tab.hasAboutTab()) {
                // Since the collection page is already counted, numberItemTabs == 0 is false at
                // this point.
                addTab(Utilities.getCollectionsScreenAboutLabel(), (AboutCollectionFragment.newInstance(tabId)), numberItemTabs == 0);
                numberItemTabs++;
            }

            if (tab.hasResources()) {
                addTab(Utilities.getVideoDetailsScreenResourcesLabel(), ResourceCollectionFragment.newInstance(tabId), numberItemTabs == 0);
                numberItemTabs++;
            }

            if (tab.hasComments()) {
                // The comments tab title is the localized label followed by an ellipsis.
                String commentName = String.format("%s%s", Utilities.getVideoDetailsScreenCommentsLabel(), "...");
                commentCollectionFragment = CommentCollectionFragment.newInstance(tabId);
                commentCollectionFragment.setListener(commentHandler);
                addTab(commentName, commentCollectionFragment, true);
                // Marks the comments tab's index before counting it. For example, collection,
                // About and Resources before it give index 3.
                tabLayout.setPositionSpecialTab(numberItemTabs);
                numberItemTabs++;
            }

        } else {
            // Without a strip, the adapter holds a single untitled page and the count stays 0.
            pagerAdapter.add(getCollectionOrVideoFragment(tab), "");
            tabLayout.setVisibility(View.GONE);
        }
        setupThumbnail(tab, view);
    }

    private void setupThumbnail(Tab tab, View view) {
        final ImageView thumbnail = view.findViewById(R.id.thumbnail);
        // The thumbnail is visible only for the four templates with a non-empty medium URI;
        // otherwise it is hidden.
        if (isShowThumbnail(tab)) {
            String resourceURI = tab.getThumbnailURI("medium");
            if (!TextUtils.isEmpty(resourceURI)) {
                thumbnail.setVisibility(View.VISIBLE);
                Glide.with(this).load(resourceURI).centerCrop().listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // A failed load hides the image view; returning false lets Glide go on
                        // with its default failure handling on the target.
                        if (thumbnail != null) {
                            thumbnail.setVisibility(View.GONE);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                }).into(thumbnail);
            } else {
                thumbnail.setVisibility(View.GONE);
            }
        } else {
            thumbnail.setVisibility(View.GONE);
        }

    }

    private TabLayout.Tab addTab(String title, LVAFragment fragment, boolean request) {
        // Without a strip or adapter, nothing is added and null is returned.
        if (tabLayout == null || pagerAdapter == null) {
            return null;
        }
        TabLayout.Tab tabSport = tabLayout.newTab();
        tabSport.setText(title);
        // Pages and tabs are appended in the same order, so tab index i corresponds to adapter
        // page i.
        pagerAdapter.add(fragment, title);
        tabLayout.addTab(tabSport);
        return tabSport;
    }

    private void setupTabLayout() {
        if (tabLayout != null && viewPager != null) {
            tabLayout.setupWithViewPager(viewPager);
        }
    }

    private void setupViewPager(int numberItemTabs, ViewPager viewPager, CollectionDetailPagerAdapter adapter) {
        viewPager.setAdapter(adapter);
        // Setting the offscreen limit to the page count keeps every page alive, so with 4 pages
        // the limit is 4. In the untabbed case the count is 0, which ViewPager raises to its
        // minimum of 1.
        viewPager.setOffscreenPageLimit(numberItemTabs);
        //by default the first tab will be visible
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroyView() {
        // The comment handler is released before the base class tears down the view.
        if (commentHandler != null){
            commentHandler.onDestroyView();
        }
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unregisterUnlockOrLockVideos();
    }

    public void registerUnlockOrLockVideos() {
        if (notificationUnlockVideos == null) {
            notificationUnlockVideos = new UnlockOrLockVideos();
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.brideno.core.UNLOCKVIDEOS");
        // Registration happens only when a context exists; a failure is printed and the fragment
        // carries on without the receiver.
        if (getContext() != null) {
            try {
                getContext().registerReceiver(notificationUnlockVideos, filter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void unregisterUnlockOrLockVideos() {
        if (notificationUnlockVideos != null) {
            // Unregistration also needs the current context; a failure here is swallowed.
            if (getContext() != null) {
                try {
                    getContext().unregisterReceiver(notificationUnlockVideos);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onUpdateComments(CommentsRepository commentRepository, int positionComments) {
        if (commentCollectionFragment != null) {
            commentCollectionFragment.updateComments(commentRepository.getComments());
        }
    }
    @Override
    public void onUpdatePaddingBottomForListComment(int paddingBottom) {
        if (commentCollectionFragment != null) {
            commentCollectionFragment.updatePaddingBottomForInboxComment(paddingBottom);
        }
    }
    @Override
    public void onRevertPaddingBottomForListComment(int paddingBottom) {}

    public class UnlockOrLockVideos extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tab is looked up again on each broadcast, and broadcasts for an unknown tab id
            // are ignored.
            Tab tab = LVATabUtilities.vidAppTabs.get(getTabId());
            if (tab == null) return;

            if (intent.getAction() != null) {
                if (intent.getAction().equals("com.brideno.core.UNLOCKVIDEOS")) {
                    // Tabs that show only purchased content are rebuilt through
                    // TabLayoutNavigator; other tabs only reload the comments page, if there is
                    // one.
                    if (tab.isOnlyDisplayPurchasedContent()) {
                        TabLayoutNavigator.refreshFragment(CollectionDetailTab.this);
                    } else {
                        if (commentCollectionFragment != null) {
                            commentCollectionFragment.refeshData();
                        }
                    }
                }
            }
        }
    }
}
