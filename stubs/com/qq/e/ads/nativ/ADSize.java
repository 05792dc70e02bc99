package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT native express ad size (-1 means full width / automatic height). The
 * stand-in shows no ads, so the size is not kept.
 */
public class ADSize {

    public ADSize(int width, int height) {
    }
}
