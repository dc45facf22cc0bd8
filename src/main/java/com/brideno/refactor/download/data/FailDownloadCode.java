/*
 * Groups integer codes for download outcomes; source retention drops the annotation from compiled
 * classes.
 */
package com.brideno.refactor.download.data;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface FailDownloadCode {
    int NO_INTERNET = 1;
    int NO_SPACE = 2;
    int NO_ERROR = 3;
    int UNKNOW = 4;
}
