/*
 * Runs a keyword search over market listings and shows the results in a pull-to-refresh list with
 * paged loading. A search key, a prefilled "search_content" extra or a pull-down goes through
 * onRefresh, which resets paging and calls getResponse. getResponse posts the query, and onSuccess
 * or onError takes the reply. onSuccess replaces or extends the shared mMarketList and advances
 * beginNum and page for the next load. The accelerometer listener is registered in onResume and
 * removed in onPause so that videos in rows can go fullscreen automatically.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.MarketAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.ComMarketModel;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.utils.NumberUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ComSeachActivity extends BaseActivity {
    private EditText etSearch;
    private ImageView ivClear;
    private PullRefreshLayout mRefreshLayout;
    private MarketAdapter adapter;

    /**
     * Read from the "initType" extra; it is sent as the request's "type" and also passed to
     * MarketAdapter.
     */
    String mIntentType;
    /**
     * Sent unchanged as "mode" and "loss" in every request.
     */
    String mModeType="3";
    String mLossType="10";
    /**
     * Paging cursor sent as "beginNum". A value of 0 starts from the first result; after each
     * successful page it holds the last item's cTime.
     */
    private long beginNum=0;

    /**
     * A value of 1 means the next successful reply replaces the list instead of being appended.
     */
    private int page=1;
    private SensorManager sensorManager;
    private List<NewsModel.NewsBody.BaseNews> news;
    private Jzvd.JZAutoFullscreenListener sensorEventListener;
    /**
     * The same list instance is handed to MarketAdapter, so it is changed in place and followed by
     * notifyDataSetChanged.
     */
    List<ComMarketModel.ComMarket.ComMarketList> mMarketList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_com_seach);

        // Read before initView, because the adapter built there needs it.
        mIntentType = getIntent().getStringExtra("initType");
        View viewRoot = View.inflate(this, R.layout.activity_com_seach, null);
        initData();
        initView();
        addToBase(viewRoot);
    }
    // Blocks repeated requests within 500 ms
    private boolean tim =false;
    private void initData() {
        news = new ArrayList<>();
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }
    /**
     * Each call builds a fresh request from the current cursor and the current search text and
     * sends at most one request per 500 ms window.
     */
    private void getResponse() {
        if (!tim) {
            tim=true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tim=false;
                }
            }, 500);
            Body body = new Body();
            body.put("beginNum",beginNum);
            // Page size is fixed at 10 items per request.
            body.put("amount",10);
            body.put("area",0);

            body.put("type",mIntentType);
            body.put("mode",mModeType);
            body.put("loss",mLossType);
            // The text is sent even when empty.
            body.put("words",etSearch.getText().toString());
            BaseModel model = new BaseModel(body);
            // Request id 0 means the reply reaches onSuccess or onError through the default
            // branch, not the id 2 branch.
            OKHttpClient.doPost("https://app.example/8816/society/getExchange.php", model, ComSeachActivity.this, 0);
        } else {
            // A suppressed call must still stop both spinners, or the pull-down or footer
            // indicator would stay active.
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        }
    }
    @Override
    protected void onResume() {
        // Feeds the accelerometer to the video player's auto-fullscreen listener while the screen
        // is visible.
        Sensor accelerometerSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }
    @Override
    protected void onPause() {
        sensorManager.unregisterListener(sensorEventListener);
        // Stops any playing row video when the activity leaves the foreground.
        JzvdStd.releaseAllVideos();
        super.onPause();
    }
    private void initView() {
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);

        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout pullRefreshLayout) {

                // Resetting both values makes onSuccess clear the list and restart from the first
                // result. loadStart re-enables the footer after an earlier loadFinish.
                beginNum=0;
                page=1;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout pullRefreshLayout) {

                // Keeps the beginNum from the last reply, so the server continues after the last
                // item shown.
                getResponse();
            }
        });
        LinearLayout search = (LinearLayout) findViewById(R.id.ll_act_search);
        ListView lvNews = (ListView) findViewById(R.id.lvNews);
        search.setVisibility(View.VISIBLE);

        etSearch = (EditText) findViewById(R.id.etSearch);
        ivClear = (ImageView) findViewById(R.id.ivClear);
        ImageView ivSearchClose = (ImageView) findViewById(R.id.iv_search_close);
        ivClear.setOnClickListener(this);
        ivSearchClose.setOnClickListener(this);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {

                if (i == EditorInfo.IME_ACTION_SEARCH
                        || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The search goes through the refresh path, so onRefresh resets paging before
                    // the query is sent.
                    mRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        //editText输入监听
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text. Clearing it through
                // ivClear lands here and hides the icon.
                if (etSearch.getText().length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);

                } else {
                    ivClear.setVisibility(View.GONE);
                }

            }
        });
