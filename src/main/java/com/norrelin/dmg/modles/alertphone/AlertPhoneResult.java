/*
 * Response for the phone change; it adds no fields to the shared response model.
 */
package com.norrelin.dmg.modles.alertphone;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class AlertPhoneResult extends DMGResponseResultModel {
}
