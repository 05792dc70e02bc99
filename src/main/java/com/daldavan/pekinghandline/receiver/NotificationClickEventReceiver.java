/*
 * Listens for JMessage notification-click events and, when the event carries a message, opens
 * AttentionActivity for that message's target user. The constructor registers the instance with
 * JMessageClient, so creating one is what starts delivery. Events are handled on the main thread,
 * and an event or message that is null is only logged.
 */
package com.daldavan.pekinghandline.receiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.NotificationClickEvent;
import cn.jpush.im.android.api.model.Message;
import cn.jpush.im.android.api.model.UserInfo;

import com.daldavan.pekinghandline.ui.activity.profile.AttentionActivity;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 接收通知点击的event
 * 
 * 不是推送的receiver，而是全局监听接收通知栏点击事件的Receiver，所以需要加上@Subscribe注解。
 *
 */
public class NotificationClickEventReceiver {
	private static final String TAG = NotificationClickEventReceiver.class
			.getSimpleName();
	private Context mContext;

	public NotificationClickEventReceiver(Context context) {
		mContext = context;
		JMessageClient.registerEventReceiver(this);

	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(NotificationClickEvent event) {
		Log.d(TAG, "[onEvent] NotificationClickEvent !!!!");
		if (event == null) {
			Log.w(TAG, "[onNotificationClick] notificationClickEvent is null");
			return;
		}
		Message cmdMsg = event.getMessage();
		if (cmdMsg != null) {
			// Passes Attention_type 3 with the target's user name and nickname; the casts assume
			// the target info is a UserInfo, so any other target type throws ClassCastException.
			Intent mIntent = new Intent(mContext, AttentionActivity.class)
					.putExtra("Attention_type", 3)
					.putExtra("UserName",
							((UserInfo) cmdMsg.getTargetInfo())
									.getUserName())
					.putExtra("NickName",
							((UserInfo) cmdMsg.getTargetInfo())
									.getNickname());
			// The stored context need not be an Activity, so NEW_TASK is required to start from
			// it.
			mIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(mIntent);
		} else {
			Log.w(TAG, "[onNotificationClick] message is null");
		}
	}

}
