/*
 * Keeps static values shared across one content source and refreshes a single video's chapters on
 * demand. getMedia fetches the whole video list again and picks the requested video from the fresh
 * result. It then copies that video's chapters onto the Video object already in
 * LVATabUtilities.vidAppVideos, so every screen holding that object sees them. Finally the
 * listener hears success or failure.
 */
package com.brideno.core;

import com.brideno.refactor.usecase.data.GettingVideoData;
import com.brideno.refactor.usecase.request.GettingVideoDataUseCase;

import io.reactivex.observers.DisposableObserver;

/**
 * Pivotshare channels: their subscription products, the count of responses a Pivotshare load
 * waits for, and the details of one media (its chapters) loaded when its screen opens.
 */
public class IntegrationPivotshare {
    public static final String PIVOT_SHARE = "Pivotshare";
    public static final String SUBSCRIPTION = "subscription";

    /**
     * Static counters shared by every caller; they start at 0 of 4, and nothing in this class
     * changes them.
     */
    public static int numberOfResponsesReceived = 0;
    public static int numberOfResponsesRequired = 4;

    public interface ListenerResponse {
        void success(String response);

        void fail(String response);
    }

    /**
     * Loads the channel's videos again and gives the loaded video its chapters from them; the
     * listener gets the video id.
     */
    public static void getMedia(final String videoId, final ListenerResponse listener) {
        final GettingVideoDataUseCase useCase = new GettingVideoDataUseCase();
        useCase.execute(new DisposableObserver<GettingVideoData>() {
            @Override
            public void onNext(GettingVideoData data) {
                // Disposed before the result is handled, so no further values reach this observer.
                useCase.dispose();
                Video media = data.getVidAppVideos().get(videoId);
                Video video = LVATabUtilities.vidAppVideos.get(videoId);
                // Fails when the video is in only one of the two sets, for example dropped from
                // the fresh response or not loaded in the app yet.
                if (media == null || video == null) {
                    listener.fail(videoId);
                    return;
                }
                video.setChapters(media.getChapters());
                listener.success(videoId);
            }

            @Override
            public void onError(Throwable e) {
                useCase.dispose();
                // On a request error the listener gets the error message, not the video id.
                listener.fail(e.getMessage());
            }

            @Override
            public void onComplete() {
            }
        }, IntegrationVidApp.dataUrl("api2_get_video.php"));
    }
}
