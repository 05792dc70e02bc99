/*
 * Shows a paged news feed whose header and data source depend on the chaname argument. When
 * chaname equals the literal tested in initView, mType is 0, the banner header is added, and every
 * refresh or load-more posts with code 0. Otherwise mType is 1, the followed-orgs header is added,
 * and a logged-in user gets code 1 (org list, refresh only) and code 2 (news). Every request
 * carries the paging cursor beginNum: a refresh resets it to "0", each page advances it to the
 * last item's newsCTime, and onSuccess clears the lists only while it is "0". The first load
 * starts in onFragmentFirstVisible, and a BqhRefreshEvent reloads only the followed tab.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.BqhAllListAdapter;
import com.daldavan.pekinghandline.adapter.BqhBannerGridAdapter;
import com.daldavan.pekinghandline.event.BqhRefreshEvent;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.BqhListModel;
import com.daldavan.pekinghandline.model.BqhNewsModel;
import com.daldavan.pekinghandline.model.BqhOrgModel;
import com.daldavan.pekinghandline.model.BqhWriterInfoModel;
import com.daldavan.pekinghandline.ui.activity.BqhAllWriterActivity;
import com.daldavan.pekinghandline.ui.activity.WriterInfoActivity;
import com.daldavan.pekinghandline.utils.BqhBannerPointNetwork;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.MyGridView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 北青号
 */

public class BQHFragment extends BaseHandlerFragment {

    View rootView;

    LinearLayout mNotLoginlinear;   //未登录线性布局

    Button mGoLoginBtn;      //前往登录

    TextView mNnullText;   //关注为空文字1

    TextView mNnullText2;   //关注为空文字2

    ListView mListView;

    /**
     * Banner header used only when mType is 0. Both headers are always inflated, but initView adds
     * just one of them to the list.
     */
    View mHeadView;

    /**
     * Followed-orgs header used only when mType is 1.
     */
    View mAttentHeadView;

    MyGridView mGridview;       //banner头部九宫格

    TextView mAllText;         //banner头部全部北青号

    ViewPager mViewPager;          //viewpager

    LinearLayout mPointLinear;      //点线性布局

    ImageView mBqhImage;     //北青号头像

    TextView mBqhDec;       //北青号简介

    private PullRefreshLayout mRefreshLayout;       //刷新布局

    private BqhAllListAdapter mListAdapter;     //北青号列表适配器
    /**
     * Shared by both grids and built over mBqhOrgList, so a grid item's position indexes straight
     * into that list in onGridItemClickListener.
     */
    BqhBannerGridAdapter mGridAdapter;    //九宫格适配器头部关注

    LinearLayout mAttentHeadLinear;     //关注头部线性布局

    MyGridView mAttentGridview;  //关注头部九宫格

    TextView mAttenAllText;   //关注头部全部北青号

    List<BqhNewsModel> mNewList = new ArrayList<>();        //北青号新闻列表

    List<BqhOrgModel> mBqhOrgList = new ArrayList<>();        //北青号列表

    List<BqhOrgModel> mBqhOrgAttentList = new ArrayList<>();        //关注北青号列表

    List<BqhNewsModel> mBannerList = new ArrayList<>();        //北青号轮播图列表

    /**
     * "0" marks a first-page request. After each non-empty page it holds the newsCTime of the last
     * item in mNewList, and postRequest sends it in every request body.
     */
    private String beginNum = "0";        //请求起始时间

    /**
     * Replaced in initView by the chaname argument; its value picks the header, the endpoints and
     * mType.
     */
    String mClassify = "推荐";

    /**
     * 0 for the banner tab and 1 for the followed tab. It is passed to the grid adapter and
     * BqhAllWriterActivity and decides whether onMessageEvent reloads.
     */
    int mType = 0;
    String mPageTitle = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // EventBus throws if the same subscriber is registered twice, and onCreateView can run
        // again on the same fragment instance when its view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        rootView = inflater.inflate(R.layout.fragment_bqhpage, container, false);

