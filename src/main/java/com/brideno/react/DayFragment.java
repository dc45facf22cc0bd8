/*
 * Hosts the "Day" React component. The events string and date set through the setters before props
 * are built are sent along with the journal flag. A nested "appProperties" bundle of custom
 * calendar texts is added only when a custom events URL is set.
 */
package com.brideno.react;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.brideno.core.LVATabUtilities;

public class DayFragment extends ReactFragment {

    private String events;
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvents() {
        return events;
    }

    public void setEvents(String events) {
        this.events = events;
    }

    @Override
    public String getMainComponentName() {
        return "Day";
    }

    @Override
    public Bundle getInitialProperties() {
        Log.e("VIDAPP", "getInitialProperties " + "DayFragment");
        Bundle properties = getStandardProperties();
        // Values not set through the setters are sent as null.
        properties.putString("events", getEvents());
        properties.putString("date", getDate());
        // The "ShowJournal" app property is sent under the key "isShowJournal".
        properties.putString("isShowJournal", LVATabUtilities.getAppProperty("ShowJournal"));
        final String customEvents = LVATabUtilities.getAppProperty("CustomEventsURL");
        // With no custom events URL, none of the custom text properties are sent.
        if (!TextUtils.isEmpty(customEvents)) {
            Bundle customEventAppprops = new Bundle();
            customEventAppprops.putString("CustomEventsURL", customEvents);
            customEventAppprops.putString("CustomCalendarVideoWatchedText", LVATabUtilities.getAppProperty("CustomCalendarVideoWatchedText"));
            customEventAppprops.putString("CustomCalendarVideoScheduledText", LVATabUtilities.getAppProperty("CustomCalendarVideoScheduledText"));
            customEventAppprops.putString("CustomCalendarVideoMissedText", LVATabUtilities.getAppProperty("CustomCalendarVideoMissedText"));
            customEventAppprops.putString("CustomCalendarJournalText", LVATabUtilities.getAppProperty("CustomCalendarJournalText"));
            customEventAppprops.putString("CustomCalendarDeleteWatchedVideoText", LVATabUtilities.getAppProperty("CustomCalendarDeleteWatchedVideoText"));
            customEventAppprops.putString("CustomCalendarNothingScheduledTitleText", LVATabUtilities.getAppProperty("CustomCalendarNothingScheduledTitleText"));
            customEventAppprops.putString("CustomCalendarNothingScheduledSubtitleText", LVATabUtilities.getAppProperty("CustomCalendarNothingScheduledSubtitleText"));
            properties.putBundle("appProperties", customEventAppprops);
        }
        return properties;
    }

}
