/*
 * Builds the argument Bundle that a player fragment reads. It holds a source location under
 * EXTRA_VIDEO_TITLE_LD (plus SD and HD keys when streaming), the title, the start time and usually
 * the video ID. playVideo chooses between a local file and a stream from the video's download
 * status. The file builders resolve a storage path, and playVideoOnline chooses URLs by the
 * video's data source. Every method is static and keeps no state.
 */
package com.brideno.refactor.exoPlayer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.brideno.core.LVATabUtilities;
import com.brideno.core.R;
import com.brideno.core.Video;
import com.brideno.helper.Config;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;

import java.io.File;

public class SetUpBundleHandler {
    /**
     * A DOWNLOADED status selects the file bundle; any other status streams.
     */
    public static Bundle playVideo(Video videoToPlay, String videoInTime) {
        if (VideoHelper.getStatusDownload(videoToPlay) == DownloadStatus.DOWNLOADED) {
            Log.e("BRIDENO", "Playing downloaded video.");
            return playVideoFromFile(videoToPlay, videoInTime);
        } else {
            return playVideoOnline(videoToPlay, videoInTime);
        }
    }
    /**
     * Tries the new storage layout first, with a file at "<newDir>/<videoId>". File.length() is 0
     * both for an empty file and for a missing one, and in that case the old storage path is used
     * as returned, with no ID appended.
     */
    public static Bundle playVideoFromFile(Video videoToPlay, String videoEntryTime) {
        Log.e("BRIDENO", "playVideoFromFile - videoFilename - " + videoToPlay.getVideoId());
        Log.e("BRIDENO", "playVideoFromFile - videoEntryTime - " + videoEntryTime);

        Bundle bundle = new Bundle();
        String path = Config.getNewPathStorageDownloadedVideos(videoToPlay.getVideoId());

        File file = new File(path+File.separator+videoToPlay.getVideoId() );
        long length = file.length();
        if(length ==0){
            path = Config.getOldPathStorageDownloadedVideos(videoToPlay.getVideoId());
        }else {
            path = path+File.separator+videoToPlay.getVideoId();
        }

        bundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD", path);
        bundle.putString("com.brideno.EXTRA_VIDEO_TITLE", videoToPlay.getTitle());
        bundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoEntryTime);
        bundle.putString("com.brideno.EXTRA_VIDEO_ID", videoToPlay.getVideoId());
        return bundle;
    }

    /**
     * Resolves the name against the internal files directory of LVATabUtilities.mainActivity. This
     * overload sets no video ID key.
     */
    public static Bundle playVideoFromFile(String videoFilename, String videoEntryTime) {
        Log.e("BRIDENO", "playVideoFromFile - videoFilename - " + videoFilename);
        Log.e("BRIDENO", "playVideoFromFile - videoEntryTime - " + videoEntryTime);

        Bundle bundle = new Bundle();
        String path = LVATabUtilities.mainActivity.getFilesDir() + "/" + videoFilename;
        bundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD", path);
        bundle.putString("com.brideno.EXTRA_VIDEO_TITLE", videoFilename);
        bundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoEntryTime);
        return bundle;
    }

    /**
     * Picks the stream locations by data source. VHX puts "VHX" plus the source ID in all three
     * keys, and Pivotshare puts only the video ID in LD. Any other source uses the HLS URL alone
     * when it is non-empty, and otherwise uses the separate LD, SD and HD file URLs.
     */
    public static Bundle playVideoOnline(Video videoToPlay, String videoInTime) {
        Bundle bundle = new Bundle();
        String vimeoVideosLD;
        String vimeoVideosSD;
        String vimeoVideosHD;
        Log.e("BRIDENO", "Streaming video.");


        Log.d("BRIDENO", "playVideo - " + videoToPlay);
        if(videoToPlay.getDataSource().equals("VHX")){
            vimeoVideosLD = "VHX"+videoToPlay.getSourceId();
            vimeoVideosSD = "VHX"+videoToPlay.getSourceId();
            vimeoVideosHD = "VHX"+videoToPlay.getSourceId();

        } else if(videoToPlay.getDataSource().equals("Pivotshare")){
            vimeoVideosLD = videoToPlay.getVideoId();
            vimeoVideosSD = "";
            vimeoVideosHD = "";
        } else{
            vimeoVideosLD = videoToPlay.getHlsFileUrl();
            if (vimeoVideosLD.isEmpty()) {
                vimeoVideosLD = videoToPlay.getLDFileUrl();
                vimeoVideosSD = videoToPlay.getSDFileUrl();
                vimeoVideosHD = videoToPlay.getHDFileUrl();
            }else{
                vimeoVideosSD="";
                vimeoVideosHD="";
            }
        }
        Log.d("BRIDENO", "vimeoVideosLD - " + vimeoVideosLD);
        Log.d("BRIDENO", "vimeoVideosSD - " + vimeoVideosSD);
        Log.d("BRIDENO", "vimeoVideosHD - " + vimeoVideosHD);

        // The alert fires only when all three strings contain the text "null", for example
        // "VHXnull" from a missing source ID. Since the Pivotshare and HLS branches leave SD and
        // HD empty, they always fill the bundle. When the alert is shown on mainActivity, an empty
        // Bundle is returned.
        if (vimeoVideosLD.contains("null")
                && vimeoVideosSD.contains("null")
                && vimeoVideosHD.contains("null")) {
            new AlertDialog.Builder(LVATabUtilities.mainActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
                    .setTitle(LVATabUtilities.mainActivity.getString(R.string.this_video_is_temporarily_unavailable))
                    .setMessage(LVATabUtilities.mainActivity.getString(R.string.contact_us))
                    .setNegativeButton(LVATabUtilities.mainActivity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        } else {
            bundle.putString("com.brideno.EXTRA_VIDEO_TITLE_LD", vimeoVideosLD);
            bundle.putString("com.brideno.EXTRA_VIDEO_TITLE_SD", vimeoVideosSD);
            bundle.putString("com.brideno.EXTRA_VIDEO_TITLE_HD", vimeoVideosHD);
            bundle.putString("com.brideno.EXTRA_VIDEO_IN_TIME", videoInTime);
            bundle.putString("com.brideno.EXTRA_VIDEO_TITLE", videoToPlay.getTitle());
            bundle.putString("com.brideno.EXTRA_VIDEO_ID", videoToPlay.getVideoId());
            bundle.putString("com.brideno.EXTRA_VIDEO_SUB_TITLE", videoToPlay.getSubtitle());
            bundle.putString("com.brideno.EXTRA_VIDEO_THUMBNAIL", videoToPlay.getThumbnailURI("medium"));
        }
        return bundle;
    }
}
