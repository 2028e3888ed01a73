/*
 * Focusable popup window that closes on an outside tap over a transparent background;
 * setContentView inflates a layout, sets the size and fills the @FindViewById fields from the
 * inflated view.
 */
package com.alranex.android.geek.popup;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.view.InjectedView;

/**
 * Base popup window: a tap outside closes it; setContentView injects the fields.
 */
public class GeekPopupWindow extends android.widget.PopupWindow {

    protected LayoutInflater mInflater;

    public GeekPopupWindow(GeekActivity activity) {
        super(activity);
        mInflater = LayoutInflater.from(activity);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    public void setContentView(int layoutId, int width, int height) {
        // Inflating with a null parent ignores the root's own layout params; the width and height
        // passed in replace them.
        setContentView(mInflater.inflate(layoutId, null));
        setWidth(width);
        setHeight(height);
        InjectedView.init(this, getContentView());
    }
}
