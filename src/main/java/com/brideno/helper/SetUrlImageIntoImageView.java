/*
 * Loads an image into an ImageView with Glide, turning a bare file name into a CDN URL built from
 * cdnBaseURL, the app id and "/images/". The first method ignores a null name and center-crops the
 * result, while the second loads the image with no crop.
 */
package com.brideno.helper;

import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.brideno.core.IntegrationVidApp;
import com.brideno.core.LVATabUtilities;

public class SetUrlImageIntoImageView {
  public static void setUrlImageInto(ImageView thumbNailImage, String thumbNailName) {
    if (thumbNailName == null) {
      return;
    }
    // Any name containing "http" anywhere is used as it is; otherwise "poster.jpg" becomes
    // cdnBaseURL + appId + "/images/poster.jpg".
    if (!thumbNailName.contains("http")) {
      thumbNailName = IntegrationVidApp.cdnBaseURL + LVATabUtilities.getAppId() + "/images/" + thumbNailName;
    }
    Log.d("Url Image", "setUrlImageInto: " + thumbNailName);
    // centerCrop fills the whole view and cuts off the edges that do not fit its aspect ratio.
    Glide.with(LVATabUtilities.context).load(thumbNailName).centerCrop().into(thumbNailImage);
  }

  public static void setUrlImageIntoWithoutFitCenter(ImageView thumbNailImage, String thumbNailName) {
    if (!thumbNailName.contains("http")) {
      thumbNailName = IntegrationVidApp.cdnBaseURL + LVATabUtilities.getAppId() + "/images/" + thumbNailName;
    }
    Log.d("Url Image", "setUrlImageInto: " + thumbNailName);
    Glide.with(LVATabUtilities.context).load(thumbNailName).into(thumbNailImage);
  }
}
