package com.garvorix.materialcalendarview;

/**
 * Day decoration: decorate is called for each day for which shouldDecorate is true.
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
