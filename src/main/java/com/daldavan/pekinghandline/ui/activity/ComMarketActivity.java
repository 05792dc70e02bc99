/*
 * Shows one of three community lists in a pull-to-refresh ListView, chosen by the "jumpway" intent
 * extra: "1" shows second-hand items with a banner header through MarketAdapter, "2" shows welfare
 * entries and any other value shows news, both through NewsLVAdapter. Refresh and load-more both
 * post a request whose JSON reply comes back to onSuccess under a task id: 0 for the market list,
 * 4 for banner pictures and 5 for news or welfare. Paging keeps a cursor, mBeginNum, taken from
 * the creation time of the last loaded item, plus a separate page counter for each mode. The
 * chosen area index is stored in preferences, sent with each request, and changing it in the popup
 * reloads from the first page.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.MarketAdapter;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.BannerEntity;
import com.daldavan.pekinghandline.model.ComMarketModel;
import com.daldavan.pekinghandline.model.FreeBannerModel;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.RecyclerBanner;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * description：二手市场
 */



public class ComMarketActivity extends BaseActivity {

    RadioGroup mRadioGroup_sq;
    /**
     * Sent as "initType" to the message and push screens; set to "1", "2" or "3" in initView to
     * match the mode.
     */
    String mIntentType="0";

    /**
     * Paging cursor sent as beginNum. It is 0 on refresh and afterwards the creation time of the
     * last loaded item.
     */
    private long mBeginNum = 0;
    /**
     * First-page flag for the market list. When it is 1, the next market reply replaces the list
     * instead of appending to it.
     */
    int mPage = 1;
    /**
     * mArea holds a numeric index into mAreasList, stored as a string, and is sent as the "area"
     * request field.
     */
    String mJumpWay, mArea="0";
    MarketAdapter mMarketAdapter;
    List<ComMarketModel.ComMarket.ComMarketList> mMarketList = new ArrayList<>();
    LayoutInflater mInflater;
    PullRefreshLayout mPullrefresh;

    /**
     * Banner entries from the task-4 reply. The same list object is handed to mBanner and refilled
     * in place.
     */
    private List<BannerEntity> imageUrls = new ArrayList<>();
    ListView mListView_sq;

    private NewsLVAdapter mNewsAdapter;

    RecyclerBanner mBanner;
    RelativeLayout mBannerLayout;
    TextView mTitleText, mCityText;

    LinearLayout mCity;
    List<String> mAreasList;
    PopupWindow mPopWin;

    private List<NewsModel.NewsBody.BaseNews> mBaseNewsListData = new ArrayList<>();//新闻列表集合
    /**
     * First-page flag for news and welfare. It is separate from mPage because only the task-5
     * handler advances it.
     */
    private int page = 1;


