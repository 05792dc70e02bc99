/*
 * Runs a keyword news search and shows the results in a paged list inside a pull-to-refresh
 * layout. A pull-down, the keyboard search action, or a search_content extra on the host
 * activity's intent all start a refresh. A refresh resets the paging counters and calls
 * getResponse, and scrolling to the bottom calls getResponse again for the next page. The replies
 * come back through onSuccess or onError, which add to the shared news list, advance page and end
 * the header or footer animation. While the fragment is resumed an accelerometer listener feeds
 * the video player's auto-fullscreen, and onPause removes it and stops all playback.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.daldavan.pekinghandline.adapter.NewsLVAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.model.SearchNewsModel;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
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

/**
 * Search result list fragment; it handles its own clear and close icons in onClick and falls back
 * to the base class for other views.
 */
public class SeachFragment extends BaseHandlerFragment{

    private PullRefreshLayout mRefreshLayout;
    private EditText etSearch;
    private ImageView ivClear;
    private NewsLVAdapter adapter;
    /**
     * Backing list handed to the adapter; it is cleared and refilled in place rather than
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<NewsModel.NewsBody.BaseNews> news;
    /**
     * Timestamp of the last loaded item, parsed from its newsCTime; 0 means the next successful
     * reply replaces the list instead of adding to it.
     */
    private long beginNum = 0;
    /**
     * One-based page counter sent as the request's beginNum value; it starts at 1 and goes up by
     * one after each page that returns items.
     */
    private int page = 1;
    private Jzvd.JZAutoFullscreenListener sensorEventListener;
    private SensorManager sensorManager;
    public Handler handler = new Handler();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.activity_search, container, false);
        // initData must run first, because initView attaches the adapter and uses the sensor
        // objects it creates.
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        news = new ArrayList<>();
        adapter = new NewsLVAdapter(getContext(), R.layout.item_list_news, news);
        sensorEventListener = new Jzvd.JZAutoFullscreenListener();
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
    }

    /**
     * Sends a POST for up to 10 items matching the current search text, using request code 0; the
     * reply arrives in onSuccess or onError.
     */
    private void getResponse() {
        Body body = new Body();
        body.put("typeId", "1");
        // The page number, not the beginNum field, fills this parameter. For example, after a
        // refresh it sends 1, and the next load-more sends 2.
        body.put("beginNum", page);
        body.put("amount", 10);
        body.put("words", etSearch.getText().toString());
        OKHttpClient.doPost("https://news.example/8816/searchListSphinx.php", new BaseModel(body), this, 0);
    }
    @Override
    public void onResume() {
        // Registered here and removed in onPause, so the player only reacts to device tilt while
        // this fragment is in the foreground.
        Sensor accelerometerSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(sensorEventListener, accelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);
        super.onResume();
    }

    @Override
    public void onPause() {
        sensorManager.unregisterListener(sensorEventListener);
        // Stops any video playing in the list so it does not keep playing after the fragment
        // leaves the screen.
        JzvdStd.releaseAllVideos();
        super.onPause();
    }

    private void initView(View rootView) {
        mRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderView(new ClassicHeader(getContext(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getContext(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout layout) {
                // Resetting both counters makes the next reply clear the old results and ask for
                // page 1 again.
                beginNum = 0;
                page = 1;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                // The footer is reset first, so a footer left finished by an earlier "no more
                // data" can load again after a new search.
                getResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout mRefreshLayout) {
                getResponse();
            }
        });
        LinearLayout ll_act_search = (LinearLayout) rootView.findViewById(R.id.ll_act_search);
        ListView lvNews = (ListView) rootView.findViewById(R.id.lvNews);
        ll_act_search.setVisibility(View.VISIBLE);
        etSearch = (EditText) rootView. findViewById(R.id.etSearch);
        ivClear = (ImageView) rootView.findViewById(R.id.ivClear);
        ImageView iv_search_close = (ImageView) rootView.findViewById(R.id.iv_search_close);
        ivClear.setOnClickListener(this);
        iv_search_close.setOnClickListener(this);
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Either the keyboard's search action or a hardware Enter key starts the refresh;
                // returning true marks the event as handled.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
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
                // The clear icon only shows while there is text, so clearing the field also hides
                // it.
                if (etSearch.getText().length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });
        // A search term passed in by the host activity's intent fills the box and starts the
        // search. The refresh is posted with a 100 ms delay, so it runs after this view has been
        // returned from onCreateView.
        String searchContent = getActivity().getIntent().getStringExtra("search_content");
        if (!TextUtils.isEmpty(searchContent)) {
            etSearch.setText(searchContent);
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
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    NewsModel.NewsBody.BaseNews n = news.get(position);
                    // An empty openClass falls back to "1" before the intent is built. If no
                    // intent comes back, the tap does nothing.
                    if (StringUtils.isEmpty(n.openClass)) {
                        n.openClass = "1";
                    }
                    Intent i = Utils.intentToActivityInOpenClass(n.openClass, n.newsTitle, n.detailLink,
                            getContext(), 1);
                    if (i != null) {
                        startActivity(i);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivClear:
                // Setting the text to null makes the TextWatcher hide this icon again.
                etSearch.setText(null);
                break;
            case R.id.iv_search_close:
                ((HomeActivity)view.getContext()).gotoCircleFragment();
                break;
            default:
                super.onClick(view);
                break;
        }
    }
    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        try {
            // The refresh header is ended on every reply, whether it started from a pull or from a
            // load-more.
            mRefreshLayout.refreshComplete();
            SearchNewsModel searchNewsModel = GsonUtil.fromJson(response, SearchNewsModel.class);
            // beginNum is reset only by a pull-to-refresh, so zero means the list starts over
            if (beginNum == 0) {
                news.clear();
            }
            List<NewsModel.NewsBody.BaseNews> news = searchNewsModel.getBody().news;
            // Items are only added when the head reports error_code 0 and Utils.checkCollect
            // accepts the list. Any other reply shows the no-more-data toast and finishes the
            // footer, so the list can't load past that point.
            if (searchNewsModel.getHead().error_code == 0 && Utils.checkCollect(news, 0)) {
                this.news.addAll(news);
                // The newest-loaded item is the last one in the list, so its creation time becomes
                // the new beginNum.
                beginNum = NumberUtils.parseLong(this.news.get(this.news.size() - 1).newsCTime, 0);
                mRefreshLayout.loadMoreComplete();
                page++;
            } else {
                ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
            }
            // Runs in both branches, so a refresh that cleared the list but got nothing back still
            // empties the screen.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        try {
            // Both the header and the footer are stopped, so neither loading indicator is left
            // spinning after a failed request.
            mRefreshLayout.refreshComplete();
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
    private boolean tim = false;


    @Override
    public boolean onBackPressed() {
        return false;
    }
}
