/*
 * Shows the user's cash spending log as a list that can be pulled to refresh and scrolled to load
 * more. A pull refresh resets the beginNum cursor to 0 and asks for the first page; loading more
 * sends the id of the last item received. postResponse posts the request with task id 1, and
 * onSuccess uses beginNum to decide which spinner to stop. It then replaces the list or appends to
 * it and moves the cursor forward. The refresh is started automatically shortly after the screen
 * is shown.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.CashAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.CashDetailModel;
import com.daldavan.pekinghandline.model.CashItem;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.util.ArrayList;

/**
 * <b>项目名：</b> PekingHandline<br>
 * <b>功能描述：</b>现金支出详情<br>
 */

public class SpendingDetailActivity extends BaseActivity {
    private static final String title = "现金支出";
    protected CashAdapter cashAdapter;
    private ArrayList<CashItem> cashList;
    /**
     * Page cursor: 0 means the first page, and otherwise it holds the id of the last item
     * received.
     */
    protected long beginNum;
    protected PullRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_spending_detail, baseLayout, false);
        initData();
        initView(rootView);
        initAction(1, title, getIntent().getStringExtra("fromActivity"));
        addToBase(rootView);
        // Delayed by 150 ms so that the layout is attached, through addToBase, before the refresh
        // animation starts.
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        }, 150);
    }

    private void initData() {
        cashList = new ArrayList<>();
        cashAdapter = new CashAdapter(this, cashList);
        // Item type 2 makes the shared adapter render spending rows, matching the type 2 sent in
        // the request.
        cashAdapter.setItemType(2);//支出
    }

    private void initView(View rootView) {
        mRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.nested_refresh_layout);
        RecyclerView rvCashDetail = (RecyclerView) rootView.findViewById(R.id.rv_cash_detail);

        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout nestedRefreshLayout) {
                // Reset before the request so that onSuccess treats the reply as a refresh.
                // loadStart re-enables the footer after an earlier loadFinish.
                beginNum = 0;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                postResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout nestedRefreshLayout) {
                postResponse();
            }
        });

        rvCashDetail.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ResLoader.getDrawable(R.drawable.gray_line));
        rvCashDetail.addItemDecoration(divider);
        rvCashDetail.setAdapter(cashAdapter);
    }

    protected void postResponse() {
        showProgressDialog();
        Body body = new Body();
        // Asks for spending records (type 2), 10 per page, starting after beginNum; task id 1 is
        // the one onSuccess handles.
        body.put("type", 2);
        body.put("amount", 10);
        body.put("beginNum", beginNum);

        OKHttpClient.doPost("https://app.news.example/8816/getCashLog.php", new BaseModel(body), SpendingDetailActivity.this, 1);
    }

    @Override
    public void onSuccess(String data, int mTaskId) {
        dismissProgressDialog();
        // beginNum is read here before it is updated below, so this still reflects the request
        // that was just answered.
        if (beginNum == 0) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete();
        }
        super.onSuccess(data, mTaskId);
        if (mTaskId == 1) {
            try {
                CashDetailModel cashDetailModel = GsonUtil.fromJson(data, CashDetailModel.class);
                if (cashDetailModel.getHead().error_code == 0) {
                    if (beginNum == 0) {
                        // The list is cleared only on the first page, so load-more replies are
                        // appended.
                        cashList.clear();
                    }
                    if (Utils.checkCollect(cashDetailModel.getBody().lists, 0)) {
                        // The cursor moves to the last item's id; if a page ends with id "523",
                        // the next load sends beginNum 523. An id that cannot be parsed resets it
                        // to 0.
                        beginNum = NumberUtils.parseLong(cashDetailModel.getBody().lists.get(cashDetailModel.getBody().lists.size() - 1).id, 0);
                        cashList.addAll(cashDetailModel.getBody().lists);
                    } else {
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        ToastCtrl.getInstance().showToast(0, "没有更多数据了");
                    }
                } else {
                    // A non-zero error_code shows the server message and leaves the list
                    // unchanged.
                    ToastCtrl.getInstance().showToast(0, cashDetailModel.getHead().error_msg);
                }
                // Reached after every parsed reply, including errors. A parse exception skips it,
                // and the list stays as it was.
                cashAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
                ToastCtrl.getInstance().showToast(0, "数据解析失败");
            }
        }

    }

    @Override
    public void onError(Exception ex, int mTaskId) {
        dismissProgressDialog();
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        super.onError(ex, mTaskId);
    }
}
