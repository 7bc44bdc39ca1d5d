package com.norrelin.dmg.activity.mywallet;

/**
 * Parameter of the recharge detail request; public because VolleyManager reads it.
 */
public class BalanceRechargeInfoRquest {
	public long transactionId;
}
