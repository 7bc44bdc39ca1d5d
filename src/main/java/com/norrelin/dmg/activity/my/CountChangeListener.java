/*
 * Listener keyed by a type constant, comment or message. It either receives a new count for that
 * type or is asked to subtract from it.
 */
package com.norrelin.dmg.activity.my;

public interface CountChangeListener {

	/**
	 * 评论
	 */
	public static final int TYPE_COMMENT = 1;
	
	/**
	 * 消息
	 */
	public static final int TYPE_MESSGET = 2;
	
	public void onChange(int type, int count);
	
	public void subtract(int type);
}
