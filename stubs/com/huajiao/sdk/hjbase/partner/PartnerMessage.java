package com.huajiao.sdk.hjbase.partner;

/** Stand-in for the live platform SDK's message to the partner app (never sent here). */
public class PartnerMessage {
}
