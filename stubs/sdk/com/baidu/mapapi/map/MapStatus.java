// Stand-in for the Baidu map SDK's MapStatus: the map's zoom level; the stand-in map has no camera, so it keeps nothing.
package com.baidu.mapapi.map;

public class MapStatus {

	MapStatus() {
	}

	public static class Builder {

		public Builder zoom(float zoom) {
			return this;
		}

		public MapStatus build() {
			return new MapStatus();
		}
	}
}
