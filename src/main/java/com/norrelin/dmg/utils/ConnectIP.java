/*
 * Builds the request addresses the app calls, each by appending a server path to the base held in
 * root. root comes from the system property dmg.root, with a built-in default, and is read once
 * when the class loads. Fields given a value where they are declared are computed in textual order
 * after root. The blank final fields are filled in the static block at the end, which runs after
 * every declaration initializer above it. Every string built from root is a snapshot: reassigning
 * root later leaves them unchanged. Paths are either versioned jsp pages under dmg/ or .dmg
 * actions grouped by feature.
 */
package com.norrelin.dmg.utils;

/**
 * 保存所有网络请求路径
 */
public class ConnectIP {
	/**
	 * Full image address for the app logo; it is not joined with root, so changing the server base
	 * leaves it untouched.
	 */
	public static String logoImage = "http://examplepics.oss-cn-beijing.aliyuncs.com/dmg%2Ficon%2F192.png";
	public static String imageRoot = "";

	// root 须在下方依赖它的字段之前初始化
	public static String root = System.getProperty("dmg.root", "https://app.fitness-booking.example/");
	/**
	 * Plain value that is not joined with root and is not final, so other code may overwrite it.
	 */
	public static String bucketName = "examplepics";
	/**
	 * Has no initializer and is not final: the static block at the end sets it to the startup
	 * version-check page, and other code may reassign it later.
	 */
	public static String checkVersion;

	/**
	 * These blank finals get no value here. Java requires each to be assigned exactly once in the
	 * static block below, so adding an address of this kind needs both a declaration and an
	 * assignment there, or the class will not compile.
	 */
	public static final String book_myyh_password;
	public static final String book_member_register_validated;
	public static final String book_member_register_activation_yanzhengma;
	public static final String book_member_register_activation;
	public static final String book_member_register;// 注册
	public static final String book_myyh_login;// 登录
	public static final String book_member_alter;// 修改密码
	public static final String book_myyh_password_validated;

	public static final String book_member_has_gym_list;// 我的健身房列表
	public static final String book_gym_list2_0_0;// 个人定制健身房列表套系数据
	public static final String book_gym_list;// 个人定制健身房列表无套系(上下拉刷新)
	public static final String book_gym_list_search;// 搜索
	public static final String book_newcoach_add;// 私人定制课程十大风云人物
	public static final String book_delete_member_coach;// 个人定制删除私教、场地

	public static final String book_gym_yard;// 【个人定制】选择场地
	public static final String book_gym_NOERP_yard;// 【个人定制】选择私练
	public static final String book_gym_coach;// 【个人定制】选择教练
	public static final String book_coach_app_time_1_3_0;// 【个人定制】选择教练,教练时间
	public static final String book_coach_info_1_3_0;
	public static final String book_newcoach_list_1_3_0;
	public static final String book_coach_list_1_3_0;

	public static final String book_gym_app_introduce_1_3_0;// 【个人定制】选择教练,场地,时间下单
	public static final String book_gym_app_introduce_2_4_0;// 【400电话健身房关注】
	public static final String book_gym_app_detail_2_4_0;// 【400电话健身房详情】
	public static final String book_gym_app_focusList_2_4_0;// 【400电话健身房列表】

	public static final String book_get_system_time_date;

	/**
	 * The 1_2_2 suffix does not match the path this field is given, which is a 2_0_0 page in the
	 * 2_0 folder; go by the assignment in the static block, not by the name.
	 */
	public static final String book_payment_bill_list_gym_ka_1_2_2;// 购买健身房卡包房年卡【健身大厅】
	public static final String book_payment_bill_list;// 预订支付,最新预订3条,余额充值,在线充值3条
	public static final String book_myorder_detail;// 预订支付,充值明细
	public static final String book_myorder_yes;// 预约列表下拉刷新
	public static final String book_myorder_unpay;
	public static final String book_myorder_unpay_update;
	public static final String book_myorder_detail_2;// 支付详情

	public static final String book_version_validated;// 验证版本

	public static final String book_opinion_add;// 添加意见

