// Stand-in for the Aliyun short-video upload SDK (com.alibaba.sdk.android.vod.upload), which is not served: only what the app calls.
package com.alibaba.sdk.android.vod.upload.session;

/**
 * The upload's timeouts in milliseconds. The stand-in tries each request once.
 */
public class VodHttpClientConfig {

    private int connectionTimeout;
    private int socketTimeout;

    public int getConnectionTimeout() {
        return connectionTimeout;
    }

    public int getSocketTimeout() {
        return socketTimeout;
    }

    public static class Builder {
        private final VodHttpClientConfig config = new VodHttpClientConfig();

        public Builder setMaxRetryCount(int count) {
            return this;
        }

        public Builder setConnectionTimeout(int timeout) {
            config.connectionTimeout = timeout;
            return this;
        }

        public Builder setSocketTimeout(int timeout) {
            config.socketTimeout = timeout;
            return this;
        }

        public VodHttpClientConfig build() {
            return config;
        }
    }
}
