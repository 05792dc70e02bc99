/*
 * Shows a paged list in one of two modes chosen by the "MyPageflag" intent extra. An empty flag
 * gives a keyword search with a visible search bar and no title bar; any other value gives a
 * followed-items list with a titled bar and back text. Both modes post with request code 0 and
 * carry a "lid" cursor held in beginNum. onSuccess either replaces or extends mSearchList and then
 * notifies the adapter. Pull-to-refresh resets the cursor to "0" while load-more keeps it, and
 * follow toggles from the adapter post with request code 1 and flip the clicked label when the
 * server reports success.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.BQH_SearchListAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.BQH_SearchListModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索页
 */

public class BQH_SearchActivity extends BaseActivity {

    private EditText etSearch;
    private ImageView ivClear;
    /**
     * Cursor sent as "lid". "0" means the first page; after each non-empty page it becomes the id
     * of the last list item, so the next load asks for what follows it.
     */
    private String beginNum = "0";
    private List<BQH_SearchListModel.SearchListBody.SearchListInfo> mSearchList;
    private BQH_SearchListAdapter mSearchListAdapter;
    private PullRefreshLayout mRefreshLayout;
    /**
     * True for 500 ms after a search request is sent; getResponse drops any call made inside that
     * window.
     */
    private boolean tim = false;//限制短时间内连续点击次数
    /**
     * Empty string selects search mode, anything else the followed list. It is read in onCreate
     * before initData and initView, because both depend on it.
     */
    private String myPageflag;
    private LinearLayout as_hotListLinear;
    /**
     * Follow label whose request code 1 request is awaiting its reply, or null; adapter clicks
     * made meanwhile are ignored.
     */
    private TextView mAttentView;//当前点击的view
    /**
     * True while a load-more request (one sent with a cursor other than "0") awaits its reply.
     */
    private boolean mLoadingMore = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View mView = LayoutInflater.from(this).inflate(R.layout.activity_search, baseLayout, false);
        myPageflag = getIntent().getStringExtra("MyPageflag");
        // initData must run before initView, which hands mSearchListAdapter to the ListView. Both
        // must run before the first request, since getResponse reads etSearch.
        initData();
        initView(mView);
        addToBase(mView);
        if (myPageflag.equals("")) {
            // Style -1 hides the base title bar, because search mode shows its own search row
            // instead.
            initAction(-1, null);
            getResponse();
        } else {
            // Style 1 shows the text back button; BaseActivity.onClick closes the screen when it
            // is tapped.
            initAction(1, "我的关注", "返回");
            getAttentListData();
        }
    }

    private void initData() {
        mSearchList = new ArrayList<>();
        mSearchListAdapter = new BQH_SearchListAdapter(this, mSearchList, myPageflag);
    }

    /**
     * Sends the current keyword with the current cursor, at most once per 500 ms; extra calls in
     * that window are ignored rather than queued.
     */
    private void getResponse() {
        if (!tim) {
            tim = true;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs on the main thread through the base Handler, so tim is only ever
                    // touched from one thread.
                    tim = false;
                }
            }, 500);

            Body body = new Body();
            body.put("lid", beginNum);
            body.put("word", etSearch.getText().toString());
            // Request code 0 routes the reply into the list branch of onSuccess.
            OKHttpClient.doPost("https://app.example/8816/jgh-list.php", new BaseModel(body), this, 0);
            mLoadingMore = !beginNum.equals("0");
        }
    }

    /**
     * Same cursor paging as getResponse, but with no keyword and no throttle.
     */
    private void getAttentListData() {
        Body body = new Body();
        body.put("lid", beginNum);
        OKHttpClient.doPost("https://app.example/8816/jgh-mylist.php", new BaseModel(body), this, 0);
        mLoadingMore = !beginNum.equals("0");
    }

    private void initView(View mView) {
        //刷新布局
        mRefreshLayout = (PullRefreshLayout) mView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout layout) {
                // A refresh is not sent while a load-more reply is still due, since both replies
                // use request code 0.
                if (mLoadingMore) {
                    mRefreshLayout.refreshComplete();
                    return;
                }
                // Resetting before the request makes onSuccess clear the list when this reply
                // arrives. loadStart re-arms a footer that an earlier loadFinish had stopped.
                beginNum = "0";
                ClassicLoadView loadMoreView = (ClassicLoadView) mRefreshLayout.getFooterView();
                loadMoreView.loadStart();
                if (myPageflag.equals("")) {
                    getResponse();
                } else {
                    getAttentListData();
                }
            }

            @Override
            public void onLoading(PullRefreshLayout layout) {
                // beginNum is left as is, so the request continues after the last item already
                // shown.
                if (myPageflag.equals("")) {
                    getResponse();
                } else {
                    getAttentListData();
                }
            }
        });

        LinearLayout ll_act_search = (LinearLayout) mView.findViewById(R.id.ll_act_search);
        ListView lvNews = (ListView) mView.findViewById(R.id.lvNews);
        //仅搜索页显示搜索栏
        if (myPageflag.equals("")) {
            ll_act_search.setVisibility(View.VISIBLE);
        } else {
            ll_act_search.setVisibility(View.GONE);
        }
        //搜索输入框
        etSearch = (EditText) mView.findViewById(R.id.etSearch);
        // The hint comes from the stored server config.
        etSearch.setHint(PrefController.getConfig().getBody().searchmsg);
        //清除与关闭按钮
        ivClear = (ImageView) mView.findViewById(R.id.ivClear);
        ImageView iv_search_close = (ImageView) mView.findViewById(R.id.iv_search_close);
        ivClear.setOnClickListener(this);
        iv_search_close.setOnClickListener(this);

        //键盘搜索点击事件
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Fires on the keyboard's search action or on a hardware Enter. event is null for
                // pure IME actions, hence the null check. autoRefresh goes through onRefresh, so
                // every new search starts at cursor "0".
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    mRefreshLayout.autoRefresh();
                    return true;
                }
                return false;
            }
        });

        //有输入时显示清除按钮
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reading etSearch here gives the same text as the editable; the clear icon is
                // shown only while there is input.
                if (etSearch.getText().length() > 0) {
                    ivClear.setVisibility(View.VISIBLE);
                } else {
                    ivClear.setVisibility(View.GONE);
                }
            }
        });

        //带入搜索词时自动搜索
        String contentString = getIntent().getStringExtra("search_content");
        if (!TextUtils.isEmpty(contentString)) {
            etSearch.setText(contentString);
            // The refresh is posted 100 ms later on the layout's queue and goes through onRefresh
            // like a keyboard search, so it starts at cursor "0".
            mRefreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            }, 100);
        }
        lvNews.setAdapter(mSearchListAdapter);
        //关注或取消关注
        mSearchListAdapter.setSendMessOnClickListsner(new BQH_SearchListAdapter.SetAttenOnClickListsner() {
            @Override
            public void setAttent(String id, int viewId, TextView mView) {
                // Stored so the asynchronous reply for request code 1 knows which label to flip.
                if (mAttentView != null) {
                    return;
                }
                mAttentView = mView; //当前点击的view
                Body body = new Body();
                body.put("id", id);
                OKHttpClient.doPost("https://app.example/8816/jgh-save.php", new BaseModel(body), BQH_SearchActivity.this, 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClear:
                // Setting null empties the field, and afterTextChanged then hides ivClear.
                etSearch.setText(null);
                break;
            case R.id.iv_search_close:
                close();
                break;
            default:
                // Other ids go to the base class, which closes the screen for the back arrow or
                // left text.
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onSuccess(String data, int requestCode) {
        // The base onSuccess is empty, so all handling is here.
        super.onSuccess(data, requestCode);
        TextView attentView = mAttentView;
        if (requestCode == 0) {
            mLoadingMore = false;
        } else if (requestCode == 1) {
            mAttentView = null;
        }
        try {
            JSONObject object = new JSONObject(data);
            JSONObject head = object.optJSONObject("head");
            switch (requestCode) {
                case 0:  //搜索页或我的关注页面
                    // Called for both refresh and load-more replies, because the same code 0
                    // serves both.
                    mRefreshLayout.refreshComplete();
                    BQH_SearchListModel model = GsonUtil.fromJson(data, BQH_SearchListModel.class);
                    // Example: a refresh sets "0", so a reply with 10 items replaces the list and
                    // beginNum becomes the 10th item's id. The next load-more then appends.
                    // Because the clear happens before the error check, an empty first page leaves
                    // an empty list.
                    if (beginNum.equals("0")) {
                        mSearchList.clear();
                    }
                    List<BQH_SearchListModel.SearchListBody.SearchListInfo> info_body = model.getBody().list;
                    // Items are appended only when error_code is 0 and Utils.checkCollect accepts
                    // the list. Otherwise a no-more-data toast appears and loadFinish stops the
                    // footer until the next refresh.
                    if (model.getHead().error_code == 0 && Utils.checkCollect(info_body, 0)) {
                        mSearchList.addAll(info_body);
                        beginNum = mSearchList.get(mSearchList.size() - 1).id;
                        mRefreshLayout.loadMoreComplete();
                    } else {
                        ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                        ClassicLoadView loadMoreView = (ClassicLoadView) mRefreshLayout.getFooterView();
                        loadMoreView.loadFinish();
                    }
                    mSearchListAdapter.notifyDataSetChanged();
                    break;
                case 1: //关注或取消关注
                    if (head.optInt("error_code") == 0) {
                        // The label's selected state is flipped locally and is not read from the
                        // reply. Selected means followed.
                        if (attentView.isSelected()) {
                            attentView.setSelected(false);
                            attentView.setText("关 注");
                        } else {
                            attentView.setSelected(true);
                            attentView.setText("已关注");
                        }
                    } else {
                        // Always true inside this else, so any non-zero code shows the server's
                        // error_msg.
                        if (head.optInt("error_code") != 0) {
                            ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                        }
                    }
                    break;
            }
        } catch (Exception e) {
            // Parse or model errors are only printed; the list and labels stay as they were.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        if (requestCode == 0) {
            mLoadingMore = false;
        } else if (requestCode == 1) {
            mAttentView = null;
        }
        try {
            // Both indicators are stopped so the layout accepts new pulls. super.onError has
            // already shown the network-error toast.
            mRefreshLayout.refreshComplete();
            ClassicLoadView loadMoreView = (ClassicLoadView) mRefreshLayout.getFooterView();
            loadMoreView.loadFinish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }
}
