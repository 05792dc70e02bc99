package com.huajiao.sdk.hjbase.manager;

/** Stand-in for the live platform SDK's task manager; the app uses only its log tag. */
public class TaskManager {
    public static final String TAG = "TaskManager";
}
