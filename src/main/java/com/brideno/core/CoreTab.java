/*
 * Holds the state of one tab (its tab items, resources, properties and thumbnails) as an abstract
 * base for concrete tab classes, and exposes it through the item, search and purchase interfaces.
 * Data comes in through setters. Several of these drop empty or sentinel strings, so an earlier
 * value survives a blank update. Data goes out through getters: most pass the field through
 * ObjectPool, and a few substitute defaults such as "0" or "collection". The only outside state
 * read is the data source of LVATabUtilities, which is checked before the stored accessibility
 * flag.
 */
package com.brideno.core;

import android.text.TextUtils;

import com.brideno.refactor.search.ISearchItem;
import com.brideno.utilities.ObjectPool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply isPurchased and isPurchasable. getItemId here makes purchase lookups key a tab
 * by its tab id.
 */
public abstract class CoreTab implements  IItem,ISearchItem ,IItemPurchase {

	private String type;
	private String tabId;
	private String isMainTab;
	private String appId;
	private String name;
	private String description;
	private String navBarTitleText;
	private String icon;
	private String dataSource;
	private String sourceType;
	private boolean isPublished;
	private int dripDays;
	private String position;
	private String tabItemPosition;
	private String tag;
	private String templateId;
	private String sourceId;
	private String pivotShareType;
	private String previewVideoId;
	private String subtitle;
	private String thumbnailSource;
	private String templateName;
	private Map<String, String> properties;
	private List<Resource> resources;
	private int mediaCount;
	private Map<String, TabItem> tabItems;
	private boolean isItems;
	private boolean isContainVideo;
	private boolean accessibleInApp;
	private Map<String, String> thumbnails;

	/**
	 * tabItems and thumbnails start as empty maps, so their getters return a usable map until a
	 * setter replaces it. properties and resources start null, and the other fields keep Java
	 * defaults.
	 */
	public CoreTab() {
		mediaCount = 0;
		isItems = false;
		isContainVideo = false;
		accessibleInApp = false;
		tabItems = new HashMap<>();
		thumbnails = new HashMap<>();
	}

	@Override
	public boolean isAccessibleInApp() {
		// When the app-wide data source equals this literal, every tab counts as accessible
		// whatever the stored flag says. Otherwise the flag decides, and it is false unless set.
		if(LVATabUtilities.getDataSource().equals("Pivotshare"))
		{
			return true;
		}else {
			return this.accessibleInApp;
		}
	}

	@Override
	public String getItemId() {
		// The purchase identity is the tab id, so changing setTabId changes which purchase this
		// tab matches.
		return getTabId();
	}


	public String getAppId() {
		return ObjectPool.valueString(appId);
	}

	public String getDataSource() {
		return ObjectPool.valueString(dataSource);
	}

	public String getDescription() {
		return ObjectPool.valueString(description);
	}

	public int getDripDays() {
		return dripDays;
	}

	public String getIcon() {
		return ObjectPool.valueString(icon);
	}

	public String getIsMainTab() {
		return ObjectPool.valueString(isMainTab);
	}

	public int getMediaCount() {
		return mediaCount;
	}

	public String getName() {
		return ObjectPool.valueString(name);
	}


	public String getNavBarTitleText() {
		return navBarTitleText;
	}

	public String getPosition() {
		// A null position reads as "0". An empty string is returned unchanged.
		String valiable = position;
		if (valiable == null) {
			valiable = "0";
		}
		return valiable;
	}

	public String getPreviewVideoId() {
		return ObjectPool.valueString(previewVideoId);
	}

	/**
	 * Read through ObjectPool.valueMapString because properties starts null and setProperties
	 * accepts null.
	 */
	public Map<String, String> getProperties() {
		return ObjectPool.valueMapString(properties);
	}

	public String getPivotshareType() {
		return ObjectPool.valueString(pivotShareType);
	}
	public List<Resource> getResources() {
		return resources;
	}

	public String getSourceId() {
		return ObjectPool.valueString(sourceId);
	}

	public String getSourceType() {
		return ObjectPool.valueString(sourceType);
	}

	public String getSubtitle() {
		return ObjectPool.valueString(subtitle);
	}

	public String getTabId() {
		return ObjectPool.valueString(tabId);
	}

	public String getTabItemPosition() {
		String valiable = tabItemPosition;
		if (valiable == null) {
			valiable = "0";
		}
		return valiable;
	}


	/**
	 * Returns the field itself, so edits made by a caller change this tab's items.
	 */
	public Map<String, TabItem> getTabItems() {
		return tabItems;
	}

