/*
 * Holds the address of every server endpoint the app calls. Request classes such as UserBo pass
 * these constants to GeekHttp's post or get. HOST comes from a method call, so none of these
 * fields is a compile-time constant. Other classes therefore read them at run time instead of
 * having the strings inlined. The constants are built in declaration order when URL first
 * initializes. For that reason HOST has to stay declared above every constant that uses it, since
 * a forward reference to it by simple name would not compile.
 */
package com.garvorix.fishing.bo;

/**
 * Every endpoint constant is HOST plus a path. HOST is read once, when this class loads, from the
 * system property "fishing.host", so a run sets that property before the app's classes load.
 */
public class URL {

	public static final String HOST = System.getProperty("fishing.host", "https://api.fishing-app.example/");
	/**
	 * 公共模块
	 */
	// 用户登录注册发送验证码
	public static final String COMMEN_SEND_CODE = HOST + "common/send_code.htm";
	// 校验验证码
	public static final String COMMEN_CHECK_CODE = HOST + "common/check_code.htm";
	// 拉取阿里OSS权限
	public static final String ALIYUN_OSS = HOST + "common/alioss/distribute_token.htm";
	// 阿里视频OSS STS-Token
	public static final String ALIYUN_VIDEO_OSS = HOST + "common/alioss/token.htm";

	/**
	 * 账号模块
	 */
	// 用户注册
	public static final String ACCOUNT_REGISTER = HOST + "account/register.htm";
	// 用户登录
	public static final String ACCOUNT_LOGIN = HOST + "account/login.htm";
	/**
	 * 网页说明模块
	 */
	public static final String WEBURL_PROTOCOL = HOST + "share/must_know.htm";// 使用协议
	/**
	 * These share/ page addresses are built from the same HOST as the API endpoints. Pointing
	 * fishing.host at another server moves the protocol, about and coupon pages along with every
	 * request.
	 */
	public static final String WEBURL_ABOUT_US = HOST + "share/about_us.htm";// 关于我们
	/**
	 * This page lives at share/coupons_know.htm. It is separate from USER_COUPON_LIST at
	 * user_coupons/list.htm, which UserBo.getCouponList requests with GET and a state parameter,
	 * so changing one does not affect the other.
	 */
	public static final String WEBURL_COUPON = HOST + "share/coupons_know.htm";// 优惠券说明

	/**
	 * 用户信息模块
	 */
	// 编辑个人信息
	public static final String ACCOUNT_UPDATE_INFO = HOST + "user/update.htm";
	// 拉取用户信息
	public static final String USER_INFO = HOST + "user/detail.htm";
	// 获取关注用户列表
	public static final String USER_FOLLOW_LIST = HOST + "fans/fans_list.htm";
	// 获取粉丝列表
	public static final String USER_FANS_LIST = HOST + "fans/my_fans_list.htm";
	// 获取我的帖子列表
	public static final String USER_POST_LIST = HOST + "tie/my_list.htm";
	// 更新最后登录时间
	public static final String MAIN_UPDATE_LOGIN_INFO = HOST + "user/update_last_login_time.htm";
	// 获取用户消息列表
	public static final String USER_MSG_LIST = HOST + "message/list.htm";
	// 删除用户帖子
	public static final String USER_POST_DELETE = HOST + "tie/delete.htm";
	// 获取用户消息详情
	public static final String USER_MSG_INFO = HOST + "message/detail.htm";
	// 用户签到
	public static final String USER_SIGN = HOST + "sign/sign.htm";
	// 获取当月签到结果
	public static final String USER_SIGN_LIST = HOST + "sign/list.htm";
	// 获取收藏列表
	public static final String USER_COLLECTION_LIST = HOST + "user_favorite/list.htm";
	// 获取我的优惠券列表
	public static final String USER_COUPON_LIST = HOST + "user_coupons/list.htm";
	// 获取我的钓场列表
	public static final String USER_MY_LAKE = HOST + "lake/my_lake.htm";
	// 获取我的店铺列表
	public static final String USER_MY_SHOP = HOST + "shop/my_shop.htm";
	// 获取分享积分
	public static final String USER_SHARE_POINT = HOST + "share/add_point.htm";
	// 收藏
	public static final String FISHING_POST_COLLECT = HOST + "user_favorite/save.htm";
	// 退出登录
	public static final String USER_LOGOUT = HOST + "account/out_login.htm";



	/**
	 * 跟踪用户
	 */
	// 关注用户
	public static final String USER_FOLLOW = HOST + "fans/add.htm";

	/**
	 * 贴吧模块
	 */
	// 发布帖子
	public static final String POST_PUBLISH = HOST + "tie/save.htm";

	/**
	 * 用户反馈
	 */
	// 发布反馈
	public static final String USER_FEEDBACK = HOST + "feedback/save.htm";

