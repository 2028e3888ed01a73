package com.garvorix.fishing.bo;

import com.alranex.android.geek.cache.StringCache;
import com.alranex.android.geek.http.GeekHttp;
import com.alranex.android.geek.http.HttpParams;
import com.yanzhenjie.nohttp.rest.OnResponseListener;

/**
 * Static request helpers: each one fills a parameter set and fires one asynchronous call. The
 * result arrives only through the listener. Every call passes 0 as the NoHttp request "what", so a
 * listener shared by several calls cannot tell them apart by that value.
 */
public class UserBo {

	/**
	 * 发送验证码
	 * @param mobileNo
	 * @param type
	 * @param listener
	 */
	public static void sendCode(String mobileNo,String type,OnResponseListener listener){
		// Uses plain HttpParams, as do checkCode, register and login. The methods below that act
		// for an existing user build BaseParams instead.
		HttpParams httpParams = new HttpParams();
		httpParams.put("mobileNo", mobileNo);
		httpParams.put("type", type);
		// Code sending and checking are separate calls, so the "type" sent here must match the one
		// later passed to checkCode for the same number.
		GeekHttp.getHttp().post(0, URL.COMMEN_SEND_CODE, httpParams, listener);
	}

	/**
	 * 判断验证码
	 * @param mobileNo
	 * @param checkCode
	 * @param type
	 * @param listener
	 */
	public static void checkCode(String mobileNo,String checkCode,String type,OnResponseListener listener){
		HttpParams httpParams = new HttpParams();
		httpParams.put("mobileNo", mobileNo);
		httpParams.put("checkCode", checkCode);
		httpParams.put("type", type);
		GeekHttp.getHttp().post(0, URL.COMMEN_CHECK_CODE, httpParams, listener);
	}

	/**
	 * 用户注册
	 * @param mobileNo 手机号
	 * @param listener
	 */
	public static void register(String mobileNo,OnResponseListener listener){
		HttpParams httpParams = new HttpParams();
		httpParams.put("mobileNo", mobileNo);
		// The device type is fixed to "android" and the id comes from the cached "CLIENTID" entry.
		// login sends the same two fields, so the device fields for register and login must be
		// changed together.
		httpParams.put("deviceType", "android");
		httpParams.put("deviceId", StringCache.get("CLIENTID"));
		GeekHttp.getHttp().post(0, URL.ACCOUNT_REGISTER, httpParams, listener);
	}

	/**
	 * 用户登录
	 * @param mobileNo 手机号
	 * @param listener
	 */
	public static void login(String mobileNo,OnResponseListener listener){
		HttpParams httpParams = new HttpParams();
		httpParams.put("mobileNo", mobileNo);
		httpParams.put("deviceType", "android");
		httpParams.put("deviceId", StringCache.get("CLIENTID"));
		GeekHttp.getHttp().post(0, URL.ACCOUNT_LOGIN, httpParams, listener);
	}

	 /**
	 * 编辑个人信息
	 * @param nickName 名字
	 * @param avatarUrl 头像
	 * @param sex 1男 2女 0其他
	 * @param birthday 出生日期
	 * @param introduction 个人介绍
	 * @param provinceName 省
	 * @param cityName 市
	 * @param areaName 地区
	 * @param listener
	 */
	public static void updateInfo(String nickName,String avatarUrl,String sex,String birthday,String introduction,String provinceName,String cityName,String areaName,OnResponseListener listener){
		// All fields are sent on every update. sex is a string code: "1" male, "2" female, "0"
		// other.
		BaseParams httpParams = new BaseParams();
		httpParams.put("nickName", nickName);
		httpParams.put("avatarUrl", avatarUrl);
		httpParams.put("sex", sex);
		httpParams.put("birthday", birthday);
		httpParams.put("introduction", introduction);
		httpParams.put("provinceName", provinceName);
		httpParams.put("cityName", cityName);
		httpParams.put("areaName", areaName);

		GeekHttp.getHttp().post(0, URL.ACCOUNT_UPDATE_INFO, httpParams, listener);
	}

	/**
	 * 获取用户信息
	 * @param listener
	 */
	public static void getInfo(OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		GeekHttp.getHttp().post(0, URL.USER_INFO, httpParams, listener);
	}

	/**
	 * 关注用户
	 * @param listener
	 */
	public static void followUser(String fansId,OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		httpParams.put("fansId", fansId);
		GeekHttp.getHttp().post(0, URL.USER_FOLLOW, httpParams, listener);
	}

	/**
	 * 获取关注列表
	 * @param pageNum
	 * @param listener
	 */
	public static void getFollowUserList(int pageNum,double longitude,double latitude, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		// pageNum and the coordinates are sent unchecked. Paging starts wherever the caller starts
		// it.
		httpParams.put("pageNum", pageNum);
		httpParams.put("longitude", longitude);
		httpParams.put("latitude", latitude);
		GeekHttp.getHttp().post(0, URL.USER_FOLLOW_LIST, httpParams, listener);
	}

	/**
	 * 获取粉丝列表
	 * @param pageNum
	 * @param listener
	 */
	public static void getFansList(int pageNum,double longitude,double latitude, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		httpParams.put("pageNum", pageNum);
		// Sends the same parameters as getFollowUserList; only the endpoint differs.
		httpParams.put("longitude", longitude);
		httpParams.put("latitude", latitude);
		GeekHttp.getHttp().post(0, URL.USER_FANS_LIST, httpParams, listener);
	}

