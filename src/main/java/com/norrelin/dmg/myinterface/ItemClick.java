package com.norrelin.dmg.myinterface;

import android.view.View;

/**
 * 项目点击接口
 */
public interface ItemClick {

	/**
	 * 增加
	 * @param view
	 */
	void add(View view);

	/**
	 * 移除
	 * @param view
	 */
	void remove(View view);
}
