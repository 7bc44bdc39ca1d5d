/*
 * Request for the detail of one recharge option, identified by rechargeId.
 */
package com.norrelin.dmg.modles.recharge;

import java.io.Serializable;

public class DMGRechargeListDetailRequestModel implements Serializable {
    public String rechargeId;
}
