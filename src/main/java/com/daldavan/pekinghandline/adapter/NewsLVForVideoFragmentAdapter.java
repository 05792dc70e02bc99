/*
 * Binds the rows of a news feed list in which a few chosen positions show special blocks and every
 * other position shows one news item. The blocks are image carousels, a scrolling title marquee,
 * horizontal card strips and a highlighted focus card. The owner sets those positions through the
 * public Pos fields and supplies each block's items through the set...Data methods, each of which
 * (except setBiduData) re-binds the list. initData compares the bound position with those fields
 * to pick a block. It then lays out the picture area from typeId and the item's picture fields,
 * and fills tags, time, visit count and read colour. Checked rows are tracked in deleteIds by
 * newsId. Static helpers place the row popup and dim the host window.
 */
package com.daldavan.pekinghandline.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v4.view.ViewPager;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.interfaces.IClickRefresh;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.model.ReadHistory;
import com.daldavan.pekinghandline.ui.activity.BqjsActivity;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.utils.BitmapCircleUtil;
import com.daldavan.pekinghandline.utils.MyRoundCornersTransformation;
import com.daldavan.pekinghandline.utils.MyVideoJzvdStd;
import com.daldavan.pekinghandline.utils.MyViewpagerBanner;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PicNewsViewpager;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.widget.MyListView;
import com.daldavan.pekinghandline.utils.widget.RecyclerBanner;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.sunfusheng.marqueeview.MarqueeView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements the checkbox listener itself, so one adapter instance serves every row's checkbox;
 * which item a callback belongs to comes from the checkbox tag, not from the listener.
 */
public class NewsLVForVideoFragmentAdapter extends PekingBaseAdapter<NewsModel.NewsBody.BaseNews> implements CompoundButton.OnCheckedChangeListener {
    /**
     * Read on every bind, so a change takes effect for a row the next time it is bound, for
     * example after notifyDataSetChanged.
     */
    public boolean showCheckable;
    public boolean showQQAd;
    /**
     * -1 matches no row, because positions start at 0. The neighbour checks still use it: with the
     * default, row 0 equals mNewBannerPos + 1 and gets the top-rounded background.
     */
    public int mNewBannerPos = -1;//首页新奖四大板块
    /**
     * At mNewBannerPos, 1 shows the second banner container with its dots, and 0 shows the first
     * container filled from mBannerList.
     */
    public int mBannerType = 0;//首页四大板块类型
    public int mVideoBannerPos = -1;//视频图片轮播
    public int mLiveBannerPos = -1;//直播图片轮播
    public int mBeiqingjishiPos = -1;//北青即时
    public int mBiduBannerPos = -1;//必读
    public int mBeiqhtjPos = -1;//北青好探究
    /**
     * Not set by the owner: initData writes the position of the focus-card row it bound most
     * recently, and the background checks read it. Rows bound before that see the value it had at
     * that time.
     */
    public int mZhongdianPos = -1;
    /**
     * Filled in place by setBiduData (clear then addAll), so a BiDuAdapter built on it shares this
     * same list object.
     */
    List<NewsModel.NewsBody.BaseNews> mBiDuList = new ArrayList<>();
    public List<NewsModel.NewsBody.BaseNews> mBannerList = new ArrayList<>();//首页轮播图片
    public List<NewsModel.NewsBody.BaseNews> mBanVideo = new ArrayList<>();//视频轮播图片
    public List<NewsModel.NewsBody.BaseNews> mBanLive = new ArrayList<>();//直播轮播图片
    public List<NewsModel.NewsBody.BaseNews> mJiShiList = new ArrayList<>();//北青即时
    public List<NewsModel.NewsBody.BaseNews> mBeiqhtjData = new ArrayList<>();//北青好探究
    String mChannelCode = "";
    /**
     * newsIds of checked rows. The set drops a repeated id and keeps the order in which ids were
     * checked.
     */
    public Set<String> deleteIds = new LinkedHashSet<>();
    public List<Integer> adLocations = new ArrayList<>();
    ViewPager mViewPager;//首页viewpagerBanner
    /**
     * The horizontal strip bound most recently at mBiduBannerPos or mBeiqhtjPos;
     * setViewpagerScroll scrolls it.
     */
    RecyclerView mYouthRecyleScroll;
    /**
     * Pager bound at mVideoBannerPos, kept so setViewpagerScroll can move it.
     */
    ViewPager mVideoVp;//视频直播的viewpagerBanner
    /**
     * Pager bound at mNewBannerPos when mBannerType is 0, also moved by setViewpagerScroll.
     */
    ViewPager mBannerVp;
    BiDuAdapter mBiDuAdapter;
    Context mContext;
    LayoutInflater mInflater;
    /**
     * Popup content, inflated again each time a delete icon is tapped.
     */
    View mContentView;
    View[] mPagesTop;
    /**
     * The most recently built popup; the confirm and cancel handlers dismiss whatever this holds
     * when they run.
     */
    PopupWindow mPopWin;
    /**
     * Replaced each time getHolder builds a holder, so later binds use the typeface from the
     * newest holder.
     */
    Typeface mTypeface;
    List<NewsModel.NewsBody.BaseNews> mList = new ArrayList<>();
    /**
     * Read only in the posted footer check, where a value above 0 forces the separate footer line.
     */
    int mContentTxtPart;
    /**
     * setBannerData adds BaseNews items here, which the compiler accepts only because BaseNews is
     * a subtype of BannerEntity.
     */
    List<BannerEntity> imageUrls = new ArrayList<>();
    /**
     * Captured once when the adapter is created; getHolder sizes every image from it.
     */
    private final float screenWidth = Utils.getDensity()[0];
    Boolean mHasBanner = false;
    Boolean mHasJiShi = false;
    /**
     * May stay null; the refresh-bar click checks for null before calling it.
     */
    private IClickRefresh onClickRefresh;
    int mMaxNumber = 1000000;
    /**
     * Reused buffer for marquee titles, cleared and refilled from mJiShiList at each bind of that
     * row.
     */
    private ArrayList<String> mBQJSTitleList = new ArrayList<>();
    /**
     * Exposed only through getTopIds; nothing in this class adds or reads entries, so its contents
     * are up to callers.
     */
    private Set<String> topIds = new LinkedHashSet<>();
    private String typeId = "";
    /**
     * setType writes both fields, and each bind copies this one back into typeId before the layout
     * switch, so the switch always sees the value last passed to setType.
     */
    private String typeIdCache = "0";
    /**
     * Offset, counted from the second element of getChangePos(), of the row that shows the refresh
     * bar; 0 turns the bar off.
     */
    private int refPos = 0;
    /**
     * The refresh bar appears only when this is non-empty and contains "getNewsList".
     */
    private String urlLike = null;
    /**
     * Passed to every gallery pager setup, so all gallery rows of this adapter share one map of a
     * Handler per ViewPager.
     */
    private final Map<ViewPager, Handler> handlerMap = new HashMap<>();
    private static final int AD_COUNT = 10;
    /**
     * Marquee taps open BqjsActivity. The index is taken modulo the list size so that a position
     * past the end wraps around.
     */
    MarqueeView.OnItemClickListener setTitleOnClick = new MarqueeView.OnItemClickListener() {
        @Override
        public void onItemClick(int position, TextView textView) {
            Intent intent = new Intent(mContext, BqjsActivity.class);
            // Builds the extra from the tapped item's newsCTime plus one, as a string: "1500"
            // gives "1501". A newsCTime that is not an integer makes Integer.valueOf throw
            // NumberFormatException.
            intent.putExtra("newCtime", "" + (Integer.valueOf(mJiShiList.get(position % mJiShiList.size()).newsCTime) + 1));
            mContext.startActivity(intent);
        }
    };
    private static final String TAG = "NewsLVForVideoFragmentAdapter";

