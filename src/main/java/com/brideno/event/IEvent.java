/*
 * Read-only event fields plus one setter that attaches the video details a reminder later shows.
 */
package com.brideno.event;

/**
 * A calendar event of a video, as the reminder scheduling reads it.
 */
public interface IEvent {

    String getEventDate();

    String getEventType();

    int getItemId();

    IVideo getVideoStorage();

    void setVideoStorage(VideoStorage videoStorage);
}
