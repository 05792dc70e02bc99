/*
 * Records one place picked on the map: its coordinates and address parts as strings, plus two
 * display strings. The constructor sets every field once and getters only read them. Each field is
 * a String, so the whole object serializes as it stands.
 */
package com.daldavan.pekinghandline.model;

import java.io.Serializable;

/**
 * A place picked on the map, handed back to the publish screen as the "mapinfo" extra.
 */
public class AddInfoBeans implements Serializable {

    /**
     * Latitude and longitude are stored as text, so a caller parses them before doing any
     * arithmetic.
     */
    private String lat;
    private String lng;
    private String province;
    private String city;
    private String district;
    private String street;
    /**
     * Province, city and district joined.
     */
    private String display;
    /**
     * The place's own name.
     */
    private String details;

    /**
     * The arguments follow the field order, lat through details. All eight are strings, so a
     * swapped pair still compiles; keep the order when calling.
     */
    public AddInfoBeans(String lat, String lng, String province, String city, String district, String street, String display, String details) {
        this.lat = lat;
        this.lng = lng;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
        this.display = display;
        this.details = details;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getDisplay() {
        return display;
    }

    public String getDetails() {
        return details;
    }
}
