/*
 * Handles JPush broadcasts by action. Registration, custom messages, rich-push callbacks and
 * connection changes are only printed. A received notification may set a red-point flag, and an
 * opened notification goes to a screen chosen by the type field of its EXTRA JSON. satflag and
 * openNotification each parse that same EXTRA string, and any parse failure is caught and printed,
 * so a bad payload leads to no screen and no flag. MessageRedPoint is static state that other code
 * can read after a type "6" notification arrives.
 */
package com.daldavan.pekinghandline.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.daldavan.pekinghandline.model.FreeListModel;
import com.daldavan.pekinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.pekinghandline.ui.activity.ComMessageActivity;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.ui.activity.profile.MessageCenterActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.SystemUtils;

import org.json.JSONObject;

/**
 * 自定义推送接收器
 */
public class PekingPushReceiver extends BroadcastReceiver {

	/**
	 * Mutable static state: it starts empty and satflag sets it to "redpoint"; nothing in this
	 * class clears it.
	 */
	public static String MessageRedPoint = "";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		// Read for every action before the action is checked, so it is printed even for
		// non-registration intents.
		String registrationId=bundle.getString("cn.jpush.android.REGISTRATION_ID");
		System.out.println("[MyReceiver] \u63a5\u6536Registration Id : " + registrationId);
		if ("cn.jpush.android.intent.REGISTRATION".equals(action)) {
			String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
			System.out.println("[MyReceiver] \u63a5\u6536Registration Id : " + regId);
		
		} else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(action)) {
			System.out.println("[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u81ea\u5b9a\u4e49\u6d88\u606f: " + bundle.getString("cn.jpush.android.MESSAGE"));
		
		} else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(action)) {
			System.out.println("[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5");
			// The red-point check runs before the notification id is read and printed.
			satflag(context,bundle);
			int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
			System.out.println("[MyReceiver] \u63a5\u6536\u5230\u63a8\u9001\u4e0b\u6765\u7684\u901a\u77e5\u7684ID: " + notifactionId);
			
		} else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(action)) {
			System.out.println("[MyReceiver] \u7528\u6237\u70b9\u51fb\u6253\u5f00\u4e86\u901a\u77e5");

			//打开自定义的Activity
			openNotification(context, bundle);
		
		} else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(action)) {
			System.out.println("[MyReceiver] \u7528\u6237\u6536\u5230\u5230RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
		
		} else if("cn.jpush.android.intent.CONNECTION".equals(action)) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
			System.out.println("[MyReceiver]" + action + " connected state change to "+connected);
		} else {
			System.out.println("[MyReceiver] Unhandled intent - " + action);
		}
	}
	/**
	 * Parses the EXTRA JSON; only type "6" sets MessageRedPoint and broadcasts the action
	 * myHomeRedPoint. A null or malformed EXTRA throws inside the try and leaves the flag
	 * unchanged.
	 */
	private void satflag(Context context, Bundle mBundle) {


		String extras = mBundle.getString("cn.jpush.android.EXTRA");
		try {
			JSONObject jsonObject = new JSONObject(extras);
			String type = jsonObject.optString("type");
			// optString returns an empty string for a missing type, so equals is never called on
			// null.
			if (type.equals("6")) {
				MessageRedPoint = "redpoint";
				context.sendBroadcast(new Intent("myHomeRedPoint"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//打开自定义的Activity
	private void openNotification(Context context, Bundle bundle){
		// Routes by type: "5" opens ComMessageActivity with cTime, "2" builds a FreeActive from
		// the whole EXTRA string through Gson, "6" opens MessageCenterActivity, and anything else,
		// including a missing type, opens NewsDetailActivity with detailLink.
		String myValue = bundle.getString("cn.jpush.android.EXTRA");
		Log.i("PekingPushReceiverjson", bundle.toString());
		Log.i("PekingPushReceiverjson", String.valueOf(myValue));

		try {
			JSONObject extrasJson = new JSONObject(myValue);
			Log.i("PekingPushReceiverjson", extrasJson.toString());


			// When isApplive returns false, HomeActivity is started beneath the target; otherwise
			// only the target is started.
			if(!SystemUtils.isApplive(context)){
				Log.i("NotificationReceiver", "the app process is alive");
				Intent mHomeIntent = new Intent(context, HomeActivity.class);//这是跳转到程序的首页
				// startActivities from a non-Activity context needs NEW_TASK on the first intent,
				// which this provides, with CLEAR_TOP and RESET_TASK_IF_NEEDED also set.
				mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				Intent mIntent;
				if(extrasJson.optString("type").equals("5")){//code 0：普通资讯，2：活动，5：服务消息
					mIntent = new Intent(context, ComMessageActivity.class);
					mIntent.putExtra("cTime",extrasJson.optString("cTime"));
				}else if(extrasJson.optString("type").equals("2")){
					// Deserializes the entire EXTRA string, so the FreeActive fields are read from
					// the same top-level keys as type.
					FreeListModel.FreeListBody.FreeActive freeActive = GsonUtil.fromJson(myValue,FreeListModel.FreeListBody.FreeActive.class);
					mIntent = new Intent(context, ActiveDetailActivity.class);
					mIntent.putExtra("active", freeActive);

				}else if(extrasJson.optString("type").equals("6")){
					mIntent = new Intent(context, MessageCenterActivity.class);

				}else {
					mIntent = new Intent(context, NewsDetailActivity.class);
					mIntent.putExtra("link", extrasJson.optString("detailLink"));
					mIntent.putExtra("openclass","");
				}
				// Array order sets the back stack: the last intent is shown, with home behind it.
				context.startActivities(new Intent[]{mHomeIntent,mIntent});
			}else {
				Log.i("NotificationReceiver", "the app process is not alive");
				// Same four-way routing as the branch above, duplicated, so a new type must be
				// added in both places.
				Intent mIntent;
				if(extrasJson.optString("type").equals("5")){//code 0：普通资讯，2：活动，5：服务消息
					mIntent = new Intent(context, ComMessageActivity.class);
					mIntent.putExtra("cTime",extrasJson.optString("cTime"));
				}else if(extrasJson.optString("type").equals("2")){
					FreeListModel.FreeListBody.FreeActive freeActive = GsonUtil.fromJson(myValue,FreeListModel.FreeListBody.FreeActive.class);
					mIntent = new Intent(context, ActiveDetailActivity.class);
					mIntent.putExtra("active", freeActive);

				}else if(extrasJson.optString("type").equals("6")){
					mIntent = new Intent(context, MessageCenterActivity.class);

				}else {
					mIntent = new Intent(context, NewsDetailActivity.class);
					mIntent.putExtra("link", extrasJson.optString("detailLink"));
					mIntent.putExtra("openclass","");
				}
				// Every target is started from the receiver's context, so each needs NEW_TASK.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Unlike the other branch, no home intent is launched before the target.
				context.startActivity(mIntent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
