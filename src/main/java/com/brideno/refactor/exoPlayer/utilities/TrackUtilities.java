/*
 * Picks the ExoPlayer MIME type for a side-loaded subtitle file from its URL.
 */
package com.brideno.refactor.exoPlayer.utilities;

import android.net.Uri;

import com.google.android.exoplayer2.util.MimeTypes;

import java.util.Locale;

public class TrackUtilities {

    /**
     * The MIME type of a subtitle file from its extension, or null when it is not a known subtitle
     * format.
     */
    public static String getMimeTypes(String url) {
        // Only the path is checked, so a query string such as ?token=x after .vtt does not hide
        // the extension.
        String path = Uri.parse(url).getPath();
        // Locale.US keeps lowercasing independent of the device language, so .SRT matches.
        path = path == null ? "" : path.toLowerCase(Locale.US);
        if (path.endsWith(".vtt")) {
            return MimeTypes.TEXT_VTT;
        } else if (path.endsWith(".srt")) {
            return MimeTypes.APPLICATION_SUBRIP;
        } else if (path.endsWith(".ssa") || path.endsWith(".ass")) {
            return MimeTypes.TEXT_SSA;
        } else if (path.endsWith(".ttml") || path.endsWith(".dfxp") || path.endsWith(".xml")) {
            return MimeTypes.APPLICATION_TTML;
        }
        return null;
    }
}