	public String getTag() {
		return ObjectPool.valueString(tag);
	}

	public String getTemplateId() {
		return ObjectPool.valueString(templateId);
	}

	public String getTemplateName() {
		return ObjectPool.valueString(templateName);
	}

	public String getThumbnailSource() {
		return ObjectPool.valueString(thumbnailSource);
	}

	/**
	 * Tabs have no separate title field, so the title is the name.
	 */
	public String getTitle() {
		return getName();
	}

	public String getType() {
		// An unset type reads as "collection", and setType(null) brings that default back.
		String valiable = type;
		if (valiable == null) {
			valiable = "collection";
		}
		return valiable;
	}

	public boolean isContainVideo() {
		return isContainVideo;
	}

	public boolean isItems() {
		return isItems;
	}

	public boolean isPublished() {
		return isPublished;
	}

	public void setAccessibleInApp(boolean accessibleInApp) {
		this.accessibleInApp = accessibleInApp;
	}


	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setContainVideo(boolean isContainVideo) {
		this.isContainVideo = isContainVideo;
	}


	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public void setDescription(String description) {
		// Empty input is ignored, so a blank value from a later update never clears an earlier
		// description. The same guard appears in the icon, name, subtitle and other text setters.
		if (!TextUtils.isEmpty(description)) {
			this.description = description;
		}
	}

	public void setDripDays(int dripDays) {
		this.dripDays = dripDays;
	}

	public void setIcon(String icon) {
		if (!TextUtils.isEmpty(icon)) {
			this.icon = icon;
		}
	}

	public void setIsMainTab(String isMainTab) {
		if (!TextUtils.isEmpty(isMainTab)) {
			// Only "1" is stored, and any other value, including "0", is dropped. Once the flag is
			// "1", this setter cannot clear it.
			if (isMainTab.equals("1")) {
				this.isMainTab = isMainTab;
			}
		}
	}

	public void setItems(boolean isItems) {
		this.isItems = isItems;
	}

	public void setMediaCount(int mediaCount) {
		this.mediaCount = mediaCount;
	}

	public void setName(String name) {
		if (!TextUtils.isEmpty(name)) {
			this.name = name;
		}
	}

	public void setNavBarTitleText(String navBarTitleText) {
		if (!TextUtils.isEmpty(navBarTitleText)) {
			this.navBarTitleText = navBarTitleText;
		}
	}


	public void setPivotshareType(String pivotShareType) {
		this.pivotShareType = pivotShareType;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public void setPreviewVideoId(String previewVideoId) {
		if (!TextUtils.isEmpty(previewVideoId)) {
			// "-1" and "0" are both treated as no preview, as is empty input. In each case the
			// current id stays in place.
			if (previewVideoId.equals("-1")||previewVideoId.equals("0")) {
			} else {
				this.previewVideoId = previewVideoId;
			}
		}
	}

	public void setProperties(Map<String, String> properties) {
		this.properties = properties;
	}

	public void setPublished(boolean isPublished) {
		this.isPublished = isPublished;
	}

	public void setResources(List<Resource> resources) {
		this.resources = resources;
	}

	public void setSourceId(String sourceId) {
		// Only null is rejected. An empty id is still stored.
		if (sourceId == null) {
			return;
		}
		this.sourceId = sourceId;
	}

	public void setSourceType(String sourceType) {
		if (!TextUtils.isEmpty(sourceType)) {
			this.sourceType = sourceType;
		}
	}

	public void setSubtitle(String subtitle) {
		if (!TextUtils.isEmpty(subtitle)) {
			this.subtitle = subtitle;
		}
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}

	public void setTabItemPosition(String tabItemPosition) {
		this.tabItemPosition = tabItemPosition;
	}

	public void setTabItems(Map<String, TabItem> tabItems) {
		this.tabItems = tabItems;
	}

	public void setTag(String tag) {
		if (!TextUtils.isEmpty(tag)) {
			// Single-character tags are dropped: "a" is ignored, while "ab" is kept.
			if (tag.length() > 1) {
				this.tag = tag;
			}
		}
	}

	public void setTemplateId(String templateTabId) {
		this.templateId = templateTabId;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public void setThumbnailSource(String thumbnailSource) {
		if (!TextUtils.isEmpty(thumbnailSource)) {
			this.thumbnailSource = thumbnailSource;
		}
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Like getTabItems, this returns the field itself, which is empty until filled or replaced.
	 */
	public Map<String, String> getThumbnails() {
		return thumbnails;
	}

	public void setThumbnails(Map<String, String> thumbnails) {
		this.thumbnails = thumbnails;
	}
}
