/*
 * Shows a local image as a preview while uploading it through OSSUpload, then keeps the returned
 * URL and reports it to an optional UploadCallBack. upload resets the URL, starts the request and
 * keeps its task. The OSS callback updates the percent label and the URL, and the task is
 * cancelled by cancel or when the view leaves the window. setHead and setDefaultResource only
 * change the shown image and start no upload.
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

public class UploadHeadView extends RelativeLayout {

    private Context mContext;
    private ImageView imageView;
    private TextView pctTv;
    private OSSAsyncTask task;
    private String imageUrl;
    private UploadCallBack uploadCallBack;

    public UploadHeadView(Context context) {
        super(context);
        onCreateView(context);
    }

    public UploadHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreateView(context);
    }

    public UploadHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreateView(context);
    }

    private void onCreateView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_head, this, true);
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
        // Clearing the URL makes isUpload true and getImageUrl null until this new upload
        // succeeds, even if an earlier one had succeeded.
        imageUrl = null;
        task = OSSUpload.getUpload().request(catalog, imagePath, ossUploadCallback);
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
        // Stops a running upload once the view leaves the window.
        cancel();
        super.onDetachedFromWindow();
    }

    private OnOSSUploadCallback ossUploadCallback = new OnOSSUploadCallback() {
        @Override
        public void onProgress(long current, long total, final int pct) {
            // Runs on the callback thread, so the views are updated through post.
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    pctTv.setVisibility(VISIBLE);
                    pctTv.setText(pct + "%");
                }
            });
        }

        @Override
        public void onSuccess(String path) {
            // Set on the callback thread before the post, so getImageUrl can return the URL before
            // the label is hidden.
            imageUrl = path;
            pctTv.post(new Runnable() {
                @Override
                public void run() {
                    pctTv.setVisibility(GONE);
                    // The listener runs on the UI thread, after the label has been hidden.
                    if (uploadCallBack != null)
                        uploadCallBack.onSuccess(imageUrl);
                }
            });
        }

        @Override
        public void onFailure() {
            // On failure the URL stays null and the percent label keeps its last value; only a
            // toast is shown, and a new call to upload is needed to retry.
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
