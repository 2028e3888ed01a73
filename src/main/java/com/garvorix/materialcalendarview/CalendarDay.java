/*
 * An immutable value for one calendar day, built either directly or from a Date through the
 * default Calendar. Equality and the hash both use year, month and day, so the calendar view can
 * find its selected day with equals.
 */
package com.garvorix.materialcalendarview;

import java.util.Calendar;
import java.util.Date;

/**
 * A day in the calendar; the month counts from 0, as Calendar.MONTH does.
 */
public class CalendarDay {

    private final int year;
    private final int month;
    private final int day;

    public CalendarDay(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDay from(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new CalendarDay(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CalendarDay)) {
            return false;
        }
        CalendarDay other = (CalendarDay) o;
        return year == other.year && month == other.month && day == other.day;
    }

    @Override
    public int hashCode() {
        // Example: 2024, month 0, day 5 gives (2024 * 12 + 0) * 31 + 5 = 752928 + 5 = 752933.
        return (year * 12 + month) * 31 + day;
    }
}
