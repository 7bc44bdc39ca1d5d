/*
 * Response with the wallet balance and payment_sum, both as strings.
 */
package com.norrelin.dmg.modles.wallet;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class BalanceResponse extends DMGResponseResultModel{
    public String balance;
    public String payment_sum;
}
