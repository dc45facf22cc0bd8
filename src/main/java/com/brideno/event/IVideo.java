/*
 * Only the two texts a reminder needs from a video.
 */
package com.brideno.event;

/**
 * The video of a scheduled event: what a reminder shows.
 */
public interface IVideo {

    String getTitle();

    String getDescription();
}
