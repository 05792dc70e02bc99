/*
 * Shows the signed-in user's points page: a header with avatar, name and point total read from the
 * stored account, above two lists of point rules fetched from the server. Every resume starts a
 * pull-to-refresh whose listener posts request code 0, and onSuccess splits the returned rules by
 * type into the two lists behind the adapters. A tap on a rule's button reaches listItemClick,
 * which posts a check-in (request code 10), opens another screen, or posts a GoToMainEvent on
 * EventBus and closes this screen. After a check-in reply the rules are fetched again.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.IntegralListAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.GoToMainEvent;
import com.daldavan.pekinghandline.model.IntegralRuleModel;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.ui.activity.profile.IncomeDetailActivity;
import com.daldavan.pekinghandline.ui.activity.profile.QRCodeActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.daldavan.pekinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分
 */

public class IntegralActivity extends BaseActivity {

    /**
     * These header widgets are looked up in the header view that initView inflates and attaches to
     * the first list, not in the activity layout.
     */
    CircleImageView mHeadImage;
    TextView mUserName, mAllIntegral;
    TextView mInComeDetail, mInRule;
    ListView mListView1, mListView2;
    PullRefreshLayout mRefreshLayout;
    LinearLayout mTextCenterLin;

    IntegralListAdapter mListAdapter1, mListAdapter2;
    /**
     * Both lists are cleared and refilled in place, never reassigned, because each adapter was
     * built with that exact list object.
     */
    List<IntegralRuleModel.RuleDesc> mRuleListDay = new ArrayList<>();
    List<IntegralRuleModel.RuleDesc> mRuleListFix = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "我的积分", "返回");
        addToBase(LayoutInflater.from(this).inflate(R.layout.activity_integral, null));
        // initView must run after addToBase, since it looks up views that exist only once the
        // integral layout has been added.
        initView();
    }

    private void initView() {
        mTextCenterLin = (LinearLayout) findViewById(R.id.ll_text_center);
        mListView1 = (ListView) findViewById(R.id.ml_listview1);
        View headView = LayoutInflater.from(this).inflate(R.layout.activity_integral_head, null);
        // The header is added before setAdapter is called at the end of initView; older ListView
        // versions reject headers added after an adapter is set.
        mListView1.addHeaderView(headView);

        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onLoading(PullRefreshLayout refreshLayout) {

            }

            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // Request code 0 routes the reply to the first case in onSuccess, which also ends
                // this refresh animation.
                getIntegralRule();
            }
        });

        mHeadImage = (CircleImageView) headView.findViewById(R.id.in_head);
        mUserName = (TextView) headView.findViewById(R.id.in_name);
        mAllIntegral = (TextView) headView.findViewById(R.id.in_allIntegral);
        mInComeDetail = (TextView) headView.findViewById(R.id.in_incomeDetail);
        mInComeDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntegralActivity.this, IncomeDetailActivity.class)
                        .putExtra("fromActivity", "返回"));
            }
        });
        mInRule = (TextView) headView.findViewById(R.id.in_rule);
        mInRule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(IntegralActivity.this, IntegralRuleActivity.class)
                        .putExtra("fromActivity", "返回"));
            }
        });

        // These values are read once, at creation, from the stored account; a refresh or a
        // check-in reply does not update them here.
        Glide.with(this).load(PrefController.getAccount().getBody().headPic).into(mHeadImage);
        mUserName.setText(PrefController.getAccount().getBody().userName);
        mAllIntegral.setText(PrefController.getAccount().getBody().integral);

        StringBuilder key = new StringBuilder();
        final UserModel.BodyBean body = PrefController.getAccount().getBody();
        // The key joins four characters of regTime (indices 4 to 7), four characters from userTmpp
        // or, failing that, pwd, and finally the MD5 of userId. For example, regTime "abcdefghij"
        // gives "efgh", and userTmpp "0123456789AB" (length 12) gives substring(4, 8), which is
        // "4567".
        key.append(body.regTime.substring(4, 8));
        if (body.userTmpp != null) {
            key.append(body.userTmpp.substring(body.userTmpp.length() - 8, body.userTmpp.length() - 4));
        } else if (body.pwd != null) {
            key.append(body.pwd.substring(body.pwd.length() - 8, body.pwd.length() - 4));
        } else {
            // Used only when both userTmpp and pwd are null, so the key keeps the same shape of
            // parts.
            key.append(Utils.MD5(""));
        }
        key.append(Utils.MD5(body.userId));
        final String keyUrl = key.toString();

        // The key is computed once in initView and captured, so every tap reuses it. The base link
        // has no "?", so "?" is appended before userid, key and device id; a base that already had
        // a query would get "&" instead.
        headView.findViewById(R.id.in_gotoStore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "https://img.newsapp.example/point_shop/api/index.php";
                link += link.contains("?") ? "&" : "?";
                link += "userid=" + body.userId + "&key=" + keyUrl + "&did=" + Utils.getDeviceId();
                startActivity(new Intent(IntegralActivity.this, WebJFSCActivity.class)
                        .putExtra("title", "积分商城")
                        .putExtra("fromActivity", "返回")
                        .putExtra("link", link));
            }
        });
        // Builds the same query string as the store link, but opens WebActivity instead of
        // WebJFSCActivity.
        headView.findViewById(R.id.in_gotoLuck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String link = "https://img.newsapp.example/point_shop/api/pan.php";
                link += link.contains("?") ? "&" : "?";
                link += "userid=" + body.userId + "&key=" + keyUrl + "&did=" + Utils.getDeviceId();
                startActivity(new Intent(IntegralActivity.this, WebActivity.class)
                        .putExtra("title", "幸运大转盘")
                        .putExtra("fromActivity", "返回")
                        .putExtra("link", link));
            }
        });

        // Both adapters send button taps to listItemClick, so a rule behaves the same whichever
        // list shows it.
        mListAdapter1 = new IntegralListAdapter(this, mRuleListDay);
        mListAdapter1.setIntegralCallback(new IntegralListAdapter.IntegralCallback() {
            @Override
            public void onClickBtn(IntegralRuleModel.RuleDesc bean) {
                listItemClick(bean);

            }
        });
        mListView1.setAdapter(mListAdapter1);

        mListView2 = (ListView) findViewById(R.id.ml_listview2);
        mListAdapter2 = new IntegralListAdapter(this, mRuleListFix);
        mListAdapter2.setIntegralCallback(new IntegralListAdapter.IntegralCallback() {
            @Override
            public void onClickBtn(IntegralRuleModel.RuleDesc bean) {
                listItemClick(bean);
            }
        });
        mListView2.setAdapter(mListAdapter2);
    }


    /**
     * Dispatches on the rule's type: 0 posts a check-in, 2 and 3 post a GoToMainEvent with id "97"
     * or "2", 7 opens FragmentContainerActivity with title_type 4, 8 opens QRCodeActivity with the
     * invite link, and any other type posts id "0". Only the branches that post the event also
     * finish this screen.
     */
    public void listItemClick(IntegralRuleModel.RuleDesc bean) {
        int type = bean.type;
        GoToMainEvent event = new GoToMainEvent();
        event.index = 0;
        if (type == 0) {
            // The dialog shown here is dismissed in the request-code-10 case of onSuccess, or in
            // onError.
            showProgressDialog();
            OKHttpClient.doPost("https://app.newsapp.example/8816/checkIn.php", new BaseModel(new Body()),
                    IntegralActivity.this, 10);
        } else if (type == 2) {
            event.id = "97";
            EventBus.getDefault().post(event);
            finish();
        } else if (type == 3) {
            event.id = "2";
            EventBus.getDefault().post(event);
            finish();
        } else if (type == 7) {
            startActivity(new Intent(this, FragmentContainerActivity.class)
                            .putExtra("title_type", 4));
        } else if (type == 8) {
            startActivity(new Intent(this, QRCodeActivity.class)
                    .putExtra("link", PrefController.getAccount().getBody().uInvite));
        } else {
            event.id = "0";
            EventBus.getDefault().post(event);
            finish();
        }
    }

    public void getIntegralRule() {
        Body body = new Body();
        // Sends an empty Body; request code 0 marks the reply for the rule-list case in onSuccess.
        OKHttpClient.doPost("https://app.newsapp.example/8816/getUJfs.php", new BaseModel(body), this, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        switch (requestCode) {
            case 0:
                try {
                    // The refresh ends before parsing, so the spinner stops even if parsing throws
                    // or the server reports an error.
                    mRefreshLayout.refreshComplete();
                    IntegralRuleModel model = GsonUtil.fromJson(result, IntegralRuleModel.class);
                    // On a non-zero error_code both lists keep their previous content and only the
                    // server message is shown.
                    if (model.head.error_code == 0) {
                        mRuleListDay.clear();
                        mRuleListFix.clear();
                        // types 6, 7 and 8 go to the fixed list, all others to the daily list
                        for (int i = 0; i < model.body.size(); i++) {
                            if (model.body.get(i).type == 6 ||
                                    model.body.get(i).type == 7 ||
                                    model.body.get(i).type == 8)
                                mRuleListFix.add(model.body.get(i));
                            else
                                mRuleListDay.add(model.body.get(i));
                        }

                        // The row above the second list is shown only when there are fixed rules.
                        // For example, types [0, 2, 6] put 0 and 2 into the daily list and 6 into
                        // the fixed list, so the row is visible.
                        if (mRuleListFix.size() > 0) {
                            mTextCenterLin.setVisibility(View.VISIBLE);
                        } else {
                            mTextCenterLin.setVisibility(View.GONE);
                        }
                        mListAdapter1.notifyDataSetChanged();
                        mListAdapter2.notifyDataSetChanged();
                    } else {
                        ToastCtrl.getInstance().showToast(0, model.head.error_msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    JSONObject jsonObject = Utils.toJson(result);
                    // The dialog is dismissed right after the reply is converted and before head
                    // is checked, so it closes on both success and error replies.
                    dismissProgressDialog();

                    if (jsonObject.optJSONObject("head")
                            .optInt("error_code") == 0) {
                        JSONObject jsonBody = jsonObject.optJSONObject("body");

                        // Each desc entry is followed by CRLF, so ["a", "b"] becomes "a\r\nb\r\n".
                        // getJSONArray throws when desc is absent, and the catch below then also
                        // skips the refetch at the end.
                        JSONArray json = jsonBody.getJSONArray("desc");
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < json.length(); i++) {
                            stringBuilder.append(json.get(i)).append("\r\n");
                        }
                        String desc = stringBuilder.toString();

                        String is_gift = jsonBody.optString("is_gift");

                        // The popup is anchored on the refresh layout; optString yields an empty
                        // string for any of is_gift, cha or msg that is missing.
                        PekingPopupUtil.getMenuInstance()
                                .showCheck(IntegralActivity.this,
                                        mRefreshLayout, is_gift,
                                        jsonBody.optString("cha"),
                                        desc,
                                        jsonBody.optString("msg")
                                );
                    } else {
                        ToastCtrl.getInstance().showToast(0, jsonObject.optJSONObject("head").optString("error_msg"));
                    }
                    // Rules are fetched again after every check-in reply that parses, successful
                    // or not, so the lists show the updated state.
                    getIntegralRule();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onError(Exception ex, int requestCode) {
        // The progress dialog is closed for a failure of either request before the base class
        // handles the error.
        dismissProgressDialog();
        super.onError(ex, requestCode);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posting defers autoRefresh until the layout has been attached. This runs on every
        // resume, including a return from screens opened here, so the rules are reloaded each
        // time.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }
}
