/*
 * Decorates each calendar day found in a given set: shouldDecorate tests membership and decorate
 * paints the filled circle and white text.
 */
package com.garvorix.fishing.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.support.v4.content.ContextCompat;

import com.garvorix.fishing.R;
import com.garvorix.materialcalendarview.CalendarDay;
import com.garvorix.materialcalendarview.DayViewDecorator;
import com.garvorix.materialcalendarview.DayViewFacade;

import java.util.Collection;
import java.util.HashSet;

/**
 * Marks the signed-in days with a filled circle in the primary colour and white text.
 */
public class DayDecorator implements DayViewDecorator {

    private final HashSet<CalendarDay> dates;
    private final int color;

    public DayDecorator(Context context, Collection<CalendarDay> dates) {
        // Copied into a HashSet so each lookup is constant time and later changes to the caller's
        // collection do not reach this decorator.
        this.dates = new HashSet<>(dates);
        // The colour is resolved once here, not on every decorate call.
        this.color = ContextCompat.getColor(context, R.color.colorPrimary);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // A new drawable per call, so decorated days never share one Drawable instance.
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(color);
        view.setBackgroundDrawable(circle);
        view.setTextColor(Color.WHITE);
    }
}
