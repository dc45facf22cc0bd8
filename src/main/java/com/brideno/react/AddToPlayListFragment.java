/*
 * React-hosted fragment for the "AddToPlayList" component. The factory saves the item's medium
 * thumbnail URL and its id in the fragment arguments, as a tab id for collections or a video id
 * otherwise. getInitialProperties copies these over the standard properties and adds app and
 * customer ids. The same key strings are used for both arguments and props.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;

public class AddToPlayListFragment extends ReactFragment {
    private static final String URL_IMAGE = "ThumbnailURL";
    private static final String TAB_ID = "TabId";
    private static final String VIDEO_ID = "VideoId";
    private static final String APP_ID = "AppId";
    private static final String CUSTOMER_ID = "CustomerId";

    public static AddToPlayListFragment newInstance(Tab tab) {
        return newInstanceItem(tab);
    }

    public static AddToPlayListFragment newInstance(Video video) {
        return newInstanceItem(video);
    }

    /**
     * Both typed factories go through here; only isCollection decides which id key is stored.
     */
    public static AddToPlayListFragment newInstanceItem(IItem item) {
        Bundle args = new Bundle();
        args.putString(URL_IMAGE, item.getThumbnailURI("medium"));
        if (item.isCollection()) {
            args.putString(TAB_ID, item.getItemId());
        } else {
            args.putString(VIDEO_ID, item.getItemId());
        }
        AddToPlayListFragment fragment = new AddToPlayListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getMainComponentName() {
        return "AddToPlayList";
    }

    @Override
    public Bundle getInitialProperties() {
        Bundle initialProperties = getStandardProperties();
        if (getArguments() != null) {
            String urlImage = getArguments().getString(URL_IMAGE);
            // Without a thumbnail URL, the ThumbnailURL property is omitted.
            if (!TextUtils.isEmpty(urlImage)) {
                initialProperties.putString(URL_IMAGE, urlImage);
            }
            String videoId = getArguments().getString(VIDEO_ID);
            // A video id wins; the tab id is used only when no video id is present.
            if (!TextUtils.isEmpty(videoId)) {
                initialProperties.putString(VIDEO_ID, videoId);
            } else {
                String tabId = getArguments().getString(TAB_ID);
                if (!TextUtils.isEmpty(tabId)) {
                    initialProperties.putString(TAB_ID, tabId);
                }
            }
            // App and customer ids are added only when arguments exist, so a fragment built
            // without the factory gets just the standard properties.
            initialProperties.putString(APP_ID, LVATabUtilities.getAppId());
            initialProperties.putString(CUSTOMER_ID, Utilities.getExternalCustomerID());

        }
        return initialProperties;
    }
}
