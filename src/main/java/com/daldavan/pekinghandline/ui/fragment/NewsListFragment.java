/*
 * Shows one news channel as a pull-to-refresh ListView whose rows come from server pages merged
 * into mNewsList, a list shared with NewsLVAdapter. onCreateView runs initData and initView once:
 * initData builds the channel's endpoint and the adapter, and initView wires refresh, load-more,
 * click and scroll listeners. A refresh or load-more calls postRequest, and the response with
 * request code 0 lands in onSuccess. onSuccess sets the adapter's carousel and ad positions,
 * merges the page into the list, moves the beginNum cursor and redraws. On detach up to 49 or 50
 * rows are saved per channel, and onError reloads them when the list is empty.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.event.GoldCountEvent;
import com.daldavan.pekinghandline.event.RewardCountEvent;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.interfaces.IClickRefresh;
import com.daldavan.pekinghandline.model.ChannelConfigModel;
import com.daldavan.pekinghandline.model.DetailChangeEvent;
import com.daldavan.pekinghandline.model.FreeBannerModel;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.BQH_SearchActivity;
import com.daldavan.pekinghandline.ui.activity.ComActivityList;
import com.daldavan.pekinghandline.ui.activity.ComMarketActivity;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.ui.activity.WebJFSCActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.RecyclerBanner;
import com.daldavan.pekinghandline.utils.widget.TipView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.videopage.JZExoPlayer;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * --------资讯频道--------
 */
public class NewsListFragment extends BaseHandlerFragment implements View.OnClickListener {
    private static final String TAG = "NewsListFragment";
    /**
     * Channel id taken from the "id" argument, defaulting to "0". It picks the config entry, the
     * request typeId, the click mode and which header and extra rows appear.
     */
    private String mChannelCode;
    private String mChannelName;
    private View rootView;
    /**
     * Starts as the full endpoint built in initData. After the first postRequest it holds only the
     * file name, such as "getList.php", because the base address is added back on every post.
     */
    private String url;
    /**
     * Endpoint name used by the last request. onSuccess passes it to the adapter and checks it
     * before handling reward and read-time data.
     */
    private String urlLike;
    private List<BannerEntity> imageUrls; //头部轮播图
    private ArrayList<NewsModel.NewsBody.BaseNews> mNewsList;
    private TipView tip_view;
    private PullRefreshLayout mRefreshLayout;
    private NewsLVAdapter mNewsAdapter;
    /**
     * Paging cursor sent as beginNum: the newsCTime of the last row after each successful page,
     * and 0 after a pull-down refresh.
     */
    private long beginNum = 0;
    /**
     * 1 means the next response replaces the list and may set carousel slots. Each successful
     * non-empty page adds one, and a refresh resets it to 1.
     */
    private int page = 1;
    private MyBroadcastReceiver myBroadcastReceiver;
    /**
     * Id of the last news row opened from the list.
     */
    private String clickedItemId;
    /**
     * True when the channel config's rotation flag is "1". The banner header is then built in
     * initView.
     */
    private boolean hasBanner;
    private RecyclerBanner homeBanner;


    /**
     * Last first-visible position seen by onScroll. These three values are updated only when the
     * first visible row changes, and autoPlayVideo reads visibleCount.
     */
    int firstVisible = 0;
    int visibleCount = 0;
    int totalCount = 0;
    /**
     * Set only when the receiver is registered for channel 102, so onDestroy unregisters it at
     * most once.
     */
    private boolean mReceiverTag = false;   //广播接受者标识

    private IntentFilter intentFilter;

    LayoutInflater mInflater;
    Dialog chooseDialog;

    int isRelease = 0; // 避免多次释放报错

