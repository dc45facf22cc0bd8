/*
 * Formats a duration given in seconds as colon-separated text, using a chain of Hour, Minute and
 * Second objects. Each link takes its share of the total, hands the remainder to the next link
 * through setDuration, and puts its own part in front of what that link returns. The hour part is
 * dropped when it is zero, minutes always appear, and neither minutes nor seconds are zero-padded.
 */
package com.brideno.helper;

public class SetupDurationFormatTime {


  public static String setupDurationFormatTime(String duration) {
    if (duration == null) return "";
    // -1 is kept when the text does not parse. Because it is not 0, it still goes through the
    // chain, so "abc" yields "0:-1".
    int iDuration = -1;
    try {
      iDuration = Integer.parseInt(duration);
    } catch (NumberFormatException ignore) {
    }
    // Only an exact zero gives empty text; otherwise it would format as "0:0".
    if (iDuration == 0)
      return "";

    // Create Decorators
    DecorateDuration hDecorateDuration = null;
    DecorateDuration mDecorateDuration = null;
    // The chain is built from the end. Second is last, and its next link stays null, which never
    // matters because Second.execute does not read it. Hour is the head and is the only link given
    // the total.
    DecorateDuration sDecorateDuration = new Second(hDecorateDuration);
    mDecorateDuration = new Minute(sDecorateDuration);
    hDecorateDuration = new Hour(mDecorateDuration);
    hDecorateDuration.setDuration(iDuration);
    return hDecorateDuration.execute();
  }

  private static abstract class DecorateDuration {
    DecorateDuration decorateDuration;
    int duration;

    DecorateDuration(DecorateDuration decorateDuration) {
      this.decorateDuration = decorateDuration;
    }

    abstract String execute();

    public void setDuration(int duration) {
      this.duration = duration;
    }
  }

  private static class Hour extends DecorateDuration {
    Hour(DecorateDuration decorateDuration) {
        super(decorateDuration);
    }

    @Override
    String execute() {
        int hour = duration / 3600;
        // Worked example: 3725 gives hour 1 and passes 125 on. Minute takes 2 and passes 5, so the
        // result is "1:2:5".
        decorateDuration.setDuration(duration % 3600);
        if (hour > 0) {
            String refactored = decorateDuration.execute();
            return String.valueOf(hour) + ":" + refactored;
        } else
            return decorateDuration.execute();
    }
  }

  private static class Minute extends DecorateDuration {
    Minute(DecorateDuration decorateDuration) {
      super(decorateDuration);
    }

    @Override
    String execute() {
      int minute = duration / 60;
      // Example: 75 gives "1:15" and 65 gives "1:5", since seconds are not padded.
      decorateDuration.setDuration(duration % 60);
      String refactored = decorateDuration.execute();
      return String.valueOf(minute) + ":" + refactored;
    }
  }

  private static class Second extends DecorateDuration {
    Second(DecorateDuration decorateDuration) {
      super(decorateDuration);
    }

    @Override
    String execute() {
      return String.valueOf(duration);
    }
  }


}
