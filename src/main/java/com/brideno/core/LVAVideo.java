/*
 * Holds one catalogue item's metadata as mutable fields, with strings defaulting to empty and ints
 * to -1, filled through setters and read through getters. Only twelve fields travel through the
 * Parcelable round trip, written and read in one fixed order, so every other field returns to its
 * declared default in the recreated object. The file size is also cached in the app's private
 * SharedPreferences under a key derived from the last path segment of the filename, so getFileSize
 * and setFileSize need LVATabUtilities.context set first. Durations are rendered as MM:SS or
 * HH:MM:SS, and purchase state is looked up in LVATabUtilities on each call.
 */
package com.brideno.core;

import static com.brideno.core.LVATabUtilities.context;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class LVAVideo implements Parcelable {
    String id = "";
    String displayName = "";
    String subtitle = "";
    String filename = "";
    String productId = "";
    String previewVideo = "";
    String videoEntryTime = "";
    String description = "";
    String unformattedDescription = "";
    String parentProductId = "";
    String videoType = "";
    String thumbnailName = "";
    String sectionHeader = "";
    String definition = "";
    String adaptiveFilename = "";
    String hdFilename = "";
    String sdFilename = "";
    String mobileFilename = "";
    String thumbnailSmall = "";
    String thumbnailMedium = "";
    String thumbnailLarge = "";
    String thumbnailBlurred = "";
    String runningTimeText = "";
    String numberOfVideosInSubTabs = "";
    String numberOfPDFsInSubTabs = "";
    String numberOfMP3sInSubTabs = "";
    String type = "";

    /**
     * -1 marks an unknown value for all three ints. getThumbnail tries the drawable lookup only
     * when thumbnailID is exactly 0, so the -1 default keeps the stored value. A fileSize of -1
     * also means "nothing cached" in getFileSize.
     */
    int thumbnailID = -1;
    int fileSize = -1;
    int runningTime = -1;
    /**
     * These are boxed Booleans, so a setter can store null, and any caller that unboxes the
     * getter's result would then throw NullPointerException.
     */
    Boolean queued = false;
    Boolean displaySectionHeader = false;
    Boolean subViewOnlyAccessibleAfterPurchase = false;
    Boolean commentingEnabled = false;

    public LVAVideo() {
    }

    /**
     * Sets only the name, the filename and the thumbnail resource ID; every other field keeps its
     * default.
     */
    public LVAVideo(String videoName, String videoFileName, int videoThumbnailImageID) {
        this.displayName = videoName;
        this.filename = videoFileName;
        this.thumbnailID = videoThumbnailImageID;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering either side shifts
     * every later value into the wrong field, and an int/string mismatch corrupts the read.
     */
    private LVAVideo(Parcel in) {
        this.displayName = in.readString();
        this.filename = in.readString();
        this.thumbnailID = in.readInt();
        this.thumbnailName = in.readString();
        this.fileSize = in.readInt();
        this.productId = in.readString();
        this.previewVideo = in.readString();
        this.videoEntryTime = in.readString();
        this.description = in.readString();
        this.parentProductId = in.readString();
        this.videoType = in.readString();
        this.numberOfVideosInSubTabs = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.filename);
        dest.writeInt(this.thumbnailID);
        dest.writeString(this.thumbnailName);
        dest.writeInt(this.fileSize);
        dest.writeString(this.productId);
        dest.writeString(this.previewVideo);
        dest.writeString(this.videoEntryTime);
        dest.writeString(this.description);
        dest.writeString(this.parentProductId);
        dest.writeString(this.videoType);
        dest.writeString(this.numberOfVideosInSubTabs);
    }

    /**
     * The Android framework uses this to rebuild single instances and arrays from a Parcel, as
     * Parcelable requires.
     */
    public static final Parcelable.Creator<LVAVideo> CREATOR = new Parcelable.Creator<LVAVideo>() {
        public LVAVideo createFromParcel(Parcel in) {
            return new LVAVideo(in);
        }

        public LVAVideo[] newArray(int size) {
            return new LVAVideo[size];
        }
    };

    public String getAdaptiveFilename() {
        return adaptiveFilename;
    }

    public Boolean getCommentingEnabled() {
        return commentingEnabled;
    }

    //--Definition
    public String getDefinition() {
        return definition;
    }

    //--Description
    public String getDescription() {
        return description;
    }

    //--DisplayName
    public String getDisplayName() {
        return displayName;
    }

    public Boolean getDisplaySectionHeader() {
        return displaySectionHeader;
    }

    /**
     * Prefers the size cached by setFileSize over the in-memory field. Key example: filename
     * "media/My Clip.mp4" gives last segment "My Clip.mp4", with whitespace removed "MyClip.mp4",
     * so the key is "MyClip.mp4FILESIZE". A missing key and a stored -1 both read as -1 and fall
     * back to the field, which is itself -1 by default.
     */
    public int getFileSize() {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        int fileSize = prefs.getInt(this.getS3Filename().replaceAll("\\s+", "") + "FILESIZE", -1);

        if (fileSize != -1) {
            return fileSize;
        } else {
            return this.fileSize;
        }
    }

    //--Filename
    public String getFilename() {
        return filename;
    }

    public String getHDFilename() {
        return hdFilename;
    }

    //--ID
    public String getID() {
        return id;
    }

    public String getMobileFilename() {
        return mobileFilename;
    }

    public String getNumberOfMP3sInSubTabs() {
        return numberOfMP3sInSubTabs;
    }

    public String getNumberOfPDFsInSubTabs() {
        return numberOfPDFsInSubTabs;
    }

    public String getParentProductId() {
        return parentProductId;
    }

    //--PreviewVideo
    public String getPreviewVideo() {
        return previewVideo;
    }

    //--ProductId
    public String getProductId() {
        return productId;
    }

    /**
     * Not cached: each call asks LVATabUtilities.isIAPPurchased with the current productId.
     */
    public Boolean getPurchased() {
        return LVATabUtilities.isIAPPurchased(productId);
    }

    public Boolean getQueued() {
        return queued;
    }

    public int getRunningTime() {
        return runningTime;
    }

    /**
     * Text set through setRunningTimeText wins; otherwise runningTime seconds are split into
     * hours, minutes and seconds. Example 3725: hours 1, remainder 125, minutes 2, seconds 5,
     * giving "01:02:05". An input of 125 gives "02:05", because the hour part is dropped when it
     * is zero.
     */
    public String getRunningTimeText() {
        if (!runningTimeText.equals("")) {
            return runningTimeText;
        } else {
            int hours = runningTime / 3600;
            int remainder = runningTime - hours * 3600;
            int minutes = remainder / 60;
            int seconds = remainder - minutes * 60;

            if (hours == 0) {
                return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            } else {
                return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            }
        }
    }

    /**
     * Returns the text after the last "/", or the whole filename when there is no slash:
     * "a/b/c.mp4" gives "c.mp4". String.split drops trailing empty pieces, so "a/b/" gives "b",
     * and an empty filename gives "".
     */
    public String getS3Filename() {
        String[] filenameArray = filename.split("\\/");

        return filenameArray[filenameArray.length - 1];
    }

    public String getSDFilename() {
        return sdFilename;
    }

    //--SectionHeader
    public String getSectionHeader() {
        return sectionHeader;
    }

    public Boolean getSubViewOnlyAccessibleAfterPurchase() {
        return subViewOnlyAccessibleAfterPurchase;
    }

    public String getSubtitle() {
        return this.subtitle;
    }

    //--ThumbnailID
    public int getThumbnail(Context context) {
        //If there is no thumbnail ID set, try to source one from the local resource drawable folder on the device
        if (this.thumbnailID == 0 &&
                context.getResources().getIdentifier("thumbnail_" + this.displayName.toLowerCase().replaceAll("\\s+", "_").replaceAll("-", "_"), "drawable", context.getPackageName()) != 0) {
            // The resource name is displayName lowercased, with whitespace runs and hyphens turned
            // into underscores: "My Video-Intro" becomes "thumbnail_my_video_intro". getIdentifier
            // returns 0 when no such drawable exists, which is why the condition checks it before
            // this second, identical lookup.
            return context.getResources().getIdentifier("thumbnail_" + this.displayName.toLowerCase().replaceAll("\\s+", "_").replaceAll("-", "_"),
                    "drawable", context.getPackageName());
        } else {
            // Reached when thumbnailID is nonzero or no matching drawable exists, so this can
            // still return 0.
            return this.thumbnailID;
        }
    }

    //--BlurredThumbnailName
    public String getThumbnailBlurred() {
        return thumbnailBlurred;
    }

    public String getThumbnailLarge() {
        return thumbnailLarge;
    }

    public String getThumbnailMedium() {
        return thumbnailMedium;
    }

    //--ThumbnailName
    public String getThumbnailName() {
        return thumbnailName;
    }

    public String getThumbnailSmall() {
        return thumbnailSmall;
    }

    public String getType() {
        return type;
    }

    public String getUnformattedDescription() {
        return unformattedDescription;
    }

    public String getVideoEntryTime() {
        return this.videoEntryTime;
    }

    /**
     * videoEntryTime is a count of seconds stored as text; an empty value or the literal "blank"
     * yields "". Otherwise Long.parseLong parses it and throws NumberFormatException for non-digit
     * text. The result is narrowed to int and formatted like getRunningTimeText: "90" gives
     * "01:30", and "3600" gives "01:00:00".
     */
    public String getVideoEntryTimeText() {
        if (TextUtils.isEmpty(videoEntryTime) || videoEntryTime.equals("blank")) {
            return "";
        } else {
            int videoEntryTimeInt = (int) Long.parseLong(videoEntryTime);

            int hours = videoEntryTimeInt / 3600;
            int remainder = videoEntryTimeInt - hours * 3600;
            int minutes = remainder / 60;
            int seconds = remainder - minutes * 60;

            if (hours == 0) {
                return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            } else {
                return String.format("%02d", hours) + ":" + String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
            }
        }
    }

    public String getVideoType() {
        return videoType;
    }

    /**
     * Both the empty string and the literal "No Preview Video" mean there is no preview.
     */
    public boolean hasPreviewVideo() {
        return (!this.previewVideo.equals("No Preview Video") && !this.previewVideo.equals(""));
    }

    public void setAdaptiveFilename(String adaptiveFilename) {
        this.adaptiveFilename = adaptiveFilename;
    }

    public void setCommentingEnabled(Boolean commentingEnabled) {
        this.commentingEnabled = commentingEnabled;
    }

    //--Definition
    public void setDefinition(String definition) {
        this.definition = definition;
    }

    //--Description
    public void setDescription(String description) {
        this.description = description;
    }

    //--DisplayName
    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDisplaySectionHeader(Boolean displaySectionHeader) {
        this.displaySectionHeader = displaySectionHeader;
    }

    /**
     * Updates the field and caches the value under the key that getFileSize reads, derived from
     * the current filename. Call setFilename first, or the value is stored under the old name's
     * key. apply() writes to disk asynchronously, but the in-memory preferences hold the value at
     * once.
     */
    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;

        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(this.getS3Filename().replaceAll("\\s+", "") + "FILESIZE", fileSize).apply();
    }

    //--Filename
    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setHDFilename(String hdFilename) {
        this.hdFilename = hdFilename;
    }

    //--ID
    public void setID(String ID) {
        this.id = ID;
    }

    public void setMobileFilename(String mobileFilename) {
        this.mobileFilename = mobileFilename;
    }

    public void setNumberOfMP3sInSubTabs(String numberOfMP3sInSubTabs) {
        this.numberOfMP3sInSubTabs = numberOfMP3sInSubTabs;
    }

    public void setNumberOfPDFsInSubTabs(String numberOfPDFsInSubTabs) {
        this.numberOfPDFsInSubTabs = numberOfPDFsInSubTabs;
    }

    public void setNumberOfVideosInSubTabs(String numberOfVideosInSubTabs) {
        this.numberOfVideosInSubTabs = numberOfVideosInSubTabs;
    }

    public void setParentProductId(String parentProductId) {
        this.parentProductId = parentProductId;
    }

    //--PreviewVideo
    public void setPreviewVideo(String previewVideo) {
        this.previewVideo = previewVideo;
    }

    //--ProductId
    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setQueued(Boolean queued) {
        this.queued = queued;
    }

    public void setRunningTime(int runningTimeInSeconds) {
        this.runningTime = runningTimeInSeconds;
    }

    public void setRunningTimeText(String runningTimeText) {
        this.runningTimeText = runningTimeText;
    }

    public void setSDFilename(String sdFilename) {
        this.sdFilename = sdFilename;
    }

    //--SectionHeader
    public void setSectionHeader(String sectionHeader) {
        this.sectionHeader = sectionHeader;
    }

    public void setSubViewOnlyAccessibleAfterPurchase(Boolean subViewOnlyAccessibleAfterPurchase) {
        this.subViewOnlyAccessibleAfterPurchase = subViewOnlyAccessibleAfterPurchase;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    //--ThumbnailID
    public void setThumbnail(int thumbnailID) {
        this.thumbnailID = thumbnailID;
    }

    //--BlurredThumbnailName
    public void setThumbnailBlurred(String thumbnailName) {
        this.thumbnailBlurred = thumbnailName;
    }

    public void setThumbnailLarge(String thumbnailName) {
        this.thumbnailLarge = thumbnailName;
    }

    public void setThumbnailMedium(String thumbnailName) {
        this.thumbnailMedium = thumbnailName;
    }

    //--ThumbnailName
    public void setThumbnailName(String thumbnailName) {
        this.thumbnailName = thumbnailName;
    }

    public void setThumbnailSmall(String thumbnailName) {
        this.thumbnailSmall = thumbnailName;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUnformattedDescription(String unformattedDescription) {
        this.unformattedDescription = unformattedDescription;
    }

    public void setVideoEntryTime(String videoEntryTime) {
        this.videoEntryTime = videoEntryTime;
    }

    public void setVideoType(String videoType) {
        this.videoType = videoType;
    }

    /**
     * True whenever a thumbnail resource name is set, regardless of the small, medium, large and
     * blurred thumbnail fields.
     */
    public Boolean thumbnailIsLocal() {
        if (!this.getThumbnailName().equals("")){
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
