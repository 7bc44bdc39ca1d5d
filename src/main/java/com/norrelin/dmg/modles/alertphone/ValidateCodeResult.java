/*
 * Extends the shared response model with one string field, validate.
 */
package com.norrelin.dmg.modles.alertphone;

import com.norrelin.dmg.modles.common.DMGResponseResultModel;

public class ValidateCodeResult extends DMGResponseResultModel {
    public String validate;
}
