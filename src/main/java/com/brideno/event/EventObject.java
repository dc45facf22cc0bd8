/*
 * Wraps the pending EventStorage entries in one object; the list passed in is kept as is, not
 * copied.
 */
package com.brideno.event;

import java.util.List;

/**
 * The reminders still to schedule, stored as JSON between alarms.
 */
public class EventObject {

    private final List<EventStorage> list;

    public EventObject(List<EventStorage> list) {
        this.list = list;
    }

    public List<EventStorage> getList() {
        return list;
    }
}
