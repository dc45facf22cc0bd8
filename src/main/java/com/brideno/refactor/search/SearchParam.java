/*
 * Plain holder whose public fields are set and read directly; nothing checks the duration range or
 * that mapTag is non-null.
 */
package com.brideno.refactor.search;

import java.util.List;
import java.util.Map;

/**
 * What the React search and filter screen asks for: text, a duration range in seconds and the
 * selected tags by category.
 */
public class SearchParam {
    public int minDurationSeconds;
    public int maxDurationSeconds;
    public boolean isOnlyDisplayPurchasedContentInSearch;
    public boolean isPivotshare;
    public String searchString;
    public Map<String, List<String>> mapTag;
}
