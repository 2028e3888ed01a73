/*
 * A dialog anchored to the bottom of the screen that lists map apps as text rows, one row for each
 * of four apps plus a cancel row. The caller decides which rows appear and what each one does
 * through the paired visibility and listener setters. The dialog itself only wires the cancel row
 * to dismiss.
 */
package com.garvorix.fishing.util.navigate;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;

public class IosDialog extends GeekDialog {

    @FindViewById(id = R.id.dialog_map_bd)
    private TextView tv_bd;
    @FindViewById(id = R.id.dialog_map_gd)
    private TextView tv_gd;
    @FindViewById(id = R.id.dialog_map_gg)
    private TextView tv_gg;
    @FindViewById(id = R.id.dialog_map_tx)
    private TextView tv_tx;

    @FindViewById(id = R.id.dialog_map_cancel)
    private TextView mCancel;



    public IosDialog(GeekActivity context) {
        super(context);
        setContentView(R.layout.ios_dialog_bottom, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.BOTTOM);
        // Outside taps do not close it, so the cancel row, or a caller's listener that dismisses,
        // is the way out.
        setCanceledOnTouchOutside(false);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }


    /**
     * 百度地图监听事件
     */
    public void setBDClickListener(View.OnClickListener listener){
        // setOnClickListener keeps one listener per view, so a later call replaces this one.
        tv_bd.setOnClickListener(listener);
    }

    /**
     * Takes View.VISIBLE, View.INVISIBLE or View.GONE, as for any view.
     */
    public void setBDVisibility(int visivility) {
        tv_bd.setVisibility(visivility);
    }

    /**
     * 高德地图监听事件
     */
    public void setGDClickListener(View.OnClickListener listener){
        tv_gd.setOnClickListener(listener);
    }

    public void setGDVisibility(int visivility) {
        tv_gd.setVisibility(visivility);
    }

    /**
     * 谷歌地图监听事件
     */
    public void setGGClickListener(View.OnClickListener listener){
        // Same pattern as the other rows, for the dialog_map_gg row.
        tv_gg.setOnClickListener(listener);
    }

    public void setGGVisibility(int visivility) {
        tv_gg.setVisibility(visivility);
    }

    /**
     * 腾讯地图监听事件
     */
    public void setTXClickListener(View.OnClickListener listener){
        tv_tx.setOnClickListener(listener);
    }

    public void setTXVisibility(int visivility) {
        tv_tx.setVisibility(visivility);
    }

}
