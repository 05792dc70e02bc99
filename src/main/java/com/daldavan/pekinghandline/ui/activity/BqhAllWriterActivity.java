/*
 * Shows a paged list of organisations and lets the user follow or unfollow each one.
 * Pull-to-refresh and load-more both go through postRequest, which posts the cursor beginNum with
 * request code 0. onSuccess appends the returned orgList to mAllWriterData, which the adapter
 * shares, and moves the cursor to the last row's ctime. Follow taps go out with request code 1 and
 * flip the tapped button on success. mLoadingMore keeps a refresh from being sent while a
 * load-more reply is due, mAttentView allows one follow request at a time, and both are cleared on
 * success or error.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.BqhWriterListAdapter;
import com.daldavan.pekinghandline.event.BqhRefreshEvent;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.BqhListModel;
import com.daldavan.pekinghandline.model.BqhOrgModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 门店分享界面
 */

public class BqhAllWriterActivity extends BaseActivity {

    /**
     * Paging cursor: "" asks for the first page. After each non-empty page it holds the ctime of
     * the last org received, e.g. a page ending with ctime c3 makes the next request send
     * beginNum=c3.
     */
    private String beginNum = "";
    /**
     * The same list object is handed to mListAdapter, so changes here show up after
     * notifyDataSetChanged.
     */
    List<BqhOrgModel> mAllWriterData = new ArrayList<>();

    BqhWriterListAdapter mListAdapter;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Read from the "type" extra, default 0. A value of 1 makes postRequest use getOrgMyList.php,
     * and any other value uses getOrgList.php.
     */
    int mType;
    /**
     * The follow button whose request is in flight, or null when none is pending, which lets
     * setAttention accept a new tap.
     */
    private TextView mAttentView;
    /**
     * True while a load-more request (one sent with a cursor other than "") awaits its reply.
     */
    private boolean mLoadingMore = false;

    /**
     * Builds the view, then posts autoRefresh so the first load runs on the main thread after
     * onCreate returns rather than during creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(R.layout.activity_bqh_all_writer, null);
        mType = getIntent().getIntExtra("type", 0);      //判断我的门店界面
        initAction(1, getIntent().getStringExtra("title"), "");

        getIntent();
        addToBase(view);
        initView(view);

        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * Must run before the posted autoRefresh, because mRefreshLayout and its listener are set
     * here.
     */
    private void initView(View view) {
        ListView listView = (ListView) view.findViewById(R.id.writer_Listview);
        mListAdapter = new BqhWriterListAdapter(this,mAllWriterData);
        listView.setAdapter(mListAdapter);
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout mPullRefreshLayout) {
                // A refresh is not sent while a load-more reply is still due, since both replies
                // use request code 0.
                if (mLoadingMore) {
                    mRefreshLayout.refreshComplete();
                    return;
                }
                // Resetting the cursor and dropping old rows first means the reply is appended to
                // an empty list, and postRequest leaves mLoadingMore false.
                beginNum = "";
                mAllWriterData.clear();
                mListAdapter.notifyDataSetChanged();
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                postRequest();
            }

            @Override
            public void onLoading(PullRefreshLayout mPullRefreshLayout) {
                // Sends the current cursor. If no page has arrived yet, beginNum is still "" and
                // this asks for the first page again.
                postRequest();
            }
        });

        // 列表点击会跳到记者詳情;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list has no header view, so position indexes mAllWriterData directly. The id
                // and name go out as the writerId and title extras that WriterInfoActivity reads.
                Intent intent = new Intent(BqhAllWriterActivity.this, WriterInfoActivity.class);
                intent.putExtra("writerId", mAllWriterData.get(position).id);
                intent.putExtra("title",mAllWriterData.get(position).name);
                startActivity(intent);
            }
        });

        //关注按钮点击事件监听
        mListAdapter.setSendMessOnClickListsner(new BqhWriterListAdapter.SetAttenOnClickListsner() {
            @Override
            public void setAttention(String id, TextView view) {
                // Keeps the tapped view so case 1 can flip it; taps made before the reply are
                // ignored, so the reply always toggles the view it was sent for.
                if (mAttentView != null) {
                    return;
                }
                mAttentView = view;
                Body body = new Body();
                body.put("id",id);
                // Request code 1 routes the reply to the toggle branch of onSuccess.
                OKHttpClient.doPost("https://app.newsportal.example/5620/jgh-save.php", new BaseModel(body), BqhAllWriterActivity.this,1);
            }
        });
    }

    //------------获取机构列表============================
    private void postRequest() {
        Body body = new Body();
        body.put("beginNum", beginNum);
        if(mType==1){
            OKHttpClient.doPost("https://app.newsportal.example/5620/getOrgMyList.php", new BaseModel(body), BqhAllWriterActivity.this, 0);
        }else {
            OKHttpClient.doPost("https://app.newsportal.example/5620/getOrgList.php", new BaseModel(body), BqhAllWriterActivity.this, 0);
        }
        // Set after sending, and true only for a non-empty cursor, so a first-page request is
        // never counted as load-more. onSuccess and onError for code 0 reset it.
        mLoadingMore = !beginNum.equals("");
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);

        switch (requestCode) {
            case 0:
                // Cleared before parsing so a bad reply cannot leave refresh blocked.
                mLoadingMore = false;
                try {
                    // Both indicators are stopped whichever action sent the request, since refresh
                    // and load-more share code 0.
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    BqhListModel model = GsonUtil.fromJson(result, BqhListModel.class);
                    if (model.getHead().error_code == 0) {
                        // When Utils.checkCollect passes the list, rows are appended and the
                        // cursor moves on. Otherwise a no-more-data toast shows and the footer
                        // gets loadFinish, which onRefresh answers with loadStart.
                        if (Utils.checkCollect(model.getBody().orgList, 0)) {
                            List<BqhOrgModel> list = model.getBody().orgList;
                            mAllWriterData.addAll(list);
                            beginNum = list.get(list.size() - 1).ctime;
                        } else {
                            ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
                    }
                    mListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // Any parse failure, including a null head or body, shows the exception text
                    // as a toast.
                    ToastCtrl.getInstance().showToast(0,  "" + e);
                }
                break;
            case 1:
                // The pending view is taken and the slot cleared before parsing, so a failed reply
                // still frees setAttention for the next tap.
                TextView attentView = mAttentView;
                mAttentView = null;
                try {
                    JSONObject obj = new JSONObject(result);
                    JSONObject objHead = obj.optJSONObject("head");
                    // optJSONObject returns null when head is absent, and the exception that
                    // follows is caught below.
                    int errorCode = objHead.optInt("error_code");

                    if (errorCode == 0) {
                        // Success flips whatever state the button shows now: selected means
                        // followed, shown as 已关注, and unselected is shown as 关 注.
                        if(attentView.isSelected()){
                            attentView.setSelected(false);
                            attentView.setText("关 注");
                        }else {
                            attentView.setSelected(true);
                            attentView.setText("已关注");
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, objHead.optString("error_msg"));
                    }
                } catch (Exception e) {
                    ToastCtrl.getInstance().showToast(0,  "" + e);
                }
                break;
        }

    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e, requestCode);
        // Clears the matching guard so a failed request does not block later refreshes or follow
        // taps.
        if (requestCode == 0) {
            mLoadingMore = false;
        } else if (requestCode == 1) {
            mAttentView = null;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Sticky, so a subscriber that registers later still receives the latest event. The key is
        // then passed on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            EventBus.getDefault().postSticky(new BqhRefreshEvent());  //更新关注界面
        }

        return super.onKeyDown(keyCode, event);

    }

}
