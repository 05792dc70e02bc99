package com.huajiao.sdk.hjbase.partner;

/** Stand-in for the live platform SDK's message channel of a live (never opened here). */
public class PartnerMsgChannel {
}