	public static final String book_gmgym_list;// 健身大厅
	public static final String book_my_coach_list;// 用户中心=预约中心我的教练
	public static final String book_friend_mine_list;// 我的健伴---最新添加的
	/**
	 * book_gmgym_list and book_gym_new_list are assigned the same page in the static block, so
	 * both send requests to one endpoint; changing one assignment does not move the other.
	 */
	public static final String book_gym_new_list;// 最新健身房
	public static final String book_gmgym_detail_1_3_0;// 健身房详情
	public static final String book_member_gym_add;// 补充健身房,添加我的健身房
	public static final String book_delete_member_gym; // 删除我的健身房
	public static final String book_friend_new_list;
	public static final String book_member_information; // 【积分】跑分详情,查身份【积分】
	public static final String book_friend_addtome;
	public static final String book_delete_member_friend;// 删除我的球友

	/**
	 * Declared among the member fields but assigned a page under the dmg/1_4/app/match folder,
	 * like the other dmg_match_ addresses further down.
	 */
	public static final String dmg_match_user_detail_1_4_0;// 跑分详情
	public static final String book_my_activity_list_1_3_0;// 活动【进行中】
	public static final String book_activity_detail;// 活动详情
	public static final String book_activity_order_detail;// 活动订单
	public static final String book_delete_activity_order;// 删除活动【进行中】【失效中】【已删除】

	public static final String book_gym_order_add;// 【个人定制】下单
	public static final String book_gym_order_delete_1_2_1;// 【个人定制】删除预订
	public static final String book_member_balance;// 提现余额

	public static final String book_member_has_gym_zhekou_price_1_2_2;// 预约中心部分-我已加入健身房

	public static final String book_payment_balance_payments_gym_ka_1_3_2;// 支付包年卡服务费
	public static final String book_payment_balance_payments;// 赠送余额和服务费支付
	public static final String book_invitation_tome_reply;// 回复：我收到的
	public static final String book_invitation_tome_detail;// 邀请详情：我收到的
	public static final String book_invitation_fromme_detail;// 帖子详情：我收到的
	public static final String book_invitation_fromme_new;// 最新邀约：我发出的
	public static final String book_activity_jointo;// 加入活动：我收到的

	public static final String book_zx_list;// 【健身大厅】-【健身资讯】
	public static final String book_zx_detail;// 健身资讯详情

	public static final String book_payment_online_first_recharge;// 【首次充值】上传支付宝返回信息
	public static final String book_myorder_remove;// 【我的预订】【线下支付】【退款流程】

	public static final String book_gym_adver;// app广告页下载
	public static final String book_myyh_member_information_phone_alter;// 更换手机号

	/**
	 * Match addresses, each assigned a page under dmg/1_4/app/match whose name ends in _1_4_0,
	 * even where the field name has no such suffix, as with dmg_match_user_update_city and
	 * dmg_match_score_feedback.
	 */
	public static final String dmg_match_mydmg_list_1_4_0;// 【我的数据采集】
	public static final String dmg_match_user_order_1_4_0;
	public static final String dmg_match_result_list_1_4_0;
	public static final String dmg_match_show_1_4_0;
	public static final String dmg_match_user_preview_1_4_0;// 跑分预览
	public static final String dmg_match_invite_1_4_0;
	public static final String dmg_match_user_update_state_1_4_0;// 更新比赛状态
	public static final String dmg_match_user_update_city;// 更新城市
	public static final String dmg_match_user_info_1_4_0;// 跑分录入
	public static final String dmg_match_user_info_submit_1_4_0;// 跑分录入完成
	public static final String dmg_match_invite_feedback_1_4_0;
	public static final String dmg_match_invite_info_1_4_0;
	public static final String dmg_match_score_submit_1_4_0;// 评分
	public static final String dmg_match_score_feedback;
	public static final String dmg_match_get_msg_count_1_4_0;

	/**
	 * Last blank final; it points into the dmg/1_3/app folder rather than the match folder.
	 */
	public static final String dmg_points_return_1_3_0;

