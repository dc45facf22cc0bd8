/*
 * Decides what happens when a tab item is tapped and whether its lock symbol shows. The answer
 * depends on whether the item is a video or a tab/collection, and on purchase and sign-in state.
 * Click paths branch on the item's type and then open the details screen, a purchase screen, a
 * login screen or the collection details. Every screen change goes through isClickableValid, which
 * ignores taps less than two seconds after the last accepted one. Because mLastClickTime is a
 * field, one instance throttles all of these paths together.
 */
package com.brideno.refactor.adapter;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.brideno.core.Feature;
import com.brideno.core.IItemPurchase;
import com.brideno.core.ItemToPurchase;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.ShowPurchaseScreenOnTopForSearchPageHandler;

public abstract class FexiableSetupTabItemHandler extends AutoUpdateErrorNullVideoTab {
    /**
     * Set to creation time, so taps in the first two seconds after the handler is created are
     * ignored.
     */
    private long mLastClickTime = System.currentTimeMillis();
    private static final long CLICK_TIME_INTERVAL = 2000;

    /**
     * Returns true only for an item that is already purchased. Otherwise it shows the purchase
     * screen for a purchasable item, or the login screen, if the throttle allows, and returns
     * false.
     */
    private boolean checkOpenCollection(final IItemPurchase item) {
        if (item.isPurchased()) return true;
        if (item.isPurchasable()) {
            if (isClickableValid()) {
                ItemToPurchase itemToPurchase = new ItemToPurchase("collection", item.getItemId());
                Utilities.showPurchaseScreen(itemToPurchase);
            }
        } else
            if (isClickableValid()) Utilities.showLoginScreenForCollection();

        return false;
    }

