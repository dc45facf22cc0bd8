/*
 * Binds click behaviour and lock-icon visibility to tab-item views. A tap either opens a sub-tab
 * (about page, web page, modular tab or collection), opens a video's details screen, or diverts to
 * a purchase screen, a sign-in screen or a can't-purchase dialog. Both setUpTabItem overloads
 * branch on the item's type: "tab" and "collection" items go through the lock check in
 * setupCollectionOrTab and on to hanldeLockTabItem or setUpTabItemClickHandlerToOpenCollection,
 * while every other type goes through setupVideoTypeItem. Every listener installed here except the
 * carousel one passes through isClickableValid, so one shared timestamp throttles taps across all
 * items bound by the same handler instance. Tabs and videos are looked up in the static registries
 * on LVATabUtilities, some at bind time and some again at click time.
 */
package com.brideno.refactor.adapter;

import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brideno.core.AboutTab;
import com.brideno.core.Feature;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVAFragment;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.video_tab.CollectionOrVideoTab;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;
import com.brideno.refactor.fragment.ModularTab;
import com.brideno.refactor.navigator.TabLayoutNavigator;
import com.brideno.refactor.webview.LVAWebTab;

public abstract class SetupTabItemHandler extends AutoUpdateErrorNullVideoTab {

    /**
     * View id given to the round arrow button, so a later bind can find it with findViewById and
     * remove it.
     */
    private static final int GO_TO_ANOTHER_VIEW_ARROW = 1221;
    /**
     * Minimum gap in milliseconds between two accepted taps, checked by isClickableValid.
     */
    private static final long CLICK_TIME_INTERVAL = 2000;
    private int roundButtonWidth;
    /**
     * Starts at construction time, so taps in the first two seconds after the handler is created
     * are ignored. After that it holds the time of the last accepted tap.
     */
    private long mLastClickTime = System.currentTimeMillis();
    /**
     * The tab whose template name chooses the arrow-button style in the five-argument
     * setUpTabItem.
     */
    private Tab tab;

    public SetupTabItemHandler(int roundButtonWidth, Tab tab) {
        this.roundButtonWidth = roundButtonWidth;
        this.tab = tab;
    }

    /**
     * Resolves the tab from the shared tab registry by id instead of taking it directly.
     */
    public SetupTabItemHandler(int roundButtonWidth, String tabId) {
        this.roundButtonWidth = roundButtonWidth;
        this.tab = LVATabUtilities.vidAppTabs.get(tabId);
    }

