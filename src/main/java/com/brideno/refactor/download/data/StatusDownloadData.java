/*
 * Defines the status strings saved in download preferences; a String parameter annotated with it
 * is expected to take one of these values.
 */
package com.brideno.refactor.download.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface StatusDownloadData {
    String WAITING = "waiting";
    String DOWNLOADED = "downloaded";
    String COLLECTION = "collection";
}
