/*
 * Runs the app's launch screen. onCreate shows an optional once-a-day notification prompt, and
 * goSplash then registers the push alias and either routes an incoming deep link or sends the
 * startup requests. Server replies come back through onSuccess and onError, keyed by an integer
 * id: 0 splash ad, 1 interest upload, 2 channel config, 4 ad report URLs, 5 global notice. The ad
 * step ends through the self-posting countdown, the skip tap, the SplashAD callbacks or a failed
 * ad request, and these set alreadyGetAd; the config path sets alreadyGetConfig. goNextAndFinish
 * moves on only when both flags are true, and every delayed task runs on handler, which onStop
 * clears.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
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
import java.util.List;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashActivityBefor extends AppCompatActivity implements View.OnClickListener,PekingStringCallBack,SplashADListener {

    /**
     * Read from the preference file "Change_Logo" once, when the class is initialized; nothing in
     * this class reads it again or refreshes it.
     */
    public static String changelogo  =  PrefController.loadParam("Change_Logo","change_logo");

    private static final String TAG = "SplashActivityBefor";
    /**
     * Request codes for permission requests; onRequestPermissionsResult compares only against the
     * two location codes and treats every other code alike.
     */
    private static final int RP_WRITE = 2;
    private static final int RP_READ_PHONE_STATE = 3;
    private static final int RP_INTERNET = 4;
    private static final int RP_ACCESS_COARSE_LOCATION = 5;
    private static final int RP_ACCESS_FINE_LOCATION = 6;
    /**
     * Copy of modelBody.openClass from the splash-ad reply; when it equals "3", ad links are
     * opened without Utils.addUriParams.
     */
    private String openClass;
    private ImageView ivPromotion;
    private CustomTextView tvTipsNum;
    /**
     * Main-thread handler that carries the countdown ticks, the alias retries, the delayed ad
     * request and the post-click navigation; onStop removes all of its callbacks at once.
     */
    private final Handler handler = new Handler();
    /**
     * Set only in the id 0 branch of onSuccess; the image click, the video touch and the video
     * error handlers all read it.
     */
    private PromotionModel.PromotionBody modelBody;
    private Dialog showDialog;
    /**
     * Seconds shown on the skip button; starts at 4 and is replaced by the ad's showTime, or
     * forced to 3 while the ad video is not cached yet.
     */
    private int countDownNum = 4;
    private VideoView vvPromotion;
    /**
     * Becomes true once the interest request has finished or failed; it is the second gate of
     * goNextAndFinish.
     */
    private boolean alreadyGetConfig = false;
    /**
     * Stays false until an ad or request failure or an ad dismissal, and while false onKeyDown
     * swallows the back key.
     */
    private boolean canJump = false;
    private boolean alreadyGetAd = false;
    private ComponentName testComponent;
    private PackageManager packageManager;
    private ComponentName defaultComponent;
    /**
     * Empty until the replay callback fails and the startup requests go out; a non-empty value
     * tells onRestart and the interest callbacks that the request phase has begun.
     */
    String mOpenHome = "";
    Uri mSchemeUri = null;
    /**
     * Passed to HomeActivity as the "videoUrl" extra in goNextAndFinish.
     */
    String mVideoUrl = "";

    /**
     * Bottom logo row and three alternative icons; the splash-ad reply hides the row and shows one
     * icon when its full setting is "1".
     */
    LinearLayout logo_Linear;
    ImageView ll_app_icon1, ll_app_icon2, ll_app_icon3;
    Boolean isOnePermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fullscreen flag is set before setContentView, so the splash layout is laid out
        // without the status bar.
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        container = (FrameLayout) this.findViewById(R.id.splash_container);
        ivPromotion = (ImageView) this.findViewById(R.id.ivPromotion);
        vvPromotion = (VideoView) this.findViewById(R.id.vvPromotion);
        // No media controller keeps playback free of on-screen controls; the z-order calls put the
        // video surface above the window content so that other views do not hide it.
        vvPromotion.setMediaController(null);
        vvPromotion.setZOrderOnTop(true);
        vvPromotion.setZOrderMediaOverlay(true);
        tvTipsNum = (CustomTextView) this.findViewById(R.id.tvTipsNum);
        tvTipsNum.setOnClickListener(this);
        ivPromotion.setOnClickListener(this);
        vvPromotion.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                vvPromotion.stopPlayback();
                // A cached video that fails to play is deleted and downloaded again. The file name
                // keeps the last path segment of imgUrl with its slash: for ".../ads/clip.mp4"
                // lastIndexOf points at the slash before "clip.mp4", so the file is Video_CACHE +
                // "/clip.mp4".
                int isPosition = modelBody.imgUrl.lastIndexOf("/");
                String fileName = Constants.Video_CACHE + modelBody.imgUrl.substring(isPosition, modelBody.imgUrl.length());
                File file = new File(fileName);
                file.delete();
                startDownLoadService(fileName, modelBody.imgUrl);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own.
                return true;
            }
        });
        // The launch flow starts here: checkNotification either shows the daily prompt and waits
        // for its button or calls goSplash at once.
        checkNotification();

        logo_Linear = (LinearLayout) findViewById(R.id.logo_Linear);
        ll_app_icon1 = (ImageView) findViewById(R.id.ll_app_icon1);
        ll_app_icon2 = (ImageView) findViewById(R.id.ll_app_icon2);
        ll_app_icon3 = (ImageView) findViewById(R.id.ll_app_icon3);



    }

    /**
     * Each call writes the current number on the skip button, then either ends the ad step at zero
     * or decrements and re-posts itself one second later. With countDownNum 3 the button reads 3,
     * 2, 1 and 0 over about three seconds, and goNextAndFinish runs on the 0 tick.
     */
    private void countDown() {
        if (!isFinishing()) {
            tvTipsNum.setSolidColor(ResLoader.getColor(R.color.ALPB5));
            if (!tvTipsNum.isShown()) {
                tvTipsNum.setVisibility(View.VISIBLE);
            }
            tvTipsNum.setText(getString(R.string.skip, countDownNum));
            // The label is written before the check, so "0" is shown while navigation is
            // attempted.
            if (countDownNum <= 0) {
                alreadyGetAd = true;
                goNextAndFinish();
            } else {
                countDownNum--;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        countDown();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Returns true unconditionally, so each caller goes straight on to goSplash.
     */
    private boolean toCheckPermission() {
        return true;
    }

    private void showMyDialog(String permission) {
        switch (permission) {
            case "android.permission.WRITE_EXTERNAL_STORAGE":
            case "android.permission.READ_PHONE_STATE":
            case "android.permission.INTERNET":
            case "android.permission.ACCESS_COARSE_LOCATION":
            case "android.permission.ACCESS_FINE_LOCATION":
            default:
                break;
        }
    }

    /**
     * 接收申请权限后的回调
     *
     * @param requestCode  申请的唯一标识
     * @param permissions  申请的权限
     * @param grantResults 用户的选择
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //说明用户拒绝了授权
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_DENIED) {
            // Only the first result is checked. A denied location request still continues the
            // launch through goSplash and stores "0" under permiss_location; any other denied
            // request goes to showMyDialog.
            if (requestCode == RP_ACCESS_COARSE_LOCATION || requestCode == RP_ACCESS_FINE_LOCATION) {
                goSplash();
                PrefController.storageParam("permissions_location", "permiss_location", "0");
            } else {
                showMyDialog(permissions[0]);
            }
        } else {
            // Granted requests end up here, and so does an empty grantResults array from a
            // cancelled request: location codes continue with goSplash and return, and every other
            // code re-runs checkNotification.
            if (requestCode == RP_ACCESS_COARSE_LOCATION || requestCode == RP_ACCESS_FINE_LOCATION) {
                //用户同意了授权
                goSplash();
                return;
            }
            checkNotification();
        }
    }

    private void checkNotification() {
        // The mark holds only month and day, for example "03-15", so the prompt appears at most
        // once per calendar date, and the same date one year later also counts as already shown.
        String nowDayMark = new SimpleDateFormat("MM-dd").format(new Date());
        try {
            Log.d(TAG, "checkNotification: are not NotificationsEnabled=" + NotificationManagerCompat.from(this).areNotificationsEnabled());
            if (!NotificationManagerCompat.from(this).areNotificationsEnabled() && !nowDayMark.equals(PrefController.loadParam("config", "last_store_time"))) {
                // Today's mark is stored before the dialog is shown, so any second pass on the
                // same day skips the prompt and calls goSplash directly.
                PrefController.storageParam("config", "last_store_time", nowDayMark);
                final Dialog dialog = DialogUtils.createNotificationDialog(this);
                // This is the only button wired here; the launch stays paused until it is tapped.
                dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        if (toCheckPermission()) {
                            goSplash();
                        }
                    }
                });
                dialog.show();
            } else {
                if (toCheckPermission()) {
                    goSplash();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void goSplash() {
        // The image loader is set up here, before any splash image is displayed by the id 0 reply.
        PekingImageLoader.initImageLoader(this);
        // The alias is registered only for a logged-in account, as "BJTT" followed by the user id.
        if (PrefController.getAccount() != null) {
            final String alias = "BJTT" + PrefController.getAccount().getBody().userId;
            JPushInterface.setAlias(this, alias, new TagAliasCallback() {
                @Override
                public void gotResult(int code, String s, Set<String> set) {
                    // When the result code is 6003, the same callback object retries the same
                    // alias one second later, and it keeps retrying as long as that code returns;
                    // onStop drops any pending retry.
                    if (code == 6003) {
                        final TagAliasCallback callback = this;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                JPushInterface.setAlias(SplashActivityBefor.this, alias, callback);
                            }
                        }, 1000);
                    }
                }
            });
        }
        // 如果通过jpush sdk唤起
        Uri uri = getIntent().getData();
        // An intent carrying data is handed to the JMLinkAPI router, and the splash finishes with
        // no ad or config request.
        if (uri != null) {
            JMLinkAPI.getInstance().router(uri);
            finish();
        } else {
            // With no intent data, the replay result decides: onSuccess only finishes, and
            // onFailed starts the normal launch. mOpenHome is set before the config request is
            // sent, so its callbacks find it non-empty.
            JMLinkAPI.getInstance().replay(new ReplayCallback() {
                @Override
                public void onFailed() {
                    // 没有ApplinkInfo，即没有通过jpush sdk 唤起
                    /**
                     * 获取全局参数
                     */
                    OKHttpClient.doPost("https://service.example/8816/getGlobalMsg.php", new BaseModel(new Body()), SplashActivityBefor.this, 5);
                    /**
                     * 获取是否需要先进入首页
                     */
                    mOpenHome = "openhome";

                    /**
                     * 获取频道配置信息
                     */
                    OKHttpClient.doPost("https://service.example/8816/getConfig.php", new BaseModel(new Body()), SplashActivityBefor.this, 2);
                    /**
                     * 获取广告地址
                     */
                    OKHttpClient.doPost("https://service.example/8816/getAdUrl.php", new BaseModel(new Body()), SplashActivityBefor.this, 4);

                    /**
                     *  获取闪屏广告
                     */
                    if (PrefController.sharedPref("Peking_cache").getBoolean("isFirst", true)) {
                        // No splash ad is requested while isFirst is true; marking the ad step
                        // done leaves only the config flag to gate the move to
                        // WelcomeBannerActivity.
                        alreadyGetAd = true;
                    } else {

                        Log.d("apistart", "type" + 0 + " start:" + Utils.getNowTime());

                        // The ad request waits two seconds on handler. If onStop runs first, the
                        // request is dropped, and onRestart then marks the ad step done.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OKHttpClient.doPost("https://service.example/8816/getOpenScreen.php", new BaseModel(new Body()), SplashActivityBefor.this, 0);
                            }
                        }, 2000);


                    }
                }

                @Override
                public void onSuccess() {
                    SplashActivityBefor.this.finish();
                }
            });
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Because checkNotification stored today's mark before showing its prompt, this second
        // pass on the same day goes straight to goSplash whether or not notifications were
        // enabled.
        if (requestCode == 21) {
            checkNotification();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLeft:
                showDialog.dismiss();
                finish();
                System.exit(0);
                break;
            case R.id.btnRight:
                showDialog.dismiss();
                checkNotification();
                break;
            // The click report fires before the link check, so a tap on an ad with no link is
            // counted and does nothing else.
            case R.id.ivPromotion:
                if (modelBody.repUrl != null) {
                    modelBody.repUrl.clickFollow();
                }
                if (StringUtils.isEmpty(modelBody.link)) {
                    return;
                }
                final Intent intent;
                // adType "2" opens HomeActivity with repUrl as "adDownloadRep". Any other type
                // opens the link through Utils.intentToActivityInOpenClass, with mode 4 when
                // adMood is non-zero and 1 otherwise.
                if ("2".equals(modelBody.adType)) {
                    intent = new Intent(this, HomeActivity.class).putExtra("adDownloadRep", modelBody.repUrl);
                    startActivity(intent);
                } else {
                    if (!"3".equals(openClass)) {
                        modelBody.link = Utils.addUriParams(modelBody.link, false);
                    }
                    intent = Utils.intentToActivityInOpenClass(modelBody.openClass, "", modelBody.link, getApplicationContext(), modelBody.adMood != 0 ? 4 : 1);
                    startActivity(intent);
                }
                // The splash finishes here without goNextAndFinish, so the first-launch check and
                // the config flag are bypassed.
                finish();
                break;
            case R.id.tvTipsNum:
                // Skipping ends only the ad step; if the config has not arrived yet, navigation
                // waits for the interest callback.
                alreadyGetAd = true;
                goNextAndFinish();
                break;
        }
    }

    //跳转到下一页

    private void goNextAndFinish() {
        Log.d(TAG, "goNextAndFinish: alreadyGetConfig" + alreadyGetConfig + "  alreadyGetAd" + alreadyGetAd);
        // Navigation happens only once both flags are true, so every path that ends the ad
        // (countdown end, skip, ad dismissed, ad request error) sets alreadyGetAd before calling
        // here; alreadyGetConfig is set once the interest request has finished.
        if (alreadyGetConfig && alreadyGetAd) {
            Intent it;
            // isFirst defaults to true when it is absent, and nothing in this class writes it.
            if (PrefController.sharedPref("Peking_cache").getBoolean("isFirst", true)) {
                // 发送兴趣标签
                Body sendBody = new Body();
                List<Channel> interestList = ChannelManage.getManage().getAllChannel();
                String tags = "";
                for (Channel interest : interestList) {
                    tags += interest.getName() + ",";
                }
                // Drops the trailing comma, e.g. "News,Sports," becomes "News,Sports"; with an
                // empty channel list tags is "" and is sent as it is.
                sendBody.put("infos", tags.length() > 0 ? tags.substring(0, tags.length() - 1) : tags);
                // The interest upload uses id 1, and onSuccess has no case for it, so its reply is
                // only logged.
                OKHttpClient.doPost("https://service.example/8816/setInterest.php", new BaseModel(sendBody), this, 1);
                it = new Intent(this, WelcomeBannerActivity.class);
                startActivity(it);
            } else {
                it = new Intent(this, HomeActivity.class);
                it.putExtra("videoUrl", mVideoUrl);
                // isOpenSplash is forwarded only when the launching intent carried it.
                if (getIntent().getStringExtra("isOpenSplash") != null) {
                    it.putExtra("isOpenSplash", getIntent().getStringExtra("isOpenSplash"));
                }
                startActivity(it);
            }
            // The splash closes right after starting the next screen, so Back from there does not
            // return to it.
            finish();
        }

    }

    @Override
    public void onSuccess(final String response, int id) {
        // Pairs with the start log written in goSplash, so the delay of each request can be read
        // from the log by id.
        Log.d("apistart", "type" + id + " end:" + Utils.getNowTime());
        try {
            switch (id) {
                case 0:
                    PromotionModel promotionModel = GsonUtil.fromJson(response, PromotionModel.class);
                    // The error code is checked before repUrl and openClass are filled, so a
                    // failed response may come without a body.
                    if (promotionModel.getHead().error_code != 0) {
                        alreadyGetAd = true;
                        goNextAndFinish();
                        return;
                    }
                    // repUrl gets the ad's link and package name so that its later show and click
                    // reports carry them.
                    modelBody = promotionModel.getBody();
                    if (modelBody.repUrl != null) {
                        modelBody.repUrl.downloadLink = modelBody.link;
                        modelBody.repUrl.packageName = modelBody.packageName;
                    }
                    openClass = modelBody.openClass;
                    //闪屏配置
                    if (modelBody.full != null && modelBody.full.equals("1")) {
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
                    //判断是否需要使用广点通获取
                    if (2 == modelBody.adMood) {
                        fetchSplashAD(this, container, tvTipsNum, getString(R.string.qq_ad_key), getString(R.string.qq_ad_splash), this, 0);
                    } else {
                        // showTime is parsed through NumberUtils.parseInt with 3 passed as the
                        // second argument.
                        countDownNum = NumberUtils.parseInt(modelBody.showTime, 3);
                        // With an empty imgUrl, or a type other than 1 or 2, nothing is shown, but
                        // the countdown below still runs over the logo.
                        if (!TextUtils.isEmpty(modelBody.imgUrl)) {
                            switch (modelBody.type) {
                                case 1:
                                    ivPromotion.setVisibility(View.VISIBLE);
                                    vvPromotion.setVisibility(View.GONE);
                                    ImageLoader.getInstance().displayImage(modelBody.imgUrl, ivPromotion, PekingImageLoader.getImageOptions(0));
                                    if (modelBody.repUrl != null) {
                                        modelBody.repUrl.showFollow();
                                    }
                                    ivPromotion.setTag(modelBody.link);
                                    break;
                                // The video plays only from the local cache; the network copy is
                                // fetched by the download service for a later launch.
                                case 2:
                                    vvPromotion.setTag(modelBody.link);
                                    File file = new File(Constants.Video_CACHE);
                                    if (!file.exists()) {
                                        file.mkdir();
                                    }
                                    int isPosition = modelBody.imgUrl.lastIndexOf("/");
                                    String fileName = Constants.Video_CACHE + modelBody.imgUrl.substring(isPosition, modelBody.imgUrl.length());
                                    File videoFile = new File(fileName);
                                    if (videoFile.exists()) {
                                        String loadParam= PrefController.loadParam("downvid",fileName);

                                        // Playback needs the "downvid" preference stored under
                                        // this file name to equal "succ"; any other value means
                                        // the file is not trusted as complete.
                                        if (loadParam!=null&& !loadParam.equals("") && loadParam.equals("succ")){
                                            startVideo(fileName);
                                            ivPromotion.setVisibility(View.GONE);
                                            vvPromotion.setVisibility(View.VISIBLE);
                                        } else {
                                            // The countdown is cut to 3 and the logo row restored,
                                            // overriding the full and space layout set above,
                                            // while the file is deleted and fetched again.
                                            countDownNum = 3;
                                            logo_Linear.setVisibility(View.VISIBLE);
                                            ll_app_icon1.setVisibility(View.GONE);
                                            ll_app_icon2.setVisibility(View.GONE);
                                            ll_app_icon3.setVisibility(View.GONE);
                                            videoFile.delete();
                                            startDownLoadService(fileName, modelBody.imgUrl);
                                        }

                                    } else {
                                        countDownNum = 3;
                                        logo_Linear.setVisibility(View.VISIBLE);
                                        ll_app_icon1.setVisibility(View.GONE);
                                        ll_app_icon2.setVisibility(View.GONE);
                                        ll_app_icon3.setVisibility(View.GONE);
                                        startDownLoadService(fileName, modelBody.imgUrl);
                                    }
                                    // Any touch on the video with a non-empty tag opens the ad
                                    // link and closes the splash.
                                    vvPromotion.setOnTouchListener(new View.OnTouchListener() {
                                        @Override
                                        public boolean onTouch(View v, MotionEvent event) {
                                            String tag = (String) v.getTag();
                                            if (!StringUtils.isEmpty(tag)) {
                                                if (!"3".equals(openClass)) {
                                                    tag = Utils.addUriParams(tag, false);
                                                }
                                                // The touch handler opens tag with the parameters
                                                // added; returning false lets the
                                                // touch event continue to other listeners.
                                                Intent intent = Utils.intentToActivityInOpenClass(modelBody.openClass, "", tag, getApplicationContext(), modelBody.adMood != 0 ? 4 : 1);
                                                startActivity(intent);
                                                finish();
                                            }
                                            return false;
                                        }
                                    });
                                    break;
                            }
                        }
                        // The countdown runs for image ads, video ads and the empty cases alike,
                        // and it also makes the skip button visible.
                        countDown();
                    }
                    return;
                case 2:
                    try {
                        ChannelConfigModel model = GsonUtil.fromJson(response, ChannelConfigModel.class);
                        // The reply is stored before its error code is checked, so a failed config
                        // is saved as well.
                        PrefController.storageConfig(model);
                        if (model.getHead().error_code == 0) {
                            model.getBody().initChannel();
                            PrefController.storageObject(model.getBody().tags, "Peking_cache", "channel_names");
                            // The interest request error also sets alreadyGetConfig and calls
                            // goNextAndFinish, so the flow moves on without the interest data.
                            OKHttpClient.getInterestResponse(new StringCallback() {
                                @Override
                                public void onError(Call call, final Exception e, int id) {
                                    alreadyGetConfig = true;
                                    // mOpenHome is set in goSplash before the config request goes
                                    // out, so in this flow the check passes and navigation is
                                    // tried.
                                    if (!mOpenHome.equals("")) {
                                        goNextAndFinish();
                                    }
                                }

                                @Override
                                public void onResponse(final String response, int id) {
                                    // Utils.initChannel runs on a background thread; the
                                    // navigation attempt is posted back to handler, so
                                    // goNextAndFinish runs on the main thread.
                                    new Thread() {
                                        @Override
                                        public void run() {
                                            Utils.initChannel(response);
                                            alreadyGetConfig = true;
                                            handler.post(new Runnable() {
                                                @Override
                                                public void run() {

                                                    if (!mOpenHome.equals("")) {
                                                        goNextAndFinish();
                                                    }
                                                }
                                            });
                                        }
                                    }.start();
                                }
                            });
                        } else {
                            // A config error lets the back key through but leaves alreadyGetConfig
                            // false, so goNextAndFinish will not navigate through the usual gate.
                            canJump = true;
                            ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
                        }
                    } catch (Exception e1) {
                        canJump = true;
                        e1.printStackTrace();
                    }

                    return;
                case 3:
                    try {
                        ServiceModel serviceModel = GsonUtil.fromJson(response, ServiceModel.class);
                        // The service reply is stored as raw JSON, and only when its tags are
                        // present.
                        if (serviceModel.getHead().error_code == 0) {
                            if (serviceModel.getBody().getTags() != null) {
                                PrefController.storageParam("config", "service", response);
                            }
                        } else {
                            ToastCtrl.getInstance().showToast(0, serviceModel.getHead().error_msg);
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    return;
                case 4:
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A reply without a head or body throws in the chained calls; the catch
                        // routes the exception to onError with id 4, which only sets canJump.
                        int code = jsonObject.optJSONObject("head").optInt("error_code");
                        if (code == 0) {
                            JSONArray arrays = jsonObject.optJSONObject("body").optJSONArray("lists");
                            for (int i = 0; i < arrays.length(); i++) {
                                String url = arrays.get(i).toString();
                                // The device id is appended with the right separator: ".../track"
                                // becomes ".../track?did=ID" and ".../t?a=1" becomes
                                // ".../t?a=1&did=ID".
                                url += url.contains("?") ? "&" : "?";
                                url += "did=" + Utils.getDeviceId();
                                // Each report URL is fired with id 100 and no callback, so its
                                // result is not handled.
                                OKHttpClient.doGet(url, null, 100);
                            }
                        } else {
                            ToastCtrl.getInstance().showToast(0, jsonObject.optJSONObject("head").optString("error_msg"), 1);
                        }
                    } catch (Exception e1) {
                        onError(e1, id);
                        e1.printStackTrace();
                    }
                    return;
                case 5:
                    try {
                        JSONObject object = new JSONObject(response);
                        JSONObject bodyObj = object.optJSONObject("body");
                        // The dialog is built before the error code is checked and is shown only
                        // when that code is 0.
                        final Dialog mdialog = DialogUtils.createOneBtnDialog(SplashActivityBefor.this, bodyObj.optString("title"), bodyObj.optString("message"));

                        int headCode = object.optJSONObject("head").optInt("error_code");
                        if (headCode == 0) {
                            // A showTime of "-1" makes the notice blocking: outside touches do not
                            // close it, and the extra right button, relabeled, closes the
                            // activity.
                            if (bodyObj.optString("showTime").equals("-1")) {
                                mdialog.setCanceledOnTouchOutside(false);
                                Button btn = (Button) mdialog.findViewById(R.id.btnRight);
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
                    } catch (Exception e1) {
                        onError(e1, id);
                        e1.printStackTrace();
                    }
            }
        } catch (final Exception e) {
            // Any exception thrown while a reply is handled frees the back key and leaves both
            // navigation flags unchanged.
            canJump = true;
            e.printStackTrace();
        }
    }

    private void startVideo(String fileName) {
        // fileName is a local path under Video_CACHE, passed to the VideoView as a URI.
        vvPromotion.setVideoURI(Uri.parse(fileName));
        vvPromotion.start();
    }

    /**
     * Called from the video error listener and from the id 0 branch when the cached video is
     * missing or incomplete; the service receives the target path and the source URL as extras.
     */
    public void startDownLoadService(String fileName, String videoUrl) {
        Intent intentService = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("fileName", fileName);
        bundle.putString("videoUrl", videoUrl);
        startService(intentService.setClass(this, DownloadSignatureService.class).putExtras(bundle));
    }

    @Override
    public void onError(final Exception e, int id) {
        // Any failed request frees the back key, but only the splash-ad request (id 0) counts as
        // the end of the ad step; a failed config request leaves alreadyGetConfig false.
        canJump = true;
        e.printStackTrace();
        if (id == 0) {
            alreadyGetAd = true;
            goNextAndFinish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Playback is stopped and every pending handler task is dropped: countdown ticks, alias
        // retries, the delayed ad request and the post-click navigation.
        if (vvPromotion != null && vvPromotion.isPlaying()) {
            vvPromotion.stopPlayback();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Once goSplash has started the requests, the countdown or delayed ad request removed by
        // onStop is not restarted; the ad step counts as done. Before that, as on the return from
        // the notification settings, onActivityResult goes on with checkNotification.
        if (!mOpenHome.equals("")) {
            alreadyGetAd = true;
            goNextAndFinish();
        }
    }

    private SplashAD splashAD;
    private FrameLayout container;

    /**
     * 拉取开屏广告
     *
     * @param activity      展示广告的Activity
     * @param adContainer   展示广告的大容器
     * @param skipContainer 自定义的跳过按钮
     * @param appId         应用id
     * @param posId         广告id
     * @param adListener    广告状态监听器
     * @param fetchDelay    拉取广告的超时时长
     */
    private void fetchSplashAD(Activity activity, ViewGroup adContainer, View skipContainer, String appId, String posId, SplashADListener adListener, int fetchDelay) {
        // The guard keeps a repeated id 0 reply from building a second SplashAD over the same
        // container.
        if (splashAD == null) {
            splashAD = new SplashAD(activity, adContainer, skipContainer, appId, posId, adListener, fetchDelay);
        }
    }

    @Override
    public void onADDismissed() {
        Log.d(TAG, "onADDismissed: ");
        // Both flags for the ad are set before the navigation attempt, so a dismissed ad continues
        // like a finished countdown.
        canJump = true;
        alreadyGetAd = true;
        goNextAndFinish();
    }

    @Override
    public void onNoAD(AdError adError) {
        // A failed ad load is treated like a skipped ad, so the launch goes on once the config
        // flag is set.
        alreadyGetAd = true;
        canJump = true;
        Log.i(TAG, String.format("LoadSplashADFail, eCode=%d, errorMsg=%s", adError.getErrorCode(), adError.getErrorMsg()));
        goNextAndFinish();
    }

    @Override
    public void onADPresent() {
        Log.d(TAG, "onADPresent: ");
    }

    @Override
    public void onADClicked() {
        Log.d(TAG, "onADClicked: ");
        // alreadyGetAd is not set here, so this delayed attempt navigates only if another path has
        // already marked the ad step done and the splash is still open.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goNextAndFinish();
            }
        }, 2500);

    }

    @Override
    public void onADTick(long l) {
        // The button background is set only while it is visible; the text below is updated on
        // every tick either way.
        if (tvTipsNum.isShown()) {
            tvTipsNum.setSolidColor(ResLoader.getColor(R.color.ALPB5));
        }
        Log.d(TAG, "onADTick: getString(R.string.skip, l / 1000)=" + getString(R.string.skip, l / 1000));
        // The SDK's remaining time l is divided by 1000 with integer truncation, so 2600 shows 2.
        tvTipsNum.setText(getString(R.string.skip, l / 1000));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        /*开屏显示期间，按back键和home键无效*/
        if (!canJump && (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
