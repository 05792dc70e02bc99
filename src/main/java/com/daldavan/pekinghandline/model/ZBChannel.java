/*
 * Plain holder of an id and a name string.
 */
package com.daldavan.pekinghandline.model;

public class ZBChannel {
    public String id;
    public String name;
}
