package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's map controller. No map is drawn here: it keeps the state it is
 * given; the plain view is never dragged, so the status listener is never called.
 */
public class BaiduMap {
    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private MapStatus status = new MapStatus(null, 0);

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        status = update.status;
    }

    public void setMyLocationEnabled(boolean enabled) {
    }
}
