/*
 * Builds string parameter maps for the tennis community, meetup and message endpoints and sends
 * each one through the inherited startHttpRequst. It passes along the Activity, sync flag and
 * validation flag stored at construction, the caller's Handler and msgWhat, and a ConnectIP
 * endpoint, or a caller-given URL for the two post methods. Almost every method starts from
 * getInitMap, so check_userid and token are present as strings, empty when not given. Paged lists
 * replace a non-positive page with 1 and a non-positive size with 5. Photo lists are serialised
 * with Gson into a single photos value.
 */
package com.norrelin.dmg.network.businesslogic;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.db.bean.PhotoInfo;
import com.norrelin.dmg.network.BaseRemoteRequest;
import com.norrelin.dmg.utils.CommonUtil;
import com.norrelin.dmg.utils.ConnectIP;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class TennisSnsRequest extends BaseRemoteRequest {

	private Activity activty;
	private boolean isSync;
	/**
	 * Never changed after construction, so every request here passes false for user-id validation.
	 */
	private boolean isValidateUserId = false;

	public TennisSnsRequest(Activity activty, boolean isSync) {
		this.activty = activty;
		this.isSync = isSync;
	}

	/**
	 * 获取网球界首页数据
	 * 
	 * @param msgWhat
	 * @param handler
	 * @param check_userid
	 * @param token
	 * @param city
	 */
	public void getTennisSnsHomeData(int msgWhat, Handler handler,
			String check_userid, String token, String city) {
		// The city argument is not put into the map; only the check_userid and token are sent.
		Map<String, String> map = getInitMap(check_userid, token);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_CIRCLE_HOME, msgWhat, map);

	}

	/**
	 * 获取网球界圈子详情
	 */
	public void getCircleDetail(int msgWhat, Handler handler,
			String check_userid, String token, String circleId,
			String showStatus, int pageNumber, int pageSize, String refreshFlag) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("circleId", circleId);
		// Page defaults are applied here. For example, pageNumber 0 and pageSize -3 send pageNum
		// "1" and pageSize "5".
		map.put("pageNum", String.valueOf(pageNumber <= 0 ? 1 : pageNumber));
		map.put("pageSize", String.valueOf(pageSize <= 0 ? 5 : pageSize));
		// String.valueOf turns a null refreshFlag into the text "null" rather than leaving the
		// value null.
		map.put("refreshFlag", String.valueOf(refreshFlag));
		map.put("showStatus", showStatus);

		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_CIRCLE_DETAIL, msgWhat, map);

	}

	/**
	 * 发起帖子
	 */
	public void postInvitation(int msgWhat, Handler handler, String url,
			String check_userid, String token, String circleId, String title,
			String content, List<PhotoInfo> photoInfos, String longitude,
			String latitude, String address) {
		// The endpoint comes from the caller's url, not from ConnectIP, so this method can post to
		// different addresses.
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("circleId", circleId);
		map.put("title", title);
		map.put("content", content);
		map.put("lg", longitude);
		map.put("lt", latitude);

		// The address key is left out entirely when the address is null or empty.
		if (!TextUtils.isEmpty(address)) {
			map.put("address", address);
		}
		// Photos are sent only when the list is non-empty, as one JSON array string under photos.
		if (photoInfos != null && !photoInfos.isEmpty()) {
			Gson gson = new Gson();
			map.put("photos", gson.toJson(photoInfos));
		}
		// Writes the finished map to a file before sending, so the file reflects exactly what goes
		// into the request apart from the token.
		test(map);
		startHttpRequst(isSync, activty, isValidateUserId, handler, url,
				msgWhat, map);
	}

	/**
	 * 发话题
	 */
	public void postHuaTi(int msgWhat, Handler handler, String url,
			String check_userid, String token, String activityId, String title,
			String content, List<PhotoInfo> photoInfos, String longitude,
			String latitude, String address) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("activityId", activityId);
		map.put("title", title);
		map.put("content", content);
		map.put("lg", longitude);
		map.put("lt", latitude);
		if (!TextUtils.isEmpty(address)) {
			map.put("address", address);
		}
		if (photoInfos != null && !photoInfos.isEmpty()) {
			Gson gson = new Gson();
			map.put("photos", gson.toJson(photoInfos));
		}
		test(map);
		startHttpRequst(isSync, activty, isValidateUserId, handler, url,
				msgWhat, map);
	}

	/**
	 * 把请求参数写到应用私有目录的post.txt
	 */
	private void test(Map<String, String> map) {

		// The file lives in the app's private files directory and is deleted first, so it only
		// ever holds the most recent post.
		File path = new File(activty.getFilesDir(), "post.txt");
		if (path.exists()) {
			path.delete();
		}

		StringBuffer sb = new StringBuffer();
		// Calendar.toString prints the full field dump of the current calendar at the top of the
		// file.
		sb.append(Calendar.getInstance().toString());
		Iterator<Entry<String, String>> iterator = map.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, String> entry = iterator.next();
			// token不写入文件
			if ("token".equals(entry.getKey())) {
				continue;
			}
			sb.append("******" + entry.getKey() + "===" + entry.getValue()
					+ "\n\n\n\n\n\n\n\n\n\n");
		}
		// An IOException is only printed, so a failed write never stops the request that follows.
		BufferedWriter ow;
		try {
			ow = new BufferedWriter(new FileWriter(path));
			ow.write(sb.toString());
			ow.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 获取帖子详情
	 */
	public void getInvitationDetail(int msgWhat, Handler handler, String token,
			String topicId, String viewUserId, int pageNumber, int pageSize,
			String msgId, String refreshFlag) {
		// An empty user id is passed here, so check_userid is always sent as an empty string; the
		// viewer is identified by viewUserId.
		Map<String, String> map = getInitMap("", token);
		map.put("topicId", topicId);
		map.put("viewUserId", viewUserId);
		map.put("pageNum", String.valueOf(pageNumber <= 0 ? 1 : pageNumber));
		// The same default as elsewhere: a pageSize of 0 or less becomes 5 before it is converted.
		pageSize = pageSize <= 0 ? 5 : pageSize;
		map.put("msgId", msgId);
		map.put("pageSize", String.valueOf(pageSize));
		map.put("clientFlag", "1");
		map.put("refreshFlag", refreshFlag);

		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_INVITATION_DETAIL, msgWhat, map);
	}

	/**
	 * 获取话题详情
	 */
	public void getTopicDetail(int msgWhat, Handler handler, String token,
			String topicId, String viewUserId, int pageNumber, int pageSize,
			String msgId, String refreshFlag) {
		// Built exactly like getInvitationDetail; only the endpoint differs.
		Map<String, String> map = getInitMap("", token);
		map.put("topicId", topicId);
		map.put("viewUserId", viewUserId);
		map.put("pageNum", String.valueOf(pageNumber <= 0 ? 1 : pageNumber));
		pageSize = pageSize <= 0 ? 5 : pageSize;
		map.put("msgId", msgId);
		map.put("pageSize", String.valueOf(pageSize));
		map.put("clientFlag", "1");
		map.put("refreshFlag", refreshFlag);

		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_TOPICDETIAL, msgWhat, map);
	}

	/**
	 * 回复贴子
	 */
	public void ReplyInvitation(int msgWhat, Handler handler,
			String check_userid, String token, String topicId, long commentId,
			String content, ArrayList<PhotoInfo> photoList) {
		Map<String, String> map = getInitMap(check_userid, token);

		map.put("topicId", topicId);
		map.put("commentId", String.valueOf(commentId));
		// Null content becomes an empty string, so a reply made only of photos still sends a
		// content key.
		content = TextUtils.isEmpty(content) ? "" : content;
		if (photoList != null && !photoList.isEmpty()) {
			Gson gson = new Gson();
			map.put("photos", gson.toJson(photoList));
		}
		map.put("content", content);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_INVITATION_REPLY, msgWhat, map);
	}

	/**
	 * 回复话题
	 */
	public void ReplyTopic(int msgWhat, Handler handler, String check_userid,
			String token, String topicId, long commentId, String content,
			ArrayList<PhotoInfo> photoList) {
		// Same map as ReplyInvitation, sent to the topic reply endpoint instead.
		Map<String, String> map = getInitMap(check_userid, token);

		map.put("topicId", topicId);
		map.put("commentId", String.valueOf(commentId));
		content = TextUtils.isEmpty(content) ? "" : content;
		if (photoList != null && !photoList.isEmpty()) {
			Gson gson = new Gson();
			map.put("photos", gson.toJson(photoList));
		}
		map.put("content", content);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_TOPIC_REPLY, msgWhat, map);
	}

	/**
	 * 点赞帖子
	 */
	public void praiseInvitation(int msgWhat, Handler handler,
			String check_userid, String token, String topicId) {
		// The same map shape as praiseHuaTi; only the endpoint constant tells the two apart.
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("topicId", topicId);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_INVITATION_RAISE, msgWhat, map);
	}

	/**
	 * 点赞话题
	 */
	public void praiseHuaTi(int msgWhat, Handler handler,
			String check_userid, String token, String topicId) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("topicId", topicId);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_HUATI_RAISE, msgWhat, map);
	}

	/**
	 * 关注or取消关注
	 */
	public void followCircle(int msgWhat, Handler handler,
			String check_userid, String token, String circleId, String operate) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("circleId", circleId);
		// The operate value is passed through unchanged as opflag, so the caller picks follow or
		// unfollow.
		map.put("opflag", operate);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_INVITATION_FOLLOW, msgWhat, map);

	}

	/**
	 * 获取我发表过的帖子
	 */
	public void getMeInvitation(int msgWhat, Handler handler,
			String check_userid, String token, int pageNumber, int pageSize) {
		Map<String, String> map = getInitMap(check_userid, token);
		// The same page defaults as getCircleDetail.
		map.put("pageNum", String.valueOf(pageNumber <= 0 ? 1 : pageNumber));
		map.put("pageSize", String.valueOf(pageSize <= 0 ? 5 : pageSize));
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_INVITATION_ME, msgWhat, map);
	}

	/**
	 * 获取我发表过的回帖
	 */
	public void getMeHuiTie(int msgWhat, Handler handler, String check_userid,
			String token, int pageNumber, int pageSize) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("pageNum", String.valueOf(pageNumber <= 0 ? 1 : pageNumber));
		map.put("pageSize", String.valueOf(pageSize <= 0 ? 5 : pageSize));
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_HUITIE_ME, msgWhat, map);
	}

	/**
	 * 约人首页
	 * 
	 * @param msgWhat
	 * @param handler
	 * @param check_userid
	 * @param token
	 * @param city
	 */
	public void getAboutPerson(int msgWhat, Handler handler, String city,
			String check_userid, String token, String date_limit,
			String ntrp, String feeFlag, String pagination) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("dcity", city);
		map.put("date_limit", date_limit);
		// keywords is always sent empty, so the search is filtered only by city, date, fee and
		// level.
		map.put("keywords", "");
		map.put("pagination", pagination);
		map.put("feeFlag", feeFlag);
		map.put("ntrp", ntrp);

		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_ABOUT_PERSON, msgWhat, map);

	}

	/**
	 * 约人详情
	 */

	public void getAboutPersonDetail(int msgWhat, Handler handler,
			String check_userid, String token, String activity_id) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("activity_id", activity_id);
		// user_id repeats check_userid. token is put again without normalisation, which replaces
		// the value set by getInitMap, so a null token is sent as null here.
		map.put("user_id", check_userid);
		map.put("token", token);
		map.put("clientFlag", "1");
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_ABOUT_PERSON_DETAIL, msgWhat, map);
	}

	/**
	 * 报名
	 * 
	 */
	public void signUpDetail(int msgWhat, Handler handler,
			String check_userid, String token, String activity_id) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("activity_id", activity_id);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_SIGN_UP, msgWhat, map);
	}

	/**
	 * 发布约人
	 * 
	 * @param msgWhat
	 * @param handler
	 * @param check_userid
	 * @param token
	 * @param date
	 * @param begin_time
	 * @param end_time
	 * @param gym_id
	 * @param str_person_limit
	 */
	public void postAboutPerson(int msgWhat, Handler handler,
			String check_userid, String token, String date, String begin_time,
			String end_time, String gym_id, String str_person_limit,
			String title, String price, String play_level, String city) {
		Map<String, String> map = getInitMap(check_userid, token);
		// The meetup details are collected in a separate map and sent as one JSON string under
		// postJson, alongside the flat session keys and city.
		Map<String, String> postJson = new HashMap<String, String>();
		// The registering user comes from DMGApplication, not from the check_userid argument.
		postJson.put("reg_user_id", DMGApplication.getId());
		postJson.put("gym_id", gym_id);
		postJson.put("date", date);
		postJson.put("begin_time", begin_time);
		postJson.put("end_time", end_time);
		postJson.put("person_limit", str_person_limit);
		postJson.put("title", title);
		postJson.put("price", price);
		postJson.put("play_level", play_level);
		postJson.put("comment", "");
		// The registration time is a string formatted with the date-time pattern shown.
		postJson.put("reg_time",
				CommonUtil.formatDate("yyyy-MM-dd HH:mm:ss"));

		map.put("postJson", new Gson().toJson(postJson));
		map.put("city", city);

		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_POST_ABOUT_PERSON, msgWhat, map);
	}

	/**
	 * 按页请求URL_POST_MESSAGE
	 */
	public void postMessage(int msgWhat, Handler handler, String check_userid,
			String token, String pageSize, String pageNum) {
		// Unlike the int-based list methods, page values are passed through as given, with no
		// defaults, so null or empty strings reach the request unchanged.
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("pageNum", pageNum);
		map.put("pageSize", pageSize);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_POST_MESSAGE, msgWhat, map);
	}

	/**
	 * 获取我的消息
	 */
	public void getMyMessage(int msgWhat, Handler handler, String check_userid,
			String token, String pageSize, String pageNum) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("pageNum", pageNum);
		map.put("pageSize", pageSize);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_MY_MESSAGE, msgWhat, map);
	}

	/**
	 * 将消息设置为已读
	 * 
	 * @param msgWhat
	 * @param handler
	 * @param check_userid
	 * @param token
	 * @param messageId
	 */
	public void hasReadMessage(int msgWhat, Handler handler,
			String check_userid, String token, String messageId) {
		Map<String, String> map = getInitMap(check_userid, token);
		map.put("messageId", messageId);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.URL_MESSGEUPDATE, msgWhat, map);
	}

	/**
	 * 获取活动列表
	 * 
	 * @param msgWhat
	 * @param handler
	 * @param check_userid
	 * @param token
	 * @param pagination
	 */
	public void postActivities(int msgWhat, Handler handler,
			String check_userid, String token, int pagination) {
		Map<String, String> map = getInitMap(check_userid, token);
		// The int page is turned into text by string concatenation, with no default applied;
		// user_id repeats check_userid.
		map.put("pagination", pagination + "");
		map.put("user_id", check_userid);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.book_my_activity_list_1_3_0, msgWhat, map);
	}

	/**
	 * 公用
	 */
	private Map<String, String> getInitMap(String userId, String token) {
		// Null or empty arguments become empty strings, so both keys are always present and never
		// null.
		Map<String, String> map = new HashMap<String, String>();
		userId = TextUtils.isEmpty(userId) ? "" : userId;
		token = TextUtils.isEmpty(token) ? "" : token;
		map.put("check_userid", userId);
		map.put("token", token);
		return map;
	}

	/**
	 * 取消报名
	 * 
	 * @param msgWhat
	 * @param handler
	 * @param check_userid
	 * @param token
	 * @param activityID
	 */
	public void cancelSignUp(int msgWhat, Handler handler,
			String check_userid, String token, String activityID) {
		Map<String, String> map = getInitMap(check_userid, token);
		// state is always sent with the fixed value "2", together with the activity and the user.
		map.put("state", "2");
		map.put("activity_id", activityID);
		map.put("user_id", check_userid);
		startHttpRequst(isSync, activty, isValidateUserId, handler,
				ConnectIP.book_delete_activity_order, msgWhat, map);
	}

}