    /**
     * The refresh is posted to the layout's queue so that autoRefresh runs after the view has been
     * attached and laid out, not during onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_market);
        mInflater = LayoutInflater.from(this);
        mJumpWay = getIntent().getStringExtra("jumpway");
        initView();
        mPullrefresh.post(new Runnable() {
            @Override
            public void run() {
                mPullrefresh.autoRefresh();
            }
        });
    }

    private void initView() {
        mRadioGroup_sq = (RadioGroup) findViewById(R.id.acm_radioGroup);

        findViewById(R.id.ivActionLeft).setOnClickListener(this);
        findViewById(R.id.acm_newpush).setOnClickListener(this);
        findViewById(R.id.acm_zuijin).setOnClickListener(this);
        findViewById(R.id.acm_rmwp).setOnClickListener(this);
        findViewById(R.id.pushBnt_bottom).setOnClickListener(this);
        findViewById(R.id.acm_findlayout).setOnClickListener(this);
        findViewById(R.id.acm_messagelayout).setOnClickListener(this);
        mCity = (LinearLayout) findViewById(R.id.activity_city);
        mCityText = (TextView) findViewById(R.id.mCityText);
        mAreasList = PrefController.getConfig().getBody().areas;
        // The stored area must parse as an integer below mAreasList.size(), because it is used
        // directly as a list index below.
        mArea = PrefController.loadParam("City_cache", "mAreaFlag");
        int intValue = Integer.valueOf(mArea);
        mCityText.setText(mAreasList.get(intValue).toString());
        mCity.setOnClickListener(this);
        mPullrefresh = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        mTitleText = (TextView) findViewById(R.id.tvTitle);
        mListView_sq = (ListView) findViewById(R.id.acm_listview);

        View view = mInflater.inflate(R.layout.commartet_bannerhead, null);
        mBanner = (RecyclerBanner) view.findViewById(R.id.simple_banner);
        mBannerLayout = (RelativeLayout) view.findViewById(R.id.market_bannerRelat);

        // Sizes the banner at a 2:1 ratio once its width is known; for example, a width of 1080
        // gives a height of 540. The listener removes itself first, so the resize runs on one draw
        // pass only.
        mBannerLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                mBannerLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                ViewGroup.LayoutParams params=mBannerLayout.getLayoutParams();
                int width=mBannerLayout.getWidth();
                int height=width/2;
                params.height=height;
                mBannerLayout.setLayoutParams(params);
                return true;
            }
        });

        mPullrefresh.setHeaderView(new ClassicHeader(this, null));
        mPullrefresh.setFooterView(new ClassicLoadView(this, mPullrefresh));

        mPullrefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout v) {
                // A refresh resets the cursor and both page counters, so the reply handler clears
                // old rows before adding new ones.
                mBeginNum = 0;
                mPage = 1;
                page = 1;
                ((ClassicLoadView) mPullrefresh.getFooterView()).loadStart();
                mListView_sq.setSelection(0);
                // The mode depends on the jumpway extra, so the activity expects the caller to
                // always supply it.
                if (mJumpWay.equals("1")){
                    getListData();
                }else {
                    getComWelfareResponse();
                }

            }

            @Override
            public void onLoading(PullRefreshLayout v) {
                if (mJumpWay.equals("1")) {
                    getListData();
                }else {
                    getComWelfareResponse();
                }
            }
        });


        mListView_sq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent i = new Intent(ComMarketActivity.this, NewsDetailActivity.class);
                // Clicks are checked against the news list only. In market mode that list is never
                // filled, so market rows return here without opening anything.
                if (position >= mBaseNewsListData.size()) {
                    return;
                }
                i.putExtra("link", mBaseNewsListData.get(position).detailLink);
                i.putExtra("title_type", 5);
                i.putExtra("openclass", "");
                startActivity(i);
            }
        });

        // In market mode the banner header is added before setAdapter, the order ListView requires
        // for header views.
        if (mJumpWay.equals("1")) {
            mTitleText.setText("二手物品");
            mIntentType="1";
            mListView_sq.addHeaderView(view);
            mMarketAdapter = new MarketAdapter(this, mMarketList, mIntentType);
            mListView_sq.setAdapter(mMarketAdapter);
        } else {
            if (mJumpWay.equals("2")) {
                mTitleText.setText("社区福利");
                mIntentType="2";
            } else {
                mTitleText.setText("社区新闻");
                mIntentType="3";
            }
            // The news and welfare modes separate rows with 36 px white dividers and hide the
            // radio group and the bottom bar, which are used only by the market.
            mListView_sq.setDivider(getResources().getDrawable(R.color.white));
            mListView_sq.setDividerHeight(36);
            mRadioGroup_sq.setVisibility(View.GONE);
            findViewById(R.id.bottom_layout_all).setVisibility(View.GONE);
            mNewsAdapter = new NewsLVAdapter(this, R.layout.item_list_news, mBaseNewsListData);
            mListView_sq.setAdapter(mNewsAdapter);
        }

        mBanner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int position, BannerEntity data) {
                // The cast relies on the banner entities being the BannerPic objects parsed in the
                // task-4 reply.
                FreeBannerModel.FreeBannerBody.BannerPic mBannerPic = (FreeBannerModel.FreeBannerBody.BannerPic) data;
                if (TextUtils.isEmpty(mBannerPic.openClass)) {
                    // An empty openClass falls back to "1" before the destination intent is built.
                    mBannerPic.openClass = "1";
                }
                Intent intent = Utils.intentToActivityInOpenClass(mBannerPic.openClass, mBannerPic.title, mBannerPic.link, ComMarketActivity.this, 1);
                // When Utils returns no intent for the open class, the click does nothing.
                if (intent != null) {
                    intent.putExtra("fromActivity", "返回");
                    startActivity(intent);
                }
            }
        });
        // Starts the banner with the empty shared list; the task-4 reply fills it later.
        mBanner.setEntities(imageUrls);

    }



    /**
     * Requests ten market items after mBeginNum for the current area and type, as task 0. Every
     * call, including each load-more, also reloads the banner pictures.
     */
    private void getListData() {
        Body body = new Body();
        body.put("beginNum", mBeginNum);
        body.put("amount", 10);
        body.put("area", mArea);
        body.put("type", mJumpWay);
        body.put("mode", "");
        body.put("loss", "");
        OKHttpClient.doPost("https://api.example/8816/society/getExchange.php", new BaseModel(body), this, 0);
        getPicList();
    }

