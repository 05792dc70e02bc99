/*
 * Static helpers shared across the app: screen unit conversion, date and elapsed-time strings,
 * file size and Base64 work, network and version checks, a cached device id, and building URLs and
 * Intents for news links. Many helpers take the application context from PekingApplication and
 * read preferences through PrefController instead of taking parameters. getAndroidDId computes the
 * device id and getDeviceId caches it. That id is then appended to links by addUriParams,
 * addUriParams1 and intentToActivityInOpenClass, together with the account's user id. jumpUrl
 * gates intentToActivityInOpenClass by rejecting non-http links and hosts blocked by the server
 * config.
 */
package com.daldavan.pekinghandline.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Button;

import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.model.TimeLongModel;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.LoginActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;
import com.daldavan.pekinghandline.utils.widget.gridview.bean.ChannelManage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Utils {

	/**
	 * Maps a scroll offset to a white color whose alpha grows with distance: alpha = |f| / a *
	 * 255, capped at 255. For f = -50 and a = 100 the proportion is 0.5 and alpha is 127. The sign of f is
	 * ignored, and a sets the distance at which full opacity is reached.
	 */
	public static int calculateColor(float f, int a) {
		float proportion = Math.abs(f) / a;
		int alpha = (int) (Math.min(proportion, 1f) * 255);
		int red = 255;
		int green = 255;
		int blue = 255;

		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Despite its name it returns the screen width and height in pixels, as {width, height}, read
	 * from the system display metrics rather than from an activity.
	 */
	public static float[] getDensity() {
		DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
		return new float[]{dm.widthPixels, dm.heightPixels};
	}

	/**
	 * json转换channel
	 */
	public static void initChannel(String json) {
		// Works on the stored channel list in place and writes it back at the end, so the order
		// built here becomes the saved order.
		List<Channel> userChannel = ChannelManage.getManage().getAllChannel();
		List<String> mlist = null;
		try {
			// The server list is the comma-separated body.infos string. If body is missing or the
			// JSON is invalid, the exception leaves mlist null and only the default selection
			// below is applied.
			mlist = Arrays.asList(new JSONObject(json).optJSONObject("body").optString("infos").split(","));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The first three channels are always marked selected and keep their positions; every
		// other channel starts unselected.
		for (int i = 0; i < userChannel.size(); i++) {
			userChannel.get(i).setSelected(i < 3 ? 1 : 0);
		}

		// Reordering only runs when the server names more than three channels; an empty infos
		// string splits into a single element and is skipped.
		if (mlist != null && mlist.size() > 3) {
			WeakHashMap<String, Channel> map = new WeakHashMap<>();
			// Channels from index 3 on that appear in the server list are pulled out and
			// remembered by name. i is stepped back after each removal so the element shifted into
			// slot i is not skipped.
			for (int i = 3; i < userChannel.size(); i++) {
				Channel channel = userChannel.get(i);
				if (mlist.contains(channel.getName())) {
					channel.setSelected(1);
					map.put(channel.getName(), channel);
					userChannel.remove(i);
					i--;
				} else {
					channel.setSelected(0);
				}
			}

			// Reinserting at index 3 while walking the server list backwards leaves the pulled
			// channels in server order. Example: stored A,B,C,D,E,F with infos A,B,C,F,D gives
			// A,B,C,E after removal. D is then inserted at 3, then F at 3, giving A,B,C,F,D,E.
			for (int i = mlist.size() - 1; i >= 0; i--) {
				Channel channel = map.get(mlist.get(i));
				if (channel != null) {
					userChannel.add(3, channel);
				}
			}
		}
		// Replaces all stored channels with the rebuilt list; the changeTab flag is raised only
		// after the save.
		ChannelManage.getManage().deleteAllChannel();
		ChannelManage.getManage().saveChannel(userChannel);
		PrefController.changeTab = true;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public static int dip2px(float dpValue) {
		// Multiplies by the app's display density and adds 0.5 so the int cast rounds to nearest:
		// 7dp at density 1.5 is 10.5 + 0.5 = 11px.
		final float scale = PekingApplication.getPekingAppContext().getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public static int sp2px(float spVal) {
		// Uses the system resources' scaledDensity, which includes the user's font scale, and
		// rounds the same way as dip2px.
		return (int) (spVal * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
	}



	/**
	 * 根据手机的分辨率从 px(像素) 的单位 转成为 sp
	 */
	public static int px2sp(float pxValue) {
		// Inverse of sp2px with rounding: 42px at scaledDensity 3 gives 14 + 0.5, truncated to 14.
		final float scale = PekingApplication.getPekingAppContext().getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * Context-based variant: divides by the given context's density rather than the app context's,
	 * then rounds to nearest.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	/**
	 * 获取系统最新的一个位置
	 *
	 * @return
	 */
	public static Location getLocation() {
		// Prefers the GPS provider, then the network provider, among the enabled ones. Returns
		// null when neither is enabled, or when neither fine nor coarse location permission is
		// granted.
		Location location;
		LocationManager lm = (LocationManager) PekingApplication.getPekingAppContext().getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);
		String provider = null;
		if (providers.contains(LocationManager.GPS_PROVIDER)) {
			provider = LocationManager.GPS_PROVIDER;
		} else if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
			provider = LocationManager.NETWORK_PROVIDER;
		} else {
			return null;
		}
		if (ActivityCompat.checkSelfPermission(PekingApplication.getPekingAppContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(PekingApplication.getPekingAppContext(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			// 没有定位权限
			return null;
		}
		// Only the cached last fix is read and no new update is requested, so the result can still
		// be null or old.
		location = lm.getLastKnownLocation(provider);
		return location;
	}



	/**
	 * 保存中文
	 *
	 * @param filePath
	 * @param content
	 */
	public static void saveFile(String filePath, String content) {
		// filePath is joined to save.txt without a separator, so it must already end with one;
		// missing parent directories are created.
		File file = new File(filePath + "save.txt");
		try {
			File parent = file.getParentFile();
			if (!parent.exists()) {
				parent.mkdirs();
			}
			// Opened in append mode, so repeated calls accumulate text. The content is encoded
			// with the platform default charset, and I/O errors are only logged.
			FileOutputStream out = new FileOutputStream(file, true);
			try {
				out.write(content.getBytes());
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 时间戳转换成字符串
	 *
	 * @param milSecond
	 * @param pattern
	 * @return
	 */
	public static String getDateToString(long milSecond, String pattern) {
		Date date = new Date(milSecond);//将此long值转换成Date
		// Locale.CHINA only affects locale-sensitive pattern letters such as month or weekday
		// names; the time zone is the device default.
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
		return format.format(date);
	}

	/**
	 * 获取昨天 日期
	 *
	 * @return
	 */
	public static String getYesterdayDate() {
		// Subtracts one calendar day in the device time zone and formats the result as yyyy-MM-dd.
		Calendar c = Calendar.getInstance();

		c.add(Calendar.DATE, -1);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(c.getTime());
	}

	/**
	 * 判断给定的日期是否属于当前日期
	 *
	 * @param milSecond
	 * @return
	 */
	public static boolean isToday(long milSecond) {
		Date date = new Date(milSecond);//将此long值转换成Date
		Calendar calendar = Calendar.getInstance();
		Calendar preCalendar = Calendar.getInstance();
		preCalendar.setTime(date);
		// True only when year, month and day of month all match the current ones in the device
		// time zone; the time of day is ignored.
		return calendar.get(Calendar.YEAR) == preCalendar.get(Calendar.YEAR) && calendar.get(Calendar.MONTH) == preCalendar.get(Calendar.MONTH) && calendar.get(Calendar.DAY_OF_MONTH) == preCalendar.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * 退出或揭页统计时间
	 */
	public static void appExitTimeLog() {
		// Builds one usage record from the stored startTime to now and appends it to the JSON list
		// kept under timeListJson in the Peking_cache preferences.
		long endTimes = System.currentTimeMillis();
		long startTime = PrefController.sharedPref("Peking_cache").getLong("startTime", 0);
		long lifeAllTmes = 0;
		// A missing startTime, read as 0, gives a duration of 0, and the record's date is then
		// formatted from epoch 0.
		if (startTime != 0) {
			lifeAllTmes = endTimes - startTime;

		}
		String startTimeStr = Utils.getDateToString(startTime, "yyyy-MM-dd");

		com.daldavan.pekinghandline.model.TimeLongModel timeModel = new TimeLongModel();
		timeModel.date = startTimeStr;
		timeModel.btime = String.valueOf(startTime);
		timeModel.etime = String.valueOf(endTimes);
		timeModel.times = String.valueOf(lifeAllTmes);

		// An empty string means no list was saved yet, so a new one is started. Otherwise the
		// saved list is parsed, extended and written back whole, so records only accumulate here.
		String timeJson = PrefController.sharedPref("Peking_cache").getString("timeListJson", "");
		//拿到timeListJson
		if (timeJson.equals("")) {
			List<com.daldavan.pekinghandline.model.TimeLongModel> timeList = new ArrayList<>();
			timeList.add(timeModel);
			PrefController.storageParam("Peking_cache", "timeListJson", GsonUtil.toJson(timeList));
		} else {
			List<com.daldavan.pekinghandline.model.TimeLongModel> timeList = GsonUtil.GsonToList(timeJson, TimeLongModel.class);
			timeList.add(timeModel);
			PrefController.storageParam("Peking_cache", "timeListJson", GsonUtil.toJson(timeList));
		}
	}

	/**
	 * 用来删除文件、文件夹
	 *
	 * @param file 源文件或文件夹
	 */
	public static void delete(File file) {
		// Only regular files are removed. Directories are walked recursively but are not deleted
		// themselves, so a tree ends up as empty folders.
		if (file.isFile()) {
			file.delete();
			return;
		}

		if (file.isDirectory()) {
			File[] childFiles = file.listFiles();
			// listFiles returns null when the directory can't be read, and that case is handled
			// the same as an empty folder.
			if (childFiles == null || childFiles.length == 0) {
				//空文件夹
				return;
			}

			for (int i = 0; i < childFiles.length; i++) {
				delete(childFiles[i]);
			}
		}
	}

	public static String getDeviceId() {
		// The id is computed once and stored in the android_did preferences. Later calls return
		// the stored value, so it stays fixed even if the inputs to getAndroidDId change.
		if (PrefController.loadParam("android_did", "android_did").equals("")) {
			String androidDId = getAndroidDId();
			PrefController.storageParam("android_did", "android_did", androidDId);
			return androidDId;
		} else {
			return PrefController.loadParam("android_did", "android_did");
		}
	}

	public static String getAndroidDId() {

		// Combines the build serial, a digit string derived from Build field lengths and
		// ANDROID_ID. These are hashed with MD5 into 32 uppercase hex characters.
		final String android_id = Settings.Secure.getString(PekingApplication.getPekingAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		Log.e("params451", "手机id： " + android_id);

		String serial;
		try {
			// SERIAL is read by reflection; any failure falls back to the literal word serial so
			// the combined string still has that part.
			serial = Build.class.getField("SERIAL").get(null).toString();
		} catch (Exception exception) {
			serial = "serial";
		}

		Log.e("params451", "serial串号： " + serial);
		// Each Build field contributes the last digit of its length, giving 13 digits after the
		// fixed prefix and 15 characters in all. For example, a MODEL of 12 characters contributes
		// 2.
		String deviceId = "35" + (Build.BOARD.length() % 10) + (Build.BRAND.length() % 10) + (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10) + (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10) + (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10) + (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10) + (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10) + (Build.USER.length() % 10);//13位
		Log.e("params451", "devIDShort计算id： " + deviceId);
		//使用硬件信息拼凑出来的15位号码
		String uniqueId = serial + deviceId + android_id;
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		md.update(uniqueId.getBytes(), 0, uniqueId.length());
		byte[] m = md.digest();
		String device = new String();
		// Each digest byte is masked to 0..255 and written as two hex digits. Values up to 0xf get
		// a leading zero, so 0x0a becomes 0a, and 16 bytes give 32 characters.
		for (byte b : m) {
			int i = 0xff & b;
			if (i <= 0xf) {
				device += '0';
			}
			device += Integer.toHexString(i);
		}
		device = device.toUpperCase();
		Log.e("params451", "最终组合uuid： " + device);
		return device;
	}


	/**
	 * 判断是否是手机号
	 */
	public static boolean checkPhoneNumber(String s) {
		boolean isPhone = false;
		try {
			// Accepts exactly 11 digits starting with 1. Any other length, a non-digit, or a null
			// input (which throws and is caught) yields false.
			Pattern p = Pattern.compile("^1[0-9]{10}$");
			Matcher m = p.matcher(s);
			isPhone = m.matches();
			return isPhone;
		} catch (Exception e) {
			e.printStackTrace();
			return isPhone;
		}
	}

	/**
	 * 检查应用是否安装
	 *
	 * @param context
	 * @param packageName
	 * @return
	 */
	public static boolean checkInstallation(Context context, String packageName) {
		boolean result = false;
		List<PackageInfo> pinfo = context.getPackageManager().getInstalledPackages(0);
		if (pinfo != null) {
			for (int i = 0; i < pinfo.size(); i++) {
				// Installed package names are lowercased before an exact comparison, so
				// packageName must be passed in lowercase to match.
				String apk = pinfo.get(i).packageName.toLowerCase(Locale.ENGLISH);
				if (apk.equals(packageName)) {
					result = true;
					break;
				}

			}

		}
		return result;
	}

	/**
	 * 获取当前的版本名称
	 *
	 * @return
	 */
	public static String getVersionName() {
		// Falls back to 1.0 when the package info can't be read.
		String versionName = "1.0";
		try {
			PackageInfo info = PekingApplication.getPekingAppContext().getPackageManager().getPackageInfo(PekingApplication.getPekingAppContext().getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = info.versionName;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * 比较两个版本号的大小
	 *
	 * @param version1
	 * @param version2
	 * @return
	 */
	public static int compareVersion(String version1, String version2) {
		// Compares dot-separated numeric parts left to right and returns 1, 0 or -1. Example: 1.10
		// vs 1.9 differs at index 1 with diff 10 - 9 = 1, so it returns 1. A part that isn't an
		// integer throws NumberFormatException to the caller.
		if (version1.equals(version2)) {
			return 0;
		}

		//取出版本号中的每一项比较
		String[] version1Array = version1.split("\\.");
		String[] version2Array = version2.split("\\.");

		Log.d("HomePageActivity", "version1Array==" + version1Array.length);
		Log.d("HomePageActivity", "version2Array==" + version2Array.length);

		int index = 0;
		// The loop below stops at the first differing part or when the shorter array runs out;
		// diff keeps the last difference computed.
		int minLen = Math.min(version1Array.length, version2Array.length);
		int diff = 0;
		Log.d("HomePageActivity", "verTag2=2222=" + version1Array[0]);
		//依次比较版本号每一项的大小
		while (index < minLen && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
			index++;
		}

		// All shared parts are equal here. The longer version is greater only if one of its extra
		// parts is above zero, so 1.0.0 equals 1.0.
		if (diff == 0) {
			//若前面几项值相等，则比较不等长的后几项值。即例如对于2.6.28.1和2.6.28这两项，则将1与0比较
			for (int i = index; i < version1Array.length; i++) {
				if (Integer.parseInt(version1Array[i]) > 0) {
					return 1;
				}
			}

			for (int i = index; i < version2Array.length; i++) {
				if (Integer.parseInt(version2Array[i]) > 0) {
					return -1;
				}
			}

			return 0;
		} else {
			return diff > 0 ? 1 : -1;
		}
	}

	/**
	 * java对象转换成Json对象
	 */
	public static <T> JSONObject toJson(T object) {
		// Relies on the object's toString producing JSON text; null input or unparsable text
		// returns null.
		if (object != null) {
			try {
				return new JSONObject(object.toString());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		return null;
	}

    /**
     * BASE64解码成String
     *
     * @param str
     * @return
     */
    public static String decodeToString(String str) {
        try {
            // 将原文转换为byte数组
            byte[] b = str.getBytes("UTF-8");
            // 解码
            byte[] decode = Base64.decode(b, Base64.DEFAULT);
            // The decoded bytes become text in the platform default charset. Input that is not
            // valid Base64 throws IllegalArgumentException out of this method.
            String result = new String(decode);
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

		/**
     * 对文件全文的二进制数据进行BASE64编码
     */
    public static String encodeBase64File(File path) {
        byte[] data = null;
        try {
            FileInputStream fin = new FileInputStream(path);
            try {
                // The buffer is sized from the file length and filled by one read call; any exception
                // returns an empty string.
                data = new byte[(int) path.length()];
                fin.read(data);
            } finally {
                fin.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Base64.DEFAULT wraps the output with line breaks, so the result can span several lines.
        return Base64.encodeToString(data, Base64.DEFAULT);
    }



	/**
	 * 返回给定时间距今的天数，如 2天前；当天返回空字符串
	 *
	 * @param number 时间戳,精确到秒
	 * @return
	 */
	public static String getPastDay(String number) {
		long currentTime = System.currentTimeMillis();
		// The input is epoch seconds and is scaled to milliseconds.
		long chosenTime = Long.parseLong(number) * 1000;
		String currentDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(currentTime));
		String chosenDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(chosenTime));
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  //小写的mm表示的是分钟
		try {
			// Both instants are reduced to midnight of their day in the device zone, so only
			// calendar days count: 23:59 yesterday against 00:01 today gives 1天前.
			currentTime = sdf.parse(currentDate).getTime();
			chosenTime = sdf.parse(chosenDate).getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		long lDay = (currentTime - chosenTime);  //毫秒
		String day = null;
		// The same day or a later day gives an empty string.
		if (lDay > 0) {
			day = "" + (lDay / 1000 / 60 / 60 / 24) + "天前";
		} else {
			day = "";
		}

		return day;
	}


	/**
	 * 例子传递参数1417702439
	 * 返回距今的时间描述，如 刚刚、5分钟前、3小时前、2天前、1月前
	 *
	 * @param number
	 * @return
	 */

	public static String getPastTime(String number) {
		// Empty input counts as just now. The number is epoch seconds and is compared with the
		// current time, also in seconds.
		if (StringUtils.isEmpty(number)) {
			return "刚刚";
		}
		long currentTime = System.currentTimeMillis();

		long chosenTime = Long.parseLong(number);
		long lTime = (currentTime / 1000 - chosenTime);

		// Each unit is truncated, and a month is counted as 30 days. Example: 7200 seconds gives
		// 120 minutes and 2 hours, so 2小时前; 40 days gives 1月前. A time in the future gives a
		// negative difference and falls into 刚刚.
		long time1 = lTime / 60;            //分钟
		long time2 = lTime / 60 / 60;        //小时
		long time3 = lTime / 60 / 60 / 24;        //天
		long time4 = lTime / 60 / 60 / 24 / 30;    //月

		String date = null;
		if (time1 < 1)
			date = "刚刚";
		else if (time1 >= 1 && time1 < 60)
			date = time1 + "分钟前";
		else if (time2 < 24)
			date = time2 + "小时前";
		else if (time3 < 30)
			date = time3 + "天前";
		else
			date = time4 + "月前";

		return date;
	}


	/**
	 * 例子传递参数1417702439
	 * 一天内返回距今的时间描述，否则返回日期，如 12-04 20:13
	 *
	 * @param number
	 * @return
	 */

	public static String getPastTime2(String number) {
		if (StringUtils.isEmpty(number)) {
			return "-刚刚-";
		}
		long currentTime = System.currentTimeMillis();

		long chosenTime = Long.parseLong(number);
		long lTime = (currentTime / 1000 - chosenTime);

		// The same seconds value scaled to milliseconds, used by the absolute formats below.
		Date date = new Date(Long.parseLong(number) * 1000);

		long time1 = lTime / 60;            //分钟
		long time2 = lTime / 60 / 60;        //小时
		// Under 60 minutes, and then under 24 hours, a relative string framed by dashes is shown.
		// Under 12 thirty-day months (360 days) the result is MM-dd HH:mm; after that the year is
		// included.
		long time4 = lTime / 60 / 60 / 24 / 30;    //月

		String mDate = null;
		if (time1 < 1)
			mDate = "-刚刚-";
		else if (time1 >= 1 && time1 < 60)
			mDate = "-" + time1 + "分钟前-";
		else if (time2 < 24)
			mDate = "-" + time2 + "小时前-";
		else if (time4 < 12)
			mDate = new SimpleDateFormat("MM-dd HH:mm").format(date);
		else
			mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);

		return mDate;
	}

	/**
	 * 例子传递参数1417702439
	 * 返回参数2014-12-04 20:13
	 *
	 * @param number
	 * @return
	 */

	public static String getPastTime3(String number) {


		// Seconds are scaled to milliseconds and formatted in the device time zone.
		Date date = new Date(Long.parseLong(number) * 1000);
		String mDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);

		return mDate;
	}


	/**
	 * 获取当前的日期
	 *
	 * @return
	 */
	public static String getNowDate() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
		// Fixed to GMT+08 regardless of the device time zone, so every device reports the date at
		// that offset.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		return formatter.format(new Date());

	}

	/**
	 * 获取当前的时间
	 *
	 * @return
	 */
	public static String getNowTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
		// Also fixed to GMT+08, matching getNowDate.
		formatter.setTimeZone(TimeZone.getTimeZone("GMT+08"));
		return formatter.format(new Date());

	}

	/**
	 * 弹出登录框
	 */
	public static boolean checkLogin(Context mContext) {
		// With no stored account it shows a toast, opens LoginActivity with a slide-in animation
		// and returns false. The cast needs an Activity; any exception, including a failed cast,
		// is only logged and false is still returned.
		if (PrefController.getAccount() == null) {
			try {
				ToastCtrl.getInstance().showToast(0, "请登录");
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				((Activity) mContext).overridePendingTransition(R.anim.dialog_anim_enter_translate, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}

	/**
	 * 弹出登录框
	 */
	public static boolean checkLogin(Context mContext, final String from) {
		// Same check without the toast; here the transition cast requires a BaseActivity.
		if (PrefController.getAccount() == null) {
			try {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
				((BaseActivity) mContext).overridePendingTransition(R.anim.dialog_anim_enter_translate, 0);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}
		return true;
	}


	/**
	 * Cached status bar height in pixels. 0 means not yet read, so a failed lookup is retried on
	 * the next call.
	 */
	private static int statusBarHeight;

	/**
	 * 获取状态栏高度
	 *
	 * @return
	 */
	public static int getStatusBarHeight(Context mContext) {
		if (statusBarHeight == 0) {
			try {
				// Reads the internal status_bar_height dimension id by reflection and resolves it
				// to pixels with the caller's resources.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int x = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = mContext.getResources().getDimensionPixelSize(x);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return statusBarHeight;
	}

	/**
	 * @param filePath
	 * @return
	 */
	public static String getAutoFileOrFilesSize(String... filePath) {
		// Sums the sizes of all given paths, recursing into directories, and formats the total. An
		// exception for one path is logged and that path adds nothing, while the other paths still
		// count.
		String fileSizeCache;
		File file;
		long blockSize = 0;
		for (int i = 0; i < filePath.length; i++) {
			String string = filePath[i];
			file = new File(string);
			try {
				if (file.isDirectory()) {
					blockSize = blockSize + getFileSizes(file);
				} else {
					blockSize = blockSize + getFileSize(file);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		fileSizeCache = FormetFileSize(blockSize);
		return fileSizeCache;
	}

	/**
	 * 取得文件大小
	 *
	 * @throws Exception
	 */
	private static long getFileSize(File f) throws Exception {
		// The size comes from available() on an opened stream. A path that doesn't exist
		// counts as 0.
		FileInputStream fis = null;
		long size = 0;
		if (f.exists()) {
			try {
				fis = new FileInputStream(f);
				size = fis.available();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (fis != null) {
					fis.close();
				}
			}
		}
		return size;
	}

	/**
	 * 取得文件夹大小
	 */
	private static long getFileSizes(File f) throws Exception {
		long size = 0;
		// listFiles returns null for an unreadable directory. The resulting exception propagates
		// up to getAutoFileOrFilesSize, which then skips that whole path.
		File flist[] = f.listFiles();
		for (int i = 0; i < flist.length; i++) {
			if (flist[i].isDirectory()) {
				size = size + getFileSizes(flist[i]);
			} else {
				size = size + getFileSize(flist[i]);
			}
		}
		return size;
	}

	/**
	 * 转换文件大小 返回缓存大小 如 1.32M 3KB 等
	 *
	 * @param fileS
	 * @return
	 */
	private static String FormetFileSize(long fileS) {
		// Picks the largest unit that keeps the value below 1024 of the next unit and prints two
		// decimals. 1536 bytes gives 1.50KB and 512 gives 512.00B; exactly 0 is special-cased to
		// 0B.
		DecimalFormat df = new DecimalFormat("#.00");
		String fileSizeString = "";
		if (fileS == 0) {
			fileSizeString = "0B";
		} else if (fileS < 1024) {
			fileSizeString = df.format((double) fileS) + "B";
		} else if (fileS < 1048576) {
			fileSizeString = df.format((double) fileS / 1024) + "KB";
		} else if (fileS < 1073741824) {
			fileSizeString = df.format((double) fileS / 1048576) + "MB";
		} else {
			fileSizeString = df.format((double) fileS / 1073741824) + "GB";
		}
		return fileSizeString;
	}


	/**
	 * 网络连接是否连接，wifi或者数据流量
	 *
	 * @return true 已连接 false 断开连接
	 */
	public static boolean isNetworkConnected() {
		// Uses isAvailable on the active network, which reports that a connection is possible
		// rather than established; no active network gives false.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) PekingApplication.getPekingAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
		if (mNetworkInfo != null) {
			return mNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断WIFI状态
	 *
	 * @return true 已连接 false 断开连接
	 */
	public static boolean isWifiConnected() {
		ConnectivityManager mConnectivityManager = (ConnectivityManager) PekingApplication.getPekingAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (mWiFiNetworkInfo != null) {
			return mWiFiNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断MOBILE网络是否可用
	 *
	 * @return true 已连接 false 断开连接
	 */
	public boolean isMobileConnected() {
		// Unlike its neighbours this is an instance method, so it needs a Utils object to be
		// called.
		ConnectivityManager mConnectivityManager = (ConnectivityManager) PekingApplication.getPekingAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mMobileNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mMobileNetworkInfo != null) {
			return mMobileNetworkInfo.isAvailable();
		}
		return false;
	}

	/**
	 * 判断网络连接类型
	 *
	 * @return 0：无网络 1：wifi 2：2G等 3：3G 4：4G
	 */
	public static int getAPNType(Context context) {
		// Returns 0 with no active network and 1 for Wi-Fi; mobile networks give 4, 3 or 2. Any
		// other network type, such as Ethernet, stays 0.
		int netType = 0;
		ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else if (nType == ConnectivityManager.TYPE_MOBILE) {
			int nSubType = networkInfo.getSubtype();
			TelephonyManager mTelephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			// LTE counts as 4 only when not roaming. In the next test && binds tighter than ||, so
			// UMTS and HSDPA always give 3 while EVDO_0 gives 3 only when not roaming.
			if (nSubType == TelephonyManager.NETWORK_TYPE_LTE && !mTelephony.isNetworkRoaming()) {
				netType = 4;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_UMTS
					|| nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
					|| nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0 && !mTelephony.isNetworkRoaming()) {
				netType = 3;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_GPRS
					|| nSubType == TelephonyManager.NETWORK_TYPE_EDGE) {
				// GPRS and EDGE give 2, and so does every remaining mobile subtype, including
				// roaming LTE and roaming CDMA.
				netType = 2;
			} else if (nSubType == TelephonyManager.NETWORK_TYPE_CDMA && !mTelephony.isNetworkRoaming()) {
				netType = 2;
			} else {
				netType = 2;
			}
		}
		return netType;
	}

	/**
	 * 在给定字符串前面加上当前的时间
	 *
	 * @param style
	 * @return
	 */
	public static String addTime(String style) {
		// Prefixes the given text with the current local time as yyyy-MM-dd HH:mm:ss followed by a
		// spaced dash.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String date = simpleDateFormat.format(new Date(
				System.currentTimeMillis()));
		return date + " - " + style;
	}


	/**
	 * 对聊天里的时间进行判断，如果为今天的时间，那么久显示HH:mm，如果不是返回原来的格式
	 *
	 * @param time 时间戳
	 * @param d    返回的时间格式
	 * @return
	 */
	public static String getChatTime(long time, String d) {

		// time is in milliseconds. The cutoff l - times is the latest local midnight, because
		// epoch milliseconds shifted by the zone offset modulo one day give the time since local
		// midnight. Later times show as HH:mm and earlier ones use pattern d.
		Date date = new Date();
		long l = date.getTime();
		long times = (l + TimeZone.getDefault().getOffset(l)) % oneDay;

		//如果是当天的时间，则只显示时分
		String content;
		if (time - (l - times) > 0) {
			content = Utils.getDateToString(time, "HH:mm");
		} else {
			content = Utils.getDateToString(time, d);
		}

		return content;
	}

	//根据时间戳获取时间 根据你定义的格式返回
	public static String stampToDate(long time, String pattern) {
		// Unlike getChatTime, the input here is in seconds and is multiplied by 1000 before
		// formatting.
		long premilliSecond = 1000;

		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time * premilliSecond));

	}

	/**
	 * Always formats time, given in milliseconds, with pattern d.
	 */
	public static String getChatTime2(long time, String d) {
		Date date0 = new Date();
		long l = date0.getTime();
		long times = date0.getTime() % oneDay;
		String content;
		content = Utils.getDateToString(time, d);
		return content;
	}

	/**
	 * One day in milliseconds, 86,400,000.
	 */
	public static final long oneDay = 24 * 1000 * 60 * 60;//一天时间

	/**
	 * 字符串进行md5加密
	 *
	 * @param s
	 * @return
	 */
	public static String MD5(String s) {
		// Produces the 32-character lowercase hex MD5 of s, encoded with the platform default
		// charset; any failure returns null.
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] btInput = s.getBytes();
			//获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			//使用指定的字节更新摘要
			mdInst.update(btInput);
			//获得密文
			byte[] md = mdInst.digest();
			//把密文转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			int byte0;
			// An MD5 digest is always 16 bytes, so the fixed bound fills all 32 chars. The shift
			// with & 0xf takes the high nibble even for negative bytes: byte 0xAB becomes a then
			// b.
			for (int i = 0; i < 16; i++) {
				byte0 = md[i];
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}


	/**
	 * 生成随机数
	 *
	 * @return
	 */
	public static int randomNum() {
		// Math.random is in [0, 1), so the result runs from 10000000 up to just under 109999999,
		// which is eight or nine digits.
		return (int) (Math.random() * 99999999 + 10000000);
	}

	/**
	 * 获取相应的SP值，根据字体的几个状态返回相应的sp值
	 *
	 * @param id
	 * @return
	 */

	public static float getRegulationsSP(int id, float weight) {
		// Converts the dimension resource to sp, then shifts it by whole steps of weight from the
		// stored textSize level. Level 0 gives -1 step, 2 gives +1, 3 gives +2, and 1 or anything
		// else none. Example: a 16sp dimension with textSize 3 and weight 2 gives 20.
		int size = px2sp(PekingApplication.getPekingAppContext().getResources().getDimension(id));

		try {
			//获取内存中的字体状态
			int lv = 0;
			String str = PrefController.loadParam("config", "textSize");
			if (str != null && str.matches("[0-9]+")) {
				switch (Integer.parseInt(str)) {
					case 0:
						lv = -1;
						break;
					case 2:
						lv = 1;
						break;
					case 3:
						lv = 2;
						break;
				}
			}
			return size + lv * weight;
		} catch (Exception e) {
			e.printStackTrace();
			return size;
		}
	}

	public static void installApk(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		//注意在service中打开必须添加
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		//Android 7.0以上要适配
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The authority, packageName + .provider, must match a FileProvider declared in the
			// manifest, otherwise getUriForFile throws IllegalArgumentException.
			Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
			intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");

		} else {
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		}
		context.startActivity(intent);

	}


	/**
	 * 网址添加uid,did,platform参数
	 */
	public static String addUriParams1(String param, boolean needShow) {
		// A URL ending in / is returned unchanged. Otherwise uid (0 without an account or on
		// error), did and platform are appended, plus further parameters when needShow is set. On
		// any failure the original string is returned.
		if (param.endsWith("/")) {
			return param;
		}
		try {
			Uri uri = Uri.parse(param);
			Uri.Builder builder = uri.buildUpon();
			try {
				UserModel account = PrefController.getAccount();
				if (account == null) {
					builder.appendQueryParameter("uid", "0");
				} else {
					builder.appendQueryParameter("uid", account.getBody().userId);
				}
			} catch (Exception e) {
				builder.appendQueryParameter("uid", "0");
				e.printStackTrace();
			}
			//当前界面设备id
			builder.appendQueryParameter("did", getDeviceId());
			builder.appendQueryParameter("platform", "android");
			// show is 1 only when the PROVINCIAL_TRAFFIC preference is on and Wi-Fi is
			// unavailable; fSize and the fixed ver are added as well.
			if (needShow) {

				// The stored textSize indexes S, M, L, XL. The default level 1 gives M, and an
				// out-of-range level also leaves M.
				int lv = 1;
				try {
					String str = PrefController.loadParam("config", "textSize");
					if (str != null && str.matches("[0-9]+")) {
						lv = Integer.parseInt(str);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				//设置网页中的显示是几号字体
				String fontSize = "M";
				String[] sizeArray = {"S", "M", "L", "XL"};
				try {
					fontSize = sizeArray[lv];
				} catch (Exception e) {
					e.printStackTrace();
				}

				// 开启省流量且不是wifi时 show=1
				if (PrefController.sharedPref("Peking_cache").getBoolean(PekingImageLoader.PROVINCIAL_TRAFFIC, false) && !Utils.isWifiConnected()) {
					builder.appendQueryParameter("show", "1");
				} else {
					builder.appendQueryParameter("show", "0");
				}

				builder.appendQueryParameter("fSize", fontSize);
				builder.appendQueryParameter("ver", "4.0.3");

			}
			param = builder.build().toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return param;
	}

	/**
	 * 网址添加uid,did,platform参数
	 */
	public static String addUriParams(String param, boolean needShow) {
		// Same trailing-slash rule as addUriParams1, but parameters are added only for hosts
		// accepted by isAppHost, and never to links containing private.php or protocol.php. All
		// other URLs come back unchanged.
		if (param.endsWith("/")) {
			return param;
		}
		if (isAppHost(param)) {
			if (param.contains("private.php") || param.contains("protocol.php")) {
			} else {
				try {
					Uri uri = Uri.parse(param);
					Uri.Builder builder = uri.buildUpon();
					String uid = "0";
					String userId = "";
					try {
						// Without an account getAccount() is null, and the exception leaves uid as
						// 0 and userId empty. The local userId holds the config's sessionK, not
						// the account id, and uid is set only after sessionK was read.
						UserModel.BodyBean body = PrefController.getAccount().getBody();
						if (body != null) {
							String bodyUserId = body.userId;
							userId = PrefController.getConfig().getBody().sessionK;
							uid = bodyUserId;
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
					builder.appendQueryParameter("uid", uid);
					builder.appendQueryParameter("userid", uid);
					//当前界面设备id
					String did = getDeviceId();
					builder.appendQueryParameter("did", did);

					// t is the current time in whole seconds as a decimal string.
					String nowT = "" + System.currentTimeMillis() / 1000;

					builder.appendQueryParameter("t", "" + nowT);

					// key is the MD5 of t and did interleaved with the session value: t from its
					// fifth char, the first five did chars, the first four t chars, userId, then
					// the rest of did. With t = 1234567890 and did = ABCDEFG… this is 567890 +
					// ABCDE + 1234 + userId + FG…, so t needs four or more digits and did five or
					// more chars.
					String valueStr = nowT.substring(4) + did.substring(0, 5) + nowT.substring(0, 4) + userId + did.substring(5);
					String md5Str = MD5(valueStr);

					builder.appendQueryParameter("key", md5Str);

					builder.appendQueryParameter("platform", "android");


					if (needShow) {
						// Font size handling matches addUriParams1, but no show parameter is added
						// here.
						int lv = 1;
						try {
							String str = PrefController.loadParam("config", "textSize");
							if (str != null && str.matches("[0-9]+")) {
								lv = Integer.parseInt(str);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						String fontSize = "M";
						String[] sizeArray = {"S", "M", "L", "XL"};
						try {
							fontSize = sizeArray[lv];
						} catch (Exception e) {
							e.printStackTrace();
						}

						builder.appendQueryParameter("fSize", fontSize);
						builder.appendQueryParameter("ver", "4.0.3");

					}
					param = builder.build().toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return param;

	}

	/**
	 * Matches the URL host case-insensitively against the listed domains, either exactly or as a
	 * subdomain after a dot, and against the host of the "peking.server" origin that requests go to
	 * when that property is set. A host that merely ends with the same letters without the dot does
	 * not match, and an unparsable or host-less URL gives false.
	 */
	public static boolean isAppHost(String url) {
		String host;
		try {
			host = Uri.parse(url).getHost();
		} catch (Exception e) {
			return false;
		}
		if (host == null) {
			return false;
		}
		host = host.toLowerCase(Locale.ENGLISH);
		String server = System.getProperty(OKHttpClient.SERVER_PROPERTY);
		if (server != null && host.equalsIgnoreCase(Uri.parse(server).getHost())) {
			return true;
		}
		for (String domain : new String[]{"img.newsapp.example", "app.newsapp.example"}) {
			if (host.equals(domain) || host.endsWith("." + domain)) {
				return true;
			}
		}
		return false;
	}

	public static String removeUrlPart(String urls, String... part) {
		for (String s : part) {
			// Each name becomes a regex matching name=value plus one trailing &. The separator
			// before it stays, so removing y from a?x=1&y=2 leaves a?x=1&.
			String startStr = s + "=[^&]*&?";
			urls = urls.replaceAll(startStr, "");
		}

		return urls;
	}

	public static void checkIMLogin(final Activity activity) {
		// The right button re-registers the current account through loginJpush and the left one
		// only closes the dialog; both share one listener that branches on the view id.
		final Dialog dialogIMLogin = DialogUtils.createTwoBtnDialog(activity, "提示", "您的聊天已被迫下线,是否重新进行登录?");
		Button btnRight = (Button) dialogIMLogin.findViewById(R.id.btnRight);
		Button btnLeft = (Button) dialogIMLogin.findViewById(R.id.btnLeft);
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int id = view.getId();
				switch (id) {
					case R.id.btnLeft:
						dialogIMLogin.dismiss();
						break;
					case R.id.btnRight:
						PrefController.loginJpush(PrefController.getAccount().getBody());
						dialogIMLogin.dismiss();
						break;
					default:
						break;
				}

			}
		};
		btnLeft.setOnClickListener(listener);
		btnRight.setOnClickListener(listener);
		dialogIMLogin.show();
	}

	public static boolean checkCollect(Collection collection, int default_limit_count) {
		boolean result = false;
		try {
			// True when the collection holds more than the limit; a null collection throws inside
			// the try and gives false.
			result = collection.size() > default_limit_count;
		} catch (Exception e) {
		}
		return result;
	}

	public static int getVersionCode(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			// Returns 0 when the package can't be found.
			return pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 0;
	}

	//解析openClass跳转相应的Activity
	public static Intent intentToActivityInOpenClass(String openClass, String title, String link, Context context, int fontSize) {
		// Returns null when openClass is null or the link fails jumpUrl. Otherwise 2 opens
		// ActiveDetailActivity, 3 opens WebActivity, 4 yields null, and 9999 opens
		// NewsDetailActivity flagged as video. 1 or any other value opens a plain
		// NewsDetailActivity.
		if (!Utils.jumpUrl(link) || openClass == null) {
			return null;
		}
		switch (openClass) {//openClass（1:内页 2：揭页 3：webView  4：待设计）
			case "2":
				return new Intent(context, ActiveDetailActivity.class).putExtra("link", link).putExtra("title_type", fontSize);
			case "3":
				if (!isAppHost(link)) {
					// A page on an outside host gets no reader ids.
				} else if (null == PrefController.getAccount()) {
					// For web pages on the app's hosts, userid (0 without an account) and did are
					// appended by hand, with ? or & chosen by whether the link already has a query.
					link = link + (link.contains("?") ? "&" : "?") + "userid=" + 0 + "&did=" + Utils.getDeviceId();
				} else {
					link = link + (link.contains("?") ? "&" : "?") + "userid=" + PrefController.getAccount().getBody().userId + "&did=" + Utils.getDeviceId();
				}
				return new Intent(context, WebActivity.class).putExtra("link", link).putExtra("title", title).putExtra("title_type", fontSize);
			case "4":
				return null;
			case "9999"://视频 openclass=9999
				String isVideo = "1";
				return new Intent(context, NewsDetailActivity.class).putExtra("link", link).putExtra("newsTitle", title).putExtra("title_type", fontSize).putExtra("isVideo", isVideo).putExtra("openclass", openClass);
			case "1":
			default:
				return new Intent(context, NewsDetailActivity.class).putExtra("link", link).putExtra("newsTitle", title).putExtra("title_type", fontSize).putExtra("openclass", openClass);
		}
	}

	public static Intent intentActivityUtil(Context context, String className, Serializable serializable, String title, int fontSize) {
		// The Serializable must be a BaseNews or the cast throws. Its openClass picks the screen,
		// and the default case passes the whole news object under newsInfo.
		NewsModel.NewsBody.BaseNews news = (NewsModel.NewsBody.BaseNews) serializable;
		switch (news.openClass) {//openClass（1：普通新闻 2：活动  3：调整到WebViewActivity  4：待设计 ）
			case "2":
				return new Intent(context, ActiveDetailActivity.class).putExtra("link", news.detailLink).putExtra("title", title).putExtra("title_type", fontSize);
			case "3":
				return new Intent(context, WebActivity.class).putExtra("title", title).putExtra("link", news.detailLink);
			case "4":
				return null;
			case "1":
			default:
				Bundle bundle = new Bundle();
				bundle.putSerializable("newsInfo", serializable);
				return new Intent(context, NewsDetailActivity.class).putExtra("title", title).putExtra("title_type", fontSize).putExtras(bundle);
		}
	}

	public static boolean jumpUrl(String url) {
		// Only http and https URLs pass, and the string must also convert through URL and URI.
		// When the config's filterTag is open, a host containing any filterDom entry as a
		// substring is rejected.
		if (URLUtil.isNetworkUrl(url)) {
			Uri uri;
			try {
				uri = Uri.parse(new URL(url).toURI().toString());
			} catch (Exception e) {
				e.printStackTrace();
				uri = null;
			}
			if (uri == null) {
				return false;
			}
			// 过滤配置中屏蔽的域名
			if ("open".equals(PrefController.getConfig().getBody().filterTag) && checkCollect(PrefController.getConfig().getBody().filterDom, 0)) {
				for (String host : PrefController.getConfig().getBody().filterDom) {
					if (uri.getHost() != null && uri.getHost().contains(host)) {
						return false;
					}
				}
			}
			return true;
		} else {
			return false;
		}
	}

	public static boolean isNoBack(String noBackTAG) {
		// True when the tag contains the TTNoBack marker; a null or empty tag gives false.
		return !TextUtils.isEmpty(noBackTAG) && noBackTAG.contains("TTNoBack");
	}

	public static List<Address> getAddress(Context context, double lati, double longti) {
		List<Address> list;
		try {
			// Asks the Geocoder for at most one address; any failure, including an I/O error from
			// the geocoding service, returns null.
			list = new Geocoder(context, Locale.getDefault()).getFromLocation(lati, longti, 1);
		} catch (Exception e) {
			list = null;
			e.printStackTrace();
		}
		return list;
	}

	public static boolean hasSdcard () {
		// True only when external storage is in the MEDIA_MOUNTED state, which means mounted with
		// read and write access.
		return  Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	public static float parseFloat(String value, int defVal) {
		float result;
		try {
			// Falls back to defVal, widened to float, when the text isn't a valid number.
			result = Float.parseFloat(value);
		} catch (NumberFormatException numberFormatException) {
			result = defVal;
		}
		return result;
	}

}