	// 钱包
	public static String financeList = root + "/user/walletBill.dmg";
	public static String balancerechargeinfo = root + "/user/balanceRechargeInfo.dmg";
	/****
	 * 圈子-邀约帖子接口相关
	 *****/
	public final static String URL_CIRCLE_HOME = root + "snsCircle/index.dmg";// 圈子的首页
	/**
	 * The URL_ fields are final but are not compile-time constants, because root is read at run
	 * time; each is built once while the class initializes.
	 */
	public final static String URL_CIRCLE_DETAIL = root + "snsCircle/info.dmg";// 圈子的详情
																				// （邀约列表）
	public final static String URL_INVITATION_POST = root + "snsTopic/pub.dmg";// 发帖
	/**
	 * Topic actions for circles live under snsTopic, while the matching actions for activities
	 * live under dmgActivitySns; each pair is kept as two separate fields.
	 */
	public final static String URL_HUATI_POST = root + "dmgActivitySns/acPubTopic.dmg";// 活动发帖

	public final static String URL_INVITATION_DETAIL = root + "snsTopic/info.dmg";// 帖子详情（精确到每一条回复）
	public final static String URL_TOPICDETIAL = root + "dmgActivitySns/acTopicInfo.dmg";// 话题详情（精确到每一条回复）
	public final static String URL_INVITATION_REPLY = root + "snsTopic/comment.dmg";// 回复
	public final static String URL_TOPIC_REPLY = root + "dmgActivitySns/acPubComment.dmg";// 发布评论

	public final static String URL_INVITATION_RAISE = root + "snsTopic/praise.dmg";// 点赞
	public final static String URL_HUATI_RAISE = root + "dmgActivitySns/acTopicPraise.dmg";// 话题点赞

	public final static String URL_INVITATION_FOLLOW = root + "snsCircle/attend.dmg";// 关注与取关
	public final static String URL_INVITATION_ME = root + "snsTopic/list.dmg";// 帖子列表（我回复的）
	public final static String URL_HUITIE_ME = root + "user/myReply.dmg";// 个人中心我的回帖列表
	/***** 关于彼此接口相关 */
	public final static String URL_ABOUT_PERSON = root + "dmg/2_0/app/book_activity_list_2_0_0.jsp";
	/**
	 * These activity addresses point at 2_0 jsp pages, unlike the neighbouring .dmg actions.
	 */
	public final static String URL_ABOUT_PERSON_DETAIL = root + "dmg/2_0/app/book_activity_detail_2_0_0.jsp";
	public final static String URL_SIGN_UP = root + "dmg/2_0/app/book_activity_order_detail_2_0_0.jsp";
	public final static String URL_POST_ABOUT_PERSON = root + "dmg/2_0/app/book_activity_new_2_0_0.jsp";
	public final static String URL_POST_MESSAGE = root + "sysMessage/load.dmg";
	/**
	 * URL_POST_MESSAGE loads sysMessage/load.dmg and this field the loadV21 variant; both share
	 * the sysMessage prefix with URL_MESSGEUPDATE, which marks a message as read.
	 */
	public final static String URL_MY_MESSAGE = root + "sysMessage/loadV21.dmg";// 我的系统消息

	public final static String URL_CITY_DATA = root + "dmg/1_4/app/city_list_1_4_0.jsp";// 城市

	public final static String URL_COUPON_LIST = root + "coupon/list.dmg";// 代金券
	public final static String URL_MYRESOURCE = root + "user/myResourceInfo.dmg";// 我的科目额度信息
	public final static String URL_NEWCOMMENTLIST = root + "user/newcomment.dmg";// 我未评价的课程
	public final static String URL_COMMENTUPDATE = root + "user/commentUpdate.dmg";// 评论课程
	public final static String URL_MESSGEUPDATE = root + "sysMessage/read.dmg";// 系统消息已读

	/**
	 * A separate order endpoint from book_gym_order_add, which posts to order/orderAdd.dmg; this
	 * one posts to orderAdd400.dmg.
	 */
	public final static String URL_ADDUNERPORDER = root + "order/orderAdd400.dmg";// 预约私练

	/****** 自由约 *****/
	public final static String URL_FREEPLAY_STRING = root + "dmgActivity/doLoad.dmg";// 活动列表
	public final static String URL_MYFREEPLAY_STRING = root + "dmgActivity/myAcList.dmg";// 我的活动列表,还有跳转到该页面的接口，一样的url和参数

