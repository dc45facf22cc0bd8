/*
 * Gives every row type a default answer, so a subclass overrides only what it shows. The one piece
 * of shared logic turns the row's date string into relative time, using the pattern its subclass
 * provides.
 */
package com.brideno.core.adapter;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One row of a comment list: a comment, a reply, or the loading or error row standing for the list.
 * A row has no content and is neither of those two unless its class says so.
 */
public abstract class CommentItem {

    public boolean isResponses() {
        return false;
    }

    public String getUrlThumbnail() {
        return null;
    }

    public String getDateComment() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getTextComment() {
        return null;
    }

    public String getSourceCommentId() {
        return null;
    }

    /** Pattern of getDateComment. */
    protected String getFormatDateForUsreen() {
        return null;
    }

    public boolean isLoadingItem() {
        return false;
    }

    public boolean isErrorItem() {
        return false;
    }

    /** The comment's date as time passed ("2 hours ago"), or as sent when it does not parse. */
    public String getDateTextComment() {
        String date = getDateComment();
        // A row without a date shows an empty string instead of attempting to parse.
        if (date == null) return "";
        try {
            // Parsed with Locale.US, so month and day names in the pattern match whatever the
            // device language is. When a date is present, the pattern must be non-null, because
            // SimpleDateFormat rejects null. The relative text counts from now, in steps no finer
            // than a minute.
            long time = new SimpleDateFormat(getFormatDateForUsreen(), Locale.US).parse(date).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return date;
        }
    }
}
