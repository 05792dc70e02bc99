/*
 * Shows a paginated list of ad tasks below a header row of task shortcuts. A pull-to-refresh
 * resets the cursor `beginId` to "0" and calls `postRequest`, and a load-more calls it with the
 * current cursor. `postRequest` sends two POSTs: flag 1 asks for a count shown in `ctv_task_2`,
 * and flag 0 asks for up to 10 list items starting from `beginNum`. `onSuccess` handles each reply
 * by its flag. A first page replaces the list, a later page appends to it, and the last item's id
 * becomes the next cursor. A sticky EventBus subscription fills `ctv_task_3`; it is registered
 * once on view creation and unregistered in `onDestroy`.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.AdTaskAdapter;
import com.daldavan.pekinghandline.event.RewardCountEvent;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.AdTaskModel;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.ui.activity.profile.QRCodeActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class AdTaskFragment extends BaseHandlerFragment implements View.OnClickListener {

    /**
     * The view is cached, so the fragment inflates it, sets it up and registers with EventBus only
     * once, even when `onCreateView` runs again.
     */
    private View rootView;
    private AdTaskAdapter adapter;
    private PullRefreshLayout mRefreshLayout;
    /**
     * The adapter holds this same list, so every change to it must be followed by
     * `notifyDataSetChanged`.
     */
    private ArrayList<AdTaskModel.BodyBean.InfosBean> beanList;
    private TextView ctv_task_0, ctv_task_1, ctv_task_2, ctv_task_3;
    /**
     * The paging cursor: "0" means the first page; otherwise it holds the id of the last loaded
     * item, which is sent as `beginNum`.
     */
    private String beginId = "0";

    @Override
    protected void onFragmentFirstVisible() {
        // `autoRefresh` ends up in the `onRefresh` listener below, so the first time the fragment
        // is visible it loads page one.
        mRefreshLayout.autoRefresh();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_news_list, container, false);
            // `initData` must run before `initView`, because `initView` hands the adapter to the
            // ListView.
            initData();
            initView(rootView);
            EventBus.getDefault().register(this);
        }
        return rootView;
    }

    private void initData() {
        beanList = new ArrayList<>();
        adapter = new AdTaskAdapter(getActivity(), R.layout.item_ad_task, beanList);
    }

    private void initView(View rootView) {
        mRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.refresh_layout);
        final ListView mListView = (ListView) rootView.findViewById(R.id.lv_news);
        mRefreshLayout.setHeaderView(new ClassicHeader(getActivity(), null));
        mRefreshLayout.setFooterView(new ClassicLoadView(getActivity(), mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout view) {
                //重新刷新
                beginId = "0";
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                mListView.setSelection(0);
                postRequest();
            }

            @Override
            public void onLoading(PullRefreshLayout view) {
                //加载下一页
                postRequest();
            }
        });

        // The header is added to the ListView, so it occupies list position 0 and shifts every
        // data row down by one.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.head_ad_task, mListView, false);
        ctv_task_0 = (TextView) headView.findViewById(R.id.ctv_task_0);
        ctv_task_1 = (TextView) headView.findViewById(R.id.ctv_task_1);
        ctv_task_2 = (TextView) headView.findViewById(R.id.ctv_task_2);
        ctv_task_3 = (TextView) headView.findViewById(R.id.ctv_task_3);
        ctv_task_0.setOnClickListener(this);
        ctv_task_1.setOnClickListener(this);
        ctv_task_2.setOnClickListener(this);
        ctv_task_3.setOnClickListener(this);
        mListView.addHeaderView(headView);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so the data index is position - 1; for example,
                // position 3 reads `beanList.get(2)`. Only http or https links open `WebActivity`.
                if (position > 0) {
                    AdTaskModel.BodyBean.InfosBean bean = beanList.get(position - 1);
                    if (URLUtil.isNetworkUrl(bean.getLink())) {
                        startActivity(new Intent(getActivity(), WebActivity.class).putExtra("link", bean.getLink()));
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_task_0:
                if (getActivity() instanceof HomeActivity) {
                    final HomeActivity activity = (HomeActivity) getActivity();
                    // Triggers the activity's own button handler through a posted click, which
                    // runs after the current click has finished dispatching.
                    activity.ivActionRightOne.post(new Runnable() {
                        @Override
                        public void run() {
                            activity.ivActionRightOne.callOnClick();
                        }
                    });
                }
                break;
            case R.id.ctv_task_1://填写邀请码
                if (Utils.checkLogin(getActivity(), "请您先登录")) {
                    startActivity(new Intent(getActivity(), FragmentContainerActivity.class).putExtra("title_type", 4));
                }
                break;
            case R.id.ctv_task_2://获取邀请二维码
                if (Utils.checkLogin(getActivity(), "请您先登录")) {
                    // Opens the QR screen only when the account has a non-empty invite value,
                    // which is passed as the link.
                    String uInvite = PrefController.getAccount().getBody().uInvite;
                    if (!TextUtils.isEmpty(uInvite)) {
                        startActivity(new Intent(getActivity(), QRCodeActivity.class).putExtra("link", uInvite));
                    }
                }
                break;
        }
    }

    private void postRequest() {
        Body body = new Body();
        // Flag 1 tells `onSuccess` that this reply carries the count for `ctv_task_2`.
        OKHttpClient.doPost("https://api.example/8816/getDevote.php", new BaseModel(body), this, 1);
        body.put("amount", 10);
        body.put("beginNum", beginId);
        // Flag 0 marks the list-page reply. The page size of 10 and the cursor are sent with it.
        OKHttpClient.doPost("https://api.example/8816/adtaskList.php", new BaseModel(body), this, 0);
    }

    /**
     * Because the subscription is sticky, the most recent `RewardCountEvent` is delivered as soon
     * as the fragment registers, so the count appears even if the event was posted earlier. MAIN
     * delivery allows the TextView to be updated.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void rewardChangeJl(RewardCountEvent event) {
        ctv_task_3.setText(String.valueOf(event.lastRewardCount));
    }

    @Override
    public void onSuccess(String result, int flag) {
        super.onSuccess(result, flag);
        try {
            // Both calls are made because either reply may end either a refresh or a load-more.
            // Any exception they throw is caught and only logged.
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
        switch (flag) {
            case 0:
                // On the first page the old rows are cleared before the reply is parsed. As a
                // result, a first page that fails to parse or returns an error leaves the list
                // empty.
                if ("0".equals(beginId)) {
                    beanList.clear();
                    adapter.notifyDataSetChanged();
                }

                AdTaskModel model = GsonUtil.fromJson(result, AdTaskModel.class);
                if (model == null || model.head == null) {
                    break;
                }
                if (model.head.error_code == 0) {
                    List<AdTaskModel.BodyBean.InfosBean> infos = model.getBody().getInfos();
                    if (Utils.checkCollect(infos, 0)) {
                        beanList.addAll(infos);
                        // The last item's id becomes the next cursor; if it is "57", the next
                        // load-more sends `beginNum` "57" and skips the clear above.
                        beginId = infos.get(infos.size() - 1).getId();
                        adapter.notifyDataSetChanged();
                    } else {
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    }
                } else {
                    ToastCtrl.getInstance().showToast(0, model.head.error_msg);
                }
                break;
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If `head` or `body` is missing, the null dereference is caught below and
                    // only logged.
                    JSONObject head = jsonObject.optJSONObject("head");
                    if (head.optInt("error_code") == 0) {
                        JSONObject body = jsonObject.optJSONObject("body");
                        // The count is shown with a "个" suffix; for example, 3 becomes "3个".
                        ctv_task_2.setText(body.optInt("studentCon") + "个");
                    } else {
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Exception err, int flag) {
        super.onError(err, flag);
        try {
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Refreshes only when one is not already running, which avoids sending duplicate requests.
        // The call is posted so that it runs on the layout's UI queue.
        if (!mRefreshLayout.isRefreshing()) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.autoRefresh();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Pairs with the single `register` call in `onCreateView`, stopping event delivery once
        // the fragment is destroyed.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never handles the back press itself.
        return false;
    }
}
