/*
 * Static fields, so one player writes them and every later player in the same process reads them;
 * nothing here resets them.
 */
package com.brideno.refactor.exoPlayer.data;

/**
 * The viewer's choices, kept for every video played after them: the subtitle language (empty for
 * none) and the chosen video size and bitrate (-1 for "Auto").
 */
public class TrackConstant {
    public static String displaySubtitleLanguageCode = "";
    public static int resolutionWidth = -1;
    public static int resolutionHeight = -1;
    public static int bitrate = -1;
}
