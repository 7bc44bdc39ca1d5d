/*
 * Base adapter whose row views implement DMGItemInterface themselves. getView creates a row with
 * getItemView on first use or reuses the recycled one, and keeps a ViewHolder with the position
 * and data in the tag of the row's click view. It then calls updateItem so subclasses can bind the
 * data. The backing list is set through updateList.
 */
package com.norrelin.dmg.components.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class DMGBaseAdapter<T extends DMGBaseAdapter.DMGItemInterface> extends BaseAdapter {
	
	public static interface DMGItemInterface<K> {

		public View getClickView();
		public void updateItemView(K item, int position);
		
	}
	
	private List<?> list;

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		T item;

		ViewHolder holder;
		if (convertView == null) {
			item = getItemView();
			holder = new ViewHolder();
			item.getClickView().setTag(holder);
		} else {
			item = (T) convertView;
			holder = (ViewHolder) item.getClickView().getTag();
		}

		holder.position = position;
		holder.item = list.get(position);

		updateItem(item, holder.position);

		return (View) item;
	}

	public List<?> getDataList() {
		return list;
	}

	/**
	 * A null list is ignored and the previous list is kept, but observers are still notified.
	 */
	public void updateList(List<?> list) {
		if (list != null)
			this.list = list;
		notifyDataSetChanged();
	}

	public abstract T getItemView();

	public abstract void updateItem(T item, int position);

	public static class ViewHolder {
		int position;
		Object item;
	}

}
