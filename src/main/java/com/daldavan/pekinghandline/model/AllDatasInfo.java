/*
 * Wraps a Baidu map PoiInfo with a checked flag that starts false and changes only through
 * setCheck.
 */
package com.daldavan.pekinghandline.model;

import com.baidu.mapapi.search.core.PoiInfo;

public class AllDatasInfo {
    PoiInfo poiInfo;
    boolean isCheck = false;

    public PoiInfo getPoiInfo() {
        return poiInfo;
    }

    public void setPoiInfo(PoiInfo poiInfo) {
        this.poiInfo = poiInfo;
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
