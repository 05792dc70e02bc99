package com.daldavan.pekinghandline.http.model;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.http.utils.RequestHeaderUtils;

/**
 * A request as posted: {"head": {...}, "body": {...}}. The head is taken when the request is made.
 */
public class BaseModel {
    public Head head;
    public Body body;

    public BaseModel(Body body) {
        this.head = RequestHeaderUtils.getHead(PekingApplication.getPekingAppContext());
        this.body = body;
    }
}
