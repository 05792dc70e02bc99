package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

/** Stand-in for the Baidu search SDK's POI search result. The stand-in search finds none (null). */
public class PoiResult {
    public List<PoiInfo> getAllPoi() {
        return null;
    }
}
