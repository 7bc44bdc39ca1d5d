/*
 * Gson-mapped participant of an activity: user id, photo URL and name.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class About_people_userList extends BaseBean {

	@Expose(serialize = true)
	@SerializedName("userId")
	public String userId;// 参加人ID
	@Expose(serialize = true)
	@SerializedName("userPhoto")
	public String userPhoto;// 参加人头像
	@Expose(serialize = true)
	@SerializedName("username")
	public String username;// 参加人姓名
}
