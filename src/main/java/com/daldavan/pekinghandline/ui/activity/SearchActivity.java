/*
 * Runs a news search screen: the search box, the hot-search list or a pull-to-refresh gesture
 * starts a paged POST request, and onSuccess/onError feed the result into the news list and stop
 * the refresh indicators. The fields page and beginNum hold the paging state: refresh and
 * hot-search clicks reset them, onSuccess advances them. Before any search the hot-search list is
 * shown, and the first request hides it. The accelerometer listener lets the embedded video player
 * go fullscreen; it is registered in onResume and removed in onPause.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.model.SearchNewsModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends BaseActivity {


    private NewsLVAdapter adapter;
    private List<NewsModel.NewsBody.BaseNews> news;
    /**
     * Used only as a first-page marker: 0 means the next successful response replaces the list
     * instead of appending. It is never sent in the request.
     */
    private long beginNum = 0;
    /**
     * The value actually sent under the "beginNum" key; it starts at 1 and goes up by one after
     * each non-empty page.
     */
    private int page = 1;
    private EditText etSearch;
    private ImageView ivClear;
    private Jzvd.JZAutoFullscreenListener sensorEventListener;
    private SensorManager sensorManager;
    private PullRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_search, baseLayout, false);
        // Must run before initView, which indexes this list with the "seachInfo" extra to fill the
        // search box.
        // Only the home screen hands one on; a web page's tag or the market opens it without.
        if (getIntent().hasExtra("seachList")) mSeachList = this.getIntent().getCharSequenceArrayListExtra("seachList");
        // initData comes first because initView attaches the adapter that initData creates.
        initData();
        initView(view);
        addToBase(view);
        initAction(-1, null);
    }

    private void initData() {
        news = new ArrayList<>();
        adapter = new NewsLVAdapter(this, R.layout.item_list_news, news);
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
    }

    /**
     * Throttle flag: while true, getResponse ignores calls, so taps or gestures within 500 ms send
     * at most one request.
     */
    private boolean tim = false;

    private void getResponse() {
        // Any search hides the hot-search list for good; nothing in this class shows it again.
        mHotLinear.setVisibility(View.GONE);
        if (!tim) {
            tim = true;
            // Clears the flag after 500 ms whether or not the response has arrived, so slow
            // responses do not block the next request.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    tim = false;
                }
            }, 500);
            // Requests 10 items for the current page, using the box text as the query. Request
            // code 0 is passed to onSuccess and onError.
            Body body = new Body();
            body.put("typeId", "1");
            body.put("beginNum", page);
            body.put("amount", 10);
            body.put("words", etSearch.getText().toString());
            OKHttpClient.doPost("https://api.example/8816/searchListSphinx.php", new BaseModel(body), this, 0);
        } else {
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        }
    }

    @Override
    protected void onResume() {
        // Paired with the unregister in onPause, so the sensor stays active only while the screen
        // is in the foreground.
        Sensor accelerometerSensor =
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener,
                accelerometerSensor,
                SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    protected void onPause() {
        sensorManager.unregisterListener(sensorEventListener);
        // Stops any playing video when the screen leaves the foreground.
        JzvdStd.releaseAllVideos();
        super.onPause();
    }

    private LinearLayout mHotLinear;
    private ListView mHotSeachListView;
    // 热搜列表
    ArrayList<CharSequence> mSeachList = new ArrayList<CharSequence>();

    /**
     * Shows the hot-search terms from mSeachList. getItem and getItemId are not meaningful here;
     * the click handler reads mSeachList by position instead.
     */
    private class HotSeachListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mSeachList.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates the row only when there is no recycled view; a reused row already has
                // its holder in its tag.
                ViewHolder holder = new ViewHolder();
                convertView = LayoutInflater.from(SearchActivity.this).inflate(R.layout.as_hotseachlist_item, null);
                holder.mNumber = (TextView) convertView.findViewById(R.id.ahi_seachnumber);
                holder.mText = (TextView) convertView.findViewById(R.id.ahi_seachtext);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.mText.setText(mSeachList.get(position).toString());
            // Numbers rows from 1, e.g. position 0 shows "1、".
            holder.mNumber.setText(position + 1 + "、");
            return convertView;
        }

        class ViewHolder {
            TextView mText;
            TextView mNumber;
        }
    }

    private void initView(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout pullRefreshLayout) {
                // A refresh starts over: page 1, and beginNum 0 so the reply replaces the list.
                beginNum = 0;
                page = 1;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout pullRefreshLayout) {
                // More than 9 items means at least one full page of 10 has arrived. A shorter list
                // cannot have more pages, so the footer is closed instead of sending a request.
                if (news.size() > 9) {
                    getResponse();
                } else {
                    ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                    ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                }
            }
        });
        LinearLayout titleBar = view.findViewById(R.id.ll_act_search);
        ListView lvNews = view.findViewById(R.id.lvNews);
        titleBar.setVisibility(View.VISIBLE);
        etSearch = view.findViewById(R.id.etSearch);
        // Pre-fills the box with the hot term chosen by the "seachInfo" extra, or the first term
        // if the extra is missing; nothing when there is no hot list.
        if (!mSeachList.isEmpty()) etSearch.setText(mSeachList.get(getIntent().getIntExtra("seachInfo", 0)).toString());
        ivClear = view.findViewById(R.id.ivClear);
        ImageView ivClose = view.findViewById(R.id.iv_search_close);
        ivClear.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles both the keyboard's search action and a hardware Enter key. It asks the
                // refresh layout to refresh instead of calling getResponse directly, so the header
                // animation shows.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear button is visible only while the box holds text.
                if (etSearch.getText().length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        // An explicit "search_content" extra replaces the hot-term text. The search is posted with
        // a 100 ms delay, so it runs after onCreate has added the view through addToBase.
        String str = getIntent().getStringExtra("search_content");
        if (!TextUtils.isEmpty(str)) {
            etSearch.setText(str);
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            }, 100);
        }
        adapter.setType("");
        lvNews.setAdapter(adapter);

        lvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                try {
                    NewsModel.NewsBody.BaseNews news = SearchActivity.this.news.get(position);

                    // Items without an openClass default to "1". The stored item is changed in
                    // place, so the default sticks for later clicks.
                    if (StringUtils.isEmpty(news.openClass)) {
                        news.openClass = "1";
                    }

                    Intent intent = Utils.intentToActivityInOpenClass(
                            news.openClass,
                            news.newsTitle,
                            news.detailLink,
                            SearchActivity.this, 1);
                    // Utils may return null for an item it cannot open, and then the click does
                    // nothing. Any exception is logged and swallowed, so a bad item cannot crash
                    // the list.
                    if (intent != null) {
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // 热搜列表
        mHotSeachListView = (ListView) view.findViewById(R.id.as_hotseachlist);
        mHotLinear = (LinearLayout) view.findViewById(R.id.as_hotListLinear);
        mHotLinear.setVisibility(View.VISIBLE);
        HotSeachListAdapter HotSeachAdapter = new HotSeachListAdapter();
        mHotSeachListView.setAdapter(HotSeachAdapter);
        mHotSeachListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A hot-term click searches at once with that term. It calls getResponse directly,
                // so no refresh header is shown, but it still resets paging like a refresh.
                etSearch.setText(mSeachList.get(position).toString());
                beginNum = 0;
                page = 1;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getResponse();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClear:
                // 点击清除文本框
                etSearch.setText(null);
                break;
            case R.id.iv_search_close:
                // 关闭搜索页
                close();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        try {
            // The header is stopped first, whether or not the reply parses.
            mRefreshLayout.refreshComplete();
            SearchNewsModel searchNewsModel = GsonUtil.fromJson(result, SearchNewsModel.class);

            // For a first page (beginNum 0) old results are dropped before the new ones are added.
            if (beginNum == 0) {
                this.news.clear();
            }

            List<NewsModel.NewsBody.BaseNews> newTempList = searchNewsModel.getBody().news;
            // Results are appended only when the head reports error code 0 and the news list
            // passes Utils.checkCollect. Otherwise the reply counts as the end of the data, and
            // the footer is closed.
            if (searchNewsModel.getHead().error_code == 0
                    && Utils.checkCollect(newTempList, 0)) {
                this.news.addAll(newTempList);
                // Stores the last item's newsCTime, or 0 if it is not a number. For example, if
                // page 1 returns 10 items, page becomes 2 and the next load appends.
                beginNum = NumberUtils.parseLong(this.news.get(this.news.size() - 1).newsCTime, 0L);
                mRefreshLayout.loadMoreComplete();
                page++;
            } else {
                ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
            }

            // Runs in both branches, so a cleared list with no new results is redrawn empty.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
            adapter.notifyDataSetChanged();
            onError(e, requestCode);
        }
    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        try {
            // On failure both the header and the footer are stopped, so the list is not left in a
            // loading state.
            mRefreshLayout.refreshComplete();
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The video player gets the back key first; while it consumes it, for example to leave
        // fullscreen, the screen stays open.
        if (JzvdStd.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
