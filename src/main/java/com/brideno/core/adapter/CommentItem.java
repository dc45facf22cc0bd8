package com.brideno.core.adapter;

import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * One row of a comment list: a comment, a reply, or the loading or error row standing for the list.
 */
public abstract class CommentItem {

    public abstract boolean isResponses();

    public abstract String getUrlThumbnail();

    public abstract String getDateComment();

    public abstract String getName();

    public abstract String getTextComment();

    public abstract String getSourceCommentId();

    /** Pattern of getDateComment. */
    protected abstract String getFormatDateForUsreen();

    public abstract boolean isLoadingItem();

    public abstract boolean isErrorItem();

    /** The comment's date as time passed ("2 hours ago"), or as sent when it does not parse. */
    public String getDateTextComment() {
        String date = getDateComment();
        if (date == null) return "";
        try {
            long time = new SimpleDateFormat(getFormatDateForUsreen(), Locale.US).parse(date).getTime();
            return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
        } catch (ParseException e) {
            return date;
        }
    }
}
