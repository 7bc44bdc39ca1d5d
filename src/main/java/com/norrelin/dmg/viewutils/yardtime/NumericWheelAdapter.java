/*
 * Index i shows the value minValue + i, so the wheel runs from minValue to maxValue inclusive.
 */
package com.norrelin.dmg.viewutils.yardtime;

import android.content.Context;

/**
 * Wheel of minValue..maxValue; format is a String.format pattern or, without '%', a suffix; lingling is a suffix.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;
	private String lingling;

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	public NumericWheelAdapter(String lingling, Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null);
		this.lingling = lingling;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return null;
		}
		// With minValue 1, index 4 is 5. Format "%02d" gives "05" and format "h" gives "5h";
		// lingling "h" gives "5h" whatever the format.
		int value = minValue + index;
		if (lingling != null) {
			return value + lingling;
		}
		if (format == null) {
			return Integer.toString(value);
		}
		return format.contains("%") ? String.format(format, value) : value + format;
	}

	@Override
	public int getItemsCount() {
		// For example, 1 to 12 gives 12 items, and maxValue equal to minValue gives one.
		return maxValue - minValue + 1;
	}
}
