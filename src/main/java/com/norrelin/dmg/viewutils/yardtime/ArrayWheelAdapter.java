/*
 * Each array element becomes one wheel row. CharSequence elements keep their text as is, other
 * elements use toString, and an index outside the array gives null.
 */
package com.norrelin.dmg.viewutils.yardtime;

import android.content.Context;

/**
 * Wheel showing the toString() of each array element.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (index >= 0 && index < items.length) {
			T item = items[index];
			return item instanceof CharSequence ? (CharSequence) item : item.toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
