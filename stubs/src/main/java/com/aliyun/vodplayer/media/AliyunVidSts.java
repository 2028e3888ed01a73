// Stand-in for the Aliyun VOD player (com.aliyun.vodplayer), which is not served: only what the app calls.
package com.aliyun.vodplayer.media;

/**
 * A video source: its id and the STS credentials to fetch it. The stand-in player fetches
 * nothing, so it keeps only the id.
 */
public class AliyunVidSts {

    private String vid;

    public String getVid() {
        return vid;
    }

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setAcId(String acId) {
    }

    public void setAkSceret(String akSecret) {
    }

    public void setSecurityToken(String token) {
    }
}
