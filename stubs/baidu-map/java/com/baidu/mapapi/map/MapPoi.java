// Stand-in for the Baidu Map SDK's MapPoi, for running on the JVM: a labelled place of the base
// map. The stand-in's map has no base-map labels, so none is ever reported; the type exists for
// BaiduMap.OnMapClickListener.
package com.baidu.mapapi.map;

public final class MapPoi {

    private MapPoi() {
    }
}
