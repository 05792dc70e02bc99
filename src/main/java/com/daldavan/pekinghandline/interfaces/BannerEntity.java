/*
 * Contract for banner items, each giving a URL string and a title.
 */
package com.daldavan.pekinghandline.interfaces;

public interface BannerEntity {

    String getUrl();

    String getTitle();
}
