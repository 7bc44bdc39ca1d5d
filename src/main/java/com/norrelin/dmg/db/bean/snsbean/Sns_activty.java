/*
 * Gson-mapped advertising entry with picture, text and a type that chooses where a tap leads.
 * Unlike most beans here it neither extends BaseBean nor implements Serializable.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Sns_activty {

	@Expose(serialize = true)
	@SerializedName("activityUrl")
	public String activityUrl;// 广告活动链接(当type为2、3的时候使用)
	@Expose(serialize = true)
	@SerializedName("content")
	public String content;// 广告活动说明
	@Expose(serialize = true)
	@SerializedName("picUrl")
	public String picUrl;// 广告图片地址
	@Expose(serialize = true)
	@SerializedName("smallPicUrl")
	public String smallPicUrl;// 广告小图地址
	@Expose(serialize = true)
	@SerializedName("title")
	public String title;// 广告活动标题
	/**
	 * Read only when type is "3"; activityUrl is read only when type is "2".
	 */
	@Expose(serialize = true)
	@SerializedName("topicId")
	public String topicId;// 帖子ID(跳转广告运动圈详情页面使用)
	/**
	 * String code; null is a valid value and means the default home page.
	 */
	@Expose(serialize = true)
	@SerializedName("type")
	public String type;//活动类型:1(据拍脑袋),2跳转H5网页(activityUrl中为跳转链接),3(跳转到广告运动圈详情页),null(默认首页)

}
