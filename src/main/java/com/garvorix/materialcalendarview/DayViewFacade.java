package com.garvorix.materialcalendarview;

import android.graphics.drawable.Drawable;

/**
 * The settings a decorator makes to a day's look.
 */
public class DayViewFacade {

    Drawable background;
    Integer textColor;

    public void setBackgroundDrawable(Drawable background) {
        this.background = background;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }
}
