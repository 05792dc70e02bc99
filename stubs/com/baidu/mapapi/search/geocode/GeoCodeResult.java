package com.baidu.mapapi.search.geocode;

/** Stand-in for the Baidu search SDK's geocode result (never produced: the app asks no geocode). */
public class GeoCodeResult {
}
