// Stand-in for Google Cast's MediaTrack: a text, audio or video track of a media item.
package com.google.android.gms.cast;

import java.util.Locale;

public final class MediaTrack {
    public static final int TYPE_TEXT = 1;
    public static final int SUBTYPE_SUBTITLES = 1;

    private final long id;
    private final int type;
    private String name;
    private int subtype;
    private String contentId;
    private String language;

    private MediaTrack(long id, int type) {
        this.id = id;
        this.type = type;
    }

    public String getContentId() {
        return contentId;
    }

    public static class Builder {
        private final MediaTrack track;

        /**
         * Takes any track type; Cast's builder throws IllegalArgumentException for a type it does
         * not define.
         */
        public Builder(long trackId, int trackType) {
            track = new MediaTrack(trackId, trackType);
        }

        public Builder setName(String name) {
            track.name = name;
            return this;
        }

        public Builder setSubtype(int subtype) {
            track.subtype = subtype;
            return this;
        }

        public Builder setContentId(String contentId) {
            track.contentId = contentId;
            return this;
        }

        public Builder setLanguage(Locale locale) {
            track.language = locale.toLanguageTag();
            return this;
        }

        public MediaTrack build() {
            return track;
        }
    }
}
