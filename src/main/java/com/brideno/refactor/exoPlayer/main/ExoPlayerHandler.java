/*
 * Builds ExoPlayer media sources and drives a DefaultTrackSelector for playback, subtitles and
 * quality. playVideoWithExoplayer turns the URL into a source and merges in the Video's subtitle
 * sources. It then applies subtitle visibility and the quality saved in TrackConstant before
 * preparing and seeking. switchQuality and switchSubTitle change selector parameters during
 * playback and do nothing until tracks are mapped. All methods are static and share TrackConstant
 * and LVATabUtilities' context and video map.
 */
package com.brideno.refactor.exoPlayer.main;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.brideno.core.File;
import com.brideno.core.LVATabUtilities;
import com.brideno.core.Video;
import com.brideno.refactor.download.data.DownloadStatus;
import com.brideno.refactor.download.video.VideoHelper;
import com.brideno.refactor.exoPlayer.CastButtonPlayerView;
import com.brideno.refactor.exoPlayer.data.TrackConstant;
import com.brideno.refactor.exoPlayer.data.TrackInfo;
import com.brideno.refactor.exoPlayer.utilities.TrackUtilities;
import com.brideno.refactor.handler.download.SubtitleHandler;

import java.util.ArrayList;
import java.util.List;

public class ExoPlayerHandler {