    /**
     * Runs only for an unpurchased video. If details screens are locked, or the tap came from
     * search, the purchase screen shows instead of the details screen.
     */
    private void getGoToAnotherViewClickWithNotPurchasedHandler(final TabItem item, final Video video) {
        if (isLockedVideoScreenUtilAccessed(item)) {
            if (isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                ShowPurchaseScreenOnTopForSearchPageHandler.showPurchaseScreenVideo(video);
            }
        } else {
            if (isClickableValid()) {
                Log.e("BRIDENO", "on Click collections or tab");
                Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(item.getTabId()));
            }
        }
    }

    private boolean isLockVideoDetailScreenProperty() {
        String val = LVATabUtilities.getAppProperty("LockVideoDetailsScreen");

        // The details screen is locked only when the property is exactly "1"; a missing, empty or
        // other value leaves it open.
        return !TextUtils.isEmpty(val) && val.equals("1");
    }

    private void getGoToAnotherViewClickWithPurchasedHandler(TabItem item, Video video) {

        if (isClickableValid()) {
            Log.e("BRIDENO", "on Click collections or tab");
            Utilities.showDetailsScreen(video, LVATabUtilities.vidAppTabs.get(item.getTabId()));
        }
    }

    private boolean isLockedVideoScreenUtilAccessed(TabItem item){
        return isLockVideoDetailScreenProperty() || isSearchScreen(item);
    }

    private boolean isSearchScreen(TabItem item){
        // getTabId() must be non-null, since equals is called on it.
        return item.getTabId().equals("SearchScreen");
    }

    /**
     * With the last accepted tap at 1000 ms, a tap at 2500 gives 1500 < 2000 and is rejected
     * without moving the timestamp. A tap at 3000 is accepted and the timestamp becomes 3000.
     */
    private boolean isClickableValid() {
        long currentTimeClick = System.currentTimeMillis();
        if (currentTimeClick - mLastClickTime < CLICK_TIME_INTERVAL)
            return false;
        mLastClickTime = currentTimeClick;
        return true;
    }

    private void setUpTabItemClickHandlerToOpenCollection(final TabItem item, String templateName) {
        // A null item does nothing; collection details open by child id, and templateName may be
        // null.
        if (item != null) {
            Utilities.openCollectionDetials(item.getChildId(), templateName);
        }
    }

    private void handleClickItemIsVideo(TabItem item, Tab lvaTab) {
        Log.e("BRIDENO", "addListenter");
        Video videoDisplay = item.getVideo();
        // A null video is not treated as unpurchased, so it takes the purchased path and is handed
        // to showDetailsScreen as null.
        if (videoDisplay != null && !videoDisplay.isPurchased()) {
            getGoToAnotherViewClickWithNotPurchasedHandler(item, videoDisplay);

        } else {
            getGoToAnotherViewClickWithPurchasedHandler(item, videoDisplay);
        }

    }

    private void handleClickItemIsTab(final TabItem item, String templateName) {
        // Only a tab that is found and locked until sign-in needs a purchase check; an unknown
        // child id opens the collection directly.
        Tab it = LVATabUtilities.vidAppTabs.get(item.getChildId());
        if (it != null && it.isLockedUntilSignInTab()) {
            if (checkOpenCollection(item))
                setUpTabItemClickHandlerToOpenCollection(item, templateName);
        } else {
            setUpTabItemClickHandlerToOpenCollection(item, templateName);
        }
    }

    public void handleClickItem(final TabItem item, Tab lvaTab) {
        if (item == null) {
            Log.e("BRIDENO", "setUpTabItem tabItem is null");
            return;
        }

        Log.e("BRIDENO", "setUpTabItem");
        // matches needs the whole lower-cased type to be exactly "tab" or "collection"; any other
        // value, such as "video" or "tabs", is handled as a video. A null type throws.
        if (!item.getType().toLowerCase().matches("tab|collection")) {
            handleClickItemIsVideo(item, lvaTab);
        } else {
            // A plain item tap passes no template name to the collection screen.
            handleClickItemIsTab(item, null);
        }
    }

    public void handleClickItemFromHorizontalView(final TabItem item, Tab lvaTab) {
        // The parent tab's lock is checked first; a tab item may then pass through
        // checkOpenCollection a second time inside handleClickItem.
        if (lvaTab != null && lvaTab.isLockedUntilSignInTab()) {
            if (!checkOpenCollection(item)) {
                return;
            }
        }
        handleClickItem(item, lvaTab);
    }

    /**
     * View all always takes the tab path, whatever the item's type, and passes the template name
     * along.
     */
    public void handleClickViewAll(TabItem tabItem, String templateName) {
        handleClickItemIsTab(tabItem, templateName);
    }

    private void setupLockIconVideo(TabItem item, View symbolLock) {
        Log.e("BRIDENO", "addListenter");

        Video videoDisplay = item.getVideo();

        // The lock shows only for a video that exists and is not purchased; a null video hides it.
        // Setting GONE as well as VISIBLE resets recycled rows.
        if (videoDisplay != null && !videoDisplay.isPurchased()) {
            if (symbolLock != null) {
                symbolLock.setVisibility(View.VISIBLE);
            }
        } else {
            if (symbolLock != null) {
                symbolLock.setVisibility(View.GONE);
            }
        }

    }

    private void setupLockIconTab(final TabItem item, View symbolLock) {
        Tab it = LVATabUtilities.vidAppTabs.get(item.getChildId());
        // The lock shows only when the tab is found, has properties, is locked until sign-in and
        // the item is not purchased. Every other case hides it.
        if (it != null && it.getProperties() != null) {
            if (it.isLockedUntilSignInTab()) {
                if (!item.isPurchased()) {
                    if (symbolLock != null) {
                        symbolLock.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (symbolLock != null) symbolLock.setVisibility(View.GONE);
                }
            } else {
                if (symbolLock != null) {
                    symbolLock.setVisibility(View.GONE);
                }
            }
        } else {
            if (symbolLock != null) symbolLock.setVisibility(View.GONE);
        }
    }

    public void setupLockIcon(final TabItem item, final View symbolLock) {
        Log.e("BRIDENO", "setUpTabItem");
        // Unlike handleClickItem there is no null check here, so item must be non-null.
        if (!item.getType().toLowerCase().matches("tab|collection")) {
            setupLockIconVideo(item, symbolLock);
        } else {
            setupLockIconTab(item, symbolLock);
        }
    }


    @Override
    public void onPivotShareCarouselItemClick(Feature carouselItem, ViewGroup itemView, final Tab lvaTab) {// pivotshareの対応

        // Only "media" features get a listener, so a recycled view keeps any listener it had from
        // earlier.
        if (carouselItem == null || itemView == null) return;

        if (carouselItem.getFeatureType().equals("media")) {
            final Video videoBeingDisplayed = new Video();
            videoBeingDisplayed.setVideoId(String.valueOf(carouselItem.getVideoId()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The video's presence in the cache is checked at tap time, not when the
                    // listener is set, and this path does not go through the throttle.
                    if (LVATabUtilities.vidAppVideos.get(videoBeingDisplayed.getVideoId()) != null) {
                        Utilities.showDetailsScreen(videoBeingDisplayed, lvaTab);
                    }
                }
            });
        }
    }// pivotshareの対応
}
