/*
 * Untitled progress dialog built in code: a rounded, translucent black panel holds a spinner and a
 * loading label on a transparent window, so only the panel shows. Touching outside does not close
 * it. The static show creates one, displays it and returns it so the caller can dismiss it later.
 */
package com.alranex.android.geek.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;

/**
 * Waiting dialog.
 */
public class WaitDialog extends Dialog {

    public WaitDialog(GeekActivity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only outside touches are blocked; the back key can still cancel, because setCancelable
        // is left at its default.
        setCanceledOnTouchOutside(false);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = com.alranex.android.geek.utils.Window.toPx(20);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        // The alpha byte 0xCC makes the black about 80% opaque.
        background.setColor(0xCC000000);
        background.setCornerRadius(com.alranex.android.geek.utils.Window.toPx(8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(activity));
        TextView textView = new TextView(activity);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        layout.addView(textView);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Creates and shows one.
     */
    public static WaitDialog show(GeekActivity activity) {
        WaitDialog waitDialog = new WaitDialog(activity);
        waitDialog.show();
        return waitDialog;
    }
}
