package com.welrevex.hearrate.util;

import com.github.marlonlom.utilities.timeago.TimeAgo;
import com.github.marlonlom.utilities.timeago.TimeAgoMessages;

import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

/**
 * Helpers for the cloud functions' replies.
 */
public class Tools {

    /**
     * Same as Utils.streamToString.
     */
    public static String streamToString(final InputStream is) throws IOException {
        return Utils.streamToString(is);
    }

    /**
     * @param iso a UTC date as the server writes it, e.g. 2026-12-12T05:48:45.698Z
     * @return the time since then in English words, e.g. "5 minutes ago"; empty when the date
     * can't be read
     */
    public static String getElapsedTime(String iso) {
        // 'Z' is a literal here. The time is read as UTC by getCalendarFromDateUTC, so only
        // strings ending in Z match the pattern.
        Calendar date = CalendarUtils.getCalendarFromDateUTC(iso, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        if (date == null) {
            return "";
        }
        // Always English words, whatever the device's locale.
        return TimeAgo.using(date.getTimeInMillis(), new TimeAgoMessages.Builder().withLocale(Locale.ENGLISH).build());
    }
}
