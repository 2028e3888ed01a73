/*
 * A grid tile that previews a local image and uploads it through OSSUpload with a progress bar and
 * percent label, offering retry and delete. upload stores the catalog and path, so tapping the
 * label after a failure reissues the same request. The close button removes the tile from the
 * ViewGroup given by setViewGroup and then notifies the delete listener. Detaching from the window
 * cancels the current task.
 */
package com.alranex.oss.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.oss.OSSUpload;
import com.alranex.oss.OSSUpload.OnOSSUploadCallback;
import com.alranex.oss.R;

public class UploadImageView extends RelativeLayout {

    /**
     * Label shown after a failed upload; the click handler compares the label with it, so the
     * label text doubles as the failure state.
     */
    private static final String AGAIN = "重新上传";

    private String catalog;
    private String imagePath;
    private Context mContext;
    private ImageView imageView;
    private ProgressBar progressBar;
    private TextView pctTv;
    private View closeBtn;
    private ViewGroup viewGroup;
    private OnClickListener deleteListener;
    private OSSAsyncTask task;
    private String imageUrl;

    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(pctTv)) {
                // Retry only after a failed upload
                if (AGAIN.equals(pctTv.getText()) && catalog != null && imagePath != null) {
                    task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
                }
            } else if (v.equals(closeBtn)) {
                if (viewGroup != null) {
                    // Removing the tile detaches it from the window, which triggers
                    // onDetachedFromWindow and cancels its upload.
                    viewGroup.removeView(UploadImageView.this);
                } else {
                    new RuntimeException("not set ViewGroup");
                }
                // Called after the removal, with the close button as the view argument.
                if (deleteListener != null) deleteListener.onClick(v);
            }
        }
    };

    public UploadImageView(Context context) {
        super(context);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_image, this, true);
        initView();
        closeBtn.setOnClickListener(clickListener);
        pctTv.setOnClickListener(clickListener);
    }

    private void initView() {
        imageView = findViewById(R.id.image);
        progressBar = findViewById(R.id.progress);
        pctTv = findViewById(R.id.pct);
        closeBtn = findViewById(R.id.close);
    }

    public void upload(String catalog, String imagePath) {
        // Kept for the retry path in the click handler.
        this.catalog = catalog;
        this.imagePath = imagePath;
        if (!imagePath.contains("file://")) {
            GeekBitmap.display(mContext, imageView, "file://" + imagePath);
        } else {
            GeekBitmap.display(mContext, imageView, imagePath);
        }
        task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallbac);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** True while no uploaded URL is available yet. */
    public boolean isUpload() {
        return TextUtils.isEmpty(imageUrl);
    }

    public void setViewGroup(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    private void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the current task, whether it was started by upload or by a retry.
        cancel();
        super.onDetachedFromWindow();
    }

    private OnOSSUploadCallback ossUploadCallbac = new OnOSSUploadCallback() {
        @Override
        public void onProgress(long current, long total, final int pct) {
            // Progress arrives off the UI thread, so view updates are posted; once a retry reports
            // progress, the percent text also replaces the retry label.
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setProgress(pct);
                    pctTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(String path) {
            // Assigned before the post, so the grid's isAllUploaded and getImageUrl see the URL as
            // soon as the callback runs.
            imageUrl = path;
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(GONE);
                    pctTv.setVisibility(GONE);
                }
            });
        }

        @Override
        public void onFailure() {
            progressBar.post(new Runnable() {
                @Override
                public void run() {
                    // Resetting the bar and showing the retry label makes the label work as a
                    // retry button; imageUrl stays empty, so isUpload remains true.
                    progressBar.setProgress(0);
                    pctTv.setText(AGAIN);
                }
            });
        }
    };

    public void setOnDeleteListener(View.OnClickListener listener) {
        deleteListener = listener;
    }
}
