package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

/**
 * Stand-in for the Baidu search SDK's reverse geocode result. The stand-in search finds nothing,
 * so it reports that error and its address, location and address parts are empty (null).
 */
public class ReverseGeoCodeResult extends SearchResult {
    public ReverseGeoCodeResult() {
        error = ERRORNO.RESULT_NOT_FOUND;
    }

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
        public String street;
    }

    public String getAddress() {
        return null;
    }

    public LatLng getLocation() {
        return null;
    }

    public AddressComponent getAddressDetail() {
        return null;
    }
}
