package com.norrelin.dmg.utils;

/**
 * Turns an NTRP level code ("00000" beginner, "00001" to "00012" Lv 1.0 to 7.0) into its label.
 */
public class NTRPLevel {
	private static final String[] LEVELS = { "初学者", "LV 1.0", "LV 1.5", "LV 2.0", "LV 2.5",
			"LV 3.0", "LV 3.5", "LV 4.0", "LV 4.5", "LV 5.0", "LV 5.5", "LV 6.0", "LV 7.0" };

	public String getNTRPLevel(String code) {
		if (code == null || !code.startsWith("000")) {
			return "未填写";
		}
		try {
			int level = Integer.parseInt(code);
			return level < LEVELS.length ? LEVELS[level] : code;
		} catch (NumberFormatException e) {
			return code;
		}
	}
}
