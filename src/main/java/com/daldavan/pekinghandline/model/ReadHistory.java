package com.daldavan.pekinghandline.model;

import java.util.List;

/**
 * Ids of the news read on this device, kept as JSON in preferences.
 */
public class ReadHistory {

    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
