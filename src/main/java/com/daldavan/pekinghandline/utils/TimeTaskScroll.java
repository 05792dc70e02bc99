/*
 * A TimerTask that nudges a RecyclerView 5 pixels horizontally on each tick. The tick itself runs
 * on the Timer's background thread, so it only posts an empty message. The Handler then does the
 * scroll on the looper thread that built this object.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import android.support.v7.widget.RecyclerView;

import java.util.TimerTask;

public class TimeTaskScroll extends TimerTask {
    private RecyclerView listView;
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            listView.smoothScrollBy(5, 0);
        }

    };

    public TimeTaskScroll(Context mContext, RecyclerView listView) {
        this.listView = listView;
    }

    @Override
    public void run() {
        Message message = handler.obtainMessage();
        handler.sendMessage(message);
    }

}
