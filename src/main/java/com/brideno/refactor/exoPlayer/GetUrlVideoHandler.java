/*
 * Resolves which URL to play from a player Bundle and reports it through CallbackData, together
 * with title, thumbnail and tab details gathered into one InfoChromecast. The constructor picks
 * one of three paths: an asynchronous server request for VHX sources, the cached Video's own
 * files, or the first non-empty bundle URL. Every path ends in play, which drops the answer once
 * dispose has cleared the callback.
 */
package com.brideno.refactor.exoPlayer;

import android.os.Bundle;
import android.text.TextUtils;

import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.DownloadHelper;
import com.brideno.refactor.usecase.request.GettingFilesVHXUseCase;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Turns a player bundle (SetUpBundleHandler) into the URL to play and the video's cast details.
 * The bundle's LD, SD and HD slots hold URLs or a local path, used in that order; "VHX" and a
 * source id, for a video whose files are asked of the server; or, for Pivotshare, the video's own
 * id, which stands for the video's files.
 */
public class GetUrlVideoHandler {
    private CallbackData callbackData;
    private GettingFilesVHXUseCase gettingFilesVHXUseCase;
    /**
     * Filled once in the constructor and reused; play adds the chosen URL just before handing it
     * on.
     */
    private final InfoChromecast infoChromecast = new InfoChromecast();

    /**
     * Starts at once; a URL already in the bundle is handed on before this returns.
     */
    public GetUrlVideoHandler(Bundle args, CallbackData callbackData) {
        this.callbackData = callbackData;
        String videoId = args.getString("com.brideno.EXTRA_VIDEO_ID");
        infoChromecast.setVideoId(videoId);
        infoChromecast.setTitle(args.getString("com.brideno.EXTRA_VIDEO_TITLE"));
        infoChromecast.setSubTitle(args.getString("com.brideno.EXTRA_VIDEO_SUB_TITLE"));
        infoChromecast.setThumbnail(args.getString("com.brideno.EXTRA_VIDEO_THUMBNAIL"));
        infoChromecast.setTabId(args.getString("com.brideno.EXTRA_TAB_ID"));
        infoChromecast.setVideoPreview(args.getBoolean("com.brideno.EXTRA_IS_VIDEO_PREVIEW"));

        String urlLD = args.getString("com.brideno.EXTRA_VIDEO_TITLE_LD");
        Video video = videoId != null ? LVATabUtilities.vidAppVideos.get(videoId) : null;
        // E.g. "VHX123" asks the server for the files of source "123".
        if (urlLD != null && urlLD.startsWith("VHX")) {
            loadFilesVHX(urlLD.substring(3), video);
        } else if (video != null && urlLD != null && urlLD.equals(videoId)) {
            play(getUrl(video));
        } else {
            // When all three are null or empty, the failure callback fires before the constructor
            // returns.
            play(firstNotEmpty(urlLD, args.getString("com.brideno.EXTRA_VIDEO_TITLE_SD"),
                    args.getString("com.brideno.EXTRA_VIDEO_TITLE_HD")));
        }
    }

    /**
     * No answer reaches the callback after this.
     */
    public void dispose() {
        callbackData = null;
        if (gettingFilesVHXUseCase != null) {
            gettingFilesVHXUseCase.cancel();
        }
    }

    private void loadFilesVHX(String sourceId, final Video video) {
        gettingFilesVHXUseCase = new GettingFilesVHXUseCase(sourceId);
        gettingFilesVHXUseCase.execute(new Callback<List<File>>() {
            @Override
            public void onResponse(Call<List<File>> call, Response<List<File>> response) {
                List<File> files = response.body();
                // Without the cached video there is nowhere to store the files, so such a response
                // counts as a failure.
                if (response.isSuccessful() && files != null && !files.isEmpty() && video != null) {
                    // The files stay on the video, so its subtitles are found as well.
                    DownloadHelper.saveFileToVideo(video, files);
                    play(getUrl(video));
                } else {
                    play(null);
                }
            }

            @Override
            public void onFailure(Call<List<File>> call, Throwable t) {
                play(null);
            }
        });
    }

    private void play(String url) {
        // A late server answer that arrives after dispose ends here.
        if (callbackData == null) return;
        if (TextUtils.isEmpty(url)) {
            callbackData.onFailPlayVideo();
        } else {
            infoChromecast.setPathVideo(url);
            callbackData.onPlayVideo(url, infoChromecast);
        }
    }

    private static String getUrl(Video video) {
        // HLS is preferred; the fixed-quality files are fallbacks in LD, SD, HD order, and null
        // means none is set.
        return firstNotEmpty(video.getHlsFileUrl(), video.getLDFileUrl(), video.getSDFileUrl(), video.getHDFileUrl());
    }

    /**
     * Returns the first argument that is neither null nor empty, or null when every one is.
     */
    private static String firstNotEmpty(String... urls) {
        for (String url : urls) {
            if (!TextUtils.isEmpty(url)) return url;
        }
        return null;
    }

    public interface CallbackData {
        void onPlayVideo(String urlVideo, InfoChromecast infoChromecast);

        void onFailPlayVideo();
    }
}
