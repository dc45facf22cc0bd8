/*
 * Hosts the "CalendarSchedule" React component. Its props hold app info plus a nested "Item"
 * bundle that describes itemId. The id is looked up first among videos, then among tabs. If
 * neither matches, "Item" is sent as an empty bundle.
 */
package com.brideno.react;

import android.os.Bundle;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Tab;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.helper.GetPropertiesApp;

public class CalendarScheduleFragment extends ReactFragment {
    private String itemId;

    @Override
    public String getMainComponentName() {
        return "CalendarSchedule";
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties " + "CalendarScheduleFragment");
        Bundle properties = new Bundle();
        properties.putString("ReactView", getMainComponentName());
        properties.putString("AppId", LVATabUtilities.appId);
        properties.putString("CustomerId", Utilities.getExternalCustomerID());
        properties.putBoolean("DarkMode", GetPropertiesApp.isDark);

        Bundle addBundle = new Bundle();
        // setItemId must be called before props are built, or the lookups run with a null id.
        Video video = LVATabUtilities.vidAppVideos.get(itemId);
        if (video != null) {
            addBundle.putString("ItemId", itemId);
            // Videos send the id as both ItemId and VideoId; tabs below send ItemId only, taken
            // from the tab itself.
            addBundle.putString("VideoId", itemId);
            addBundle.putString("Title", video.getTitle());
            addBundle.putString("DataSource", video.getDataSource());
            addBundle.putString("ItemType", video.getType());
        } else {
            Tab tabItem = LVATabUtilities.vidAppTabs.get(itemId);
            if (tabItem != null) {
                addBundle.putString("ItemId", tabItem.getTabId());
                addBundle.putString("Title", tabItem.getName());
                addBundle.putString("DataSource", tabItem.getDataSource());
                addBundle.putString("ItemType", tabItem.getType());
            }
        }
        properties.putBundle("Item", addBundle);
        return properties;
    }

    @Override
    protected boolean isDependentComponent() {
        return true;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }
}
