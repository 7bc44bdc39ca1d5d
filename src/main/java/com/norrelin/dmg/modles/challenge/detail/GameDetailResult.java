/*
 * Extends the shared response model with a single match detail object.
 */
package com.norrelin.dmg.modles.challenge.detail;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class GameDetailResult extends DMGResponseResultModel {
	public MatchDetailModel matchDetail;
}
