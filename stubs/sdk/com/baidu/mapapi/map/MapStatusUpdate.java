// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map's centre or status; the stand-in map has no camera to change.
package com.baidu.mapapi.map;

public class MapStatusUpdate {

	MapStatusUpdate() {
	}
}
