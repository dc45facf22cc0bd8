/*
 * Drives the schedule and mark-as-complete buttons of a video detail screen, and the network calls
 * that record a video as watched. One shared instance is bound by getInstance to a video id and
 * two button views, which it holds through weak references; later clicks, dialog callbacks and
 * auto-marking all read that bound state. The mark button's look doubles as its state: checking it
 * shows the remove icon and makes it unclickable, unchecking restores the add icon and
 * clickability. A successful mark request stores the returned events, refetches the current
 * month's watched and scheduled events, and then refreshes the calendar and reminder
 * notifications.
 */
package com.brideno.scheduleAndTrack;

import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.modules.body.MarkVideoAsCompleteBody;
import com.brideno.core.api.modules.response.EventsResponse;
import com.brideno.core.api.modules.response.MarkVideoAsCompleteResponse;
import com.brideno.core.api.request.GettingWatchedAndScheduledEventsRequest;
import com.brideno.core.api.request.GettingWatchedEventVideoRequest;
import com.brideno.core.api.request.MarkVideoAsCompleteRequest;
import com.brideno.core.details_video.CustomizedAppProperty;
import com.brideno.helper.CheckoutApp;
import com.brideno.helper.ConditionUsingFeature;
import com.brideno.helper.GetPropertiesApp;
import com.brideno.helper.ShowDialogMessage;
import com.brideno.helper.TextResourceProvider;
import com.brideno.notifications.ScheduleNotification;
import com.brideno.react.CalendarPicker;
import com.brideno.react.CalendarScheduleFragment;
import com.brideno.react.nativeModule.LVARNEventEmitter;
import com.brideno.refactor.customView.MarkCompleteToast;
import com.brideno.refactor.customView.MarkCompletedDialog;
import com.brideno.refactor.navigator.FullScreenNavigator;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.internal.EverythingIsNonNull;

/**
 * Acts as MarkCompletedDialog's callback, so the dialog's "now" and "previously" choices come back
 * to onClickOnCompleteNow and onClickOnCompletePreviously on this instance.
 */
public class ScheduleAndTrackHandler implements MarkCompletedDialog.Callback {

    /**
     * Created lazily by the three-argument getInstance; the static helpers such as
     * checkToMarkCompleted and the failure callback reach the buttons through this field.
     */
    private static ScheduleAndTrackHandler instance;
    /**
     * Read by the click listeners at click time, not captured when they are attached, so each
     * rebind changes which video every live listener acts on.
     */
    private String videoId;


    /**
     * Weak so the handler does not keep a closed screen's views alive; get() can return null once
     * they are collected.
     */
    private WeakReference<ViewGroup> scheduleButton;
    /**
     * Set in getInstance before checkToMarkCompleted paints the button through it.
     */
    private WeakReference<ViewGroup> markCompleteButton;


    /**
     * Only getInstance creates the instance.
     */
    private ScheduleAndTrackHandler() {

    }

    /**
     * Returns the shared instance without rebinding anything; it is null until the three-argument
     * overload has run.
     */
    public static ScheduleAndTrackHandler getInstance() {
        return instance;
    }

    /**
     * Each call rebinds the instance to the given video and views. When scheduling and tracking is
     * not supported, both views are hidden and nothing is rebound, so the instance keeps its
     * previous video id and buttons.
     */
    public static ScheduleAndTrackHandler getInstance(final String videoId, ViewGroup schedule, ViewGroup markComplete) {
        if (instance == null) {
            instance = new ScheduleAndTrackHandler();
        }

        if (GetPropertiesApp.supportsSchedulingAndTracking()) {
            instance.setVideo(videoId);

            instance.setScheduleButton(schedule);

            instance.setMarkCompleteButton(markComplete);

            if (schedule != null) {
                // The schedule button already has its click listener from setScheduleButton; this
                // condition only decides whether it is visible.
                if (ConditionUsingFeature.isShowScheduleIconInSideDetailVideoScreen()) {
                    addScheduleButton(schedule);
                } else {
                    schedule.setVisibility(View.GONE);
                }
            }
            if (markComplete != null) {
                markComplete.setVisibility(View.VISIBLE);
                // Sets the initial checked or unchecked look, possibly only after a server reply.
                checkToMarkCompleted(videoId);
            }
        } else {
            if (schedule != null)
                schedule.setVisibility(View.GONE);
            if (markComplete != null)
                markComplete.setVisibility(View.GONE);
        }

        return instance;
    }

