package com.daldavan.pekinghandline.http.model;

import java.util.HashMap;

/**
 * The fields of a request; sent as the "body" object of the posted JSON.
 */
public class Body extends HashMap<String, Object> {
}
