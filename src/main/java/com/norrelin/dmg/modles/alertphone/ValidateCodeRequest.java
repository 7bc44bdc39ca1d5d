/*
 * Request body that holds one field, a user name string.
 */
package com.norrelin.dmg.modles.alertphone;

public class ValidateCodeRequest {

    /** 用户名 */
    public String user_name;
}
