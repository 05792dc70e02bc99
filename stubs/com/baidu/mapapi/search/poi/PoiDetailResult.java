package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu search SDK's POI detail result (never produced). */
public class PoiDetailResult {
}
