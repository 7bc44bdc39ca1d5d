/*
 * Response model that pairs one match's invitation details with one user preview.
 */
package com.norrelin.dmg.modles.challenge.book;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class DMGChallengeBookResponseResult extends DMGResponseResultModel {
	public MatchInvieInfo matchInfo;
	public MatchUserPreview matchUser;
}
