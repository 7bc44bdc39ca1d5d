/*
 * One reply type shared by many endpoints. Every field is optional: each endpoint fills only its
 * own subset, and the rest stay null after parsing. All fields are read-only except comment.
 * Numbers, flags and dates all arrive as strings, so callers parse or compare them with equals and
 * must handle null.
 */
package com.norrelin.dmg.db.bean;

import com.norrelin.dmg.modles.challenge.detail.MatchDetailModel;

import java.util.List;
import java.util.Map;

/**
 * Reply of the .jsp endpoints: code "0" on success, content for the list, and the flat fields
 * each endpoint adds.
 */
public class NormalModel {
	/**
	 * Compare with "0" using equals; the value is null when the reply has no code.
	 */
	private String code;
	private String message;
	/**
	 * Each list item is a map of strings whose keys depend on the endpoint; a missing key gives
	 * null from get.
	 */
	private List<Map<String, String>> content;
	private List<Map<String, String>> contenthot;
	/**
	 * Single map of strings, for endpoints that answer with one record.
	 */
	private Map<String, String> nomalMap;
	/**
	 * Flat profile-style fields, all strings, so values that look numeric must be parsed by the
	 * caller.
	 */
	private String id;
	private String token;
	private String nick_name;
	private String photo;
	private String points;
	private String dcity;
	private String match_flag;
	private String match_score;
	private String dmg_level;
	private String is_activation;
	private String isHasCoupon;
	private String validate;
	private String real_name;
	private String sex;
	private String age;
	private String sport_age;
	private String play_level;
	private String introduction;
	/**
	 * Three separate strings; nothing here combines or checks them.
	 */
	private String nowDate;
	private String nowTime;
	private String nowMinute;
	/**
	 * Flag-like fields are strings, compared by content with equals.
	 */
	private String codeupdate;
	private String codemember;
	private String is_mandatory_update;
	private String download_path;
	private String update_title;
	private String update_message;
	/**
	 * List form kept beside the plain update_message string; a reply may fill either or both.
	 */
	private List<Map<String, String>> update_message2;
	private String adver;
	private String picture;
	private String address;
	private String bak_color;
	private String telephone;
	private String comment2;
	private String is_my_zhuchang;
	private String min_scj;
	private String max_scj;
	/**
	 * Both lists use GymYardModel as the item type.
	 */
	private List<GymYardModel> gymYardLists;
	private List<GymYardModel> gymCoachLists;
	/**
	 * Photos of a gym's followers, each holding one photo string.
	 */
	private List<GymUserPhoto> photoList;
	private String gym_name;
	private String gym_address;
	private String gym_phone;
	/**
	 * order_id and orderId are separate fields bound to different keys. Which one is filled
	 * depends on the endpoint, so callers check the one their endpoint sends.
	 */
	private String order_id;
	private String orderId;
	/**
	 * order_sucess_info and sucessInfo are likewise two different keys.
	 */
	private String order_sucess_info;
	private String sucessInfo;
	private String transnumber;
	private String orderInfo;
	private String errorInfo;
	/**
	 * Money values are strings, e.g. "12.50", and need parsing before any arithmetic.
	 */
	private String balance;
	private String surplus_money;
	private String payment_sum;
	private String price;
	private String title;
	/**
	 * Has the class's only setter, so a caller can overwrite it after parsing.
	 */
	private String comment;
	private String date;
	private String begin_time;
	private String end_time;
	private String person_names;
	private String person_num;
	private String person_limit;
	private String reg_time;
	private String user_id_is_baoming;
	/**
	 * Reply items as string maps.
	 */
	private List<Map<String, String>> reply;
	/**
	 * Single-record maps for the match endpoints, each null when absent.
	 */
	private Map<String, String> matchUser;
	private Map<String, String> matchInfo;
	private Map<String, String> matchUserDetail;
	private Map<String, String> matchUserOrder;
	/**
	 * Flag as text, not boolean.
	 */
	private String isMatchUser;
	private List<Map<String, String>> orderList;
	private List<Map<String, String>> matchList;
	private List<Map<String, String>> matchResultList;
	/**
	 * Because of the import, this is the modles.challenge.detail type, not the db.bean subclass
	 * with the same simple name, so match_role and matchPhoto are not read here.
	 */
	private MatchDetailModel matchDetail;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public List<Map<String, String>> getContent() {
		return content;
	}

	public List<Map<String, String>> getContenthot() {
		return contenthot;
	}

