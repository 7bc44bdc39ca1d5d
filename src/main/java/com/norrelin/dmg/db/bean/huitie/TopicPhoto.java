/*
 * Gson-mapped picture entry with a full-size URL, a small-image URL and the pixel size.
 */
package com.norrelin.dmg.db.bean.huitie;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 图片路径
 * 
 */
public class TopicPhoto implements Serializable {

	/**
	 * Width and height are primitive ints, so a missing JSON value leaves them at 0 rather than
	 * null.
	 */
	@Expose(serialize = true)
	@SerializedName("picHeight")
	public int picHeight;// 高度
	@Expose(serialize = true)
	@SerializedName("picUrl")
	public String picUrl;// 图片地址
	@Expose(serialize = true)
	@SerializedName("picWidth")
	public int picWidth;// 宽度
	@Expose(serialize = true)
	@SerializedName("smallPicUrl")
	public String smallPicUrl;// 小图

	public String getPicUrl() {
		return picUrl;
	}
}
