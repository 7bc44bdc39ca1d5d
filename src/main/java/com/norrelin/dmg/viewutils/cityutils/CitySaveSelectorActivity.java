/*
 * Lists the cities saved in CityHelper instead of asking the server, sorted by code, and saves the
 * picked city into CityHelper before the base class returns it. When nothing is saved, it falls
 * back to the server list.
 */
package com.norrelin.dmg.viewutils.cityutils;

import com.norrelin.dmg.modles.city.CityCode;
import com.norrelin.dmg.utils.CityHelper;

import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

// 切换当前城市：列出启动时存入 CityHelper 的城市，选中的城市存回 CityHelper
public class CitySaveSelectorActivity extends CitySelectorActivity {

	@Override
	protected void loadCities() {
		// Set before the scan, so the fallback server request at super.loadCities sends "0".
		allFlag = "0";
		for (Map.Entry<String, String> entry : new CityHelper(this).getCity().entrySet()) {
			String key = entry.getKey();
			// 同一文件里还存着选择和定位的城市
			if (!key.equals("cityCode") && !key.equals("cityName")
					&& !key.equals("locationCode") && !key.equals("locationName")) {
				CityCode city = new CityCode();
				city.id = entry.getValue();
				// Each saved key is a city name and its value is the code.
				city.na = key;
				cityList.add(city);
			}
		}
		if (cityList.isEmpty()) {
			super.loadCities();
			return;
		}
		// Codes are compared as strings, so the rows follow code order, not name order.
		Collections.sort(cityList, new Comparator<CityCode>() {
			@Override
			public int compare(CityCode a, CityCode b) {
				return a.id.compareTo(b.id);
			}
		});
		showCities();
	}

	@Override
	protected void selectCity(String cityCode, String cityName) {
		CityHelper cityHelper = new CityHelper(this);
		cityHelper.setCityName(cityName);
		cityHelper.setCityCode(cityCode);
		super.selectCity(cityCode, cityName);
	}
}