	public final static String URL_GOODPLAY_DETAIL = root + "dmgActivity/acInfo.dmg";// 活动详情
	public final static String URL_GOODPLAY_DETAIL_LIST = root + "dmgActivitySns/acTopicList.dmg";// 跟随此话题
	public final static String URL_GOODPLAY_DETAIL_JOIN = root + "dmgActivity/acJoin.dmg";// 前往参与的话题详情
	/**
	 * URL_GOODPLAY_DETAIL_JOIN and freeplay_order_add resolve to the same dmgActivity/acJoin.dmg
	 * action, so both requests reach one server endpoint; they differ only in name.
	 */
	public final static String freeplay_order_add = root + "dmgActivity/acJoin.dmg";// 活动下单
	public final static String FREEPLAY_ORDER_LIST = root + "dmgActivity/myAcOrder.dmg";// 订单列表
	public final static String FREEPLAY_MESSAGE_LIST = root + "dmgActivitySns/myAcTopicList.dmg";// 消息列表
	public final static String FREEPLAY_USER_LIST = root + "dmgActivity/asJoinUser.dmg";// 查看已参加
	public final static String FREEPLAY_ORDER_PAY = root + "dmgActivity/acJoinPay.dmg";// 支付
	public final static String FREEPLAY_ORDER_DETAIL = root + "dmgActivity/acOrderdetail.dmg";// 订单详情

	/***** 首页 *****/
	public static final String MAINTAB_GYM_LIST = root + "dmggym/indexGymList.dmg";
	public static final String MAINTAB_HOTPOST_LIST = root + "/snsTopic/HotTopicListInIndex.dmg";// 首页热门帖子列表

	/***** 圈子 *****/
	public static final String HotTopicList_InCircle = root + "snsTopic/HotTopicListInCircle.dmg";// 圈子-热帖

	/**
	 * ONSALE_GYM_LIST and HOT_GYM_LIST, like MAINTAB_GYM_LIST, sit under the dmggym prefix and are
	 * built once from root.
	 */
	public static final String ONSALE_GYM_LIST = root + "dmggym/specialList.dmg";// 获取优惠健身房列表
	public static final String HOT_GYM_LIST = root + "dmggym/hotList.dmg";// 高端健身房列表

