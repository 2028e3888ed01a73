package com.alranex.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.alranex.android.geek.http.GeekHttp;
import com.alranex.android.geek.http.Result;
import com.alranex.android.geek.http.ResultCallBack;

import java.util.UUID;

/**
 * Picture upload to Aliyun OSS: the credentials, endpoint and bucket come from the app server
 * (tokenUrl).
 */
public class OSSUpload {

    private static OSSUpload upload;

    private OSS oss;
    private String bucket;

    public static synchronized OSSUpload getUpload() {
        if (upload == null) {
            upload = new OSSUpload();
        }
        return upload;
    }

    /**
     * Fetches the STS credentials from the app server and builds the OSS client.
     */
    public void init(Context context, String tokenUrl) {
        final Context appContext = context.getApplicationContext();
        GeekHttp.getHttp().post(0, tokenUrl, new ResultCallBack() {
            @Override
            public void onSuccess(int what, Result result) {
                if (result.isSuccess()) {
                    StsToken sts = result.getObj(StsToken.class);
                    bucket = sts.bucket;
                    oss = new OSSClient(appContext, sts.endpoint,
                            new OSSStsTokenCredentialProvider(sts.accessKeyId, sts.accessKeySecret, sts.securityToken));
                } else {
                    result.printErrorMsg();
                }
            }
        });
    }

    /**
     * Uploads a local file to the catalog directory (e.g. "diaoyu/img"); callbacks run on a
     * background thread, and on success give the file's URL. If the credentials have not arrived
     * yet, it calls back failure at once and returns null.
     */
    public OSSAsyncTask request(String catalog, String path, final OnOSSUploadCallback callback) {
        final OSS client = oss;
        final String bucketName = bucket;
        if (client == null) {
            callback.onFailure();
            return null;
        }
        String file = path.startsWith("file://") ? path.substring("file://".length()) : path;
        int dot = file.lastIndexOf('.');
        final String objectKey = catalog + "/" + UUID.randomUUID() + (dot > file.lastIndexOf('/') ? file.substring(dot) : "");
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, file);
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                callback.onProgress(currentSize, totalSize, (int) (100 * currentSize / totalSize));
            }
        });
        return client.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                callback.onSuccess(client.presignPublicObjectURL(bucketName, objectKey));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                // A cancel (e.g. when the view is removed) is not a failure
                if (clientException == null || !clientException.isCanceledException()) {
                    callback.onFailure();
                }
            }
        });
    }

    public interface OnOSSUploadCallback {
        void onProgress(long current, long total, int pct);

        void onSuccess(String url);

        void onFailure();
    }

    /** The data distribute_token sends. */
    private static class StsToken {
        String accessKeyId;
        String accessKeySecret;
        String securityToken;
        String endpoint;
        String bucket;
    }
}
