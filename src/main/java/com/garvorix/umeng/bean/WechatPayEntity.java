/*
 * Holds WeChat payment fields that can only be read. No setter or constructor assigns them, so
 * they stay null unless something outside the class, such as reflection, fills them.
 */
package com.garvorix.umeng.bean;

/**
 * WeChat payment parameters, copied into the PayReq.
 */
public class WechatPayEntity {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packageStr;
    private String noncestr;
    private String timestamp;
    private String sign;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }
}
