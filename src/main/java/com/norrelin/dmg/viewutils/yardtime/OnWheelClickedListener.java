/*
 * Callback told which item index of a wheel was clicked.
 */
package com.norrelin.dmg.viewutils.yardtime;

public interface OnWheelClickedListener {

    void onItemClicked(WheelView wheel, int itemIndex);
}
