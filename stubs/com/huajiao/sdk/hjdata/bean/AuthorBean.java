package com.huajiao.sdk.hjdata.bean;

/** Stand-in for the live platform SDK's author of a live. The stand-in platform has none. */
public class AuthorBean {
    private String firstRowDes;

    public String getFirstRowDes() {
        return firstRowDes;
    }
}