    /**
     * With this constructor mNewsList stays null, so initData never hides the delete icon through
     * that check, and mChannelCode stays "", so the channel "2" and "102" layouts are not chosen.
     */
    public NewsLVForVideoFragmentAdapter(Context context, int item, List<NewsModel.NewsBody.BaseNews> data) {
        super(context, item, data);
        mList = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * A non-null newsList hides the delete icon on every bind. channelCode "2" removes row margins
     * and can swap in the video title; "102" fills the area text from config.
     */
    public NewsLVForVideoFragmentAdapter(Context context, int item, List<NewsModel.NewsBody.BaseNews> data, String newsList, String channelCode) {
        super(context, item, data);
        mList = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mNewsList = newsList;
        mChannelCode = channelCode;
    }

    /**
     * Returns the live set, so callers that change it change the adapter's set.
     */
    public Set<String> getTopIds() {
        return topIds;
    }

    public void setOnClickRefresh(IClickRefresh onClickRefresh) {
        this.onClickRefresh = onClickRefresh;
    }

    //mNewsList == null  ---这里显示显示图标
    String mNewsList;

    /**
     * Takes effect on the next bind: "1" and "2" choose the big-image video layout, and any other
     * value chooses the general layout.
     */
    public void setType(String type) {
        typeId = type;
        typeIdCache = type;
    }

    /**
     * Only checked for containing "getNewsList", as one condition for showing the refresh bar.
     */
    public void setUrlLike(String url) {
        urlLike = url;
    }

    public void setRefPos(int refPos) {
        this.refPos = refPos;
    }

    /**
     * Looks up every view of the shared row layout for a new holder and sets the image sizes from
     * the screen width, so initData only toggles visibility and loads content.
     */
    @Override
    protected PekingViewHolder getHolder(View view) {
        // Creates the typeface from the asset each time a holder is built and stores it in the
        // shared field.
        mTypeface = Typeface.createFromAsset(mContext.getAssets(), "fonts/FZLTHK_BJQN.TTF");
        NewsViewHolder mHolder = new NewsViewHolder();
        mHolder.mNewsLin_more = (LinearLayout) view.findViewById(R.id.neironlin);
        mHolder.new_list_divider = (TextView) view.findViewById(R.id.new_list_divider);
        mHolder.mBQjishiLinear = (RelativeLayout) view.findViewById(R.id.iln_bqjs_Linear);//首页顶部北青即时标题
        mHolder.mbqjs_image = (ImageView) view.findViewById(R.id.bqjs_image);
        mHolder.mbqjsTitle = (MarqueeView) view.findViewById(R.id.iln_qbjs_title);
        mHolder.active_text = (TextView) view.findViewById(R.id.active_text);
        mHolder.mBannerRDJX_icon_linear = (LinearLayout) view.findViewById(R.id.bannerRDJX_icon_linear);
        mHolder.mTitle_bqjx = (TextView) view.findViewById(R.id.mtitle_bqjx);
        mHolder.youth_icon = (ImageView) view.findViewById(R.id.youth_icon);
        mHolder.mTextRDJX = (TextView) view.findViewById(R.id.redianjingxuan);//自定义字体
        mHolder.miln_banner_huo = (ImageView) view.findViewById(R.id.iln_banner_huo);//四大板块
        // The hot icon is loaded when the holder is built, not on each bind, so a config change
        // reaches only holders built afterwards.
        Glide.with(mContext).load(PrefController.getConfig().getBody().globalIcon.hot).into(mHolder.miln_banner_huo);
        // The literal holds backslash-n pairs; replace turns them into real newlines, so each
        // character sits on its own line.
        mHolder.mTextRDJX.setText("热\\n点\\n精\\n选".replace("\\n", "\n"));
        mHolder.mTextRDJX.setTypeface(mTypeface);
        mHolder.mViewPager = (ViewPager) view.findViewById(R.id.new_viewpager);//四大板块上的viewpager
        mHolder.mViewPager1 = (ViewPager) view.findViewById(R.id.new_viewpager1);//四大板块上的viewpager
        mHolder.mBannerProitLinear = (LinearLayout) view.findViewById(R.id.points);//四大板块上的轮播小圆点
        mHolder.mNew_viewpagerRela = (RelativeLayout) view.findViewById(R.id.new_viewpagerRela);
        mHolder.mNew_viewpagerRela1 = (LinearLayout) view.findViewById(R.id.new_viewpagerRela1);
        mHolder.news_bigRelat = (RelativeLayout) view.findViewById(R.id.news_bigRelat);
        mHolder.news_all_item_Relat = (RelativeLayout) view.findViewById(R.id.news_all_item_Relat);
        mHolder.subject_relat = (LinearLayout) view.findViewById(R.id.subject_relat);
        mHolder.subject_image = (ImageView) view.findViewById(R.id.subject_image);
        mHolder.subject_text_flage = (TextView) view.findViewById(R.id.subject_text_flage);
        mHolder.mDelete = (ImageView) view.findViewById(R.id.iln_delete);
        mHolder.mMustRead_linear = (LinearLayout) view.findViewById(R.id.mustread_linear);
        mHolder.mBiduRecycleview = (RecyclerView) view.findViewById(R.id.recycleview);
        mHolder.showRefresh = (TextView) view.findViewById(R.id.tv_show_refresh);
        mHolder.iv_news_big = (ImageView) view.findViewById(R.id.iv_news_big);
        mHolder.videobtn_image = (ImageView) view.findViewById(R.id.videobtn_image);//视频icon
        //组合中电
        mHolder.mZhongdLinearLayout = (RelativeLayout) view.findViewById(R.id.layout_zhongdLinear);
        mHolder.mZhongdTitleText = (TextView) view.findViewById(R.id.tv_zhongdTitle);
        mHolder.tv_zdnewTitle = (TextView) view.findViewById(R.id.tv_zdnewTitle);
        mHolder.zhongd_cardView = (CardView) view.findViewById(R.id.zhongd_cardView);
        mHolder.iv_zhongdPIC = (ImageView) view.findViewById(R.id.iv_zhongdPIC);
        //必读好探究linear
        mHolder.mBbqhtj_linearlayout = (LinearLayout) view.findViewById(R.id.bqhtj_linearlayout);
        mHolder.bqhtj_listview = (MyListView) view.findViewById(R.id.bqhtj_listview);

        //图集
        mHolder.pic_news_picsize = (TextView) view.findViewById(R.id.pic_news_picsize);
        mHolder.pic_news_relative = (RelativeLayout) view.findViewById(R.id.pic_news_relative);
        mHolder.pic_news_viewpager = (ViewPager) view.findViewById(R.id.pic_news_viewpager);
        mHolder.pic_news_points = (LinearLayout) view.findViewById(R.id.pic_news_points);

        //图像视频组合布局
        mHolder.shipin_share = (LinearLayout) view.findViewById(R.id.shipin_share);
        mHolder.shipin_shareImage = (LinearLayout) view.findViewById(R.id.item_share);
        mHolder.jc_video_player = (MyVideoJzvdStd) view.findViewById(R.id.jc_video_player);
        mHolder.jc_video_Title = (TextView) view.findViewById(R.id.jc_video_Title);
        mHolder.jc_video_time = (TextView) view.findViewById(R.id.jc_video_time);
        // Set once per holder, so every later thumbnail of this player is centre-cropped.
        mHolder.jc_video_player.thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        //底部
        mHolder.tv_item_news_title = (TextView) view.findViewById(R.id.tv_item_news_title);
        // Saved before any bind changes the colour, so initData can restore it for unread items
        // after a reused row was greyed.
        mHolder.titleTextColors = mHolder.tv_item_news_title.getTextColors();
        mHolder.tv_item_news_content = (TextView) view.findViewById(R.id.tv_item_news_content);

        mHolder.ll_three_pics_group = (LinearLayout) view.findViewById(R.id.ll_three_pics_group);
        mHolder.include_timemore1 = view.findViewById(R.id.include_timemore1);
        mHolder.include_timemore_linear = (LinearLayout) view.findViewById(R.id.include_timemore_linear);
        mHolder.tv_item_news_tag = (CustomTextView) view.findViewById(R.id.tv_item_news_tag);
        mHolder.tv_item_news_publisher = (CustomTextView) view.findViewById(R.id.tv_item_news_publisher);
        mHolder.tv_item_news_data = (CustomTextView) view.findViewById(R.id.tv_item_news_data);
        mHolder.tv_item_news_area = (CustomTextView) view.findViewById(R.id.tv_item_news_area);
        mHolder.tv_item_news_visit = (CustomTextView) view.findViewById(R.id.tv_item_news_visit);
        mHolder.iv_item_news_visit = (ImageView) view.findViewById(R.id.iv_item_news_visit);
        /*底部view*/
        mHolder.tv_item_news_tag1 = (CustomTextView) mHolder.include_timemore1.findViewById(R.id.tv_item_news_tag);
        mHolder.tv_item_news_publisher1 = (CustomTextView) mHolder.include_timemore1.findViewById(R.id.tv_item_news_publisher);
        mHolder.tv_item_news_data1 = (CustomTextView) mHolder.include_timemore1.findViewById(R.id.tv_item_news_data);
        mHolder.tv_item_news_area1 = (CustomTextView) mHolder.include_timemore1.findViewById(R.id.tv_item_news_area);
        mHolder.tv_item_news_visit1 = (CustomTextView) mHolder.include_timemore1.findViewById(R.id.tv_item_news_visit);
        mHolder.iv_item_news_visit1 = (ImageView) mHolder.include_timemore1.findViewById(R.id.iv_item_news_visit);
        mHolder.iv_news_single = (ImageView) view.findViewById(R.id.iv_news_single);
        mHolder.iv_news1 = (ImageView) view.findViewById(R.id.iv_news_3_1);
        mHolder.iv_news2 = (ImageView) view.findViewById(R.id.iv_news_3_2);
        mHolder.iv_news3 = (ImageView) view.findViewById(R.id.iv_news_3_3);
        mHolder.viewAbovePic = view.findViewById(R.id.view_above_pic);
        mHolder.cb_news = (CheckBox) view.findViewById(R.id.cb_news);

        // Tapping the refresh bar only forwards to the registered callback; it does nothing when
        // none is set.
        mHolder.showRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (NewsLVForVideoFragmentAdapter.this.onClickRefresh != null) {
                    NewsLVForVideoFragmentAdapter.this.onClickRefresh.onRefresh();
                }
            }
        });

        //统一调整图片大小
        float marginWidth = screenWidth * 324f / 1080f;
        mHolder.iv_news1.getLayoutParams().width = (int) marginWidth;
        mHolder.iv_news1.getLayoutParams().height = (int) marginWidth * 2 / 3;

        mHolder.iv_news2.getLayoutParams().width = (int) marginWidth;
        mHolder.iv_news2.getLayoutParams().height = (int) marginWidth * 2 / 3;

        mHolder.iv_news3.getLayoutParams().width = (int) marginWidth;
        mHolder.iv_news3.getLayoutParams().height = (int) marginWidth * 2 / 3;

        mHolder.iv_news_single.getLayoutParams().width = (int) marginWidth;
        mHolder.iv_news_single.getLayoutParams().height = (int) marginWidth * 2 / 3;
        // The video player height is 35/69 of the width inside the normal padding: on a 1080 px
        // screen with 30 px padding, 1020 * 35 / 69 = 517.39, stored as 517.
        float marginWidthBig = screenWidth - 2 * ResLoader.getDimention(R.dimen.padding_normal);
        int finalWidth = (int) (35 * marginWidthBig / 69);
        // For 1080 px: the big image is (1080 - 100) / 2 = 490 high, the focus picture (1080 - 40)
        // / 2 = 520, and the subject image 980 * 165 / 690 = 234.
        float marginWidthBig_zhongdPIC = (screenWidth - 100f) / 2;
        float marginWidthBig_zhongdPIC_new = (screenWidth - 40f) / 2;
        float marginWidthBig_bigpic = screenWidth - 100f;

        mHolder.iv_news_big.getLayoutParams().height = ((int) marginWidthBig_zhongdPIC);
        mHolder.iv_zhongdPIC.getLayoutParams().height = ((int) marginWidthBig_zhongdPIC_new);
        mHolder.subject_image.getLayoutParams().height = ((int) (marginWidthBig_bigpic * 165 / 690));
        // The player and the view above it get the same height, so that view covers exactly the
        // player area.
        mHolder.jc_video_player.getLayoutParams().height = finalWidth;
        mHolder.viewAbovePic.getLayoutParams().height = finalWidth;


        return mHolder;

    }

    /**
     * Chooses one block for the row. The checks run in the order banner, bidu, jishi, beiqhtj,
     * focus message, then plain item, so if two Pos fields hold the same value the earlier branch
     * wins. The picture, tag, time, visit and colour steps after the block choice run for every
     * row, including block rows.
     */
    @Override
    protected void initData(final NewsModel.NewsBody.BaseNews item, PekingViewHolder holder, final int position) {
        final NewsViewHolder mHolder = (NewsViewHolder) holder;
        //显示删除阅读记录开关
        if (mNewsList != null) {
            mHolder.mDelete.setVisibility(View.GONE);
        }
        // Each tap builds a new popup. Its confirm handler removes the row at the position
        // captured when this row was bound and re-binds the list.
        mHolder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContentView = mInflater.inflate(R.layout.pop_cha_fankui, null);
                View tv = mContentView.findViewById(R.id.sure_text);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWin.dismiss();
                        getDataList().remove(position);
                        notifyDataSetChanged();
                    }
                });
                View tv1 = mContentView.findViewById(R.id.canlan_text);
                tv1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mPopWin.dismiss();
                        //关闭蒙版
                        setBackgroundAlpha((HomeActivity) mContext, 1f);
                    }
                });
                mPopWin = new PopupWindow(mContentView,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                // The popup is right-aligned above or below the anchor, as calculatePopWindowPos
                // decides, then moved 20 px further left.
                int[] location = calculatePopWindowPos(v, mContentView);
                location[0] = location[0] - 20;
                mPopWin.showAtLocation(v, Gravity.TOP | Gravity.START, location[0], location[1]);
                showAsDropDown(mPopWin, mHolder.mDelete, 0, 0);
                // These settings are applied after the popup is shown, and update() pushes them to
                // the open window. A background drawable together with outside-touchable lets a
                // tap outside close it.
                mPopWin.setOutsideTouchable(true);
                mPopWin.setBackgroundDrawable(new BitmapDrawable());
                mPopWin.setFocusable(true);
                mPopWin.update();
                // Dims the host window while the popup is open. The cast requires mContext to be a
                // HomeActivity, or it throws ClassCastException.
                setBackgroundAlpha((HomeActivity) mContext, 0.5f);
                // Restores full alpha however the popup closes: confirm, cancel, or a tap outside.
                mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        setBackgroundAlpha((HomeActivity) mContext, 1f);
                    }
                });
            }
        });

        //设置viewpager轮播banner
        if (position == mNewBannerPos || position == mVideoBannerPos || position == mLiveBannerPos) {

            mHolder.mNewsLin_more.setVisibility(View.GONE);
            mHolder.mBQjishiLinear.setVisibility(View.GONE);
            mHolder.mMustRead_linear.setVisibility(View.GONE);
            mHolder.mZhongdLinearLayout.setVisibility(View.GONE);
            mHolder.mBbqhtj_linearlayout.setVisibility(View.GONE);
            mHolder.mBannerRDJX_icon_linear.setVisibility(View.GONE);
            if (position == mNewBannerPos && mBannerType == 1) {
                mHolder.mNew_viewpagerRela1.setVisibility(View.VISIBLE);
                mHolder.mBannerProitLinear.setVisibility(View.VISIBLE);
                mHolder.mNew_viewpagerRela.setVisibility(View.GONE);
            } else if (position == mNewBannerPos && mBannerType == 0) {
                mHolder.mNew_viewpagerRela1.setVisibility(View.GONE);
                mHolder.mBannerProitLinear.setVisibility(View.GONE);
                mHolder.mNew_viewpagerRela.setVisibility(View.VISIBLE);
                mHolder.mBannerRDJX_icon_linear.setVisibility(View.VISIBLE);
                // Remembered so setViewpagerScroll can forward horizontal drags to this pager.
                mBannerVp = mHolder.mViewPager;
                MyViewpagerBanner.viewpagerNetWork(mContext, mHolder.mViewPager, mBannerList);
            } else {
                mHolder.mNew_viewpagerRela.setVisibility(View.VISIBLE);
                mHolder.mNew_viewpagerRela1.setVisibility(View.GONE);
                mHolder.mBannerProitLinear.setVisibility(View.GONE);
                mHolder.mBannerRDJX_icon_linear.setVisibility(View.GONE);
                if (position == mVideoBannerPos) {
                    mVideoVp = mHolder.mViewPager;
                    MyViewpagerBanner.viewpagerNetWork(mContext, mHolder.mViewPager, mBanVideo);
                } else {

                    // Reached for mLiveBannerPos; this pager is not stored, so setViewpagerScroll
                    // does not move it.
                    MyViewpagerBanner.viewpagerNetWork(mContext, mHolder.mViewPager, mBanLive);
                }
            }
            // The listener waits until the view has a width. It removes itself first, so it runs
            // once per registration, and returning true lets the frame draw. The height is the
            // 16:9 pager area plus two child rows plus 10 dp above and below: at width 1080 with
            // 14 dp = 42 px and 10 dp = 30 px, (1080 - 84) * 9 / 16 = 560, and children of 60 and
            // 30 give 560 + 60 + 30 + 60 = 710.
            mHolder.mNew_viewpagerRela1.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            mHolder.mNew_viewpagerRela1.getViewTreeObserver().removeOnPreDrawListener(this);
                            ViewGroup.LayoutParams params1 = mHolder.mNew_viewpagerRela1.getLayoutParams();
                            // Only the 16:9 pager area is given to child 0; children 1 and 2 keep
                            // their measured heights.
                            int height = (mHolder.mNew_viewpagerRela1.getWidth() - Utils.dip2px(14) * 2) * 9 / 16;
                            int child1 = mHolder.mNew_viewpagerRela1.getChildAt(1).getMeasuredHeight();
                            int child2 = mHolder.mNew_viewpagerRela1.getChildAt(2).getMeasuredHeight();
                            params1.height = height + child1 + child2 + Utils.dip2px(10) * 2;
                            mHolder.mNew_viewpagerRela1.setLayoutParams(params1);
                            ViewGroup.LayoutParams params = mHolder.mNew_viewpagerRela1.getChildAt(0).getLayoutParams();
                            int width = mHolder.mNew_viewpagerRela1.getWidth() - Utils.dip2px(14) * 2;
                            params.height = height;
                            mHolder.mNew_viewpagerRela1.getChildAt(0).setLayoutParams(params);
                            return true;
                        }

                    });
            // Same 16:9 rule with no extra rows: 1080 px wide with 42 px margins gives 560.
            mHolder.mNew_viewpagerRela.getViewTreeObserver().addOnPreDrawListener(

                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {
                            mHolder.mNew_viewpagerRela.getViewTreeObserver().removeOnPreDrawListener(this);
                            ViewGroup.LayoutParams params1 = mHolder.mNew_viewpagerRela.getLayoutParams();
                            int height = (mHolder.mNew_viewpagerRela.getWidth() - Utils.dip2px(14) * 2) * 9 / 16;
                            params1.height = height;
                            mHolder.mNew_viewpagerRela.setLayoutParams(params1);

                            return true;
                        }

                    });
        }
        //必读
        else if (position == mBiduBannerPos) {
            // The bidu and beiqhtj rows share the same container and recycler and differ only in
            // title, icon and data list. A new BiDuAdapter is built on every bind.
            mHolder.mTitle_bqjx.setText("青春派一让青年被看见");
            mHolder.youth_icon.setImageResource(R.mipmap.alist_qingcp);
            mHolder.mNewsLin_more.setVisibility(View.GONE);
            mHolder.mBQjishiLinear.setVisibility(View.GONE);
            mHolder.mMustRead_linear.setVisibility(View.VISIBLE);
            mHolder.mZhongdLinearLayout.setVisibility(View.GONE);
            mHolder.mBbqhtj_linearlayout.setVisibility(View.GONE);
            mHolder.mBannerRDJX_icon_linear.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela1.setVisibility(View.GONE);
            mHolder.mBannerProitLinear.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mHolder.mBiduRecycleview.setHasFixedSize(true);
            mHolder.mBiduRecycleview.setLayoutManager(linearLayoutManager);
            mBiDuAdapter = new BiDuAdapter(mContext, mBiDuList);
            mHolder.mBiduRecycleview.setAdapter(mBiDuAdapter);
            // Whichever of the bidu and beiqhtj rows binds last becomes the scroll target for
            // setViewpagerScroll.
            mYouthRecyleScroll = mHolder.mBiduRecycleview;
        }
        //北青即时
        else if (position == mBeiqingjishiPos) {
            mHolder.mNewsLin_more.setVisibility(View.GONE);
            mHolder.mBQjishiLinear.setVisibility(View.VISIBLE);
            mHolder.mMustRead_linear.setVisibility(View.GONE);
            mHolder.mZhongdLinearLayout.setVisibility(View.GONE);
            mHolder.mBbqhtj_linearlayout.setVisibility(View.GONE);
            mHolder.mBannerRDJX_icon_linear.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela1.setVisibility(View.GONE);
            mHolder.mBannerProitLinear.setVisibility(View.GONE);
            // Titles are rebuilt each time this row binds, so rebinding shows each title once.
            mBQJSTitleList.clear();
            for (int i = 0; i < mJiShiList.size(); i++) {
                mBQJSTitleList.add(mJiShiList.get(i).newsTitle);
            }
            // Titles are copied in mJiShiList order, so a marquee index maps directly back to
            // mJiShiList in setTitleOnClick.
            mHolder.mbqjsTitle.startWithList(mBQJSTitleList, R.anim.marquee_bottom_in, R.anim.marquee_top_out);
            mHolder.mbqjsTitle.setOnItemClickListener(setTitleOnClick);
            // The timely icon URL comes from config and is reloaded on every bind of this row.
            Glide.with(mContext)
                    .load(PrefController.getConfig().getBody().globalIcon.timely)
                    .into(mHolder.mbqjs_image);
        }
        //北青号探究
        else if (position == mBeiqhtjPos) {
            mHolder.mNewsLin_more.setVisibility(View.GONE);
            mHolder.mBQjishiLinear.setVisibility(View.GONE);
            mHolder.mTitle_bqjx.setText("北青号精彩推荐");
            mHolder.youth_icon.setImageResource(R.mipmap.alist_beiqh);
            mHolder.mMustRead_linear.setVisibility(View.VISIBLE);
            mHolder.mBbqhtj_linearlayout.setVisibility(View.GONE);
            mHolder.mZhongdLinearLayout.setVisibility(View.GONE);
            mHolder.mBannerRDJX_icon_linear.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela1.setVisibility(View.GONE);
            mHolder.mBannerProitLinear.setVisibility(View.GONE);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            mHolder.mBiduRecycleview.setHasFixedSize(true);
            mHolder.mBiduRecycleview.setLayoutManager(linearLayoutManager);
            mBiDuAdapter = new BiDuAdapter(mContext, mBeiqhtjData);
            mHolder.mBiduRecycleview.setAdapter(mBiDuAdapter);
            mYouthRecyleScroll = mHolder.mBiduRecycleview;
        } else if (item.focusMsg != null && !item.focusMsg.equals("")) {
            // Recorded so the rows around it pick up rounded backgrounds on their next bind.
            mZhongdianPos = position;
            mHolder.mNewsLin_more.setVisibility(View.GONE);
            mHolder.mBQjishiLinear.setVisibility(View.GONE);
            mHolder.mMustRead_linear.setVisibility(View.GONE);
            mHolder.mZhongdLinearLayout.setVisibility(View.VISIBLE);
            mHolder.mBbqhtj_linearlayout.setVisibility(View.GONE);
            mHolder.mBannerRDJX_icon_linear.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela1.setVisibility(View.GONE);
            mHolder.mBannerProitLinear.setVisibility(View.GONE);
            mHolder.mZhongdTitleText.setText(item.focusMsg);
            PekingImageLoader.getInstance(item.newsPic.get(0), mHolder.iv_zhongdPIC, R.mipmap.ic_place_h_l);
        } else {
            mHolder.mNewsLin_more.setVisibility(View.VISIBLE);
            mHolder.mBQjishiLinear.setVisibility(View.GONE);
            mHolder.mMustRead_linear.setVisibility(View.GONE);
            mHolder.mZhongdLinearLayout.setVisibility(View.GONE);
            mHolder.mBbqhtj_linearlayout.setVisibility(View.GONE);
            mHolder.mBannerRDJX_icon_linear.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela.setVisibility(View.GONE);
            mHolder.mNew_viewpagerRela1.setVisibility(View.GONE);
            mHolder.mBannerProitLinear.setVisibility(View.GONE);
        }
        // The player is released on every bind so a reused row does not keep playing. Any
        // exception is swallowed so binding continues.
        try {
            mHolder.jc_video_player.release();
        } catch (Exception e) {

        }
        typeId = typeIdCache;
        // Example: with getChangePos()[1] = 2 and refPos = 10, only row 12 shows the bar, and only
        // when urlLike contains "getNewsList".
        if (!StringUtils.isEmpty(urlLike) && urlLike.contains("getNewsList") && refPos > 0 && position - getChangePos()[1] == refPos) {
            mHolder.showRefresh.setVisibility(View.VISIBLE);
            // readTime is parsed with 0 as the fallback. The "already read" text is set only when
            // it is non-zero; otherwise the bar keeps its earlier text.
            long newsNumber = NumberUtils.parseLong(item.readTime, 0);
            if(newsNumber!=0) {
                mHolder.showRefresh.setText(PekingApplication.getPekingAppContext().getString(R.string.already_read,Utils.getPastTime(item.readTime)));
            }
        } else {
            mHolder.showRefresh.setVisibility(View.GONE);
        }
        //底部
        mHolder.cb_news.setTag(R.string.position, item.newsId);
        mHolder.cb_news.setVisibility(showCheckable ? View.VISIBLE : View.GONE);
        mHolder.cb_news.setChecked(deleteIds.contains(item.newsId));
        mHolder.cb_news.setOnCheckedChangeListener(this);
        switch (typeId) {
            // Both video types use the big centre-cropped image with 10-unit rounding and the play
            // icon. newsPic must hold at least one entry.
            case "1": //视频
            case "2":
                mHolder.jc_video_player.setVisibility(View.GONE);
                mHolder.jc_video_Title.setVisibility(View.GONE);
                mHolder.jc_video_Title.setTypeface(mTypeface);
                mHolder.shipin_share.setVisibility(View.GONE);
                mHolder.tv_item_news_title.setVisibility(View.VISIBLE);
                mHolder.tv_item_news_title.setPadding(0, 0, 0, 15);
                mHolder.iv_news_big.setVisibility(View.VISIBLE);
                mHolder.videobtn_image.setVisibility(View.VISIBLE);
                Glide.with(mContext).load((item.newsPic.get(0))).placeholder(R.mipmap.ic_place_h_l).transform(new CenterCrop(mContext),
                        new BitmapCircleUtil(mContext, 10)).into(mHolder.iv_news_big);
                mHolder.news_all_item_Relat.setVisibility(View.VISIBLE);
                mHolder.iv_news_single.setVisibility(View.GONE);
                mHolder.ll_three_pics_group.setVisibility(View.GONE);
                break;
            default:
                mHolder.jc_video_player.setVisibility(View.GONE);
                mHolder.jc_video_Title.setVisibility(View.GONE);
                mHolder.tv_item_news_title.setVisibility(View.VISIBLE);
                mHolder.shipin_share.setVisibility(View.GONE);
                mHolder.news_all_item_Relat.setVisibility(View.VISIBLE);
                mHolder.subject_relat.setVisibility(View.GONE);
                // The picture layouts below are tried only when Utils.checkCollect(item.newsPic,
                // 0) passes; otherwise the row shows the title alone.
                if (Utils.checkCollect(item.newsPic, 0)) {
                    // openClass "6" replaces the item body with the subject card. Its corner flag
                    // hides only for subscript "0"; null or any other value shows it.
                    if (item.openClass != null && item.openClass.equals("6")) {
                        mHolder.news_all_item_Relat.setVisibility(View.GONE);
                        mHolder.subject_relat.setVisibility(View.VISIBLE);
                        Glide.with(mContext)
                                .load(item.newsPic.get(0))
                                .error(R.mipmap.ic_place_h_m)
                                .placeholder(R.mipmap.ic_place_h_s)
                                .transform(new CenterCrop(mContext),
                                        new BitmapCircleUtil(mContext, 10)).into(mHolder.subject_image);
                        if (item.subscript != null && item.subscript.equals("0")) {
                            mHolder.subject_text_flage.setVisibility(View.GONE);
                        } else {
                            mHolder.subject_text_flage.setVisibility(View.VISIBLE);
                        }
                    } else if(item.openClass != null && "1".equals(item.bigPic) && item.openClass.equals("5")){
                        mHolder.pic_news_relative.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                            @Override
                            public boolean onPreDraw() {
                                mHolder.pic_news_relative.getViewTreeObserver().removeOnPreDrawListener(this);
                                ViewGroup.LayoutParams lp = mHolder.pic_news_relative.getLayoutParams();
                                int finalHeight = mHolder.pic_news_relative.getWidth() / 2;
                                lp.height = finalHeight;
                                mHolder.pic_news_relative.setLayoutParams(lp);
                                return true;
                            }
                        });
                        mHolder.tv_item_news_title.setPadding(0, 0, 0, 15);
                        mHolder.iv_news_big.setVisibility(View.GONE);
                        mHolder.videobtn_image.setVisibility(View.GONE);
                        mHolder.iv_news_single.setVisibility(View.GONE);
                        mHolder.ll_three_pics_group.setVisibility(View.GONE);
                        mHolder.pic_news_picsize.setVisibility(View.VISIBLE);
                        mHolder.pic_news_relative.setVisibility(View.VISIBLE);
                        mHolder.active_text.setVisibility(View.GONE);
                        // Only picSlide == 1 turns sliding on for the gallery; other values leave
                        // it off.
                        boolean isSlide = item.picSlide == 1;
                        PicNewsViewpager newPageAdapert = new PicNewsViewpager();
                        newPageAdapert.picViewpagerNetWork(mContext, mHolder.pic_news_viewpager, item.picList,
                                item, mHolder.pic_news_points, isSlide, handlerMap);
                        mHolder.pic_news_picsize.setText(item.content + "pics");
                    } else if ("1".equals(item.bigPic)) {
                        mHolder.tv_item_news_title.setPadding(0, 0, 0, 15);
                        mHolder.iv_news_big.setVisibility(View.VISIBLE);
                        mHolder.videobtn_image.setVisibility(View.GONE);
                        mHolder.iv_news_single.setVisibility(View.GONE);
                        mHolder.ll_three_pics_group.setVisibility(View.GONE);
                        mHolder.pic_news_picsize.setVisibility(View.GONE);
                        mHolder.pic_news_relative.setVisibility(View.GONE);
                        mHolder.active_text.setVisibility(View.GONE);
                        Glide.with(mContext).load((item.newsPic.get(0))).placeholder(R.mipmap.ic_place_h_s).transform(new CenterCrop(mContext),
                                new BitmapCircleUtil(mContext, 10)).into(mHolder.iv_news_big);
                        if (item.openClass != null && item.openClass.equals("2")) {
                            mHolder.active_text.setVisibility(View.VISIBLE);
                        } else {
                            if ("1".equals(item.isVideo)) {
                                mHolder.videobtn_image.setVisibility(View.VISIBLE);
                                if (mChannelCode.equals("2")) {
                                    mHolder.jc_video_Title.setVisibility(View.VISIBLE);
                                    mHolder.tv_item_news_title.setVisibility(View.GONE);
                                }

                            }
                        }

                    } else if (Utils.checkCollect(item.newsPic, 2)) {
                        mHolder.tv_item_news_title.setPadding(0, 0, 0, 15);
                        mHolder.iv_news_big.setVisibility(View.GONE);
                        mHolder.videobtn_image.setVisibility(View.GONE);
                        mHolder.pic_news_picsize.setVisibility(View.GONE);
                        mHolder.pic_news_relative.setVisibility(View.GONE);
                        mHolder.active_text.setVisibility(View.GONE);

                        mHolder.iv_news_single.setVisibility(View.GONE);
                        mHolder.ll_three_pics_group.setVisibility(View.VISIBLE);

                        Glide.with(mContext)
                                .load(item.newsPic.get(1))
                                .placeholder(R.mipmap.ic_place_h_s)
                                .into(mHolder.iv_news2);
                        Glide.with(mContext)
                                .load(item.newsPic.get(2))
                                .placeholder(R.mipmap.ic_place_h_s)
                                .bitmapTransform(new MyRoundCornersTransformation(mContext, com.sunfusheng.marqueeview.Utils.dip2px(mContext, 10),
                                        MyRoundCornersTransformation.CornerType.RIGHT)
                                )
                                .into(mHolder.iv_news3);
                        Glide.with(mContext)
                                .load(item.newsPic.get(0))
                                .placeholder(R.mipmap.ic_place_h_s)
                                .bitmapTransform(new MyRoundCornersTransformation(mContext, com.sunfusheng.marqueeview.Utils.dip2px(mContext, 10),
                                        MyRoundCornersTransformation.CornerType.LEFT)
                                )
                                .into(mHolder.iv_news1);
                    } else {
                        mHolder.tv_item_news_title.setPadding(0, 0, 0, 0);
                        mHolder.iv_news_big.setVisibility(View.GONE);
                        mHolder.videobtn_image.setVisibility(View.GONE);
                        mHolder.active_text.setVisibility(View.GONE);
                        mHolder.pic_news_picsize.setVisibility(View.GONE);
                        mHolder.pic_news_relative.setVisibility(View.GONE);

                        mHolder.iv_news_single.setVisibility(View.VISIBLE);
                        mHolder.ll_three_pics_group.setVisibility(View.GONE);
                        Glide.with(mContext)
                                .load(item.newsPic.get(0))
                                .placeholder(R.mipmap.ic_place_h_s)
                                .skipMemoryCache(false)
                                .transform(new CenterCrop(mContext),
                                        new BitmapCircleUtil(mContext, 10)).into(mHolder.iv_news_single);
                    }
                } else {
                    // With no pictures the title may wrap up to three lines; the posted footer
                    // check counts these lines.
                    mHolder.tv_item_news_title.setMaxLines(3);
                    mHolder.tv_item_news_title.setMinLines(1);
                    mHolder.tv_item_news_title.setPadding(0, 0, 0, 0);
                    mHolder.iv_news_big.setVisibility(View.GONE);
                    mHolder.videobtn_image.setVisibility(View.GONE);
                    mHolder.pic_news_picsize.setVisibility(View.GONE);
                    mHolder.pic_news_relative.setVisibility(View.GONE);
                    mHolder.active_text.setVisibility(View.GONE);
                    mHolder.iv_news_single.setVisibility(View.GONE);
                    mHolder.ll_three_pics_group.setVisibility(View.GONE);
                }

                // Channel "2" uses no margins. Otherwise rows before a banner that is not row 0
                // keep full width, and the others get 8 dp side margins. Example: with
                // mNewBannerPos 3, rows 0 to 2 are full width; with -1 or 0, every row gets
                // margins.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                if (mChannelCode.equals("2")) {
                    params.setMargins(0, 0, 0, 0);
                    mHolder.mNewsLin_more.setPadding(0, 0, 0, 0);
                    mHolder.mNewsLin_more.setLayoutParams(params);
                } else {
                    if (0 != mNewBannerPos && position < mNewBannerPos) {
                        params.setMargins(0, 0, 0, 0);
                        mHolder.mNewsLin_more.setPadding(Utils.dip2px(14), 30, Utils.dip2px(14), 0);
                        mHolder.mNewsLin_more.setLayoutParams(params);
                        mHolder.include_timemore_linear.setPadding(0,0,0,0);
                    } else {
                        params.setMargins(Utils.dip2px(8), 0, Utils.dip2px(8), 0);
                        mHolder.mNewsLin_more.setPadding(Utils.dip2px(14), 30, Utils.dip2px(14), 0);
                        // Subject cards use a 5 dp top padding in place of the 30 px used by other
                        // rows.
                        if (item.openClass != null && item.openClass.equals("6")) {
                            mHolder.mNewsLin_more.setPadding(Utils.dip2px(14), Utils.dip2px(5), Utils.dip2px(14), 0);
                        }
                        mHolder.mNewsLin_more.setLayoutParams(params);
                        mHolder.include_timemore_linear.setPadding(0,0,0,0);
                    }
                }
                //紧跟在板块之后用上圆角背景，紧挨在板块之前用下圆角背景
                if (position == mNewBannerPos + 1 || position == mBeiqingjishiPos + 1
                        || position == mVideoBannerPos + 1 || position == mZhongdianPos + 1
                        || position == mBeiqhtjPos + 1 || position == mBiduBannerPos + 1) {
                    mHolder.new_list_divider.setVisibility(View.VISIBLE);
                    mHolder.mNewsLin_more.setBackground(ResLoader.getDrawable(R.drawable.black_share_white_5_top));
                } else if (position == mVideoBannerPos - 1 || position == mZhongdianPos - 1
                        || position == mBeiqhtjPos - 1 || position == mBiduBannerPos - 1) {
                    mHolder.mNewsLin_more.setBackground(ResLoader.getDrawable(R.drawable.black_share_white_5_bottom));
                    mHolder.new_list_divider.setVisibility(View.GONE);
                } else {
                    mHolder.mNewsLin_more.setBackgroundColor(Color.parseColor("#ffffff"));
                    mHolder.new_list_divider.setVisibility(View.VISIBLE);
                }
                break;
        }

        //设置标题字体大小
        mHolder.tv_item_news_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));
        mHolder.tv_zdnewTitle.setText(item.newsTitle);
        mHolder.tv_zdnewTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2));
        mHolder.jc_video_Title.setText(item.newsTitle);
        mHolder.jc_video_Title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_title, 2));

        // Posted so the title has been laid out first; before layout getLineCount returns 0 and
        // the three-line check would never match.
        mHolder.tv_item_news_title.post(new Runnable() {
            @Override
            public void run() {
                //大字号、标题三行或正文字号已设置时，底部信息单独一行显示
                int lineCount = mHolder.tv_item_news_title.getLineCount();
                // Text size setting "3", a three-line title, or a positive mContentTxtPart moves
                // the footer to its own line under the content.
                if (PrefController.loadParam("config", "textSize").equals("3") ||
                        lineCount == 3 || mContentTxtPart > 0) {
                    mHolder.include_timemore1.setVisibility(View.VISIBLE);
                    mHolder.include_timemore_linear.setVisibility(View.GONE);
                } else {
                    mHolder.include_timemore1.setVisibility(View.GONE);
                    mHolder.include_timemore_linear.setVisibility(View.VISIBLE);
                }
            }
        });
        Log.d("NewsListFragment", "initData: Utils.getRegulationsSP(R.dimen.text_title, 2)=" + Utils.getRegulationsSP(R.dimen.text_title, 2));
        // finalTitle, when present, replaces newsTitle. Both are parsed as HTML, so tags in them
        // are rendered, not shown as text.
        if (StringUtils.isEmpty(item.finalTitle)) {
            mHolder.tv_item_news_title.setText(Html.fromHtml(item.newsTitle));
        } else {
            mHolder.tv_item_news_title.setText(Html.fromHtml(item.finalTitle));
        }
        if (!StringUtils.isEmpty(item.finalContent)) {
            mHolder.tv_item_news_content.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_content.setText(Html.fromHtml(item.finalContent));
        } else {
            mHolder.tv_item_news_content.setVisibility(View.GONE);
        }
        // mood "0" marks a pinned item: it shows the pinned tag in both footers and hides the
        // delete icon.
        if (!StringUtils.isEmpty(item.mood) && item.mood.equals("0")) {
            mHolder.tv_item_news_tag.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_tag.setText("置顶");
            mHolder.tv_item_news_tag1.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_tag1.setText("置顶");
            mHolder.mDelete.setVisibility(View.GONE);
            mHolder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.blueThem));
            mHolder.tv_item_news_tag1.setTextColor(ResLoader.getColor(R.color.blueThem));
            mHolder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.blueThem);
            mHolder.tv_item_news_tag1.setStrokeColorAndWidth(Utils.dip2px(1), R.color.blueThem);
            mHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_publisher.setText(item.publisher);
            mHolder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_publisher1.setText(item.publisher);
        } else if (!StringUtils.isEmpty(item.mood)) {
            switch (item.mood) {
                case "2":  //广告
                    mHolder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_tag.setText("广告");
                    mHolder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.ad);
                    mHolder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.ad));
                    mHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_publisher.setText(item.publisher);
                    mHolder.tv_item_news_tag1.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_tag1.setText("广告");
                    mHolder.tv_item_news_tag1.setStrokeColorAndWidth(Utils.dip2px(1), R.color.ad);
                    mHolder.tv_item_news_tag1.setTextColor(ResLoader.getColor(R.color.ad));
                    mHolder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_publisher1.setText(item.publisher);
                    break;
                case "3":  //专题
                    mHolder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_tag.setText("专题");
                    mHolder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.zhuanTi);
                    mHolder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.zhuanTi));
                    mHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_publisher.setText(item.publisher);
                    mHolder.tv_item_news_tag1.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_tag1.setText("专题");
                    mHolder.tv_item_news_tag1.setStrokeColorAndWidth(Utils.dip2px(1), R.color.zhuanTi);
                    mHolder.tv_item_news_tag1.setTextColor(ResLoader.getColor(R.color.zhuanTi));
                    mHolder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_publisher1.setText(item.publisher);
                    break;
                case "5":  //机构
                    mHolder.tv_item_news_tag.setVisibility(View.VISIBLE);
                    mHolder.tv_item_news_tag1.setVisibility(View.VISIBLE);
                    // For mood "5" the publisher name becomes the tag text, and the separate
                    // publisher field is hidden. With no publisher, both tags hide too.
                    if (!TextUtils.isEmpty(item.publisher)) {
                        mHolder.tv_item_news_tag.setText(item.publisher);
                        mHolder.tv_item_news_tag.setStrokeColorAndWidth(Utils.dip2px(1), R.color.jiGou);
                        mHolder.tv_item_news_tag.setTextColor(ResLoader.getColor(R.color.jiGou));
                        mHolder.tv_item_news_tag1.setText(item.publisher);
                        mHolder.tv_item_news_tag1.setStrokeColorAndWidth(Utils.dip2px(1), R.color.jiGou);
                        mHolder.tv_item_news_tag1.setTextColor(ResLoader.getColor(R.color.jiGou));
                    } else {
                        mHolder.tv_item_news_tag.setVisibility(View.GONE);
                        mHolder.tv_item_news_tag1.setVisibility(View.GONE);
                    }
                    mHolder.tv_item_news_publisher.setVisibility(View.GONE);
                    mHolder.tv_item_news_publisher1.setVisibility(View.GONE);
                    break;
                default:
                    // Any other mood falls back to the plain footer: no tag, publisher shown only
                    // when present.
                    holdItemBottom(item, mHolder);
                    break;
            }
        } else {
            holdItemBottom(item, mHolder);
        }
        // readTime, when present, is used in place of the creation time, so items from the read
        // list show when they were read.
        mHolder.tv_item_news_data.setText(Utils.getPastTime2(StringUtils.isEmpty(item.readTime) ? item.newsCTime : item.readTime));
        mHolder.tv_item_news_data1.setText(Utils.getPastTime2(StringUtils.isEmpty(item.readTime) ? item.newsCTime : item.readTime));
        // Channel "102" reads area as an integer index into the config areas list. A non-integer
        // area throws NumberFormatException, and an index outside the list throws.
        if (mChannelCode != null && mChannelCode.equals("102")) {  //地方发布机构
            int area = Integer.valueOf(item.area);
            mHolder.tv_item_news_area.setText(PrefController.getConfig().getBody().areas.get(area));
            mHolder.tv_item_news_area1.setText(PrefController.getConfig().getBody().areas.get(area));
        }
        // A missing or unparsable count becomes 0, and the count and its icon are hidden. Above
        // 10000 the count is shown in whole ten-thousands with "W+": 25678 shows "2W+", while
        // exactly 10000 shows "10000".
        int visitInt = NumberUtils.parseInt(StringUtils.isEmpty(item.visit) ? "0" : item.visit, 0);
        String visit = StringUtils.isEmpty(item.visit) ? "0" : item.visit;
        if (visitInt > 0) {
            if (visitInt > 10000) {
                mHolder.tv_item_news_visit.setText(TextUtils.concat(String.valueOf(visitInt / 10000), "W+"));
                mHolder.tv_item_news_visit1.setText(TextUtils.concat(String.valueOf(visitInt / 10000), "W+"));//底部浏览量

            } else {
                mHolder.tv_item_news_visit.setText(visit);
                mHolder.tv_item_news_visit1.setText(visit);//底部浏览量

            }
            mHolder.iv_item_news_visit.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_visit.setVisibility(View.VISIBLE);
            mHolder.iv_item_news_visit1.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_visit1.setVisibility(View.VISIBLE);//底部浏览量布局

        } else {
            mHolder.iv_item_news_visit.setVisibility(View.GONE);
            mHolder.tv_item_news_visit.setVisibility(View.GONE);
            mHolder.iv_item_news_visit1.setVisibility(View.GONE);
            mHolder.tv_item_news_visit1.setVisibility(View.GONE);//底部浏览量布局
        }
        // Titles of items already in the stored read list are greyed; unread items keep the
        // title's original colour.
        mHolder.tv_item_news_title.setTextColor(mHolder.titleTextColors);
        // The stored read list is parsed from JSON on every bind; an empty string skips the lookup
        // and the title keeps its original colour.
        String readHistory = PrefController.getLocalRead();
        if (!readHistory.equals("")) {
            List<String> readID = new Gson().fromJson(readHistory, ReadHistory.class).getList();
            if (readID.contains(item.newsId)) {
                mHolder.tv_item_news_title.setTextColor(mContext.getResources().getColor(R.color.text_gray_light2));
            }
        }
    }

    /**
     * Plain footer: tags hidden in both footers, and the publisher shown in both only when it is
     * non-empty. The first two visibility calls are overridden by the check below.
     */
    private void holdItemBottom(NewsModel.NewsBody.BaseNews item, NewsViewHolder mHolder) {
        mHolder.tv_item_news_tag.setVisibility(View.GONE);
        mHolder.tv_item_news_tag1.setVisibility(View.GONE);
        mHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
        mHolder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
        if (!StringUtils.isEmpty(item.publisher)) {
            mHolder.tv_item_news_publisher.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_publisher.setText(item.publisher);
            mHolder.tv_item_news_publisher1.setVisibility(View.VISIBLE);
            mHolder.tv_item_news_publisher1.setText(item.publisher);
        } else {
            mHolder.tv_item_news_publisher.setVisibility(View.GONE);
            mHolder.tv_item_news_publisher1.setVisibility(View.GONE);
        }
    }

    /**
     * The newsId comes from the tag set in initData. Each change re-binds the whole list, so every
     * row's checkbox is set again from deleteIds.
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
     * Moves the home banner and video banner sideways by detailX while isMove allows it, and the
     * youth list by detailX.
     */
    public void setViewpagerScroll(int detailX) {
        if (mVideoVp != null) {
            if (isMove(mVideoVp, detailX)) {
                mVideoVp.scrollBy(detailX, 0);
            }
        }
        if (mBannerVp != null) {
            if (isMove(mBannerVp, detailX)) {
                mBannerVp.scrollBy(detailX, 0);
            }
        }
        if (mYouthRecyleScroll != null) {
            // The list scrolls once without isMove: a RecyclerView keeps its scrollX at 0 and
            // stops at its own edges.
            mYouthRecyleScroll.scrollBy(detailX, 0);
        }
    }

    /**
     * Lets the caller scroll only when the whole step stays inside 0 to (childCount - 1) * width.
     * A step that would cross an edge snaps the view to that edge and returns false. Example: 3
     * children 1000 px wide give a maximum of 2000; at 1900 a step of +200 snaps to 2000, and at
     * 50 a step of -80 snaps to 0.
     */
    private boolean isMove(ViewGroup viewGroup, int detailX) {
        int mCurrentX = viewGroup.getScrollX();
        if (detailX < 0) { // 从中间向left
            if (mCurrentX <= 0) {
                return false;
            }// 无法向左移动；
            else if (mCurrentX + detailX < 0) { // 不能滑动最左，慢慢移动过去
                viewGroup.scrollTo(0, 0);
                return false;
            }
        }
        int maxScrollX = (viewGroup.getChildCount() - 1) * viewGroup.getWidth();
        if (detailX > 0) {
            if (mCurrentX >= maxScrollX) {// 无法向右移动；
                return false;
            } else if (mCurrentX + detailX > maxScrollX) { // 不能滑动最右，慢慢移动过去
                viewGroup.scrollTo(maxScrollX, 0);
                return false;
            }
        }
        return true;
    }

    /**
     * mBannerList becomes the caller's list itself, while imageUrls receives a copy of its
     * entries.
     */
    public void setBannerData(List<NewsModel.NewsBody.BaseNews> v, Boolean hasbanner) {
        mHasBanner = hasbanner;
        imageUrls.clear();
        imageUrls.addAll(v);
        mBannerList = v;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list, not a copy. The next bind at mBeiqhtjPos builds a strip adapter on
     * it.
     */
    public void setBeiqhtjData(List<NewsModel.NewsBody.BaseNews> v, Boolean hasbanner) {
        mHasBanner = hasbanner;
        mBeiqhtjData = v;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list, not a copy, for the pager at mVideoBannerPos.
     */
    public void setBannerVideo(List<NewsModel.NewsBody.BaseNews> v, Boolean hasbanner) {
        mHasBanner = hasbanner;
        mBanVideo = v;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list, not a copy, for the pager at mLiveBannerPos.
     */
    public void setBannerLive(List<NewsModel.NewsBody.BaseNews> v, Boolean hasbanner) {
        mHasBanner = hasbanner;
        mBanLive = v;
        notifyDataSetChanged();
    }

    /**
     * Keeps the caller's list; the marquee titles and the click lookup both read it.
     */
    public void setDaldaVanJiShiData(List<NewsModel.NewsBody.BaseNews> v, Boolean hasbanner) {
        mHasBanner = hasbanner;
        mJiShiList = v;
        notifyDataSetChanged();
    }

    /**
     * Copies into the existing list and does not call notifyDataSetChanged, so the shown strip
     * changes only when that row is bound again.
     */
    public void setBiduData(List<NewsModel.NewsBody.BaseNews> v, Boolean hasbanner) {
        mHasBanner = hasbanner;
        mBiDuList.clear();
        mBiDuList.addAll(v);
    }

    /**
     * One holder carries the views of every block and item layout, and initData only toggles their
     * visibility. A new block type must therefore hide its views in every other branch.
     */
    private class NewsViewHolder extends PekingViewHolder {
        //四大板块布局
        RelativeLayout mNew_viewpagerRela;
        LinearLayout mBannerRDJX_icon_linear;
        ImageView miln_banner_huo;
        LinearLayout mNew_viewpagerRela1;
        ViewPager mViewPager;
        ViewPager mViewPager1;
        LinearLayout mBannerProitLinear;
        RelativeLayout news_bigRelat;
        RelativeLayout news_all_item_Relat;
        LinearLayout subject_relat;
        private ImageView subject_image;
        private TextView subject_text_flage;
        TextView mTextRDJX;
        RecyclerBanner mBanner;
        TextView mTitle_bqjx;
        ImageView youth_icon;
        //北青即时布局
        RelativeLayout mBQjishiLinear;
        //必读布局
        LinearLayout mMustRead_linear;
        RecyclerView mBiduRecycleview;
        //新闻显示更多
        LinearLayout mNewsLin_more;
        TextView new_list_divider;
        ImageView mDelete;
        //北青即时
        MarqueeView mbqjsTitle;
        ImageView mbqjs_image;
        TextView active_text;
        //组合布局
        private TextView showRefresh;
        private ImageView iv_news_big;
        private LinearLayout ll_three_pics_group;
        //中点布局
        private RelativeLayout mZhongdLinearLayout;
        private TextView mZhongdTitleText;
        private ImageView iv_zhongdPIC;
        private LinearLayout shipin_share;
        private LinearLayout shipin_shareImage;
        private ImageView videobtn_image, iv_news_single;
        private MyVideoJzvdStd jc_video_player;
        private TextView jc_video_Title;
        private TextView jc_video_time;
        private ViewPager pic_news_viewpager;
        private LinearLayout pic_news_points;

        private ImageView iv_news1, iv_news2, iv_news3;
        private TextView tv_zdnewTitle;
        private CardView zhongd_cardView;
        /**
         * 北青号
         */
        private LinearLayout mBbqhtj_linearlayout;
        private MyListView bqhtj_listview;
        private TextView pic_news_picsize;
        private RelativeLayout pic_news_relative;
        /**
         * 底部
         */
        private TextView tv_item_news_title, tv_item_news_content;
        private ColorStateList titleTextColors;
        private View viewAbovePic;
        private CheckBox cb_news;
        private CustomTextView tv_item_news_tag, tv_item_news_publisher,
                tv_item_news_tag1, tv_item_news_publisher1;
        private CustomTextView tv_item_news_data1, tv_item_news_area1, tv_item_news_visit1;
        private ImageView iv_item_news_visit1;
        private CustomTextView tv_item_news_data, tv_item_news_area, tv_item_news_visit;
        private ImageView iv_item_news_visit;
        /*顶部内容和底部信息是否合并一个linear*/
        private View include_timemore1;
        private LinearLayout include_timemore_linear;

    }

    /**
     * Collapses the row view, and only after the animation ends removes the item at pos and
     * re-binds, so the removal is not seen before the row has shrunk.
     */
    private void deletePattern(final View v, final int pos) {
        Animation.AnimationListener al = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation arg0) {
                getDataList().remove(pos);
                notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        };

        collapse(v, al);
    }

    /**
     * Shrinks the view from its measured height in a straight line over 300 ms: a 200 px view is
     * 150 px at interpolated time 0.25. At time 1 it is set GONE and its height is not changed
     * again.
     */
    private void collapse(final View v, Animation.AnimationListener al) {
        final int initialHeight = v.getMeasuredHeight();
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Returning true tells the framework that the view's bounds change during the
                // animation.
                return true;
            }
        };
        if (al != null) {
            anim.setAnimationListener(al);
        }
        anim.setDuration(300);
        v.startAnimation(anim);
    }

    /**
     * On API 24 and above, the popup height is first set to the space from the anchor's visible
     * bottom to the bottom of the display: 2000 - 1500 = 500 px. Both branches then anchor the
     * popup under the view.
     */
    public static void showAsDropDown(PopupWindow pw, View anchor, int xoff, int yoff) {
        if (Build.VERSION.SDK_INT >= 24) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            pw.setHeight(height);
            pw.showAsDropDown(anchor, xoff, yoff);
        } else {
            pw.showAsDropDown(anchor, xoff, yoff);
        }
    }

    /**
     * The context must be an Activity because the window attributes belong to its window. Only an
     * alpha of exactly 1 clears the dim flag; any other value adds it.
     */
    public static void setBackgroundAlpha(Activity context, float bgAlpha) {//在fragment里边调用要先转成activity
        WindowManager.LayoutParams lp = context.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        if (bgAlpha == 1) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        context.getWindow().setAttributes(lp);
    }

    /**
     * x is always screen width minus popup width, so the popup is right-aligned. y goes above the
     * anchor when the space below is smaller than the popup. Example: usable height 1920 - 132 =
     * 1788, anchor top 1700 and height 60, popup 200 high; 1788 - 1700 - 60 = 28 < 200, so y =
     * 1700 - 200 = 1500.
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = (int) Utils.getDensity()[1] - Utils.dip2px(44);
        final int screenWidth = (int) Utils.getDensity()[0];
        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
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
