/*
 * A Gson-mapped record of one sign-up entry with phone, real name and order time, all kept as
 * strings.
 */
package com.norrelin.dmg.db.bean.snsbean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norrelin.dmg.db.bean.BaseBean;

public class Sns_sign_up_detail_content extends BaseBean{
	
    @SerializedName ("phone")
    @Expose (serialize = true)
    public String phone;
    
    @SerializedName ("real_name")
    @Expose (serialize = true)
    public String real_name;
    
    @SerializedName ("order_time")
    @Expose (serialize = true)
    public String order_time;
    
    /**
     * Every field starts as an empty string, so a field missing from the parsed JSON reads as ""
     * instead of null.
     */
    public Sns_sign_up_detail_content(){
    	phone="";
    	real_name="";
    	order_time="";
    }
}
