/*
 * Starts a video screen for one stream and feeds it what it needs. The two static play methods
 * pack a Resource or an InfoChromecast into Intent extras and start VideoResourceActivity. Later,
 * getVideo rebuilds a Video from those same extras, with one HLS file keyed by the resource id and
 * a medium thumbnail. The player fragment comes from SimpleWatchVideoPlayer.newInstance.
 */
package com.brideno.refactor.exoPlayer;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brideno.core.File;
import com.brideno.core.IItem;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Resource;
import com.brideno.core.Video;

import java.util.HashMap;
import java.util.Map;

public class VideoResourceActivity extends PreviewVideoActivity {

    /**
     * Does nothing when either argument is null. The resource id goes into both the video id extra
     * and the resource id extra. The full URL goes under the calling-class key, which getVideo
     * reads back as the stream path.
     */
    public static void play(Resource resource, FragmentActivity activity) {
        if (resource != null && activity != null) {

            Intent intent = new Intent(activity, VideoResourceActivity.class);

            intent.putExtra("com.brideno.EXTRA_VIDEO_ID", resource.getResourceId());
            intent.putExtra("com.brideno.EXTRA_TAB_ID", resource.getParentId());
            intent.putExtra("com.brideno.EXTRA_RESOURCE_ID", resource.getResourceId());
            intent.putExtra("com.brideno.EXTRA_VIDEO_SUB_TITLE", resource.getTitle());
            intent.putExtra("com.brideno.EXTRA_CALLING_CLASS", resource.getFullUrl());

            String thumbnail = null;
            // Thumbnail medium
            IItem item = LVATabUtilities.vidAppVideos.get(resource.getParentId());

            if (item != null) {
                thumbnail = item.getThumbnailURI("medium");
            } else {
                item = LVATabUtilities.vidAppTabs.get(resource.getParentId());
                if (item != null) {
                    thumbnail = item.getThumbnailURI("medium");
                }
            }
            intent.putExtra("com.brideno.EXTRA_VIDEO_THUMBNAIL", thumbnail);
            activity.startActivity(intent);
        }
    }

    /**
     * Writes the same keys the Resource overload does, except the separate video id extra. The
     * thumbnail comes straight from the InfoChromecast.
     */
    public static void play(InfoChromecast infoChromecast, FragmentActivity activity) {
        if (infoChromecast != null && activity != null) {

            Intent intent = new Intent(activity, VideoResourceActivity.class);
            intent.putExtra("com.brideno.EXTRA_RESOURCE_ID", infoChromecast.getVideoId());
            intent.putExtra("com.brideno.EXTRA_VIDEO_SUB_TITLE", infoChromecast.getTitle());
            intent.putExtra("com.brideno.EXTRA_CALLING_CLASS", infoChromecast.getPathVideo());
            intent.putExtra("com.brideno.EXTRA_VIDEO_THUMBNAIL", infoChromecast.getThumbnail());
            intent.putExtra("com.brideno.EXTRA_TAB_ID", infoChromecast.getTabId());

            activity.startActivity(intent);
        }
    }

    @Override
    protected LVAWatchVideoUsingExoPlayer getInstanceFragmentExoPlayer(Bundle bundle) {
        return SimpleWatchVideoPlayer.newInstance(bundle);
    }

    @Override
    protected Video getVideo() {
        // Builds the Video once and caches it in the inherited video field, so later calls return
        // the cache. With no intent, null is returned and the next call tries again.
        if (video == null) {
            Intent intent = getIntent();
            if (intent != null) {
                String videoTitle = intent.getStringExtra("com.brideno.EXTRA_VIDEO_SUB_TITLE");
                String resourceId = intent.getStringExtra("com.brideno.EXTRA_RESOURCE_ID");
                String pathVideo = intent.getStringExtra("com.brideno.EXTRA_CALLING_CLASS");

                // The file id and the map key are both the resource id, so the files map holds
                // exactly one entry.
                File file = new File();
                file.setType("HLS");
                file.setUrl(pathVideo);
                file.setVideoId(resourceId);
                file.setVideoFileId(resourceId);

                Video video = new Video();
                video.setTitle(videoTitle);
                video.setVideoId(resourceId);
                video.setType("Usreen");


                Map<String, File> mapFiles = new HashMap<>(1);
                mapFiles.put(file.getVideoFileId(), file);

                video.setFiles(mapFiles);

                String thumbnail = intent.getStringExtra("com.brideno.EXTRA_VIDEO_THUMBNAIL");

                Map<String, String> thumbnails = new HashMap<>(1);
                // The thumbnail is stored under the medium key even when the extra is null.
                thumbnails.put("medium", thumbnail);
                video.setThumbnails(thumbnails);

                this.video = video;
            }
        }
        return video;
    }

}
