package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's change of map state. */
public class MapStatusUpdate {
    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
