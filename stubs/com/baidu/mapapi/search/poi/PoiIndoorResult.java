package com.baidu.mapapi.search.poi;

/** Stand-in for the Baidu search SDK's indoor POI result (never produced). */
public class PoiIndoorResult {
}
