/*
 * Returns getUrl() itself as the playback URL, whatever Resource's own getUrlPlay would give.
 */
package com.brideno.audio;

import com.brideno.core.Resource;

/**
 * Audio made by the app rather than read from the channel (a video's own audio file): its URL is
 * already whole, a stream URL or a local path, and is played as it is.
 */
public class Audio extends Resource {

    @Override
    public String getUrlPlay() {
        return getUrl();
    }
}
