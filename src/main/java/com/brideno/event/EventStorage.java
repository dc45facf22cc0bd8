/*
 * IEvent built in code from an item id and a date, with its event type fixed as "scheduled".
 * Unlike Event, it returns whatever VideoStorage was last set on it, and null until one is set.
 */
package com.brideno.event;

import com.google.gson.annotations.SerializedName;

public class EventStorage implements IEvent {

    @SerializedName("ItemId")
    private int itemId;

    @SerializedName("EventDate")
    private String eventDate;

    private VideoStorage videoStorage;

    public EventStorage(int itemId, String eventDate) {
        this.itemId = itemId;
        this.eventDate = eventDate;
    }

    @Override
    public void setVideoStorage(VideoStorage videoStorage) {
        this.videoStorage = videoStorage;
    }

    @Override
    public String getEventDate() {
        return eventDate;
    }

    @Override
    public String getEventType() {
        return "scheduled";
    }

    @Override
    public int getItemId() {
        return itemId;
    }

    @Override
    public IVideo getVideoStorage() {
        return videoStorage;
    }
}
