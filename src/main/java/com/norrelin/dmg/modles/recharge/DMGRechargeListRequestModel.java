/*
 * Paged request for the recharge list; pageNum, pageSize and showFlag are all sent as strings.
 */
package com.norrelin.dmg.modles.recharge;

import java.io.Serializable;

public class DMGRechargeListRequestModel implements Serializable{
    public String pageNum;
    public String pageSize;
    public String showFlag;

}
