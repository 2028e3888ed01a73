/*
 * Shows a centered, wrap-content dialog with a progress bar and a text line that together report
 * an upload's progress; callers push each new value through setProgress.
 */
package com.garvorix.fishing.dialog;

import android.view.Gravity;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alranex.android.geek.GeekActivity;
import com.alranex.android.geek.GeekDialog;
import com.alranex.android.geek.view.FindViewById;
import com.garvorix.fishing.R;

public class VideoUploadDialog extends GeekDialog {

    @FindViewById(id = R.id.progress)
    private ProgressBar progressBar;
    @FindViewById(id = R.id.content)
    private TextView contentTv;

    public VideoUploadDialog(GeekActivity activity) {
        super(activity);

        setContentView(R.layout.dialog_upload_video, AbsoluteLayout.LayoutParams.WRAP_CONTENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT);
        setGravity(Gravity.CENTER);
    }

    /**
     * Sets the bar and the label together, so 42 shows as "42%"; the value is not clamped here.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
        contentTv.setText(progress + "%");
    }
}
