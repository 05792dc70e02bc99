/*
 * Handles a tap on a push notification: the payload is taken from the intent's data URI, or else
 * from the "JMessageExtra" extra, and parsed as JSON. When the app process is not alive, the raw
 * payload goes to SplashActivity. Otherwise the "type" field of the nested "n_extras" JSON picks
 * the target screen. The activity finishes after a launch or on a parse failure. recivierData
 * shows the message fields in the TextView and reports the open to JPush, with getPushSDKName
 * turning the platform code into a label.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daldavan.pekinghandline.model.FreeListModel;
import com.daldavan.pekinghandline.ui.activity.profile.MessageCenterActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class OpenClickActivity extends Activity {
	private final static String TAG = "OpenClickActivity";
	private final static String KEY_TITLE = "n_title";
	private final static String KEY_CONTENT = "n_content";
	private final static String KEY_EXTRAS = "n_extras";
	private static final String KEY_MSGID = "msg_id";
	private static final String KEY_WHICH_PUSH_SDK = "rom_type";
	/**
	 * The whole screen is this one TextView.
	 */
	private TextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mTextView = new TextView(this);
		setContentView(mTextView);
		handleOpenClick();
	}

	/**
	 * 用户点了打开通知
	 */
	private void handleOpenClick() {
		Log.d(TAG, "用户点击打开了通知");
		// 获取自定义字段
		String customContentString = null;
		// The data URI takes priority; the extra is read only when it yields nothing.
		if (getIntent().getData() != null) {
			Uri uri = getIntent().getData();
			customContentString = uri.toString();
		}
		if (TextUtils.isEmpty(customContentString)
				&& getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			customContentString = bundle.getString("JMessageExtra");
		}
		Log.w(TAG, "msg content is " + customContentString);
		// With no payload the activity returns without finishing and stays on an empty TextView.
		if (TextUtils.isEmpty(customContentString)) {
			return;
		}
		Bundle bundle = getIntent().getExtras();
		openNotification1(OpenClickActivity.this,customContentString);
	}

	private void openNotification1(Context context,String conent){

			try {
				org.json.JSONObject obj = new JSONObject(conent);
				// n_extras is itself a JSON string; when it is missing, optString gives "" and
				// this constructor throws, which finishes the activity.
				org.json.JSONObject extrasobj = new JSONObject(obj.optString("n_extras"));

				//应用当前是否运行
				if (!SystemUtils.isApplive(context)){
					Log.i("NotificationReceiver","the app process is not alive");
					Intent intent = new Intent(context, SplashActivity.class);
					intent.putExtra("isOpenSplash",conent);
					startActivity(intent);
					finish();
				}else {
					Log.i("NotificationReceiver","the app process is  alive");
					Intent intent;
					// "5" opens ComMessageActivity with cTime, "2" the active detail, "6" the
					// message centre, and any other or missing type the news detail.
					if (extrasobj.optString("type").equals("5")) {
						intent = new Intent(context, ComMessageActivity.class);
						intent.putExtra("cTime", extrasobj.optString("cTime"));
					}else  if (extrasobj.optString("type").equals("2")) {
						// The whole payload, not n_extras, is parsed as the active item.
						FreeListModel.FreeListBody.FreeActive active = GsonUtil.fromJson(conent, FreeListModel.FreeListBody.FreeActive.class);
						intent = new Intent(context, ActiveDetailActivity.class);
						intent.putExtra("active", active);
					}else  if (extrasobj.optString("type").equals("6")){
						intent = new Intent(context, MessageCenterActivity.class);
					}
					else{
						// This is the only branch that adds FLAG_ACTIVITY_NEW_TASK.
						intent = new Intent(context, NewsDetailActivity.class);
						// 设置intent 的启动模式
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// 传给详情页面的数据
						intent.putExtra("link", extrasobj.optString("detailLink"));
						Log.d(TAG, extrasobj.optString("detailLink"));
						intent.putExtra("openclass", "");
					}

					// The context is this activity, so the launch runs from its task.
					context.startActivity(intent);
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any parse or launch failure still closes this screen.
				finish();
			}
	}

	private void recivierData() {
		String message = null;
		if (getIntent().getData() != null) {
			Uri uri = getIntent().getData();
			message = uri.toString();
		}
		// Same payload lookup order as handleOpenClick.
		if (TextUtils.isEmpty(message)
				&& getIntent().getExtras() != null) {
			Bundle bundle = getIntent().getExtras();
			message = bundle.getString("JMessageExtra");
		}
		Log.w(TAG, "msg content is " + message);

		if (TextUtils.isEmpty(message)) {
			return;
		}
		try {
			org.json.JSONObject jsonObject = new org.json.JSONObject(message);
			String msgId = jsonObject.optString(KEY_MSGID);
			// A missing rom_type reads as 0, which maps to "jpush".
			byte whichPushSDK = (byte) jsonObject.optInt(KEY_WHICH_PUSH_SDK);
			String title = jsonObject.optString(KEY_TITLE);
			String content = jsonObject.optString(KEY_CONTENT);
			String extras = jsonObject.optString(KEY_EXTRAS);
			String msgIdStr = String.valueOf(msgId);
			String titleStr = String.valueOf(title);
			String contentStr = String.valueOf(content);
			String extrasStr = String.valueOf(extras);
			String pushSDKStr = getPushSDKName(whichPushSDK);

			mTextView.setText("msgId:" + msgIdStr + "\ntitle:" + titleStr
					+ "\ncontent:" + contentStr + "\nextras:" + extrasStr
					+ "\nplatform:" + pushSDKStr);
			// 应用上报点击数据
			JPushInterface.reportNotificationOpened(this, msgId, whichPushSDK);
		} catch (JSONException e) {
			Log.w(TAG, "parse notification error");
		}
	}

	/**
	 * Maps the platform code to a label, e.g. 8 gives "fcm"; codes with no case fall back to
	 * "jpush".
	 */
	private String getPushSDKName(byte whichPush) {
		String name;
		switch (whichPush) {
			case 0:
				name = "jpush";
				break;
			case 1:
				name = "xiaomi";
				break;
			case 2:
				name = "huawei";
				break;
			case 8:
				name = "fcm";
				break;
			case 4:
				name = "oppo";
				break;
			case 5:
				name = "vivo";
				break;
			case 3:
				name = "meizu";
				break;
			default:
				name = "jpush";
		}
		return name;
	}
}
