/*
 * Event record that Gson fills from JSON keys named by the @SerializedName annotations, with a
 * getter and a setter for each field. It implements IEvent but stores no video of its own. Its
 * video is looked up by item id in the shared LVATabUtilities.vidAppVideos map each time it is
 * requested, so setVideoStorage has no effect. Every field except the int item id is kept as a raw
 * string, the date included, and is returned without parsing.
 */
package com.brideno.event;

import com.google.gson.annotations.SerializedName;
import com.brideno.core.LVATabUtilities;

public class Event implements IEvent {

    @SerializedName("DataSource")
    private String dataSource;

    @SerializedName("DisplayScheduledItemInCalendar")
    private String displayScheduledItemInCalendar;

    @SerializedName("EventData")
    private String eventData;

    @SerializedName("EventDate")
    private String eventDate;

    @SerializedName("Id")
    private String eventId;

    @SerializedName("EventType")
    private String eventType;

    /**
     * Numeric id, turned into a string key for the video lookup; for example, 123 becomes "123".
     */
    @SerializedName("ItemId")
    private int itemId;

    @SerializedName("ItemType")
    private String itemType;

    @SerializedName("SourceId")
    private String sourceId;

    public String getDataSource() {
        return dataSource;
    }

    public String getDisplayScheduledItemInCalendar() {
        return displayScheduledItemInCalendar;
    }

    public String getEventData() {
        return eventData;
    }

    public String getEventDate() {
        return eventDate;
    }

    public String getEventId() {
        return eventId;
    }

    public String getEventType() {
        return eventType;
    }

    public int getItemId() {
        return itemId;
    }

    public String getItemType() {
        return itemType;
    }

    public String getSourceId() {
        return sourceId;
    }

    @Override
    public void setVideoStorage(VideoStorage videoStorage) {
        // Ignored: the video is looked up in LVATabUtilities.vidAppVideos

    }

    @Override
    public IVideo getVideoStorage() {
        // Returns null when the shared map is not loaded yet, and also when no video has this item
        // id.
        if (LVATabUtilities.vidAppVideos != null) {
            return LVATabUtilities.vidAppVideos.get(String.valueOf(itemId));
        }
        return null;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    public void setDisplayScheduledItemInCalendar(String displayScheduledItemInCalendar) {
        this.displayScheduledItemInCalendar = displayScheduledItemInCalendar;
    }

    public void setEventData(String eventData) {
        this.eventData = eventData;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public void setSourceId(String sourceId) {
        this.sourceId = sourceId;
    }
}
