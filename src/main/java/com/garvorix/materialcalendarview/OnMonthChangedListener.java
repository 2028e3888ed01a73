package com.garvorix.materialcalendarview;

/**
 * 日历翻到另一个月时回调，date 为该月第一天
 */
public interface OnMonthChangedListener {
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
