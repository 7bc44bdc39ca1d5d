/*
 * Shows a list of province maps in a supplied ListView and records the code of the tapped row.
 * provincesSelect builds a private adapter that labels each row with its map's "mc" value, hides
 * dividers and installs a click listener. The listener writes the tapped map's "dm" value into the
 * shared dm field, and provincesSelect returns that field's value at the moment it is called.
 */
package com.norrelin.dmg.viewutils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;

import java.util.List;
import java.util.Map;

public class ProvincesListSelect {
	
	private LayoutInflater inflater;
	private List<Map<String, String>> provincesList;
	private ListView view;
	private MyAdapter adapter;
	private String dm;
	private Activity activity;
	
	public ProvincesListSelect(Activity activity,
			List<Map<String, String>> provincesList, ListView view) {
		this.activity = activity;
		this.provincesList = provincesList;
		this.inflater = activity.getLayoutInflater();
		this.view = view;
	}

	public String provincesSelect(){
		adapter = new MyAdapter();
		view.setDividerHeight(0);
		view.setAdapter(adapter);
		// Runs on each tap after setup; position indexes provincesList directly, so the list must
		// not shrink while it is shown.
		view.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dm = provincesList.get(position).get("dm");
			}
		});
		return dm;
	}
	
	private class MyAdapter extends BaseAdapter{
		
		private TextView tv_name;
		
		@Override
		public int getCount() {
			// A null list gives an empty view instead of a NullPointerException.
			return provincesList != null ? provincesList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A row is inflated only when the ListView has no recycled row to pass in.
				convertView = inflater.inflate(R.layout.provinces_select_item, null);
			}
			// look up the text view of the row being bound, recycled rows included
			tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			tv_name.setText(provincesList.get(position).get("mc"));
			return convertView;
		}
	}
}
