// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image, from a bitmap or a resource.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {
	Bitmap bitmap;
	final int resourceId;

	BitmapDescriptor(Bitmap bitmap, int resourceId) {
		this.bitmap = bitmap;
		this.resourceId = resourceId;
	}

	public void recycle() {
		bitmap = null;
	}
}
