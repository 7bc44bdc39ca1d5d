package com.norrelin.dmg.modles.common;

import java.io.Serializable;

/**
 * Envelope of the .dmg responses: success, or code "0", means the request went through.
 */
public class DMGResponseResultModel implements Serializable {
	public boolean success;
	public String code;
	public String message;
}
