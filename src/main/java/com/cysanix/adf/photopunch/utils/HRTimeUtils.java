/*
 * Turns an elapsed time in seconds into a pair of strings: a long phrase and a short label.
 * makeHRTime picks the bucket from fixed thresholds: seconds, minutes, hours, days, weeks, 30-day
 * months, and an empty pair from 365 days on. Labels for seconds, minutes and hours come from a
 * table chosen once from the default locale language at the first getInstance call, so later
 * locale changes are not seen. Day, week and month labels are fixed English.
 */
package com.cysanix.adf.photopunch.utils;

import java.util.Locale;

public class HRTimeUtils {
  /**
   * All thresholds are in seconds, and even YEAR, 31,536,000, fits the int arithmetic used.
   */
  public static final long MONTH = 30 * 24 * 60 * 60;
  private static final long YEAR = 365 * 24 * 60 * 60;
  private static final long WEEK = 7 * 24 * 60 * 60;

  private static final long TWO_DAYS = 2 * 24 * 60 * 60;
  private static final long DAY = 24 * 60 * 60;
  private static final long HOUR = 60 * 60;
  private static final long MINUTE = 60;
  private static final long SECOND = 1;
    
  private static HRTimeUtils instance = null;
  private String language = "";
  /**
   * Each of rows 0 to 3 holds the long suffix, the plural short unit and the singular short unit;
   * rows 4 to 6 are not read by any method here.
   */
  private String[][] units = null;
  
  private void initStrings(){
    language = Locale.getDefault().getLanguage();
    // Korean gets its own table; every other language uses the English one.
    if ("ko".equals(language)) {
      units = new String[][] { { "방금", "초", "초" }, { "분 전", "분", "분" }, { "시간 전", "시간", "시간" }, { "어제", "어제", "어제" }, { "", "요일" }, { "", "" }, { "", "" } };
    }
    else {
      units = new String[][] { { "Just now", "secs",  "sec" }, { " minutes ago", "mins", "min"}, { " hours ago", "hours", "hour" },
          { "Yesterday at ", "days", "day" }, { "", "" }, { "", "" }, { "", "" } };
    }
  }
  
  private String[] formatSeconds(long duration) {
    int num = (int) (duration / SECOND);
    if( num == 1 ) {
      // The long form is the unit phrase alone, without the number, e.g. 45 gives "Just now" and
      // "45secs". Negative durations also land here, e.g. -5 gives "-5secs".
      return new String[] { units[0][0], num + units[0][2] };
    }
    return new String[] { units[0][0], num + units[0][1] };
  }

  /**
   * @param duration duration in seconds
   * @return 31 분 전
   */
  private String[] formatMinutes(long duration) {
    // Integer division truncates. The long form always uses the same suffix, and only the short
    // form switches to singular, so 119 gives "1 minutes ago" and "1min".
    int num = (int) (duration / MINUTE);
    if( num == 1 ) {
      return new String[] { num + units[1][0], num + units[1][2] };
    }
    return new String[] { num + units[1][0], num + units[1][1] };
  }

  /**
   * @param duration in seconds
   * @return 5 시간 전
   */
  private String[] formatHours(long duration) {
    // 7200 gives "2 hours ago" and "2hours".
    int num = (int) (duration / HOUR);
    if( num == 1 ) {
      return new String[] { num + units[2][0], num + units[2][2] };
    }
    return new String[] { num + units[2][0], num + units[2][1] };
  }

  /**
   * @param duration in seconds
   */
  private String[] formatYesterday(long duration) {
    System.currentTimeMillis();
    int num = (int) (duration / HOUR);
    if( num == 1 ) {
      return new String[] { num + units[3][0], num + units[3][2] };
    }
    return new String[] { num + units[3][0], num + units[3][1] };
  }

  /**
   * @param duration in seconds
   * @return "3 days ago"
   */
  private String[] formatDays(long duration) {
    // 172800 gives "2 days ago" and "2days"; unlike weeks and months, the short form has no space.
    int num = (int) (duration / DAY);
    if( num == 1 ){
      return new String[] { num + " day ago", num + "day" };
    }
    return new String[] { num + " days ago", num + "days" };
  }

  /**
   * @param duration in seconds
   * @return "3 weeks ago"
   */
  private String[] formatWeeks(long duration) {
    // 29 days (2,505,600 s) divides to 4, giving "4 weeks ago".
    int num = (int) (duration / WEEK);
    if( num == 1 ){
      return new String[] { num + " week ago", num + " week" };
    }
    return new String[] { num + " weeks ago", num + " weeks" };
  }

  /**
   * @param duration in seconds
   * @return "5 months ago"
   */
  private String[] formatMonths(long duration) {
    // 364 days (31,449,600 s) divides to 12, giving "12 months ago".
    int num = (int) (duration / MONTH);
    if( num == 1 ){
      return new String[] { num + " month ago", num + " month" };
    }
    return new String[] { num + " months ago", num + " months" };
  }
  
  public synchronized static HRTimeUtils getInstance() {
    if ( instance == null ) {
      instance = new HRTimeUtils();
      // Runs inside the synchronized block, so the table is set before any other caller can get
      // the instance.
      instance.initStrings();
    }
    return instance;
  }
  
  private String[] formatEmpty(long duration) {
    return new String[] { "", "" };
  }

  public String[] makeHRTime(long duration) {
    String[] response = new String[2];
    // Checked in ascending order, so each branch handles durations from the previous threshold up
    // to its own.
    if (duration < MINUTE) {
      response = formatSeconds(duration);
    } else if (duration < HOUR) {
      response = formatMinutes(duration);
    } else if (duration < DAY) {
      response = formatHours(duration);
    } else if (duration < WEEK) {
      response = formatDays(duration);
    } else if (duration < MONTH) {
      response = formatWeeks(duration);
    } else if (duration < YEAR) {
      response = formatMonths(duration);
    } else {
      // 365 days and more yield two empty strings, which callers should expect.
      response = formatEmpty(duration);
    }

    return response;
  }
}
