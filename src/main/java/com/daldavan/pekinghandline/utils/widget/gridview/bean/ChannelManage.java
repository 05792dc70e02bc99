/*
 * One channel store for the whole app, created on the first getManage call from
 * PekingApplication.getPekingAppContext; synchronizing the getter stops two threads from creating
 * two instances.
 */
package com.daldavan.pekinghandline.utils.widget.gridview.bean;

import android.content.Context;

import com.daldavan.pekinghandline.PekingApplication;

/**
 * The app's single channel store, on the application context.
 */
public class ChannelManage extends ChannelDao {
    private static ChannelManage manage;

    private ChannelManage(Context context) {
        super(context);
    }

    public static synchronized ChannelManage getManage() {
        if (manage == null) {
            manage = new ChannelManage(PekingApplication.getPekingAppContext());
        }
        return manage;
    }
}
