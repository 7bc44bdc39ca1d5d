// Stand-in for the Baidu map SDK's InfoWindow: a popup on the map (the app only keeps the type).
package com.baidu.mapapi.map;

public class InfoWindow {
}
