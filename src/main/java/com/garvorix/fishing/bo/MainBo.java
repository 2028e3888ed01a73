/*
 * Static request builders for the home screen: banners, publishing a post, nearby users, a user's
 * details and posts, location updates, and a video token request. Most methods build a BaseParams,
 * add keys and post to a URL constant. getMainBannerList builds no parameters. updateUserLocation
 * checks the guest state first and sends nothing for a guest.
 */
package com.garvorix.fishing.bo;

import android.text.TextUtils;

import com.alranex.android.geek.http.GeekHttp;
import com.alranex.android.geek.utils.PrintUtil;
import com.garvorix.fishing.cache.UserCache;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * 首页相关接口
 *
 */
public class MainBo {
    /**
     * 获取广告接口
     *
     * @param listener
     */
    public static void getMainBannerList(OnResponseListener listener) {
        // Uses the post overload without a parameter object, so this code attaches no accessToken,
        // even for a logged-in user.
        GeekHttp.getHttp().post(0, URL.MAIN_BANNER_LIST, listener);
    }


    /**
     * lakeId is optional: null or "" leaves that key out. The other six fields are always put as
     * passed.
     */
    public static void savePost(String lakeId, String title, String content, String province,
                                String city, String area, String tieType, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        if (!TextUtils.isEmpty(lakeId)) {
            params.put("lakeId", lakeId);
        }
        params.put("title", title);
        params.put("content", content);
        params.put("province", province);
        params.put("city", city);
        params.put("area", area);
        params.put("tieType", tieType);

        GeekHttp.getHttp().post(0, URL.POST_PUBLISH, params, listener);
    }


    /**
     * 获取发现中附近的好友列表
     *
     * @param pageNum
     * @param longitude
     * @param latitude
     * @param nickName
     * @param listener
     */
    public static void getNearbyFriendList(int pageNum, double longitude, double latitude,
                                           String nickName, OnResponseListener listener) {
        // All four search keys are put, including a null or empty nickName. Paging and coordinates
        // follow the same raw-value rule as the pond search.
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("nickName", nickName);
        GeekHttp.getHttp().post(0, URL.MAIN_NEARBY_FRIEND, params, listener);
    }


    /**
     * 获取好友详情
     *
     * @param userId
     * @param listener
     */
    public static void getFriendDetail(String userId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("userId", userId);
        GeekHttp.getHttp().post(0, URL.MAIN_FRIEND_DETAIL, params, listener);
    }


    /**
     * 获取好友动态列表
     *
     * @param pageNum
     * @param userId
     * @param listener
     */
    public static void getFriendPostList(int pageNum, String userId, OnResponseListener listener) {
        // pageNum and userId are always put together; this code does not check userId.
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        params.put("userId", userId);
        GeekHttp.getHttp().post(0, URL.MAIN_FRIEND_POST_LIST, params, listener);
    }

    /**
     * 更新用户位置信息
     *
     * @param longitude
     * @param latitude
     * @param listener
     */
    public static void updateUserLocation(double longitude, double latitude,
                                          OnResponseListener listener) {
        // For a guest, only a log line is written. No request is sent and the listener is never
        // called, so callers cannot wait on a callback in that case.
        if (UserCache.isGuest()) {
            PrintUtil.log("请登录====");
        } else {
            // BaseParams is built only after the guest check fails, so in this branch its
            // constructor takes the accessToken path.
            BaseParams params = new BaseParams();
            params.put("longitude", longitude);
            params.put("latitude", latitude);
            GeekHttp.getHttp().post(0, URL.MAIN_UPDATE_LOGIN_INFO, params, listener);
        }
    }


    public static void getVideoToken(OnResponseListener listener) {
        // Sends only the BaseParams content; the result is delivered to the listener.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(0, URL.ALIYUN_VIDEO_OSS, params, listener);
    }
}
