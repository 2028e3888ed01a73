// Stand-in for Umeng share (com.umeng.socialize), which is not served: only what the app calls.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, SINA, QQ
}
