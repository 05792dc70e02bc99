/*
 * Binds news rows for a list, choosing per position between carousel pagers, a horizontal list, a
 * title marquee, a subject card and ordinary rows with no, one, three or one big picture.
 * getHolder looks up and sizes a row's views once, and initData refills them on every bind from
 * the item and from adapter-wide state set beforehand through setters such as setBannerData,
 * setBiduData, setType and setRefPos. renderQQAD requests native ads; onADLoaded stores them and
 * refreshes, after which a row whose position is in adLocations shows the ad at the same index.
 */
package com.daldavan.pekinghandline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.interfaces.IClickRefresh;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.model.ReadHistory;
import com.daldavan.pekinghandline.ui.activity.BqjsActivity;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.MyVideoJzvdStd;
import com.daldavan.pekinghandline.utils.MyViewpagerBanner;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ShareUtils;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.widget.MyImageView;
import com.daldavan.pekinghandline.utils.widget.RecyclerBanner;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The adapter is also its own checkbox listener and ad listener, so checkbox callbacks and ad load
 * results all arrive in this object and change its shared fields.
 */
public class NewsLVAdapter extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews> implements CompoundButton.OnCheckedChangeListener, NativeExpressAD.NativeExpressADListener {
    /**
     * Number of ad views requested by a single loadAD call in renderQQAD.
     */
    private static final int AD_COUNT = 10;//请求广告条数
    private static final String TAG = "NewsLVAdapter";
    /**
     * Screen width in pixels from Utils.getDensity()[0]; getHolder sizes the thumbnails and the
     * big image from it.
     */
    private final float screenWidth = Utils.getDensity()[0];//屏幕宽度
    private final NativeExpressAD mADManager;
    /**
     * Read on every bind to show or hide each row's checkbox; changing it takes effect only once
     * rows are rebound.
     */
    public boolean showCheckable;//是否显示CheckBox
    public boolean showQQAd;
    /**
     * News ids of the checked rows. A LinkedHashSet keeps them in the order they were checked and
     * ignores a second add of the same id.
     */
    public Set<String> deleteIds = new LinkedHashSet<>();
    /**
     * A value of -1 matches no row, because list positions start at 0. initData compares these
     * positions only while mHasBanner is true.
     */
    public int BannerPos = -1;//轮播图位置
    public int BanVideoPos = -1;//轮播视频位置
    public int BanLivePos = -1;//轮播直播位置
    public int BerQingjishi = -1;//北情集识位置
    public int BiDuPos = -1;//必读位置
    /**
     * List positions that should hold an ad, paired by index with nativeExpressADViews. initData
     * locates a position with Collections.binarySearch, so the list must stay in ascending order.
     */
    public List<Integer> adLocations = new ArrayList<>();
    List<NewsModel.NewsBody.BaseNews> mList = new ArrayList<>();
    List<NewsModel.NewsBody.BaseNews> mBiDuList = new ArrayList<>();
    List<BannerEntity> imageUrls = new ArrayList<>();
    public List<NewsModel.NewsBody.BaseNews> mBannerList = new ArrayList<>();//轮播图
    public List<NewsModel.NewsBody.BaseNews> mBanVideo = new ArrayList<>();//轮播视频
    public List<NewsModel.NewsBody.BaseNews> mBanLive = new ArrayList<>();//轮播直播
    public List<NewsModel.NewsBody.BaseNews> mJiShiList = new ArrayList<>();//集市
    BiDuAdapter mBiDuAdapter;
    ViewPager mViewPager;
    ViewPager mVideoVp;
    ViewPager mBannerVp;
    View mContentView;
    int mMaxNumber = 1000000;
    /**
     * Line count of a subtitle view, written by a posted runnable in initData. There is one field
     * for the whole adapter, so it holds whatever the most recently run runnable stored.
     */
    int mContentTxtPart;
    View[] mPagesTop;
    PopupWindow mPopWin;
    Typeface mTypeface;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Gates every special row layout in initData; setBannerData, setBannerVideo, setBannerLive and
     * setBiduData all overwrite it.
     */
    Boolean mHasBanner = false;
    Boolean mHasJiShi = false;
    String mNewsList;
    String mChannelCode;
    private List<NativeExpressADView> nativeExpressADViews;
    private IClickRefresh onClickRefresh;
    /**
     * typeId selects the video-style or picture-style branch in initData. typeIdCache keeps the
     * value last passed to setType, and each bind copies it back into typeId.
     */
    private String typeId = "";
    private String typeIdCache = "0";
    /**
     * urlLike and refPos together decide which row shows the refresh hint; with the defaults (null
     * and 0) no hint is shown.
     */
    private String urlLike = null;
    private int refPos = 0;
    MarqueeView.OnItemClickListener setTitleOnClick = new MarqueeView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, TextView textView) {
            Intent intent = new Intent(mContext, BqjsActivity.class);
            // The marquee position is wrapped onto mJiShiList: with 3 entries, position 4 opens
            // entry 1. newsCTime must parse as an integer; one is added and the result is passed
            // as a string extra.
            intent.putExtra("newCtime", "" + (Integer.valueOf(mJiShiList.get(position % mJiShiList.size()).newsCTime) + 1));
            mContext.startActivity(intent);
        }
    };

    /**
     * 构造方法
     */
    public NewsLVAdapter(Context context, int itemLayoutId, List<NewsModel.NewsBody.BaseNews> dataList) {
        // The ad manager is built with this adapter as its listener, so results of loadAD come
        // back through onADLoaded or onNoAD.
        super(context, itemLayoutId, dataList);
        mList = dataList;
        ADSize adSize = new ADSize(-1, -1);
        mADManager = new NativeExpressAD(context, adSize, context.getString(R.string.qq_ad_key),
                context.getString(R.string.qq_ad_native_express), this);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Same as the three-argument constructor, but it also stores mNewsList, which hides the delete
     * button, and mChannelCode, which initData reads for subject styling and area text.
     */
    public NewsLVAdapter(Context context, int itemLayoutId, List<NewsModel.NewsBody.BaseNews> dataList, String newsList, String channelCode) {
        super(context, itemLayoutId, dataList);
        this.mList = dataList;
        ADSize adSize = new ADSize(-1, -1);
        mADManager = new NativeExpressAD(context, adSize, context.getString(R.string.qq_ad_key),
                context.getString(R.string.qq_ad_native_express), this);
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        this.mNewsList = newsList;
        this.mChannelCode = channelCode;
    }

    /**
     * Builds a holder for a newly inflated row. It reloads the typeface from assets on every call,
     * finds every child view, and fixes the picture sizes, because those depend only on screen
     * width and not on the item.
     */
    @Override
    protected PekingBaseAdapter<NewsModel.NewsBody.BaseNews>.PekingViewHolder getHolder(View convertView) {
        // 初始化数据
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZLTHK_BJQN.TTF");
        NewsViewHolder holder = new NewsViewHolder();
        holder.mNewsLin_more = (LinearLayout) convertView.findViewById(R.id.neironlin);//新闻主体内容
        holder.include_timemore1 = convertView.findViewById(R.id.include_timemore1);//时间，来源，地区
        holder.include_timemore_linear = (LinearLayout) convertView.findViewById(R.id.include_timemore_linear);//时间，来源，地区
        holder.mBQjishiLinear = (RelativeLayout) convertView.findViewById(R.id.iln_bqjs_Linear);//北情集市
        holder.mbqjs_image = (ImageView) convertView.findViewById(R.id.bqjs_image);//北情集市图片
        holder.mbqjsTitle = (MarqueeView) convertView.findViewById(R.id.iln_qbjs_title);//北情集市标题
        holder.active_text = (TextView) convertView.findViewById(R.id.active_text);
        holder.mPicNewsRelat = (RelativeLayout) convertView.findViewById(R.id.pic_news_Rela);
        holder.mBannerLin = (RelativeLayout) convertView.findViewById(R.id.bannerlinner);//轮播图布局
        holder.mBanner = (RecyclerBanner) convertView.findViewById(R.id.home_banner);//轮播图View
        holder.mTitle_bqjx = (TextView) convertView.findViewById(R.id.mtitle_bqjx);//必读中标题
        holder.mTextRDJX = (TextView) convertView.findViewById(R.id.redianjingxuan);//精选
        // Turns each literal backslash-n in the text into a real newline, so the four characters
        // stack vertically with one per line.
        holder.mTextRDJX.setText("热\\n点\\n精\\n选".replace("\\n", "\n"));
        holder.mTextRDJX.setTypeface(mTypeface);
        holder.mViewPager = (ViewPager) convertView.findViewById(R.id.new_viewpager);//轮播ViewPager
        holder.mNew_viewpagerRela = (RelativeLayout) convertView.findViewById(R.id.new_viewpagerRela);//轮播容器
        holder.news_bigRelat = (RelativeLayout) convertView.findViewById(R.id.news_bigRelat);
        holder.subject_relat = (RelativeLayout) convertView.findViewById(R.id.subject_relat);
        holder.subject_image = (ImageView) convertView.findViewById(R.id.subject_image);
        holder.subject_bqztImage = (ImageView) convertView.findViewById(R.id.subject_bqztImage);
        holder.subject_bqztTitle = (TextView) convertView.findViewById(R.id.subject_bqztTitle);
        holder.subject_tagTitle_linear = (LinearLayout) convertView.findViewById(R.id.subject_tagTitle_linear);
        holder.subject_top = (CustomTextView) convertView.findViewById(R.id.subject_top);
        holder.subject_time = (TextView) convertView.findViewById(R.id.subject_time);
        holder.subject_top_tag = (CustomTextView) convertView.findViewById(R.id.subject_top_tag);
        holder.mDelete = (ImageView) convertView.findViewById(R.id.iln_delete);
        holder.mMustRead = (LinearLayout) convertView.findViewById(R.id.mustread);//必读
        holder.mBQJX = (LinearLayout) convertView.findViewById(R.id.jingxuan_layout);//精选
        holder.mRecycleview = (RecyclerView) convertView.findViewById(R.id.recycleview);//精选
        holder.showRefresh = (TextView) convertView.findViewById(R.id.tv_show_refresh);

        holder.fl_express_ad_container = (FrameLayout) convertView.findViewById(R.id.fl_express_ad_container);
        holder.iv_news_big = (ImageView) convertView.findViewById(R.id.iv_news_big);//图片
        holder.videobtn_image = (ImageView) convertView.findViewById(R.id.videobtn_image);//VIDEO图片
        holder.pic_news_picsize = (TextView) convertView.findViewById(R.id.pic_news_picsize);//多图标记

        holder.shipin_share = (LinearLayout) convertView.findViewById(R.id.shipin_share);//分享模块
        holder.shipin_shareImage = (LinearLayout) convertView.findViewById(R.id.item_share);//分享图标
        holder.jc_video_player = (MyVideoJzvdStd) convertView.findViewById(R.id.jc_video_player);//videoView视频
        holder.jc_video_Title = (TextView) convertView.findViewById(R.id.jc_video_Title);//视频标题
        // Crops the video thumbnail to fill the player, whose height is set below to match the big
        // image.
        holder.jc_video_player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        holder.tv_item_news_title = (TextView) convertView.findViewById(R.id.tv_item_news_title);//标题
        holder.tv_item_news_title.setTypeface(mTypeface);
        holder.tv_item_news_content = (TextView) convertView.findViewById(R.id.tv_item_news_content);//副标题内容

        holder.ll_three_pics_group = (LinearLayout) convertView.findViewById(R.id.ll_three_pics_group);//单图，三图
        holder.include_timemore1 = convertView.findViewById(R.id.include_timemore1);

        holder.tv_item_news_tag = (CustomTextView) convertView.findViewById(R.id.tv_item_news_tag);
        holder.tv_item_news_publisher = (CustomTextView) convertView.findViewById(R.id.tv_item_news_publisher);
        holder.tv_item_news_data = (CustomTextView) convertView.findViewById(R.id.tv_item_news_data);
        holder.tv_item_news_area = (CustomTextView) convertView.findViewById(R.id.tv_item_news_area);
        holder.tv_item_news_visit = (CustomTextView) convertView.findViewById(R.id.tv_item_news_visit);
        holder.iv_item_news_visit = (ImageView) convertView.findViewById(R.id.iv_item_news_visit);

        // A second set of tag, publisher, date, area and visit views sits inside
        // include_timemore1. initData fills both sets, and the posted runnable later makes only
        // one of the two containers visible.
        holder.tv_item_news_tag1 = (CustomTextView) holder.include_timemore1.findViewById(R.id.tv_item_news_tag);
        holder.tv_item_news_publisher1 = (CustomTextView) holder.include_timemore1.findViewById(R.id.tv_item_news_publisher);
        holder.tv_item_news_data1 = (CustomTextView) holder.include_timemore1.findViewById(R.id.tv_item_news_data);
        holder.tv_item_news_area1 = (CustomTextView) holder.include_timemore1.findViewById(R.id.tv_item_news_area);
        holder.tv_item_news_visit1 = (CustomTextView) holder.include_timemore1.findViewById(R.id.tv_item_news_visit);
        holder.iv_item_news_visit1 = (ImageView) holder.include_timemore1.findViewById(R.id.iv_item_news_visit);

        holder.iv_news_single = (ImageView) convertView.findViewById(R.id.iv_news_single);
        holder.iv_news1 = (ImageView) convertView.findViewById(R.id.iv_news_3_1);
        holder.iv_news2 = (ImageView) convertView.findViewById(R.id.iv_news_3_2);
        holder.iv_news3 = (ImageView) convertView.findViewById(R.id.iv_news_3_3);
        holder.viewAbovePic = convertView.findViewById(R.id.view_above_pic);
        holder.cb_news = (CheckBox) convertView.findViewById(R.id.cb_news);

        // The hint click is forwarded only when a listener has been registered with
        // setOnClickRefresh.
        holder.showRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickRefresh != null) {
                    onClickRefresh.onRefresh();
                }
            }
        });

        //设置宽高
        float width = 324 * (screenWidth) / 1080;
        holder.iv_news1.getLayoutParams().width = (int) width;
        holder.iv_news1.getLayoutParams().height = (int) width * 2 / 3;
        holder.iv_news2.getLayoutParams().width = (int) width;
        holder.iv_news2.getLayoutParams().height = (int) width * 2 / 3;
        holder.iv_news3.getLayoutParams().width = (int) width;
        holder.iv_news3.getLayoutParams().height = (int) width * 2 / 3;
        holder.iv_news_single.getLayoutParams().width = (int) width;//设置图片宽度
        holder.iv_news_single.getLayoutParams().height = (int) width * 2 / 3;
        //横图设置高度为 (屏宽 - 两侧边距) * 35/69
        int screenWidth_h = (int) ((screenWidth - ResLoader.getDimention(R.dimen.padding_normal) * 2) * 35 / 69);
        holder.iv_news_big.getLayoutParams().height = screenWidth_h;
        holder.jc_video_player.getLayoutParams().height = screenWidth_h;
        holder.viewAbovePic.getLayoutParams().height = screenWidth_h;
        return holder;
    }

    /**
     * Returns the field itself rather than a copy, so changes a caller makes are seen by the
     * adapter.
     */
    public Set<String> getTopIds() {
        return topIds;
    }

    private Set<String> topIds = new LinkedHashSet<>();

    /**
     * Called for each row bind. Because holders are reused, it first resets the layout containers,
     * then in order handles the special positions, video release, the ad slot, the refresh hint,
     * the checkbox, the subject card, the picture layout, text, tags, date, area, visit count and
     * read colouring.
     */
    @Override
    protected void initData(final NewsModel.NewsBody.BaseNews item, PekingBaseAdapter<NewsModel.NewsBody.BaseNews>.PekingViewHolder helper, final int position) {
        final NewsViewHolder holder = (NewsViewHolder) helper;
        // Every bind starts from the normal news card; the subject branch further down swaps the
        // two containers when openClass is "6".
        holder.news_bigRelat.setVisibility(View.VISIBLE);
        holder.subject_relat.setVisibility(View.GONE);
        //必读标题字体
        holder.mTitle_bqjx.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        holder.mTitle_bqjx.setTypeface(mTypeface);
        // With a non-null mNewsList the delete button is hidden. Otherwise its visibility is left
        // as the layout or an earlier bind set it, though a pinned item hides it again later on.
        if (mNewsList != null) {
            holder.mDelete.setVisibility(View.GONE);

        }
        // Inflates a new popup content view on each click. The confirm and cancel handlers both go
        // through the shared mPopWin field, which is reassigned a few lines below before it is
        // shown.
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentView = mInflater.inflate(R.layout.pop_cha_fankui, null);
                mContentView.findViewById(R.id.sure_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWin.dismiss();
                        // Removes by the position captured when this row was bound, so it removes
                        // whichever item sits at that index when the user confirms.
                        getDataList().remove(position);
                        notifyDataSetChanged();
                    }
                });

                mContentView.findViewById(R.id.canlan_text).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWin.dismiss();
                        // 关闭pop时背景透明度设置为1
                        setBackgroundAlpha((HomeActivity) mContext, 1.0f);
                    }
                });
                //popupWindow，设置popupWindow宽高
                mPopWin = new PopupWindow(mContentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // Places the popup to the right side of the screen, below the anchor or above it
                // when there is no room; subtracting 20 moves it 20 px further left.
                int[] pos = calculatePopWindowPos(v, mContentView);
                pos[0] = pos[0] - 20;
                mPopWin.showAtLocation(v, Gravity.START | Gravity.TOP, pos[0], pos[1]);
                // On Android N and above the helper first limits the popup height to the space
                // below the delete button.
                showAsDropDown(mPopWin, holder.mDelete, 0, 0);
                // An outside-touchable, focusable popup with a background drawable is dismissed by
                // touches outside it and by back; update applies these settings to the popup that
                // is already showing.
                mPopWin.setOutsideTouchable(true);
                mPopWin.setBackgroundDrawable(new BitmapDrawable());
                mPopWin.setFocusable(true);
                mPopWin.update();
                // 背景透明度设置为0.5
                setBackgroundAlpha((HomeActivity) mContext, 0.5f);
                // Restores full opacity on every dismissal path, including outside touches that
                // bypass the cancel button.
                mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // 关闭pop时背景透明度设置为1
                        setBackgroundAlpha((HomeActivity) mContext, 1.0f);
                    }
                });
            }
        });

        if (mHasBanner) {//有轮播图的情况
            // The three carousel positions share one ViewPager container and differ only in which
            // list feeds it and whether the banner frame is shown.
            if (position == BannerPos || position == BanVideoPos || position == BanLivePos) {//轮播图位置
                holder.mBQjishiLinear.setVisibility(View.GONE);
                holder.mNewsLin_more.setVisibility(View.GONE);
                holder.mPicNewsRelat.setVisibility(View.GONE);
                holder.mNew_viewpagerRela.setVisibility(View.VISIBLE);
                holder.mViewPager.setVisibility(View.VISIBLE);
                holder.mRecycleview.setVisibility(View.GONE);//精选
                holder.mBanner.setVisibility(View.GONE);

                if (position == BannerPos) {
                    // The banner and video pagers are kept so setViewpagerScroll can move them
                    // later; the live pager is not stored, so it is never scrolled that way.
                    mBannerVp = holder.mViewPager;
                    holder.mBannerLin.setVisibility(View.VISIBLE);
                    MyViewpagerBanner.viewpagerNetWork(mContext, holder.mViewPager, mBannerList);
                } else {
                    holder.mBannerLin.setVisibility(View.GONE);
                    if (position == BanVideoPos) {
                        mVideoVp = holder.mViewPager;
                        MyViewpagerBanner.viewpagerNetWork(mContext, holder.mViewPager, mBanVideo);
                    } else {
                        MyViewpagerBanner.viewpagerNetWork(mContext, holder.mViewPager, mBanLive);
                    }
                }
                //监听该布局以对其根布局的高宽进行缩放
                holder.mNew_viewpagerRela.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        //设置完后马上移除
                        holder.mNew_viewpagerRela.getViewTreeObserver().removeOnPreDrawListener(this);
                        // 高度是宽度的 1 / 1.8
                        ViewGroup.LayoutParams lp = holder.mNew_viewpagerRela.getLayoutParams();
                        lp.height = (int) ((holder.mNew_viewpagerRela.getWidth() - Utils.dip2px(15) * 2) / 1.8);
                        holder.mNew_viewpagerRela.setLayoutParams(lp);
                        return true;
                    }
                });

                holder.mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Switching pages releases every player, so a video started on a previous
                        // page does not keep playing.
                        JzvdStd.releaseAllVideos();
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }
                });
            }
            else if(position == BiDuPos) {//必读位置
                holder.mBQjishiLinear.setVisibility(View.GONE);
                holder.mNewsLin_more.setVisibility(View.GONE);
                holder.mPicNewsRelat.setVisibility(View.GONE);
                holder.mBannerLin.setVisibility(View.GONE);
                holder.mViewPager.setVisibility(View.GONE);
                holder.mNew_viewpagerRela.setVisibility(View.GONE);
                holder.mMustRead.setVisibility(View.VISIBLE);
                holder.mBQJX.setVisibility(View.VISIBLE);
                //精选横向列表
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.mRecycleview.setHasFixedSize(true);
                holder.mRecycleview.setLayoutManager(linearLayoutManager);
                mBiDuAdapter = new BiDuAdapter(mContext, mBiDuList);
                holder.mRecycleview.setAdapter(mBiDuAdapter);
            }
            else if (position == BerQingjishi) {//北情集识位置
                // mPicNewsRelat is not hidden in this branch, so its visibility stays as the
                // holder's last bind left it.
                holder.mBQjishiLinear.setVisibility(View.VISIBLE);
                holder.mNewsLin_more.setVisibility(View.GONE);
                holder.mBannerLin.setVisibility(View.GONE);
                holder.mViewPager.setVisibility(View.GONE);
                holder.mNew_viewpagerRela.setVisibility(View.GONE);
                holder.mMustRead.setVisibility(View.GONE);
                holder.mBQJX.setVisibility(View.GONE);

                // The shared mBQJSTitleList is rebuilt from mJiShiList each time this row is bound.
                mBQJSTitleList.clear();
                for (int i = 0; i < mJiShiList.size(); i++) {
                    mBQJSTitleList.add(mJiShiList.get(i).newsTitle);
                }
                // Starts the marquee with in and out animations; clicks go to setTitleOnClick,
                // which reads the same mJiShiList.
                holder.mbqjsTitle.startWithList(mBQJSTitleList, R.anim.anim_bottom_in, R.anim.anim_top_out);
                holder.mbqjsTitle.setOnItemClickListener(setTitleOnClick);
            } else {//常规item样式
                // Ordinary rows show the news body and the picture area and hide every carousel
                // and list container.
                holder.mBQjishiLinear.setVisibility(View.GONE);
                holder.mNewsLin_more.setVisibility(View.VISIBLE);
                holder.mPicNewsRelat.setVisibility(View.VISIBLE);
                holder.mBannerLin.setVisibility(View.GONE);
                holder.mViewPager.setVisibility(View.GONE);
                holder.mNew_viewpagerRela.setVisibility(View.GONE);
                holder.mMustRead.setVisibility(View.GONE);
                holder.mBQJX.setVisibility(View.GONE);

            }
        }
        //取消播放所有Jz实例
        try {
            // Releases the row's own player before reuse; any exception thrown by release is
            // ignored so binding continues.
            holder.jc_video_player.release();
        } catch (Exception e) {

        }

        //恢复分类id
        typeId = typeIdCache;
        //无论是否有广告，都需要将容器中的广告View清除
        holder.fl_express_ad_container.removeAllViews();
        //判断是否显示广告
        //广告容错，防止数组越界(binarySearch返回负值)
        try {
            // An ad is shown only when ads are enabled, the position is listed and ad views are
            // loaded. Example: adLocations [3, 8, 15] and position 8 give index 1, so the second
            // loaded ad view is added and rendered. The catch logs any exception, such as an index
            // beyond the loaded views, and lets the bind continue.
            if (showQQAd && adLocations.contains(position) && Utils.checkCollect(nativeExpressADViews, 0)) {
                //通过二分检索法，快速定位 index
                int index = Collections.binarySearch(adLocations, position);
                if (index >= 0 && index < adLocations.size()) {
                    holder.fl_express_ad_container.addView(nativeExpressADViews.get(index));
                    nativeExpressADViews.get(index).render();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The hint appears only for list URLs containing "getNewsList", with refPos above 0, on
        // the row where position minus getChangePos()[1] equals refPos. A non-zero readTime adds
        // text giving the elapsed time.
        if (!StringUtils.isEmpty(urlLike) && urlLike.contains("getNewsList") && refPos > 0 && position - getChangePos()[1] == refPos) {
            holder.showRefresh.setVisibility(View.VISIBLE);
            if (NumberUtils.parseLong(item.readTime, 0) != 0) {
                holder.showRefresh.setText(PekingApplication.getPekingAppContext().getString(R.string.already_read, Utils.getPastTime(item.readTime)));
            }
        } else {
            holder.showRefresh.setVisibility(View.GONE);
        }

        //处理checkbox
        holder.cb_news.setTag(R.string.position, item.newsId);
        holder.cb_news.setVisibility(showCheckable ? View.VISIBLE : View.GONE);
        holder.cb_news.setChecked(deleteIds.contains(item.newsId));
        holder.cb_news.setOnCheckedChangeListener(this);
        // Items with openClass "6" that are not at a special position use the subject card. Its
        // image loads newsPic.get(0), so such items need at least one picture.
        if (item.openClass != null && item.openClass.equals("6") && position != BanVideoPos && position != BannerPos && position != BanLivePos
                && position != BerQingjishi && position != BiDuPos) {
            holder.news_bigRelat.setVisibility(View.GONE);
            holder.subject_relat.setVisibility(View.VISIBLE);
            Glide.with(mContext)
                    .load(item.newsPic.get(0))
                    .error(R.mipmap.ic_place_h_m)
                    .placeholder(R.mipmap.ic_place_h_m)
                    .into(holder.subject_image);
            // newsCTime is in seconds and is multiplied by 1000 for a millisecond time: 1500000000
            // becomes 1500000000000.
            if (item.newsCTime.equals("")) {
                holder.subject_time.setVisibility(View.GONE);
            } else {
                holder.subject_time.setText(Utils.getChatTime2(Long.parseLong(item.newsCTime) * 1000, "yyyy年MM月dd日"));
            }
            if (item.newsTitle.equals("") || item.newsTitle.equals(" ") || item.newsTitle == null) {
                holder.subject_tagTitle_linear.setVisibility(View.GONE);
            } else {
                holder.subject_tagTitle_linear.setVisibility(View.VISIBLE);
                holder.subject_bqztTitle.setText(item.newsTitle);
                holder.subject_bqztTitle.setTypeface(mTypeface);
            }

            // Only the pinned mood "0" keeps the top label in the subject card; any other mood
            // hides it.
            if (!item.mood.equals("0")) {
                holder.subject_top.setVisibility(View.GONE);
            }

            // Outside channel "19" the card drops the date and top label and shows a red outlined
            // tag, plus the item icon when one is given.
            if (!mChannelCode.equals("19")) {
                holder.subject_time.setVisibility(View.GONE);
                holder.subject_top.setVisibility(View.GONE);
                holder.subject_top_tag.setVisibility(View.VISIBLE);
                holder.subject_top_tag.setTextColor(ResLoader.getColor(R.color.text_redred));
                holder.subject_top_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.text_redred);
                if (!item.icon.equals("")) {
                    holder.subject_bqztImage.setVisibility(View.VISIBLE);
                    Glide.with(mContext).load(item.icon).into(holder.subject_bqztImage);
                } else {
                    holder.subject_bqztImage.setVisibility(View.GONE);
                }
            }
        }

        // Types "1" and "2" draw a video-style card: a big image with a play mark that opens the
        // detail page with isVideo "1". The inline player stays hidden. Both branches read
        // newsPic.get(0).
        switch (typeId) {
            case "1":
            case "2":
                holder.jc_video_player.setVisibility(View.GONE);
                holder.jc_video_Title.setVisibility(View.GONE);
                holder.shipin_share.setVisibility(View.GONE);
                holder.tv_item_news_title.setVisibility(View.VISIBLE);
                holder.tv_item_news_title.setPadding(0, 0, 0, 15);
                holder.iv_news_big.setVisibility(View.VISIBLE);//横图
                holder.videobtn_image.setVisibility(View.VISIBLE);//视频标志
                PekingImageLoader.getInstance(item.newsPic.get(0), holder.iv_news_big, R.mipmap.ic_place_h_l);
                holder.iv_news_single.setVisibility(View.GONE);
                holder.ll_three_pics_group.setVisibility(View.GONE);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, NewsDetailActivity.class);
                        intent.putExtra("link", item.detailLink);
                        intent.putExtra("title_type", mChannelCode);
                        intent.putExtra("isVideo", "1");
                        intent.putExtra("openclass", item.openClass);
                        mContext.startActivity(intent);
                    }
                };

                holder.iv_news_big.setOnClickListener(listener);//设置图片跳转
                holder.jc_video_Title.setOnClickListener(listener);//设置标题跳转
                holder.shipin_shareImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //视频新闻分享img，link
                        ShareUtils.oneKeyShare(mContext, item.newsPic.get(0), item.newsTitle, item.content, item.detailLink, 0, item.newsId, 1);
                    }
                });
                break;
            default:
                holder.jc_video_player.setVisibility(View.GONE);
                holder.jc_video_Title.setVisibility(View.GONE);
                holder.tv_item_news_title.setVisibility(View.VISIBLE);
                holder.shipin_share.setVisibility(View.GONE);
                if (Utils.checkCollect(item.newsPic, 0)) {
                    // Either spelling of the big-picture flag set to "1" selects the wide image.
                    // openClass "5" adds a picture count taken from content, and "2" shows the
                    // live marker.
                    if ("1".equals(item.bigpic) || "1".equals(item.bigPic)) {
                        holder.tv_item_news_title.setPadding(0, 0, 0, 15);
                        holder.iv_news_big.setVisibility(View.VISIBLE);//横图
                        holder.videobtn_image.setVisibility(View.GONE);//视频标志
                        holder.iv_news_single.setVisibility(View.GONE);
                        holder.ll_three_pics_group.setVisibility(View.GONE);
                        holder.pic_news_picsize.setVisibility(View.GONE);
                        holder.active_text.setVisibility(View.GONE);
                        PekingImageLoader.getInstance(item.newsPic.get(0), holder.iv_news_big, R.mipmap.ic_place_h_l);
                        if (item.openClass != null && item.openClass.equals("5")) {//图集
                            holder.pic_news_picsize.setVisibility(View.VISIBLE);
                            holder.pic_news_picsize.setText(item.content + "pics");
                        } else if (item.openClass != null && item.openClass.equals("2")) {//在线直播
                            holder.active_text.setVisibility(View.VISIBLE);
                        }

                        if ("1".equals(item.isVideo)) {
                            holder.videobtn_image.setVisibility(View.VISIBLE);
                        }
                    } else {//单图，三图
                        // The branch marked for three pictures loads indices 0 to 2 into the three
                        // thumbnails; the other branch puts only the first picture into the single
                        // thumbnail.
                        if (Utils.checkCollect(item.newsPic, 2)) {//三图
                            holder.tv_item_news_title.setPadding(0, 0, 0, 15);
                            holder.iv_news_big.setVisibility(View.GONE);
                            holder.videobtn_image.setVisibility(View.GONE);
                            holder.pic_news_picsize.setVisibility(View.GONE);
                            holder.active_text.setVisibility(View.GONE);
                            holder.iv_news_single.setVisibility(View.GONE);
                            holder.ll_three_pics_group.setVisibility(View.VISIBLE);
                            Glide.with(mContext).load(item.newsPic.get(0)).placeholder(R.mipmap.ic_place_h_s).into(holder.iv_news1);
                            Glide.with(mContext).load(item.newsPic.get(1)).placeholder(R.mipmap.ic_place_h_s).into(holder.iv_news2);
                            Glide.with(mContext).load(item.newsPic.get(2)).placeholder(R.mipmap.ic_place_h_s).into(holder.iv_news3);
                        } else {//单图
                            holder.tv_item_news_title.setPadding(0, 0, 0, 0);
                            holder.iv_news_big.setVisibility(View.GONE);
                            holder.videobtn_image.setVisibility(View.GONE);
                            holder.pic_news_picsize.setVisibility(View.GONE);
                            holder.active_text.setVisibility(View.GONE);
                            holder.iv_news_single.setVisibility(View.VISIBLE);//单图设置可见
                            holder.ll_three_pics_group.setVisibility(View.GONE);
                            Glide.with(mContext).load(item.newsPic.get(0)).placeholder(R.mipmap.ic_place_h_s).into(holder.iv_news_single);
                        }
                    }
                } else {//无图
                    // Without pictures the title may run from one to three lines and loses its
                    // bottom padding.
                    holder.tv_item_news_title.setMaxLines(3);
                    holder.tv_item_news_title.setMinLines(1);
                    holder.tv_item_news_title.setPadding(0, 0, 0, 0);
                    holder.iv_news_big.setVisibility(View.GONE);
                    holder.videobtn_image.setVisibility(View.GONE);
                    holder.pic_news_picsize.setVisibility(View.GONE);
                    holder.active_text.setVisibility(View.GONE);
                    holder.iv_news_single.setVisibility(View.GONE);
                    holder.ll_three_pics_group.setVisibility(View.GONE);
                }
                break;
        }
        holder.tv_item_news_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        // getLineCount is valid only after layout, so the count is read in a posted runnable and
        // stored in the shared field for the runnable below.
        holder.tv_item_news_content.post(new Runnable() {
            @Override
            public void run() {
                mContentTxtPart = holder.tv_item_news_content.getLineCount();
            }
        });
        //按字号、标题行数和副标题选择底部信息的摆放位置
        holder.tv_item_news_title.post(new Runnable() {
            @Override
            public void run() {
                int lines = holder.tv_item_news_title.getLineCount();
                // Example: text size setting "3", a three-line title or a subtitle with any lines
                // moves the bottom info into include_timemore1; a two-line title with no subtitle
                // keeps it in the linear row.
                if (PrefController.loadParam("config", "textSize").equals("3") || lines == 3 || mContentTxtPart > 0) {
                    holder.include_timemore1.setVisibility(View.VISIBLE);
                    holder.include_timemore_linear.setVisibility(View.GONE);
                } else {
                    holder.include_timemore1.setVisibility(View.GONE);
                    holder.include_timemore_linear.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.jc_video_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        Log.d("NewsListFragment", "initData: Utils.getRegulationsSP(R.dimen.text_title, 2)=" + Utils.getRegulationsSP(R.dimen.text_title, 2));
        // finalTitle wins when present; both titles are parsed as HTML, so markup in them is
        // rendered.
        if (StringUtils.isEmpty(item.finalTitle)) {
            holder.tv_item_news_title.setText(Html.fromHtml(item.newsTitle));
        } else {
            holder.tv_item_news_title.setText(Html.fromHtml(item.finalTitle));
        }

        if (!StringUtils.isEmpty(item.finalContent)) {
            holder.tv_item_news_content.setVisibility(View.VISIBLE);
            holder.tv_item_news_content.setText(Html.fromHtml(item.finalContent));
        } else {
            holder.tv_item_news_content.setVisibility(View.GONE);
        }
        // Mood "0" marks a pinned item: both tag sets read the pinned label in blue with a 1 dp
        // outline, the publisher is shown and the delete button is hidden.
        if (!StringUtils.isEmpty(item.mood) && item.mood.equals("0")) {//置顶
            holder.tv_item_news_tag.setVisibility(View.VISIBLE);
            holder.tv_item_news_tag.setText("置顶");
            holder.tv_item_news_tag1.setVisibility(View.VISIBLE);
            holder.tv_item_news_tag1.setText("置顶");
            holder.mDelete.setVisibility(View.GONE);
            holder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.blueThem));
            holder.tv_item_news_tag1.setTextColor(ResLoader.getColor(R.color.blueThem));
            holder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.blueThem);
            holder.tv_item_news_tag1.setStrokeColorAndWidth(Utils.dip2px(1), R.color.blueThem);
            holder.tv_item_news_publisher.setVisibility(View.VISIBLE);
            holder.tv_item_news_publisher.setText(item.publisher);
            holder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
            holder.tv_item_news_publisher1.setText(item.publisher);
        } else if (!StringUtils.isEmpty(item.mood)) {
            // Moods "2" and "3" give a coloured tag beside the publisher, "5" shows the publisher
            // as the tag itself, and any other value falls back to holdItemBottom.
            switch (item.mood) {
                case "2":
                    holder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    holder.tv_item_news_tag.setText("广告");
                    holder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.ad);
                    holder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.ad));
                    holder.tv_item_news_publisher.setVisibility(View.VISIBLE);
                    holder.tv_item_news_publisher.setText(item.publisher);
                    holder.tv_item_news_tag1.setVisibility(View.VISIBLE);
                    holder.tv_item_news_tag1.setText("广告");
                    holder.tv_item_news_tag1.setStrokeColorAndWidth(Utils.dip2px(1), R.color.ad);
                    holder.tv_item_news_tag1.setTextColor(ResLoader.getColor(R.color.ad));
                    holder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
                    holder.tv_item_news_publisher1.setText(item.publisher);

                    break;
                case "3":
                    holder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    holder.tv_item_news_tag.setText("专题");
                    holder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.zhuanTi);
                    holder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.zhuanTi));
                    holder.tv_item_news_publisher.setVisibility(View.VISIBLE);
                    holder.tv_item_news_publisher.setText(item.publisher);
                    holder.tv_item_news_tag1.setVisibility(View.VISIBLE);
                    holder.tv_item_news_tag1.setText("专题");
                    holder.tv_item_news_tag1.setStrokeColorAndWidth(Utils.dip2px(1), R.color.zhuanTi);
                    holder.tv_item_news_tag1.setTextColor(ResLoader.getColor(R.color.zhuanTi));
                    holder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
                    holder.tv_item_news_publisher1.setText(item.publisher);
                    break;
                // With an empty publisher, mood "5" shows neither tag nor publisher.
                case "5"://机构
                    holder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    holder.tv_item_news_tag1.setVisibility(View.VISIBLE);
                    if (!TextUtils.isEmpty(item.publisher)) {
                        holder.tv_item_news_tag.setText(item.publisher);
                        holder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.jiGou);
                        holder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.jiGou));
                        holder.tv_item_news_tag1.setText(item.publisher);
                        holder.tv_item_news_tag1.setStrokeColorAndWidth(Utils.dip2px(1), R.color.jiGou);
                        holder.tv_item_news_tag1.setTextColor(ResLoader.getColor(R.color.jiGou));
                    } else {
                        holder.tv_item_news_tag.setVisibility(View.GONE);
                        holder.tv_item_news_tag1.setVisibility(View.GONE);
                    }
                    holder.tv_item_news_publisher.setVisibility(View.GONE);
                    holder.tv_item_news_publisher1.setVisibility(View.GONE);
                    break;
                default:
                    holdItemBottom(item, holder);
                    break;
            }
        } else {
            holdItemBottom(item, holder);
        }
        // Shows the reading time when there is one, and the creation time otherwise.
        holder.tv_item_news_data.setText(Utils.getPastTime2(StringUtils.isEmpty(item.readTime) ? item.newsCTime : item.readTime));
        holder.tv_item_news_data1.setText(Utils.getPastTime2(StringUtils.isEmpty(item.readTime) ? item.newsCTime : item.readTime));
        if (mChannelCode != null && mChannelCode.equals("102")) {
            // Channel "102" only: area must parse as an integer and is used as an index into the
            // configured areas list, so a value outside that list throws.
            int area = Integer.valueOf(item.area);
            holder.tv_item_news_area.setText(PrefController.getConfig().getBody().areas.get(area));
            holder.tv_item_news_area1.setText(PrefController.getConfig().getBody().areas.get(area));
        }
        //阅读量
        final String visit = StringUtils.isEmpty(item.visit) ? "0" : item.visit;
        int visitNum = NumberUtils.parseInt(visit, 0);
        if (visitNum > 0) {
            if (visitNum > 10000) {
                holder.tv_item_news_visit.setText(TextUtils.concat(String.valueOf(visitNum / 10000), "W+"));
                holder.tv_item_news_visit1.setText(TextUtils.concat(String.valueOf(visitNum / 10000), "W+"));
            } else {
                holder.tv_item_news_visit.setText(visit);
                holder.tv_item_news_visit1.setText(visit);
            }
            holder.iv_item_news_visit.setVisibility(View.VISIBLE);
            holder.tv_item_news_visit.setVisibility(View.VISIBLE);
            holder.iv_item_news_visit1.setVisibility(View.VISIBLE);
            holder.tv_item_news_visit1.setVisibility(View.VISIBLE);
        } else {
            holder.iv_item_news_visit.setVisibility(View.GONE);
            holder.tv_item_news_visit.setVisibility(View.GONE);
            holder.iv_item_news_visit1.setVisibility(View.GONE);
            holder.tv_item_news_visit1.setVisibility(View.GONE);
        }

        holder.viewAbovePic.setVisibility(View.GONE);

        // Colours are reset on every bind because a reused holder may still carry the grey title
        // of a read item.
        holder.tv_item_news_title.setTextColor(ResLoader.getColor(R.color.text_black));
        holder.tv_item_news_content.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        holder.tv_item_news_visit.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        holder.tv_item_news_data.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        holder.tv_item_news_publisher.setTextColor(ResLoader.getColor(R.color.text_gray_light));
        // The read history is parsed from its stored JSON on every bind; an empty string skips it,
        // and a listed news id greys out the title.
        String json = PrefController.getLocalRead();
        if (!json.equals("")) {
            ReadHistory read = new Gson().fromJson(json, ReadHistory.class);
            if (read.getList().contains(item.newsId)) {
                holder.tv_item_news_title.setTextColor(mContext.getResources().getColor(R.color.text_gray_light2));
            }
        }
    }

    //item统一底部新闻来源
    private void holdItemBottom(NewsModel.NewsBody.BaseNews item, NewsViewHolder holder) {
        holder.tv_item_news_tag.setVisibility(View.GONE);
        holder.tv_item_news_tag1.setVisibility(View.GONE);
        holder.tv_item_news_publisher.setVisibility(View.VISIBLE);
        holder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(item.publisher)) {
            holder.tv_item_news_publisher.setVisibility(View.VISIBLE);
            holder.tv_item_news_publisher.setText(item.publisher);
            holder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
            holder.tv_item_news_publisher1.setText(item.publisher);
        } else {
            holder.tv_item_news_publisher.setVisibility(View.GONE);
            holder.tv_item_news_publisher1.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the news id stored in the checkbox tag, so the change lands on the right item even
     * after the view is reused. Refreshing afterwards rebinds every row.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        String newsId = (String) buttonView.getTag(R.string.position);
        if (isChecked) {
            deleteIds.add(newsId);
        } else {
            deleteIds.remove(newsId);
        }
        notifyDataSetChanged();
    }

    /**
     * Holds each row's views; the bottom info fields exist twice, once in the linear row and once
     * inside include_timemore1.
     */
    private class NewsViewHolder extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews>.PekingViewHolder {
        TextView mTitle_bqjx;
        TextView mTextRDJX;//精选
        RecyclerBanner mBanner;//轮播图
        MarqueeView mbqjsTitle;//北情集市标题
        ImageView mbqjs_image;//北情集市图片
        RelativeLayout mBQjishiLinear, mBannerLin, mPicNewsRelat, mNew_viewpagerRela, news_bigRelat;
        RelativeLayout subject_relat;
        LinearLayout mNewsLin_more, mMustRead, mBQJX;
        TextView active_text;
        ImageView mDelete;
        ViewPager mViewPager;
        private CheckBox cb_news;
        private TextView showRefresh;
        private FrameLayout fl_express_ad_container;

        private ImageView iv_news_big;
        private ImageView videobtn_image;
        private TextView pic_news_picsize;//图集"pics"

        RecyclerView mRecycleview;//精选
        private LinearLayout shipin_share;
        private LinearLayout shipin_shareImage;
        private MyVideoJzvdStd jc_video_player; //视频播放
        private TextView jc_video_Title;
        private TextView tv_item_news_title;//新闻标题
        private TextView tv_item_news_content;//新闻副标题
        private View include_timemore1;
        private LinearLayout include_timemore_linear;
        private CustomTextView tv_item_news_tag;//标签\置顶
        private CustomTextView tv_item_news_publisher;//发布人
        private CustomTextView tv_item_news_data;//时间
        private CustomTextView tv_item_news_area;//区域
        private CustomTextView tv_item_news_visit;//阅读量
        private ImageView iv_item_news_visit;//阅读图标

        private CustomTextView tv_item_news_tag1;//标签\置顶
        private CustomTextView tv_item_news_publisher1;//发布人
        private CustomTextView tv_item_news_data1;//时间
        private CustomTextView tv_item_news_area1;//区域
        private CustomTextView tv_item_news_visit1;//阅读量
        private ImageView iv_item_news_visit1;//阅读图标

        private ImageView iv_news_single;//单图
        private LinearLayout ll_three_pics_group;//3图组
        private ImageView iv_news1;//3图1
        private ImageView iv_news2;//3图2
        private ImageView iv_news3;//3图3
        private View viewAbovePic;

        //subject_relat
        private ImageView subject_image;//图片
        private ImageView subject_bqztImage;//专题logo
        private TextView subject_bqztTitle;//专题标题
        private LinearLayout subject_tagTitle_linear;
        private TextView subject_time;
        private CustomTextView subject_top;
        private CustomTextView subject_top_tag;

        private NewsViewHolder() {
            super();
        }
    }

    /**
     * 请求加载广告
     */
    public void renderQQAD() {
        // Starts an asynchronous request for AD_COUNT ads; the result arrives in onADLoaded or
        // onNoAD.
        mADManager.loadAD(AD_COUNT);
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, String.format("onNoAD, error code: %d, error msg: %s", adError.getErrorCode(),
                adError.getErrorMsg()));
    }

    @Override
    public void onADLoaded(List<com.qq.e.ads.nativ.NativeExpressADView> nativeExpressADViews) {
        //保存加载到的广告并刷新列表
        this.nativeExpressADViews = nativeExpressADViews;
        notifyDataSetChanged();
    }

    @Override
    public void onRenderFail(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

    }

    @Override
    public void onADExposure(NativeExpressADView nativeExpressADView) {
    }

    @Override
    public void onADClicked(NativeExpressADView nativeExpressADView) {

    }

    /**
     * Removes the closed ad and the location at the same index so the two lists stay paired.
     * Example: views [A, B, C] with locations [3, 8, 15]; closing B leaves [A, C] and [3, 15]. No
     * refresh is triggered here.
     */
    @Override
    public void onADClosed(NativeExpressADView nativeExpressADView) {
        int closedIndex = nativeExpressADViews.indexOf(nativeExpressADView);
        if (closedIndex >= 0) {
            nativeExpressADViews.remove(closedIndex);
            if (closedIndex < adLocations.size()) {
                adLocations.remove(closedIndex);
            }
        }
        Log.i(TAG, "onADClosed: " + nativeExpressADView.toString());
    }

    @Override
    public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADLeftApplication: " + nativeExpressADView.toString());
    }

    @Override
    public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADOpenOverlay: " + nativeExpressADView.toString());
    }

    @Override
    public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
        Log.i(TAG, "onADCloseOverlay: " + nativeExpressADView.toString());
    }

    public void setUrlLike(String urlLike) {
        this.urlLike = urlLike;
    }

    public void setRefPos(int refPos) {
        this.refPos = refPos;
    }

    public void setOnClickRefresh(IClickRefresh onClickRefresh) {
        this.onClickRefresh = onClickRefresh;
    }

    /**
     * Sets both the working type and its cached copy, which each bind restores.
     */
    public void setType(String typeId) {
        this.typeId = typeId;
        this.typeIdCache = typeId;
    }

    /**
     * Moves the saved video and banner pagers sideways by offset pixels, each only when isMove
     * allows it.
     */
    public void setViewpagerScroll(int offset) {
        if (mVideoVp != null && isMove(mVideoVp, offset)) {
            mVideoVp.scrollBy(offset, 0);
        }
        if (mBannerVp != null && isMove(mBannerVp, offset)) {
            mBannerVp.scrollBy(offset, 0);
        }
    }

    /**
     * Decides whether a scroll by offset stays within page bounds; an overshoot snaps to the edge
     * and returns false. Example: scrollX 100 with offset -150 scrolls to 0 and returns false.
     */
    private boolean isMove(ViewPager viewPager, int offset) {
        int currX = viewPager.getScrollX();
        if (offset < 0) {
            if (currX <= 0) {
                return false;
            } else if (currX + offset < 0) {
                viewPager.scrollTo(0, 0);
                return false;
            }
        }
        // Last page start: a pager with 3 children that is 1000 px wide gives maxX 2000; at
        // scrollX 1900 an offset of 200 snaps to 2000.
        int maxX = (viewPager.getChildCount() - 1) * viewPager.getWidth();
        if (offset > 0) {
            if (currX >= maxX) {
                return false;
            } else if (currX + offset > maxX) {
                viewPager.scrollTo(maxX, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * Keeps a reference to bannerList, not a copy, and also copies it into imageUrls, which
     * compiles only because the news type is a BannerEntity.
     */
    public void setBannerData(List<NewsModel.NewsBody.BaseNews> bannerList, Boolean hasBanner) {
        this.mHasBanner = hasBanner;
        imageUrls.clear();
        imageUrls.addAll(bannerList);
        this.mBannerList = bannerList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the video carousel list and rebinds; the pager is rebuilt when the BanVideoPos row
     * is next bound.
     */
    public void setBannerVideo(List<NewsModel.NewsBody.BaseNews> banVideo, Boolean hasBanner) {
        this.mHasBanner = hasBanner;
        this.mBanVideo = banVideo;
        notifyDataSetChanged();
    }

    public void setBannerLive(List<NewsModel.NewsBody.BaseNews> banLive, Boolean hasBanner) {
        this.mHasBanner = hasBanner;
        this.mBanLive = banLive;
        notifyDataSetChanged();
    }

    /**
     * The hasJiShi argument is not stored; only the list is replaced before the rows are rebound.
     */
    public void setBerQingJiShiData(List<NewsModel.NewsBody.BaseNews> jiShiList, Boolean hasJiShi) {
        this.mJiShiList = jiShiList;
        notifyDataSetChanged();
    }

    /**
     * Copies into the adapter's own list without refreshing, so the new items appear when the
     * BiDuPos row is next bound.
     */
    public void setBiduData(List<NewsModel.NewsBody.BaseNews> list, Boolean hasBanner) {
        this.mHasBanner = hasBanner;
        mBiDuList.clear();
        mBiDuList.addAll(list);
    }

    //北情集市文字
    private ArrayList<String> mBQJSTitleList = new ArrayList<>();

    /**
     * Builds one page per item up front, with its image, play mark and title. An offscreen limit
     * equal to the item count keeps every page alive, and the pages are spaced 7 dp apart.
     */
    public void viewpagerNetWork(ViewPager viewPager, final List<NewsModel.NewsBody.BaseNews> listInfo) {
        this.mViewPager = viewPager;
        mPagesTop = new View[listInfo.size()];
        for (int i = 0; i < mPagesTop.length; i++) {
            mPagesTop[i] = mInflater.inflate(R.layout.news_viewpage_item, null);
            MyImageView imageView = (MyImageView) mPagesTop[i].findViewById(R.id.viewpage_item_image);
            ImageView videoBtn = (ImageView) mPagesTop[i].findViewById(R.id.viewpage_item_videobtn);
            MyVideoJzvdStd videoPlayer = (MyVideoJzvdStd) mPagesTop[i].findViewById(R.id.viewpage_item_video);
            videoPlayer.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            videoPlayer.setVisibility(View.GONE);
            imageView.setBaseNews(listInfo.get(i));
            // An image is requested only when the item has at least one picture, so items without
            // pictures keep an empty image view.
            if (listInfo.get(i).newsPic.size() != 0) {
                Glide.with(mContext).load(listInfo.get(i).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).into(imageView);
            }
            if ("1".equals(listInfo.get(i).isVideo)) {
                videoBtn.setVisibility(View.VISIBLE);
                // For video items the thumbnail is loaded only when a picture exists.
                if (listInfo.get(i).newsPic.size() != 0) {
                    Glide.with(mContext).load(listInfo.get(i).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m)
                            .into(videoPlayer.thumbImageView);
                }
                // Video items get their link set on the page's player, and the player's thumbnail
                // uses the same first picture.
                videoPlayer.setUp(listInfo.get(i).videoLink, "", 0);
            }
            TextView titleView = (TextView) mPagesTop[i].findViewById(R.id.news_title);
            titleView.setText(listInfo.get(i).newsTitle);
            titleView.setTypeface(mTypeface);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
            ((TextView) mPagesTop[i].findViewById(R.id.news_from)).setText(listInfo.get(i).publisher);
            // Copied into a final local so each listener reads its own item rather than the loop
            // counter.
            final int index = i;
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Video items only show a toast; other items open by openClass, where an empty
                    // value is first set to "1" on the item itself, and nothing starts when no
                    // intent is returned.
                    if ("1".equals(listInfo.get(index).isVideo)) {
                        Toast.makeText(mContext, "跳转播放页面", Toast.LENGTH_SHORT).show();
                    } else {
                        NewsModel.NewsBody.BaseNews baseNews = ((MyImageView) v).getBaseNews();
                        if (TextUtils.isEmpty(baseNews.openClass)) {
                            baseNews.openClass = "1";
                        }
                        Intent intent = Utils.intentToActivityInOpenClass(baseNews.openClass, baseNews.newsTitle,
                                baseNews.detailLink, mContext, 1);
                        if (intent != null) {
                            intent.putExtra("fromActivity", "返回");
                            mContext.startActivity(intent);
                        }
                    }
                }
            });
        }
        this.mViewPager.setAdapter(new NewViewPagerAdapter(mContext, listInfo, mPagesTop));
        this.mViewPager.setOffscreenPageLimit(listInfo.size());
        this.mViewPager.setPageMargin(Utils.dip2px(7));
    }

    //收起item后从列表中删除
    private void deletePattern(View view, final int position) {
        collapse(view, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                getDataList().remove(position);
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    //高度收缩动画
    private void collapse(final View view, Animation.AnimationListener listener) {
        // Shrinks the view from its measured height to zero over 300 ms: a 300 px view is 150 px
        // at half time and is set GONE at the end.
        final int originHeight = view.getMeasuredHeight();
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                } else {
                    view.getLayoutParams().height = originHeight - (int) (originHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        if (listener != null) {
            animation.setAnimationListener(listener);
        }
        animation.setDuration(300);
        view.startAnimation(animation);
    }

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff) {
        // On N and above the popup height becomes the screen height minus the anchor's visible
        // bottom: 1920 - 1500 gives 420 px; older versions keep the size already set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //限制弹窗高度为锚点下方剩余空间
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            popupWindow.setHeight(anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom);
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        } else {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
    }

    //设置窗口背景透明度
    public static void setBackgroundAlpha(Activity activity, float bgAlpha) {
        // Alpha 1.0 clears the dim flag, and any other value sets it; the changed attributes take
        // effect only through setAttributes.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(lp);
    }

    //计算弹窗位置：下方空间不足时显示在锚点上方
    private static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] windowPos = new int[2];
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        int anchorHeight = anchorView.getHeight();
        int screenHeight = (int) Utils.getDensity()[1] - Utils.dip2px(44);
        int screenWidth = (int) Utils.getDensity()[0];
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

}
