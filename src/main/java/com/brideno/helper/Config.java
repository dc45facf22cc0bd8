/*
 * Builds remote URLs and local storage paths by concatenation. Remote names go under the CDN base
 * plus this app's id. Local video paths use the app's external files folder, while audio, images,
 * PDFs and documents use its internal files folder, each in a subfolder per parent or item id.
 */
package com.brideno.helper;

import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;

/**
 * Where the channel's media is found: file names on the channel's CDN (IntegrationVidApp.cdnBaseURL)
 * and the folders downloads are stored in.
 */
public class Config {

    /**
     * A name with "http" in it is already a URL; any other name is an image on the CDN.
     */
    public static String getThumbnailURI(String imageName) {
        // Null and empty names come back unchanged; "http" anywhere, so https too, marks a full
        // URL. Example: "a.jpg" becomes CDN base + app id + "/images/a.jpg".
        if (imageName == null || imageName.isEmpty() || imageName.contains("http")) {
            return imageName;
        }
        return IntegrationVidApp.cdnBaseURL + LVATabUtilities.getAppId() + "/images/" + imageName;
    }

    public static String getUrlMp3(String originalFilename) {
        // Unlike thumbnails, the name is always placed under the CDN, without checking for a full
        // URL.
        return IntegrationVidApp.cdnBaseURL + LVATabUtilities.getAppId() + "/" + originalFilename;
    }

    public static String getShowTermsLink() {
        return LVATabUtilities.getAppProperty("TermsOfService");
    }

    /**
     * Finds an HTML tag in a text.
     */
    public static String regexCheckWebViewContain() {
        // Matches an opening tag such as "<p>" or "<a href=x>"; a lone closing tag "</p>" or text
        // like "a < b" does not match.
        return "<[a-zA-Z][^>]*>";
    }

    /**
     * The folder of a downloaded video; the file inside is named by the video id.
     */
    public static String getNewPathStorageDownloadedVideos(String videoId) {
        // Uses external app storage, while the old path below uses internal storage; both name the
        // entry after the video id.
        return LVATabUtilities.context.getExternalFilesDir(null) + "/" + videoId;
    }

    /**
     * The file of a video downloaded by older versions of the app.
     */
    public static String getOldPathStorageDownloadedVideos(String videoId) {
        return LVATabUtilities.context.getFilesDir() + "/" + videoId;
    }

    public static String getOldPathDownloadedMp3() {
        return LVATabUtilities.context.getFilesDir() + "/mp3";
    }

    public static String getNewPathDownloadedMp3(String parentId) {
        // The per-parent audio folder sits inside the old mp3 folder.
        return getOldPathDownloadedMp3() + "/" + parentId;
    }

    public static String getBasePathDownloadedImage(String parentId) {
        return LVATabUtilities.context.getFilesDir() + "/images/" + parentId;
    }

    public static String getPathStorageDownloadedPdf(String parentId) {
        return LVATabUtilities.context.getFilesDir() + "/pdf/" + parentId;
    }

    public static String getPathStorageDownloadedDoc(String videoId) {
        return LVATabUtilities.context.getFilesDir() + "/doc/" + videoId;
    }
}