    private void getPicList() {
        Body body = new Body();
        body.put("typeId", "0");
        body.put("actType", "2");
        // Task 4 replaces the banner entries in onSuccess.
        OKHttpClient.doPost("https://api.example/8816/getActiveShow.php", new BaseModel(body), this, 4);
    }

    private void getComWelfareResponse() {
        Body body = new Body();
        // Welfare mode asks for typeId 106 and news mode asks for 102. Both replies arrive as task
        // 5.
        if (mJumpWay.equals("2")) {
            body.put("typeId", 106);
        }else {
            body.put("typeId", 102);
        }
        body.put("beginNum", mBeginNum);
        body.put("amount", "10");
        body.put("area", mArea);
        OKHttpClient.doPost("https://api.example/8816/getList.php", new BaseModel(body), this, 5);
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first; the switch then handles this screen's own views.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ivActionLeft:
                finish();
                break;
            case R.id.acm_messagelayout:
                // The message screen opens only after the login check passes, and it receives the
                // current mode.
                if (Utils.checkLogin(this, "请您先登录")) {
                    Intent intent = new Intent(this, ComMessageActivity.class);
                    intent.putExtra("initType", mIntentType);
                    startActivity(intent);
                }
                break;

            case R.id.acm_newpush:
                ToastCtrl.getInstance().showToast(0, "切换数据");
                break;

            case R.id.acm_findlayout:
                startActivity(new Intent(this, SearchActivity.class));
                break;
            //内容推送
            case R.id.pushBnt_bottom:
                // Opening the push screen also requires login. The current mode and area index are
                // passed so a new post targets the same place.
                if (Utils.checkLogin(this, "请您先登录")) {
                    Intent intent = new Intent(this, ComPushActivity.class);
                    intent.putExtra("initType", mIntentType);
                    intent.putExtra("areas", mArea);
                    startActivity(intent);
                }

                break;

            case R.id.activity_city:
                // A new popup and adapter are built on each click and the reference is kept in
                // mPopWin, so an item click in the list can dismiss it.
                View contentView = mInflater.inflate(R.layout.areas_pop_list, null);
                //弹出窗体的设置
                mPopWin = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                //获取窗体中的控件
                ListView mListPop = (ListView) contentView.findViewById(R.id.pop_list_item);
                //弹出下拉窗体
                mPopWin.showAsDropDown(mCity);
                //设置点击区域
                mPopWin.setOutsideTouchable(true);
                mPopWin.setFocusable(true);
                mPopWin.update();
                // Dims the window to half opacity while the popup is shown; the dismiss listener
                // restores full opacity.
                NewsLVAdapter.setBackgroundAlpha(this, 0.5f);
                //窗体消失时恢复背景透明度
                mPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        NewsLVAdapter.setBackgroundAlpha(ComMarketActivity.this, 1f);
                    }
                });
                PopListViewAapter listViewAapter = new PopListViewAapter();
                mListPop.setAdapter(listViewAapter);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws only the adapter for the current mode, because the adapter for the other mode
        // was never created.
        if (mJumpWay.equals("1")) {
            mMarketAdapter.notifyDataSetChanged();
        }else {
            mNewsAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Lists area names for the city popup. Each row's position is the area index that gets stored
     * and sent to the server.
     */
    class PopListViewAapter extends BaseAdapter {

        public PopListViewAapter() {

        }

        @Override
        public int getCount() {
            return mAreasList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call, so the recycled view argument is never reused.
            View view1 = mInflater.inflate(R.layout.areas_pop_list_item, null);
            final TextView mText = (TextView) view1.findViewById(R.id.item_text);
            mText.setText(mAreasList.get(position));
            mText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores the position as the new area index, for example "3" for the fourth
                    // row. This is the same form initView reads back at startup.
                    mArea = position + "";
                    PrefController.storageParam("City_cache", "mAreaFlag", mArea);
                    mCityText.setText(mText.getText().toString());
                    mPopWin.dismiss();
                    // autoRefresh runs the refresh listener, which resets paging and reloads using
                    // the new area.
                    mPullrefresh.autoRefresh();
                }
            });
            return view1;
        }
    }


    @Override
    public void onSuccess(String str, int taskId) {
        // The refresh and load-more indicators stop before parsing, so a parse failure cannot
        // leave them spinning.
        super.onSuccess(str, taskId);
        try {
            mPullrefresh.refreshComplete();
            mPullrefresh.loadMoreComplete();
        }catch (Exception e){
            e.printStackTrace();
        }
        try{
            JSONObject jsonObject = new JSONObject(str);
            // A reply without a "head" object throws at this point, and the outer catch drops it.
            JSONObject head = jsonObject.getJSONObject("head");

            // Tasks 0, 2 and 4 return from inside the switch. Only task 5 breaks out to reach the
            // cursor and news-adapter update below it.
            switch (taskId){
                case 0:
                    try {
                        ComMarketModel comMarketModel = GsonUtil.fromJson(str, ComMarketModel.class);
                        if (mPage == 1) {
                            mMarketList.clear();
                        }
                        // Items are appended before error_code is checked, so a response with an
                        // error still adds whatever masketLists contains. A null list is skipped.
                        if (comMarketModel.getBody().masketLists != null) {
                            mMarketList.addAll(comMarketModel.getBody().masketLists);
                        }
                        // A non-zero error code closes load-more even though any items in the
                        // reply were already added.
                        if (comMarketModel.getHead().error_code != 0) {
                            ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                            ((ClassicLoadView) mPullrefresh.getFooterView()).loadFinish();
                        } else {
                            // The cursor moves to the cTime of the last row, parsed as a long, and
                            // mPage moves past 1, so later replies append.
                            if (Utils.checkCollect(comMarketModel.getBody().masketLists, 0)) {
                                mBeginNum = Long.parseLong(mMarketList.get(mMarketList.size() - 1).cTime);
                                mPullrefresh.loadMoreComplete();
                                mPage += 1;
                            } else {
                                ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                                ((ClassicLoadView) mPullrefresh.getFooterView()).loadFinish();
                            }
                        }
                        mMarketAdapter.notifyDataSetChanged();
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;

                case 2:
                    // The progress dialog is dismissed only on success; on failure the server's
                    // error_msg is shown instead.
                    if (head.optInt("error_code") == 0) {
                        dismissProgressDialog();
                        ToastCtrl.getInstance().showToast(0, "提交成功");
                    } else {
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                    }
                    return;
                case 4:
                    try{
                        mPullrefresh.refreshComplete();
                        mPullrefresh.loadMoreComplete();
                        // Banner entries are replaced as a whole, not appended, so repeated loads
                        // do not duplicate pictures.
                        imageUrls.clear();
                        FreeBannerModel mBannerModel = GsonUtil.fromJson(str, FreeBannerModel.class);
                        imageUrls.addAll(mBannerModel.getBody().pics);
                        mBanner.setEntities(imageUrls);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    return;
                case 5:{
                    try{
                        NewsModel newsModel = GsonUtil.fromJson(str, NewsModel.class);
                        // When Utils.checkCollect rejects the news list, a first page is cleared
                        // and load-more is closed, but the rest of this reply is still processed.
                        if (!Utils.checkCollect(newsModel.getBody().news, 0)) {
                            if (page == 1) {
                                mBaseNewsListData.clear();
                            }
                            ToastCtrl.getInstance().showToast(0, "没有更多数据了！");
                            ((ClassicLoadView) mPullrefresh.getFooterView()).loadFinish();
                        }
                        if (newsModel.getBody().place != null){
                            //等于1（首页）的时候加的是BannerData数据
                            if (page == 1 && newsModel.getBody().place.rotation != -1 && newsModel.getBody().rotations.size() != 0 ) {
                                mNewsAdapter.BannerPos = newsModel.getBody().place.rotation;
                                mNewsAdapter.setBannerData(newsModel.getBody().rotations, true);
                            }
                            // A video slot is handled the same way, using place.video and
                            // videoLists.
                            if (page == 1 && newsModel.getBody().place.video != -1 && newsModel.getBody().videoLists.size() != 0 ) {
                                mNewsAdapter.BanVideoPos = newsModel.getBody().place.video;
                                mNewsAdapter.setBannerVideo(newsModel.getBody().videoLists, true);
                            }
                        }
                        //为2时开启广告，其他值关闭广告
                        if (2 == newsModel.getBody().adMood){
                            mNewsAdapter.showQQAd = true;
                            // Ad positions are rebuilt from scratch on each reply. Each position
                            // is reduced by its own index; for example, [3, 7, 12] becomes [3, 6,
                            // 10].
                            mNewsAdapter.adLocations.clear();
                            mNewsAdapter.renderQQAD();
                            if (newsModel.getBody().place != null && newsModel.getBody().place.ad != null) {
                                for (int i = 0; i < newsModel.getBody().place.ad.size(); i++) {
                                    mNewsAdapter.adLocations.add(newsModel.getBody().place.ad.get(i) - i);
                                }
                            }
                        }else {
                            // Any adMood other than 2 turns the ads off.
                            mNewsAdapter.showQQAd = false;
                        }
                        if (page == 1) {
                            //第一页刷新的时候清空数据
                            mBaseNewsListData.clear();
                            //置顶内容
                            try {
                                mNewsAdapter.getTopIds().clear();
                                // When the first news item is older than the second by newsCTime
                                // (unparsable times count as 0), its id is recorded as a pinned
                                // top id.
                                if (Utils.checkCollect(newsModel.getBody().news,1)
                                        && NumberUtils.parseLong(newsModel.getBody().news.get(0).newsCTime,0) < NumberUtils.parseLong(newsModel.getBody().news.get(1).newsCTime,0)) {
                                    mNewsAdapter.getTopIds().add(newsModel.getBody().news.get(0).newsId);
                                }
                                if (!mNewsAdapter.getTopIds().isEmpty()) {
                                    Iterator<NewsModel.NewsBody.BaseNews> es = mBaseNewsListData.iterator();
                                    while (es.hasNext()) {
                                        NewsModel.NewsBody.BaseNews checkbk = es.next();
                                        if (mNewsAdapter.getTopIds().contains(checkbk.newsId)) {
                                            es.remove();
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (!mBaseNewsListData.isEmpty()) {
                                //刷新新闻的位置
                                mNewsAdapter.setRefPos(newsModel.getBody().news.size());
                            }
                            mBaseNewsListData.addAll(0, newsModel.getBody().news);
                            if (newsModel.getBody().place != null){
                                if (page == 1 && newsModel.getBody().place.rotation != -1 && newsModel.getBody().rotations.size() != 0 ) {
                                    // Inserts the first rotation item at the slot index; for
                                    // example, a slot of 2 makes it the third row. A slot larger
                                    // than the list size throws, and the catch below then returns
                                    // without advancing page.
                                    mBaseNewsListData.add(newsModel.getBody().place.rotation, newsModel.getBody().rotations.get(0));
                                }
                                if (page == 1 && newsModel.getBody().place.video != -1 && newsModel.getBody().videoLists.size() != 0 ) {
                                    // Inserts a second reference to the item already at the video
                                    // slot, at that same index, so that item takes up two adjacent
                                    // rows.
                                    NewsModel.NewsBody.BaseNews newsBody = mBaseNewsListData.get(newsModel.getBody().place.video);
                                    mBaseNewsListData.add(newsModel.getBody().place.video, newsBody);
                                }
                            }
                        } else {
                            // Later pages append the new items after the existing rows.
                            mBaseNewsListData.addAll(newsModel.getBody().news);
                        }
                        // The page counter is reached only after the list update succeeds, so a
                        // failed reply leaves the next load on the same page.
                        page += 1;


                    }catch (Exception e){
                        e.printStackTrace();
                        return;
                    }
                    break;
                }
                default:
                    return;
            }
            try {
                // The cursor becomes the newsCTime of the last row. On an empty list get(-1)
                // throws, and the catch leaves the cursor as it was.
                mBeginNum = Long.parseLong(mBaseNewsListData.get(mBaseNewsListData.size() - 1).newsCTime);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mNewsAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onError(Exception ex, int taskId) {
        // The indicators stop before the base class handles the error, so a failed request still
        // ends the pull or load animation.
        mPullrefresh.refreshComplete();
        mPullrefresh.loadMoreComplete();
        super.onError(ex, taskId);
    }

}
