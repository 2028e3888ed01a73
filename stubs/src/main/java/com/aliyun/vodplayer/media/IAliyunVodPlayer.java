// Stand-in for the Aliyun VOD player (com.aliyun.vodplayer), which is not served: only what the app calls.
package com.aliyun.vodplayer.media;

public interface IAliyunVodPlayer {

    interface OnPreparedListener {
        void onPrepared();
    }
}