    /**
     * Builds a new map on each call with JSON content headers and the app's API key.
     */
    private static HashMap<String, String> getHeader() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("content-type", "application/json");
        headers.put("accept", "application/json");
        headers.put("x-api-key", IntegrationVidApp.apiKey);

        return headers;
    }

    /**
     * Shows the button and applies the configured icon and label; a missing child view is skipped
     * rather than failing.
     */
    private static void addScheduleButton(ViewGroup scheduleButton) {

        scheduleButton.setVisibility(View.VISIBLE);
        ImageView ivAddToSchedule = scheduleButton.findViewById(R.id.ivAddToSchedule);
        if (ivAddToSchedule != null) {
            CustomizedAppProperty.setIconAddSchedule(ivAddToSchedule);
        }
        TextView textView = scheduleButton.findViewById(R.id.txSchedule);
        if (textView != null) {
            CustomizedAppProperty.setLabelAddSchedule(textView);
        }
    }

    /**
     * Logged-out users always see the unchecked state. A video missing from the cache leaves the
     * button untouched. Once-only videos are decided by the server's watch events; other videos
     * are decided locally by whether they were watched today.
     */
    private static void checkToMarkCompleted(final String videoId) {
        if (!CheckoutApp.loggedIn()) {
            instance.unCheckMarkAsCompleteButton();
            return;
        }
        final Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            if (video.isVideosCanOnlyBeCompletedOnce()) {
                // Unchecks first so no stale check shows while the request is pending; a failed or
                // non-200 reply leaves it unchecked.
                instance.unCheckMarkAsCompleteButton();
                new GettingWatchedEventVideoRequest(videoId, video.getSourceId()).execute(new Callback<EventsResponse>() {
                    @Override
                    public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                        if (response.body() != null && response.code() == 200) {
                            // Any watch event at all counts, since a once-only video stays
                            // complete after its first completion.
                            if (video.isWatchedAnytime(response.body().events)) {
                                instance.checkMarkAsCompleteButton();
                            } else {
                                instance.unCheckMarkAsCompleteButton();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<EventsResponse> call, Throwable t) {

                    }
                });
            } else {
                if (video.isWatchedToday()) {
                    instance.checkMarkAsCompleteButton();
                } else {
                    instance.unCheckMarkAsCompleteButton();
                }
            }
        }
    }

    /**
     * Builds the request body for a "watched" event. The day string is passed through unchanged,
     * so callers supply it already formatted, as getTodayString does with "yyyy-MM-dd HH:mm:ss".
     * Data source falls back to the app default and sourceId to null when the video is not cached.
     */
    public static MarkVideoAsCompleteBody getMarkVideoAsCompleteBody(String videoId, String day) {
        MarkVideoAsCompleteBody body = new MarkVideoAsCompleteBody();

        body.itemId = videoId;
        body.itemType = "video";

        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            body.dataSource = video.getDataSource();
        } else {
            body.dataSource = LVATabUtilities.getDataSource();
        }
        body.sourceId = video != null ? video.getSourceId() : null;

        body.eventType = "watched";
        body.eventDate = day;

        // The custom events URL and the user's time zone are added only when that property is
        // non-empty; otherwise both fields stay unset.
        String urlCustomEvents = LVATabUtilities.getAppProperty("CustomEventsURL");
        if (!TextUtils.isEmpty(urlCustomEvents)) {
            body.customEventsURL = urlCustomEvents;
            // Formats the current instant with the formatter's own zone, which is the device
            // default; the GMT calendar only supplies the instant and does not change the printed
            // offset.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("ZZZZ", Locale.getDefault());
            body.userTimeZone = simpleDateFormat.format(Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime());
        }
        return body;
    }

    //----------------------------------------- Mark as complete -----------------------------------

    private String getTodayString() {
        // 24-hour local time, matching the format the mark request expects for "now".
        String str = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        return str;
    }

    /**
     * Fetches all watched and scheduled events from the first day of the current month and caches
     * them. It does nothing without an external customer id. Retrofit results are adapted onto two
     * Volley listener objects so success and all failure paths share one handler each.
     */
    public static void getWatchedAndScheduledEvents() {
        if (TextUtils.isEmpty(Utilities.getExternalCustomerID())) return;
        Date todayDate = new Date();
        // Keeps month, year and time of day and moves to day 1, so a call on the 17th requests
        // from the 1st of the same month.
        todayDate.setDate(1);

        final com.android.volley.Response.Listener<EventsResponse> responseHandler = new com.android.volley.Response.Listener<EventsResponse>() {
            @Override
            public void onResponse(EventsResponse response) {
                Log.e("VIDAPP", "Received watched and scheduled event listener.");
                Log.e("VIDAPP", new Gson().toJson(response.events));
                // Replaces the cached month events wholesale, then reschedules reminders from the
                // new list.
                LVATabUtilities.currentMonthEvents = response.events;
                Log.e("VIDAPP", "Events length - " + LVATabUtilities.currentMonthEvents.size());
                ScheduleNotification.handlRemindScheduleVideo(LVATabUtilities.mainActivity);
            }
        };
        final com.android.volley.Response.ErrorListener errorHandler = new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("VIDAPP", "Error in retrieving watched and scheduled events - " + error.toString());
                error.printStackTrace();
            }
        };
        String formattedDate = DateFormat.format("yyyy-MM-dd", todayDate).toString();
        new GettingWatchedAndScheduledEventsRequest(formattedDate).execute(new Callback<EventsResponse>() {
            @Override
            public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                // Non-200 or an empty body is treated as an error, with the body text in the
                // message.
                if (response.code() == 200 && response.body() != null) {
                    responseHandler.onResponse(response.body());
                } else {
                    errorHandler.onErrorResponse(new VolleyError("the API fails with body: " + response.body()));
                }
            }

            @Override
            public void onFailure(Call<EventsResponse> call, Throwable t) {
                // Network failures are wrapped so the same error handler logs them.
                errorHandler.onErrorResponse(new VolleyError(t.getMessage(), t.getCause()));

            }
        });

    }

    /**
     * Marks the currently bound video.
     */
    private void markVideoAsCompleteRequest(String date) {
        markVideoAsCompleteRequest(videoId, date);
    }

    /**
     * Sends the mark request for an explicit video id, which lets auto-marking record videos other
     * than the bound one.
     */
    private void markVideoAsCompleteRequest(String videoId, String date) {
        new MarkVideoAsCompleteRequest(getMarkVideoAsCompleteBody(videoId, date)).execute(new Callback<MarkVideoAsCompleteResponse>() {
            @Override
            @EverythingIsNonNull
            public void onResponse(Call<MarkVideoAsCompleteResponse> call, Response<MarkVideoAsCompleteResponse> response) {

                if (response.body() != null && response.code() == 200) {
                    Log.e("BRIDENO", "Successfully marked as complete - " + response.toString());
                    // The response's events are cached at once, then overwritten again when the
                    // month refetch returns.
                    LVATabUtilities.currentMonthEvents = response.body().events;
                    getWatchedAndScheduledEvents();

                    // The calendar refresh runs 700 ms after the refetch is issued, not after it
                    // completes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Utilities.updateEventForCalendar();
                        }
                    }, 700);

                } else {
                    Log.e("BRIDENO", "Failed - " + response.errorBody());
                }
                // Fires for both successful and error HTTP responses, but not for network
                // failures.
                LVARNEventEmitter.getInstance().sendWatchedListChanged();
            }

            @Override
            @EverythingIsNonNull
            public void onFailure(Call<MarkVideoAsCompleteResponse> call, Throwable t) {
                Log.e("BRIDENO", "Failed to mark as complete - " + t.getMessage());
                // Undoes the optimistic check made before the request was sent.
                instance.unCheckMarkAsCompleteButton();
            }
        });
    }

    //--------------------------------------- Setter & getter --------------------------------------


    private void setMarkCompleteButton(final ViewGroup markCompletedButton) {
        // A null view keeps the previous reference and listener.
        if (markCompletedButton == null) return;
        markCompleteButton = new WeakReference<>(markCompletedButton);
        markCompleteButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offline taps show a dismiss-only dialog. Signed-out users get the premium
                // confirmation or the purchase option, depending on the lock property. Signed-in
                // users either confirm a mark for now or get MarkCompletedDialog, whose choices
                // come back through the callback methods.
                if (LVATabUtilities.isConnected()) {
                    if (!Utilities.userIsSignedIn()) {
                        if (Video.isLockVideoDetailScreenProperty()) {
                            ShowDialogMessage.showConfirmPremium();
                        } else {
                            Video video = LVATabUtilities.vidAppVideos.get(videoId);
                            LVATabUtilities.showPurchaseOption(video);
                        }
                    } else {
                        // With this property set, choosing a past date is not offered; "yes" goes
                        // straight to onClickOnCompleteNow.
                        if (GetPropertiesApp.isCalendarHideMarkCompletePreviously()) {
                            ShowDialogMessage.showDialog(LVATabUtilities.mainActivity, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.do_you_want_to_mark_this_video_as_complete)), null, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onClickOnCompleteNow();
                                }
                            }, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.yes)), null, LVATabUtilities.getLocalizedString(LVATabUtilities.context.getString(R.string.cancel)));
                        } else {
                            MarkCompletedDialog dialog = new MarkCompletedDialog(LVATabUtilities.mainActivity, ScheduleAndTrackHandler.this);
                            dialog.show();
                        }
                    }
                } else {
                    ShowDialogMessage.showDialog(LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.no_internet_connection)), LVATabUtilities.getLocalizedString(LVATabUtilities.mainActivity.getString(R.string.check_connection_and_try_again)), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });
    }

    private void setScheduleButton(final ViewGroup scheduleButton) {
        if (scheduleButton == null) return;
        this.scheduleButton = new WeakReference<>(scheduleButton);
        this.scheduleButton.get().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the mark button, no connectivity check happens here.
                if (!Utilities.userIsSignedIn()) {
                    if (Video.isLockVideoDetailScreenProperty()) {
                        ShowDialogMessage.showConfirmPremium();
                    } else {
                        Video video = LVATabUtilities.vidAppVideos.get(videoId);
                        LVATabUtilities.showPurchaseOption(video);
                    }
                } else {
                    CalendarScheduleFragment calendarScheduleFragment = new CalendarScheduleFragment();
                    // Opens the calendar scheduler for the bound video id read at click time.
                    calendarScheduleFragment.setItemId(videoId);
                    FullScreenNavigator.openSingleFragment(calendarScheduleFragment, "CalendarScheduleFragment");
                }
            }
        });
    }


    private void setVideo(String videoId) {
        this.videoId = videoId;
    }


    @Override
    public void onClickOnCompleteNow() {
        checkMarkAsCompleteButton();
        MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
        markVideoAsCompleteRequest(getTodayString());
    }

    @Override
    public void onClickOnCompletePreviously() {
        // Opens a full-screen date picker for the bound video.
        CalendarPicker calendarPicker = CalendarPicker.newInstance(videoId);
        FullScreenNavigator.open(calendarPicker);
    }

    /**
     * Records a completion at the given time. The time must parse as "yyyy-MM-dd hh:mm:ss". The
     * button is checked only in once-only mode or when the date falls on today; an earlier day
     * leaves it as it was. The videoId parameter only gates the toast; the request uses the bound
     * video id.
     */
    public void onCompletePreviously(String videoId, String time) {
        // In once-only mode a completion on any date counts, so the button is checked instead of
        // being inferred from the picked date.
        if (GetPropertiesApp.isVideosCanOnlyBeCompletedOnce()) {
            checkMarkAsCompleteButton();
        } else {
            try {
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss", Locale.getDefault());
                Date d = inputFormat.parse(time);
                Calendar c2 = Calendar.getInstance();
                c2.setTime(d);
                Calendar c = Calendar.getInstance();
                // Compares day, month and year against the device clock, so any time of day on
                // today's date counts.
                if (c.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH) && c.get(Calendar.MONTH) == c2.get(Calendar.MONTH) && c.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
                    checkMarkAsCompleteButton();
                }
            } catch (ParseException e) {
                // A parse failure only skips the check; the toast and the request still follow.
                e.printStackTrace();
            }
        }

        if (videoId != null) {
            Video video = LVATabUtilities.vidAppVideos.get(videoId);
            if (video != null) {
                MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
            }
        }

        // The raw time string becomes the event date unchanged.
        markVideoAsCompleteRequest(time);
    }

    /**
     * Marks a video complete automatically when it is not yet complete. Logged-out users and
     * uncached videos are ignored. For the bound video, an enabled button means "not yet
     * complete". Other once-only videos are checked against the server and marked silently, with
     * no button change or toast.
     */
    public void checkAndPutMarkAsComplete(final String videoId) {

        if (!CheckoutApp.loggedIn()) {
            return;
        }

        final Video video = LVATabUtilities.vidAppVideos.get(videoId);
        if (video != null) {
            if (video.isVideosCanOnlyBeCompletedOnce()) {
                if (videoId.equals(this.videoId)) {
                    // Clickability stands in for the unchecked state, since check makes the button
                    // unclickable and uncheck restores it.
                    if (markCompleteButton.get() != null && markCompleteButton.get().isClickable()) {
                        checkMarkAsCompleteButton();
                        MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
                        markVideoAsCompleteRequest(getTodayString());
                    }
                } else {
                    new GettingWatchedEventVideoRequest(videoId, video.getSourceId()).execute(new Callback<EventsResponse>() {
                        @Override
                        public void onResponse(Call<EventsResponse> call, Response<EventsResponse> response) {
                            // Looked up again because the cache may have changed while the request
                            // was pending.
                            Video currentVideoFromView = LVATabUtilities.vidAppVideos.get(videoId);
                            if (response.body() != null && response.code() == 200 && currentVideoFromView != null) {
                                if (!currentVideoFromView.isWatchedAnytime(response.body().events)) {
                                    // The mark is sent for this callback's videoId, not the bound
                                    // videoId field.
                                    markVideoAsCompleteRequest(videoId, getTodayString());
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<EventsResponse> call, Throwable t) {

                        }
                    });
                }
            } else {
                // Daily videos are marked only if not watched today and the button still shows
                // unchecked, which keeps a second call from sending a duplicate event.
                if (!video.isWatchedToday() && markCompleteButton.get() != null && markCompleteButton.get().isClickable()) {
                    checkMarkAsCompleteButton();
                    MarkCompleteToast.showComplete(LVATabUtilities.context, TextResourceProvider.getCustomWatchedVideoAlertText());
                    markVideoAsCompleteRequest(getTodayString());
                }
            }
        }
    }

    /**
     * Restores the add icon and label. Clickability is only restored when the icon view exists.
     */
    public void unCheckMarkAsCompleteButton() {
        if (markCompleteButton.get() != null) {
            ImageView ivMarkAsComplete = markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);
            if (ivMarkAsComplete != null) {
                CustomizedAppProperty.setIconAddComplete(ivMarkAsComplete);
                markCompleteButton.get().setClickable(true);
            }

            TextView textView = markCompleteButton.get().findViewById(R.id.tx_complete);
            if (textView != null)
                CustomizedAppProperty.setLabelAddComplete(textView);
        }
    }

    /**
     * Shows the remove icon and label and disables clicks so a second tap cannot resend the mark;
     * clickability is only changed when the icon view exists.
     */
    public void checkMarkAsCompleteButton() {
        if (markCompleteButton.get() != null) {
            ImageView ivMarkAsComplete = markCompleteButton.get().findViewById(R.id.ivMarkAsComplete);
            if (ivMarkAsComplete != null) {
                CustomizedAppProperty.setIconRemoveComplete(ivMarkAsComplete);
                markCompleteButton.get().setClickable(false);
            }

            TextView textView = markCompleteButton.get().findViewById(R.id.tx_complete);
            if (textView != null)
                CustomizedAppProperty.setLabelRemoveComplete(textView);

        }
    }
}