    /**
     * Creates the arrow button, pins it to the right edge with a 25 px margin, adds it to
     * symbolImage, and gives it an id and tag so it can be found again. The casts assume
     * createRoundButton gives the button RelativeLayout.LayoutParams.
     */
    private ImageButton addRoundButton(final RelativeLayout symbolImage, final String button,
            final int roundButtonColor, final int roundButtonTextColor) {
        final ImageButton add = LVATabUtilities.createRoundButton(button, roundButtonWidth,
                roundButtonColor, roundButtonTextColor);
        // Not clickable, so the button does not consume taps itself.
        add.setClickable(false);
        ((RelativeLayout.LayoutParams) add.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ((RelativeLayout.LayoutParams) add.getLayoutParams()).removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        ((RelativeLayout.LayoutParams) add.getLayoutParams()).rightMargin = 25;
        symbolImage.addView(add);
        // The removal in the five-argument setUpTabItem finds the button by this id, which keeps a
        // second arrow from being stacked on each rebind.
        add.setId(GO_TO_ANOTHER_VIEW_ARROW);
        add.setTag("RoundButton");
        return add;
    }

    /**
     * Chooses the listener once, at bind time. When locked detail screens are on, or the item
     * belongs to the search screen, a tap opens the purchase screen for the video. Otherwise a tap
     * opens the video's details within the tab named by the item's tab id.
     */
    private OnClickListener getGoToAnotherViewClickWithNotPurchasedHandler(final TabItem tabItem,
            final Video video) {
        return isLockedVideoScreenUtilAccessed(tabItem) ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickableValid()) {
                    Log.e("BRIDENO", "on Click collections or tab");
                    ShowPurchaseScreenOnTopForSearchPageHandler.showPurchaseScreenVideo(video);
                }
            }
        } : new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickableValid()) {
                    Log.e("BRIDENO", "on Click collections or tab");
                    // The tab is looked up at click time, so it reflects the registry as it is
                    // when tapped.
                    Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getTabId());
                    Utilities.showDetailsScreen(video, tab);
                }
            }
        };
    }

    /**
     * Used for purchased videos and for items with no video; a tap opens the details screen
     * directly.
     */
    private OnClickListener getGoToAnotherViewClickWithPurchasedHandler(final TabItem tabItem,
            final Video video) {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isClickableValid()) {
                    Log.e("BRIDENO", "on Click collections or tab");
                    Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getTabId());
                    Utilities.showDetailsScreen(video, tab);
                }
            }
        };
    }

    /**
     * Handles items whose child tab is locked until sign-in. A purchased item opens normally with
     * the lock hidden, and a purchasable one opens the purchase screen for the collection with the
     * child id. Otherwise a signed-in user gets an explanatory dialog and a signed-out user is
     * sent to a login screen. In every not-purchased case the lock ends up visible.
     */
    private void hanldeLockTabItem(final TabItem tabItem, final ViewGroup mainRL,
            final View symbolLock) {
        if (tabItem.isPurchased()) {
            if (symbolLock != null) {
                symbolLock.setVisibility(View.GONE);
            }
            setUpTabItemClickHandlerToOpenCollection(tabItem, mainRL);
        } else {
            if (tabItem.isPurchasable()) {
                if (symbolLock != null) {
                    symbolLock.setVisibility(View.VISIBLE);
                }
                mainRL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickableValid()) {
                            Utilities.showPurchaseScreen(
                                    new ItemToPurchase("collection", tabItem.getChildId()));
                        }
                    }
                });
            } else {
                // Sign-in status is read at bind time, so the chosen listener does not change if
                // the user signs in later without the item being rebound.
                if (Utilities.userIsSignedIn()) {
                    mainRL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClickableValid()) {
                                ShowDialogMessage.showDialog(
                                        LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(
                                                R.string.sry_you_cant_purchase_this_product)),
                                        LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(
                                                R.string.it_can_not_be_purchase_in_app)),
                                        null);
                            }
                        }
                    });
                } else {
                    if (symbolLock != null) {
                        symbolLock.setVisibility(View.VISIBLE);
                    }
                    mainRL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClickableValid()) {
                                // Items that are not collections get the video login screen;
                                // collections get the collection one.
                                if (tabItem != null && !tabItem.isCollection()) {
                                    Utilities.showLoginScreenForVideo();
                                } else {
                                    Utilities.showLoginScreenForCollection();
                                }
                            }
                        }
                    });
                }
                if (symbolLock != null) {
                    symbolLock.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Debounce shared by every throttled listener of this instance: it accepts a tap and records
     * its time only when at least CLICK_TIME_INTERVAL has passed since the last accepted one.
     * Refused taps do not move the timestamp. With the last accepted tap at 10000 ms, a tap at
     * 11500 ms is refused (gap 1500). A tap at 12000 ms is accepted (gap 2000 is not below 2000)
     * and becomes the new reference.
     */
    private boolean isClickableValid() {
        long currentTime = System.currentTimeMillis();
        if (currentTime - mLastClickTime < CLICK_TIME_INTERVAL) {
            return false;
        }
        mLastClickTime = currentTime;
        return true;
    }

    /**
     * True when video detail screens are locked app-wide or the item comes from the search screen.
     * In either case an unpurchased video goes to the purchase screen instead of its details.
     */
    private boolean isLockedVideoScreenUtilAccessed(TabItem tabItem) {
        return Video.isLockVideoDetailScreenProperty() || isSearchScreen(tabItem);
    }

    /**
     * Compares the tab id with the fixed id "SearchScreen"; equals is case-sensitive.
     */
    private boolean isSearchScreen(final TabItem tabItem) {
        return tabItem.getTabId().equals("SearchScreen");
    }

    /**
     * Sets mainRL's tap to open the child tab named by the item's child id, with the child tab's
     * template deciding the screen. About (name "About" or id "4") opens an AboutTab, Website
     * (name "Website" or id "5") opens a web tab, and anything else opens a modular tab or a
     * collection view. Each screen is pushed on TabLayoutNavigator with a tag made of a prefix
     * plus the child id.
     */
    private void setUpTabItemClickHandlerToOpenCollection(final TabItem tabItem,
            final ViewGroup mainRL) {
        // Looked up once at bind time and captured by the listeners below.
        final Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        if (tab != null && (tab.getTemplateName().equals("About")
                || tab.getTemplateId().equals("4"))) {
            mainRL.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isClickableValid()) {
                        Log.d("BRIDENO", "Go to a subTab!");
                        AboutTab newAboutTab = AboutTab.newInstance(tabItem.getChildId());
                        TabLayoutNavigator.add(newAboutTab,
                                newAboutTab.getClass().getName() + tabItem.getChildId());
                    }
                }
            });
        } else {
            if (tab != null && (tab.getTemplateName().equals("Website") || tab.getTemplateId()
                    .equals("5"))) {
                mainRL.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isClickableValid()) {
                            Log.d("BRIDENO", "Go to a subTab!");
                            LVAWebTab newWeb = LVAWebTab.newInstance(tabItem.getChildId());
                            TabLayoutNavigator.add(newWeb, "WebTab" + tabItem.getChildId());
                        }
                    }
                });
            } else {
                // Whether the child's videos are loaded is checked at bind time to pick the
                // listener; the not-loaded listener checks again on each tap.
                if (!Utilities.vidAppVideosAreLoaded(tabItem.getChildId())) {
                    mainRL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClickableValid()) {
                                if (!Utilities.vidAppVideosAreLoaded(tabItem.getChildId())) {
                                    // If the videos are still unloaded, the tap only shows a short
                                    // toast, and only when a context is available.
                                    if (LVATabUtilities.context != null) {
                                        Toast.makeText(LVATabUtilities.context,
                                                R.string.we_could_not_load_your_video,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Log.d("BRIDENO", "Go to a subTab!");
                                    // On this path nothing opens when the child tab is not
                                    // registered.
                                    if (tab != null) {
                                        if (tab.isModular()) {
                                            ModularTab subCollectionTab = ModularTab.newInstance(
                                                    tab.getTabId());
                                            TabLayoutNavigator.add(subCollectionTab,
                                                    subCollectionTab.getClass().getName()
                                                            + tabItem.getChildId());
                                        } else {
                                            LVAFragment subCollectionTab = CollectionOrVideoTab
                                                    .newInstance(tabItem);
                                            TabLayoutNavigator.add(subCollectionTab,
                                                    subCollectionTab.getClass().getName()
                                                            + tabItem.getChildId());
                                        }
                                    }
                                }
                            }
                        }
                    });
                } else {
                    // Videos were already loaded at bind time, so no recheck is done. A missing or
                    // non-modular child tab falls back to a CollectionOrVideoTab built from the
                    // item.
                    mainRL.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (isClickableValid()) {
                                Log.d("BRIDENO", "Go to a subTab!");
                                if (tab != null && tab.isModular()) {
                                    ModularTab subCollectionTab = ModularTab.newInstance(
                                            tab.getTabId());
                                    TabLayoutNavigator.add(subCollectionTab,
                                            subCollectionTab.getClass().getName()
                                                    + tabItem.getChildId());
                                } else {
                                    LVAFragment subCollectionTab = CollectionOrVideoTab.newInstance(
                                            tabItem);
                                    TabLayoutNavigator.add(subCollectionTab,
                                            subCollectionTab.getClass().getName()
                                                    + tabItem.getChildId());
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Lock handling applies only to a child tab that exists, has properties and is locked until
     * sign-in. Any other child, including an unregistered one, hides the lock and opens directly.
     */
    private void setupCollectionOrTab(final TabItem tabItem, final ViewGroup mainRL,
            final View symbolLock) {
        // check tab lock in case tab item type is a tab
        Tab tab = LVATabUtilities.vidAppTabs.get(tabItem.getChildId());
        if (tab == null || tab.getProperties() == null || !tab.isLockedUntilSignInTab()) {
            if (symbolLock != null) {
                symbolLock.setVisibility(View.GONE);
            }
            setUpTabItemClickHandlerToOpenCollection(tabItem, mainRL);
        } else {
            hanldeLockTabItem(tabItem, mainRL, symbolLock);
        }
    }

    /**
     * Clears any listener left from an earlier bind before choosing one. A null video takes the
     * same path as a purchased one and hides the lock; an unpurchased video shows the lock and
     * gets the not-purchased listener.
     */
    private void setupVideoTypeItem(TabItem tabItem, ViewGroup mainRL, View symbolLock) {
        Log.e("BRIDENO", "addListenter");
        mainRL.setOnClickListener(null);
        final Video video = tabItem.getVideo();
        if (video == null || video.isPurchased()) {
            mainRL.setOnClickListener(getGoToAnotherViewClickWithPurchasedHandler(tabItem, video));
            if (symbolLock != null) {
                symbolLock.setVisibility(View.GONE);
            }
        } else {
            if (symbolLock != null) {
                symbolLock.setVisibility(View.VISIBLE);
            }
            mainRL.setOnClickListener(getGoToAnotherViewClickWithNotPurchasedHandler(tabItem, video));
        }
    }

    /**
     * The feature's video id is tried first as a video key, then as a tab key. A video opens its
     * details in the given tab. A tab goes through the collection opener with a TabItem that
     * carries only the child id, the field the opener uses to find the tab. When the id is in
     * neither registry, or feature or layout is null, no listener is set. Taps here are not passed
     * through isClickableValid.
     */
    @Override
    public void onPivotShareCarouselItemClick(Feature feature, final ViewGroup layout, final Tab tab) {
        if (feature != null && layout != null) {
            final String id = String.valueOf(feature.getVideoId());
            if (LVATabUtilities.vidAppVideos.get(id) != null) {
                layout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The video is fetched again at click time rather than captured from the
                        // check above.
                        Utilities.showDetailsScreen(LVATabUtilities.vidAppVideos.get(id), tab);
                    }
                });
            } else if (LVATabUtilities.vidAppTabs.get(id) != null) {
                TabItem item = new TabItem();
                item.setChildId(id);
                setUpTabItemClickHandlerToOpenCollection(item, layout);
            }
        }
    }

    /**
     * Type is compared exactly, so only "tab" and "collection" take the collection path; any other
     * type, including a different case, is treated as a video item.
     */
    @Override
    public void setUpTabItem(final TabItem tabItem, final ViewGroup mainRL, final View symbolLock) {
        Log.e("BRIDENO", "setUpTabItem");
        if (tabItem.getType().equals("tab") || tabItem.getType().equals("collection")) {
            setupCollectionOrTab(tabItem, mainRL, symbolLock);
        } else {
            setupVideoTypeItem(tabItem, mainRL, symbolLock);
        }
    }

    /**
     * Rebuilds per-bind views before wiring the click. It replaces the display ImageView, removes
     * any earlier arrow button and adds a fresh one whose asset depends on the handler's tab
     * template. The pattern "tab|collection" must match the whole type, so it selects the same
     * types as the other overload.
     */
    @Override
    public void setUpTabItem(final TabItem tabItem, ViewGroup mainRL, RelativeLayout symbolImage,
            TextView labelRunningTime, View symbolLock) {
        Log.e("BRIDENO", "setUpTabItem");
        // A new ImageView is added to mainRL on every call, replacing the one from a previous
        // bind of the same view.
        View oldDisplay = mainRL.findViewWithTag("TabItemDisplay");
        if (oldDisplay != null) {
            mainRL.removeView(oldDisplay);
        }
        final ImageView display = new ImageView(LVATabUtilities.context);
        display.setTag("TabItemDisplay");
        mainRL.addView(display);
        View roundButton = symbolImage.findViewById(GO_TO_ANOTHER_VIEW_ARROW);
        if (roundButton != null) {
            symbolImage.removeView(roundButton);
        }
        // The three large-thumbnail templates get the "goToAnotherView" button; every other
        // template gets "goToAnotherView2".
        if (tab.getTemplateName().equals("Videos (Large Thumbnails With Button)")
                || tab.getTemplateName().equals("Videos (Large Thumbnails Transparent Label)")
                || tab.getTemplateName().equals("Videos (Collection Details Large Thumbnail With Button)")) {
            addRoundButton(symbolImage, "goToAnotherView", GetPropertiesApp.getHighlightHEX(), -1);
        } else {
            addRoundButton(symbolImage, "goToAnotherView2", GetPropertiesApp.getHighlightHEX(), -1);
        }
        if (tabItem.getType().matches("tab|collection")) {
            setupCollectionOrTab(tabItem, mainRL, symbolLock);
        } else {
            display.setClickable(false);
            setupVideoTypeItem(tabItem, mainRL, symbolLock);
        }
    }
}
