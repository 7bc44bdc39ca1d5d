/*
 * Request for the older payment call, sending payment_type and a raw amount instead of a
 * rechargeId.
 */
package com.norrelin.dmg.modles.recharge;

import java.io.Serializable;

public class DMGRechargePayOldRequestModel implements Serializable {
    public String payment_type;
    public String amount;
}
