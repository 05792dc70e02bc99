/*
 * Event with an int index and a string id; no logic, fields are set directly.
 */
package com.daldavan.pekinghandline.model;

public class GoToMainEvent {
    public int index;
    public String id;
}
