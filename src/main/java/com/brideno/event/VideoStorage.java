/*
 * Immutable IVideo with a title and a description, each set once in the constructor and returned
 * exactly as given, null included.
 */
package com.brideno.event;

/**
 * The title and description of an event's video, kept with a stored reminder.
 */
public class VideoStorage implements IVideo {

    private final String title;
    private final String description;

    public VideoStorage(String title, String description) {
        this.title = title;
        this.description = description;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
