// Stand-in for Google Cast's MediaMetadata: the title, images and other fields of a media item.
package com.google.android.gms.cast;

import com.google.android.gms.common.images.WebImage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaMetadata {
    public static final int MEDIA_TYPE_MOVIE = 1;
    public static final String KEY_TITLE = "TITLE";
    public static final String KEY_SUBTITLE = "SUBTITLE";
    public static final String KEY_STUDIO = "STUDIO";
    public static final String KEY_QUEUE_ITEM_ID = "QUEUE_ITEM_ID";

    private final int mediaType;
    private final Map<String, Object> values = new HashMap<>();
    private final List<WebImage> images = new ArrayList<>();

    public MediaMetadata(int mediaType) {
        this.mediaType = mediaType;
    }

    /**
     * Takes any key; Cast's MediaMetadata throws IllegalArgumentException for an empty key or a
     * predefined key of another type.
     */
    public void putString(String key, String value) {
        values.put(key, value);
    }

    public void putInt(String key, int value) {
        values.put(key, value);
    }

    public String getString(String key) {
        return (String) values.get(key);
    }

    /** 0 when the key was never set. */
    public int getInt(String key) {
        Object value = values.get(key);
        return value == null ? 0 : (Integer) value;
    }

    public void addImage(WebImage image) {
        images.add(image);
    }
}
