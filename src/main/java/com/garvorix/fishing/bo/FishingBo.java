/*
 * Static request builders for fishing ponds and tackle shops: paged searches by location and
 * region, details, area lists, tickets, guides, reviews, catch reports, and submission of pond and
 * shop records. Each method starts from a new BaseParams, adds its own keys and posts them with
 * the caller's listener. The only conditional key in the file is id in addPond and addShop, which
 * is left out when empty. Every other argument is put as passed.
 */
package com.garvorix.fishing.bo;

import android.text.TextUtils;

import com.alranex.android.geek.http.GeekHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * 钓场相关接口
 *
 */
public class FishingBo {
    /**
     * 分页获取钓场
     */
    public static void getFishingPondByCondition(int pageNum, double longitude, double latitude,
                                                 String distance, String provinceName, String cityName,
                                                 String areaName, String type, String sort, String lakeName, OnResponseListener listener) {
        // No filter is checked for null or empty before it is put. This differs from addPond and
        // addShop, where id is skipped when empty.
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        // Coordinates are put as raw doubles. A caller without a location still sends whatever
        // numbers it passes, such as 0.0 and 0.0.
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("distance", distance);
        params.put("provinceName", provinceName);
        params.put("cityName", cityName);
        params.put("areaName", areaName);
        params.put("type", type);
        params.put("sort", sort);
        params.put("lakeName", lakeName);
        GeekHttp.getHttp().post(0, URL.FISHING_POND_CONDITION, params, listener);
    }

    /**
     * 获取钓场详情
     *
     * @param lakeId
     * @param listener
     */
    public static void getPondDetail(String lakeId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("lakeId", lakeId);
        GeekHttp.getHttp().post(0, URL.FISHING_POND_DETAIL, params, listener);
    }

    /**
     * 根据城市信息获取地区列表
     *
     * @param cityName
     * @param listener
     */
    public static void getAreaListByCity(String cityName, OnResponseListener listener) {
        // cityName is the only key added here, so the area list depends on that one string.
        BaseParams params = new BaseParams();
        params.put("cityName", cityName);
        GeekHttp.getHttp().post(0, URL.SEARCH_AREA_LIST_BY_CITYNAME, params, listener);
    }

    /**
     * 分页获取钓具店
     */
    public static void getFishingShopByCondition(int pageNum, double longitude, double latitude,
                                                 String distance, String provinceName, String cityName,
                                                 String areaName, String sort, String shopName, String shopId, OnResponseListener listener) {
        // Follows getFishingPondByCondition but replaces type and lakeName with shopName and
        // shopId. All ten keys are put unconditionally, as in the pond search.
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("distance", distance);
        params.put("provinceName", provinceName);
        params.put("cityName", cityName);
        params.put("areaName", areaName);
        params.put("sort", sort);
        params.put("shopName", shopName);
        params.put("shopId", shopId);
        GeekHttp.getHttp().post(0, URL.FISHING_SHOP_CONDITION, params, listener);
    }


    /**
     * 获取钓具店详情
     *
     * @param shopId
     * @param listener
     */
    public static void getShopDetail(String shopId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("shopId", shopId);
        GeekHttp.getHttp().post(0, URL.FISHING_SHOP_DETAIL, params, listener);
    }


    /**
     * Sends a pond record as seventeen always-present fields plus an optional id. All text fields
     * go through as given, with no trimming or validation here.
     */
    public static void addPond(String id, String lakeName, String provinceName, String cityName,
                               String areaName, String address, double longitude, double latitude, String userRole, String userName, String mobileNo,
                               String businessLicense, String price, String fishingType, String fishDetail, String lakeDetail, String logo, String pic,
                               OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // TextUtils.isEmpty is true for both null and "", so either leaves the id key out
        // entirely. A value of one space, " ", has length 1 and is still sent.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("lakeName", lakeName);
        params.put("provinceName", provinceName);
        params.put("cityName", cityName);
        params.put("areaName", areaName);
        params.put("address", address);
        // longitude and latitude are always sent as numbers, even when id is omitted.
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("userRole", userRole);
        params.put("userName", userName);
        params.put("mobileNo", mobileNo);
        params.put("businessLicense", businessLicense);
        params.put("price", price);
        params.put("fishingType", fishingType);
        params.put("fishDetail", fishDetail);
        params.put("lakeDetail", lakeDetail);
        params.put("logo", logo);
        params.put("pic", pic);
        GeekHttp.getHttp().post(0, URL.FISHING_ADD_POND, params, listener);
    }

