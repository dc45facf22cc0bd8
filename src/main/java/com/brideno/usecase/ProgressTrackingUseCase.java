/*
 * getDefaultParams turns one progress reading into a string map, filling source fields from the
 * cached video. createCall puts CustomerId in the path and sends the map.
 */
package com.brideno.usecase;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.Utilities;
import com.brideno.core.Video;
import com.brideno.core.api.VidAppService;
import com.brideno.core.api.request.ApiRequest;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

/**
 * Sends how far the signed-in customer has watched a video: PUT {appId}/customers/{CustomerId}/progress.
 */
public class ProgressTrackingUseCase extends ApiRequest<Map<String, String>, Object> {

    public ProgressTrackingUseCase(Map<String, String> params) {
        super(params);
    }

    public static Map<String, String> getDefaultParams(String videoId, long currentSeconds, int percentComplete) {
        Map<String, String> params = new HashMap<>();
        // The video is looked up in the global cache. When it is unknown, SourceId is null and
        // DataSource falls back to the app's own.
        Video video = LVATabUtilities.vidAppVideos.get(videoId);
        params.put("CustomerId", Utilities.getExternalCustomerID());
        params.put("VideoId", videoId);
        params.put("SourceId", video != null ? video.getSourceId() : null);
        params.put("DataSource", video != null ? video.getDataSource() : LVATabUtilities.getDataSource());
        // Numbers are sent as strings: 125 seconds at 40% gives "125" and "40".
        params.put("CurrentSeconds", String.valueOf(currentSeconds));
        params.put("PercentComplete", String.valueOf(percentComplete));
        // The event time is stamped when the params are built, not when the request is sent.
        params.put("EventDate", Utilities.getCurrentDateTime());
        return params;
    }

    @Override
    protected Call<Object> createCall(VidAppService service, Map<String, String> params) {
        return service.trackProgress(LVATabUtilities.getAppId(), params.get("CustomerId"), params);
    }
}
