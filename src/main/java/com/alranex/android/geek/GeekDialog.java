package com.alranex.android.geek;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import com.alranex.android.geek.view.InjectedView;

/**
 * Dialog 基类：无标题、透明背景，setContentView 时设定窗口大小并注入字段
 */
public class GeekDialog extends Dialog {

    protected GeekActivity mActivity;

    public GeekDialog(GeekActivity activity) {
        super(activity);
        mActivity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * @param width  窗口宽度（LayoutParams 取值，-1 充满，-2 包裹）
     * @param height 窗口高度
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
     * 居中弹窗左右留出边距
     */
    public void setPadding() {
        int padding = com.alranex.android.geek.utils.Window.toPx(30);
        getWindow().getDecorView().setPadding(padding, 0, padding, 0);
    }
}
