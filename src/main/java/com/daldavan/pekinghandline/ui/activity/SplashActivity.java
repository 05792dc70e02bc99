/*
 * Runs the launch screen: it fetches the channel configuration, loads interest data, may prompt
 * the user to enable notifications, and then shows an opening-screen promotion before leaving for
 * the welcome banner on first run or the home screen otherwise. Network replies arrive in
 * onSuccess and onError, keyed by a request type: 2 for configuration, 0 for the promotion, 1 for
 * the interest upload. The startup chain runs initData, then the configuration reply,
 * checkNotification, goSplash, the promotion request, and finally a countdown or an SDK splash ad.
 * The flags alreadyGetConfig and alreadyGetAd gate goNextAndFinish. One main-thread Handler
 * carries every delayed step and is cleared in onStop, while canJump decides whether back and home
 * key presses reach the system.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import cn.jiguang.jmlinksdk.api.JMLinkAPI;
import cn.jiguang.jmlinksdk.api.ReplayCallback;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.model.PromotionModel;
import com.daldavan.pekinghandline.model.server.ServiceModel;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.DownloadSignatureService;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;
import com.daldavan.pekinghandline.utils.widget.gridview.bean.ChannelManage;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity implements View.OnClickListener,
        PekingStringCallBack, SplashADListener {

    private static final String TAG = "SplashActivity";
    private static final int RP_WRITE = 2;
    private static final int RP_READ_PHONE_STATE = 3;
    private static final int RP_INTERNET = 4;
    /**
     * Request codes that onRequestPermissionsResult treats specially: a result for either location
     * code continues straight to goSplash, whatever the user chose.
     */
    private static final int RP_ACCESS_COARSE_LOCATION = 5;
    private static final int RP_ACCESS_FINE_LOCATION = 6;
    Uri mSchemeUri = null;

    public static String changelogo = PrefController.loadParam
            ("Change_Logo", "change_logo");

    /**
     * Created with the activity on the main thread, so every Runnable posted here runs on the UI
     * thread. These include the countdown ticks, the delayed promotion request, alias retries and
     * the post-click jump. onStop drops all of them at once.
     */
    private final Handler handler = new Handler();
    private Dialog showDialog;
    /**
     * Starting value only; the promotion reply overwrites it from showTime, or resets it to 3
     * while a video is still missing from the cache.
     */
    private int countDownNum = 4;

    /**
     * Set once the interest request finishes, successfully or not; together with alreadyGetAd it
     * must be true before goNextAndFinish leaves the screen.
     */
    private boolean alreadyGetConfig = false;
    /**
     * Stays false until an error, a dismissed ad or a missing ad sets it; until then onKeyDown
     * swallows back and home presses.
     */
    private boolean canJump = false;
    /**
     * Marks that the promotion or ad phase is over, whether by countdown end, skip, dismissal,
     * failure or the first-run shortcut.
     */
    private boolean alreadyGetAd = false;
    /**
     * Set on entry to goSplash so onRestart can tell a return during the ad phase from a return
     * during the earlier permission or notification steps.
     */
    private boolean splashStarted = false;
    private CustomTextView tvTipsNum;
    private ImageView ivPromotion;
    private VideoView vvPromotion;
    private FrameLayout container;
    private PackageManager packageManager;
    private ComponentName defaultComponent;
    private ComponentName testComponent;
    private String openClass;
    /**
     * Body of the latest promotion reply; the click, touch and video-error handlers read it, so
     * they assume a type 0 reply has already been parsed.
     */
    private PromotionModel.PromotionBody modelBody;
    /**
     * Held so fetchSplashAD builds the SDK splash ad at most once per activity instance.
     */
    private SplashAD splashAD;

    LinearLayout logo_Linear;
    ImageView ll_app_icon1, ll_app_icon2, ll_app_icon3;
    //视频地址
    String mVideoUrl = "";
    Boolean isOnePermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        initView();
        initData();
    }

    /**
     * Binds the splash views and wires the skip label and promotion image to onClick; the
     * promotion views stay unused until a type 0 reply decides which one is shown.
     */
    private void initView() {
        container = (FrameLayout) this.findViewById(R.id.splash_container);
        ivPromotion = findViewById(R.id.ivPromotion);
        vvPromotion = findViewById(R.id.vvPromotion);
        // Passing null removes the playback controls, so touches on the video go to the touch
        // listener that opens the promotion link.
        vvPromotion.setMediaController(null);
        // VideoView draws on its own surface; placing that surface on top keeps the video visible
        // above the window's other views instead of behind them.
        vvPromotion.setZOrderOnTop(true);
        vvPromotion.setZOrderMediaOverlay(true);

        tvTipsNum = findViewById(R.id.tvTipsNum);
        tvTipsNum.setOnClickListener(this);
        ivPromotion.setOnClickListener(this);

        vvPromotion.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // A cached video that fails to play is treated as corrupt: playback stops, the
                // cached copy is deleted and the download service fetches it again for a later
                // launch.
                vvPromotion.stopPlayback();
                // The cache name is the last path segment of imgUrl including its slash, the same
                // rule as in onSuccess; for example ".../media/ad1.mp4" becomes Video_CACHE +
                // "/ad1.mp4".
                int i = modelBody.imgUrl.lastIndexOf("/");
                String video = Constants.Video_CACHE + modelBody.imgUrl.substring(i,
                        modelBody.imgUrl.length());
                File file = new File(video);
                file.delete();
                startDownLoadService(video, modelBody.imgUrl);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });

        logo_Linear = findViewById(R.id.logo_Linear);
        ll_app_icon1 = findViewById(R.id.ll_app_icon1);
        ll_app_icon2 = findViewById(R.id.ll_app_icon2);
        ll_app_icon3 = findViewById(R.id.ll_app_icon3);
    }

    /**
     * Starts the chain with the configuration request (type 2). On first run it is held back until
     * the user confirms the one-button dialog, which cannot be dismissed by tapping outside.
     */
    private void initData() {
        SharedPreferences preferences = PrefController.sharedPref("Peking_cache");
        // "isFirst" defaults to true and is only flipped to false in goNextAndFinish, so this
        // dialog shows on every launch until one run reaches the next screen.
        if (preferences.getBoolean("isFirst", true)) {
            final Dialog mDialog = DialogUtils.createOneBtnDialog(this);

            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            mDialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mDialog.dismiss();
                    Body body = new Body();
                    BaseModel baseModel = new BaseModel(body);
                    OKHttpClient.doPost("https://api.service.example/8816/getConfig.php",
                            baseModel, SplashActivity.this, 2);
                }
            });
        } else {
            Body body = new Body();
            BaseModel baseModel = new BaseModel(body);
            OKHttpClient.doPost("https://api.service.example/8816/getConfig.php", baseModel,
                    SplashActivity.this, 2);
        }
    }

    /**
     * 跳过按钮倒计时
     */
    private void countDown() {
        // Stops ticking once the activity is finishing, so a tick already posted does not update a
        // closing screen or trigger a second jump.
        if (isFinishing()) return;
        tvTipsNum.setSolidColor(ResLoader.getColor(R.color.ALPB5));
        if (!tvTipsNum.isShown()) {
            tvTipsNum.setVisibility(View.VISIBLE);
        }
        // The label shows the current count before it is decremented. For example, showTime "5"
        // displays 5, 4, 3, 2, 1 and 0 one second apart, and the jump happens at the 0 tick, about
        // five seconds after the first.
        tvTipsNum.setText(getString(R.string.skip, countDownNum));
        if (countDownNum <= 0) {
            alreadyGetAd = true;
            goNextAndFinish();
        } else {
            countDownNum--;
            // Each tick schedules the next on the shared handler, so onStop's
            // removeCallbacksAndMessages ends the countdown.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    countDown();
                }
            }, 1000);
        }
    }


    private boolean toCheckPermission() {
        return true;
    }


    private void showMyDialog(final String permission) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is inspected; -1 means denied, and an interrupted request with no
        // results is handled as granted. Denied or granted, a location request goes on to
        // goSplash. A denied location is also recorded as "0". Any other request code goes to the
        // dialog on denial or to the notification check on grant.
        if (grantResults.length > 0 && grantResults[0] == -1) {
            if (requestCode == RP_ACCESS_COARSE_LOCATION || requestCode == RP_ACCESS_FINE_LOCATION) {
                goSplash();
                PrefController.storageParam("permissions_location", "permiss_location", "0");
            } else {
                showMyDialog(permissions[0]);
            }
        } else {
            if (requestCode == RP_ACCESS_COARSE_LOCATION || requestCode == RP_ACCESS_FINE_LOCATION) {
                goSplash();
            } else {
                checkNotification();
            }
        }
    }

    /**
     * Prompts about disabled notifications at most once per calendar day; the stored key is the
     * month-day string, so a second launch on the same day skips straight to goSplash.
     */
    private void checkNotification() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
        String success = sdf.format(new Date());
        try {
            Log.d(TAG, "checkNotification: are not NotificationsEnabled=" + NotificationManagerCompat.from
                    (SplashActivity.this).areNotificationsEnabled());
            if (!NotificationManagerCompat.from(SplashActivity.this).areNotificationsEnabled()
                    && !success.equals(PrefController.loadParam("config", "last_store_time"))) {
                PrefController.storageParam("config", "last_store_time", success);
                final Dialog alertDialog = DialogUtils.createNotificationDialog(SplashActivity.this);
                // Only the left button is wired here; it dismisses the prompt and continues to
                // goSplash.
                alertDialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        if (toCheckPermission()) {
                            goSplash();
                        }
                    }
                });
                alertDialog.show();
            } else {
                if (toCheckPermission()) {
                    goSplash();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the push alias, then either routes an incoming deep link or asks the link SDK to
     * replay a deferred one, and starts the promotion request only when there is nothing to
     * replay.
     */
    private void goSplash() {
        splashStarted = true;
        // The image loader is initialised here, before the promotion reply can call displayImage
        // on it.
        PekingImageLoader.initImageLoader(this);
        String alias = "";
        if (PrefController.getAccount() != null)
            alias = "BJTT" + PrefController.getAccount().getBody().userId;
        final String finalAlias = alias;
        if (PrefController.getAccount() != null) {
            JPushInterface.setAlias(this, alias, new TagAliasCallback() {
                @Override
                public void gotResult(int i, String s, Set<String> set) {
                    // On result code 6003 the same alias is registered again after one second with
                    // this same callback, so it keeps retrying for as long as that code comes
                    // back.
                    if (i == 6003) {
                        final TagAliasCallback callback = this;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JPushInterface.setAlias(SplashActivity.this, finalAlias, callback);
                            }
                        }, 1000l);
                    }
                }
            });
        }
        Uri data = getIntent().getData();
        if (null != data) {
            // A launch carrying a URI hands it to the link router and closes the splash without
            // touching either flag or showing any promotion.
            JMLinkAPI.getInstance().router(data);
            finish();
        } else {
            JMLinkAPI.getInstance().replay(new ReplayCallback() {
                @Override
                public void onFailed() {
                    SharedPreferences preferences = PrefController.sharedPref("Peking_cache");
                    // On first run the promotion is skipped; alreadyGetConfig is already true at
                    // this point, so goNextAndFinish goes straight to the welcome banner.
                    if (preferences.getBoolean("isFirst", true)) {
                        alreadyGetAd = true;
                        goNextAndFinish();
                    } else {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The promotion request (type 0) is delayed one second on the
                                // shared handler; onStop removes it if the activity leaves first.
                                OKHttpClient.doPost("https://api.service.example/8816/getOpenScreen.php",
                                        new BaseModel(new Body()), SplashActivity.this, 0);
                            }
                        }, 1000);
                    }
                }

                @Override
                public void onSuccess() {
                    // A replayed deferred link opens its own target, so the splash just closes.
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 21 returns here and re-runs checkNotification, which then checks the
        // notification setting again.
        if (requestCode == 21) {
            checkNotification();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnLeft:
                // Closes the dialog, finishes the activity and ends the whole process.
                showDialog.dismiss();
                finish();
                System.exit(0);
                break;
            case R.id.btnRight:
                showDialog.dismiss();
                checkNotification();
                break;
            case R.id.ivPromotion:
                // The click is reported before the link check, so it is counted even when there is
                // no link to open.
                if (modelBody.repUrl != null) {
                    modelBody.repUrl.clickFollow();
                }
                // With no link the tap does nothing and the countdown keeps running.
                if (StringUtils.isEmpty(modelBody.link)) return;
                // Ad type "2" opens the home screen and passes the report object so that it can
                // handle the download there.
                if ("2".equals(modelBody.adType)) {
                    startActivity(new Intent(this,
                            HomeActivity.class).putExtra
                            ("adDownloadRep", modelBody
                                    .repUrl));
                } else {
                    Intent intent;
                    // Uri parameters are added to the link unless the open class is "3". The
                    // target intent then gets mode 4 for SDK-style ads (adMood non-zero) and mode
                    // 1 otherwise.
                    if (!"3".equals(openClass))
                        modelBody.link = Utils.addUriParams(modelBody.link, false);
                    intent = Utils.intentToActivityInOpenClass(modelBody.openClass, "", modelBody.link, getApplicationContext(), modelBody.adMood != 0 ? 4 : 1);
                    startActivity(intent);
                }
                // Leaving by a promotion click finishes without goNextAndFinish, so the first-run
                // flag and the interest upload are not touched on this path.
                finish();
                break;
            case R.id.tvTipsNum:
                alreadyGetAd = true;
                goNextAndFinish();
                break;
            default:
                break;
        }
    }

    private void goNextAndFinish() {
        Log.d(TAG, "goNextAndFinish: alreadyGetConfig" + alreadyGetConfig + "  alreadyGetAd" + alreadyGetAd);
        // Both flags must be true before leaving: alreadyGetConfig is set once the interest
        // request has finished, and alreadyGetAd once the ad path ends (countdown reaches zero,
        // skip tapped, ad dismissed, ad request failed or ad response error). Whichever arrives
        // second performs the jump, so calls made while only one flag is set do nothing.
        if (alreadyGetConfig && alreadyGetAd) {
            SharedPreferences preferences = PrefController.sharedPref("Peking_cache");
            if (preferences.getBoolean("isFirst", true)) {
                preferences.edit().putBoolean("isFirst", false).apply();
                PrefController.storageParam("IsFirstOpen", "IsFirstOpen", "IsFirstOpen");
                Body body = new Body();
                String channelString = "";
                // Builds a comma-joined list of every channel name; for channels A and B the loop
                // gives "A,B," and the substring trims it to "A,B", which assumes at least one
                // channel.
                for (Object channel : ChannelManage.getManage().getAllChannel()) {
                    channelString += ((Channel) channel).getName() + ",";
                }
                channelString = channelString.substring(0, channelString.length() - 1);
                body.put("infos", channelString);
                BaseModel baseModel = new BaseModel(body);
                // The interest upload (type 1) is fire-and-forget: its success case does nothing,
                // and only the welcome banner is started.
                OKHttpClient.doPost("https://api.service.example/8816/setInterest.php", baseModel, SplashActivity.this, 1);
                startActivity(new Intent(SplashActivity.this, WelcomeBannerActivity.class));
            } else {
                Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                // Forwards mVideoUrl and any "isOpenSplash" extra from the launching intent to the
                // home screen.
                intent.putExtra("videoUrl", mVideoUrl);
                if (getIntent().getStringExtra("isOpenSplash") != null)
                    intent.putExtra("isOpenSplash", getIntent().getStringExtra("isOpenSplash"));
                startActivity(intent);
            }
            // Finishing here, after both flags are true, is the only exit that also flips
            // "isFirst".
            finish();

        }
    }

    @Override
    public void onSuccess(String s, int type) {
        Log.d("apistart", "type" + type + " end:" + Utils.getNowTime());
        PromotionModel model;
        switch (type) {
            case 0:
                try {
                    // A parse failure or a missing body makes the catch below end the ad phase, so
                    // the screen still moves on.
                    model = GsonUtil.fromJson(s, PromotionModel.class);
                    modelBody = model.getBody();
                    if (modelBody.repUrl != null) {
                        // The report object gets the link and package name so later click or
                        // download handling has them without the outer body.
                        modelBody.repUrl.downloadLink = modelBody.link;
                        modelBody.repUrl.packageName = modelBody.packageName;
                    }
                    openClass = modelBody.openClass;
                    // A non-zero error code ends the ad phase at once; the fields above have
                    // already been copied by then.
                    if (0 != model.getHead().error_code) {
                        alreadyGetAd = true;
                        goNextAndFinish();
                        return;
                    }


                    //满屏广告时隐藏logo，按space显示对应图标
                    if (modelBody.full != null && modelBody.full.equals("1")) {
                        // With a full-screen promotion the logo strip is hidden and "space" picks
                        // one of three icon views; any other space value shows no icon.
                        logo_Linear.setVisibility(View.GONE);
                        if (modelBody.space != null) {
                            if (modelBody.space.equals("1")) {
                                ll_app_icon1.setVisibility(View.VISIBLE);
                            } else if (modelBody.space.equals("2")) {
                                ll_app_icon2.setVisibility(View.VISIBLE);
                            } else if (modelBody.space.equals("3")) {
                                ll_app_icon3.setVisibility(View.VISIBLE);
                            }
                        }

                    }

                    // adMood 2 hands the splash to the ad SDK and returns before countDown; the
                    // SDK callbacks below then drive the skip label and the exit.
                    if (2 == modelBody.adMood) {
                        fetchSplashAD(this, container, tvTipsNum, getString(R.string.qq_ad_key),
                                getString(R.string.qq_ad_splash), this, 0);
                        return;
                    }

                    // A showTime such as "5" sets a five-second countdown; 3 is passed as the
                    // default for parseInt.
                    countDownNum = NumberUtils.parseInt(modelBody.showTime, 3);

                    if (!TextUtils.isEmpty(modelBody.imgUrl)) {
                        // Type 1 shows a still image and type 2 a cached video; any other type, or
                        // an empty imgUrl, leaves the splash layout as it is and only runs the
                        // countdown.
                        switch (modelBody.type) {
                            case 1:
                                ivPromotion.setVisibility(View.VISIBLE);
                                vvPromotion.setVisibility(View.GONE);
                                ImageLoader.getInstance().displayImage(modelBody.imgUrl, ivPromotion,
                                        PekingImageLoader.getImageOptions(0));
                                if (modelBody.repUrl != null) {
                                    // Reports the impression once the image is set to display.
                                    modelBody.repUrl.showFollow();
                                }
                                // The link is kept in the view tag.
                                ivPromotion.setTag(modelBody.link);
                                break;
                            case 2:
                                vvPromotion.setTag(modelBody.link);
                                File fileDir = new File(Constants.Video_CACHE);
                                // Creates the cache folder on first use so the download service
                                // has a place to write.
                                if (!fileDir.exists()) {
                                    fileDir.mkdir();
                                }
                                //判断视频文件存不存在
                                int i = modelBody.imgUrl.lastIndexOf("/");
                                String video = Constants.Video_CACHE + modelBody.imgUrl.substring(i,
                                        modelBody.imgUrl.length());
                                //创建对应文件
                                File file = new File(video);

                                if (file.exists()) {
                                    String loadParam = PrefController.loadParam
                                            ("downvid", video);
                                    if (loadParam != null && !loadParam.equals("") && loadParam
                                            .equals("succ")) {
                                        //存在播放 视频
                                        startVideo(video);
                                        ivPromotion.setVisibility(View.GONE);
                                        vvPromotion.setVisibility(View.VISIBLE);
                                    } else {

                                        // While the video is not ready, the splash falls back to
                                        // the logo layout with a three-second countdown, and the
                                        // download prepares the video for a later launch.
                                        countDownNum = 3;
                                        logo_Linear.setVisibility(View.VISIBLE);
                                        ll_app_icon1.setVisibility(View.GONE);
                                        ll_app_icon2.setVisibility(View.GONE);
                                        ll_app_icon3.setVisibility(View.GONE);
                                        //未下载完成，删除后重新下载视频
                                        file.delete();
                                        startDownLoadService(video, modelBody.imgUrl);
                                    }

                                } else {

                                    countDownNum = 3;
                                    logo_Linear.setVisibility(View.VISIBLE);
                                    ll_app_icon1.setVisibility(View.GONE);
                                    ll_app_icon2.setVisibility(View.GONE);
                                    ll_app_icon3.setVisibility(View.GONE);
                                    //不存在下载视频
                                    startDownLoadService(video, modelBody.imgUrl);
                                }
                                // Touching the video opens the tagged link with the same rules as
                                // an image click; returning false leaves the touch unconsumed.
                                vvPromotion.setOnTouchListener(new View.OnTouchListener() {
                                    @Override
                                    public boolean onTouch(View v, MotionEvent event) {
                                        String tag = (String) v.getTag();
                                        if (!StringUtils.isEmpty(tag)) {
                                            if (!"3".equals(openClass))
                                                modelBody.link = Utils.addUriParams(tag, false);
                                            Intent intent = Utils.intentToActivityInOpenClass(modelBody
                                                    .openClass, "", modelBody.link, getApplicationContext(), modelBody.adMood != 0 ? 4 : 1);
                                            startActivity(intent);
                                            finish();
                                        }
                                        return false;
                                    }
                                });
                                break;
                            default:
                                break;
                        }
                    }
                    // Every non-SDK promotion, even one with no image, ends through this countdown
                    // unless the user taps skip or the promotion first.
                    countDown();
                } catch (Exception e) {
                    // A broken promotion reply is treated like no promotion: keys are released and
                    // the ad phase is marked done.
                    canJump = true;
                    e.printStackTrace();
                    alreadyGetAd = true;
                    goNextAndFinish();
                }
                break;
            case 1:
                // The interest upload reply needs no handling.
                break;
            case 2:
                try {
                    ChannelConfigModel channelConfigModel = GsonUtil.fromJson(s, ChannelConfigModel.class);
                    //存储参数
                    PrefController.storageConfig(channelConfigModel);
                    if (0 == channelConfigModel.getHead().error_code) {
                        channelConfigModel.getBody().initChannel();
                        PrefController.storageObject(channelConfigModel.getBody().tags, "Peking_cache", "channel_names");
                        // The configuration counts as loaded once the interest request has
                        // finished. If that request fails, alreadyGetConfig is set too and
                        // checkNotification continues the startup chain without the interest data.
                        OKHttpClient.getInterestResponse(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                alreadyGetConfig = true;
                                checkNotification();
                            }

                            @Override
                            public void onResponse(final String response, int id) {
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Parsing the interest data runs on a worker thread; the
                                        // flag is set there, before checkNotification is posted
                                        // back to the UI thread.
                                        Utils.initChannel(response);
                                        alreadyGetConfig = true;
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                checkNotification();
                                            }
                                        });
                                    }
                                }.start();

                            }
                        });
                    } else {
                        // A failed configuration stops the chain here: the message is shown and
                        // the keys are released, but no further step is started.
                        canJump = true;
                        ToastCtrl.getInstance().showToast(0, channelConfigModel.getHead().error_msg);
                    }
                } catch (Exception e) {
                    canJump = true;
                    e.printStackTrace();
                }
                break;
            case 3:
                try {
                    ServiceModel serviceModel = GsonUtil.fromJson(s, ServiceModel.class);
                    if (serviceModel.getHead().error_code == 0) {
                        if (serviceModel.getBody().getTags() != null) {
                            // The raw service JSON is cached only when it carries a tag list.
                            PrefController.storageParam("config", "service", s);
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, serviceModel.getHead().error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4:
                try {
                    JSONObject object = new JSONObject(s);
                    if (object.optJSONObject("head").optInt("error_code") == 0) {
                        JSONArray jsonArray = object.optJSONObject("body").optJSONArray("lists");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            String url = jsonArray.get(i).toString();
                            // Appends the device id with "&" when the URL already has a query and
                            // "?" otherwise; "/p?x=1" becomes "/p?x=1&did=<id>" and "/p" becomes
                            // "/p?did=<id>".
                            if (url.contains("?"))
                                url += "&";
                            else
                                url += "?";
                            url += "did=" + Utils.getDeviceId();
                            // Type 100 falls to the default case of this switch, so these GET
                            // replies are ignored.
                            OKHttpClient.doGet(url, null, 100);
                        }
                    } else {
                        //上传失败
                        ToastCtrl.getInstance().showToast(0, object.optJSONObject("head").optString("error_msg"), 1);
                    }
                } catch (Exception e) {
                    onError(e, type);
                    e.printStackTrace();
                }
                break;
            case 5:
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject body = object.optJSONObject("body");
                    final Dialog mdialog = DialogUtils.createOneBtnDialog(this, body.optString("title"), body.optString("message"));
                    // The dialog is built before the error check but shown only when the reply
                    // succeeds.
                    if (object.optJSONObject("head").optInt("error_code") == 0) {
                        // A showTime of "-1" makes the notice blocking: outside touches are
                        // ignored and the only button closes the activity.
                        if (body.optString("showTime").equals("-1")) {
                            mdialog.setCanceledOnTouchOutside(false);
                            final Button btn = (Button) mdialog.findViewById(R.id.btnRight);
                            btn.setText("退出应用");
                            btn.setVisibility(View.VISIBLE);
                            mdialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mdialog.dismiss();
                                    finish();
                                }
                            });
                        }
                        mdialog.show();
                    }
                } catch (Exception e) {
                    onError(e, type);
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 播放本地视频
     */
    private void startVideo(String url) {
        // The cached file path is parsed as a Uri and played straight from local storage.
        vvPromotion.setVideoURI(Uri.parse(url));
        vvPromotion.start();
    }

    /**
     * 启动服务下载
     */
    public void startDownLoadService(String url, String link) {
        // The download service gets the target cache path as "fileName" and the remote address as
        // "videoUrl".
        Bundle bundle = new Bundle();
        bundle.putString("fileName", url);
        bundle.putString("videoUrl", link);
        startService(new Intent().setClass(SplashActivity.this, DownloadSignatureService.class).putExtras(bundle));
    }

    @Override
    public void onError(Exception e, int type) {
        canJump = true;
        e.printStackTrace();
        switch (type) {
            case 0:
                alreadyGetAd = true;
                goNextAndFinish();
                break;
            case 1:
                break;
            default:
                break;
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Once goSplash has run, the countdown or delayed ad request removed by onStop is not
        // restarted; the ad step counts as done. Before that, as on the return from the
        // notification settings, onActivityResult goes on with checkNotification.
        if (splashStarted) {
            alreadyGetAd = true;
            goNextAndFinish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops a playing video and clears every pending handler task, so no countdown tick or
        // delayed request fires while the activity is hidden.
        if (vvPromotion != null && vvPromotion.isPlaying()) {
            vvPromotion.stopPlayback();
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * 拉取开屏广告，只创建一次
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer,
                               String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The guard keeps repeated promotion replies from creating a second SDK ad on the same
        // container.
        if (splashAD == null) {
            splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
        }
    }

    @Override
    public void onADDismissed() {
        Log.d(TAG, "onADDismissed: ");
        // The SDK closing its ad ends the ad phase and also releases the keys.
        canJump = true;
        alreadyGetAd = true;
        goNextAndFinish();
    }

    @Override
    public void onNoAD(AdError error) {
        // As onADDismissed: with no ad the splash goes on.
        alreadyGetAd = true;
        canJump = true;
        // The error code and message are logged.
        Log.i(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", error.getErrorCode(), error.getErrorMsg()));
        goNextAndFinish();

    }

    @Override
    public void onADPresent() {
        Log.d(TAG, "onADPresent: ");
    }

    @Override
    public void onADClicked() {
        Log.d(TAG, "onADClicked: ");
        // After a click the SDK ad may open its own target; the delayed goNextAndFinish only
        // leaves if alreadyGetAd is already set, and onStop cancels the delay if this activity is
        // hidden first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goNextAndFinish();
            }
        }, 2500);
    }

    @Override
    public void onADTick(long l) {
        if (tvTipsNum.isShown()) {
            tvTipsNum.setSolidColor(ResLoader.getColor(R.color.ALPB5));
        }
        Log.d(TAG, "onADTick: getString(R.string.skip, l / 1000)=" + getString(R.string.skip, (l / 1000)));
        tvTipsNum.setText(getString(R.string.skip, (l / 1000)));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys other than back and home always pass through; back and home are consumed until
        // canJump is true.
        if (canJump || (keyCode != KeyEvent.KEYCODE_BACK && keyCode != KeyEvent.KEYCODE_HOME)) {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }
}
