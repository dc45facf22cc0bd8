// Stand-in for Google Cast's MediaError: an error the receiver reports about the media it plays.
package com.google.android.gms.cast;

import org.json.JSONObject;

public class MediaError {
    private final Integer detailedErrorCode;

    /**
     * Keeps only the detailed code, unlike Cast.
     */
    public MediaError(String type, long requestId, Integer detailedErrorCode, String reason, JSONObject customData) {
        this.detailedErrorCode = detailedErrorCode;
    }

    public Integer getDetailedErrorCode() {
        return detailedErrorCode;
    }
}
