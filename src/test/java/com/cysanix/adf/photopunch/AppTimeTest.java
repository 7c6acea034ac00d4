/*
 * Checks HRTimeUtils.makeHRTime, which turns an age in seconds into a long text and a short text,
 * at the edges of each range. Ages under a minute read as just now, and larger ages read in
 * minutes, hours, days, weeks and months. From 365 days on, both texts are empty.
 */
package com.cysanix.adf.photopunch;

import static org.junit.Assert.assertArrayEquals;

import com.cysanix.adf.photopunch.utils.HRTimeUtils;

import org.junit.Test;

/**
 * The relative times shown on boards, comments and notifications (seconds ago to text).
 */
public class AppTimeTest {

    @Test
    public void eachRangeHasItsUnitAndTheLastIsEmpty() {
        HRTimeUtils t = HRTimeUtils.getInstance();
        assertArrayEquals(new String[] { "Just now", "59secs" }, t.makeHRTime(59));
        assertArrayEquals(new String[] { "1 minutes ago", "1min" }, t.makeHRTime(60));
        assertArrayEquals(new String[] { "2 hours ago", "2hours" }, t.makeHRTime(7200));
        // One second short of a week still reads in days.
        assertArrayEquals(new String[] { "6 days ago", "6days" }, t.makeHRTime(7 * 86400 - 1));
        assertArrayEquals(new String[] { "1 week ago", "1 week" }, t.makeHRTime(7 * 86400));
        assertArrayEquals(new String[] { "12 months ago", "12 months" }, t.makeHRTime(364L * 86400));
        assertArrayEquals(new String[] { "", "" }, t.makeHRTime(365L * 86400));
    }
}