//初始化搜索信息
        String searchContent = getIntent().getStringExtra("search_content");
        if (!TextUtils.isEmpty(searchContent)) {
            etSearch.setText(searchContent);
            // The first search runs on the refresh layout's message queue after 100 ms, not
            // directly inside onCreate.
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            }, 100);


        }
        adapter = new MarketAdapter(this, mMarketList, mIntentType);
        lvNews.setAdapter(adapter);
        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    NewsModel.NewsBody.BaseNews baseNews = news.get(position);
                    // An empty openClass falls back to "1" before the target intent is built. A
                    // null intent opens nothing, and any exception is only logged.
                    if (StringUtils.isEmpty(baseNews.openClass)) {
                        baseNews.openClass = "1";
                    }
                    Intent intent = Utils.intentToActivityInOpenClass(baseNews.openClass, baseNews.newsTitle, baseNews.detailLink, getBaseContext(), 1);

                    if (intent != null)
                        startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClear:
                // Also fires afterTextChanged, which hides ivClear.
                etSearch.setText(null);
                return;
            case R.id.iv_search_close:
                close();
                return;
            default:
                super.onClick(v);
        }
    }
    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        try {
            if (id == 2) {
                // The reply to a comment or message sent from a row (MarketAdapter).
                JSONObject head = new JSONObject(response).optJSONObject("head");
                ToastCtrl.getInstance().showToast(0, head.optInt("error_code") == 0 ? "提交成功" : head.optString("error_msg"));
                return;
            }


            // Runs before parsing, so the pull-down indicator stops even if parsing throws.
            mRefreshLayout.refreshComplete();
            ComMarketModel news = GsonUtil.fromJson(response, ComMarketModel.class);


            // Example: a refresh sets page to 1, this reply replaces the list, and page becomes 2.
            // Later loads then append.
            if (page == 1) {
                mMarketList.clear();
            }


        // New rows are taken only when error_code is 0 and Utils.checkCollect accepts the list.
        // Otherwise the footer is marked finished.
        if (news.getHead().error_code == 0 && Utils.checkCollect(news.getBody().masketLists,0)) {


            mMarketList.addAll(news.getBody().masketLists);
            // Example: if the last row's cTime is "5230", the next request sends beginNum 5230. An
            // unparsable cTime gives 0, which restarts from the beginning.
            beginNum=(int) NumberUtils.parseLong(mMarketList.get(mMarketList.size() - 1).cTime, 0);
            mRefreshLayout.loadMoreComplete();
            page++;
        } else {

            // On page 1 the list was already cleared above, so a search with no results shows an
            // empty list.
            ToastCtrl.getInstance().showToast(0,R.string.no_more_data);
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        }

        adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onError(Exception e, int id) {
        super.onError(e, id);
        try {
        // Stops both indicators after a failed request. The footer stays finished until the next
        // refresh calls loadStart.
        mRefreshLayout.refreshComplete();
        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
@Override
    public void onBackPressed() {
        // Leaves a fullscreen video first and closes the activity only when no video handled the
        // back key.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

}