    private SparseArray recordSp = new SparseArray(0);
    private int mCurrentFirstVisibleItem = 0;
    private boolean scrollFlag = false;// 标记是否滑动
    /**
     * True until the first onResume, which only records the current text size instead of comparing
     * it.
     */
    private boolean isOneOpen = true;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept, so initData and initView run once per fragment instance.
        // Later calls return the same view, with its list and listeners, unchanged.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
            this.mInflater = inflater;
            initData();
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Must run before initView, because initView reads mChannelCode, hasBanner and the adapter
     * created here.
     */
    private void initData() {
        mChannelCode = getArguments().getString("id", "0");
        url = "https://news.example/8816/";
        ChannelConfigModel.ChannelConfig.ChnConfig channelBean =
                PrefController.getConfig().getBody().getConstantById(mChannelCode);
        if (channelBean != null) {
            mChannelName = channelBean.channelName;
        }
        if (channelBean != null) {
            // Example: iFace "getList" gives the base address followed by "getList.php".
            // postRequest later matches that name.
            url = TextUtils.concat(url, channelBean.iFace, ".php").toString();
            hasBanner = "1".equals(channelBean.rotation);
        } else if ("2".equals(mChannelCode)) {
            url = TextUtils.concat(url, "getVideoList.php").toString();
            mChannelName = "视频";
        }


        imageUrls = new ArrayList<>();
        mNewsList = new ArrayList<>();
        // The adapter holds the same mNewsList instance. Every later change to the list must be
        // followed by notifyDataSetChanged to show up.
        mNewsAdapter = new NewsLVAdapter(getActivity(), R.layout.item_list_news, mNewsList, "newslist", mChannelCode);
    }

