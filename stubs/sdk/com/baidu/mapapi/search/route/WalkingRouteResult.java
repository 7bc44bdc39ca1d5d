// Stand-in for the Baidu map SDK's WalkingRouteResult: a walking route search result.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.SearchResult;

public class WalkingRouteResult extends SearchResult {
}
