/*
 * Gson-mapped image with a full-size URL and a thumbnail URL.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class Sns_imageInfo extends BaseBean {

	@Expose(serialize = true)
	@SerializedName("picUrl")
	public String picUrl;// 图片地址
	@Expose(serialize = true)
	@SerializedName("smallPicUrl")
	public String smallPicUrl;// 小图(主题缩略图地址)
}