    private void initView(View view) {
        tip_view = view.findViewById(R.id.tip_view);
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        final ListView listView = view.findViewById(R.id.lv_news);
        listView.setHeaderDividersEnabled(false);
        // Channel 102 gets a header with four shortcuts, a receiver that reloads the list on a
        // broadcast, and an immediate auto refresh.
        if (mChannelCode.equals("102")) {
            View head_l = mInflater.inflate(R.layout.shequ_headlayout, null);
            //这里有四个点击事件
            head_l.findViewById(R.id.shequ_head_sbhd).setOnClickListener(this);
            head_l.findViewById(R.id.shequ_head_eswp).setOnClickListener(this);
            head_l.findViewById(R.id.shequ_head_llbz).setOnClickListener(this);
            head_l.findViewById(R.id.shequ_head_wybl).setOnClickListener(this);
            //listview加载头部
            listView.addHeaderView(head_l);
            intentFilter = new IntentFilter();
            mReceiverTag = true;
            intentFilter.addAction("mybroadcasrreceiver");
            //接受广播
            myBroadcastReceiver = new MyBroadcastReceiver();
            // Registered on the host activity, so onDestroy must unregister it on that same
            // activity. mReceiverTag records that it is there.
            getActivity().registerReceiver(myBroadcastReceiver,intentFilter);
            //自动刷新
            mRefreshLayout.autoRefresh();
        }
        // Channel 109 refreshes at once as well. Other channels wait for onFragmentFirstVisible or
        // an outside onRefresh.
        if (mChannelCode.equals("109")) {
            mRefreshLayout.autoRefresh();
        }
        //這是自己的下拉效果
        mRefreshLayout.setHeaderView(new ClassicHeader(getActivity(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout view) {
                // A pull-down restarts from the top. It stops all video players, resets the cursor
                // to 0 and page to 1, re-arms the footer and scrolls to row 0, so onSuccess
                // replaces the list instead of appending to it.
                JzvdStd.releaseAllVideos();
                beginNum = 0;
                page = 1;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                listView.setSelection(0);
                postRequest();
            }

            @Override
            public void onLoading(PullRefreshLayout view) {
                // Load-more reuses the current beginNum and page. onSuccess therefore appends the
                // response after the existing rows.
                postRequest();
            }
        });

        // Lets a row in the adapter ask for a full refresh, using the same path as a pull-down.
        mNewsAdapter.setOnClickRefresh(new IClickRefresh() {
            @Override
            public void onRefresh() {
                mRefreshLayout.autoRefresh();
            }
        });

        listView.setAdapter(mNewsAdapter);  //给listView设置adapter适配器
        //给listview的元素添加点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                //这是普通新闻部分的点击事件
                int count = position - listView.getHeaderViewsCount();
                // 点击的是头部或尾部，不对应新闻条目
                if (count < 0 || count >= mNewsList.size()) {
                    return;
                }
                final NewsModel.NewsBody.BaseNews mNews = mNewsList.get(count);
                // Rows with mood "2" report the click through repUrl first. When adType is also
                // "2" and detailLink is a network URL, the download link and package name are
                // copied into repUrl and repUrl is posted as a sticky EventBus event. No screen is
                // opened in that case.
                if ("2".equals(mNews.mood)) {
                    if (mNews.repUrl != null) {
                        mNews.repUrl.clickFollow();
                    }
                    if ("2".equals(mNews.adType)) {
                        //在下载列表显示广告
                        if (URLUtil.isNetworkUrl(mNews.detailLink) && mNews.repUrl != null) {
                            mNews.repUrl.downloadLink = mNews.detailLink;
                            mNews.repUrl.packageName = mNews.packageName;
                            EventBus.getDefault().postSticky(mNews.repUrl);
                            return;
                        }
                    }
                }
                //给 Intent 设置一下数据
                if (!"1".equals(mNews.isVideo)) {
                    // openClass falls back to mood, then to "1", so intentToActivityInOpenClass
                    // always gets a value. The fallback is written back into the row.
                    if (StringUtils.isEmpty(mNews.openClass)) {
                        mNews.openClass = mNews.mood;
                    }
                    if (StringUtils.isEmpty(mNews.openClass)) {
                        mNews.openClass = "1";
                    }
                    Intent intent = null;
                    if (mChannelCode.equals("102")) {
                        // The last argument is a mode: 5 for channel 102, 4 for mood "2" rows,
                        // otherwise 1. A null intent means nothing opens and clickedItemId stays
                        // unchanged.
                        intent = Utils.intentToActivityInOpenClass(mNews.openClass, mNews.newsTitle, mNews.detailLink, getActivity(), 5);
                    } else {
                        intent = Utils.intentToActivityInOpenClass(mNews.openClass, mNews.newsTitle, mNews.detailLink, getActivity(), "2".equals(mNews.mood) ? 4 : 1);
                    }
                    if (intent != null) {
                        clickedItemId = mNews.newsId;
                        intent.putExtra("clickPosition", count);
                        startActivity(intent);
                    }
                } else {
                    //如果点击的是视频的item
                    Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                    intent.putExtra("link", mNews.detailLink);//这是网页链接
                    intent.putExtra("title_type", mChannelCode);
                    intent.putExtra("isVideo", "1");
                    intent.putExtra("openclass", mNews.openClass);
                    getContext().startActivity(intent);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE: // 空闲状态
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        // scrollFlag is true only while a finger is dragging the list, so onScroll
                        // measures distance only during touch scrolling and not during a fling.
                        scrollFlag = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL: // 滚动状态
                        Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                        scrollFlag = true;
                        break;
                    case SCROLL_STATE_FLING: // 触摸后滚动
                        Log.e("videoTest", "SCROLL_STATE_FLING");
                        scrollFlag = false;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Passes the pixels scrolled since the last call to the adapter while the user
                // drags.
                if (scrollFlag) {
                    int dis = computeListViewScrollDistance(listView);
                    mNewsAdapter.setViewpagerScroll(dis);
                }

                // Finds the row past which playing videos are stopped. A missing banner (-1)
                // counts as 0, and while the first visible row lies between the banner and the
                // video carousel the threshold moves to the carousel. Example: BannerPos -1 and
                // BanVideoPos 3: at row 2 the threshold is 3 and nothing is released; at row 4 the
                // threshold stays 0 and players are released.
                int bannerPos = mNewsAdapter.BannerPos;
                if (bannerPos == -1) {
                    bannerPos++;
                }
                if (firstVisibleItem > bannerPos && firstVisibleItem < mNewsAdapter.BanVideoPos) {
                    bannerPos = mNewsAdapter.BanVideoPos;
                }
                if (firstVisibleItem > bannerPos) {
                    // isRelease makes releaseAllVideos run once per scroll past the threshold, not
                    // on every scroll event.
                    if (isRelease == 0) {
                        isRelease = 1;
                        JzvdStd.releaseAllVideos();
                    }
                }
                // Scrolling back to the banner row, or to row 0 when there is no banner, re-arms
                // the release.
                if (firstVisibleItem <= Math.max(mNewsAdapter.BannerPos, 0)) {
                    isRelease = 0;

                }


                // Skips the bookkeeping while the first visible row is unchanged.
                if (firstVisible == firstVisibleItem) {
                    return;
                }
                firstVisible = firstVisibleItem;
                visibleCount = visibleItemCount;
                totalCount = totalItemCount;
            }
        });


        //如果当前频道有头部轮播图
        if (hasBanner) {
            // Inflated against the list for layout parameters only (attach is false). The carousel
            // is filled from imageUrls, and the four shortcuts are shown only on channel "0".
            View vHeader = LayoutInflater.from(getActivity()).inflate(R.layout.list_head_home, listView, false);
            homeBanner = vHeader.findViewById(R.id.home_banner);
            homeBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
                @Override
                public void onClick(int position, BannerEntity bannerEntity) {
                    // The cast assumes every entity given to this banner is a FreeBannerModel
                    // BannerPic. A missing openClass defaults to "1", and the started screen gets
                    // a fixed back label.
                    FreeBannerModel.FreeBannerBody.BannerPic bannerPic = (FreeBannerModel.FreeBannerBody.BannerPic) bannerEntity;
                    if (TextUtils.isEmpty(bannerPic.openClass)) {
                        bannerPic.openClass = "1";
                    }
                    Intent mIntent = Utils.intentToActivityInOpenClass(bannerPic.openClass, bannerPic.title, bannerPic.link, getActivity(), 1);
                    if (mIntent != null) {
                        mIntent.putExtra("fromActivity", "返回");
                        startActivity(mIntent);
                    }
                }
            });
            homeBanner.setEntities(imageUrls);
            View view_head = vHeader.findViewById(R.id.ll_news_header);
            if (view_head != null) {
                if ("0".equals(mChannelCode)) {
                    view_head.setVisibility(View.VISIBLE);
                    view_head.findViewById(R.id.ll_mffl).setOnClickListener(this);
                    view_head.findViewById(R.id.ll_zqrw).setOnClickListener(this);
                    view_head.findViewById(R.id.ll_open_live).setOnClickListener(this);
                    view_head.findViewById(R.id.ll_gjkx).setOnClickListener(this);
                } else {
                    view_head.setVisibility(View.GONE);
                }
            }

        }

        // Sets the Jzvd media interface to JZExoPlayer. It is called again each time a fragment
        // instance runs initView.
        JzvdStd.setMediaInterface(new JZExoPlayer());     //使用exoplayer
    }


    /**
     * Last visible position and its top offset from the previous call of
     * computeListViewScrollDistance. They form the baseline for the next measurement.
     */
    private int mLastVisibleItemPosition = 0;   //滚动前最后可见证的位置
    private int mLastVisibleItemTopValue = 0;   //滚动前位置顶部位置

    /**
     * Measures how far the list moved between two calls by following one row. It takes the row
     * that was last visible last time, finds its child by subtracting the current first visible
     * position, and subtracts its new top from its stored top. Example: stored top 800 and new top
     * 650 give 150, a positive value when content moves up. Then the current last visible row
     * becomes the new baseline.
     */
    private int computeListViewScrollDistance(View v) {
        int distance = 0;
        if (v == null) {
            return 0;
        }
        AbsListView lv = (AbsListView) v;
        int firstVisiblePos = lv.getFirstVisiblePosition();
        // Position 0 is treated as having no baseline, so the first call returns 0. getChildAt
        // gives null when that row has left the screen, and the distance then stays 0.
        if (mLastVisibleItemPosition > 0) {
            View oldPositionItem = lv.getChildAt(mLastVisibleItemPosition - firstVisiblePos);
            Log.e(TAG, "oldPositionItem=" + oldPositionItem);
            if (oldPositionItem != null) {
                int beforeScrollItemTop = mLastVisibleItemTopValue;
                distance = beforeScrollItemTop - oldPositionItem.getTop();
                Log.d(TAG, "---computeListViewScrollDistance---beforescroll:" + beforeScrollItemTop + " afterscroll:" + oldPositionItem.getTop() + " distance:" + distance);
            }
        }
        mLastVisibleItemPosition = lv.getLastVisiblePosition();
        View newPositionItem = lv.getChildAt(mLastVisibleItemPosition - firstVisiblePos);
        Log.e(TAG, "newPositionItem=" + newPositionItem);
        if (newPositionItem != null) {
            mLastVisibleItemTopValue = newPositionItem.getTop();
        }

        Log.d(TAG, "---computeListViewScrollDistance---mLastVisibleItemPosition=" + mLastVisibleItemPosition
                + " mLastVisibleItemTopValue=" + mLastVisibleItemTopValue + "distance=" + distance);
        return distance;
    }

    /**
     * Walks the visible children in order and stops at the first one whose player is fully on
     * screen, meaning its local visible rect runs from 0 to the full player height. That player is
     * started with a simulated click only if it is idle or in error. A player that is already
     * playing also ends the search.
     */
    void autoPlayVideo(AbsListView view) {
        for (int i = 0; i < visibleCount; i++) {
            if (view != null
                    && view.getChildAt(i) != null
                    && view.getChildAt(i).findViewById(R.id.jc_video_player) != null) {
                final JzvdStd jzvdStd = (JzvdStd) view.getChildAt(i).findViewById(R.id.jc_video_player);
                Rect rect = new Rect();
                jzvdStd.getLocalVisibleRect(rect);
                int videoheight = jzvdStd.getHeight();
                if (rect.top == 0 && rect.bottom == videoheight) {
                    // 未播放或出错状态时自动开始播放
                    if (jzvdStd.currentState == Jzvd.CURRENT_STATE_NORMAL
                            || jzvdStd.currentState == Jzvd.CURRENT_STATE_ERROR) {
                        jzvdStd.startButton.performClick();
                    }
                    return;
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        if (mRefreshLayout == null) {
            Log.i(TAG, "onRefresh: url=" + url + "  mChannel=" + mChannelCode);
        } else if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Builds the request body and posts it with request code 0, which onSuccess checks. Every
     * branch sends typeId, beginNum and an amount of 10. The video branch overrides typeId with
     * "1".
     */
    private void postRequest() {
        Body body = new Body();
        body.put("typeId", mChannelCode);   //频道的id
        if (url.contains("getList")) {
            urlLike = "getList";
            // url is reduced to the file name here, so later calls match the same branch again.
            url = TextUtils.concat(urlLike, ".php").toString();
            body.put("beginNum", beginNum);
            body.put("amount", 10);  //每一次获取新闻数量
        } else if (url.contains("getVideoList")) {
            urlLike = "getVideoList";
            url = TextUtils.concat(urlLike, ".php").toString();
            body.put("typeId", "1");
            body.put("beginNum", beginNum);
            body.put("amount", 10);  //每一次获取数量
        } else {
            urlLike = "getList";
            url = TextUtils.concat(urlLike, ".php").toString();
            body.put("beginNum", beginNum);
            body.put("amount", 10);  //每一次获取数量
            if ("0".equals(mChannelCode)) {
                if (PrefController.getAccount() != null) {
                    String tagString = PrefController.getUserReadTagString(PrefController.getAccount().getBody().userId, 4);
                    if (!TextUtils.isEmpty(tagString)) {
                        body.put("tags", tagString);
                    }
                }
            }
        }
        // Channel 102 also sends the cached area value read from preferences.
        if (mChannelCode.equals("102")) {
            //获取本地存储的地区数据
            body.put("area", PrefController.loadParam("City_cache", "mAreaFlag"));
        }
        OKHttpClient.doPost("https://news.example/8816/" + url, new BaseModel(body), this, 0);
    }

    @Override
    public void onSuccess(String result, int what) {
        try {
            // Ends both spinners before parsing, so a bad response does not leave the layout stuck
            // in refreshing or loading. The call sits in a try in case the layout is not
            // available.
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (what == 0) {
            try {
                NewsModel newsModel = GsonUtil.fromJson(result, NewsModel.class);
                // An empty or missing news array shows a toast and marks the footer finished. It
                // returns before page++ and before the cursor moves, so the next load asks for the
                // same range.
                if (!Utils.checkCollect(newsModel.getBody().news, 0)) {
                    ToastCtrl.getInstance().showToast(0, "没有更多数据了！");
                    ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    return;
                }
                mNewsAdapter.setUrlLike(urlLike);
//轮播图
                if (newsModel.getBody().place != null) {
                    if (page == 1
                            && newsModel.getBody().place.rotation != -1
                            && newsModel.getBody().rotations.size() != 0) {
                        mNewsAdapter.BannerPos = newsModel.getBody().place.rotation;
                        mNewsAdapter.setBannerData(newsModel.getBody().rotations, true);
                    }
                    //视频左右滑动
                    if (page == 1
                            && newsModel.getBody().place.video != -1
                            && newsModel.getBody().videoLists.size() != 0) {
                        mNewsAdapter.BanVideoPos = newsModel.getBody().place.video;
                        mNewsAdapter.setBannerVideo(newsModel.getBody().videoLists, true);
                    }
                    //直播左右滑动
                    if (page == 1
                            && newsModel.getBody().place.live != -1
                            && newsModel.getBody().liveLists.size() != 0) {
                        mNewsAdapter.BanLivePos = newsModel.getBody().place.live;
                        mNewsAdapter.setBannerLive(newsModel.getBody().liveLists, true);
                    }
                    //快讯，数据填入
                    if (page == 1
                            && newsModel.getBody().place.newList != -1
                            && newsModel.getBody().newlists.size() != 0) {
                        mNewsAdapter.BerQingjishi = newsModel.getBody().place.newList;
                        mNewsAdapter.setBerQingJiShiData(newsModel.getBody().newlists, true);
                    }
                    //精选，数据填入
                    if (page == 1
                            && newsModel.getBody().place.featured != -1
                            && newsModel.getBody().featureds.size() != 0) {
                        mNewsAdapter.BiDuPos = newsModel.getBody().place.featured;
                        mNewsAdapter.setBiduData(newsModel.getBody().featureds, true);
                    }
                }
                //qq广告
                if (2 == newsModel.getBody().adMood) {
                    mNewsAdapter.showQQAd = true;
                    mNewsAdapter.adLocations.clear();
                    mNewsAdapter.renderQQAD();
                    if (newsModel.getBody().place != null && newsModel.getBody().place.ad != null) {
                        for (int i = 0; i < newsModel.getBody().place.ad.size(); i++) {
                            mNewsAdapter.adLocations.add(newsModel.getBody().place.ad.get(i) - i);
                        }
                    }
                } else {
                    mNewsAdapter.showQQAd = false;
                }
                //插屏广告，判断是否加载
                if (newsModel.getBody().insertAdSwitch == 1) {
                    ((HomeActivity) getActivity()).getIAD().loadAD();
                }
                if ("getNewsList".equals(urlLike)) {
                    RewardCountEvent rewardCountEvent = new RewardCountEvent();
                    rewardCountEvent.lastRewardCount = newsModel.getBody().awardCount;
                    rewardCountEvent.pauseSecond = newsModel.getBody().pauseSecond;
                    EventBus.getDefault().postSticky(rewardCountEvent);
                    EventBus.getDefault().postSticky(new GoldCountEvent(newsModel.getBody().uIntegral));
                }
                //阅读时间的设置
                try {
                    if ("getNewsList".equals(urlLike)) {
                        // step is 60, 120 or 180. Page 1 rows take the body's readTime. Later
                        // pages take the last existing row's readTime minus step, so every row in
                        // the batch gets the same value. Example: last readTime 5000 and step 120
                        // give 4880. An unparsable value counts as 0.
                        int step = (new Random().nextInt(3) + 1) * 60;
                        long firstReadTime = 0;
                        if (Utils.checkCollect(mNewsList, 0)) {
                            firstReadTime = NumberUtils.parseLong(mNewsList.get(mNewsList.size() - 1).readTime, 0);
                        } else {
                            firstReadTime = NumberUtils.parseLong(newsModel.getBody().readTime, 0);
                        }
                        for (NewsModel.NewsBody.BaseNews bn : newsModel.getBody().news) {
                            if (page == 1) {
                                bn.readTime = newsModel.getBody().readTime;
                            } else {
                                bn.readTime = String.valueOf(firstReadTime - step);
                            }
                            if (bn.repUrl != null) {
                                bn.repUrl.showFollow();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Iterator<NewsModel.NewsBody.BaseNews> itr = mNewsList.iterator();
                    while (itr.hasNext()) {
                        NewsModel.NewsBody.BaseNews remove = itr.next();
                        // When adShow is "1", rows already in the list with mood "2" or "3" are
                        // removed before the new page is merged.
                        if ("1".equals(newsModel.getBody().adShow) && ("2".equals(remove.mood) || "3".equals(remove.mood))) {
                            itr.remove();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (page == 1) {
                    // Page 1 replaces the list, so the old rows are dropped before the new page is
                    // inserted.
                    mNewsList.clear();
                    if (urlLike.equals("getNewsList") && mNewsList.size() > 0) {
                        try {
                            if (newsModel.getBody().news.size() > 0) {
                                tip_view.show("又为您推荐了" + String.valueOf(newsModel.getBody().total) + "篇新内容");
                                mNewsList.clear();
                            } else {
                                tip_view.show("已经是最新数据啦~");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        // Top ids are rebuilt for each first page. Without a topId from the
                        // server, the first row counts as pinned when its newsCTime is smaller
                        // than the second row's. Example: 100 against 200 marks row 0. Rows with
                        // those ids are then removed from the list.
                        mNewsAdapter.getTopIds().clear();
                        if (urlLike.equals("getNewsList") && newsModel.getBody().topId != null) {
                            mNewsAdapter.getTopIds().add(newsModel.getBody().topId);
                        } else if (Utils.checkCollect(newsModel.getBody().news, 1)
                                && NumberUtils.parseLong(newsModel.getBody().news.get(0).newsCTime, 0) <
                                NumberUtils.parseLong(newsModel.getBody().news.get(1).newsCTime, 0)) {
                            mNewsAdapter.getTopIds().add(newsModel.getBody().news.get(0).newsId);
                        }
                        if (!mNewsAdapter.getTopIds().isEmpty()) {
                            Iterator<NewsModel.NewsBody.BaseNews> itr = mNewsList.iterator();
                            while (itr.hasNext()) {
                                NewsModel.NewsBody.BaseNews remove = itr.next();
                                if (mNewsAdapter.getTopIds().contains(remove.newsId)) {
                                    itr.remove();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Channels listed in USE_GET_LIST are cleared again before the insert.
                    if (Constants.USE_GET_LIST.contains(mChannelCode)) {
                        mNewsList.clear();
                    }
                    // setRefPos gets the size of the new batch only when older rows are still in
                    // the list.
                    if (!mNewsList.isEmpty()) {
                        mNewsAdapter.setRefPos(newsModel.getBody().news.size());
                    }
                    // New rows go to the front, so on page 1 they come before anything left in the
                    // list.
                    mNewsList.addAll(0, newsModel.getBody().news);
                    //数据的刷新  添加数据 布局 五个类型的数据 添加
                    if (newsModel.getBody().place != null) {
                        if (page == 1 && newsModel.getBody().place.rotation != -1
                                && newsModel.getBody().rotations.size() != 0) {
                            // Each active block gets a placeholder row: the row at its index is
                            // inserted again at that index, so the list grows by one at that spot.
                            // Example: rows A, B, C, D with rotation 2 become A, B, C, C, D. The
                            // blocks are inserted in a fixed order and each one shifts the later
                            // indexes.
                            NewsModel.NewsBody.BaseNews ban = mNewsList.get(newsModel.getBody().place.rotation);
                            mNewsList.add(newsModel.getBody().place.rotation, ban);
                        }
                        if (page == 1 && newsModel.getBody().place.newList != -1
                                && newsModel.getBody().newlists.size() != 0) {
                            NewsModel.NewsBody.BaseNews ban = mNewsList.get(newsModel.getBody().place.newList);
                            mNewsList.add(newsModel.getBody().place.newList, ban);
                        }
                        //视频左右滑动
                        if (page == 1
                                && newsModel.getBody().place.video != -1
                                && newsModel.getBody().videoLists.size() != 0) {
                            NewsModel.NewsBody.BaseNews ban = mNewsList.get(newsModel.getBody().place.video);
                            mNewsList.add(newsModel.getBody().place.video, ban);
                        }
                        //直播左右滑动
                        if (page == 1
                                && newsModel.getBody().place.live != -1
                                && newsModel.getBody().liveLists.size() != 0) {
                            NewsModel.NewsBody.BaseNews ban = mNewsList.get(newsModel.getBody().place.live);
                            mNewsList.add(newsModel.getBody().place.live, ban);
                        }
                        //精选，数据填入
                        if (page == 1
                                && newsModel.getBody().place.featured != -1
                                && newsModel.getBody().featureds.size() != 0) {
                            NewsModel.NewsBody.BaseNews ban = mNewsList.get(newsModel.getBody().place.featured);
                            mNewsList.add(newsModel.getBody().place.featured, ban);
                        }
                        mNewsList.size();
                    }
                } else {
                    mNewsList.addAll(newsModel.getBody().news);
                }
                // Advances only after a non-empty page was merged.
                page++;
                try {
                    // The next request continues from the creation time of the current last row. A
                    // missing or unparsable value keeps the previous cursor.
                    beginNum = Long.parseLong(mNewsList.get(mNewsList.size() - 1).newsCTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mNewsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Exception e, int i) {
        // Ends the refresh and marks the footer finished. If no rows are shown, the list saved for
        // this channel by onDetach is loaded back, so an offline start still shows content.
        super.onError(e, i);
        try {
            mRefreshLayout.refreshComplete();
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
            if (!Utils.checkCollect(mNewsList, 0)) {
                Object object = PrefController.loadObject2("home_news", "home_news" + mChannelCode);
                if (object != null) {
                    List<NewsModel.NewsBody.BaseNews> collects = (List<NewsModel.NewsBody.BaseNews>) object;
                    mNewsList.addAll(collects);
                    mNewsAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Compares the stored text size with the size recorded in xmlTextsize. The first resume
        // only records it. A later change records the new value, clears the list and refreshes so
        // rows are rebuilt at the new size.
        String textSizeS = PrefController.loadParam("config", "textSize");
        if (isOneOpen) {
            isOneOpen = false;
            PrefController.storageParam("config", "xmlTextsize", textSizeS);
        } else if (!textSizeS.equals(PrefController.loadParam("config", "xmlTextsize"))) {
            PrefController.storageParam("config", "xmlTextsize", textSizeS);
            mNewsList.clear();
            mRefreshLayout.autoRefresh();
        }
        mNewsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Page tracking starts here and stops in onStop, both under the channel name.
        MobclickAgent.onPageStart(mChannelName);
        // The isRegistered check avoids registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onPageEnd(mChannelName);
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the channel-102 receiver from the activity it was registered on, and resets
        // the flag so it is not unregistered twice.
        if (mReceiverTag) {
            mReceiverTag = false;
            getActivity().unregisterReceiver(myBroadcastReceiver);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Except for USE_GET_LIST channels, removes one leading row per top id, then saves at most
        // 49 rows to preferences under a key built from the channel id. onError reads this copy
        // back.
        if (!Constants.USE_GET_LIST.contains(mChannelCode)) {
            for (int i = 0; i < mNewsAdapter.getTopIds().size() && !mNewsList.isEmpty(); i++) {
                mNewsList.remove(0);
            }
            if (mNewsList.size() > 50) {
                PrefController.storageObject(mNewsList.subList(0, 49), "home_news", "home_news" + mChannelCode);
            } else {
                PrefController.storageObject(mNewsList, "home_news", "home_news" + mChannelCode);
            }

        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        Log.d(TAG, "onFragmentFirstVisible: channelId=" + mChannelCode);
        // Posted to the layout's queue, so the refresh starts after the current frame instead of
        // during the visibility callback.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Handles clicks from both headers and from the playback dialog. The two play buttons
            // store a playback preference under Video_cache before closing the dialog.
            case R.id.bqh_ts_push:
                startActivity(new Intent(getContext(),
                        WebJFSCActivity.class).putExtra("fromActivity", "返回").
                        putExtra("link", "https://news.example/8816/jgh-register.php"));
                break;
            case R.id.bqh_ts_search: //资讯界面首页搜索
                Intent intent = new Intent(getContext(),
                        BQH_SearchActivity.class);
                intent.putExtra("MyPageflag", "");
                startActivity(intent);
                break;
            case R.id.sd_play:
                PrefController.storageParam("Video_cache", "videoIsFirst", "sdbf");
                chooseDialog.dismiss();
                break;
            case R.id.zd_play:
                PrefController.storageParam("Video_cache", "videoIsFirst", "zdbf");
                chooseDialog.dismiss();
                break;
            case R.id.shequ_head_sbhd:
                startActivity(new Intent(getContext(), ComActivityList.class));
                break;
            case R.id.shequ_head_eswp:
                // The three market shortcuts open the same screen and differ only in jumpway: "1",
                // "2" or "3".
                Intent intent1 = new Intent(getContext(), ComMarketActivity.class);
                intent1.putExtra("jumpway", "1");
                startActivity(intent1);
                break;
            case R.id.shequ_head_llbz:
                Intent intent2 = new Intent(getContext(), ComMarketActivity.class);
                intent2.putExtra("jumpway", "2");
                startActivity(intent2);
                break;
            case R.id.shequ_head_wybl:
                Intent intent3 = new Intent(getContext(), ComMarketActivity.class);
                intent3.putExtra("jumpway", "3");
                startActivity(intent3);
                break;
        }
    }




    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onDetailCloseEvent(DetailChangeEvent detailChangeEvent) {
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Registered only for channel 102 with the "mybroadcasrreceiver" action. Each broadcast clears
     * the list and starts a refresh, so page 1 repopulates it.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            mNewsList.clear();
            mRefreshLayout.autoRefresh();
        }
    }
}
