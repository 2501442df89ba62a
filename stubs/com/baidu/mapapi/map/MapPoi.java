// Stand-in for Baidu's map SDK (a map renderer with its servers).
package com.baidu.mapapi.map;

public class MapPoi {
}
