package com.garvorix.materialcalendarview;

import android.graphics.drawable.Drawable;

/**
 * 装饰器对一天的外观所做的设定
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
