// Stand-in for the Aliyun short-video upload SDK (com.alibaba.sdk.android.vod.upload), which is not served: only what the app calls.
package com.alibaba.sdk.android.vod.upload.model;

/**
 * A video's title, description and category. The server stand-in names an upload by its file,
 * so these are not sent.
 */
public class SvideoInfo {

    public void setTitle(String title) {
    }

    public void setDesc(String desc) {
    }

    public void setCateId(int cateId) {
    }
}
