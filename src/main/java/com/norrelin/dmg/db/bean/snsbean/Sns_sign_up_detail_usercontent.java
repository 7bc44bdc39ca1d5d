/*
 * A Gson-mapped record of the user in a sign-up entry, with photo path, NTRP value, sex, user id
 * and user name, all as strings.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class Sns_sign_up_detail_usercontent extends BaseBean{

    @SerializedName ("userPhoto")
    @Expose (serialize = true)
    public String userPhoto;

    @SerializedName ("ntrp")
    @Expose (serialize = true)
    public String ntrp;
    
    @SerializedName ("sex")
    @Expose (serialize = true)
    public String sex;
    
    @SerializedName ("userId")
    @Expose (serialize = true)
    public String userId;
    
    @SerializedName ("username")
    @Expose (serialize = true)
    public String username;

    /**
     * Each of the five fields starts empty, so Gson leaves "" rather than null for any key absent
     * from the JSON; an explicit JSON null still overwrites it.
     */
    public Sns_sign_up_detail_usercontent(){
    	userPhoto="";
    	ntrp="";
    	sex="";
    	userId="";
    	username="";
    }
}
