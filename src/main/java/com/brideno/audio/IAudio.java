/*
 * Adds an image URL to the download parameters an audio item carries.
 */
package com.brideno.audio;

import com.brideno.refactor.download.data.IParamDownload;

/**
 * A playable audio item: a download plus the image shown while it plays.
 */
public interface IAudio extends IParamDownload {

    String getUrlImage();
}
