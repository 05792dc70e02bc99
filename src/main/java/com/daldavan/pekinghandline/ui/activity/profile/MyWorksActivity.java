/*
 * Shows the user's works under three tabs: articles, notices and a statistics panel. The two list
 * tabs share one ListView, adapter and backing list, and differ only in the endpoint stored in
 * mUrl and the mIsPublicList flag. Paging is cursor based: mLid starts at "0" for the first page
 * and, after each page, takes the id of that page's last item. Pull-to-refresh resets the cursor
 * and pull-up loads the next page; both send request code 0, while the statistics request uses
 * code 1.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.MyWorksLVAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.MyWorksEsaayModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyWorksActivity extends BaseActivity implements View.OnClickListener {
    TextView mFensiCount;
    TextView mReadCount;
    TextView mListNullTex;
    LinearLayout mDataLinear;
    ListView mlistView;
    MyWorksLVAdapter mEsaayListAdapter;
    /**
     * Backing list shared with the adapter; it is cleared on tab switches and on first-page loads,
     * and appended to on later pages.
     */
    List<MyWorksEsaayModel.EsaayList.EsaayListInfo> mEsaayList = new ArrayList<MyWorksEsaayModel.EsaayList.EsaayListInfo>();
    String mUrl = "https://app.newsportal.example/8816/jgh-articals.php";
    /**
     * Paging cursor sent as "lid"; "0" means the first page.
     */
    String mLid = "0";
    /**
     * "" selects the article tab and "public" selects the notice tab; it decides which id field
     * becomes the next cursor and is passed to the adapter.
     */
    String mIsPublicList = "";
    PullRefreshLayout mRefreshLayout;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "我的作品", "返回");
        addToBase(LayoutInflater.from(MyWorksActivity.this).inflate(R.layout.activity_my_works, null));
        initView();
        getListData();
    }

    private void initView() {
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        mListNullTex = (TextView) findViewById(R.id.amw_null);
        mDataLinear = (LinearLayout) findViewById(R.id.amw_dataLinear);
        mFensiCount = (TextView) findViewById(R.id.amw_fensiCount);
        mReadCount = (TextView) findViewById(R.id.amw_readCount);
        mlistView = (ListView) findViewById(R.id.mw_eaasy_listview);
        mEsaayListAdapter = new MyWorksLVAdapter(this, mEsaayList);
        mlistView.setAdapter(mEsaayListAdapter);
        RadioButton mArticleButton = (RadioButton) findViewById(R.id.amw_eaasy);
        mArticleButton.setOnClickListener(onClickListener);
        RadioButton mPublicButton = (RadioButton) findViewById(R.id.amw_public);
        mPublicButton.setOnClickListener(onClickListener);
        RadioButton mDataButton = (RadioButton) findViewById(R.id.amw_data);
        mDataButton.setOnClickListener(onClickListener);
        ClassicHeader header = new ClassicHeader(this, null);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout mPullRefreshLayout) {
                // Stops any playing video before the rows that may host it are replaced.
                JzvdStd.releaseAllVideos();
                // Resetting the cursor here makes the following response take the first-page path
                // and clear the old rows.
                mLid = "0";
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getListData();
            }

            @Override
            public void onLoading(PullRefreshLayout mPullRefreshLayout) {
                getListData();
            }
        });
    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.amw_eaasy:
                    mDataLinear.setVisibility(View.GONE);
                    mlistView.setVisibility(View.VISIBLE);
                    // Clears the other tab's rows before the refresh so they are never mixed with
                    // the new tab's items.
                    mEsaayList.clear();
                    mIsPublicList = "";
                    mEsaayListAdapter.setPublicListStr(mIsPublicList);
                    mUrl = "https://app.newsportal.example/8816/jgh-articals.php";
                    mRefreshLayout.autoRefresh();
                    break;
                case R.id.amw_public:
                    mDataLinear.setVisibility(View.GONE);
                    mlistView.setVisibility(View.VISIBLE);
                    mEsaayList.clear();
                    mIsPublicList = "public";
                    mEsaayListAdapter.setPublicListStr("public");
                    mUrl = "https://app.newsportal.example/8816/jgh-notices.php";
                    mRefreshLayout.autoRefresh();
                    break;
                case R.id.amw_data:
                    mListNullTex.setVisibility(View.GONE);
                    mlistView.setVisibility(View.GONE);
                    mDataLinear.setVisibility(View.VISIBLE);
                    // The statistics tab only hides the list and does not touch mEsaayList, so
                    // switching back to a list tab starts from the clear in its own branch.
                    getDataPage();
                    break;
            }
        }
    };

    private void getListData() {
        Body body = new Body();
        body.put("lid", mLid);

        // The same call serves refresh and load-more; which page comes back depends only on mLid
        // and which endpoint on mUrl.
        OKHttpClient.doPost(mUrl, new BaseModel(body), this,0);
    }

    private void getDataPage() {
        Body body = new Body();
        OKHttpClient.doPost("https://app.newsportal.example/8816/jgh-data.php", new BaseModel(body), this, 1);
    }

    @Override
    public void onSuccess(String response, int requestCode) {
        super.onSuccess(response, requestCode);
        switch (requestCode) {
            case 0:
                try {
                    // Both indicators are stopped whatever the outcome, so neither keeps spinning
                    // after an error.
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    MyWorksEsaayModel _myWorksEsaayModel = GsonUtil.fromJson(response, MyWorksEsaayModel.class);
                    mListNullTex.setVisibility(View.GONE);
                    if (_myWorksEsaayModel.head.error_code == 0) {
                        // When checkCollect rejects the list, the load is treated as having no
                        // more items; when this was the first page, the old rows go and the
                        // empty-state text appears.
                        if (!Utils.checkCollect(_myWorksEsaayModel.body.list, 0)) {
                            if ((mLid.equals("0"))) {
                                mListNullTex.setVisibility(View.VISIBLE);
                                mEsaayList.clear();
                                mEsaayListAdapter.notifyDataSetChanged();
                            }
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "没有更多数据了！");
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                            // Returning early skips the notifyDataSetChanged below, so on a later
                            // page the rows already shown stay unchanged.
                            return;
                        }
                        mListNullTex.setVisibility(View.GONE);
                        // first page replaces what a previous load left in the list
                        if (mLid.equals("0")) {
                            mEsaayList.clear();
                        }
                        mEsaayList.addAll(_myWorksEsaayModel.body.list);
                        if (mIsPublicList.equals("")) {
                            // Articles page by newsid and notices by id; for example, a page
                            // ending with newsid "120" makes the next load-more send lid "120".
                            mLid = _myWorksEsaayModel.body.list.get(_myWorksEsaayModel.body.list.size() - 1).newsid;
                        } else {
                            mLid = _myWorksEsaayModel.body.list.get(_myWorksEsaayModel.body.list.size() - 1).id;
                        }

                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, _myWorksEsaayModel.head.error_msg);
                    }
                    // Also runs after a server error, so the view reflects any earlier clear of
                    // the list.
                    mEsaayListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    // Both objects come from separate parses of the same response text.
                    JSONObject resultHEADObj = new JSONObject(response).optJSONObject("head");
                    JSONObject resultBodyObj = new JSONObject(response).optJSONObject("body");
                    if (resultHEADObj.optInt("error_code") == 0) {
                        // optString yields "" for a missing key, so an absent count shows as blank
                        // text.
                        mFensiCount.setText(resultBodyObj.optString("fans"));
                        mReadCount.setText(resultBodyObj.optString("read"));
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, resultHEADObj.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(Exception ex, int requestCode) {
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        super.onError(ex, requestCode);
    }
}
