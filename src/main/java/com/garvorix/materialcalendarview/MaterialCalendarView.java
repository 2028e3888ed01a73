/*
 * Draws a month grid straight onto the Canvas, with no child views: an optional title row, a
 * weekday row, then the day numbers placed from the weekday of the month's first day. The month
 * Calendar stays on day 1. pagePast and pageFuture move it by one month and tell the listener. For
 * each day drawn, every decorator that accepts it writes into a fresh DayViewFacade. Its
 * background and text colour are then painted, and the selected day gets a ring.
 */
package com.garvorix.materialcalendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Month calendar: a top bar (year and month), a weekday row and the month's days; tells the
 * listener when the month changes; decorators decide how the days look.
 */
public class MaterialCalendarView extends View {

    /**
     * setSelectionMode acts only on this value; any other mode leaves the selection as it is.
     */
    public static final int SELECTION_MODE_NONE = 0;

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六"};

    /** The first day of the month shown. */
    private final Calendar month = Calendar.getInstance();
    /**
     * Null means no day is ringed; onDraw compares it with equals against each day it draws.
     */
    private CalendarDay selected;
    private boolean topbarVisible = true;
    private OnMonthChangedListener monthChangedListener;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Day 1 lets onDraw read DAY_OF_WEEK as the first day's column, and keeps later month
        // additions on day 1. Without it, 31 January plus one month would clamp to the 28th and
        // stay there.
        month.set(Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(3);
        selectionPaint.setColor(0xFF999999);
    }

    public void setTopbarVisible(boolean visible) {
        topbarVisible = visible;
        // The row count changes with the top bar, so the measured height must be worked out again.
        requestLayout();
        invalidate();
    }

    public void setOnMonthChangedListener(OnMonthChangedListener listener) {
        monthChangedListener = listener;
    }

    public void setSelectedDate(Date date) {
        selected = CalendarDay.from(date);
        invalidate();
    }

    /** SELECTION_MODE_NONE clears the selected day. */
    public void setSelectionMode(int mode) {
        if (mode == SELECTION_MODE_NONE) {
            selected = null;
            invalidate();
        }
    }

    public void pagePast() {
        changeMonth(-1);
    }

    public void pageFuture() {
        changeMonth(1);
    }

    private void changeMonth(int amount) {
        month.add(Calendar.MONTH, amount);
        invalidate();
        if (monthChangedListener != null) {
            // The day is built after the calendar has moved, so the listener gets the new month's
            // first day.
            monthChangedListener.onMonthChanged(this, new CalendarDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1));
        }
    }

    public void addDecorators(DayViewDecorator... decorators) {
        this.decorators.addAll(Arrays.asList(decorators));
        invalidate();
    }

    private int getRows() {
        // The weekday row plus six rows of days.
        return topbarVisible ? 8 : 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        // Integer arithmetic, about 4/5 of a square cell per row. Example: width 700 with the top
        // bar shown gives 700 / 7 = 100, times 8 rows = 800, times 4 / 5 = 640. resolveSize lets
        // an exact or smaller spec override this.
        setMeasuredDimension(width, resolveSize(width / 7 * getRows() * 4 / 5, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellWidth = getWidth() / 7f;
        float cellHeight = getHeight() / (float) getRows();
        paint.setTextSize(Math.min(cellWidth, cellHeight) * 0.38f);
        float top = 0;
        if (topbarVisible) {
            paint.setColor(0xFF333333);
            // One is added because Calendar.MONTH counts from 0.
            drawText(canvas, month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", getWidth() / 2f, cellHeight / 2);
            top = cellHeight;
        }
        paint.setColor(0xFF999999);
        for (int i = 0; i < 7; i++) {
            drawText(canvas, WEEK[i], cellWidth * (i + 0.5f), top + cellHeight / 2);
        }
        // The column of day 1: Sunday gives 0 and Saturday gives 6, matching WEEK's order.
        int first = month.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        int radius = (int) (Math.min(cellWidth, cellHeight) * 0.42f);
        for (int d = 1, days = month.getActualMaximum(Calendar.DAY_OF_MONTH); d <= days; d++) {
            // Example: with first = 3 and d = 10, index is 12, so the column is 5 and the grid row
            // is 1. cy is then top + cellHeight * 2.5, where the extra row skips the weekday row.
            int index = first + d - 1;
            int cx = (int) (cellWidth * (index % 7 + 0.5f));
            int cy = (int) (top + cellHeight * (index / 7 + 1.5f));
            CalendarDay day = new CalendarDay(month.get(Calendar.YEAR), month.get(Calendar.MONTH), d);
            // A new facade for each day keeps one day's decoration from carrying over to the next.
            // When several decorators match, the last one to set a field wins.
            DayViewFacade facade = new DayViewFacade();
            for (DayViewDecorator decorator : decorators) {
                if (decorator.shouldDecorate(day)) {
                    decorator.decorate(facade);
                }
            }
            // The background is a square of side 2 * radius centred on the cell. It is drawn
            // before the ring and the number, so it sits beneath them.
            if (facade.background != null) {
                facade.background.setBounds(cx - radius, cy - radius, cx + radius, cy + radius);
                facade.background.draw(canvas);
            }
            if (day.equals(selected)) {
                canvas.drawCircle(cx, cy, radius, selectionPaint);
            }
            paint.setColor(facade.textColor != null ? facade.textColor : 0xFF333333);
            drawText(canvas, String.valueOf(d), cx, cy);
        }
    }

    private void drawText(Canvas canvas, String text, float x, float centerY) {
        // ascent is negative and descent positive, so subtracting half their sum puts the glyphs'
        // vertical middle on centerY.
        canvas.drawText(text, x, centerY - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
