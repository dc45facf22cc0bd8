/*
 * Wraps Android SharedPreferences for the app: every value lives in one private preferences file
 * named after the package, under the string keys held here. Methods that take a Context return a
 * fixed default when it is null. The key-only helpers go through the static
 * LVATabUtilities.mainActivity or context and do nothing, or return a default, when that field is
 * null. Per-item entries build their keys by appending an id, and the password passes through
 * AutoLoginCredential on write and read. Writes use the asynchronous apply, except
 * saveAccessToken, which uses commit.
 */
package com.brideno.helper;

import android.content.Context;

import com.brideno.core.LVATabUtilities;

public class SharedPreferences {
  /**
   * Key of the bearer token read by getAccessToken and written by saveAccessToken.
   */
  public static String ACCESS_TOKEN = "accessToken";
  private static final String LATEST_ACTION_ALARM = "com.brideno.core.ACTION_ALARM";
  private static final String IS_SCHEDULED_TO_START = "is_scheduled_to_start";
  /**
   * This is a prefix: the video id is appended, so each video gets its own entry, such as
   * "save_file_for_vhx42".
   */
  private static final String SAVE_FILE_FOR_VHX = "save_file_for_vhx";
  private static final String ID_VIDEO_KEY = "id_video_key";
  private static String USER_NAME = "user_name";
  private static String USER_IMAGE_URL = "user_image_url";
  private static final String PASSWORD_KEY = "password_key";
  private static final String EVENTS_CALENDAR = "events_calender";
  private static final String ALLOW_AUTO_PLAY = "allow_auto_play";

  /**
   * The keys returned by these two methods feed the private getBoolean and storeBoolean helpers.
   */
  private static String CUSTOM_TEARMS_ACCEPTED() {
    return "custom_terms_accepted";
  }

  private static String SHOW_ONBOARDSCREEN_FIRST_TIME() {
    return "show_onboardscreen_first_time";
  }

