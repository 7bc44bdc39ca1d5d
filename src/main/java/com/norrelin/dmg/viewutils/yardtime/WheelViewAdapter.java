/*
 * View-based wheel data source: a view per index given a possibly cached view, an empty-item view,
 * item count, and data-set observer registration.
 */
package com.norrelin.dmg.viewutils.yardtime;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface  WheelViewAdapter {
	
    View getItem(int index, View cachedView, ViewGroup parent);
    
    int getItemsCount();
    
    View getEmptyItem(View cachedView, ViewGroup parent);
    
    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
