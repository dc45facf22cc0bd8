/*
 * Turns a JSON array of video records into a map of Video objects keyed by VideoId, each with its
 * files, chapters, resources and thumbnails, plus a list of the ids of videos that have a real
 * preview. It overrides the same GettingArrayResponseUseCase hooks as the tab use case, and both
 * response paths parse with parseVideo. During parsing, each video is also handed, with its tag
 * and upload date, to a TodayVideoHandler created for that parse. A JSON failure yields null,
 * which the callbacks report as an error.
 */
package com.brideno.refactor.usecase.request;

import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.brideno.core.Chapter;
import com.brideno.core.File;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;
import com.brideno.refactor.todayTab.TodayVideoHandler;
import com.brideno.refactor.usecase.base.GettingArrayResponseUseCase;
import com.brideno.refactor.usecase.data.GettingVideoData;

import io.reactivex.ObservableEmitter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GettingVideoDataUseCase extends GettingArrayResponseUseCase<GettingVideoData> {

  /**
   * Any missing required key or wrongly typed value throws JSONException, which is caught; the
   * method then returns null and nothing partial is emitted.
   */
  private GettingVideoData parseVideo(JSONArray response) {
    try {
      int remoteVideosLength = response.length();
      // A new handler is created on each parse, and every video in this response passes through it
      // once, in array order.
      TodayVideoHandler todayVideoHandler = new TodayVideoHandler();

      Map<String, Video> videos = new HashMap<>();
      ArrayList<String> previewVideoParentIds = new ArrayList<>();

      for (int k = 0; k < remoteVideosLength; k++) {
        Video video = new Video();
        String videoId = response.getJSONObject(k).getString("VideoId");
        video.setVideoId(videoId);
        video.setTag(response.getJSONObject(k).getString("Tag"));
        video.setAppId(response.getJSONObject(k).getString("AppId"));
        video.setOriginalFilename(response.getJSONObject(k).getString("OriginalFilename"));
        video.setTitle(response.getJSONObject(k).getString("Title"));
        video.setSubtitle(response.getJSONObject(k).getString("Subtitle"));
        video.setDescription(response.getJSONObject(k).getString("Description"));
        video.setThumbnailSource(response.getJSONObject(k).getString("ThumbnailSource"));
        video.setPreviewVideoId(response.getJSONObject(k).getString("PreviewVideoId"));
        video.setDurationSeconds(response.getJSONObject(k).getString("DurationSeconds"));
        // For one specific app id, a ProductId longer than five characters gets ".1" appended. For
        // example, "abc123" becomes "abc123.1", while "abc12" is kept as is.
        if (LVATabUtilities.getAppId().equals("FaceYogaForYourBusyLife") && response.getJSONObject(k)
            .getString("ProductId")
            .length() > 5) {
          video.setProductId(response.getJSONObject(k).getString("ProductId") + ".1");
        } else {
          video.setProductId(response.getJSONObject(k).getString("ProductId"));
        }
        video.setVimeoId(response.getJSONObject(k).getString("VimeoId"));
        video.setStatus(response.getJSONObject(k).getString("Status"));
        video.setDataSource(response.getJSONObject(k).getString("DataSource"));
        video.setSourceId(response.getJSONObject(k).getString("SourceId"));
        video.setType(response.getJSONObject(k).getString("Type"));
        // 1-based position in the response array; the second element gets "2".
        video.setTabItemPosition(String.valueOf(k + 1));
        video.setPublished(response.getJSONObject(k).optString("Published").equals("Published"));
        // Only set when non-empty, so an absent id leaves the Video's default.
        if (!TextUtils.isEmpty(response.getJSONObject(k).optString("InstructionalVideoId"))) {
          video.setInstructionalVideoId(response.getJSONObject(k).optString("InstructionalVideoId"));
        }
        // A value of 0 means not accessible and any other integer means accessible. A missing or
        // non-numeric value falls back to true.
        try {
          video.setAccessibleInApp(response.getJSONObject(k).getInt("AccessibleInApp") != 0);
        } catch (Exception e) {
          video.setAccessibleInApp(true);
        }

        // Files is required. Files are keyed by VideoFileId, so a duplicate id keeps the later
        // file.
        JSONArray files = response.getJSONObject(k).getJSONArray("Files");
        Map<String, File> videoFiles = new HashMap<>();
        for (int i = 0; i < files.length(); i++) {
          File videoFile = new File();
          JSONObject fileJson = files.getJSONObject(i);
          String videoFileId = fileJson.getString("VideoFileId");
          videoFile.setVideoFileId(videoFileId);
          videoFile.setOriginalFilename(fileJson.getString("OriginalFilename"));
          videoFile.setVideoId(fileJson.getString("VideoId"));
          videoFile.setType(fileJson.getString("Type"));
          // The file URL key is upper-case "URL", unlike the "Url" key of resources below.
          videoFile.setUrl(fileJson.getString("URL"));
          videoFile.setSize(fileJson.getString("Size"));
          // Language fields are optional and default to "".
          videoFile.setLanguageDisplayName(fileJson.optString("LanguageDisplayName"));
          videoFile.setLanguageCode(fileJson.optString("LanguageCode"));

          videoFiles.put(videoFileId, videoFile);
        }
        video.setFiles(videoFiles);

        // Chapters is required, but the chapter map is only set when the array is non-empty;
        // chapters are keyed by ChapterId.
        JSONArray chapters = response.getJSONObject(k).getJSONArray("Chapters");

        if (chapters.length() > 0) {
          Map<String, Chapter> chaptersHolder = new HashMap<>();
          for (int l = 0; l < chapters.length(); l++) {
            Chapter chapter = new Chapter();
            String chapterId = chapters.getJSONObject(l).getString("ChapterId");
            chapter.setChapterId(chapterId);
            chapter.setAppId(chapters.getJSONObject(l).getString("AppId"));
            chapter.setVideoId(chapters.getJSONObject(l).getString("VideoId"));
            chapter.setTitle(chapters.getJSONObject(l).getString("Title"));
            chapter.setVideoEntryTime(chapters.getJSONObject(l).getString("VideoEntryTime"));
            chapter.setPosition(chapters.getJSONObject(l).getString("Position"));
            chaptersHolder.put(chapterId, chapter);
          }
          video.setChapters(chaptersHolder);
        }

        // Unlike tab parsing, Resources is required here, and a missing array fails the whole
        // parse.
        JSONArray resourcesCollection = response.getJSONObject(k).getJSONArray("Resources");
        if (resourcesCollection.length() > 0) {
          List<Resource> resources = new ArrayList<>();
          for (int j = 0; j < resourcesCollection.length(); j++) {
            Resource resource = new Resource();
            resource
                .setOriginalUrl(resourcesCollection.getJSONObject(j).getString("OriginalUrl"));
            resource.setParentId(resourcesCollection.getJSONObject(j).getString("ParentId"));
            resource.setParentType(resourcesCollection.getJSONObject(j).getString("ParentType"));
            resource.setResourceId(resourcesCollection.getJSONObject(j).getString("ResourceId"));
            resource.setTitle(resourcesCollection.getJSONObject(j).getString("Title"));
            resource.setType(resourcesCollection.getJSONObject(j).getString("Type"));
            resource.setUrl(resourcesCollection.getJSONObject(j).getString("Url"));
            resources.add(resource);
          }
          video.setResources(resources);
        }

        Iterator<String> thumbnailsIterator =
            response.getJSONObject(k).getJSONObject("Thumbnails").keys();
        // The thumbnails map is always set, even when empty, which differs from tab parsing.
        Map<String, String> thumbnails = new HashMap<>();
        while (thumbnailsIterator.hasNext()) {
          String key = thumbnailsIterator.next();
          String value = response.getJSONObject(k).getJSONObject("Thumbnails").getString(key);
          thumbnails.put(key, value);
        }
        video.setThumbnails(thumbnails);

        // The same preview filter as for tabs: "", "-1" and "0" are excluded. For example, "812"
        // adds this VideoId to the list.
        if (!video.getPreviewVideoId().equals("")) {
          if (!video.getPreviewVideoId().equals("-1") && !video.getPreviewVideoId().equals("0")) {
            previewVideoParentIds.add(video.getVideoId());
          }
        }
        // The upload date is optional; when it is absent, "" is passed to the handler.
        String sourceDateUploaded = response.getJSONObject(k).optString("SourceDateUploaded");
        todayVideoHandler.setupTodayTabItem(video.getTag(), sourceDateUploaded, video);

        // A duplicate VideoId replaces the earlier video, while both entries may remain in the
        // preview list.
        videos.put(videoId, video);
      }
      return new GettingVideoData(videos, previewVideoParentIds);
    } catch (JSONException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * The API key is read from IntegrationVidApp on each call.
   */
  @Override protected Map<String, String> getHeaders() {
    Map<String, String> headers = new HashMap<>();
    headers.put("content-type", "application/json");
    headers.put("accept", "application/json");
    headers.put("x-api-key", IntegrationVidApp.appKey);
    return headers;
  }

  /**
   * The tag and the cache key are the same string, "Videos".
   */
  @Override protected String getTag() {
    return "Videos";
  }

  @Override protected String getNameCacheKey() {
    return "Videos";
  }

  /**
   * A null parse result becomes an error carrying a NullPointerException with the message
   * "try/catch". Only onNext is emitted and the emitter is not completed.
   */
  @Override
  protected void handleResponseOnBackgroundForOnline(JSONArray response, ObservableEmitter<GettingVideoData> e) {
    GettingVideoData gettingTabData = parseVideo(response);
    if (gettingTabData != null) {
      e.onNext(gettingTabData);
    } else {
      e.onError(new NullPointerException("try/catch"));
    }
  }

  /**
   * The Volley error is forwarded unchanged.
   */
  @Override protected void handleErrorOnBackgroundForOnline(VolleyError volleyError,
      ObservableEmitter<GettingVideoData> e) {
    e.onError(volleyError);
  }

  /**
   * Parses exactly like the online path.
   */
  @Override protected void handleResponseOnBackgroundForOffline(JSONArray response,
      ObservableEmitter<GettingVideoData> e) {
    GettingVideoData gettingTabData = parseVideo(response);
    if (gettingTabData != null) {
      e.onNext(gettingTabData);
    } else {
      e.onError(new NullPointerException("try/catch"));
    }
  }

  /**
   * Forwards the Volley error unchanged, as on the online path.
   */
  @Override protected void handleErrorOnBackgroundForOffline(VolleyError volleyError,
      ObservableEmitter<GettingVideoData> e) {
    e.onError(volleyError);
  }
}