	/**
	 * 首页帖子模块
	 */
	// 获取顶部banner
	public static final String MAIN_BANNER_LIST = HOST + "banner/list.htm";
	// 获取好友动态帖子列表
	public static final String MAIN_FRIEND_POST_LIST = HOST + "tie/user_list.htm";
	// 获取全部帖子列表
	public static final String MAIN_POST_LIST = HOST + "tie/list.htm";
	// 获取附近好友列表
	public static final String MAIN_NEARBY_FRIEND = HOST + "user/user_list.htm";
	// 获取附近好友信息
	public static final String MAIN_FRIEND_DETAIL = HOST + "user/user_detail.htm";
	// 获取帖子详情
	public static final String MAIN_POST_DETAIL = HOST + "tie/detail.htm";
	// 获取帖子评论列表
	public static final String MAIN_COMMENT_LIST = HOST + "tie_comment/list.htm";
	// 点赞
	public static final String MAIN_PRAISE = HOST + "praise/add.htm";
	// 发布评论
	public static final String MAIN_ADD_COMMENT = HOST + "tie_comment/save.htm";
	// 删除评论
	public static final String MAIN_DELETE_COMMENT = HOST + "tie_comment/delete.htm";
	// 拉取海钓攻略列表
	public static final String FISHING_POST_LIST = HOST + "tie/guide_list.htm";

	// 拉取钓鱼圣地列表
	public static final String FISHING_POND_CONDITION = HOST + "lake/list.htm";
	// 获取钓鱼圣地详情
	public static final String FISHING_POND_DETAIL = HOST + "lake/detail.htm";


	// 获取钓场评论列表
	public static final String FISHING_EVALUATION_LIST = HOST + "comment/list.htm";
	// 获取钓场帖子详情
	public static final String FISHING_MSG_DETAIL = HOST + "lake_tie/detail.htm";

	// 获取钓场帖子列表
	public static final String FISHING_MSG_LIST = HOST + "lake_tie/list.htm";

	// 拉取票务中心列表
	public static final String FISHING_TICEKT_LIST = HOST + "ticket/list.htm";
	// 拉取钓具中心列表
	public static final String FISHING_SHOP_CONDITION = HOST + "shop/list.htm";
	// 获取钓具中心详情
	public static final String FISHING_SHOP_DETAIL = HOST + "shop/detail.htm";


	// 根据城市名字搜索出所在的区
	public static final String SEARCH_AREA_LIST_BY_CITYNAME = HOST + "area/area_list.htm";

	// 用户申请添加钓场
	public static final String FISHING_ADD_POND = HOST + "lake/save.htm";
	// 用户申请添加商家
	public static final String FISHING_ADD_SHOP = HOST + "shop/save.htm";

	/**
	 * 订单模块
	 */
	// 获取订单列表
	public static final String ORDER_LIST = HOST + "order/list.htm";
	// 下单
	public static final String ORDER_DO_ORDER = HOST + "order/do_order.htm";
	// 获取订单详情
	public static final String ORDER_DETAIL = HOST + "order/detail.htm";
	// 支付 钓场消费支付
	public static final String ORDER_PAY = HOST + "order/pay.htm";
	// 退款 钓场消费申请退款
	public static final String ORDER_APPLY_REFUND = HOST + "order/apply_refund.htm";
	// 评论 钓场消费评论
	public static final String ORDER_EVALUATION = HOST + "comment/save.htm";
	// 删除 钓场消费删除
	public static final String ORDER_DELETE = HOST + "order/delete.htm";
	// 取消订单
	public static final String ORDER_CANCEL = HOST + "order/cancel.htm";

	/**
	 * 融云群聊模块
	 */
	// 创建群聊
	public static final String GROUP_CREATE = HOST + "rongyun/create_rongyun_group.htm";
	// 加入群聊
	public static final String GROUP_JOIN = HOST + "rongyun/join_rongyun_group.htm";
	// 获取群聊列表信息
	public static final String GROUP_LIST = HOST + "rongyun/my_group.htm";

	// 获取群组详情
	public static final String GROUP_DETAIL = HOST + "rongyun/detail.htm";
	// 修改群聊信息
	public static final String GROUP_UPDATE_INFO = HOST + "rongyun/update_group.htm";

	/**
	 * 钓鱼知识模块
	 */
	// 拉取钓鱼知识列表
	public static final String FIND_SCIENCE_LIST = HOST + "knowledge/list.htm";
	// 拉取钓鱼知识详情
	public static final String FIND_SCIENCE_DETAIL = HOST + "knowledge/detail.htm";

	/**
	 * 钓鱼图鉴模块
	 */
	public static final String FIND_FISH_KAM_LIST = HOST + "fish/list.htm";// 获取鱼图鉴列表
	/**
	 * Like the other list and detail pairs in this class, this constant shares its path prefix
	 * with FIND_FISH_KAM_LIST and differs only in the final file name. Moving the fish module on
	 * the server means editing both constants together.
	 */
	public static final String FIND_FISH_KAM_DETAIL = HOST + "fish/detail.htm";// 获取鱼图鉴详情


	/**
	 * 视频模块
	 */
	// 获取视频列表
	public static final String FIND_VIDEO_LIST = HOST + "vedio/list.htm";
	// 获取视频详情
	public static final String FIND_VIDEO_DETAIL = HOST + "vedio/detail.htm";

	/**
	 * 评论模块
	 */
	// 获取评论详情
	public static final String EVALUATION_DETAIL = HOST + "comment/detail.htm";

}
