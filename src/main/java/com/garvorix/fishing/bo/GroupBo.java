/*
 * Static request builders for chat groups: listing the user's groups, creating a group, reading
 * and updating its details, and adding members. Each method starts from a new BaseParams and posts
 * to one URL constant with the caller's listener. Member ids travel as a single userIds string in
 * both createGroup and joinGroup. This code does not split or check that string.
 */
package com.garvorix.fishing.bo;

import android.text.TextUtils;

import com.alranex.android.geek.http.GeekHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * 群组相关接口
 *
 */
public class GroupBo {
    /**
     * 我的群列表
     *
     * @param listener
     */
    public static void getMyGroupList(OnResponseListener listener) {
        // No keys beyond those from BaseParams are added. For a guest, this code therefore adds no
        // parameters at all.
        BaseParams params = new BaseParams();
        GeekHttp.getHttp().post(0, URL.GROUP_LIST, params, listener);
    }

    /**
     * 创建群
     *
     * @param listener
     */
    public static void createGroup(String userIds, String groupName, String logo, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // userIds is always put. groupName and logo are put only when non-empty, so a null or ""
        // name sends no groupName key.
        params.put("userIds", userIds);
        if(!TextUtils.isEmpty(groupName)) {
            params.put("groupName", groupName);
        }
        if(!TextUtils.isEmpty(logo)) {
            params.put("logo", logo);
        }

        GeekHttp.getHttp().post(0, URL.GROUP_CREATE, params, listener);
    }

    /**
     * 群详情
     *
     * @param listener
     */
    public static void getGroupDetail(String groupId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("groupId", groupId);
        GeekHttp.getHttp().post(0, URL.GROUP_DETAIL, params, listener);
    }


    /**
     * 更新群信息
     *
     * @param listener
     */
    public static void updateGroupInfo(String groupId, String name, String logo, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("groupId", groupId);
        // Unlike createGroup, name and logo are put with no emptiness check, so an empty value is
        // passed on rather than dropped.
        params.put("name", name);
        params.put("logo", logo);

        GeekHttp.getHttp().post(0, URL.GROUP_UPDATE_INFO, params, listener);
    }

    /**
     * 加入群
     *
     * @param groupId
     * @param userIds
     */
    public static void joinGroup(String groupId, String userIds, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("groupId", groupId);
        // groupId and userIds are both put unconditionally.
        params.put("userIds", userIds);

        GeekHttp.getHttp().post(0, URL.GROUP_JOIN, params, listener);
    }
}
