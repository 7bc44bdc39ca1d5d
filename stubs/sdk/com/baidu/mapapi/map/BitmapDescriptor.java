// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image; the stand-in map draws none, so it keeps nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	BitmapDescriptor() {
	}

	public void recycle() {
	}
}
