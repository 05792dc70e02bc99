/*
 * Lists the user's apprentices who have been inactive for more than three days and lets the user
 * invite or wake them. The screen inflates its layout into the base activity, fills the reward
 * rule text from stored global numbers and starts the first load by clicking the list's empty
 * view, which schedules an auto-refresh. Pull-down and load-more post the same request; onSuccess
 * handles tag 1 by clearing the list and refilling it with filtered entries before notifying the
 * adapter. Row taps open a share dialog, while the rule, receive and empty views are routed
 * through onClick.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.DevoteAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.DevoteModel;
import com.daldavan.pekinghandline.ui.activity.profile.QRCodeActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.util.ArrayList;

/**
 * 唤醒徒弟
 */
public class WakeUpDisciplesActivity extends BaseActivity {
    /**
     * Rule dialog, built on the first rule tap and reused afterwards.
     */
    private Dialog loginDialog;
    private DevoteAdapter adapter;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Backing list shared with the adapter; it is changed in place and never replaced, so the
     * adapter always sees the same instance.
     */
    private ArrayList<DevoteModel.DevoteEntity> list;
    /**
     * Share dialog, created on the first row tap and reused for every row.
     */
    private Dialog shareDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with baseLayout as parent for layout params but not attached; addToBase
        // attaches it after initAction has set up the title bar.
        View view =
                LayoutInflater.from(this).inflate(R.layout.activity_wake_up_disciples, baseLayout,
                        false);
        initAction(1, "唤醒徒弟", getIntent().getStringExtra("fromActivity"));
        addToBase(view);
        // initData must run before initView, which hands the adapter to the ListView.
        initData();
        initView(view);
    }

    private void initData() {
        list = new ArrayList<>();
        adapter = new DevoteAdapter(this, R.layout.item_devote, list);
    }

    private void initView(View view) {
        view.findViewById(R.id.ctv_show_rule).setOnClickListener(this);
        view.findViewById(R.id.tv_receive_disciple).setOnClickListener(this);
        TextView ruleText = view.findViewById(R.id.tv_wake_up_rule);
        // Reward amounts fall back to 1000 for the teacher and 300 for the apprentice when no
        // global value is stored; the HTML font tags color the two amounts.
        ruleText.setText(Html.fromHtml(
                "您获得 <font color=#FF8425>" + PrefController.getGlobalNumber("TEACHERWAKE", 1000) + "</font> " + PrefController.getUnit() + "  " + "徒弟得 " +
                        "<font color=#FF8425>" + PrefController.getGlobalNumber("STUDENTWAKE", 300) + "</font> " + PrefController.getUnit()));
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        // Refresh and load-more both call postNetWork, so loading more requests the list from the
        // start again and the response replaces every row.
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout mPullRefreshLayout) {
                postNetWork();
            }

            @Override
            public void onLoading(PullRefreshLayout mPullRefreshLayout) {
                postNetWork();
            }
        });
        ListView listView = (ListView) view.findViewById(R.id.lv_disciples);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Any row opens the same invite share dialog; the tapped position is not used.
                if (shareDialog == null) {
                    shareDialog =
                            DialogUtils.createShareDialog(R.layout.share_invite_dialog,
                                    WakeUpDisciplesActivity.this, "");
                }
                shareDialog.show();
            }
        });
        listView.setAdapter(adapter);
        View emptyView = view.findViewById(R.id.rl_empty_wake_up);
        emptyView.setOnClickListener(this);
        listView.setEmptyView(emptyView);
        // The simulated click runs the rl_empty_wake_up branch of onClick, which starts the first
        // load.
        emptyView.callOnClick();

    }

    private void postNetWork() {
        Body body = new Body();
        // The offset is always 0, so every request asks for the list from its start.
        body.put("beginNum", 0);
        // Tag 1 identifies this response in onSuccess and onError.
        OKHttpClient.doPost("https://app.newsportal.example/8816/getDevoteList.php", new BaseModel(body), this,
                1);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ctv_show_rule:
                if (loginDialog == null) {
                    loginDialog =
                            DialogUtils.createDialog(this, R.layout.dialog_wake_up_disciple_rule, -1
                                    , -1, R.style.CenterDialogScale, Gravity.CENTER, false);
                    View.OnClickListener dismissListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v1) {
                            loginDialog.dismiss();
                        }
                    };
                    TextView dialogTitle =
                            (TextView) loginDialog.findViewById(R.id.tv_dialog_wake_up_title);
                    TextView dialogRule1 =
                            (TextView) loginDialog.findViewById(R.id.tv_wake_up_rule_1);
                    TextView dialogRule2 =
                            (TextView) loginDialog.findViewById(R.id.tv_wake_up_rule_2);
                    dialogRule1.setText(getString(R.string.wake_up_rule_1,
                            getString(R.string.app_name)));
                    dialogTitle.setText("每成功唤醒一个徒弟,您得" + PrefController.getGlobalNumber(
                            "TEACHERWAKE", 1000) + PrefController.getUnit() + ",徒弟得" + PrefController
                            .getGlobalNumber("STUDENTWAKE", 300) + PrefController.getUnit() + ",唤醒徒弟越多" +
                            ",奖励越多");
                    dialogRule2.setText(getString(R.string.wake_up_rule_2, PrefController.getUnit()));
                    loginDialog.findViewById(R.id.ctv_know).setOnClickListener(dismissListener);
                    loginDialog.findViewById(R.id.iv_close_dialog)
                            .setOnClickListener(dismissListener);
                }
                loginDialog.show();
                break;
            case R.id.tv_receive_disciple:
                // Requires a logged-in account; the invite link sent as the "link" extra comes
                // from the stored account body.
                startActivity(new Intent(this, QRCodeActivity.class)
                        .putExtra("link", PrefController.getAccount().getBody().
                                uInvite));
                break;
            case R.id.rl_empty_wake_up:
                // Skipped while a refresh is running so repeated taps don't stack; posting defers
                // autoRefresh to a later pass of the UI thread's message queue.
                if (!mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            mRefreshLayout.autoRefresh();
                        }
                    });
                }
                break;
        }
    }


    @Override
    public void onSuccess(String str, int tag) {
        super.onSuccess(str, tag);
        // Both indicators stop before parsing, so they end for every tag and even when parsing
        // throws.
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        switch (tag) {
            case 1:
                try {
                    DevoteModel model = GsonUtil.fromJson(str, DevoteModel.class);
                    if (model.head.error_code == 0) {
                        // Cleared only on error_code 0; on a server error the previous rows stay
                        // on screen.
                        list.clear();
                        if (Utils.checkCollect(model.body.list, 0)) {
                            for (DevoteModel.DevoteEntity entity : model.body.list) {
                                // lastTime is read as seconds since the epoch; entries whose value
                                // parses to 0 are skipped.
                                long LastTime = NumberUtils.parseLong(entity.lastTime, 0);
                                if (LastTime != 0) {
                                    long now = System.currentTimeMillis() / 1000;
                                    // Whole days by integer division must exceed 3: a gap of
                                    // 345600 s gives 96 h, which is 4 days, and is kept; 338400 s
                                    // gives 94 h, which is 3 days, and is dropped.
                                    if ((now - LastTime) / 3600 / 24 > 3) {
                                        list.add(entity);
                                    }
                                }
                            }
                        } else {
                            // No entries at all: the list was just cleared, so the empty view
                            // shows, and the footer is told that loading is finished.
                            ClassicLoadView loadView =
                                    (ClassicLoadView) mRefreshLayout.getFooterView();
                            if (loadView != null) {
                                loadView.loadFinish();
                            }
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastCtrl.getInstance().showToast(0, model.head.error_msg);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing head or body lands here and shows a load-failure
                    // toast.
                    e.printStackTrace();
                    ToastCtrl.getInstance().showToast(0, "数据加载失败");
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, int tag) {
        // Both indicators stop before delegating so the layout does not stay in its loading state
        // after a failed request.
        mRefreshLayout.refreshComplete();
        mRefreshLayout.loadMoreComplete();
        super.onError(e, tag);
    }
}
