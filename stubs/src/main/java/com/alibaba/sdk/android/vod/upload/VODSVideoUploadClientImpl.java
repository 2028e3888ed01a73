// Stand-in for the Aliyun short-video upload SDK (com.alibaba.sdk.android.vod.upload), which is not served: only what the app calls.
package com.alibaba.sdk.android.vod.upload;

import android.content.Context;

import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;
import com.alibaba.sdk.android.vod.upload.session.VodSessionCreateInfo;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Uploads the video and then its cover to the server stand-in, each as the raw body of
 * POST &lt;vod.upload.url&gt;?type=video|cover&amp;name=&lt;file name&gt; (default: fishing.host +
 * vod/upload.htm). The server answers {"success":true,"data":{"videoId":..,"url":..}}. Progress,
 * then the video's id and the cover's URL, reach the callback on the upload's own thread.
 */
public class VODSVideoUploadClientImpl implements VODSVideoUploadClient {

    public VODSVideoUploadClientImpl(Context context) {
    }

    @Override
    public void init() {
    }

    @Override
    public void uploadWithVideoAndImg(final VodSessionCreateInfo info, final VODSVideoUploadCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File video = new File(info.getVideoPath());
                File cover = new File(info.getImagePath());
                long total = video.length() + cover.length();
                try {
                    String videoId = post("video", video, 0, total, info.getVodHttpClientConfig(), callback).get("videoId").getAsString();
                    String coverUrl = post("cover", cover, video.length(), total, info.getVodHttpClientConfig(), callback).get("url").getAsString();
                    callback.onUploadSucceed(videoId, coverUrl);
                } catch (IOException | RuntimeException e) {
                    callback.onUploadFailed("UploadFailed", e.toString());
                }
            }
        }, "vod-upload").start();
    }

    /** The server stand-in takes uploads without STS credentials, so there is nothing to refresh. */
    @Override
    public void refreshSTSToken(String accessKeyId, String accessKeySecret, String securityToken, String expireTime) {
    }

    /** Sends one file and answers the server's data; sent counts the bytes already sent of total. */
    private static JsonObject post(String type, File file, long sent, long total, VodHttpClientConfig config,
                                   VODSVideoUploadCallback callback) throws IOException {
        String url = System.getProperty("vod.upload.url", System.getProperty("fishing.host", "https://api.fishing-app.example/") + "vod/upload.htm");
        HttpURLConnection connection = (HttpURLConnection) new URL(url + "?type=" + type + "&name="
                + URLEncoder.encode(file.getName(), "UTF-8")).openConnection();
        connection.setConnectTimeout(config.getConnectionTimeout());
        connection.setReadTimeout(config.getSocketTimeout());
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = connection.getOutputStream()) {
            byte[] buffer = new byte[64 * 1024];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                sent += n;
                callback.onUploadProgress(sent, total);
            }
        }
        try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            JsonObject answer = JsonParser.parseReader(reader).getAsJsonObject();
            if (!answer.get("success").getAsBoolean()) {
                throw new IOException(String.valueOf(answer.get("errorMsg")));
            }
            return answer.getAsJsonObject("data");
        }
    }
}
