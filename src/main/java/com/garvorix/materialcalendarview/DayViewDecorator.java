package com.garvorix.materialcalendarview;

/**
 * 日期装饰：对 shouldDecorate 为 true 的日期调用 decorate
 */
public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