    /**
     * Same shape as addPond, but with shopName and shopDetail, and without price, fishingType,
     * fishDetail or lakeDetail. That gives fourteen always-present fields plus the optional id.
     */
    public static void addShop(String id, String shopName, String provinceName, String cityName,
                               String areaName, String address, double longitude, double latitude, String userRole, String userName, String mobileNo,
                               String businessLicense, String shopDetail, String logo, String pic,
                               OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // Same rule as addPond: a null or "" id omits the key, and any other string is sent as the
        // id.
        if (!TextUtils.isEmpty(id)) {
            params.put("id", id);
        }
        params.put("shopName", shopName);
        params.put("provinceName", provinceName);
        params.put("cityName", cityName);
        params.put("areaName", areaName);
        params.put("address", address);
        params.put("longitude", longitude);
        params.put("latitude", latitude);
        params.put("userRole", userRole);
        params.put("userName", userName);
        params.put("mobileNo", mobileNo);
        params.put("businessLicense", businessLicense);
        params.put("shopDetail", shopDetail);
        params.put("logo", logo);
        params.put("pic", pic);
        GeekHttp.getHttp().post(0, URL.FISHING_ADD_SHOP, params, listener);
    }


    /**
     * 获取门票列表
     *
     * @param pageNum
     * @param lakeId
     * @param date
     * @param listener
     */
    public static void getTicketList(int pageNum, String lakeId, String date, OnResponseListener listener) {
        // date goes out as the caller formatted it; nothing here parses or checks it.
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        params.put("lakeId", lakeId);
        params.put("date", date);
        GeekHttp.getHttp().post(0, URL.FISHING_TICEKT_LIST, params, listener);
    }


    /**
     * 获取指南列表
     *
     * @param lakeId
     * @param pageNum
     * @param listener
     */
    public static void getPostList(String lakeId, int pageNum, OnResponseListener listener) {
        // Arguments come in as (lakeId, pageNum), the reverse of getEvaluationList and
        // getFishMsgList, which take (pageNum, lakeId). Callers must keep the order straight
        // because both are easy to swap.
        BaseParams params = new BaseParams();
        params.put("lakeId", lakeId);
        params.put("pageNum", pageNum);
        GeekHttp.getHttp().post(0, URL.FISHING_POST_LIST, params, listener);
    }


    /**
     * 获取评价列表
     *
     * @param pageNum
     * @param listener
     */
    public static void getEvaluationList(int pageNum, String lakeId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        params.put("lakeId", lakeId);
        GeekHttp.getHttp().post(0, URL.FISHING_EVALUATION_LIST, params, listener);
    }


    /**
     * 获取钓场渔获信息列表
     *
     * @param pageNum
     * @param lakeId
     * @param listener
     */
    public static void getFishMsgList(int pageNum, String lakeId, OnResponseListener listener) {
        // The catch-report list is paged per pond: both pageNum and lakeId are always put.
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        params.put("lakeId", lakeId);
        GeekHttp.getHttp().post(0, URL.FISHING_MSG_LIST, params, listener);
    }


    /**
     * 通过id获取渔获信息详情
     *
     * @param id
     * @param listener
     */
    public static void getFishMsgDetail(String id, OnResponseListener listener) {
        // Only id is added, so any lookup by pond or page must use getFishMsgList instead.
        BaseParams params = new BaseParams();
        params.put("id", id);
        GeekHttp.getHttp().post(0, URL.FISHING_MSG_DETAIL, params, listener);
    }
}
