// Stand-in for the Baidu map SDK's Marker: a marker on a BaiduMap.
package com.baidu.mapapi.map;

public class Marker extends Overlay {

	Marker() {
	}
}