  public static String getAccessToken() {
    // Reads through mainActivity, so the main activity must be set. A token that was never saved
    // comes back as "".
    return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).getString(ACCESS_TOKEN, "");
  }

  /**
   * A null context gives true, but a setting that was never saved gives false, so the default
   * depends on which case occurs.
   */
  public static boolean getAutoPlayValue(Context context) {
    if (context == null) {
      return true;
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .getBoolean(ALLOW_AUTO_PLAY,false);
  }
  public static String getAvatar(Context context) {
    if (context == null) {
      return "";
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(USER_IMAGE_URL, "");
  }


  /**
   * Same pattern: true when there is no context, false when the setting was never saved.
   */
  public static boolean getAllowBackgroundAudioSetting(Context context) {
    if (context == null) {
      return true;
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .getBoolean(ALLOW_BACKGROUND_AUDIO_SETTING, false);
  }

  /**
   * Opens the file through mainActivity but takes the package name from LVATabUtilities.context;
   * both give the same app package. It returns false when there is no main activity or the key is
   * missing.
   */
  private static boolean getBoolean(String isCustomTearmsAccepted) {
    if (LVATabUtilities.mainActivity == null) return false;
    return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getBoolean(isCustomTearmsAccepted, false);
  }

  /**
   * Unlike the audio setting, this one defaults to true both when there is no context and when it
   * was never saved.
   */
  public static boolean getContinueVideoInBackgroundSetting(Context context) {
    if (context == null) {
      return true;
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .getBoolean(CONTINUE_VIDEO_IN_BACKGROUND_SETTING, true);
  }

  /**
   * Defaults to 1080 in both cases; saveDefaultQuality writes the same key.
   */
  public static int getDefaultQuality(Context context) {
    if (context == null) {
      return 1080;
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .getInt(DEFAULT_QUALITY, 1080);
  }

  public static boolean getDownloadViaWifiSetting(Context context) {
    if (context == null) {
      return true;
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .getBoolean(DOWNLOAD_SETTING, true);
  }

  public static String getEventVideo(Context context) {
    if (context == null) {
      return "";
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .getString(EVENTS_CALENDAR, "");
  }

  /**
   * Returns null when there is no context but "" when nothing is stored for the video, so callers
   * must handle both.
   */
  public static String getFileJsonForVHX(Context context, String videoId) {
    if (context != null) {
      return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
          .getString(SAVE_FILE_FOR_VHX + videoId, "");
    } else {
      return null;
    }
  }

  public static String getIdVideo() {
    return getString(ID_VIDEO_KEY);
  }

  /**
   * -1 means there is no main activity, while 0 means the key is missing, so callers can tell the
   * two apart.
   */
  private static int getInt(String key) {
    if (LVATabUtilities.mainActivity == null) return -1;
    return LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).getInt(key, 0);
  }

  public static String getIsScheduledToStart(Context context) {
    if (context != null) {
      return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(IS_SCHEDULED_TO_START, "");
    } else return "";
  }

  public static String getLatestActionAlarm(Context context) {
    if (context != null) {
      return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(LATEST_ACTION_ALARM, "");
    } else {
      return "";
    }
  }

  /**
   * Each notification has its own flag, keyed "notification-" + id; id "7" uses "notification-7",
   * the same form storeNotification writes.
   */
  public static boolean getNotification(Context context, String idNotification) {
    if (context == null) {
      return false;
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .getBoolean("notification-" + idNotification, false);
  }

  public static String getPassword(Context context) {
    if (context == null) {
      return "";
    }
    // The stored value is the encrypted form written by storePassword. When nothing is stored, ""
    // is passed to decryptString.
    return AutoLoginCredential.decryptString(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .getString(PASSWORD_KEY, ""));
  }

  /**
   * Reads through LVATabUtilities.context, while storeString writes through mainActivity; both
   * reach the same file named after the package.
   */
  public static String getString(String useId) {
    if (LVATabUtilities.context == null) return "";
    return LVATabUtilities.context.getSharedPreferences(LVATabUtilities.context.getPackageName(), Context.MODE_PRIVATE).getString(useId, "");
  }

  public static String getUserName(Context context) {
    if (context == null) {
      return "";
    }
    return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getString(USER_NAME, "");
  }

  /**
   * Keys for the playback and download settings, shared by the matching get and save methods.
   */
  private static final String ALLOW_BACKGROUND_AUDIO_SETTING = "allow_background_audio_setting";
  private static final String CONTINUE_VIDEO_IN_BACKGROUND_SETTING = "continue_video_in_background_setting";
  private static final String DEFAULT_QUALITY = "default_quality";
  private static final String DOWNLOAD_SETTING = "download_setting";

  /**
   * Returns false while mainActivity is unset, so the terms count as not accepted until it exists.
   */
  public static boolean isCustomTermsAccepted() {
    return getBoolean(CUSTOM_TEARMS_ACCEPTED());
  }

  public static boolean isShowedOnBoardScreenFirstTime() {
    return getBoolean(SHOW_ONBOARDSCREEN_FIRST_TIME());
  }

  /**
   * Removes only the entry for this video id; cached JSON for other videos stays.
   */
  public static void removeFileForVHX(Context context, String videoId) {
    if (context != null) {
      context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
          .edit()
          .remove(SAVE_FILE_FOR_VHX + videoId)
          .apply();
    }
  }

  /**
   * commit writes synchronously, and its boolean result is ignored. mainActivity must be set.
   */
  public static void saveAccessToken(String tokenBearer) {
    LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putString(ACCESS_TOKEN, tokenBearer)
        .commit();
  }

  public static void saveAllowBackgroundAudioSetting(Context context, boolean isChecked) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putBoolean(ALLOW_BACKGROUND_AUDIO_SETTING, isChecked)
        .apply();
  }

  public static void saveContinueVideoInBackgroundSetting(Context context, boolean isChecked) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putBoolean(CONTINUE_VIDEO_IN_BACKGROUND_SETTING, isChecked)
        .apply();
  }

  /**
   * Stores the int as given; getDefaultQuality returns it, or 1080 if it was never saved.
   */
  public static void saveDefaultQuality(Context context, int kb) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putInt(DEFAULT_QUALITY, kb)
        .apply();
  }

  public static void saveDownloadViaWifiSetting(Context context, boolean isChecked) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putBoolean(DOWNLOAD_SETTING, isChecked)
        .apply();
  }

  public static void saveUserAvatar(Context context, String path) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putString(USER_IMAGE_URL, path)
        .apply();
  }

  public static void saveUserName(Context context, String userName) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putString(USER_NAME, userName)
        .apply();
  }

  public static void setAutoPlay(Context context, boolean checked) {
    if (context==null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putBoolean(ALLOW_AUTO_PLAY,checked)
        .apply();
  }

  public static void setCustomTermAccepted(boolean isCustomTermAccepted) {
    storeBoolean(CUSTOM_TEARMS_ACCEPTED(), isCustomTermAccepted);
  }

  /**
   * Keeps a single string under the calendar key, replacing any earlier value.
   */
  public static void setEventsVideo(String getScheduledDate, Context context) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(EVENTS_CALENDAR, getScheduledDate).apply();
  }

  /**
   * Stores the JSON under the same per-video key that getFileJsonForVHX and removeFileForVHX use.
   */
  public static void setFileJsonForVHX(Context context, String jsonVHXString, String videoId) {
    if (context != null) {
      context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
          .edit()
          .putString(SAVE_FILE_FOR_VHX + videoId, jsonVHXString)
          .apply();
    }
  }

  public static void setIsScheduledToStart(Context context, String value) {
    if (context != null) {
      context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
          .edit()
          .putString(IS_SCHEDULED_TO_START, value)
          .apply();
    }
  }

  public static void setLatestActionAlarm(Context context, String latestActionAlarm) {
    if (context != null) {
      context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putString(LATEST_ACTION_ALARM, latestActionAlarm).apply();
    }
  }

  public static void setShowedOnBoardScreenFirstTime(boolean isShowedOnBoardScreenFirstTime) {
    storeBoolean(SHOW_ONBOARDSCREEN_FIRST_TIME(), isShowedOnBoardScreenFirstTime);
  }

  /**
   * Silently drops the write when no main activity is set.
   */
  private static void storeBoolean(String key, boolean value) {
    if (LVATabUtilities.mainActivity == null) return;
    LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
  }

  public static void storeIdVideo(String accessID) {
    storeString(ID_VIDEO_KEY, accessID);
  }

  /**
   * Counterpart of getInt: writes an int under the given key through mainActivity, or nothing when
   * it is unset.
   */
  private static void storeInt(String key, int value) {
    if (LVATabUtilities.mainActivity == null) return;
    LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putInt(key, value).apply();
  }

  public static void storeNotification(Context context, String id, boolean notify) {
    if (context == null) {
      return;
    }
    context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
        .edit()
        .putBoolean("notification-" + id, notify)
        .apply();
  }

  /**
   * A null password is stored as "" rather than encrypted, so getPassword later decrypts an empty
   * string.
   */
  public static void storePassword(Context context, String password) {
    if (context == null) {
      return;
    }
    if (password == null) {
      context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
          .edit()
          .putString(PASSWORD_KEY, "")
          .apply();
    } else {
      String encryptPassword = AutoLoginCredential.encrypt(password);
      context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
          .edit()
          .putString(PASSWORD_KEY, encryptPassword)
          .apply();
    }
  }

  /**
   * Public and keyed by any string, so callers share the file's namespace with this class's own
   * keys; storeIdVideo uses it for ID_VIDEO_KEY.
   */
  public static void storeString(String key, String value) {
    if (LVATabUtilities.mainActivity == null) return;
    LVATabUtilities.mainActivity.getSharedPreferences(LVATabUtilities.mainActivity.getPackageName(), Context.MODE_PRIVATE).edit().putString(key, value).apply();
  }
}
