/*
 * Static request helpers for the science, catch-report and video sections. Each method builds a
 * fresh BaseParams, so accessToken is present for logged-in users. It then adds paging or id keys
 * and posts them to one URL constant, and the caller's listener receives the response. No state is
 * kept between calls, and no call depends on another having run first.
 */
package com.garvorix.fishing.bo;

import com.alranex.android.geek.http.GeekHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * 渔知道相关接口
 *
 */
public class FindBo {
    /**
     * 获取科普列表
     *
     * @param pageNum
     * @param type
     * @param listener
     */
    public static void getScienceList(int pageNum, String type, OnResponseListener listener) {
        // List methods send pageNum exactly as given; this code makes no check for zero or
        // negative pages.
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        params.put("type", type);

        // Every post call in these request classes passes 0 as its first argument, unchanged.
        GeekHttp.getHttp().post(0, URL.FIND_SCIENCE_LIST, params, listener);
    }

    /**
     * 获取科普详情
     *
     * @param id
     * @param listener
     */
    public static void getScienceDetail(String id, OnResponseListener listener) {
        // A detail request carries only the id key plus whatever BaseParams added.
        BaseParams params = new BaseParams();
        params.put("id", id);
        GeekHttp.getHttp().post(0, URL.FIND_SCIENCE_DETAIL, params, listener);
    }


    /**
     * 获取渔获栏列表
     *
     * @param pageNum
     * @param listener
     */
    public static void getFishKamList(int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, URL.FIND_FISH_KAM_LIST, params, listener);
    }

    /**
     * 获取渔获栏详情
     *
     * @param id
     * @param listener
     */
    public static void getFishKamDetail(String id, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("id", id);
        GeekHttp.getHttp().post(0, URL.FIND_FISH_KAM_DETAIL, params, listener);
    }


    /**
     * 获取视频列表
     *
     * @param pageNum
     * @param listener
     */
    public static void getVideoList(int pageNum, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, URL.FIND_VIDEO_LIST, params, listener);
    }

    /**
     * 获取视频详情
     *
     * @param vedioId
     * @param listener
     */
    public static void getVideoDetail(String vedioId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // The key is spelled vedioId, matching the parameter name; changing the spelling changes
        // the field name the request sends.
        params.put("vedioId", vedioId);
        GeekHttp.getHttp().post(0, URL.FIND_VIDEO_DETAIL, params, listener);
    }


}