	public Map<String, String> getNomalMap() {
		return nomalMap;
	}

	public String getId() {
		return id;
	}

	public String getToken() {
		return token;
	}

	public String getNick_name() {
		return nick_name;
	}

	public String getPhoto() {
		return photo;
	}

	public String getPoints() {
		return points;
	}

	public String getDcity() {
		return dcity;
	}

	public String getMatch_flag() {
		return match_flag;
	}

	public String getMatch_score() {
		return match_score;
	}

	public String getDmg_level() {
		return dmg_level;
	}

	public String getIs_activation() {
		return is_activation;
	}

	public String getIsHasCoupon() {
		return isHasCoupon;
	}

	public String getValidate() {
		return validate;
	}

	public String getReal_name() {
		return real_name;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getSport_age() {
		return sport_age;
	}

	public String getPlay_level() {
		return play_level;
	}

	public String getIntroduction() {
		return introduction;
	}

	public String getNowDate() {
		return nowDate;
	}

	public String getNowTime() {
		return nowTime;
	}

	public String getNowMinute() {
		return nowMinute;
	}

	public String getCodeupdate() {
		return codeupdate;
	}

	public String getCodemember() {
		return codemember;
	}

	public String getIs_mandatory_update() {
		return is_mandatory_update;
	}

	public String getDownload_path() {
		return download_path;
	}

	public String getUpdate_title() {
		return update_title;
	}

	public String getUpdate_message() {
		return update_message;
	}

	public List<Map<String, String>> getUpdate_message2() {
		return update_message2;
	}

	public String getAdver() {
		return adver;
	}

	public String getPicture() {
		return picture;
	}

	public String getAddress() {
		return address;
	}

	public String getBak_color() {
		return bak_color;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getComment2() {
		return comment2;
	}

	public String getIs_my_zhuchang() {
		return is_my_zhuchang;
	}

	public String getMin_scj() {
		return min_scj;
	}

	public String getMax_scj() {
		return max_scj;
	}

	public List<GymYardModel> getGymYardLists() {
		return gymYardLists;
	}

	public List<GymYardModel> getGymCoachLists() {
		return gymCoachLists;
	}

	public List<GymUserPhoto> getPhotoList() {
		return photoList;
	}

	public String getGym_name() {
		return gym_name;
	}

	public String getGym_address() {
		return gym_address;
	}

	public String getGym_phone() {
		return gym_phone;
	}

	public String getOrder_id() {
		return order_id;
	}

	public String getOrderId() {
		return orderId;
	}

	public String getOrder_sucess_info() {
		return order_sucess_info;
	}

	public String getSucessInfo() {
		return sucessInfo;
	}

	public String getTransnumber() {
		return transnumber;
	}

	public String getOrderInfo() {
		return orderInfo;
	}

	public String getErrorInfo() {
		return errorInfo;
	}

	public String getBalance() {
		return balance;
	}

	public String getSurplus_money() {
		return surplus_money;
	}

	public String getPayment_sum() {
		return payment_sum;
	}

	public String getPrice() {
		return price;
	}

	public String getTitle() {
		return title;
	}

	public String getComment() {
		return comment;
	}

	/**
	 * Replaces the parsed value in place; nothing else on the object changes.
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getDate() {
		return date;
	}

	public String getBegin_time() {
		return begin_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public String getPerson_names() {
		return person_names;
	}

	public String getPerson_num() {
		return person_num;
	}

	public String getPerson_limit() {
		return person_limit;
	}

	public String getReg_time() {
		return reg_time;
	}

	public String getUser_id_is_baoming() {
		return user_id_is_baoming;
	}

	public List<Map<String, String>> getReply() {
		return reply;
	}

	public Map<String, String> getMatchUser() {
		return matchUser;
	}

	public Map<String, String> getMatchInfo() {
		return matchInfo;
	}

	public Map<String, String> getMatchUserDetail() {
		return matchUserDetail;
	}

	public Map<String, String> getMatchUserOrder() {
		return matchUserOrder;
	}

	public String getIsMatchUser() {
		return isMatchUser;
	}

	public List<Map<String, String>> getOrderList() {
		return orderList;
	}

	public List<Map<String, String>> getMatchList() {
		return matchList;
	}

	public List<Map<String, String>> getMatchResultList() {
		return matchResultList;
	}

	public MatchDetailModel getMatchDetail() {
		return matchDetail;
	}
}
