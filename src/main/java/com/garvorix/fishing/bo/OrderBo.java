/*
 * Static request builders for the ticket order lifecycle: placing an order, paying, listing,
 * viewing, cancelling, deleting, requesting a refund, and writing or reading a review. Each method
 * starts from a new BaseParams, adds its keys without emptiness checks and posts to one URL
 * constant with the caller's listener. Most later steps are keyed by orderId, which callers obtain
 * from earlier responses. Only evaluationDetail also takes an id.
 */
package com.garvorix.fishing.bo;

import com.alranex.android.geek.http.GeekHttp;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * 订单相关接口
 *
 */
public class OrderBo {
    /**
     * 下单
     *
     * @param mobileNo
     * @param ticketId
     * @param num
     * @param couponsId
     * @param isPoint
     * @param listener
     */
    public static void order(String mobileNo, String ticketId, int num, String couponsId, String isPoint,
                             OnResponseListener listener) {
        // couponsId and isPoint are put without an emptiness check, unlike the optional keys in
        // the group and post helpers. num is an int, and no lower or upper bound is checked here.
        BaseParams params = new BaseParams();
        params.put("mobileNo", mobileNo);
        params.put("ticketId", ticketId);
        params.put("num", num);
        params.put("couponsId", couponsId);
        params.put("isPoint", isPoint);
        GeekHttp.getHttp().post(0, URL.ORDER_DO_ORDER, params, listener);
    }

    /**
     * 支付
     *
     * @param orderId
     * @param payType
     * @param listener
     */
    public static void pay(String orderId, String payType, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // Both orderId and payType are required keys. payType is passed through as the caller's
        // string.
        params.put("orderId", orderId);
        params.put("payType", payType);
        GeekHttp.getHttp().post(0, URL.ORDER_PAY, params, listener);
    }

    /**
     * 订单列表
     *
     * @param pageNum
     * @param orderState
     * @param listener
     */
    public static void getOrderList(int pageNum, String orderState, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("pageNum", pageNum);
        // orderState is an unparsed string put beside the page number.
        params.put("orderState", orderState);
        GeekHttp.getHttp().post(0, URL.ORDER_LIST, params, listener);
    }


    /**
     * 订单详情
     *
     * @param orderId
     * @param listener
     */
    public static void getOrderDetail(String orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(0, URL.ORDER_DETAIL, params, listener);
    }

    /**
     * 取消订单
     *
     * @param orderId
     * @param listener
     */
    public static void cancelOrder(String orderId, OnResponseListener listener) {
        // Cancel, delete and refund build identical parameters containing only orderId. Which
        // action runs depends solely on the URL constant.
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(0, URL.ORDER_CANCEL, params, listener);
    }

    /**
     * 订单删除
     *
     * @param orderId
     * @param listener
     */
    public static void deleteOrder(String orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(0, URL.ORDER_DELETE, params, listener);
    }


    /**
     * 申请退款
     *
     * @param orderId
     * @param listener
     */
    public static void applyRefundOrder(String orderId, OnResponseListener listener) {
        // Same single orderId key as cancelOrder and deleteOrder.
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(0, URL.ORDER_APPLY_REFUND, params, listener);
    }

    /**
     * 评价
     *
     * @param orderId
     * @param listener
     */
    public static void evaluationOrder(String orderId, String content, String picture,
                                       int score, OnResponseListener listener) {
        // score is an int sent without any range check, and picture is a single string.
        BaseParams params = new BaseParams();
        params.put("orderId", orderId);
        params.put("content", content);
        params.put("picture", picture);
        params.put("score", score);
        GeekHttp.getHttp().post(0, URL.ORDER_EVALUATION, params, listener);
    }


    /**
     * 评价详情
     *
     * @param id
     * @param listener
     */
    public static void evaluationDetail(String id, String orderId, OnResponseListener listener) {
        BaseParams params = new BaseParams();
        // id and orderId are both always put, even if the caller knows only one of them.
        params.put("id", id);
        params.put("orderId", orderId);
        GeekHttp.getHttp().post(0, URL.EVALUATION_DETAIL, params, listener);
    }
}
