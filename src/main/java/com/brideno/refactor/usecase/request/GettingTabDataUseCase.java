/*
 * Turns a JSON array of tab records into a map of Tab objects plus a list of the ids of tabs that
 * have a real preview video, and emits the result through an RxJava emitter. It overrides the
 * hooks of GettingArrayResponseUseCase: tag, cache key, request headers, and the response and
 * error callbacks for the online and offline paths. The online and offline response paths both
 * parse with getTabData. Before the loop, getTabData seeds the map with a synthetic "SearchScreen"
 * tab. After the loop, it adds a synthetic "PlaylistTab" and may register a "today" placeholder.
 * Any JSON parse failure makes getTabData return null, which the callbacks turn into an error
 * instead of a partial result.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Tab;
import com.brideno.core.TabItem;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingTabData;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class GettingTabDataUseCase extends GettingArrayResponseUseCase<GettingTabData> {

  /**
   * The tag and the cache key are the same string, "Tab".
   */
  @Override protected String getTag() {
    return "Tab";
  }

  @Override protected String getNameCacheKey() {
    return "Tab";
  }

  /**
   * Reads each element in order and stores it under its TabId, so a later element with the same id
   * replaces an earlier one. Any getString, getInt or getJSONObject on a missing or wrongly typed
   * key throws JSONException. That exception aborts the whole parse and makes the method return
   * null.
   */
  private GettingTabData getTabData(JSONArray response) {
    try {
      Map<String, Tab> tabsHolderInner = new HashMap<>();
      ArrayList<String> previewVideoParentIds = new ArrayList<>();
      int collectionResultsLength = response.length();

      // The search tab is put in before the server tabs, so a server tab whose TabId is
      // "SearchScreen" overwrites it at the put below.
      setUpSearchScreenTab(tabsHolderInner);

      for (int j = 0; j < collectionResultsLength; j++) {
        Tab tab = new Tab();
        String tabId = response.getJSONObject(j).getString("TabId");
        String previewVideoId = response.getJSONObject(j).getString("PreviewVideoId");
        // A preview counts only when it is non-empty and not "0" or "-1". For example, "57" adds
        // this tabId to the list, while "0" or "" does not.
        if (!TextUtils.isEmpty(previewVideoId)) {
          if (!previewVideoId.equals("0") && !previewVideoId.equals("-1")) {
            previewVideoParentIds.add(tabId);
          }
        }

        tab.setTabId(tabId);
        tab.setAppId(response.getJSONObject(j).getString("AppId"));
        tab.setName(response.getJSONObject(j).getString("Name"));
        tab.setTemplateId(response.getJSONObject(j).getString("TemplateId"));
        tab.setIcon(response.getJSONObject(j).getString("Icon"));
        tab.setIsMainTab(response.getJSONObject(j).getString("IsMainTab"));
        tab.setPosition(response.getJSONObject(j).getString("Position"));
        tab.setThumbnailSource(response.getJSONObject(j).getString("ThumbnailSource"));
        tab.setSubtitle(response.getJSONObject(j).getString("Subtitle"));
        tab.setDescription(response.getJSONObject(j).getString("Description"));
        tab.setPreviewVideoId(previewVideoId);
        // optString yields "" for an absent key, where getString would throw and fail the whole
        // parse.
        tab.setModularViewDisplayLimit(response.getJSONObject(j).optString("ModularViewDisplayLimit"));
        tab.setType(response.getJSONObject(j).getString("Type"));
        tab.setDataSource(response.getJSONObject(j).getString("DataSource"));
        tab.setSourceType(response.getJSONObject(j).getString("SourceType"));
        tab.setSourceId(response.getJSONObject(j).getString("SourceId"));
        tab.setTemplateName(response.getJSONObject(j).getString("TemplateName"));
        // True only for the exact string "Published"; an absent key gives "" and therefore false.
        tab.setPublished(response.getJSONObject(j).optString("Published").equals("Published"));
        tab.setNavBarTitleText(response.getJSONObject(j).optString("NavBarTitleText"));
        // A value of 0 means not accessible and any other integer means accessible. A missing or
        // non-numeric value throws and falls back to true.
        try {
          tab.setAccessibleInApp(response.getJSONObject(j).getInt("AccessibleInApp") != 0);
        } catch (Exception e) {
          tab.setAccessibleInApp(true);
        }
        // optInt yields 0 when DripDays is absent or not a number.
        tab.setDripDays(response.getJSONObject(j).optInt("DripDays"));
        // The item position is the 1-based index in the response, separate from the server's
        // Position. For example, the third element gets "3".
        tab.setTabItemPosition(String.valueOf(j + 1));
        tab.setTag(response.getJSONObject(j).optString("Tag"));

        // Properties is required. The properties map is only set when the object has at least one
        // key, so an empty object leaves the Tab's own default.
        Iterator<String> propertiesIteratorInner =
            response.getJSONObject(j).getJSONObject("Properties").keys();
        if (propertiesIteratorInner.hasNext()) {
          Map<String, String> properties = new HashMap<>();
          while (propertiesIteratorInner.hasNext()) {
            String propertyName = propertiesIteratorInner.next();
            String propertyValue =
                response.getJSONObject(j).getJSONObject("Properties").getString(propertyName);
            properties.put(propertyName, propertyValue);
            // The first tab auto-collecting today's videos is registered under the "today" key
            if (propertyName.equals("AutoCollectionPublishedDate") && propertyValue.toLowerCase()
                .equals("today")) {
              // The placeholder Tab carries only the tabId. The value match ignores case, so
              // "Today" and "TODAY" also qualify.
              if (tabsHolderInner.get("today") == null) {
                Tab todayTab = new Tab();
                todayTab.setTabId(tabId);
                tabsHolderInner.put("today", todayTab);
              }
            }
          }
          tab.setProperties(properties);
        }
        // Items is required even when it is empty.
        JSONArray itemsInner = response.getJSONObject(j).getJSONArray("Items");

        Map<String, TabItem> tabItems = new HashMap<>();
        // itemsType becomes true if any item's type is exactly "collection" or "tab".
        // containsVideo becomes true if any item's type is exactly "video".
        boolean itemsType = false;
        boolean containsVideo = false;
        for (int h = 0; h < itemsInner.length(); h++) {
          TabItem tabItem = new TabItem();
          tabItem.setTabId(itemsInner.getJSONObject(h).getString("TabId"));
          tabItem.setChildId(itemsInner.getJSONObject(h).getString("ChildId"));
          tabItem.setType(itemsInner.getJSONObject(h).getString("Type"));
          tabItem.setPosition(itemsInner.getJSONObject(h).getString("Position"));
          tabItem.setDataSource(itemsInner.getJSONObject(h).getString("DataSource"));
          // These integer fields use getInt, so a missing or non-numeric value in any item fails
          // the whole parse.
          tabItem.setPreExerciseCountInDuration(
              itemsInner.getJSONObject(h).getInt("PreExerciseCountInDuration"));
          tabItem.setAlottedDuration(itemsInner.getJSONObject(h).getInt("AlottedDuration"));
          tabItem.setRestTime(itemsInner.getJSONObject(h).getInt("RestTime"));
          tabItem.setIsAlternate(itemsInner.getJSONObject(h).getInt("IsAlternate"));
          tabItem.setRepNumber(itemsInner.getJSONObject(h).getInt("RepNumber"));
          tabItem.setCategory(itemsInner.getJSONObject(h).getString("Category"));
          tabItem.setSubType(itemsInner.getJSONObject(h).getString("SubType"));
          if (tabItem.getType().equals("collection") || tabItem.getType().equals("tab")) {
            itemsType = true;
          }
          if (tabItem.getType().equals("video")) {
            containsVideo = true;
          }
          // Items are keyed by ChildId, so two items with the same ChildId leave only the later
          // one.
          tabItems.put(tabItem.getChildId(), tabItem);
        }
        tab.setContainVideo(containsVideo);
        tab.setItems(itemsType);
        tab.setTabItems(tabItems);

        Iterator<String> thumbnailsIterator =
            response.getJSONObject(j).getJSONObject("Thumbnails").keys();
        // Thumbnails is required, but the map is only set when it is non-empty.
        if (thumbnailsIterator.hasNext()) {
          Map<String, String> thumbnails = new HashMap<>();
          while (thumbnailsIterator.hasNext()) {
            String key = thumbnailsIterator.next();
            String value = response.getJSONObject(j).getJSONObject("Thumbnails").getString(key);
            thumbnails.put(key, value);
          }
          tab.setThumbnails(thumbnails);
        }
        // Resources is optional here; an absent or empty array leaves the Tab's resources unset.
        JSONArray resourcesCollection = response.getJSONObject(j).optJSONArray("Resources");
        if (resourcesCollection != null && resourcesCollection.length() > 0) {
          List<Resource> resources = new ArrayList<>();
          for (int k = 0; k < resourcesCollection.length(); k++) {
            Resource resource = new Resource();
            resource
                .setOriginalUrl(resourcesCollection.getJSONObject(k).getString("OriginalUrl"));
            resource.setParentId(resourcesCollection.getJSONObject(k).getString("ParentId"));
            resource.setParentType(resourcesCollection.getJSONObject(k).getString("ParentType"));
            resource.setResourceId(resourcesCollection.getJSONObject(k).getString("ResourceId"));
            resource.setTitle(resourcesCollection.getJSONObject(k).getString("Title"));
            resource.setType(resourcesCollection.getJSONObject(k).getString("Type"));
            resource.setUrl(resourcesCollection.getJSONObject(k).getString("Url"));
            resources.add(resource);
          }
          tab.setResources(resources);
        }
        // A duplicate TabId replaces the stored tab. The preview list is not deduplicated, so the
        // same id can appear in it twice.
        tabsHolderInner.put(tabId, tab);
      }

      // Runs after the loop and only adds the playlist tab when no server tab already has the id
      // "PlaylistTab". Its return value is not used here.
      setUpPlaylistTab(tabsHolderInner);

      return new GettingTabData(tabsHolderInner, previewVideoParentIds);
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Get-or-create: an existing entry is returned untouched. Otherwise a collection tab is built
   * with the data source and app id from LVATabUtilities, stored, and returned.
   */
  private static Tab setUpPlaylistTab(Map<String, Tab> vidAppTabs) {
    Tab tab = vidAppTabs.get("PlaylistTab");
    if (tab == null) {
      tab = new Tab();
      tab.setTabId("PlaylistTab");
      tab.setDataSource(LVATabUtilities.getDataSource());
      tab.setAppId(LVATabUtilities.getAppId());
      tab.setTemplateId("2");
      tab.setTemplateName("Videos (Small Thumbnails)");
      tab.setType("collection");
      tab.setSourceId("");
      tab.setIsMainTab("0");
      tab.setName("PlaylistTab");
      tab.setIcon("");

      vidAppTabs.put("PlaylistTab", tab);
    }
    return tab;
  }

  /**
   * Same get-or-create shape as setUpPlaylistTab, under the key "SearchScreen" with the display
   * name "Search". It is public and static, so callers can use it with their own map.
   */
  public static Tab setUpSearchScreenTab(Map<String, Tab> vidAppTabs) {
    Tab tab = vidAppTabs.get("SearchScreen");
    if (tab == null) {
      tab = new Tab();
      tab.setTabId("SearchScreen");
      tab.setDataSource(LVATabUtilities.getDataSource());
      tab.setAppId(LVATabUtilities.getAppId());
      tab.setTemplateId("2");
      tab.setTemplateName("Videos (Small Thumbnails)");
      tab.setType("collection");
      tab.setSourceId("");
      tab.setIsMainTab("0");
      tab.setName("Search");
      tab.setIcon("");

      vidAppTabs.put("SearchScreen", tab);
    }
    return tab;
  }

  /**
   * A new map is built on each call, so the API key is read from IntegrationVidApp at that moment.
   */
  @Override protected Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("content-type", "application/json");
    headers.put("accept", "application/json");
    headers.put("x-api-key", IntegrationVidApp.appKey);
    return headers;
  }

  /**
   * A null parse result becomes an error carrying a NullPointerException with the message
   * "try/catch". This handler emits only onNext and does not complete the emitter.
   */
  @Override protected void handleResponseOnBackgroundForOnline(JSONArray response,
      ObservableEmitter<GettingTabData> e) {
    GettingTabData gettingTabData = getTabData(response);
    if (gettingTabData != null) {
      e.onNext(gettingTabData);
    } else {
      e.onError(new NullPointerException("try/catch"));
    }
  }

  /**
   * The Volley error is forwarded unchanged.
   */
  @Override protected void handleErrorOnBackgroundForOnline(VolleyError volleyError,
      ObservableEmitter<GettingTabData> e) {
    e.onError(volleyError);
  }

  /**
   * Parses exactly like the online path, so cached and fresh responses must have the same shape.
   */
  @Override protected void handleResponseOnBackgroundForOffline(JSONArray response,
      ObservableEmitter<GettingTabData> e) {
    GettingTabData gettingTabData = getTabData(response);
    if (gettingTabData != null) {
      e.onNext(gettingTabData);
    } else {
      e.onError(new NullPointerException("try/catch"));
    }
  }

  /**
   * Forwards the Volley error unchanged, as on the online path.
   */
  @Override protected void handleErrorOnBackgroundForOffline(VolleyError volleyError,
      ObservableEmitter<GettingTabData> e) {
    e.onError(volleyError);
  }
}
