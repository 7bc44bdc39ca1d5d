/*
 * Text-based wheel data source: item string by index, item count, and maximum length.
 */
package com.norrelin.dmg.viewutils.yardtime;

public interface WheelAdapter {

    String getItem(int index);
    
    int getItemsCount();
    
    int getMaximumLength();
}
