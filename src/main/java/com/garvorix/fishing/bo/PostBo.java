/*
 * Static request builders for community posts: a filtered and paged post list, post detail,
 * comments and likes. getPostList is the only method here that branches. It decides which of type
 * and city to send from the type argument, then adds province, area and conditions only when
 * non-empty. Comment methods address their target by a type and typeId pair shared by
 * getCommentList and addComment.
 */
package com.garvorix.fishing.bo;

import android.text.TextUtils;

import com.alranex.android.geek.http.GeekHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * 帖子相关接口
 *
 */
public class PostBo {
    /**
     * 获取社区帖子列表
     *
     * @param pageNum
     * @param type
     * @param listener
     */
    public static void getPostList(int pageNum, String type, String province, String city,
                                   String area, String conditions, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        // type chooses the filter. If type is null or "", city is sent and type is not. If type is
        // "new", neither key is sent. For any other value, such as "2", type is sent and city is
        // dropped.
        if(TextUtils.isEmpty(type)) {
            params.put("city", city);
        } else {
            if(!"new".equals(type)) {
                params.put("type", type);
            }
        }
        // province, area and conditions are each put only when non-empty, so null and "" both
        // leave the key out.
        if(!TextUtils.isEmpty(province)) {
            params.put("province", province);
        }
        if(!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if(!TextUtils.isEmpty(conditions)) {
            params.put("conditions", conditions);
        }

        GeekHttp.getHttp().post(0, URL.MAIN_POST_LIST, params, listener);
    }


    public static void getPostDetail(String tieId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("tieId", tieId);

        GeekHttp.getHttp().post(0, URL.MAIN_POST_DETAIL, params, listener);
    }


    /**
     * 获取帖子评论列表
     *
     * @param pageNum
     * @param listener
     */
    public static void getCommentList(int pageNum, String type, String typeId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        // type and typeId together name what the comments belong to. The same pair is used by
        // addComment, so both calls must use matching values to reach the same thread.
        params.put("type", type);
        params.put("typeId", typeId);

        GeekHttp.getHttp().post(0, URL.MAIN_COMMENT_LIST, params, listener);
    }


    /**
     * 评论帖子
     *
     * @param listener
     */
    public static void addComment(String content, String type, String typeId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("content", content);
        params.put("type", type);
        params.put("typeId", typeId);

        GeekHttp.getHttp().post(0, URL.MAIN_ADD_COMMENT, params, listener);
    }


    /**
     * 删除评论
     *
     * @param listener
     */
    public static void deleteComment(String id, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // Only the comment id is sent; no type or typeId is added.
        params.put("id", id);

        GeekHttp.getHttp().post(0, URL.MAIN_DELETE_COMMENT, params, listener);
    }

    /**
     * 点赞
     *
     * @param listener
     */
    public static void praisePost(String tieId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // Only tieId is added, the same key getPostDetail uses.
        params.put("tieId", tieId);

        GeekHttp.getHttp().post(0, URL.MAIN_PRAISE, params, listener);
    }
}
