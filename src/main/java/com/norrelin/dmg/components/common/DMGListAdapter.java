/*
 * Generic list adapter that keeps its rows in modelList and leaves row views to subclasses through
 * getView. Item ids are the positions.
 */
package com.norrelin.dmg.components.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器
 * 
 * @param <T>
 *            泛型
 */
public abstract class DMGListAdapter<T> extends BaseAdapter {

	private List<T> modelList = new ArrayList<T>();
	protected LayoutInflater mInflater;
	protected Context mContext;

	public DMGListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
	}

	/**
	 * Copies the given items into the adapter's own list, so later changes to the caller's list
	 * are not seen; null clears it.
	 */
	public void setModelList(List<T> model) {
		modelList.clear();
		if (model != null) {
			modelList.addAll(model);
		}
		notifyDataSetChanged();
	}

	/**
	 * With state 0 the caller's list itself becomes modelList, and null becomes a new empty list.
	 * Any other state appends the items to the current list.
	 */
	public void setModelList(List<T> model, int state) {
		if (state == 0)
			modelList = model != null ? model : new ArrayList<T>();
		else if (model != null)
			modelList.addAll(model);
		notifyDataSetChanged();
	}

	public List<T> getModelList() {
		return modelList;
	}

	@Override
	public int getCount() {
		return modelList == null ? 0 : modelList.size();
	}

	@Override
	public T getItem(int position) {
		return modelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public abstract View getView(int position, View convertView, ViewGroup parent);
}
