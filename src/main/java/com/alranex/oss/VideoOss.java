/*
 * Holds one process-wide set of STS credentials fetched from the server at tokenUrl. init posts
 * the request, and a successful Result replaces the whole StsToken. Until that reply arrives, each
 * getter reads an empty token and returns null. A failed reply leaves whatever token was there
 * before.
 */
package com.alranex.oss;

import android.content.Context;

import com.alranex.android.geek.http.GeekHttp;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.http.ResultCallBack;

/**
 * STS credentials for video playback and upload, sent by the app server (tokenUrl); each is null
 * until they arrive.
 */
public class VideoOss {

    private static VideoOss oss;

    /**
     * Starts as an empty token so the getters return null instead of throwing before init's reply
     * arrives.
     */
    private StsToken sts = new StsToken();

    /**
     * Lazy singleton; synchronized so two threads calling at once cannot create two instances.
     */
    public static synchronized VideoOss getOss() {
        if (oss == null) {
            oss = new VideoOss();
        }
        return oss;
    }

    public void init(Context context, String tokenUrl) {
        GeekHttp.getHttp().post(0, tokenUrl, new ResultCallBack() {
            @Override
            public void onSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    // The object is swapped whole, so every getter afterwards reads this reply's
                    // values together.
                    sts = result.getObj(StsToken.class);
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    public String getAccesskeyid() {
        return sts.accesskeyid;
    }

    public String getAccesskeysecret() {
        return sts.accesskeysecret;
    }

    public String getToken() {
        return sts.token;
    }

    public interface VideoUploadCallback {
        void onUploadSucceed(String videoId, String imageUrl);

        void onUploadProgress(long uploadedSize, long totalSize, int pct);

        void onUploadFailed(String code, String message);
    }

    /** The data token.htm sends (the same shape as AliyunVideoToken). */
    private static class StsToken {
        String accesskeyid;
        String accesskeysecret;
        String token;
    }
}