	/**
	 * 获取我的帖子列表
	 * @param pageNum
	 * @param listener
	 */
	public static void getMyPostList(int pageNum, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		httpParams.put("pageNum", pageNum);
		GeekHttp.getHttp().post(0, URL.USER_POST_LIST, httpParams, listener);
	}

	/**
	 * 删除帖子
	 * @param id
	 * @param listener
	 */
	public static void deletePost(String id, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		httpParams.put("id", id);
		GeekHttp.getHttp().post(0, URL.USER_POST_DELETE, httpParams, listener);
	}

	/**
	 * 获取消息列表
	 * @param pageNum
	 * @param listener
	 */
	public static void getMsgList(int pageNum, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		httpParams.put("pageNum", pageNum);
		// This and the calls below use GET, while the earlier ones use POST. The verb for each
		// endpoint must stay as the server accepts it.
		GeekHttp.getHttp().get(0, URL.USER_MSG_LIST, httpParams, listener);
	}

	/**
	 * 获取消息详情
	 * @param messageId
	 * @param listener
	 */
	public static void getMsgDetail(String messageId, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		// The message id is sent under the key "id", not "messageId".
		httpParams.put("id", messageId);
		GeekHttp.getHttp().get(0, URL.USER_MSG_INFO, httpParams, listener);
	}

	/**
	 * 用户签到
	 * @param listener
	 */
	public static void sign(OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		GeekHttp.getHttp().get(0, URL.USER_SIGN, httpParams, listener);
	}

	/**
	 * 获取签到列表
	 * @param year
	 * @param month
	 * @param listener
	 */
	public static void getSignList(int year, int month, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		// Year and month are passed through unchanged, so the caller decides whether month is
		// 1-based or 0-based (as with Calendar.MONTH).
		httpParams.put("year", year);
		httpParams.put("month", month);
		GeekHttp.getHttp().get(0, URL.USER_SIGN_LIST, httpParams, listener);
	}

	/**
	 * 收藏或取消收藏
	 * @param type 类型 1帖子 2钓场 3店铺 4海钓干货 5视频 6新闻 7用户 8 钓鱼图鉴 9 钓鱼知识
	 * @param typeId 对应类型ID 比如帖子id 钓场id 店铺id
	 * @param listener
	 */
	public static void collect(String type,String typeId, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		// According to the doc comment, one call both adds and removes a favorite. type uses the
		// codes 1 to 9 listed above, and typeId must be an id of that kind.
		httpParams.put("type", type);
		httpParams.put("typeId", typeId);
		GeekHttp.getHttp().post(0, URL.FISHING_POST_COLLECT, httpParams, listener);
	}

	/**
	 * 获取收藏列表
	 * @param type 类型 1帖子 2钓场 3店铺 4海钓干货 5视频 6新闻 7用户 8 钓鱼图鉴 9 钓鱼知识
	 * @param pageNum
	 * @param listener
	 */
	public static void getCollectionList(String type,int pageNum, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		// type uses the same codes as collect, so a saved item is listed under the type it was
		// saved with.
		httpParams.put("type", type);
		httpParams.put("pageNum", pageNum);
		GeekHttp.getHttp().get(0, URL.USER_COLLECTION_LIST, httpParams, listener);
	}

	/**
	 * 拉取优惠券列表
	 * @param state 优惠卷状态 0有效 1已使用
	 * @param listener
	 */
	public static void getCouponList(String state, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		// state is a string code: "0" for valid coupons, "1" for used ones.
		httpParams.put("state", state);
		GeekHttp.getHttp().get(0, URL.USER_COUPON_LIST, httpParams, listener);
	}

	/**
	 * 意见反馈
	 * @param content 内容
	 * @param picture 图片
	 * @param listener
	 */
	public static void feedback(String content, String picture, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		httpParams.put("content", content);
		httpParams.put("picture", picture);
		// Sent as a GET, so content and picture end up in the query string.
		GeekHttp.getHttp().get(0, URL.USER_FEEDBACK, httpParams, listener);
	}

	/**
	 * 获取我的钓场列表
	 * @param pageNum
	 * @param listener
	 */
	public static void getLakeList(int pageNum, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		httpParams.put("pageNum", pageNum);
		GeekHttp.getHttp().get(0, URL.USER_MY_LAKE, httpParams, listener);
	}

	/**
	 * 获取我的店铺列表
	 * @param pageNum
	 * @param listener
	 */
	public static void getShopList(int pageNum, OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		httpParams.put("pageNum", pageNum);
		GeekHttp.getHttp().get(0, URL.USER_MY_SHOP, httpParams, listener);
	}

	/**
	 * 添加分享积分
	 * @param listener
	 */
	public static void getSharePoint(OnResponseListener listener){
		// Takes no parameters: the call reports a share, and the server decides which user it
		// counts for.
		BaseParams httpParams = new BaseParams();
		GeekHttp.getHttp().get(0, URL.USER_SHARE_POINT, httpParams, listener);
	}
	/**
	 * 退出登录
	 * @param listener
	 */
	public static void logout(OnResponseListener listener){
		BaseParams httpParams = new BaseParams();
		GeekHttp.getHttp().get(0, URL.USER_LOGOUT, httpParams, listener);
	}

}
