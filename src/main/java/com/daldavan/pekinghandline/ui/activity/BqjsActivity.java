/*
 * Shows a news list grouped under date headings, with an optional banner header, fed page by page
 * from a POST request. A pull-to-refresh starts at page one, and loading more reuses the same
 * request. The cursor field beginNum and the page counter mPage are shared between the refresh
 * callbacks and onSuccess. On page one the response replaces the date map and removes the banner,
 * and later pages append to it. After each batch, beginNum moves to that batch's last newsCTime.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.BqjsListAdapter;
import com.daldavan.pekinghandline.adapter.NewViewPagerAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.MyViewpagerBanner;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.MyImageView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public class BqjsActivity extends BaseActivity {
    ListView mListView;

    View mHeadViewPager;

    /**
     * Body of the latest response; onSuccess and viewpagerNetWork read its news, place and
     * rotations.
     */
    NewsModel.NewsBody mNewsData = new NewsModel.NewsBody();
    BqjsListAdapter mBqjsListAdapter;
    LayoutInflater mInflater;
    ViewPager mViewPage;
    PullRefreshLayout mRefreshLayout;

    RelativeLayout new_viewpagerRela;
    List<NewsModel.NewsBody.BaseNews> mNewsList = new ArrayList<>();
    List<NewsModel.NewsBody.BaseNews> mNewsList2 = new ArrayList<>();

    /**
     * Set from the intent extra "newCtime" on the first refresh, to "0" on later refreshes, and to
     * the last item's newsCTime after each accepted batch.
     */
    String beginNum = "0";
    /**
     * While this is 1, the next response clears the grouped map instead of appending to it.
     */
    int mPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bqjs);
        mInflater = LayoutInflater.from(this);
        initView();
        // Posted so autoRefresh runs after the layout is attached and measured, which triggers the
        // first onRefresh.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    private void initView() {
        findViewById(R.id.bqjs_black).setOnClickListener(this);

        mListView = (ListView) findViewById(R.id.bqjs_listView);
        mHeadViewPager = mInflater.inflate(R.layout.bqjs_head_viewpage, null);

        mViewPage = (ViewPager) mHeadViewPager.findViewById(R.id.new_viewpager);
        new_viewpagerRela = (RelativeLayout) mHeadViewPager.findViewById(R.id.new_viewpagerRela);

        new_viewpagerRela.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener is removed first so the height is set only once, and returning true
                // lets this frame draw.
                new_viewpagerRela.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams layoutParams = new_viewpagerRela.getLayoutParams();
                // Sets the height to half the width left after a 15dp margin on each side. For
                // example, with a 1080px width and Utils.dip2px(15) returning 45, the height is
                // (1080 - 90) / 2 = 495.
                layoutParams.height = (new_viewpagerRela.getWidth() - Utils.dip2px(15) * 2) / 2;
                new_viewpagerRela.setLayoutParams(layoutParams);
                return true;
            }
        });
        TextView textView = (TextView) mHeadViewPager.findViewById(R.id.redianjingxuan);
        // The literal backslash-n pairs become real newlines, so each character sits on its own
        // line.
        textView.setText("热\\n点\\n精\\n选".replace("\\n", "\n"));

        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {

                // Only the first refresh starts from the intent's "newCtime". Every later pull
                // restarts from "0". The flag first is a field declared further down.
                if (first == 0) {
                    first = 1;
                    Intent intent = getIntent();
                    beginNum = intent.getStringExtra("newCtime");
                } else {
                    beginNum = "0";
                }

                mPage = 1;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                mListView.setSelection(0);
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {
                // Load-more sends the current beginNum with mPage above 1, so onSuccess appends to
                // the map.
                getListData();
            }
        });

        // The adapter shares mNewsDataMap itself, so notifyDataSetChanged after the map changes is
        // enough to redraw. Field initializers run before onCreate, so the map is already non-null
        // here.
        mBqjsListAdapter = new BqjsListAdapter(this, mNewsDataMap);
        mListView.setAdapter(mBqjsListAdapter);


    }

    private void getListData() {
        Body body = new Body();
        body.put("typeId", "1");
        body.put("beginNum", beginNum); //beginNum刚开始为0，递增为上次返回集合中的最后一条新闻的Ctime
        body.put("amount", 10);
        OKHttpClient.doPost("https://news.example/8816/getList.php", new BaseModel(body), this, 0);
    }

    @Override
    public void onSuccess(String response, int tag) {
        super.onSuccess(response, tag);
        try {
            // Both refresh and load-more are ended for every response, whichever started it. The
            // try keeps a failure here from skipping the parsing below.
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            // jsonObject now holds only the head, and only the tag 2 branch reads it.
            jsonObject = jsonObject.getJSONObject("head");
            switch (tag) {
                case 0:

                    try {
                        NewsModel newsModel = GsonUtil.fromJson(response, NewsModel.class);
                        mNewsData = newsModel.getBody();
                        // mNewsList holds just the latest batch, so the map is what keeps the
                        // earlier pages.
                        mNewsList.clear();

                        if (mPage == 1) {
                            mNewsDataMap.clear();
                            // The banner header is dropped on page one and added back below only
                            // if the new response still has rotations.
                            mListView.removeHeaderView(mHeadViewPager);
                        }
                        mNewsList.addAll(mNewsData.news);
                        for (NewsModel.NewsBody.BaseNews baseNews : mNewsList) {
                            // newsCTime is in seconds, so it is multiplied by 1000 before
                            // formatting to a day key. For example, two items from the same day
                            // share one key and land in the same list. A new day adds a key at the
                            // end of the LinkedHashMap.
                            String chatTime2 = Utils.getChatTime2(Long.parseLong(baseNews.newsCTime) * 1000, "yyyy年MM月dd日");
                            List<NewsModel.NewsBody.BaseNews> baseNewses = mNewsDataMap.get(chatTime2);
                            if (baseNewses == null) {
                                List<NewsModel.NewsBody.BaseNews> listData = new ArrayList<>();
                                listData.add(baseNews);
                                mNewsDataMap.put(chatTime2, listData);
                            } else {
                                baseNewses.add(baseNews);
                            }
                        }
                        // The cursor and page only advance when the head's error_code is 0 and
                        // Utils.checkCollect accepts the batch. Otherwise the footer is finished
                        // with loadFinish.
                        if (newsModel.getHead().error_code == 0 && Utils.checkCollect(mNewsList, 0)) {
                            // The banner needs both place.rotation other than -1 and a non-empty
                            // rotations list.
                            if (mNewsData.place.rotation != -1) {
                                if (mNewsData.rotations.size() != 0) {
                                    mListView.removeHeaderView(mHeadViewPager);
                                    mListView.addHeaderView(mHeadViewPager);
                                    List<NewsModel.NewsBody.BaseNews> baseNewses = mNewsData.rotations;
                                    MyViewpagerBanner.viewpagerNetWork(this, mViewPage, baseNewses);
                                }
                            }
                            beginNum = mNewsList.get(mNewsList.size() - 1).newsCTime;
                            mRefreshLayout.loadMoreComplete();
                            mPage++;
                        } else {

                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        }
                        mBqjsListAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2:

                    // Tag 2 checks the head's error_code. The progress dialog is dismissed only on
                    // success, and either outcome shows a toast.
                    if (jsonObject.optInt("error_code") == 0) {
                        dismissProgressDialog();

                        ToastCtrl.getInstance().showToast(0, "评论上传成功，正在审核...");
                    } else {
                        ToastCtrl.getInstance().showToast(0, "评论失败，请检查网络设置！");
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex, int tag) {
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        super.onError(ex, tag);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.bqjs_black) {
            finish();
        }
    }


    View[] mPagesTop;

    /**
     * Builds one page per rotation item. Each image stores its BaseNews so the shared click
     * handler can read it back from the view.
     */
    public void viewpagerNetWork() {
        List<NewsModel.NewsBody.BaseNews> baseNewses = mNewsData.rotations;
        mPagesTop = new View[baseNewses.size()];
        for (int j = 0; j < mPagesTop.length; j++) {
            mPagesTop[j] = mInflater.inflate(R.layout.news_viewpage_item, null);
            MyImageView imageView = (MyImageView) mPagesTop[j].findViewById(R.id.viewpage_item_image);
            imageView.setBaseNews(baseNewses.get(j));
            if (baseNewses.get(j).newsPic.size() != 0) {
                Glide.with(this).load(baseNewses.get(j).newsPic.get(0)).placeholder(R.mipmap.ic_place_h_m).into(imageView);
            }
            TextView news_title = (TextView) mPagesTop[j].findViewById(R.id.news_title);
            news_title.setText(baseNewses.get(j).newsTitle);
            news_title.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_big, 2));
            TextView news_from = (TextView) mPagesTop[j].findViewById(R.id.news_from);
            news_from.setText(baseNewses.get(j).publisher);
            news_from.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_free_date, 1));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsModel.NewsBody.BaseNews news = ((MyImageView) view).getBaseNews();
                    // An empty openClass is replaced with "1" on the news object itself before the
                    // intent is built.
                    if (TextUtils.isEmpty(news.openClass)) {
                        news.openClass = 1 + "";
                    }
                    Intent intent = Utils.intentToActivityInOpenClass(news.openClass, news.newsTitle, news.detailLink, BqjsActivity.this, 1);
                    // When Utils returns no intent for the openClass, the tap does nothing.
                    if (intent != null) {
                        intent.putExtra("fromActivity", "返回");
                        startActivity(intent);
                    }
                }
            });
        }

        mViewPage.setAdapter(new NewViewPagerAdapter(this, baseNewses, mPagesTop));
        // The offscreen limit equals the page count, so every banner page stays alive once
        // created.
        mViewPage.setOffscreenPageLimit(baseNewses.size());
        mViewPage.setPageMargin(Utils.dip2px(10));
    }

    /**
     * Keys are formatted day strings kept in first-seen order, and each value lists that day's
     * news in response order.
     */
    LinkedHashMap<String, List<NewsModel.NewsBody.BaseNews>> mNewsDataMap = new LinkedHashMap<>();
    /**
     * 0 until the first onRefresh, which sets it to 1.
     */
    int first = 0;

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the list on return, so changes made while away can show.
        mBqjsListAdapter.notifyDataSetChanged();
    }
}
