/*
 * Gson result of the events requests. The list starts empty, so a reply with no Events key still
 * gives an empty list rather than null.
 */
package com.brideno.core.api.modules.response;

import com.google.gson.annotations.SerializedName;
import com.brideno.event.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * A customer's events (watched and scheduled videos).
 */
public class EventsResponse {
    @SerializedName("Events")
    public List<Event> events = new ArrayList<>();
}
