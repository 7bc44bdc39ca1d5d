/*
 * Shows a city list and returns the tapped city to the caller. onCreate wires the views and calls
 * loadCities, which by default asks the server for the list using allFlag. onTaskSuccess fills
 * cityList, and showCities copies each name into the adapter in list order, so a row position is
 * the cityList index that onItemClick reads. Subclasses override loadCities and selectCity.
 * selectCity puts cityCode and cityName into the result Intent and finishes.
 */
package com.norrelin.dmg.viewutils.cityutils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrelin.dmg.R;
import com.norrelin.dmg.activity.BaseActivity;
import com.norrelin.dmg.application.DMGApplication;
import com.norrelin.dmg.modles.city.CityCode;
import com.norrelin.dmg.modles.city.CityRequest;
import com.norrelin.dmg.modles.city.CityResult;
import com.norrelin.dmg.network.DMGOnTaskFinishListener;
import com.norrelin.dmg.network.VolleyManager;
import com.norrelin.dmg.utils.ConnectIP;
import com.norrelin.dmg.utils.MyToastUtils;
import com.norrelin.dmg.viewutils.CustomProgressDialogUtils;

import java.util.ArrayList;
import java.util.List;

// 城市选择：列出服务器的城市，选中的城市以 cityCode / cityName 返回
public class CitySelectorActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		DMGOnTaskFinishListener {
	/**
	 * Shared with subclasses, which may fill it themselves and then call showCities.
	 */
	protected List<CityCode> cityList = new ArrayList<CityCode>();
	/**
	 * Sent as the request's allFlag; a subclass can change it inside loadCities before the request
	 * is made.
	 */
	protected String allFlag = "1";
	private ArrayAdapter<String> adapter;
	private TextView tv_location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.city_list_layout);
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_location = (TextView) findViewById(R.id.tv_location);
		if (DMGApplication.locationCity != null)
			tv_location.setText("定位城市：" + DMGApplication.locationCity);
		tv_location.setOnClickListener(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(this);
		// Runs after the adapter is attached, because showCities writes into it.
		loadCities();
	}

	protected void loadCities() {
		CustomProgressDialogUtils.showDialog(this);
		CityRequest request = new CityRequest();
		request.allFlag = allFlag;
		VolleyManager.getInstance(this).addRequest(0, ConnectIP.URL_CITY_DATA,
				request, CityResult.class, this);
	}

	protected void showCities() {
		// Clears first, so a second load replaces the rows rather than adding to them.
		adapter.clear();
		for (CityCode city : cityList) {
			adapter.add(city.na);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 返回选中的城市
	 */
	protected void selectCity(String cityCode, String cityName) {
		Intent data = new Intent();
		data.putExtra("cityCode", cityCode);
		data.putExtra("cityName", cityName);
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CityCode city = cityList.get(position);
		selectCity(city.id, city.na);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_location:
			// 定位到的城市（如“北京市”）在列表中才能选择
			String located = DMGApplication.locationCity;
			if (!TextUtils.isEmpty(located)) {
				for (CityCode city : cityList) {
					// Accepts the exact list name, or the list name plus 市. With no match, or
					// before the list has loaded, the tap does nothing.
					if (located.equals(city.na) || located.equals(city.na + "市")) {
						selectCity(city.id, city.na);
						return;
					}
				}
			}
			break;
		}
	}

	@Override
	public void onTaskSuccess(Message msg) {
		CustomProgressDialogUtils.dismissDialog();
		CityResult result = (CityResult) msg.obj;
		cityList.clear();
		// A reply with no citys leaves the list empty and shows no rows.
		if (result.citys != null) {
			cityList.addAll(result.citys);
		}
		showCities();
	}

	@Override
	public void onTaskFault(Message msg) {
		CustomProgressDialogUtils.dismissDialog();
		MyToastUtils.ToastShow(getApplicationContext(), (String) msg.obj);
	}

	@Override
	public void onTaskException(String code, Message msg) {
		CustomProgressDialogUtils.dismissDialog();
		// Only code "999" leads to noticeReLogin; any other code just closes the progress dialog.
		if ("999".equals(code)) {
			noticeReLogin();
		}
	}
}
