/*
 * Shows a paged news feed with three tabs: a recommended feed with a banner header above the list,
 * a followed feed without that header, and an "all" tab that hides the pull-to-refresh list and
 * shows a child NewsListFragment instead. postRequest posts the cursor beginNum to whichever
 * endpoint mUrl holds. onSuccess parses the reply, clears the list when the cursor is "0", appends
 * the new items and moves the cursor to the last item's ctime. Tab clicks swap mUrl, attach or
 * detach the header, and start a refresh; the refresh listener resets the cursor before
 * requesting. addheadFlag tracks whether the header is attached, so the click handler neither adds
 * it twice nor removes it twice.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.BQHNewsAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.BQH_HomeListModel;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.BQH_SearchActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.MyViewpagerBanner;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

//新闻列表
public class BQHNewsListFragment extends BaseHandlerFragment implements View.OnClickListener{
    private View rootView;
    private PullRefreshLayout mRefreshLayout;
    private ListView lv_news;
    public BQHNewsAdapter mBQHNewsAdapter;

    /**
     * The adapter is given this same list instance, so every change made here must be followed by
     * notifyDataSetChanged.
     */
    private List<BQH_HomeListModel.BQH_ListBody.BQH_ListInfoBody> mbqhNewsList = new ArrayList<>();
    /**
     * Holds the banner items and is refilled only while the recommended header is attached.
     */
    List<NewsModel.NewsBody.BaseNews> mbqhRotationsList = new ArrayList<>();
    View mTuijHead;
    /**
     * Paging cursor sent as "lid". "0" marks a refresh, whose reply replaces the list; any other
     * value is the ctime of the last shown item. The initial empty value means the first load
     * appends without clearing.
     */
    private String beginNum = "";
    private RelativeLayout mQBfragment;//全部
    private TextView mAttenNullText;
    FragmentManager fragmentManager;
    FragmentTransaction transaction;
    ViewPager mViewPage;
    RelativeLayout new_viewpagerRela;
    NewsListFragment newsListFragment;
    /**
     * Endpoint of the feed tab currently shown. onSuccess compares it with the followed-feed
     * endpoint to decide whether to show the empty-follow text.
     */
    String mUrl = "https://api.newsapp.example/8816/jgh-tjs.php";

    /**
     * 1 while mTuijHead is a header of lv_news, 0 after the followed tab removed it.
     */
    int addheadFlag = 1;//显示推荐头部标识

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is cached, so inflation, the first request and the child fragment are set up
        // only on the first call; later calls return the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_bqhnews_list, container, false);
            mTuijHead = inflater.inflate(R.layout.bqjs_head_viewpage, null);
            postRequest();
            initView(rootView);
            newsListFragment = new NewsListFragment();
            Bundle bundle=new Bundle();
            // The child list receives this id as its only argument.
            bundle.putString("id","109");
            newsListFragment.setArguments(bundle);
            fragmentManager = getChildFragmentManager();
            transaction = fragmentManager.beginTransaction();
            // The child goes into fbl_qbfragment, the container that the "all" tab makes visible.
            transaction.add(R.id.fbl_qbfragment,newsListFragment);
            transaction.show(newsListFragment);
            transaction.commit();
        }

        return rootView;
    }

    //初始化页面
    private void initView(View view) {
        mQBfragment = (RelativeLayout) view.findViewById(R.id.fbl_qbfragment);
        mAttenNullText = (TextView) view.findViewById(R.id.fbl_gz_null);
        ((ImageView) view.findViewById(R.id.fbl_seacher)).setOnClickListener(onClickListener);//搜索
        ((RadioButton) view.findViewById(R.id.fbl_tj)).setOnClickListener(onClickListener);//推荐
        ((RadioButton) view.findViewById(R.id.fbl_qb)).setOnClickListener(onClickListener);//全部
        ((RadioButton) view.findViewById(R.id.fbl_gz)).setOnClickListener(onClickListener);//关注
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
        lv_news = (ListView) view.findViewById(R.id.lv_news);
        lv_news.setHeaderDividersEnabled(false);
        mViewPage = (ViewPager) mTuijHead.findViewById(R.id.new_viewpager);
        new_viewpagerRela = (RelativeLayout) mTuijHead.findViewById(R.id.new_viewpagerRela);
        // The header height depends on its width, which is only known once layout has run, so it
        // is set just before the first draw.
        new_viewpagerRela.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so it runs once; setLayoutParams below triggers
                // another layout pass.
                new_viewpagerRela.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams layoutParams = new_viewpagerRela.getLayoutParams();
                // Height is the width minus two 15dp margins, divided by 1.8. For example, with a
                // width of 1080px and dip2px(15) returning 45, the height is (1080 - 90) / 1.8 =
                // 550.
                layoutParams.height = (int) ((new_viewpagerRela.getWidth() -Utils.dip2px(15)*2)/1.8);
                new_viewpagerRela.setLayoutParams(layoutParams);
                // Returning true lets this draw go ahead.
                return true;
            }
        });
        lv_news.addHeaderView(mTuijHead);
        mBQHNewsAdapter = new BQHNewsAdapter(getActivity(), mbqhNewsList);
        lv_news.setAdapter(mBQHNewsAdapter);

        mRefreshLayout.setHeaderView(new ClassicHeader(getActivity(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // Pull-down starts from the first page and reopens the footer, which loadFinish
                // may have closed when the previous feed ran out.
                beginNum = "0";
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                postRequest();
            }

            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {
                // Load-more reuses the cursor left by the last successful reply.
                postRequest();
            }
        });
    }

    /**
     * Adds the fragment to fbl_addrelat without removing any fragment already there.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fbl_addrelat, fragment);
        transaction.commit();
    }

    //请求数据
    private void postRequest() {
        Body body = new Body();
        body.put("lid", beginNum);
        // Request id 0 routes the reply to the id == 0 branch of onSuccess on this fragment.
        OKHttpClient.doPost(mUrl, new BaseModel(body), this, 0);
    }

    @Override
    public void onSuccess(String result, int id) {
        super.onSuccess(result, id);

        if (id == 0) {
            try {
                // Both indicators are stopped because the same handler serves pull-down and
                // load-more replies.
                mRefreshLayout.refreshComplete();
                mRefreshLayout.loadMoreComplete();
                BQH_HomeListModel model = GsonUtil.fromJson(result, BQH_HomeListModel.class);
                // Only a refresh, with cursor "0", discards old items; load-more and the first
                // load append.
                if (beginNum.equals("0")) {
                    mbqhNewsList.clear();
                }
                mAttenNullText.setVisibility(View.GONE);
                if (model.getHead().error_code == 0) {
                    //轮播数据加载
                    if( addheadFlag==1&&Utils.checkCollect(model.getBody().rotations,0)){
                        mbqhRotationsList.clear();
                        mbqhRotationsList.addAll(model.getBody().rotations);
                        MyViewpagerBanner.viewpagerNetWork(getContext(), mViewPage, mbqhRotationsList );
                    }
                    //列表数据加载
                    if (Utils.checkCollect(model.getBody().list,0)) {
                        mbqhNewsList.addAll(model.getBody().list);
                        // The next load-more sends this item's ctime as lid, continuing after the
                        // last item shown.
                        beginNum = mbqhNewsList.get(mbqhNewsList.size() - 1).ctime;
                    } else {
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        if(beginNum.equals("0") && mUrl.equals( "https://api.newsapp.example/8816/jgh-gzs.php") ) {
                            mAttenNullText.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // A nonzero error code is shown as "no more data" and closes the footer.
                    ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                    ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                }
                // Reached for both error-code branches; a parse exception skips it, but the
                // indicators above were already stopped.
                mBQHNewsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Exception e, int id) {
        super.onError(e, id);
        try {
            // A failed request stops the refresh indicator and closes the footer, as an empty page
            // does.
            mRefreshLayout.refreshComplete();
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    //按钮点击事件
    View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.fbl_seacher:
                    Intent intent =new Intent(getContext(),BQH_SearchActivity.class);
                    intent.putExtra("MyPageflag","");
                    startActivity(intent);
                    break;
                case R.id.fbl_tj:               //推荐
                    // Re-attaches the banner only if the followed tab detached it.
                    if(addheadFlag == 0){
                        lv_news.addHeaderView(mTuijHead);//添加推荐页头部
                        addheadFlag = 1;
                    }

                    mQBfragment.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);

                    mUrl = "https://api.newsapp.example/8816/jgh-tjs.php";
                    // autoRefresh starts the layout's refresh, which reaches onRefresh above, so
                    // the cursor resets to "0" and the new feed replaces the old list.
                    mRefreshLayout.autoRefresh();
                    break;
                case R.id.fbl_qb:               //全部
                    // The "all" tab only swaps visibility; it sends no request and leaves mUrl
                    // unchanged.
                    mQBfragment.setVisibility(View.VISIBLE);
                    mRefreshLayout.setVisibility(View.GONE);
                    mAttenNullText.setVisibility(View.GONE);
                    break;
                case R.id.fbl_gz:               //关注
                    // The followed feed has no banner, so the header is detached once and flagged.
                    if(addheadFlag == 1){
                        lv_news.removeHeaderView(mTuijHead);//移除推荐页头部
                        addheadFlag = 0;
                    }
                    mQBfragment.setVisibility(View.GONE);
                    mRefreshLayout.setVisibility(View.VISIBLE);
                    mUrl = "https://api.newsapp.example/8816/jgh-gzs.php";
                    mRefreshLayout.autoRefresh();
                    break;
            }
        }
    };

    @Override
    public boolean onBackPressed() {
        // Returns false, leaving the back press unhandled here.
        return false;
    }

    @Override
    public void onRefresh() {
        // Skips the refresh when the view has not been created yet or a refresh is already
        // running.
        if(mRefreshLayout!=null&&!mRefreshLayout.isRefreshing()){
            mRefreshLayout.autoRefresh();
        }
    }
}
