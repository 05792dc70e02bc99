/*
 * Hosts the app's five-tab main screen: a ViewPager of handler fragments linked to a bottom bar,
 * plus the action bar, update flow, check-in, QR scan and push-driven navigation. onCreate builds
 * the static fragment list, inflates the layout, wires the tabs, then fires three numbered POST
 * requests whose replies come back through onSuccess keyed by that number (0 version check, 10
 * check-in, 99 search hints). The fragment that reports itself through setSelectedFragment
 * receives back presses, picture refreshes and activity results. A main-looper Handler drives the
 * APK download progress, retry and install steps, and broadcast receivers and event-bus
 * subscribers toggle tab badges or switch tabs.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.jiguang.jmlinksdk.api.annotation.JMLinkDefaultRouter;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.MessageEvent;
import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;
import cn.magicwindow.Session;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.FragmentAdapter;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.pekinghandline.model.FreeListModel;
import com.daldavan.pekinghandline.model.GoToMainEvent;
import com.daldavan.pekinghandline.receiver.PekingPushReceiver;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.ui.activity.profile.MessageCenterActivity;
import com.daldavan.pekinghandline.ui.fragment.BQHNewsListFragment;
import com.daldavan.pekinghandline.ui.fragment.BaseHandlerFragment;
import com.daldavan.pekinghandline.ui.fragment.HomeFragment;
import com.daldavan.pekinghandline.ui.fragment.NewsListFragment;
import com.daldavan.pekinghandline.ui.fragment.ProfileFragment2;
import com.daldavan.pekinghandline.ui.fragment.ReceiveDisciplesFragment;
import com.daldavan.pekinghandline.ui.fragment.VideoBigFragment;
import com.daldavan.pekinghandline.ui.fragment.VideoFragment;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.DownloadSignatureService;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StatusBarUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.pekinghandline.utils.widget.TextRatingBar;
import com.daldavan.pekinghandline.utils.widget.bottombar.BottomBarItem;
import com.daldavan.pekinghandline.utils.widget.bottombar.BottomBarLayout;
import com.bumptech.glide.Glide;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.qq.e.ads.interstitial.AbstractInterstitialADListener;
import com.qq.e.ads.interstitial.InterstitialAD;
import com.qq.e.comm.util.AdError;
import com.sunfusheng.marqueeview.MarqueeView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@JMLinkDefaultRouter
public class HomeActivity extends BaseActivity implements BaseHandlerInterface {
    /**
     * Log tag used for this activity's own messages.
     */
    private static final String TAG = "HomeActivity";
    private ViewPager vp_main;
    public BottomBarLayout bottom_bar_main;
    /**
     * Static page list shared with FragmentAdapter; its index order (home, news, big video, video,
     * profile) is what the bottom-bar positions 0 to 4 and the goto methods rely on.
     */
    public static ArrayList<BaseHandlerFragment> handlerFragments;
    private NewsListFragment newsListFragment;
    /**
     * Login state seen at the last onResume; starts false, so the first resume with a stored
     * account relabels the tabs.
     */
    private boolean userLogIn;
    /**
     * Accelerometer listener from the video player library, registered only between onResume and
     * onPause.
     */
    private Jzvd.JZAutoFullscreenListener sensorEventListener;
    private SensorManager sensorManager;
    /**
     * Fragment most recently reported through setSelectedFragment; null until a fragment calls it.
     */
    private BaseHandlerFragment baseHandlerFragment;
    private ReceiveDisciplesFragment receiveDisciplesFragment;
    private Dialog updateDialog;
    /**
     * Body of the version-check reply, kept so the download, retry and install steps can read
     * downLink, nowVer and mood later.
     */
    private JSONObject body;
    private Dialog progressBarDialog;
    private ProgressBar pbDownload;
    private View.OnClickListener onClickListener;
    private InterstitialAD iad;
    List<String> mAreasList = new ArrayList<String>();
    PopupWindow mPopWin;
    /**
     * Index of the chosen area as a string; "0" until a row in the area popup is tapped.
     */
    String mAreaFlag = "0";
    /**
     * Set when myHomeRedPoint is registered so onDestroy unregisters it only once.
     */
    private boolean mReceiverTag = false;
    private MyBroadcastReceiver myHomeRedPoint;
    /**
     * Shortened search hints shown in the marquee; mSearchList1 holds the full texts at matching
     * indexes for SearchActivity.
     */
    ArrayList<String> mSearchList = new ArrayList<>();
    ArrayList<String> mSearchList1 = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subscribes before the layout exists; sticky GoToMainEvent delivery is handled by
        // goToCircleEvent on the main thread.
        Log.d("gotoMain", "在home页面");
        EventBus.getDefault().register(this);
        // The fragment list must exist before initView hands it to the pager adapter.
        initData();
        PrefController.storageParam("City_cache","mAreaFlag", mAreaFlag);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_main_home, baseLayout, false);
        // The title views come from the base layout, so this runs after the content is inflated
        // but before it is added to the base.
        resetHomeTitle();
        addToBase(view);
        initView(view);
        mAreasList = PrefController.getConfig().getBody().areas;
        // The skin value from the stored config must be a colour string Color.parseColor accepts,
        // or this throws.
        StatusBarUtils.setStatusBarColor(this, Color.parseColor(PrefController.getConfig().getBody().skin));
        // Request code 0 routes the reply to the update branch of onSuccess; 99 below routes to
        // the search-hint branch.
        OKHttpClient.doPost("https://app.example/8816/checkVer.php", new BaseModel(new Body()), this, 0);
        OKHttpClient.doPost("https://app.example/8816/getSearchList.php", new BaseModel(new Body()), this, 99);
        IntentFilter filter=new IntentFilter();
        mReceiverTag = true;   //在注册广播接受者的同时 将标志位置为true
        filter.addAction("myHomeRedPoint");
        myHomeRedPoint = new MyBroadcastReceiver();
        // Listens for the "myHomeRedPoint" action to toggle the badge on tab 3; see
        // MyBroadcastReceiver.
        registerReceiver(myHomeRedPoint, filter);

        // A push opened through the splash screen passes a JSON string whose "n_extras" field is
        // itself a JSON string, so it is parsed twice before routing through gotoMain.
        if(getIntent().getStringExtra("isOpenSplash") !=null ){
          try {
               JSONObject mjsonobject = new JSONObject(getIntent().getStringExtra("isOpenSplash"));
                String n_extras = mjsonobject.optString("n_extras");
                // If n_extras is missing, optString gives an empty string and the second parse
                // throws JSONException, which is only logged.
                gotoMain(this,new JSONObject(n_extras));
          } catch (JSONException e) {
            e.printStackTrace();
          }
        }

    }

    /**
     * Chooses the detail screen from the payload's "type": "5" opens ComMessageActivity with
     * cTime, "2" deserialises the whole payload into a FreeActive for ActiveDetailActivity, "6"
     * opens MessageCenterActivity, and any other or missing type opens NewsDetailActivity with
     * detailLink.
     */
    public void gotoMain(Context context, JSONObject body){
        Intent intent;
        Log.d("gotoMain", "跳转详情页面");
        if(body.optString("type").equals("5")){
          intent = new Intent(context, ComMessageActivity.class);
          intent.putExtra("cTime", body.optString("cTime"));
        }else if(body.optString("type").equals("2")){
          FreeListModel.FreeListBody.FreeActive active  = GsonUtil.fromJson(body.toString(), FreeListModel.FreeListBody.FreeActive.class);
          intent = new Intent(context, ActiveDetailActivity.class);
          intent.putExtra("active", active);
        }else if(body.optString("type").equals("6")){
          intent = new Intent(context, MessageCenterActivity.class);
        }else {
          Log.w(TAG, "detailLink:  " + body.optString("detailLink"));
          intent = new Intent(context, NewsDetailActivity.class);
          intent.putExtra("link", body.optString("detailLink"));
          intent.putExtra("openclass", "");
        }
        context.startActivity(intent);
    }

    /**
     * Reads the videoUrl extra and hands the download to DownloadSignatureService; the saved name
     * keeps the leading slash, e.g. ".../a/b.mp4" gives "/b.mp4" appended to
     * Constants.Video_CACHE.
     */
    private void xiazai() {
        String str1 = getIntent().getStringExtra("videoUrl");
        int last = str1.lastIndexOf("/");
        String videoName = str1.substring(last, str1.length());
        String fileName = Constants.Video_CACHE +videoName;
        Bundle bundle = new Bundle();
        bundle.putString("fileName",fileName);
        bundle.putString("videoUrl",str1);
        startService(new Intent()
                .setClass(HomeActivity.this, DownloadSignatureService.class)
                .putExtras(bundle));
    }
    /**
     * Copies the URL's stream to savePath in 1024-byte chunks; the connection is blocking network
     * I/O, so it must be called off the main thread, and any failure is only logged.
     */
    private void DOWNLOAD(String urlStr,String savePath){

        try{
            URL url = new URL(urlStr);
            URLConnection conn = url.openConnection();
            InputStream is = conn.getInputStream();
            // 创建字节流
            byte[] bs = new byte[1024];
            OutputStream os;
            int len;
            os = new FileOutputStream(savePath);
            // 写数据
            while((len=is.read(bs))!=-1){
                os.write(bs, 0, len);
            }

            ToastCtrl.getInstance().showToast(Gravity.NO_GRAVITY, "下载完成");
            Log.e("HomeActivity", "download-finish");
            os.close();
            is.close();
        }catch(Exception e){

            e.printStackTrace();

            Log.e("HomeActivity", "e.getMessage() --- " + e.getMessage());

        }
    }

    /**
     * Builds the five pages in bottom-bar order; the home page gets the "adDownloadRep" extra from
     * the launching intent and the video page gets id "2".
     */
    private void initData() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);


        handlerFragments = new ArrayList<>();
        Bundle bundle = new Bundle();
        bundle.putSerializable("adDownloadRep",getIntent().getSerializableExtra("adDownloadRep"));
        HomeFragment homeFragment = new HomeFragment();
        homeFragment.setArguments(bundle);
        handlerFragments.add(homeFragment);
        receiveDisciplesFragment = new ReceiveDisciplesFragment();
        newsListFragment = new NewsListFragment();
        handlerFragments.add(new BQHNewsListFragment());
        handlerFragments.add(new VideoBigFragment());
        VideoFragment videoFragment = new VideoFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putString("id", "2");
        videoFragment.setArguments(bundle2);
        handlerFragments.add(videoFragment);
        handlerFragments.add(new ProfileFragment2());
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
    }
    private void initView(View view) {
        vp_main = view.findViewById(R.id.vp_main);
        // Keeping as many offscreen pages as there are fragments keeps every tab alive, so
        // switching tabs never recreates a fragment.
        vp_main.setAdapter(new FragmentAdapter(getSupportFragmentManager(), handlerFragments));
        vp_main.setOffscreenPageLimit(handlerFragments.size());
        bottom_bar_main = view.findViewById(R.id.bottom_bar_main);
        bottom_bar_main.setViewPager(vp_main);
        //设置Item字体
        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/FZLTXHK_BJQN.TTF");
        BottomBarItem item = bottom_bar_main.getBottomItem(0);
        item.getTextView().setTypeface(font);
        item = bottom_bar_main.getBottomItem(1);
        item.getTextView().setTypeface(font);
        item = bottom_bar_main.getBottomItem(2);
        item.getTextView().setTypeface(font);
        item = bottom_bar_main.getBottomItem(3);
        item.getTextView().setTypeface(font);
        item = bottom_bar_main.getBottomItem(4);
        item.getTextView().setTypeface(font);
        // With the "red" colour variant the selected icons of all five items are swapped and the
        // first item is marked selected.
        if((PrefController.getConfig().getBody().colorVer).equals("red")){
            item = bottom_bar_main.getBottomItem(0);
            item.setIconSelectedResourceId(R.drawable.footer_home_sel1);
            item.setStatus(true);
            item = bottom_bar_main.getBottomItem(1);
            item.setIconSelectedResourceId(R.drawable.shequ22);
            item = bottom_bar_main.getBottomItem(2);
            item.setIconSelectedResourceId(R.drawable.footer_video_sel1);
            item = bottom_bar_main.getBottomItem(3);
            item.setIconSelectedResourceId(R.drawable.footer_zhibo_sel12);
            item = bottom_bar_main.getBottomItem(4);
            item.setIconSelectedResourceId(R.drawable.footer_my_sel1);

        }

        bottom_bar_main.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int position) {
                // Any tab change stops every playing video first.
                JzvdStd.releaseAllVideos();
                //用于刷新对应的fragment
                BottomBarItem item = bottom_bar_main.getBottomItem(0);
                switch (position) {
                    case 0:
                        // Tapping the already-current home tab refreshes it; coming from another
                        // tab resets the title and relabels item 0 with the refresh text.
                        if (bottom_bar_main.getCurrentItem() == position) {
                            handlerFragments.get(0).onRefresh();
                        } else {
                            resetHomeTitle();
                            item.getTextView().setText("刷新");
                        }StatusBarUtils.setStatusBarColor(HomeActivity.this, Color.parseColor(PrefController.getConfig().getBody().skin));
                        // Returns instead of breaking so the refresh label set above is not
                        // overwritten by the home label at the end.
                        return;
                    case 1:
                        if (bottom_bar_main.getCurrentItem() == position) {
                            handlerFragments.get(1).onRefresh();
                        } else {
                            llSearch.setVisibility(View.GONE);
                            initAction(-1, "");
                            StatusBarUtils.setStatusBarColor(HomeActivity.this, Color.parseColor("#ffffff"));
                        }break;
                    case 2:
                        initAction(-1, "");
                        StatusBarUtils.setStatusBarColor(HomeActivity.this, Color.parseColor("#ffffff"));
                        break;
                    case 3:
                        initAction(2, "热门直播");
                        StatusBarUtils.setStatusBarColor(HomeActivity.this, Color.parseColor("#ffffff"));
                        break;
                    case 4:
                        initAction(-1, "");
                        StatusBarUtils.setStatusBarColor(HomeActivity.this, Color.parseColor("#1170cb"));
                        break;
                }
                // For every tab except 0, item 0 goes back to its home label.
                item.getTextView().setText(R.string.home);
            }
        });
        // Both the permanent "needShow" flag and the one keyed by today's date, e.g.
        // "needShow2024.01.31", must be unset or true for showDialog to be true.
        boolean showDialog = PrefController.sharedPref("Peking_cache").getBoolean("needShow", true) && PrefController.sharedPref("Peking_cache")
                .getBoolean("needShow"+ Utils.getDateToString(System.currentTimeMillis(), "yyyy.MM.dd"), true);
        if (showDialog) {
            showChoseTextSize();
        } else {
            showChoseTextSize();
            getIAD();
        }
        llSearch.setOnClickListener(this);
    }

    /**
     * Switches to the home tab with the home-style action bar and refreshes that page.
     */
    public void gotoCircleFragment() {
        initAction(88, "");
        bottom_bar_main.setCurrentItem(0);
        handlerFragments.get(0).onRefresh();

    }

    /**
     * Like gotoCircleFragment, but also restores the skin status-bar colour and, when page 0 is a
     * HomeFragment, selects the given inner tab.
     */
    public void gotoHomeIntegral(String tab) {
        StatusBarUtils.setStatusBarColor(this, Color.parseColor(PrefController.getConfig().getBody().skin));
        initAction(88, "");
        bottom_bar_main.setCurrentItem(0);
        handlerFragments.get(0).onRefresh();
        if (handlerFragments.get(0) instanceof HomeFragment) {
            HomeFragment homeFragment = (HomeFragment) handlerFragments.get(0);
            homeFragment.changeCurrentTab(tab);
        }
    }

    /**
     * Switches to the big-video page (index 2) and refreshes it.
     */
    public void gotoVideoFragment() {
        initAction(-1, "");
        bottom_bar_main.setCurrentItem(2);
        handlerFragments.get(2).onRefresh();
    }

    public void back() {
        // When no fragment consumes the back press and at most one entry is on the support back
        // stack, the activity finishes and the process exits; otherwise one entry is popped.
        if (baseHandlerFragment == null || !baseHandlerFragment.onBackPressed()) {
            System.out.println("SupportBackStack ===>> " + getSupportFragmentManager().getBackStackEntryCount());
            if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
                finish();
                Session.onKillProcess();
                System.exit(0);
            } else {
                getSupportFragmentManager().popBackStack();
            }
        }
    }

    /**
     * Sets the home-style action bar: city selector and left icon hidden, check-in and scan icons
     * loaded from the config, title and divider hidden.
     */
    private void resetHomeTitle() {
        initAction(88, "");
        activity_city.setVisibility(View.GONE);
        ivActionLeft.setVisibility(View.GONE);
        ivActionLeft2.setVisibility(View.VISIBLE);
        Glide.with(this).load(PrefController.getConfig().getBody().globalIcon.checkIn).into(ivActionRightOne);
        Glide.with(this).load(PrefController.getConfig().getBody().globalIcon.scan).into(ivActionRight3);
        ivActionRight3.setOnClickListener(this);
        tvTitle.setVisibility(View.GONE);
        viewLine.setVisibility(View.GONE);
        // Tapping a marquee hint opens search with the tapped index and the full, untruncated
        // texts.
        tv_search_hint.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
            @Override
            public void onItemClick(int position, TextView textView) {
                startActivity(new Intent(HomeActivity.this, SearchActivity.class)
                        .putExtra("seachInfo", position)
                        .putStringArrayListExtra("seachList",mSearchList1));
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is offered first to the full-screen video, then to the open popup menu, then to the
        // selected fragment; otherwise a first press shows a toast and a second within 2000 ms
        // finishes.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if (JzvdStd.backPress()) {
                return false;
            } else {
                if (PekingPopupUtil.getMenuInstance().isShowing()) {
                    PekingPopupUtil.getMenuInstance().close();
                    return false;
                }
                if (willFinish) {
                    finish();
                } else {
                    if (baseHandlerFragment != null && baseHandlerFragment.onBackPressed()) {
                        return false;
                    } else {
                        willFinish = true;
                        ToastCtrl.getInstance().showToast(Gravity.NO_GRAVITY, ResLoader.getString(R.string.exit_alert));
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                willFinish = false;
                            }
                        }, 2000);
                    }
                }
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void refreshPic(File file){
        super.refreshPic(file);
        // Forwards the picture to the selected fragment, which must have been set by then.
        baseHandlerFragment.refreshPic(file);
    }
    @Override
    public void addToBase(View view) {
        super.addToBase(view);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause so the auto-fullscreen listener only runs while
        // the screen is visible.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        boolean userLogIn = PrefController.getAccount() != null;
        // Labels are rewritten only when the login state differs from the last resume.
        if (this.userLogIn != userLogIn) {
            for (int i = 0; i < bottom_bar_main.getChildCount(); i++) {
                TextView textView = bottom_bar_main.getBottomItem(i).getTextView();
                switch (i) {
                    case 0:
                        textView.setText(R.string.home);
                        break;
                    case 1:
                        textView.setText(R.string.beiqinghao);
                        break;
                    case 2:
                        textView.setText("视频");
                        break;
                    case 3:
                        textView.setText(R.string.zhibo);
                        break;
                    case 4:
                        textView.setText(R.string.profile);
                        break;
                }
            }
            this.userLogIn = userLogIn;
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.d(TAG, "onPause: HomeActivity");
        // Also resets the player's orientation constants to landscape for full screen and portrait
        // for normal playback.
        sensorManager.unregisterListener(sensorEventListener);
        JzvdStd.releaseAllVideos();
        JzvdStd.FULLSCREEN_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        JzvdStd.NORMAL_ORIENTATION = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Shows the badge on tab 2 for any non-null message event, switching to the UI thread before
     * touching the bar.
     */
    public void onEvent(final MessageEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event != null) {
                    bottom_bar_main.showNotify(2);
                }
            }
        });
    }

    public void onEvent(final ContactNotifyEvent event) {
        if (event == null)
            return;
        if (event.getType() == ContactNotifyEvent.Type.invite_received) {

            // After 300 ms reads the stored unread new-friend count, keyed by user id, and shows
            // the tab 2 badge when it is above zero or hides it otherwise.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (PrefController.loadIntParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber") > 0) {
                        bottom_bar_main.showNotify(2);
                    } else {
                        bottom_bar_main.hideNotify(2);
                    }
                }
            }, 300);

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_city:
                    // Builds a new area popup on each tap, dims the window to half alpha, and
                    // restores full alpha when the popup is dismissed.
                    View cityView = LayoutInflater.from(this).inflate(R.layout.areas_pop_list, null);
                    mPopWin = new PopupWindow(cityView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    ListView pop_text = (ListView) cityView.findViewById(R.id.pop_list_item);
                    mPopWin.showAsDropDown(activity_city);

                    mPopWin.setOutsideTouchable(true);
                    mPopWin.setFocusable(true);
                    mPopWin.update();
                    NewsLVAdapter.setBackgroundAlpha(this,0.5f);
                    //蒙版设置
                    mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener(){
                        @Override
                        public void onDismiss() {
                            NewsLVAdapter.setBackgroundAlpha(HomeActivity.this,1.0f);
                        }
                    });
                    pop_text.setAdapter(new PopListViewAapter());
                break;
            case R.id.ivActionRightOne:
                if (Utils.checkLogin(this, "不如先登录,然后再来签到吧~")) {
                    // Request code 10 sends the reply to the check-in branch of onSuccess, which
                    // dismisses this progress dialog.
                    showProgressDialog();
                    OKHttpClient.doPost("https://app.example/8816/checkIn.php", new BaseModel(new Body()), HomeActivity.this, 10);
                }
                break;
            case R.id.ivActionRight3:
                if (Utils.checkLogin(this, "登陆后才可扫描二维码拜师哦~")) {
                    //点击二维码扫码拜师
                    if (TextUtils.isEmpty(PrefController.getAccount().getBody().teacher)) {
                        // Scanning is offered only to a logged-in user without a teacher; the scan
                        // result is read back in onActivityResult.
                        IntentIntegrator intentIntegrator = new IntentIntegrator(HomeActivity.this);
                        intentIntegrator
                                //设置要扫描的条码类型，ONE_D_CODE_TYPES：一维码，QR_CODE_TYPES-二维码
                                .setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES)
                                //设置扫描界面的提示文字
                                .setPrompt("将师父的二维码放入扫描框中, 即可自动绑定师父。\n（本功能只可扫描北京头条app中的二维码）")
                                //锁定扫描界面方向
                                .setOrientationLocked(true)
                                .initiateScan();
                    } else {
                        ToastCtrl.getInstance().showToast(Gravity.NO_GRAVITY, "您已经有一个师傅啦，不能贪心哦~");
                    }
                }
                break;
            case R.id.ivActionRightTwo:
                if (Utils.checkLogin(this, "听说登录之后,手气会变得超好哦~"))
                    PekingPopupUtil.getMenuInstance().showLuck(this, bottom_bar_main);
                break;
            case R.id.rlOnce:
                // Closes the user-guide dialog when it exists.
                if (userGuideDialog != null) {
                    userGuideDialog.dismiss();
                }
                break;

        }
    }

    @Override
    public void onSuccess(String result, int method) {
        // Every branch parses the reply as JSON; any exception, such as a missing "head" or
        // "body", is caught and only logged.
        super.onSuccess(result, method);
        try {
            JSONObject jsonObject = Utils.toJson(result);
            switch (method) {
                case 0:
                    if (jsonObject.optJSONObject("head").optInt("error_code") == 0) {
                        body = jsonObject.optJSONObject("body");
                        String nowVer = body.optString("nowVer");
                        String content = body.optString("content");
                        // The update dialog is built only when Utils.compareVersion returns 1 for
                        // the server version against the installed one.
                        if (Utils.compareVersion(nowVer, Utils.getVersionName()) == 1) {
                            try {
                                // mood 0 builds dialog style 2; any other mood builds style 1 that
                                // ignores outside taps and swallows back, so the user cannot
                                // dismiss it.
                                if (body.optInt("mood") == 0) {
                                    updateDialog = DialogUtils.createUpAPKDialog(this, "V" + nowVer, content, "我们会定期推出应用更新，让应用变得更加完善。", 2);
                                } else {
                                    updateDialog = DialogUtils.createUpAPKDialog(this, "V" + nowVer, content, "我们会定期推出应用更新，让应用变得更加完善。", 1);
                                    updateDialog.setCanceledOnTouchOutside(false);
                                    updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                        @Override
                                        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                return true;
                                            } else {
                                                return false;
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                updateDialog = DialogUtils.createUpAPKDialog(this, "V" + nowVer, content, "我们会定期推出应用更新，让应用变得更加完善。", 2);
                            }
                            // Both dialog buttons share this listener; when storage permission is
                            // missing it only requests it, so the user must tap again after
                            // granting.
                            onClickListener = new View.OnClickListener() {
                                @RequiresApi(api = Build.VERSION_CODES.M)
                                @Override
                                public void onClick(View v) {
                                    try {
                                        if (toCheckPermission()) {
                                            updateDialog.dismiss();
                                            progressBarDialog = DialogUtils.createProgressBarDialog(HomeActivity.this);
                                            pbDownload = progressBarDialog.findViewById(R.id.pbDownload);
                                            progressBarDialog.setCanceledOnTouchOutside(false);
                                            progressBarDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                                @Override
                                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                                        return true;
                                                    } else {
                                                        return false;
                                                    }
                                                }
                                            });
                                            // Progress and failure codes arrive on mHandler as
                                            // message "what" values.
                                            OKHttpClient.downLoadApk(body.optString("downLink"), body.optString("nowVer"), mHandler);
                                            progressBarDialog.show();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            };
                            Button btnRight = updateDialog.findViewById(R.id.btnRight);
                            btnRight.setOnClickListener(onClickListener);
                            Button btnOne = updateDialog.findViewById(R.id.btnOne);
                            btnOne.setOnClickListener(onClickListener);
                            updateDialog.show();
                        }
                    }
                    break;
                case 10:
                    dismissProgressDialog();
                    if (jsonObject.optJSONObject("head").optInt("error_code") == 0) {
                        JSONObject object = jsonObject.optJSONObject("body");
                        JSONArray descs = object.getJSONArray("desc");
                        StringBuilder mDesc = new StringBuilder();
                        for (int i = 0; i < descs.length(); i++) {
                            // Each entry is followed by "\r\n", e.g. ["a","b"] becomes
                            // "a\r\nb\r\n".
                            mDesc.append(descs.get(i) + "\r\n");
                        }
                        String desc = String.valueOf(mDesc);
                        PekingPopupUtil.getMenuInstance().showCheck(HomeActivity.this, bottom_bar_main, object.optString("is_gift"), object.optString("cha"), desc, object.optString("msg"));
                    } else {
                        ToastCtrl.getInstance().showToast(Gravity.NO_GRAVITY, jsonObject.optJSONObject("head").optString("error_msg"));
                    }
                    break;
                case 99:
                    JSONArray sNews = jsonObject.optJSONObject("body").getJSONArray("sNews");
                        for (int i = 0; i < sNews.length(); i++) {
                            // Hints longer than 11 characters are cut to their first 10 plus
                            // "...": a 12-character hint becomes 10 characters and an ellipsis,
                            // while an 11-character hint is kept whole.
                            if (sNews.get(i).toString().length() > 11) {
                                mSearchList.add(sNews.get(i).toString().substring(0,10) + "...");
                            } else {
                                mSearchList.add(sNews.get(i).toString());
                            }
                            mSearchList1.add(sNews.get(i).toString()) ;
                        }
                        tv_search_hint.startWithList(mSearchList, R.anim.anim_bottom_in, R.anim.anim_top_out);
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Dialog userGuideDialog;
    private View rlOnce;
    private View rlTwice;
    private View rlThree;


    /**
     * Shows the text-size picker only once: the "choseTextShow" flag is cleared before the dialog
     * is shown.
     */
    private void showChoseTextSize() {
        boolean show = PrefController.sharedPref("Peking_cache").getBoolean("choseTextShow", true);
        if (show) {
            final Dialog dialog = DialogUtils.createProgressDialog(this);
            //设置Window
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(Gravity.BOTTOM);
            }
            dialog.setContentView(R.layout.dialog_text_size);
            final TextRatingBar ratingBar = dialog.findViewById(R.id.rb_text_size);
            try {
                String textSize = PrefController.loadParam("config", "textSize");
                // A stored value made only of digits 0 to 3, such as "2", sets the rating to 2;
                // null or any other value falls back to 1.
                if (textSize != null && textSize.matches("[0-3]+")) {
                    ratingBar.setRating(Integer.parseInt(textSize));
                } else {
                    ratingBar.setRating(1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            dialog.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            ratingBar.setOnRatingListener(new TextRatingBar.OnRatingListener() {
                @Override
                public void onRating(int ratingCount) {
                    // Each new rating is saved at once and the visible page is refreshed so the
                    // new size takes effect immediately.
                    PrefController.storageParam("config", "textSize", ratingCount + "");
                    try {
                        handlerFragments.get(vp_main.getCurrentItem()).onRefresh();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            PrefController.sharedPref("Peking_cache").edit()
                    .putBoolean("choseTextShow", false)
                    .apply();
            dialog.show();
        }
    }

    @Override
    public void setSelectedFragment(BaseHandlerFragment baseHandlerFragment) {
        this.baseHandlerFragment = baseHandlerFragment;
    }

    /**
     * Creates the interstitial ad once and reuses it; the listener shows the ad as soon as one is
     * received and logs the error code when none is available.
     */
    public InterstitialAD getIAD() {
        if (iad == null) {
            iad = new InterstitialAD(this, getString(R.string.qq_ad_key), getString(R.string.qq_ad_interteristal));
            iad.setADListener(new AbstractInterstitialADListener() {
                @Override
                public void onNoAD(AdError adError) {
                    Log.i("AD_DEMO", String.format("LoadInterstitialAd Fail, error code: %d, error msg: %s", adError.getErrorCode(), adError.getErrorMsg()));
                }

                @Override
                public void onADReceive() {
                    Log.i("AD_DEMO", "onADReceive");
                    iad.show();
                }
            });
        }
        return iad;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public boolean toCheckPermission() {
        Boolean result = true;
        //获取读写内存的权限数据
        int i = ContextCompat.checkSelfPermission(HomeActivity.this,
                "android.permission.WRITE_EXTERNAL_STORAGE");

        //权限是否已经 授权 GRANTED---授权  DINIED---拒绝
        if (i != PackageManager.PERMISSION_GRANTED) {
            result = false;
            requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"},0);
        }
        return result;
    }

    /**
     * 权限申请结果，未授权时弹窗提示
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //-1 表示未授权
        if(grantResults.length > 0 && grantResults[0] == -1){
            Dialog dialog1 = DialogUtils.createOneBtnDialog(this, "版本更新","下载应用需开启读写权限，否则将无法下载。\n如您已选择不再提示，则可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限");
            dialog1.show();
        }
    }
    /**
     * 处理安装权限设置页及扫码结果的返回
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 10000 comes back from the unknown-sources settings page opened by mHandler; once
        // installs are allowed, the downloaded APK named after nowVer is installed.
        if(requestCode == 10000 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if(getPackageManager().canRequestPackageInstalls()){
                Utils.installApk(this,new File(Constants.PEKING_HISTORY_VERSION_PATH, body.optString("nowVer") + ".apk"));
            } else {
                ToastCtrl.getInstance().showToast(Gravity.NO_GRAVITY, "您需要开启安装权限,否则无法进行安装");
            }
        }
        try {
            // Every result is also passed to the selected fragment; the exception when none is set
            // is only logged.
            baseHandlerFragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        // A scanned code counts only if it starts with the app's prefix string; the rest is opened
        // as a link in FragmentContainerActivity with title type 4.
        if (result != null && result.getContents() != null && result.getContents().startsWith(getString(R.string.prefix))) {
            ContextCompat.startActivity(this, new Intent(this, FragmentContainerActivity.class)
                    .putExtra("title_type", 4).putExtra("link", result.getContents().replace(getString(R.string.prefix), "")), null);
        }
    }

    /**
     * Lists the configured areas in the city popup, inflating a fresh row on each call.
     */
    class PopListViewAapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mAreasList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View item_view = LayoutInflater.from(HomeActivity.this).inflate(R.layout.areas_pop_list_item, null);
            final TextView mText = (TextView) item_view.findViewById(R.id.item_text);
            mText.setText(mAreasList.get(position));
            mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the tapped row's index as a string, e.g. the third row gives "2",
                    // updates the city label, closes the popup and broadcasts the change.
                    mAreaFlag = position+"";
                    PrefController.storageParam("City_cache", "mAreaFlag", mAreaFlag);
                    mCityText.setText(mText.getText().toString());
                    mPopWin.dismiss();
                    //发送城市切换广播
                    Intent intent = new Intent("mybroadcasrreceiver");
                    sendBroadcast(intent);
                }
            });

            return item_view;
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // The flag ensures the receiver registered in onCreate is unregistered at most once.
        if (mReceiverTag) {
            mReceiverTag = false;   //标志位置为false
            unregisterReceiver(myHomeRedPoint);    //销毁在onCreate()中注册的广播接收者
        }
    }

    @Subscribe(sticky = true,threadMode = ThreadMode.MAIN)
    public void goToCircleEvent(GoToMainEvent event){
        //第一个参数是整形的index
        int index = event.index;
        //第二个参数是要进入的tablayout的id
        gotoHomeIntegral(event.id);

    }

    @Override
    protected boolean enableSlideClose() {
        return false;
    }

    /**
     * Receives download status from OKHttpClient.downLoadApk: -10 retries after 3000 ms, -100
     * reports no network, and any other value is progress in percent.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case -10:
                    //下载失败，3秒后重新下载
                    HomeActivity.this.mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                OKHttpClient.downLoadApk(body.optString("downLink"), body.optString("nowVer"), HomeActivity.this.mHandler);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 3000);
                    break;
                case -100:
                    ToastCtrl.getInstance().showToast(Gravity.NO_GRAVITY, "当前无网络，请稍后重试！");
                    progressBarDialog.dismiss();
                    try {
                        // For a forced update (mood 1) a download that fails for lack of network
                        // closes the screen.
                        if (body.optInt("mood") == 1) {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    pbDownload.setProgress(msg.what);
                    // At 100 or more the APK is installed; on API 26+ without install permission
                    // the user is sent to the unknown-sources setting first, and onActivityResult
                    // finishes the install.
                    if (msg.what >= 100) {
                        progressBarDialog.dismiss();
                        try {
                            if (Build.VERSION.SDK_INT >= 26){
                                if (getPackageManager().canRequestPackageInstalls()){
                                    Utils.installApk(HomeActivity.this,new File(Constants.PEKING_HISTORY_VERSION_PATH, body.optString("nowVer") + ".apk"));
                                } else {
                                    Uri packageURI = Uri.parse("package:" + getPackageName());
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                                    startActivityForResult(intent, 10000);
                                }
                            } else {
                                Utils.installApk(HomeActivity.this,new File(Constants.PEKING_HISTORY_VERSION_PATH, body.optString("nowVer") + ".apk"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
            }
            return false;
        }
    });


    /**
     * Toggles the badge on tab 3 from the static MessageRedPoint value, showing it only when that
     * value equals "redpoint".
     */
    public class MyBroadcastReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (PekingPushReceiver.MessageRedPoint.equals("redpoint")){
                bottom_bar_main.showNotify(3);
            } else {
                bottom_bar_main.hideNotify(3);
            }
        }
    }


}
