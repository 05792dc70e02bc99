/*
 * Carries a single packageName string and nothing else.
 */
package com.daldavan.pekinghandline.model;

public class PackageAddEvent {
    public String packageName;
}
