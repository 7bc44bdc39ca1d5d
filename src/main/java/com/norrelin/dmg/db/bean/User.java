/*
 * Maps a user's account and tennis profile to the ORMLite table "user", with each annotated field
 * stored as a column.
 */
package com.norrelin.dmg.db.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "user")
public class User {

    /**
     * These fields start as empty strings, so a new User has no null account values before
     * loading.
     */
    @DatabaseField
    public String userName = "";
    @DatabaseField
    public String client_id = "";
    @DatabaseField
    public String nick_name = "";
    @DatabaseField
    public String dcity = "";
    @DatabaseField
    public String city_name = "";
    @DatabaseField
    public String match_flag = "";
    @DatabaseField
    public String photo = "";
    @DatabaseField
    public String service_id = "";
    @DatabaseField
    public String points = "";
    @DatabaseField
    public String token = "";
    @DatabaseField
    public String is_activation = "";
    @DatabaseField
    public String real_name = "";

    /**
     * Profile fields below have no default and stay null until set.
     */
    @DatabaseField
    public String busy_state; // 忙碌状态
    @DatabaseField
    public String dmg_level; // DMG等级
    @DatabaseField
    public String ntrp_level; // NTRP等级
    @DatabaseField
    public String tennis_age; // 网龄

    @DatabaseField
    public String sex; // 性别
    @DatabaseField
    public String birthday; // 出生日期
    @DatabaseField
    public String email; // 邮箱
    @DatabaseField
    public String remark; // 备注
}
