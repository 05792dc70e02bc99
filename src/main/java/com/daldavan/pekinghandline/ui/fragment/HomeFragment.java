/*
 * Hosts the home screen: a scrolling strip of channel tabs kept in step with a ViewPager of
 * per-channel pages, a draggable must-read button, and a single app download and install flow.
 * onCreateView builds the views, then tabs from the user's channel list, then one page per
 * channel. changeTab repeats the last two steps whenever PrefController.changeTab is set, on
 * resume or on a visibility change. mRepUrl is the state the download path shares: downloadApk
 * sets it, and mHandler, the package-added event and activity results clear it. EventBus
 * registration happens on first visibility, after which sticky events for downloads, reward counts
 * and page jumps arrive on the main thread.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.FragmentAdapter;
import com.daldavan.pekinghandline.event.GoldCountEvent;
import com.daldavan.pekinghandline.event.RewardCountEvent;
import com.daldavan.pekinghandline.event.ScrollEvent;
import com.daldavan.pekinghandline.model.PackageAddEvent;
import com.daldavan.pekinghandline.model.RepUrl;
import com.daldavan.pekinghandline.ui.activity.ChannelAdminActivity;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.MustReadActivity;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.widget.FloatDragView;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;
import com.daldavan.pekinghandline.utils.widget.gridview.bean.ChannelManage;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseHandlerFragment
        implements View.OnClickListener {

    public FragmentTabHost tabHost;
    private static final String TAG = HomeFragment.class.getSimpleName();
    private FloatDragView fvMustRead;
    private ViewPager vpHome;
    /**
     * Pages in tab order, so index i is the page for channels.get(i); onRefresh and
     * onActivityResult rely on this when they pick the current page.
     */
    private List<BaseHandlerFragment> fragments = new ArrayList<>();

    private ActiveFragment_shequ activeFragment;
    private AdTaskFragment adTaskFragment;
    private HorizontalScrollView hsvTag;
    private View.OnClickListener listener;
    private PopupWindow popupWindow;
    private View ll_small_red_packet;
    private ImageView iv_left_reward;
    private CustomTextView ctv_gold;
    /**
     * Non-null while a download or install is in progress. downloadApk refuses a second request
     * until a network failure, a package-added event or a non-OK result for request 23 sets it
     * back to null.
     */
    private RepUrl mRepUrl;
    /**
     * Receives progress messages from RepUrl.startDownload. -100 means no network and frees the
     * download slot; any value of 100 or more installs the fixed downloadApp.apk; values in
     * between are ignored. Returning false lets the Handler's own handleMessage run as well.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == -100) {
                ToastCtrl.getInstance().showToast(0, "当前无网络，请稍后重试！");
                mRepUrl = null;
            } else if (msg.what >= 100) {
                // Install runs only while a download is still tracked, so a message arriving after
                // mRepUrl was cleared does nothing.
                if (mRepUrl != null) {
                    mRepUrl.finishDownloadFollow();
                    Utils.installApk(getActivity(), new File(Constants.PEKING_HISTORY_VERSION_PATH, "downloadApp.apk"));
                    mRepUrl.startInstallFollow();
                }
            }
            return false;
        }
    });

    private CustomTextView ctv_left_reward_count;
    /**
     * Last reward count from RewardCountEvent; it holds 40 until the first event arrives.
     */
    private int mLastCount = 40;
    /**
     * Shared list of the user's channels, loaded by initTab and indexed by initPager and
     * changeCurrentTab.
     */
    private List<Channel> channels;
    /**
     * Page to jump to after the next channel rebuild, set from the channel admin result; 0 means
     * no jump.
     */
    private int selTab = 0;

    @Nullable
    @Override
    public View onCreateView(
            LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Order matters: init creates tabHost, vpHome and the tab-0 listener, initTab loads
        // channels, and initPager iterates those channels.
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_home, container, false);
        init(rootView);
        initTab();
        initPager();
        // Clears the rebuild flag because tabs and pages were just built from the current
        // channels, so the first changeTab call does not build them again.
        PrefController.changeTab = false;
        return rootView;
    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {
        Log.d(TAG, "onFragmentVisibleChange: isVisible=" + isVisible + "  PrefController.changeTab=" + PrefController.changeTab);

        // Rebuilds tabs and pages first if the channel list was changed while this fragment was
        // away.
        changeTab();
        // isShown is true only when the button and its ancestors are already visible, so this
        // resumes a button that was showing and never reveals a hidden one.
        if (fvMustRead.isShown() && isVisible) {
            fvMustRead.setVisibility(View.VISIBLE);
            fvMustRead.startMoving();
        } else {
            fvMustRead.stopMoving();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Registering here delivers any pending sticky events to the @Subscribe methods below at
        // once; onDestroy unregisters.
        EventBus.getDefault().register(this);
        // The button stays hidden unless the config's must entry exists with show equal to 1.
        if (PrefController.getConfig().getBody().must == null || PrefController.getConfig().getBody().must.show != 1) {
            fvMustRead.setVisibility(View.GONE);
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String oneDay = "config";
                    long millis = System.currentTimeMillis();
                    try {
                        long last = NumberUtils.parseLong(PrefController.loadParam(oneDay, "first_work_time"), 0L);
                        // 一天只显示一次并且手动关闭了
                        if (last - (millis - (millis % (1000 * 60 * 60 * 24))) > 0
                                && PrefController.loadBooleanParam(oneDay, "close_must_read", false)) {
                            return;
                        }
                    } catch (Exception e) {
                        // A parse failure falls through, and the button is shown.
                        e.printStackTrace();
                    }
                    // Records this showing and clears the closed flag, so a close lasts only until
                    // the next UTC day.
                    PrefController.storageParam(oneDay, "first_work_time", millis + "");
                    PrefController.storageParam(oneDay, "close_must_read", false);
                    fvMustRead.setVisibility(View.VISIBLE);
                    fvMustRead.startMoving();
                }
            });
        }
    }

    private void init(View view) {
        hsvTag = (HorizontalScrollView) view.findViewById(R.id.hsvTag);
        tabHost = (FragmentTabHost) view.findViewById(android.R.id.tabhost);
        view.findViewById(R.id.red_packet).setOnClickListener(this);
        view.findViewById(R.id.close_red_packet).setOnClickListener(this);

        // Tab contents go into android.R.id.tabcontent through the child fragment manager, while
        // the real pages live in vpHome.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {

                if (tabHost.getCurrentTab() == 0) {
                    ((HomeActivity) getActivity()).bottom_bar_main.getBottomItem(0).getTextView().setText("刷新");
                } else {
                    ((HomeActivity) getActivity()).bottom_bar_main.getBottomItem(0).getTextView().setText("刷新");
                }

                // 停止播放视频
                JzvdStd.releaseAllVideos();

                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                // Moves the pager to match the tab; onPageSelected sets the tab to the same index,
                // which keeps the two in step from either side.
                vpHome.setCurrentItem(tabHost.getCurrentTab());
                View childTabView = tabHost.getTabWidget().getChildTabViewAt(tabHost.getCurrentTab());
                // Offset that centres the tab: its left edge minus half of the width it leaves
                // free. For example, with width 1080 and a 154 px tab at left 770, 770 - (1080 -
                // 154) / 2 = 307.
                int scrollX = (int) (childTabView.getLeft() - (Utils.getDensity()[0] - childTabView.getMeasuredWidth()) / 2f);
                hsvTag.smoothScrollTo(scrollX, 0);
            }
        });
        fvMustRead = (FloatDragView) view.findViewById(R.id.fv_must_read);
        view.findViewById(R.id.iv_close_must_read).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fvMustRead.stopMoving();
                fvMustRead.setVisibility(View.GONE);
                // Persists the close, so onFragmentFirstVisible keeps the button hidden for the
                // rest of the same UTC day.
                PrefController.storageParam("config", "close_must_read", true);
            }
        });

        fvMustRead.setOnFloatClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getActivity(), MustReadActivity.class));
            }
        });
        view.findViewById(R.id.ivAddChannel).setOnClickListener(this);
        vpHome = (ViewPager) view.findViewById(R.id.vpHome);
        // The adapter holds this same fragments list, so initPager can refill the list in place
        // and then only notify.
        vpHome.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        vpHome.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // 停止播放视频
                JzvdStd.releaseAllVideos();
                // Mirrors a swipe onto the tab strip, whose listener then centres the tab.
                tabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        // Reward rule popup. Its close and rule-link buttons dismiss it, and a tab change also
        // dismisses it if it is showing.
        popupWindow = new PopupWindow(getActivity());
        popupWindow.setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.pic_bg_popup_right));
        View rightRule = LayoutInflater.from(getActivity()).inflate(R.layout.popup_reward_rule_right, null);
        // Local listener for the popup only; it shadows the listener field, which is assigned
        // separately below.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.iv_close_popup:// 关闭弹窗
                        popupWindow.dismiss();
                        break;
                    case R.id.tv_read_reward_rule:// 查看赚钱攻略规则
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("link", "file:///android_asset/make_money_rule.html"));
                        popupWindow.dismiss();
                        break;
                }
            }
        };
        rightRule.findViewById(R.id.iv_close_popup).setOnClickListener(listener);
        rightRule.findViewById(R.id.tv_read_reward_rule).setOnClickListener(listener);
        popupWindow.setContentView(rightRule);

        // initTab attaches this to the first tab, so it must exist before initTab runs; tapping
        // that tab selects tab 0.
        this.listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTab(0);
            }
        };

        activeFragment = new ActiveFragment_shequ();
        // Single instance that initPager reuses for the task channel on every rebuild.
        adTaskFragment = new AdTaskFragment();
        Bundle bundle = getArguments();
        if (bundle != null) {
            Log.d("Bundle", "init: arguments=" + bundle.toString());
            // A download passed in the arguments is started directly, before EventBus
            // registration.
            downloadApk((RepUrl) bundle.get("adDownloadRep"));
        } else {
            Log.d("Bundle", "init: arguments=null");
        }
    }

    /**
     * Sticky subscriber, so a RepUrl posted before registration still arrives once.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void downloadApk(RepUrl adDownloadRep) {
        if (adDownloadRep != null) {
            // Removing the sticky event stops it from being delivered again on a later
            // registration.
            EventBus.getDefault().removeStickyEvent(adDownloadRep);
            // Only one download at a time; a request while mRepUrl is set only shows a toast and
            // is dropped.
            if (mRepUrl == null) {
                mRepUrl = adDownloadRep;
                // Progress comes back through mHandler, handled above.
                mRepUrl.startDownload(getActivity(), mHandler);
            } else {
                ToastCtrl.getInstance().showToast(0, "当前下载任务未完成,请稍后重试!");
            }
        }
    }


    /**
     * One NewsListFragment (the task channel: adTaskFragment) is created per channel, in tab order, so the pager index equals the tab
     * index. Setting the offscreen limit to the page count keeps every page alive.
     */
    private void initPager() {
        // Rebuilds from scratch so that the page list matches the current channels.
        fragments.clear();
        for (Channel channel : channels) {
            // The task channel (its config's iFace is the task list) shows the ad tasks.
            if (PrefController.getConfig().getBody().getConstantById(channel.getChannel_id()) != null
                    && "adtaskList".equals(PrefController.getConfig().getBody().getConstantById(channel.getChannel_id()).iFace)) {
                fragments.add(adTaskFragment);
                continue;
            }
            // Any other channel gets a fresh list page, with the channel id under the key "id".
            NewsListFragment newsListFragment = new NewsListFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", channel.getChannel_id());
            newsListFragment.setArguments(bundle);
            fragments.add(newsListFragment);
        }
        // The adapter must be notified before the pager can show the new page count.
        vpHome.getAdapter().notifyDataSetChanged();
        vpHome.setOffscreenPageLimit(fragments.size());
    }

    private View initTabView(String name) {
        // Each tab gets a sixth of the width left after 52dp. For example, 1080 with 52dp as 156
        // px gives (1080 - 156) / 6 = 154 px per tab.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_empty, tabHost, false);
        ((TextView) view.findViewById(R.id.tabName)).setText(name);
        ((TextView) view.findViewById(R.id.tabName)).setWidth((int) ((Utils.getDensity()[0] - Utils.dip2px(52)) / 6f));
        return view;
    }

    private void initTab() {
        channels = ChannelManage.getManage().getUserChannel("1");
        tabHost.clearAllTabs();
        ArrayList<String> titles = new ArrayList<>();
        for (Channel channel : channels) {
            titles.add(channel.getName());
        }
        // Strip width is the tab width times the channel count. For example, 10 channels at 154 px
        // make 1540 px, wider than the view, so hsvTag scrolls.
        final int width = (int) (((Utils.getDensity()[0] - Utils.dip2px(52)) / 6f) * titles.size());
        tabHost.getLayoutParams().width = width;

        for (String title : titles) {
            // Tabs only host EmptyFragment; their index selects the matching pager page.
            tabHost.addTab(
                    tabHost.newTabSpec(title).setIndicator(initTabView(title)), EmptyFragment.class, null);
        }
        // Requires at least one channel. Replacing tab 0's click handler routes taps on it through
        // listener.
        tabHost.getTabWidget().getChildTabViewAt(0).setOnClickListener(listener);
    }

    @Override
    public void onResume() {
        // The analytics page start comes before super; onPause ends it.
        MobclickAgent.onPageStart("首页"); //统计页面
        super.onResume();
        Log.d(TAG, "onResume: changeTab=" + PrefController.changeTab);
        changeTab();
    }

    private void changeTab() {
        if (PrefController.changeTab) {
            // The flag is cleared before rebuilding, so one change causes one rebuild.
            PrefController.changeTab = false;
            initTab();
            initPager();
            // Posted to the main looper so the jump runs after this rebuild has finished. selTab
            // is then reset so that later rebuilds do not jump again.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (selTab != 0) {
                        vpHome.setCurrentItem(selTab);
                        selTab = 0;
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd("首页");
        super.onPause();
        // Stops any playing video when the home screen leaves the foreground.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Delegates to the page currently shown; the pager index doubles as the fragments index.
        fragments.get(vpHome.getCurrentItem()).onRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ADD_CHANNEL:
                    try {
                        // Stored for the next changeTab. A null data intent throws here, and
                        // selTab is left unchanged.
                        selTab = data.getIntExtra("selTab", 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
        } else if (requestCode == 23) {
            mRepUrl = null;
        }
        // Every result, whatever its request code, is forwarded to the current page.
        fragments.get(vpHome.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void rewardChangeJl(RewardCountEvent event) {
        mLastCount = event.lastRewardCount;
        Log.d(TAG, "rewardChangeJl: lastRewardCount=" + event.lastRewardCount + "  pauseSecond=" + event.pauseSecond);
        // Nothing changes until both the icon view and an account are present.
        if (iv_left_reward != null && PrefController.getAccount() != null) {

            ColorMatrix colorMatrix = new ColorMatrix();
            // Saturation 0 draws the icon in grayscale while the reward is paused.
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(colorMatrix);
            iv_left_reward.setColorFilter(colorFilter);
            ctv_left_reward_count.setSolidColor(Color.GRAY);
            ctv_left_reward_count.setText(String.valueOf(event.lastRewardCount));
            // pauseSecond 停顿时间
            if (event.pauseSecond > 0) {
                // Restores colour after pauseSecond seconds; for example, 30 gives a 30000 ms
                // timer. Ticks do nothing.
                new CountDownTimer(event.pauseSecond * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        iv_left_reward.setColorFilter(null);
                        ctv_left_reward_count.setSolidColor(ContextCompat.getColor(getActivity(), R.color.text_red));
                    }
                }.start();
            } else {
                // With no pause, colour is restored at once.
                iv_left_reward.setColorFilter(null);
                ctv_left_reward_count.setSolidColor(ContextCompat.getColor(getActivity(), R.color.text_red));
            }
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void changePage(ScrollEvent scrollEvent) {
        // Posted so that it runs after any pending pager update. Positions at or beyond the page
        // count are ignored.
        vpHome.post(new Runnable() {
            @Override
            public void run() {
                if (vpHome.getAdapter().getCount() > scrollEvent.tabPosition) {
                    vpHome.setCurrentItem(scrollEvent.tabPosition, scrollEvent.smoothScroll);
                }
            }
        });
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPackageAddEvent(PackageAddEvent event) {
        try {
            // Ends install tracking and clears mRepUrl, so a new download can start.
            if (mRepUrl != null) {
                mRepUrl.finishInstallFollow();
            }
            mRepUrl = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.red_packet:
                // The red packet only triggers a login check.
                Utils.checkLogin(getActivity());
                break;
            case R.id.ivAddChannel:
                if (tabHost.getCurrentTab() == 0) {
                    // Passes the current tab index; the chosen selTab comes back through
                    // onActivityResult.
                    startActivityForResult(new Intent(getActivity(), ChannelAdminActivity.class).putExtra("selectedChannel", tabHost.getCurrentTab()), REQUEST_CODE_ADD_CHANNEL);
                } else {
                    startActivityForResult(new Intent(getActivity(), ChannelAdminActivity.class).putExtra("selectedChannel", tabHost.getCurrentTab()), REQUEST_CODE_ADD_CHANNEL);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onFragmentFirstVisible.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Request code for ChannelAdminActivity, matched in onActivityResult.
     */
    private static final int REQUEST_CODE_ADD_CHANNEL = 5;

    @Override
    public boolean onBackPressed() {
        // Back is never consumed here.
        return false;
    }

    public void changeCurrentTab(String channelId) {
        // The last matching channel wins, and an unknown id falls back to page 0. For example, ids
        // [a, b, c] with b select page 1.
        int channelIndex = 0;
        for (int i = 0; i < channels.size(); i++) {
            if (channelId.equals(channels.get(i).getChannel_id())) {
                channelIndex = i;
            }
        }
        vpHome.setCurrentItem(channelIndex);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void goldChange(GoldCountEvent goldCountEvent) {
    }
}
