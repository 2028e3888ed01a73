// Stand-in for Umeng share (com.umeng.socialize), which is not served: only what the app calls.
package com.umeng.socialize;

public class UMShareConfig {

    public void isNeedAuthOnGetUserInfo(boolean need) {
    }
}