	static {
		// The static block runs after every declaration initializer above it, in textual order, so
		// root already holds its value here. Moving the block above root's declaration would make
		// this read an illegal forward reference, and the class would not compile.
		checkVersion = root + "dmg/2_2/app/book_qi_dong_ye_2_2_0.jsp";
		book_myyh_password = root + "dmg/1_3/app/book_myyh_password.jsp";
		book_member_register_validated = root + "dmg/1_3/app/book_member_register_validated.jsp";
		book_member_register_activation_yanzhengma = root + "dmg/1_3/app/book_member_register_activation_yanzhengma.jsp";
		book_member_register_activation = root + "dmg/1_3/app/book_member_register_activation_1_3_0.jsp";
		book_member_register = root + "dmg/2_3/app/book_member_register_2_3_0.jsp";
		book_myyh_login = root + "dmg/2_2/app/book_myyh_login_2_0_0.jsp";
		book_member_alter = root + "dmg/2_3/app/book_member_alter_2_3_0.jsp";
		book_myyh_password_validated = root + "dmg/1_3/app/book_myyh_password_validated.jsp";

		book_member_has_gym_list = root + "dmg/1_4/app/book_member_has_gym_list_1_4_0.jsp";
		book_gym_list2_0_0 = root + "dmg/2_0/app/book_gym_list_2_0_0.jsp";
		// The gym list and search use .dmg actions under dmggym, while the entries around them use
		// versioned jsp pages.
		book_gym_list = root + "dmggym/reservedList.dmg";
		book_gym_list_search = root + "dmggym/searchList.dmg";
		book_newcoach_add = root + "dmg/1_3/app/book_newcoach_add.jsp";
		book_delete_member_coach = root + "dmg/1_3/app/book_delete_member_coach.jsp";

		book_gym_yard = root + "dmg/1_3/app/book_gym_yard.jsp";
		book_gym_NOERP_yard = root + "dmg/2_4/app/book_400gym_yard_2_4_0.jsp";
		book_gym_coach = root + "dmg/1_3/app/book_gym_coach.jsp";
		book_coach_app_time_1_3_0 = root + "dmg/1_3/app/book_coach_app_time_1_3_0.jsp";
		book_coach_info_1_3_0 = root + "dmg/1_3/app/book_coach_info_1_3_0.jsp";
		book_newcoach_list_1_3_0 = root + "dmg/1_3/app/book_newcoach_list_1_3_0.jsp";
		book_coach_list_1_3_0 = root + "dmg/1_3/app/book_coach_list_1_3_0.jsp";
		book_gym_app_introduce_1_3_0 = root + "dmg/1_3/app/book_gym_app_introduce_1_3_0.jsp";
		book_gym_app_introduce_2_4_0 = root + "dmg/2_4/app/book_gym_app_introduce_2_4_0.jsp";
		book_gym_app_detail_2_4_0 = root + "dmg/2_4/app/book_gmgym_detail_2_4_0.jsp";
		book_gym_app_focusList_2_4_0 = root + "dmggym/focusList.dmg";
		book_get_system_time_date = root + "dmg/1_3/app/book_get_system_time_date.jsp";

		book_payment_bill_list_gym_ka_1_2_2 = root + "dmg/2_0/app/book_payment_bill_list_gym_ka_2_0_0.jsp";
		book_payment_bill_list = root + "dmg/1_3/app/book_payment_bill_list.jsp";
		book_myorder_detail = root + "dmg/2_1/app/book_myorder_detail_2_1_0.jsp";

		// Order lists and the order update go to .dmg actions under user/, not to jsp pages.
		book_myorder_yes = root + "user/yesOrder.dmg";
		book_myorder_unpay = root + "user/noOrder.dmg";
		book_myorder_unpay_update = root + "user/updateOrder.dmg";

		book_myorder_detail_2 = root + "dmg/2_3/app/book_myorder_detail_2_3_0.jsp";

		book_version_validated = root + "dmg/1_4/app/book_version_validated.jsp";
		book_opinion_add = root + "dmg/1_3/app/book_opinion_add.jsp";

		book_gmgym_list = root + "dmg/2_0/app/book_gmgym_list_2_0_0.jsp";
		book_my_coach_list = root + "dmg/1_3/app/book_my_coach_list_1_3_0.jsp";
		book_friend_mine_list = root + "dmg/1_3/app/book_friend_mine_list.jsp";
		book_gym_new_list = root + "dmg/2_0/app/book_gmgym_list_2_0_0.jsp";

		book_gmgym_detail_1_3_0 = root + "dmg/1_3/app/book_gmgym_detail_1_3_0.jsp";
		book_member_gym_add = root + "dmg/1_3/app/book_member_gym_add.jsp";
		book_delete_member_gym = root + "dmg/1_3/app/book_delete_member_gym.jsp"; // 删除我的健身房
		book_friend_new_list = root + "dmg/1_3/app/book_friend_new_list.jsp";
		book_member_information = root + "dmg/1_3/app/book_member_information_1_3_0.jsp"; // 跑分详情,查身份
		book_friend_addtome = root + "dmg/1_3/app/book_friend_addtome.jsp";
		book_delete_member_friend = root + "dmg/1_3/app/book_delete_member_friend.jsp";
		dmg_match_user_detail_1_4_0 = root + "dmg/1_4/app/match/dmg_match_user_detail_1_4_0.jsp";
		// book_my_activity_list_1_3_0 is given a 2_0_0 page in the 2_0 folder, despite the 1_3_0
		// in its name.
		book_my_activity_list_1_3_0 = root + "/dmg/2_0/app/book_my_activity_list_2_0_0.jsp";
		book_activity_detail = root + "dmg/1_3/app/book_activity_detail.jsp";
		book_activity_order_detail = root + "dmg/1_3/app/book_activity_order_detail.jsp";
		book_delete_activity_order = root + "dmg/1_3/app/book_delete_activity_order.jsp";

		// Placing an order uses the order/orderAdd.dmg action, while deleting one, on the next
		// line, goes to a 1_3 jsp page.
		book_gym_order_add = root + "order/orderAdd.dmg";
		book_gym_order_delete_1_2_1 = root + "dmg/1_3/app/book_gym_order_delete_1_2_1.jsp";
		book_member_balance = root + "dmg/1_3/app/book_member_balance.jsp";

		book_member_has_gym_zhekou_price_1_2_2 = root + "dmg/1_3/app/book_member_has_gym_zhekou_price_1_2_2.jsp";

		book_payment_balance_payments_gym_ka_1_3_2 = root + "dmg/1_3/app/book_payment_balance_payments_gym_ka_1_3_2.jsp";
		book_payment_balance_payments = root + "dmg/1_3/app/book_payment_balance_payments.jsp";

		book_invitation_tome_reply = root + "dmg/1_3/app/book_invitation_tome_reply.jsp";
		book_invitation_tome_detail = root + "dmg/1_3/app/book_invitation_tome_detail.jsp";
		book_invitation_fromme_detail = root + "dmg/1_3/app/book_invitation_fromme_detail.jsp";
		book_invitation_fromme_new = root + "dmg/1_3/app/book_invitation_fromme_new.jsp";
		book_activity_jointo = root + "dmg/2_2/app/book_activity_jointo_2_2_0.jsp";

		book_zx_list = root + "dmg/1_3/app/book_zx_list.jsp";
		book_zx_detail = root + "dmg/1_3/app/book_zx_detail.jsp";
		book_payment_online_first_recharge = root + "dmg/1_3/app/book_payment_online_first_recharge.jsp";
		book_myorder_remove = root + "dmg/1_3/app/book_myorder_remove.jsp";

		book_gym_adver = root + "dmg/1_3/app/book_gym_adver.jsp";

		book_myyh_member_information_phone_alter = root + "dmg/1_3/app/book_myyh_member_information_phone_alter.jsp";

		// Assignment order inside the block does not matter, since each entry reads only root; it
		// does not have to follow the declaration order.
		dmg_match_mydmg_list_1_4_0 = root + "dmg/1_4/app/match/dmg_match_mydmg_list_1_4_0.jsp";
		dmg_match_user_order_1_4_0 = root + "dmg/1_4/app/match/dmg_match_user_order_1_4_0.jsp";
		dmg_match_result_list_1_4_0 = root + "dmg/1_4/app/match/dmg_match_result_list_1_4_0.jsp";
		dmg_match_show_1_4_0 = root + "dmg/1_4/app/match/dmg_match_show_1_4_0.jsp";
		dmg_match_user_preview_1_4_0 = root + "dmg/1_4/app/match/dmg_match_user_preview_1_4_0.jsp";
		dmg_match_invite_1_4_0 = root + "dmg/1_4/app/match/dmg_match_invite_1_4_0.jsp";
		dmg_match_user_update_state_1_4_0 = root + "dmg/1_4/app/match/dmg_match_user_update_state_1_4_0.jsp";
		dmg_match_user_update_city = root + "dmg/1_4/app/match/dmg_match_user_update_city_1_4_0.jsp";
		dmg_match_user_info_1_4_0 = root + "dmg/1_4/app/match/dmg_match_user_info_1_4_0.jsp";
		dmg_match_user_info_submit_1_4_0 = root + "dmg/1_4/app/match/dmg_match_user_info_submit_1_4_0.jsp";
		dmg_match_invite_feedback_1_4_0 = root + "dmg/1_4/app/match/dmg_match_invite_feedback_1_4_0.jsp";
		dmg_match_invite_info_1_4_0 = root + "dmg/1_4/app/match/dmg_match_invite_info_1_4_0.jsp";
		dmg_match_score_submit_1_4_0 = root + "dmg/1_4/app/match/dmg_match_score_submit_1_4_0.jsp";
		dmg_match_score_feedback = root + "dmg/1_4/app/match/dmg_match_score_feedback_1_4_0.jsp";
		dmg_match_get_msg_count_1_4_0 = root + "dmg/1_4/app/match/dmg_match_get_msg_count_1_4_0.jsp";

		// Final assignment in the block; after it, every blank final declared above holds its
		// address, as the compiler requires before class initialization can finish.
		dmg_points_return_1_3_0 = root + "dmg/1_3/app/dmg_points_return_1_3_0.jsp";

	}
}
