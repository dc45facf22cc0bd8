/*
 * Wraps one ExoPlayer track as a quality choice, keeping its group and track position, renderer
 * index, size and bitrate. A null Format sets all three to -1, which is the automatic choice.
 * Objects sort tallest first.
 */
package com.brideno.refactor.exoPlayer.data;

import com.google.android.exoplayer2.Format;

import java.util.Locale;

public class TrackInfo implements Comparable<TrackInfo> {

    public final int groupIndex;
    public final int trackIndex;
    public final int height;
    public final int width;
    public final int bitrate;
    public final int rendererIndex;
    public final String formatString = "%s %dp";

    public TrackInfo(int groupIndex, int trackIndex, Format format, int rendererIndex) {
        this.groupIndex = groupIndex;
        this.trackIndex = trackIndex;
        if (format != null) {
            this.width = format.width;
            this.height = format.height;
            this.bitrate = format.bitrate;
        } else {
            this.width = -1;
            this.height = -1;
            this.bitrate = -1;
        }
        this.rendererIndex = rendererIndex;
    }

    /**
     * Sorts by descending height: with this=720 and obj=1080 it returns 360, so 720 goes after
     * 1080. An entry with height -1 always reports itself as the larger one.
     */
    @Override
    public int compareTo(TrackInfo obj) {
        if(height == -1) {
            return 1;
        }
        return obj.height - height;
    }

    public int getHeight(){
        return height;
    }

    /**
     * Labels by height: 720 gives "HD 720p", 360 gives "SD 360p", 144 gives "LD 144p", and 0 or -1
     * gives "Auto". Digits follow the default locale.
     */
    public String getTextDisplay() {
        if (height > 480) {
            String hd = "HD";
            return String.format(Locale.getDefault(), formatString, hd, height);
        } else if (height > 240) {
            String hd = "SD";
            return String.format(Locale.getDefault(), formatString, hd, height);
        } else if (height > 0) {
            String hd = "LD";
            return String.format(Locale.getDefault(), formatString, hd, height);
        } else {
            return "Auto";
        }
    }
}
