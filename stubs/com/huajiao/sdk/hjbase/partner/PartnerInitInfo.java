package com.huajiao.sdk.hjbase.partner;

/** Stand-in for the live platform SDK's description of a started live channel. */
public class PartnerInitInfo {
    public String relatedId;
}
