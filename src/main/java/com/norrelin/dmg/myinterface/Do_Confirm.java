/*
 * Single-method callback that takes no arguments and returns nothing.
 */
package com.norrelin.dmg.myinterface;

/**
 * 定义一个接口，在接口定义一个doConfirm()方法，在使用这个接口的地方调用这个方法
 *
 */
public interface Do_Confirm {

	void doConfirm();

}
