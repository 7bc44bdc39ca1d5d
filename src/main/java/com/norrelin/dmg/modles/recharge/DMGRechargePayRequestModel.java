/*
 * Request to pay for one recharge option, identified by rechargeId, with a paymentType.
 */
package com.norrelin.dmg.modles.recharge;

import java.io.Serializable;

public class DMGRechargePayRequestModel implements Serializable {
    public String rechargeId;
    public String paymentType;
}
