/*
 * Request body for changing the phone number, carrying a validate string, the new number and the
 * password.
 */
package com.norrelin.dmg.modles.alertphone;

public class AlertPhoneNumRequest {

    public String validate;

//新手机号
    public String new_user_name;

//密码
    public String password;
}