    /**
     * Returns null when video is null. Otherwise it infers DASH, SmoothStreaming, HLS or
     * progressive from the URI and overrideExtension. When usable subtitles exist, it wraps the
     * source with them in a MergingMediaSource.
     */
    private static MediaSource buildMediaSource(Uri uri, String overrideExtension, Video video) {
        if (video == null) {
            return null;
        }
        int type = Util.inferContentType(uri, overrideExtension);
        // A new bandwidth meter and data source factory are made on each call. The same factory
        // feeds the main source and every subtitle source.
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(LVATabUtilities.context,
                Util.getUserAgent(LVATabUtilities.context, "Exo2"), bandwidthMeter);
        MediaSource mediaSource = null;
        switch (type) {
            case C.TYPE_DASH:
                mediaSource = new DashMediaSource.Factory(
                        new DefaultDashChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_SS:
                mediaSource = new SsMediaSource.Factory(
                        new DefaultSsChunkSource.Factory(mediaDataSourceFactory), mediaDataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_HLS:
                mediaSource = new HlsMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
                break;
            case C.TYPE_OTHER:
                mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(uri);
                break;
            default: {
                new IllegalStateException("Unsupported type: " + type);
            }
        }

        // Files that yield no source are skipped. The subtitle whose code equals
        // TrackConstant.displaySubtitleLanguageCode goes to the front and the others keep their
        // order. For en, fr, de with display code fr, the result is fr, en, de.
        List<File> arrSubtitle = video.getSubtitleFile();
        if (arrSubtitle != null && arrSubtitle.size() > 0) {
            int subtitleArrayInnerSize = arrSubtitle.size();
            List<MediaSource> arrMediaSub = new ArrayList<>();
            for (int i = 0; i < subtitleArrayInnerSize; i++) {
                MediaSource textMediaSource = createSubtitleFormat(mediaDataSourceFactory, arrSubtitle.get(i));
                if (textMediaSource != null) {
                    String strCode = arrSubtitle.get(i).getLanguageCode();
                    if (strCode.equals(TrackConstant.displaySubtitleLanguageCode)) {
                        arrMediaSub.add(0, textMediaSource);
                    } else {
                        arrMediaSub.add(arrMediaSub.size(), textMediaSource);
                    }
                }
            }
            if (arrMediaSub.size() > 0 && arrMediaSub.get(0) == null) {
                arrMediaSub.remove(0);
            }
            int subtitleSize = arrMediaSub.size();

            if (subtitleSize > 0) {
                // The main source sits at index 0 and the subtitles follow, so two subtitles give
                // a three-slot array: main, preferred subtitle, the other.
                MediaSource[] mediaSourceMerge = new MediaSource[subtitleSize + 1];
                mediaSourceMerge[0] = mediaSource;
                for (int i = 1; i < subtitleSize + 1; i++) {
                    mediaSourceMerge[i] = arrMediaSub.get(i - 1);
                }
                return new MergingMediaSource(mediaSourceMerge);
            }
        }
        // With no usable subtitle, the plain source is returned unmerged.
        return mediaSource;
    }

    /**
     * Returns null for a null file, an empty URL, or a URL for which TrackUtilities.getMimeTypes
     * finds no MIME type. The Format's id and language are both the language code, which
     * switchSubTitle later matches against.
     */
    private static MediaSource createSubtitleFormat(DataSource.Factory mediaDataSourceFactory, File arrSubtitle) {
        if (arrSubtitle == null) {
            return null;
        }
        String mimeType;
        if (!TextUtils.isEmpty(arrSubtitle.getUrl())) {
            mimeType = TrackUtilities.getMimeTypes(arrSubtitle.getUrl());
            if (TextUtils.isEmpty(mimeType)) {
                mimeType = null;
            }
        } else {
            mimeType = null;
        }
        if (TextUtils.isEmpty(arrSubtitle.getUrl()) || TextUtils.isEmpty(mimeType)) {
            return null;
        }
        Format format = Format.createTextSampleFormat(arrSubtitle.getLanguageCode(),
                mimeType,
                Format.NO_VALUE,
                arrSubtitle.getLanguageCode());
        String uri = null;
        // A source is built only when the file's video is in LVATabUtilities.vidAppVideos. For a
        // downloaded video, the local subtitle path replaces the URL. If that file is missing, the
        // method returns null and does not fall back to the network.
        Video video = LVATabUtilities.vidAppVideos.get(arrSubtitle.getVideoId());
        uri = arrSubtitle.getUrl();
        if (video != null) {
            if (VideoHelper.getStatusDownload(video) == DownloadStatus.DOWNLOADED) {
                java.io.File downloadFile = SubtitleHandler.getInstance().getDownloadFile(arrSubtitle);
                if (downloadFile != null && downloadFile.exists()) {
                    uri = downloadFile.getAbsolutePath();
                } else {
                    uri = null;
                }
            }
            if (!TextUtils.isEmpty(uri)) {
                MediaSource textMediaSource = new SingleSampleMediaSource.Factory(mediaDataSourceFactory)
                        .createMediaSource(Uri.parse(uri), format, C.TIME_UNSET);
                return textMediaSource;
            }
        }
        return null;
    }

    /**
     * Disables renderer 2, the one this class toggles for subtitles; a null selector is ignored. A
     * fresh ParametersBuilder replaces the whole parameter set, so earlier size, bitrate or
     * override settings are dropped.
     */
    public static void hideSubtitle(DefaultTrackSelector trackSelector) {
        Log.e("trackselector", "hide sub");
        if (trackSelector != null) {
            trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder()
                    .setRendererDisabled(2, true)
                    .build());
        }
    }

    /**
     * Does nothing when no source can be built. The subtitle call resets all selector parameters,
     * so the saved quality limits must be layered on afterwards with buildUponParameters.
     * videoInTime is the start position in milliseconds, applied after prepare.
     */
    public static void playVideoWithExoplayer(String source_url,
                                              DefaultTrackSelector trackSelector,
                                              CastButtonPlayerView playerView,
                                              SimpleExoPlayer player,
                                              long videoInTime,
                                              Video video) {
        Log.d("BRIDENO", "playVideoWithExoplayer" + source_url);

        MediaSource mediaSource = buildMediaSource(Uri.parse(source_url), null, video);
        if (mediaSource == null) {
            return;
        }
        //Show or hide subtitle
        if (!TextUtils.isEmpty(TrackConstant.displaySubtitleLanguageCode)) {
            showSubtitle(trackSelector);
        } else {
            hideSubtitle(trackSelector);
        }
        // A positive saved width means a quality was chosen earlier. Capping size and bitrate and
        // forcing the highest supported bitrate keeps the selector at the best track within that
        // cap instead of adapting.
        if (TrackConstant.resolutionWidth > 0) {
            DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
            parametersBuilder.setMaxVideoSize(TrackConstant.resolutionWidth, TrackConstant.resolutionHeight);
            parametersBuilder.setMaxVideoBitrate(TrackConstant.bitrate);
            parametersBuilder.setForceHighestSupportedBitrate(true);
            trackSelector.setParameters(parametersBuilder);
        }
        player.prepare(mediaSource);
        playerView.requestFocus();
        player.setPlayWhenReady(true);
        player.seekTo(videoInTime);
    }

    /**
     * Mirrors hideSubtitle by re-enabling renderer 2. Its fresh parameter set likewise drops
     * earlier constraints.
     */
    public static void showSubtitle(DefaultTrackSelector trackSelector) {
        Log.e("trackselector", "show sub");
        if(trackSelector != null) {
            trackSelector.setParameters(new DefaultTrackSelector.ParametersBuilder()
                    .setRendererDisabled(2, false)
                    .build());
        }
    }

    /**
     * Height -1 is the automatic choice: it clears overrides on rendererIndex, re-enables that
     * renderer and lifts all size and bitrate caps. Any other track becomes a cap of its own
     * width, height and bitrate with the highest supported bitrate forced. A 1920x1080 track
     * therefore yields the best track no larger than that. Only the automatic branch uses
     * rendererIndex.
     */
    public static void switchQuality(TrackInfo track, DefaultTrackSelector trackSelector,
                                     int rendererIndex) {
        if (trackSelector == null || track == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }
        DefaultTrackSelector.ParametersBuilder parametersBuilder;
        if (track.height == -1) {
            parametersBuilder = trackSelector.buildUponParameters();
            parametersBuilder.clearSelectionOverrides(rendererIndex)
                    .setRendererDisabled(rendererIndex, false)
                    .clearVideoSizeConstraints()
                    .setMaxVideoBitrate(Integer.MAX_VALUE)
                    .setForceHighestSupportedBitrate(false);
            trackSelector.setParameters(parametersBuilder);
        } else {
            parametersBuilder = trackSelector.buildUponParameters();
            parametersBuilder.setMaxVideoSize(track.width, track.height);
            parametersBuilder.setMaxVideoBitrate(track.bitrate);
            parametersBuilder.setForceHighestSupportedBitrate(true);
            trackSelector.setParameters(parametersBuilder);
        }
    }

    /**
     * Sets an override for each text-renderer format whose id equals langCode or whose language
     * contains it, so "en" also matches "en-US". Each match replaces the previous one, so the last
     * match wins. A null group array ends the whole search.
     */
    public static void switchSubTitle(String langCode, DefaultTrackSelector trackSelector) {
        if (trackSelector == null) {
            return;
        }
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (trackInfo == null) {
            return;
        }
        int rendererCount = trackInfo.getRendererCount();
        for (int i = 0; i < rendererCount; i++) {
            if (trackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                TrackGroupArray text = trackInfo.getTrackGroups(i);
                if (text == null) {
                    return;
                }
                for (int j = 0; j < text.length; j++) {
                    TrackGroup trackGroup = text.get(j);
                    for (int k = 0; k < trackGroup.length; k++) {
                        Format format = trackGroup.getFormat(k);
                        String id = format.id;
                        if (id != null) {
                            if (id.equals(langCode) || (format.language != null && format.language.contains(langCode))) {
                                DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.SelectionOverride(j, k);
                                DefaultTrackSelector.ParametersBuilder parametersBuilder = trackSelector.buildUponParameters();
                                parametersBuilder.setSelectionOverride(i, text, override);
                                trackSelector.setParameters(parametersBuilder);
                            }
                        }
                    }
                }
            }
        }
    }
}
