/*
 * Previews a single local image, uploads it through OSSUpload with a percent label, and hands the
 * resulting URL to an optional UploadCallBack. upload shows the label and starts the request,
 * keeping its task so that cancel or detaching from the window can stop it. display only shows a
 * local image, and setHead and setDefaultResource only change what is shown. The OSS callback
 * posts its view changes to the UI thread.
 */
package com.alranex.oss.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alranex.android.geek.bitmap.GeekBitmap;
import com.alranex.android.geek.utils.PrintUtil;
import com.alranex.oss.OSSUpload;
import com.alranex.oss.OSSUpload.OnOSSUploadCallback;
import com.alranex.oss.R;

public class UploadSingleView extends RelativeLayout {

    private Context mContext;
    private ImageView imageView;
    private TextView pctTv;
    private OSSAsyncTask task;
    private String imageUrl;
    private UploadCallBack uploadCallBack;

    public UploadSingleView(Context context) {
        super(context);
        onCreateView(context);
    }

    public UploadSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_single_image, this, true);
        initView();
    }

    private void initView() {
        imageView = findViewById(R.id.image);
        pctTv = findViewById(R.id.pct);
    }

    public void setDefaultResource(int resource) {
        imageView.setImageResource(resource);
    }

    public void setHead(String url) {
        GeekBitmap.display(mContext, imageView, url);
    }

    public void upload(String catalog, String imagePath) {
        if (!imagePath.contains("file://")) {
            GeekBitmap.display(mContext, imageView, "file://" + imagePath);
        } else {
            GeekBitmap.display(mContext, imageView, imagePath);
        }
        // The label is shown before any progress arrives, so it is visible from the start of each
        // upload.
        pctTv.setVisibility(VISIBLE);
        // imageUrl is not reset here, so after an earlier success getImageUrl keeps returning that
        // URL until this upload succeeds.
        task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallback);
    }

    public void display(String imagePath) {
        if (!imagePath.contains("file://")) {
            GeekBitmap.display(mContext, imageView, "file://" + imagePath);
        } else {
            GeekBitmap.display(mContext, imageView, imagePath);
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** True while no uploaded URL is available yet. */
    public boolean isUpload() {
        return TextUtils.isEmpty(imageUrl);
    }

    public void cancel() {
        if (task != null) {
            task.cancel();
        }
    }

    public void setUploadCallBack(UploadCallBack uploadCallBack) {
        this.uploadCallBack = uploadCallBack;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancel();
        super.onDetachedFromWindow();
    }

    private OnOSSUploadCallback ossUploadCallback = new OnOSSUploadCallback() {
        @Override
        public void onProgress(long current, long total, final int pct) {
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    pctTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(String path) {
            // Set before the post, so getImageUrl sees the URL as soon as the callback runs.
            imageUrl = path;
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    pctTv.setVisibility(GONE);
                    // Runs on the UI thread after the label is hidden.
                    if (uploadCallBack != null)
                        uploadCallBack.onSuccess(imageUrl);
                }
            });
        }

        @Override
        public void onFailure() {
            // The label keeps showing the last percentage; the caller must call upload again to
            // retry.
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    PrintUtil.toastMakeText("图片上传失败,请重新上传");
                }
            });
        }
    };

    public interface UploadCallBack {
        void onSuccess(String url);
    }

}