        mHeadView = inflater.inflate(R.layout.bqh_home_tuijian_head, null);

        mAttentHeadView = inflater.inflate(R.layout.bqh_home_attention_head, null);

        initView(rootView);
        return rootView;
    }

    /*初始化界面*/
    public void initView(View rootView) {
        // Requires non-null arguments holding a "chaname" string; a null value makes the equals
        // test below throw.
        mClassify = getArguments().getString("chaname");
        mNotLoginlinear = rootView.findViewById(R.id.bqh_notloginlinear);
        mNnullText = (TextView) rootView.findViewById(R.id.bqh_null_text);
        mNnullText2 = (TextView) rootView.findViewById(R.id.bqh_null_text2);
        mGoLoginBtn = (Button) rootView.findViewById(R.id.bqh_gologinBtn);
        mListView = (ListView) rootView.findViewById(R.id.bqh_Listview);
        mListAdapter = new BqhAllListAdapter(getActivity(), mNewList);
        mListView.setAdapter(mListAdapter);

        mGridview = mHeadView.findViewById(R.id.brb_banner_grid);
        mAllText = mHeadView.findViewById(R.id.brb_banner_alltext);
        mViewPager = mHeadView.findViewById(R.id.brb_viewpager);
        ViewTreeObserver vto = mViewPager.getViewTreeObserver();
        // The pager's width is 0 before layout, so its height is set on the first draw and the
        // listener removes itself. Height is width*9/16 + 120: a width of 1080 gives 607 + 120 =
        // 727.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            //渲染时自动回调
            @Override
            public boolean onPreDraw() {
                mViewPager.getViewTreeObserver().removeOnPreDrawListener(this);
                android.view.ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
                params.height = (mViewPager.getWidth() * 9 / 16) + 120;
                mViewPager.setLayoutParams(params);
                return true;
            }
        });
        mPointLinear = (LinearLayout) mHeadView.findViewById(R.id.brb_pointsLinear);

        mBqhImage = (ImageView) mHeadView.findViewById(R.id.brb_banner_bqh_icon);
        mBqhDec = (TextView) mHeadView.findViewById(R.id.brb_banner_bqh_dec);
        //关注头部
        mAttentHeadLinear = (LinearLayout) mAttentHeadView.findViewById(R.id.attention_head_linear);
        mAttentGridview = mAttentHeadView.findViewById(R.id.bhah_attentgridview);
        mAttenAllText = mAttentHeadView.findViewById(R.id.brb_attention_alltext);

        // Both grids share one listener, which reads mBqhOrgList by position.
        mGridview.setOnItemClickListener(onGridItemClickListener);
        mAttentGridview.setOnItemClickListener(onGridItemClickListener);
        if (mClassify.equals("推荐")) {
            mType = 0;
            mListView.addHeaderView(mHeadView);
            mPageTitle = "更多北青号";
        } else {
            mType = 1;
            mListView.addHeaderView(mAttentHeadView);
            mPageTitle = "我的关注";
        }

        // This one adapter is set on a grid only after a successful load, in onSuccess case 0 or
        // case 1.
        mGridAdapter = new BqhBannerGridAdapter(getActivity(), mBqhOrgList, mType);
        mAllText.setOnClickListener(onAllTextClickListener);
        mAttenAllText.setOnClickListener(onAllTextClickListener);
        mGoLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.checkLogin(getActivity(), "请您先进行登录!");
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the single header view, so news item i sits at list position i +
                // 1, and position - 1 indexes mNewList.
                if (position < 1) {
                    return;
                }
                // openClass is concatenated with "" to get its string form. When the returned
                // intent is null, nothing is started.
                Intent intent = Utils.intentToActivityInOpenClass(mNewList.get(position - 1).openClass + "",
                        mNewList.get(position - 1).newsTitle, mNewList.get(position - 1).detailLink,
                        BQHFragment.this.getContext(), 1);
                if (intent != null) {
                    intent.putExtra("fromActivity", "返回");
                    BQHFragment.this.getActivity().startActivity(intent);
                }
            }
        });

        mRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(getActivity(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout view) {
                // The cursor is reset before the request so that onSuccess treats the reply as a
                // first page. loadStart re-enables the footer after an earlier loadFinish.
                beginNum = "0";
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                postRequest(0);
            }

            @Override
            public void onLoading(PullRefreshLayout view) {
                // Load-more keeps the current cursor, and type 1 skips the org-list request.
                postRequest(1);
            }
        });
    }

    /*网络请求*/
    private void postRequest(int type) {
        // The same body, with the same beginNum, is shared by both requests of the followed tab.
        Body body = new Body();
        body.put("beginNum", beginNum);
        if (mClassify.equals("推荐")) {
            BaseModel baseModel = new BaseModel(body);
            OKHttpClient.doPost("https://app.example/5620/getOrgHome.php", baseModel, this, 0);
        } else {
            // A null account means no request is sent and no callback will arrive, so the refresh
            // and footer indicators are stopped here directly.
            if (PrefController.getAccount() != null) {
                mNotLoginlinear.setVisibility(View.GONE);
                if (type == 0) {
                    BaseModel baseModel = new BaseModel(body);
                    // The org list is fetched only on a refresh (type 0) and answers with code 1.
                    OKHttpClient.doPost("https://app.example/5620/getOrgMyList.php", baseModel, this, 1);
                }

                BaseModel baseModel2 = new BaseModel(body);
                // News is fetched on both refresh and load-more and answers with code 2.
                OKHttpClient.doPost("https://app.example/5620/getOrgMyNews.php", baseModel2, this, 2);

            } else {
                mRefreshLayout.refreshComplete();
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                mNotLoginlinear.setVisibility(View.VISIBLE);
                mGoLoginBtn.setVisibility(View.VISIBLE);
                mNnullText.setText("你还没有登录");
                mNnullText2.setText("快去登录，查看你关注的精彩内容");
            }
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        try {
            // Both indicators are stopped for every response code before any parsing, so a parse
            // failure still ends the spinner.
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
            BqhListModel bqhListModel;
            BqhWriterInfoModel bqhNewsModel;
            switch (requestCode) {
                case 0:
                    bqhListModel = GsonUtil.fromJson(result, BqhListModel.class);
                    if (bqhListModel.getHead().error_code == 0) {
                        Glide.with(getContext()).load(bqhListModel.getBody().icon)
                                .placeholder(R.mipmap.bqh_top_icon)
                                .error(R.mipmap.bqh_top_icon)
                                .into(mBqhImage);
                        // A non-null specialpicblack in the stored config renders the icon in
                        // grayscale through a zero-saturation color matrix.
                        if (PrefController.getConfig().getBody().specialpicblack != null) {
                            ColorMatrix colorMatrix = new ColorMatrix();
                            colorMatrix.setSaturation(0);
                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                            mBqhImage.setColorFilter(filter);
                        }
                        mBqhDec.setText(bqhListModel.getBody().dec);
                        // Only a first page replaces the data. Later pages append news only.
                        if (beginNum.equals("0")) {
                            mNewList.clear();
                            mBqhOrgList.clear();
                            mBannerList.clear();
                        }
                        // The org grid and the banner are rebuilt only on a first page; later
                        // pages leave them untouched.
                        if (beginNum.equals("0") && Utils.checkCollect(bqhListModel.getBody().orgList, 0)) {
                            mBqhOrgList.addAll(bqhListModel.getBody().orgList);
                            mGridview.setAdapter(mGridAdapter);
                        }
                        if (beginNum.equals("0") && Utils.checkCollect(bqhListModel.getBody().rotations, 0)) {
                            mBannerList.addAll(bqhListModel.getBody().rotations);
                            BqhBannerPointNetwork bannerPointNetwork = new BqhBannerPointNetwork();
                            // Here the banner pager and its indicator dots are filled from
                            // mBannerList.
                            bannerPointNetwork.viewpagerBqhBanner(getActivity(), mViewPager, mBannerList, mPointLinear, true);
                        }
                        if (Utils.checkCollect(bqhListModel.getBody().news, 0)) {
                            mNewList.addAll(bqhListModel.getBody().news);
                            // Advances the cursor: the next load-more sends this last item's
                            // newsCTime as beginNum.
                            beginNum = mNewList.get(mNewList.size() - 1).newsCTime;
                        } else {
                            // An empty news page shows a toast and finishes the footer, which
                            // blocks further load-more until a refresh calls loadStart again.
                            ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, bqhListModel.getHead().error_msg);
                    }
                    // Both adapters are notified even when the server reports an error, so the
                    // views always match the current lists.
                    mGridAdapter.notifyDataSetChanged();
                    mListAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    bqhListModel = GsonUtil.fromJson(result, BqhListModel.class);
                    if (bqhListModel.getHead().error_code == 0) {
                        // Code 1 is sent only on a refresh, so its response always replaces the
                        // org list.
                        mBqhOrgList.clear();
                        // An empty followed list shows the empty state with the login button
                        // INVISIBLE, so it keeps its space but cannot be seen.
                        if (Utils.checkCollect(bqhListModel.getBody().orgList, 0)) {
                            mBqhOrgList.addAll(bqhListModel.getBody().orgList);
                            mAttentGridview.setAdapter(mGridAdapter);
                            mNotLoginlinear.setVisibility(View.GONE);
                        } else {
                            mNotLoginlinear.setVisibility(View.VISIBLE);
                            mGoLoginBtn.setVisibility(View.INVISIBLE);
                            mNnullText.setText("你还没有关注任何北青号哦");
                            mNnullText2.setText("快去关注，发现更多精彩内容吧");
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, bqhListModel.getHead().error_msg);
                    }
                    mGridAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    bqhNewsModel = GsonUtil.fromJson(result, BqhWriterInfoModel.class);
                    if (bqhNewsModel.getHead().error_code == 0) {
                        // Code 1 never changes beginNum, so the cursor checked here is the one
                        // that postRequest sent with this batch.
                        if (beginNum.equals("0")) {
                            mNewList.clear();
                        }
                        if (Utils.checkCollect(bqhNewsModel.getBody().newsList, 0)) {
                            mNewList.addAll(bqhNewsModel.getBody().newsList);
                            beginNum = mNewList.get(mNewList.size() - 1).newsCTime;
                        } else {
                            ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, bqhNewsModel.getHead().error_msg);
                    }
                    mListAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            ToastCtrl.getInstance().showToast(0, "" + e);
        }
    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        try {
            // Load-more stays finished after an error until the next refresh calls loadStart.
            mRefreshLayout.refreshComplete();
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    @Override
    protected void onFragmentFirstVisible() {
        // Posting queues autoRefresh on the layout's message queue, so it runs after the current
        // frame instead of during the visibility callback.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Delivered on the main thread. Only the followed tab reloads, because its data depends on
     * what the user follows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BqhRefreshEvent messageEvent) {
        if (mType == 1) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the registration in onCreateView. The static BqhBannerPointNetwork state is
        // also released here.
        EventBus.getDefault().unregister(this);
        BqhBannerPointNetwork.release();
    }

    View.OnClickListener onAllTextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), BqhAllWriterActivity.class);
            // mType and mPageTitle were both set in initView from chaname, so the list screen
            // matches this tab.
            intent.putExtra("type", mType);
            intent.putExtra("title", mPageTitle);
            startActivity(intent);
        }
    };

    AdapterView.OnItemClickListener onGridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(getActivity(), WriterInfoActivity.class);
            // The grid has no header, so position maps directly onto mBqhOrgList, the list the
            // adapter displays.
            intent.putExtra("writerId", mBqhOrgList.get(position).id);
            intent.putExtra("title", mBqhOrgList.get(position).name);
            startActivity(intent);
        }
    };

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
