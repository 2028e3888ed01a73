package com.alranex.android.geek;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.alranex.android.geek.view.InjectedView;

/**
 * Base dialog: no title, transparent background; setContentView sets the window size and injects
 * the fields.
 */
public class GeekDialog extends Dialog {

    protected GeekActivity mActivity;

    public GeekDialog(GeekActivity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * @param width  window width (a LayoutParams value: -1 fills, -2 wraps)
     * @param height window height
     */
    public void setContentView(int layoutId, int width, int height) {
        setContentView(layoutId);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setLayout(width, height);
        InjectedView.init(this, window.getDecorView());
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }

    public void setAnimations(int styleRes) {
        getWindow().setWindowAnimations(styleRes);
    }

    /**
     * Leaves a margin on the left and right of a centred dialog.
     */
    public void setPadding() {
        int padding = com.alranex.android.geek.utils.Window.toPx(30);
        getWindow().getDecorView().setPadding(padding, 0, padding, 0);
    }
}
