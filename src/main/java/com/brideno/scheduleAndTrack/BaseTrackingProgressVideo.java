/*
 * Read-only player position and length, plus dispose to release the implementation.
 */
package com.brideno.scheduleAndTrack;

/**
 * Where the progress of the playing video is read, in seconds.
 */
public interface BaseTrackingProgressVideo {

    void dispose();

    long getCurrentTimeVideo();

    long getTotalTimeVideo();
}
