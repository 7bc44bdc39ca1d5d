package com.norrelin.dmg.constant;

/**
 * Holds app-wide values: string status codes compared with server replies, verification flags,
 * broadcast action names, preference names, message and request codes, the default page size and a
 * payment public key. Most are final; the invitation texts, action names and preference names are
 * plain statics that can be reassigned.
 */
public class Constants {
	// 微信
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	// 登录账号广播标识
	public static final String LOGIN_BROAD_CAST = "hfjkdashjk";

	/**
	 * Folder name for the app's root directory.
	 */
	public static final String APP_FOLDER = "dmg"; // APP根目录

	// 成功
	public static final String server_state_true = "0";
	// 用户名不存在
	public static final String server_state_false_noAccount = "2";
	// 密码错误
	public static final String server_state_false_codeWrong = "3";

	// 注册验证标志
	public static final String validataAccount_flag_register = "register";
	// 激活验证标志
	public static final String validataAccount_flag_activite = "activite";
	// 参数错误
	public static final String server_state_param = "998";

	// 无效参数
	public static final String server_state_invaluable = "999";
	// 账号被注册了
	public static final String server_state_false_accountRepeat = "4";
	// 失败
	public static final String server_state_false = "1";
	// 昵称错误
	public static final String server_state_false_nicname = "51";
	// 手机号不对
	public static final String server_state_phone = "991";

	/**
	 * These invitation texts start as null, so any code that reads them must handle null until
	 * they are assigned.
	 */
	public static String InvitationTitle = null;
	public static String InvitationContent = null;

	public static String InvitationHuaTiTitle = null;
	public static String InvitationHuaTiContent = null;

	// 刷新消息列表
	public static String ACTION_CIRCLE_PUSH_FLAG = "circle_push_flag";
	// 刷新我的消息
	public static String ACTION_MYMESSAGE_FLAG = "my_message_flag";
	// 刷新我的资金
	public static String ACTION_LEFT_PUSH_FLAG = "left_push_flag";
	// 几个地方一起刷新列表
	public static String ACTION_ABOUTREFRESH_FLAG = "aboutpush_flag";
	// 默认的token标志
	public static final String token_default = "dmg365";

	/**
	 * These names are not final and can be reassigned at runtime.
	 */
	public static String SHAREPRE_SEARCHDATA = "SharedPreference_searchdata";
	public static String SHAREPRE_LIULANDATA = "SharedPreference_liulandata";

	// -----------------------
	// 查看免费挑战和我的免费挑战
	public static final int MSGWHAT_FREEPLAY = 1004;
	/**
	 * The message codes and the request codes together cover 1001 to 1012, each used once, so one
	 * switch can tell any of them apart.
	 */
	public static final int MSGWHAT_MYFREEPLAY = 1009;
	public static final int MSGWHAT_MYFREEPAY = 1010;

	// 查看发布话题,发布话题
	public static final int MSGWHAT_FABUHUATI = 1005;
	public static final int MSGWHAT_FABUHUATIREQUEST = 1006;
	public static final int MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE = 1011;
	public static final int MSGWHAT_FABUHUATIREQUEST_UPLOADIMEGE_FAILURE = 1012;
	// -----------------------

	// aty的监听
	public static final int WHAT_SOFTLISTENNER = 1001;

	// 默认分页大小
	public static final int DEFAULT_PAGE_SIZE = 20;
	// 支付阿里公钥
	public static final String PUBLIC_ALIPAY_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCyxKEfzYXDtb5Uat0cecNdbyrYbuHlARwhuUpC11Bb+MDbiTEv6L0nTLzp3hc6fVQbZ9V181uNsfbkFYJF6GWrFIiJB0EbyqqFLrHpoOEVm6ZmC7Rbv13SvT/68/Z+Py039mN6O7nx6WmBvjifgsciCjYXeNIYOuTmh6r/DRfNtQIDAQAB";

	/**
	 * 请求码：相机，相册
	 */

	public static final int REQUEST_COODE_CAMERA = 1002;
	/**
	 * These request codes share a range with the message codes, and none of the values overlap.
	 */
	public static final int REQUEST_COODE_ALBUM = 1003;
	public static final int REQUEST_COODE_HUATIXIANGQING = 1007;
	public static final int REQUEST_COODE_FABUHUATI = 1008;

}
