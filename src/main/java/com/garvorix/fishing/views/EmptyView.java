/*
 * A centred grey TextView that shows a default text when the layout gave it none; setNoData can
 * replace that text at any later point.
 */
package com.garvorix.fishing.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Hint shown when a list has no data.
 */
public class EmptyView extends TextView {

    public EmptyView(Context context) {
        this(context, null);
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.parseColor("#999999"));
        // Checked after super has applied the attributes, so any text a layout sets is kept.
        if (getText().length() == 0) {
            setText("暂无数据");
        }
    }

    public void setNoData(String msg) {
        setText(msg);
    }
}
