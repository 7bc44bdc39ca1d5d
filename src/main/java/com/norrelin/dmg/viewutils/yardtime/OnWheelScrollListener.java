/*
 * Callbacks marking the start and end of a wheel's scrolling.
 */
package com.norrelin.dmg.viewutils.yardtime;

public interface OnWheelScrollListener {

    void onScrollingStarted(WheelView wheel);
    
    void onScrollingFinished(WheelView wheel);
}
