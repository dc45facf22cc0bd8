/*
 * Gson result of MarkVideoAsCompleteRequest. The Events list starts empty, so a reply without that
 * key gives no events instead of null.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer to a video marked complete: the customer's events of the current month.
 */
public class MarkVideoAsCompleteResponse {
    @SerializedName("Events")
    public List<Event> events = new ArrayList<>();
}
