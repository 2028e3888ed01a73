// Stand-in for the Aliyun short-video upload SDK (com.alibaba.sdk.android.vod.upload), which is not served: only what the app calls.
package com.alibaba.sdk.android.vod.upload;

/**
 * Answers of an upload, off the main thread.
 */
public interface VODSVideoUploadCallback {

    void onUploadSucceed(String videoId, String imageUrl);

    void onUploadFailed(String code, String message);

    void onUploadProgress(long uploadedSize, long totalSize);

    void onUploadRetry(String code, String message);

    void onUploadRetryResume();

    void onSTSTokenExpried();
}
