/*
 * Response for one recharge option, reusing the DMGRechargeResultPack type of the list response.
 */
package com.norrelin.dmg.modles.recharge;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class DMGRechargeListDetailResultModel extends DMGResponseResultModel{
    public DMGRechargeListResultModel.DMGRechargeResultPack rechargeInfo;
}
