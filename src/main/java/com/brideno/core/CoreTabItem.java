/*
 * Stores the data of one entry placed in a tab: ids linking it to its tab and child, type and
 * grouping strings, and several integer counters. It has getters and setters and no logic beyond
 * defaults. Ordering against TabItem and the purchase checks are left to subclasses.
 */
package com.brideno.core;

import com.brideno.utilities.ObjectPool;

public abstract class CoreTabItem implements Comparable<TabItem>,IItemPurchase {

	private String position;
	private String tabId;
	private String childId;
	private String type;
	private String sectionHeader;
	private String category;
	private String subType;
	private int time;
	private int restTime;
	private int repNumber;
	private int alottedDuration;
	/**
	 * Public and initialised to 0 by the constructor. Callers read and write it directly rather
	 * than through accessors.
	 */
	public int mediaCount;
	private String dataSource;
	private int preExerciseCountInDuration;
	private int isAlternate;
	private String vhxItemsCount;

	public CoreTabItem() {
		mediaCount = 0;
	}

	public String getPosition() {
		// A null position reads as "0". An empty string is returned as is.
		String valiable = position;
		if (valiable == null) {
			valiable = "0";
		}
		return valiable;
	}
	
	/**
	 * Uses the same null-to-"0" default as getPosition, so callers never receive null.
	 */
	public String getVhxItemsCount() {
		String valiable = vhxItemsCount;
		if (valiable == null) {
			valiable = "0";
		}
		return valiable;
	}

	public String getTabId() {
		return ObjectPool.valueString(tabId);
	}

	public String getChildId() {
		return ObjectPool.valueString(childId);
	}

	public String getType() {
		return ObjectPool.valueString(type);
	}

	public String getSectionHeader() {
		return ObjectPool.valueString(sectionHeader);
	}

	/**
	 * Unlike the id getters, category and subType return the raw field, which may be null.
	 */
	public String getCategory() {
		return category;
	}

	public String getSubType() {
		return subType;
	}

	public int getTime() {
		return time;
	}

	public int getIsAlternate() {
		return isAlternate;
	}

	public int getRestTime() {
		return restTime;

	}
	public int getRepNumber() {
		return repNumber;

	}
	public int getAlottedDuration() {
		return alottedDuration;

	}
	/**
	 * Setters store values unfiltered, including null. The defaults are applied only by the
	 * getters above.
	 */
	public void setPosition(String position) {
		this.position = position;
	}

	public void setTabId(String tabId) {
		this.tabId = tabId;
	}
	
	public void setVhxItemsCount(String vhxItemsCount) {
		this.vhxItemsCount = vhxItemsCount;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setSectionHeader(String sectionHeader) {
		this.sectionHeader = sectionHeader;
	}

	public void setCategory(String category) {
		this.category = category;
	}


	public void setSubType(String subType) {
		this.subType = subType;
	}

	public void setTime(int time) {
		this.time = time;
	}


	public void setIsAlternate(int isAlternate) {
		this.isAlternate = isAlternate;
	}

	public void setRestTime(int restTime)
	{
		this.restTime = restTime;
	}
	public void setRepNumber(int repNumber) {
		this.repNumber = repNumber;
	}
	public void setAlottedDuration(int alottedDuration) {
		this.alottedDuration = alottedDuration;
	}

	public int getPreExerciseCountInDuration() {
		return preExerciseCountInDuration;
	}

	public void setPreExerciseCountInDuration(int preExerciseCountInDuration) {
		this.preExerciseCountInDuration = preExerciseCountInDuration;
	}

	public String getDataSource() {
		return ObjectPool.valueString(dataSource);
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}


}
