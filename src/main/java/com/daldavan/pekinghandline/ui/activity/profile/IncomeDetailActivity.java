/*
 * The points income log (getIntegraLog.php), beside SpendingDetailActivity: pull to refresh from the
 * first page, scroll to load the page after the last id received, rows shown by CashAdapter as
 * points (item type 1).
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
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;

public class IncomeDetailActivity extends BaseActivity {
    private CashAdapter cashAdapter;
    private ArrayList<CashItem> cashList = new ArrayList<>();
    /** 0 for the first page, else the id of the last item received. */
    private long beginNum;
    private PullRefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_spending_detail, baseLayout, false);
        cashAdapter = new CashAdapter(this, cashList);
        cashAdapter.setItemType(1);
        mRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.nested_refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout layout) {
                beginNum = 0;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                postResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout layout) {
                postResponse();
            }
        });
        RecyclerView rvCashDetail = (RecyclerView) rootView.findViewById(R.id.rv_cash_detail);
        rvCashDetail.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ResLoader.getDrawable(R.drawable.gray_line));
        rvCashDetail.addItemDecoration(divider);
        rvCashDetail.setAdapter(cashAdapter);
        initAction(1, "收入明细", getIntent().getStringExtra("fromActivity"));
        addToBase(rootView);
        mRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        }, 150);
    }

    private void postResponse() {
        Body body = new Body();
        body.put("type", 1);
        body.put("amount", 10);
        body.put("beginNum", beginNum);
        OKHttpClient.doPost("https://app.newsportal.example/8816/getIntegraLog.php", new BaseModel(body), this, 1);
    }

    @Override
    public void onSuccess(String data, int taskId) {
        if (beginNum == 0) {
            mRefreshLayout.refreshComplete();
        } else {
            mRefreshLayout.loadMoreComplete();
        }
        try {
            CashDetailModel model = GsonUtil.fromJson(data, CashDetailModel.class);
            if (model.getHead().error_code == 0) {
                if (beginNum == 0) {
                    cashList.clear();
                }
                if (Utils.checkCollect(model.getBody().lists, 0)) {
                    beginNum = NumberUtils.parseLong(model.getBody().lists.get(model.getBody().lists.size() - 1).id, 0);
                    cashList.addAll(model.getBody().lists);
                } else {
                    ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    ToastCtrl.getInstance().showToast(0, "没有更多数据了");
                }
            } else {
                ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
            }
            cashAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex, int requestCode) {
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        super.onError(ex, requestCode);
    }
}
