/*
 * Finds the video renderer and lists its tracks as TrackInfo quality options.
 * getRendererIndexForVideo picks the first video-type renderer that has track groups. It then
 * reconciles the quality saved in TrackConstant with the tracks actually present.
 * getResolutionStrings flattens that renderer's groups into a list sorted tallest first. Lookups
 * return null when the selector or its mapped track info is missing.
 */
package com.brideno.refactor.exoPlayer.main;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.brideno.refactor.exoPlayer.LVAWatchVideoUsingExoPlayer;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OptionChooseQualityHandler {

    /**
     * Returns null when the fragment, selector, mapped info or a video renderer is missing. A
     * saved height of -1 gives the automatic TrackInfo for the found renderer without listing
     * tracks.
     */
    public static TrackInfo getRendererIndexForVideo(LVAWatchVideoUsingExoPlayer fragment) {
        boolean shouldShowRender = false;
        if(fragment == null){
            return null;
        }
        DefaultTrackSelector trackSelector = fragment.getTrackSelector();
        if(trackSelector == null){
            return null;
        }
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if(trackInfo == null){
            return null;
        }
        int index = -1;
        int rendererCount = trackInfo.getRendererCount();
        for (int i = 0; i < rendererCount; i++) {
            if(showTabForRenderer(trackInfo, i)){
                shouldShowRender = true;
                index = i;
                break;
            }
        }
        if(!shouldShowRender){
            return null;
        }
        if(TrackConstant.resolutionHeight == -1){
            return new TrackInfo(-1, -1, null,index);
        }
        List<TrackInfo> trackInfoList = getResolutionStrings(fragment, index);
        if (trackInfoList == null) {
            return null;
        }
        // The saved height must match a listed track exactly. With 1080 saved and only 720 and 480
        // present, nothing matches.
        for(int i = 0; i < trackInfoList.size(); i++){
            TrackInfo track = trackInfoList.get(i);
            if(track.getHeight() == TrackConstant.resolutionHeight){
                return track;
            }
        }
        // An unmatched saved quality is reset to -1 so later playback applies no stale cap, and
        // the automatic entry is returned.
        TrackConstant.resolutionHeight = -1;
        TrackConstant.resolutionWidth = -1;
        TrackConstant.bitrate = -1;
        return new TrackInfo(-1, -1, null,index);
    }

    /**
     * Each non-null Format in each group becomes a TrackInfo with its group and track position, so
     * one height can appear in several groups. The sort uses TrackInfo.compareTo.
     */
    public static List<TrackInfo> getResolutionStrings(LVAWatchVideoUsingExoPlayer fragment, int rendererIndex) {
        TrackGroupArray trackGroupArray = getTrackGroupArray(fragment, rendererIndex);
        if (trackGroupArray == null) {
            return null;
        }
        int trackGroupSize = trackGroupArray.length;
        List<TrackInfo> trackInfos = new ArrayList<>();
        // View all groups
        for (int groupIndex = 0; groupIndex < trackGroupSize; groupIndex++) {
            TrackGroup trackGroup = trackGroupArray.get(groupIndex);
            int trackCount = trackGroup.length;
            // View all tracks
            for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                Format format = trackGroup.getFormat(trackIndex);
                if (format != null) {
                    trackInfos.add(new TrackInfo(groupIndex, trackIndex, format, rendererIndex));
                }
            }
        }
        Collections.sort(trackInfos);
        return trackInfos;
    }

    private static TrackGroupArray getTrackGroupArray(LVAWatchVideoUsingExoPlayer fragment, int rendererIndex) {
        DefaultTrackSelector trackSelector = fragment.getTrackSelector();
        if(trackSelector == null){
            return null;
        }
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if(trackInfo == null){
            return null;
        }
        // -1 is the not-found renderer index and yields null instead of a lookup.
        if(rendererIndex == -1){
            return null;
        }
        return trackInfo.getTrackGroups(rendererIndex);
    }

    private static boolean isSupportedVideoTrackType(int trackType) {
        switch (trackType) {
            case C.TRACK_TYPE_VIDEO:
                return true;
        }
        return false;
    }

    /**
     * A renderer qualifies only if it has at least one track group and its type is
     * C.TRACK_TYPE_VIDEO.
     */
    private static boolean showTabForRenderer(MappingTrackSelector.MappedTrackInfo trackInfo, int rendererIndex) {
        TrackGroupArray trackGroupArray = trackInfo.getTrackGroups(rendererIndex);
        if(trackGroupArray.length == 0){
            return false;
        }
        int renderType = trackInfo.getRendererType(rendererIndex);
        return isSupportedVideoTrackType(renderType);
    }
}
