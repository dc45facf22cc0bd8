/*
 * Holds the JSON body that MarkVideoAsCompleteRequest posts to record an event. Gson writes each
 * field under its @SerializedName key and, by default, leaves out the fields that are null.
 */
package com.brideno.core.api.modules.body;

import com.google.gson.annotations.SerializedName;

/**
 * Gson body of an event sent when a video is marked complete.
 */
public class MarkVideoAsCompleteBody {
    @SerializedName("ItemId")
    public String itemId;

    @SerializedName("ItemType")
    public String itemType;

    @SerializedName("DataSource")
    public String dataSource;

    @SerializedName("SourceId")
    public String sourceId;

    @SerializedName("EventType")
    public String eventType;

    @SerializedName("EventDate")
    public String eventDate;

    @SerializedName("CustomEventsURL")
    public String customEventsURL;

    @SerializedName("UserTimeZone")
    public String userTimeZone;
}
