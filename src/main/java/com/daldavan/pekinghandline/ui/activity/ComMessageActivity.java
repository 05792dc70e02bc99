/*
 * Shows a paged list of messages fetched by POST, with pull-to-refresh and load-more. Each resume
 * posts an auto-refresh, which runs onRefresh, resets the cursor and page, and calls getListData.
 * The reply comes back in onSuccess with id 0, where it is parsed, used to replace or extend the
 * shared list, and used to move the cursor to the last item's cTime. The two radio buttons change
 * the mode, pass it to the adapter and refresh again.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.MarketSeachAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.ComMarketSeachModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

public class ComMessageActivity extends BaseActivity {
    /**
     * Read from the "initType" extra and sent as "type" in every request.
     */
    String mIntentType;
    ListView mListView_sq;
    PullRefreshLayout mPullrefresh;
    /**
     * Paging cursor sent as beginNum: the first refresh uses the intent's cTime, later refreshes
     * use "0", and each page that returns items moves it to the last item's cTime.
     */
    String mBeginNum = "0";
    /**
     * A value of 1 makes the next reply replace the list instead of appending; it goes up by one
     * after each page that returns items.
     */
    int mPage = 1;
    String mMode = "2";
    MarketSeachAdapter mMarketSeachAdapter;

    /**
     * The adapter holds this same instance, so the list is only changed in place and never
     * reassigned.
     */
    List<ComMarketSeachModel.ComMarket.ComMarketList> mSeachList = new ArrayList<>();
    /**
     * Stays 0 until the first refresh, so only that refresh starts from the intent's cTime.
     */
    int first = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_message);
        mIntentType = getIntent().getStringExtra("initType");
        initView();
    }

    private void initView() {
        findViewById(R.id.message_radiobtn1).setOnClickListener(this);
        findViewById(R.id.message_radiobtn2).setOnClickListener(this);
        findViewById(R.id.left_image).setOnClickListener(this);

        mListView_sq = (ListView) findViewById(R.id.acm_listview);
        mPullrefresh = (PullRefreshLayout) findViewById(R.id.refresh_layout);

        // 配置刷新布局
        ClassicHeader header = new ClassicHeader(this, null);
        mPullrefresh.setHeaderView(header);
        ClassicLoadView view = new ClassicLoadView(this, mPullrefresh);
        mPullrefresh.setFooterView(view);

        mPullrefresh.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout swipeRefreshLayout) {

                if (first == 0) {
                    first = 1;
                    Intent intent = getIntent();
                    // For example, if the activity was opened with a cTime extra, the first pull
                    // fetches from that point, and every later pull starts over from "0".
                    mBeginNum = intent.getStringExtra("cTime");;
                } else {
                    mBeginNum = "0";
                }
                mPage = 1;
                ((ClassicLoadView) (mPullrefresh.getFooterView())).loadStart();
                mListView_sq.setSelection(0);
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout swipeRefreshLayout) {
                // Leaves mBeginNum and mPage as they are, so the request continues from the last
                // cTime.
                getListData();
            }
        });

        mMarketSeachAdapter = new MarketSeachAdapter(this, mSeachList);
        mListView_sq.setAdapter(mMarketSeachAdapter);
    }

    private void getListData() {
        Body body = new Body();
        body.put("beginNum", mBeginNum);
        body.put("amount", 10);
        body.put("type", mIntentType);
        body.put("mode", mMode);
        // Request id 0 is the only id onSuccess handles; the reply goes to this activity's
        // callbacks.
        OKHttpClient.doPost("https://app.newsapp.example/8816/society/getMessage.php", new BaseModel(body), this, 0);

    }

    @Override
    public void onSuccess(String json, int id) {
        super.onSuccess(json, id);

        try {
            // Both indicators are stopped whichever action started the request; the try keeps a
            // failure here from skipping the parse.
            mPullrefresh.refreshComplete();
            mPullrefresh.loadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (id == 0) {

            try {
                ComMarketSeachModel mBusinessMarketModel = GsonUtil.fromJson(json, ComMarketSeachModel.class);

                if (mPage == 1) {
                    mSeachList.clear();
                }
                mSeachList.addAll(mBusinessMarketModel.getBody().msgLists);

                // An empty page or a non-zero error code both end paging; the check is on the items
                // returned by this request, not on the whole list.
                if (mBusinessMarketModel.getHead().error_code == 0 &&
                        Utils.checkCollect(mBusinessMarketModel.getBody().msgLists, 0)) {
                    // For example, with 12 items listed, the cursor becomes the 12th item's cTime,
                    // and the next load asks for messages after it.
                    mBeginNum = mSeachList.get(mSeachList.size() - 1).cTime;
                    mPullrefresh.loadMoreComplete();
                    mPage++;
                } else {
                    ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                    ((ClassicLoadView) (mPullrefresh.getFooterView())).loadFinish();
                }

                mMarketSeachAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onError(Exception ex, int id) {
        // Stops both indicators before the base class handles the error, so the layout does not
        // stay stuck loading.
        mPullrefresh.refreshComplete();
        mPullrefresh.loadMoreComplete();
        super.onError(ex, id);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.message_radiobtn1:
                mMode = "2";
                // The adapter gets the new mode before the refresh, so rows drawn from the new
                // data use it.
                mMarketSeachAdapter.modde = mMode;
                // The refresh goes through onRefresh, which sets the page back to 1 so the reply
                // replaces the list.
                mPullrefresh.autoRefresh();
                break;
            case R.id.message_radiobtn2:
                mMode = "1";
                mMarketSeachAdapter.modde = mMode;
                mPullrefresh.autoRefresh();
                break;
            case R.id.left_image:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted so it runs after the layout is attached; every resume reloads from page 1.
        mPullrefresh.post(new Runnable() {
            @Override
            public void run() {
                mPullrefresh.autoRefresh();
            }
        });
    }
}
