/*
 * Response wrapping the wallet bill list. The list starts as an empty ArrayList, so
 * getWalletBillList returns non-null unless setWalletBillList was given null.
 */
package com.norrelin.dmg.modles.wallet;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

import java.util.ArrayList;
import java.util.List;

public class DmgWalletBillResp extends DMGResponseResultModel {

	// JSON字符串对应的实体类

	List<DmgWalletBillView> walletBillList = new ArrayList<DmgWalletBillView>();

	@Override
	public String toString() {
		return "DmgWalletBillResp [list=" + walletBillList + "]";
	}

	public List<DmgWalletBillView> getWalletBillList() {
		return walletBillList;
	}

	public void setWalletBillList(List<DmgWalletBillView> walletBillList) {
		this.walletBillList = walletBillList;
	}

}
