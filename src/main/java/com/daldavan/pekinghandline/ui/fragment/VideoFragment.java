/*
 * Shows one channel's video news as a paged list, with an optional banner header. It also has a
 * button that opens a live camera broadcast. Pull-to-refresh and load-more both call getListData,
 * which posts the channel id, a beginNum cursor and a page size of 10. The reply comes back in
 * onSuccess with request type 0: a first page clears the list and detaches the header, and any
 * page with items appends them and moves beginNum to the last item's newsCTime. The first refresh
 * runs automatically when the fragment first becomes visible. The live button checks camera, then
 * microphone permission, re-entering goZhiBo from onRequestPermissionsResult, and hands the push
 * configuration built in initView to LiveCameraActivity.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.alivc.live.pusher.AlivcAudioAACProfileEnum;
import com.alivc.live.pusher.AlivcFpsEnum;
import com.alivc.live.pusher.AlivcLivePushConfig;
import com.alivc.live.pusher.AlivcPreviewDisplayMode;
import com.alivc.live.pusher.AlivcPreviewOrientationEnum;
import com.alivc.live.pusher.AlivcQualityModeEnum;
import com.alivc.live.pusher.AlivcResolutionEnum;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.NewViewPagerAdapter;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.model.FreeBannerModel;
import com.daldavan.pekinghandline.model.LiveModel;
import com.daldavan.pekinghandline.model.LiveVideo;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.LiveCameraActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.MyViewpagerBanner;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.MyImageView;
import com.daldavan.pekinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.pekinghandline.utils.widget.RecyclerBanner;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.videopage.JZExoPlayer;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VideoFragment extends BaseHandlerFragment implements View.OnClickListener {
    View mView;
    LayoutInflater mInflater;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Filled from the type 4 banner response; mBannerList holds the rotations from the type 0
     * response and feeds the header pager.
     */
    List<FreeBannerModel.FreeBannerBody.BannerPic> mBannerList2 = new ArrayList<>();
    List<NewsModel.NewsBody.BaseNews> mBannerList = new ArrayList<>();
    private String mChannelType;
    /**
     * Paging cursor sent to the server; 0 marks a first page, which makes onSuccess clear the
     * list, and after each non-empty page it becomes the last item's newsCTime parsed as a long.
     */
    private long beginNum = 0;
    /**
     * Cursor for the type 3 live response; "0" marks a first page, which clears mLiveBeen and
     * stamps mLastTime, and it is then set to the last entry's list id.
     */
    private String mOffsetId = "0";
    RecyclerBanner mBanner;
    public long mLastTime;
    /**
     * Cleared and refilled with the pics of every type 4 response.
     */
    private List<BannerEntity> imageUrls = new ArrayList<>();

    /**
     * One inflated page per entry of mBannerList, built by viewpagerNetWork and handed to the
     * pager adapter.
     */
    View[] mPagesTop;

    ListView mGridView;
    Context mContext;
    View mGridHead;
    ViewPager mViewPage;
    RelativeLayout new_viewpagerRela;
    ImageView mGoZhiBo;

    BaseActivity mBaseActivity = new BaseActivity();
    int mType = 1;
    int mMood = 1;
    /**
     * Accumulates live entries across type 3 responses; setAdapterData replaces its contents with
     * a status-filtered subset.
     */
    List<LiveModel.LiveBean> mLiveBeen = new ArrayList<>();
    //视频新闻列表的Adapter
    NewsLVAdapter mAdapter1;
    /**
     * Backing list shared with mAdapter1: cleared on a first page, appended on pages with items,
     * and indexed by the item click handler.
     */
    List<NewsModel.NewsBody.BaseNews> mVideoNews = new ArrayList<>();
    List<LiveModel.LiveBean> mLiveBeenData = new ArrayList<>();
    /**
     * Request codes passed by onLive; toCheckPermission passes 0 and 1 directly, and
     * onRequestPermissionsResult does not look at the code.
     */
    private static final int RP_RECORD_AUDIO = 1;
    private static final int RP_CAMERA = 2;
    TextView mDateNullText;

    /**
     * Built once in initView; goZhiBo puts this object into the intent as a serializable extra, so
     * settings made in initView reach the camera screen.
     */
    private AlivcLivePushConfig mAlivcLivePushConfig;
    private AlivcPreviewOrientationEnum mOrientationEnum = AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT;
    private int mCameraId = 1;
    private boolean isFlash = false;
    private String mAuthTimeStr = "";
    private String mPrivacyKeyStr = "";
    private boolean mMixStream = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in mView, so a later onCreateView on the same instance
        // returns it and initView runs once per fragment instance.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_zbnews_video, container, false);
            mInflater = LayoutInflater.from(getContext());
            initView(mView);
        }

        return mView;
    }

    /**
     * 初始化控件
     */
    void initView(View view) {
        // The push configuration is set up before any view lookup so it is ready whenever the live
        // button is tapped.
        mAlivcLivePushConfig = new AlivcLivePushConfig();
        //init配置分辨率
        mAlivcLivePushConfig.setResolution(AlivcResolutionEnum.RESOLUTION_540P);
        //init配置帧率
        mAlivcLivePushConfig.setFps(AlivcFpsEnum.FPS_20);

        //init配置视频码率控制
        mAlivcLivePushConfig.setEnableBitrateControl(true);
        //init配置预览方向

        mAlivcLivePushConfig.setPreviewOrientation(AlivcPreviewOrientationEnum.ORIENTATION_PORTRAIT);

        // Audio is encoded with the AAC-LC profile.
        mAlivcLivePushConfig.setAudioProfile(AlivcAudioAACProfileEnum.AAC_LC);

        mAlivcLivePushConfig.setEnableBitrateControl(true);

        // 优先模式: 分辨率优先
        mAlivcLivePushConfig.setQualityMode(AlivcQualityModeEnum.QM_RESOLUTION_FIRST);

        // 开启自动分辨率
        mAlivcLivePushConfig.setEnableAutoResolution(true);

        mAlivcLivePushConfig.setFocusBySensor(true);

        // The preview is scaled to fit inside its view while keeping its aspect ratio.
        mAlivcLivePushConfig.setPreviewDisplayMode(AlivcPreviewDisplayMode.ALIVC_LIVE_PUSHER_PREVIEW_ASPECT_FIT);


        // The "id" argument is the channel id sent as typeId, defaulting to "0"; the fragment must
        // be created with an arguments bundle. Channel "1" also shows the live button when banners
        // arrive.
        mChannelType = getArguments().getString("id", "0");
        mGridView = (ListView) view.findViewById(R.id.gridview);
        mGoZhiBo = (ImageView) view.findViewById(R.id.gozhibo);
        mGoZhiBo.setOnClickListener(this);

        // 固定格式, viewpager+文字列表
        mGridHead = mInflater.inflate(R.layout.bqjs_head_viewpage, null);

        mDateNullText = (TextView) view.findViewById(R.id.no_data_text);

        // The adapter reads mVideoNews directly, so changes to that list show up after
        // notifyDataSetChanged.
        mAdapter1 = new NewsLVAdapter(getContext(), R.layout.item_list_news, this.mVideoNews, "newslist", "2");
        mGridView.setAdapter(mAdapter1);
        mViewPage = (ViewPager) mGridHead.findViewById(R.id.new_viewpager);
        new_viewpagerRela = (RelativeLayout) mGridHead.findViewById(R.id.new_viewpagerRela);
        // The header height depends on its measured width, so it is set just before the first
        // draw.
        new_viewpagerRela.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // 这一步是为了避免多次重复回调
                new_viewpagerRela.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams layoutParams = new_viewpagerRela.getLayoutParams();
                // 高度为去掉左右边距后宽度的1/1.8
                layoutParams.height = (int) ((new_viewpagerRela.getWidth() - Utils.dip2px(15) * 2) / 1.8);
                new_viewpagerRela.setLayoutParams(layoutParams);

                return true;
            }
        });

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on the header row itself are ignored.
                if (position < mGridView.getHeaderViewsCount()) {
                    return;
                }
                Intent intent = new Intent(getContext(), NewsDetailActivity.class);
                // When a header view is attached, the ListView counts it as position 0, so the
                // data index is position - 1. The ListView's header count tells whether the
                // header is attached.
                if (mGridView.getHeaderViewsCount() == 0) {
                    // 之所以要这么写,是为了解决有没有headview的问题
                    intent.putExtra("link", mVideoNews.get(position).detailLink);
                } else {
                    intent.putExtra("link", mVideoNews.get(position - 1).detailLink);
                }
                // Extras read by NewsDetailActivity: the detail link, a video flag of "1" and an
                // empty open class.
                intent.putExtra("isVideo", "1");
                intent.putExtra("openclass", "");
                getContext().startActivity(intent);
            }
        });

        mRefreshLayout = (PullRefreshLayout) view.findViewById(com.daldavan.pekinghandline.R.id.refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(getActivity(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout layout) {
                // Resetting beginNum makes onSuccess treat the reply as a first page; the footer
                // is reset because an earlier empty page may have marked it finished.
                beginNum = 0;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout layout) {
                // Load-more keeps the current beginNum, so the request asks for the items after
                // the last one shown.
                getListData();
            }
        });


        // scroll 监听
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Log.e("videoTest", "SCROLL_STATE_IDLE");
                        break;
                    // 触屏滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Log.e("videoTest", "SCROLL_STATE_TOUCH_SCROLL");
                        break;
                    // 滑翔滚动
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Log.e("videoTest", "SCROLL_STATE_FLING");
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll callback, before the early return, so a playing video is
                // released once its row scrolls out of the visible range.
                Jzvd.onScrollReleaseAllVideos(view, firstVisibleItem, visibleItemCount, totalItemCount);
                // The window is recorded only when the first visible row changes; autoPlayVideo
                // reads visibleCount from here.
                if (VideoFragment.this.firstVisible == firstVisibleItem) {
                    return;
                }

                VideoFragment.this.firstVisible = firstVisibleItem;
                VideoFragment.this.visibleCount = visibleItemCount;
                VideoFragment.this.totalCount = totalItemCount;
            }
        });
        mRefreshLayout.setVisibility(View.VISIBLE);
        // Sets the ExoPlayer-based media engine that the JzvdStd players use.
        JzvdStd.setMediaInterface(new JZExoPlayer());
    }


    private void getListData() {
        Body body = new Body();
        body.put("typeId", mChannelType);
        body.put("beginNum", beginNum);
        body.put("amount", 10);
        // The last argument 0 is the request type handed back to onSuccess, and this fragment is
        // the callback.
        OKHttpClient.doPost("https://app.bjtitle.com/8816/getVideoList.php", new BaseModel(body), this, 0);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gozhibo:
                goZhiBo();
                break;
        }
    }

    public void goZhiBo() {
        // When a permission is missing, the request is made and nothing launches; goZhiBo runs
        // again from onRequestPermissionsResult once the grant comes back.
        if (toCheckPermission()) {
            PekingPopupUtil.getMenuInstance().close();
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("AlivcLivePushConfig", this.mAlivcLivePushConfig);
            startActivity(new Intent((Context) getActivity(), LiveCameraActivity.class)
                    .putExtras(mBundle));
        }
    }

    /**
     * Camera is checked first and audio only once camera is granted, so at most one permission is
     * requested per call. With both missing, the first tap asks for the camera, the grant
     * re-enters goZhiBo, that asks for audio, and the second grant launches the camera screen.
     */
    private boolean toCheckPermission() {
        boolean ok = true;
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 0);
            ok = false;
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            ok = false;
        }
        return ok;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 请求被中断时结果为空
        if (grantResults.length == 0) {
            return;
        }
        // Each request asks for a single permission, so only the first result is read; any grant
        // from this fragment re-enters goZhiBo.
        switch (grantResults[0]) {
            case PackageManager.PERMISSION_GRANTED:
                goZhiBo();
                break;
            case PackageManager.PERMISSION_DENIED:
                // A denial shows a one-button dialog that tells the user to turn on camera and
                // microphone access in the system settings.
                DialogUtils.createOneBtnDialog(getContext(), "直播授权", "直播需要开启摄像头、麦克风权限.\n如您已选择不再提示，则可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
                break;
            default:
                break;
        }
    }


    @Override
    public void onSuccess(String json, int requestType) {
        // This local shadows the field; the field is reached through this.mLiveBeen below.
        List<LiveModel.LiveBean> mLiveBeen;
        switch (requestType) {
            case 0://获取视频列表
                try {

                    // Both indicators are stopped before parsing, so the spinner ends even when
                    // parsing throws.
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    LiveVideo mLiveVideo = GsonUtil.fromJson(json, LiveVideo.class);
                    // On a first page the header is detached as well, so it comes back only if
                    // this reply still carries banners.
                    if (beginNum == 0) {

                        mVideoNews.clear();
                        mGridView.removeHeaderView(mGridHead);
                    }
                    // Banners are shown only when place.rotation is not -1 and the rotations list
                    // is non-empty. On later pages the header was not removed, so it is added only
                    // when none is attached.
                    if (mLiveVideo.getBody().place.rotation != -1 && mLiveVideo.getBody().rotations.size() != 0) { // 有轮播的情况下

                        mBannerList = mLiveVideo.getBody().rotations;
                        if (mGridView.getHeaderViewsCount() == 0) {
                            mGridView.addHeaderView(mGridHead);
                        }
                        // The live button is made visible only here, for channel "1" with banners;
                        // nothing in this file hides it again.
                        if (mChannelType.equals("1")){
                            mGoZhiBo.setVisibility(View.VISIBLE);
                        }
                        // The pager is filled by MyViewpagerBanner, not by this class's
                        // viewpagerNetWork.
                        MyViewpagerBanner.viewpagerNetWork(getContext(), mViewPage, mBannerList);
                    }

                    // Only error_code 0 updates the list and cursor; any other code just redraws
                    // the list.
                    if (mLiveVideo.getHead().error_code == 0) {
                        if (mLiveVideo.getBody().news.size() > 0) {
                            mVideoNews.addAll(mLiveVideo.getBody().news);
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                            // newsCTime must be numeric; a non-numeric value throws, the catch
                            // below logs it, and the items already added stay in the list.
                            beginNum = Long.parseLong(mVideoNews.get(mVideoNews.size() - 1).newsCTime);
                        } else {
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        }
                        // page counts replies with error_code 0, whether or not they held items.
                        page++;
                    }
                    mAdapter1.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    mAdapter1.notifyDataSetChanged();
                }
                break;
            case 3://获取直播数据
                try {
                    LiveModel model = GsonUtil.fromJson(json, LiveModel.class);
                    mLiveBeen = model.getBody();
                    // A first live page resets the list and records when the reload happened.
                    if (mOffsetId.equals("0")) {
                        this.mLastTime = System.currentTimeMillis();
                        this.mLiveBeen.clear();
                    }
                    if (mLiveBeen != null && mLiveBeen.size() > 0) {
                        mDateNullText.setVisibility(View.GONE);
                        for (LiveModel.LiveBean liveBean : mLiveBeen) {
                            this.mLiveBeen.add(liveBean);
                        }
                        mOffsetId = mLiveBeen.get(mLiveBeen.size() - 1).getData().getListId();
                    } else {
                        // The empty-data text shows only when the very first live page is empty;
                        // an empty later page just hides it.
                        if (!mOffsetId.equals("0")) {
                            mDateNullText.setVisibility(View.GONE);
                        } else {
                            mDateNullText.setVisibility(View.VISIBLE);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 4://获取轮播图

                try {
                    // The banner response also stops both refresh indicators.
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    imageUrls.clear();
                    FreeBannerModel mFreeBannerModel = GsonUtil.fromJson(json, FreeBannerModel.class);
                    imageUrls.addAll(mFreeBannerModel.getBody().pics);
                    // The same JSON is parsed a second time, and mBannerList2 takes the pics list
                    // from that parse.
                    mBannerList2 = GsonUtil.fromJson(json, FreeBannerModel.class).getBody().pics;

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // Posted to the view's queue so autoRefresh runs after the current callback returns.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // 不处理返回键事件
        return false;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rows are redrawn on resume so they reflect any change to mVideoNews made while paused.
        this.mAdapter1.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Keeps the entries whose status equals status and puts them into mLiveBeen. For example,
     * statuses [1, 2, 1] with status 1 leave two entries.
     */
    public void setAdapterData(List<LiveModel.LiveBean> list, int status) {
        List<LiveModel.LiveBean> e = new ArrayList<>();
        Iterator<LiveModel.LiveBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            LiveModel.LiveBean liveBean = iterator.next();
            if (liveBean.getData().getStatus() == status) {
                e.add(liveBean);
            }
        }
        this.mLiveBeen.clear();
        this.mLiveBeen.addAll(e);
        this.mAdapter1.notifyDataSetChanged();
    }


    /**
     * Builds one pager page per banner, each with an image, a title and a click handler, then
     * installs them in mViewPage.
     */
    public void viewpagerNetWork() {
        mPagesTop = new View[mBannerList.size()];
        for (int i = 0; i < mPagesTop.length; i++) {
            mPagesTop[i] = mInflater.inflate(R.layout.news_viewpage_item, null);
            MyImageView imageView = (MyImageView) mPagesTop[i].findViewById(R.id.viewpage_item_image);
            imageView.setBaseNews(mBannerList.get(i));
            // Each banner must have at least one newsPic; an empty first URL skips the Glide load
            // and leaves the image view as inflated.
            if (!mBannerList.get(i).newsPic.get(0).equals("")) {
                Glide.with(this).load(mBannerList.get(i).newsPic.get(0))
                        .placeholder(R.mipmap.ic_place_h_m).into(imageView);
            }
            TextView textView = (TextView) mPagesTop[i].findViewById(R.id.news_title);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_big, 2));
            textView.setText(mBannerList.get(i).newsTitle);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The news item is read back from the tapped view, where setBaseNews stored
                    // it, rather than from the loop variable.
                    MyImageView imageView1 = (MyImageView) v;
                    NewsModel.NewsBody.BaseNews baseNews = imageView1.getBaseNews();
                    // An empty openClass defaults to "1" before the target screen is resolved.
                    if (TextUtils.isEmpty(baseNews.openClass)) {
                        baseNews.openClass = "1";
                    }
                    Intent it = Utils.intentToActivityInOpenClass(baseNews.openClass, baseNews.newsTitle, baseNews.detailLink, getContext(), 1);
                    // A null intent means no screen matched the open class, and the tap does
                    // nothing.
                    if (it != null) {
                        it.putExtra("fromActivity", "返回");
                        getContext().startActivity(it);
                    }
                }
            });

        }
        mViewPage.setAdapter(new NewViewPagerAdapter(getContext(), mBannerList, mPagesTop));
        // The offscreen limit equals the banner count, so every page stays alive in the pager.
        mViewPage.setOffscreenPageLimit(mBannerList.size());
        mViewPage.setPageMargin(Utils.dip2px(7));
    }

    int page = 1;
    int firstVisible = 0;
    int visibleCount = 0;
    int totalCount = 0;

    void autoPlayVideo(AbsListView view) {
        // Starts the first fully visible player among the visible children, then stops. The normal
        // and error states are the only ones that trigger a start click.
        for (int i = 0; i < visibleCount; i++) {
            // Children are visited by index up to the visibleCount recorded in onScroll; rows
            // without an item_zbimg player are skipped.
            if (view != null && (view.getChildAt(i) != null && view.getChildAt(i).findViewById(R.id.item_zbimg) != null)) { //当view为空时或者 滑动时view.getChildAt(i)==null
                JzvdStd item = (JzvdStd) view.getChildAt(i).findViewById(R.id.item_zbimg);
                Rect rect = new Rect();
                item.getLocalVisibleRect(rect);
                int videoheight = item.getHeight();
                // 完全可见时才播放
                if (rect.top == 0 && rect.bottom == videoheight) {
                    if (item.currentState == Jzvd.CURRENT_STATE_NORMAL
                            || item.currentState == Jzvd.CURRENT_STATE_ERROR) {
                        item.startButton.performClick();
                    }
                    // The loop stops at the first fully visible player even if it is already
                    // playing, so no later player is started.
                    return;
                }
            }
        }
    }

    /**
     * Another permission flow. When a rationale should be shown, a settings dialog replaces the
     * request. Requests go through ActivityCompat with the activity, so their results reach the
     * hosting activity rather than this fragment's onRequestPermissionsResult.
     */
    private void onLive() {
        PekingPopupUtil.getMenuInstance().close();
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // 判断是否需要向用户解释为什么需要申请该权限
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.CAMERA)) {
                DialogUtils.createOneBtnDialog(getContext(), "摄像头授权", "直播需要开启摄像头权限.\n如您需要开启摄像头功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, RP_CAMERA);
            }
        } else if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.RECORD_AUDIO)) {
                DialogUtils.createOneBtnDialog(getContext(), "录音授权", "直播需要开启录音权限.\n如您需要开启录音功能可通过'设置' -> '应用程序'->'权限设置'，重新设置应用权限").show();
            } else {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, RP_RECORD_AUDIO);
            }
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        super.onFragmentFirstVisible();
        // The first refresh is posted so it runs after the layout is attached.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {

                mRefreshLayout.autoRefresh();
            }
        });
    }

    @Override
    public void onError(Exception ex, int type) {

    }

}
