// Stand-in for the Baidu location SDK's LocationClientOption: how a LocationClient locates; the stand-in client acts on none of it.
package com.baidu.location;

public class LocationClientOption {

	public void setLocationMode(LocationMode locationMode) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
