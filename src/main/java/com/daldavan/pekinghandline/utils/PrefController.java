/*
 * Keeps app state in SharedPreferences, with static in-memory copies of the signed-in user, the
 * request header info and the channel config. These objects are Java-serialized and
 * Base64-encoded, then stored as one string whose file name and key are both the MD5 of the
 * class's simple name. Getters load from disk once and then return the cached copy, while store
 * methods update the cache and disk together. Storing an account also signs the user out of the
 * JMessage chat client and back in, registering first if that login fails. Plain values, the read
 * history and per-user tag counts go through storageParam and loadParam.
 */
package com.daldavan.pekinghandline.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.http.model.Head;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.model.ReadHistory;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.google.gson.Gson;
import com.huajiao.sdk.base.utils.LogUtils;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PrefController {
    /**
     * These names are used by callers as preference file names or keys; within this class only
     * READ_HISTORY is used.
     */
    public static final String IsFirstOpen = "IsFirstOpen";
    public static final String READ_HISTORY = "Read_History";
    public static final String NORMAL_CONFIG = "config";
    public static final String PEKING_CACHE = "Peking_cache";
    public static final String CHECK_IN_DATE = "Checkin_date";
    public static final String UNREAD_NEW_FRIEND_EVENT_NUMBER = "unreadNewFriendEventNumber";
    public static final String Video_CACHE = "Video_cache";
    public static final String LocationPermissions = "permissions_location";
    public static final String SHOW_CHOSE_TEXT = "choseTextShow";
    public static final String City_CACHE = "City_cache";
    public static final String HISTORY_VERSION_CODE = "HistoryVersionCode";
    public static final String MessagePushFlag = "MessagePushFlag";
    public static final String USER_IM_FRIEND = "user_im_friend";
    public static final String Change_Logo = "Change_Logo";
    public static final String Video_Banner = "Video_Banner";
    public static boolean changeTab = false; //当前tab页面标志位


    /**
     * Static caches are filled by the store methods or lazily by the getters; null means not
     * loaded yet, cleared, or nothing readable on disk.
     */
    static UserModel account;
    static ChannelConfigModel configModel;
    static Head HeaderInfo;

    /**
     * The cache is set before writing to disk, so getAccount returns the new user at once even
     * though apply() writes in the background. Any chat session is closed before the new user's
     * login starts.
     */
    public static void storageAccount(UserModel model) { // 存储用户个人信息
        // The same MD5 string serves as file name and key; getAccount and clearAccount derive the
        // identical name, so all three stay in step.
        String s = Utils.MD5(UserModel.class.getSimpleName());
        account = model;
        storageObject(model, s, s);
        JMessageClient.logout();
        loginJpush(model.getBody());
    }

    public static void storageHeadInfo(Head model) { // 存储头部信息
        String s = Utils.MD5(Head.class.getSimpleName());
        HeaderInfo = model;
        storageObject(model, s, s);
    }

    /**
     * Fetches one user's info from the server. Only a response whose head carries error_code 0
     * refreshes home content and replaces the stored account. Parse failures are printed, and
     * network errors are ignored.
     */
    public static void storageAccountById(String id) {
        Body body = new Body();
        body.put("userId", id);
        OKHttpClient.doPost("https://app.newsapp.example/8816/getUinfoById.php", new BaseModel(body), new PekingStringCallBack() {
            @Override
            public void onSuccess(String s, int accountWordRecord) {
                try {
                    UserModel model = GsonUtil.fromJson(s, UserModel.class);
                    if(model.getHead().error_code==0){
                        OKHttpClient.getInterestResponse(); //重新拉取首页内容
                        storageAccount(model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int accountWordRecord) {

            }
        }, 1);
    }
    /**
     * Static retry counter shared by the recursive login calls; it is reset to 0 on success and
     * once the cap is reached.
     */
    private static int loginTime = 0;
    public static void loginJpush(final UserModel.BodyBean user) {
        // The first failure (counter 0) registers the user and then retries whatever the
        // registration returned, and later failures retry directly. Trace: fail at 0, register,
        // counter 1, fail, counter 2, fail, counter 3, then the next call only resets to 0. That
        // makes at most three login attempts and one registration per run.
        if(loginTime < 3) {
            // The chat user name is a string-resource prefix plus userId, and the password is the
            // MD5 of regTime followed by userId. The same user therefore always derives the same
            // credentials, which lets a registration here match later logins.
            final String userName = ResLoader.getString(R.string.prefix) + user.userId;
            String passWord = Utils.MD5(user.regTime + user.userId);
            JMessageClient.login(userName, passWord, new BasicCallback() {
                @Override
                public void gotResult(final int i, String s) {
                    LogUtils.d("login", "gotResult: " + i + "String=" + s);
                    if (i == 0) {
                        loginTime = 0;
                        UserInfo userInfo = JMessageClient.getMyInfo();
                        if (userInfo != null) {
                            userInfo.setNickname(user.userName);
                            userInfo.setRegion(user.area);
                            // Sex codes are strings: "1" maps to male, "2" to female, anything
                            // else, null included, to unknown.
                            if ("1".equals(user.sex)) {
                                userInfo.setGender(UserInfo.Gender.male);
                            } else if ("2".equals(user.sex)) {
                                userInfo.setGender(UserInfo.Gender.female);
                            } else {
                                userInfo.setGender(UserInfo.Gender.unknown);
                            }
                            // The birthday is parsed as seconds, with 0 when it is not a number,
                            // and scaled to milliseconds; for example, "12" becomes 12000.
                            userInfo.setBirthday(NumberUtils.parseLong(user.birthday, 0) * 1000);
                            // The avatar is the image loader's disk-cache file for headPic; the
                            // upload result is only logged.
                            JMessageClient.updateUserAvatar(ImageLoader.getInstance().getDiskCache().get(user.headPic), new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    LogUtils.d("updateUserAvatar", "gotResult: " + i + "String=" + s);
                                }
                            });
                            Log.d("updateMyInfo", "setNickname: " + GsonUtil.toJson(userInfo));
                            // All profile fields are sent together; the result is only logged, and
                            // the local UserInfo was already changed.
                            JMessageClient.updateMyInfo(UserInfo.Field.all, userInfo, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    LogUtils.d("updateMyInfo", "gotResult: " + i + "String=" + s);
                                }
                            });
                        }
                    } else {
                        if (loginTime == 0) {
                            JMessageClient.register(userName, passWord, new BasicCallback() {
                                @Override
                                public void gotResult(int i, String s) {
                                    LogUtils.d("register", "gotResult: " + i + "String=" + s);
                                    loginTime++;
                                    loginJpush(user);
                                }
                            });
                        } else {
                            loginTime++;
                            loginJpush(user);
                        }
                    }
                }
            });
        }else{
            loginTime = 0;
        }
    }

    /**
     * Loads from disk only while the cache is null, so this returns null when nothing is stored or
     * deserialization fails, and it retries on the next call.
     */
    public static UserModel getAccount() {
        if (account == null) {
            String s = Utils.MD5(UserModel.class.getSimpleName());
            account = (UserModel) loadObject(s, s);
        }
        return account;
    }

    public static Head getHeadInfo() {
        if (HeaderInfo == null) {
            String s = Utils.MD5(Head.class.getSimpleName());
            // This uses loadObjectHead, which runs the same decode steps as loadObject.
            HeaderInfo = (Head) loadObjectHead(s, s);
        }
        return HeaderInfo;
    }
    /**
     * Logs out of chat, wipes the whole account preference file and drops the cache, then
     * refetches home content for a signed-out user.
     */
    public static void clearAccount() {
        JMessageClient.logout();
        SharedPreferences sharedPreferences = sharedPref(Utils.MD5(UserModel.class.getSimpleName()));
        account = null;
        sharedPreferences.edit().clear().apply();
        OKHttpClient.getInterestResponse(); //重新拉取首页内容
    }
    public static void storageConfig(ChannelConfigModel model) {
        String s = Utils.MD5(ChannelConfigModel.class.getSimpleName());
        configModel = model;
        storageObject(model, s, s);
    }
    public static ChannelConfigModel getConfig() {
        if (configModel == null) {
            String s = Utils.MD5(ChannelConfigModel.class.getSimpleName());
            configModel = (ChannelConfigModel) loadObject(s, s);
        }
        return configModel;
    }
    public static boolean clearConfig() {
        SharedPreferences sharedPreferences = sharedPref(Utils.MD5(ChannelConfigModel.class.getSimpleName()));
        configModel = null;
        // Unlike clearAccount, this uses commit, so the clear is written before returning and its
        // success is reported.
        return sharedPreferences.edit().clear().commit();
    }
    /**
     * The history is Gson JSON of a ReadHistory stored under READ_HISTORY/"read", and an empty
     * string means none is stored yet. For example, adding "7" to ["3","7"] changes nothing and
     * writes nothing, while adding "9" stores ["3","7","9"].
     */
    public static void addIdToLocalRead(String id) {
        String v = loadParam(READ_HISTORY, "read");
        if (v.equals("")) {
            ReadHistory history = new ReadHistory();
            List<String> list = new ArrayList<>();
            list.add(id);
            history.setList(list);
            storageParam(READ_HISTORY, "read", new Gson().toJson(history));
        } else {
            ReadHistory history = new Gson().fromJson(v, ReadHistory.class);
            List<String> list = history.getList();
            if (!list.contains(id)) {
                list.add(id);
                storageParam(READ_HISTORY, "read", new Gson().toJson(history));
            }
        }
    }
    public static String getLocalRead() {
        return loadParam(READ_HISTORY, "read");
    }
    /**
     * Every read and write in this class goes through this method, using the application context
     * so callers need no Context of their own.
     */
    public static SharedPreferences sharedPref(String key) {
        return PekingApplication.getPekingAppContext().getSharedPreferences(key, Context.MODE_PRIVATE);
    }
    /**
     * The object goes through Java serialization, then Base64, and is stored as a string. Any
     * IOException, such as one for a field that cannot be serialized, is logged and leaves the old
     * value in place.
     */
    private static <T extends Serializable> void storageObject(T obj, String sp_key, String key) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String objBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            sharedPref(sp_key).edit().putString(key, objBase64).apply();
        } catch (IOException e) {
            Log.e("Prefernce", e.toString());
        }
    }
    /**
     * Public variant for lists; the list and its elements must be serializable for the write to
     * succeed.
     */
    public static void storageObject(List<?> obj, String sp_key, String key) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(obj);
            String objBase64 = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
            sharedPref(sp_key).edit().putString(key, objBase64).apply();
        } catch (IOException e) {
            Log.e("Prefernce", e.toString());
        }
    }
    /**
     * Returns null when the key is missing or any step throws, including a Base64 or class
     * mismatch. The cast is unchecked, so a stored object of the wrong type fails at the caller's
     * assignment.
     */
    private static <T extends Serializable> T loadObject(String sp_key, String key) {
        T obj = null;
        try {
            SharedPreferences prefs = sharedPref(sp_key);
            if (prefs != null && prefs.getString(key, null) != null) {
                byte[] bytes = Base64.decode(prefs.getString(key, null), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = null;
                ois = new ObjectInputStream(bais);
                obj = (T) ois.readObject();
            }
        } catch (Exception e) {
            Log.e("Prefernce", e.toString());
        }
        return obj;
    }
    private static <T extends Serializable> T loadObjectHead(String sp_key, String key) {
        T obj = null;
        try {
            SharedPreferences prefs = sharedPref(sp_key);
            if (prefs != null && prefs.getString(key, null) != null) {
                byte[] bytes = Base64.decode(prefs.getString(key, null), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = null;
                ois = new ObjectInputStream(bais);
                obj = (T) ois.readObject();
            }
        } catch (Exception e) {
            Log.e("Prefernce", e.toString());
        }
        return obj;
    }

    /**
     * Untyped public variant for callers that cast the result themselves; it has the same
     * null-on-failure rule.
     */
    public static Object loadObject2(String sp_key, String key) {
        Object obj = null;
        try {
            SharedPreferences prefs = sharedPref(sp_key);
            if (prefs != null && prefs.getString(key, null) != null) {
                byte[] bytes = Base64.decode(prefs.getString(key, null), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                ObjectInputStream ois = null;
                ois = new ObjectInputStream(bais);
                obj = ois.readObject();
            }
        } catch (Exception e) {
            Log.e("Prefernce", e.toString());
        }
        return obj;
    }
    /**
     * Only String, Boolean, Integer and Long values are written. Any other type, null included,
     * applies an empty edit and leaves the key unchanged.
     */
    public static void storageParam(String sp_key, String key, Object value) {
        SharedPreferences.Editor sp = sharedPref(sp_key).edit();

        if (value instanceof String) {
            sp.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            sp.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            sp.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            sp.putLong(key, (Long) value);
        }
        sp.apply();
    }
    /**
     * A missing key gives "", which callers such as addIdToLocalRead treat as "nothing stored".
     */
    public static String loadParam(String sp_key, String key) {
        SharedPreferences sp = sharedPref(sp_key);
        if (sp != null) {
            return sp.getString(key, "");
        } else {
            return "";
        }
    }
    public static int loadIntParam(String sp_key, String key) {
        SharedPreferences sp = sharedPref(sp_key);
        if (sp != null) {
            return sp.getInt(key, 0);
        } else {
            return 0;
        }
    }
    public static Boolean loadBooleanParam(String sp_key, String key, boolean defaultValue) {
        SharedPreferences sp = sharedPref(sp_key);
        if (sp != null) {
            return sp.getBoolean(key, defaultValue);
        } else {
            return defaultValue;
        }
    }
    /**
     * Reads from the fixed "params" file. A missing key yields "", which fails JSON parsing, so
     * both missing and malformed values return null.
     */
    public static JSONObject loadParams(String key) {
        SharedPreferences sp = sharedPref("params");
        JSONObject obj = null;
        if (sp != null) {
            String s = sp.getString(key, "");
            try {
                obj = new JSONObject(s);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return obj;
    }
    /**
     * Counts are kept as a JSON object under file "userId"+uid, key "tag". For example, stored
     * {"a":2} with tags "a,b,a" becomes a=4 and b=1. Any failure, including null tags, is printed
     * and leaves the stored counts unchanged.
     */
    public static void storeUserReadTags(@NonNull String uid, String tags) {
        String old = loadParam("userId" + uid, "tag");
        try {
            ArrayMap<String, Integer> map = new ArrayMap<>();
            JSONObject jsonObject = null;
            // Old counts are copied into the map first, so the loop below increments on top of
            // them.
            if (!TextUtils.isEmpty(old)) {
                jsonObject = new JSONObject(old);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    int oldNum = jsonObject.optInt(key);
                    map.put(key, oldNum);
                }
            }

            // The split is on commas only, so spaces stay part of a tag, and an empty string
            // counts once as the tag "".
            String[] newTags = tags.split(",");

            for (String s : newTags) {
                if (map.containsKey(s)) {
                    map.put(s, map.get(s) + 1);
                } else if (jsonObject != null && jsonObject.has(s)) {
                    map.put(s, jsonObject.optInt(s) + 1);
                } else {
                    map.put(s, 1);
                }
            }
            // The merged map replaces the whole stored string.
            storageParam("userId" + uid, "tag", GsonUtil.toJson(map));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void clearUserTags(String uid) {
        sharedPref("userId" + uid).edit().remove("tag").apply();
    }

    /**
     * Returns entries ordered from highest count to lowest. A positive size keeps only the top
     * size entries, while zero or less returns all of them. On any parse or cast failure the
     * stored tags are wiped, and the entries collected so far come back unsorted.
     */
    public static List<Map.Entry<String, Integer>> getUserReadTag(@NonNull String uid, int size) {
        List<Map.Entry<String, Integer>> tags = new ArrayList<>();

        try {
            String old = loadParam("userId" + uid, "tag");
            if (!StringUtils.isEmpty(old)) {
                JSONObject jsonObject = new JSONObject(old);
                Iterator<String> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next();
                    // The count is cast to Integer, so a value stored as another number type jumps
                    // to the catch block, which clears the tags.
                    tags.add(new AbstractMap.SimpleEntry<>(key, (Integer) jsonObject.get(key)));
                }
                Collections.sort(tags, new Comparator<Map.Entry<String, Integer>>() {
                    @Override
                    public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                        return o2.getValue().compareTo(o1.getValue());
                    }
                });
                if (size > 0 && tags.size() > size) {
                    // subList returns a view backed by the sorted list, not a separate copy.
                    return tags.subList(0, size);
                }
            }
        } catch (Exception e) {
            clearUserTags(uid);
            e.printStackTrace();
        }
        return tags;
    }

    /**
     * Joins the top tag keys with commas, highest count first. For example, [a=4, b=1] gives
     * ",a,b", and deleteCharAt(0) drops the leading comma to leave "a,b". With no tags it returns
     * "".
     */
    public static String getUserReadTagString(@NonNull String uid, int size) {
        List<Map.Entry<String, Integer>> entries = getUserReadTag(uid, size);
        if (entries.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (Map.Entry<String, Integer> entry : entries) {
                builder.append(",").append(entry.getKey());
            }
            builder.deleteCharAt(0);
            return builder.toString();
        }
        return "";
    }

    /**
     * Falls back to the built-in label whenever the config, its body or inteName cannot be read;
     * any exception, including a null config, keeps the default.
     */
    public static String getUnit() {

        String inteName = "金币";
        try {
            inteName = getConfig().getBody().inteName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inteName;
    }

    /**
     * The default survives any failure. A missing config or body throws, and a missing key yields
     * null, whose unboxing throws too; the catch block absorbs both.
     */
    public static int getGlobalNumber(String key, int defaultNum) {
        int num = defaultNum;
        try {
            num = getConfig().getBody().globalVar.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }
}
