/*
 * Shows the signed-in user's profile and balances, a sign-in prompt for guests, and entry points
 * to the other profile screens. Each network reply comes back through onSuccess with a request
 * code, and a switch sends it to the right step. The codes are 0 for login, 1 for user info, 3 for
 * the Weibo profile, 4 for the registration check and 10 for check-in. A Weibo sign-in passes
 * through codes 3, 4 and 0 in that order, and a successful login calls onResume, which reloads the
 * user info under code 1. Incoming IM events run background Runnables that update a shared
 * unread-message dot.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.event.ContactNotifyEvent;
import cn.jpush.im.android.api.event.MessageEvent;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.event.GoldCountEvent;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.IDialogOnClickListener;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.LoginActivity;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.ui.activity.profile.CollectActivity;
import com.daldavan.pekinghandline.ui.activity.profile.FeedBackActivity;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.ui.activity.ComActivityListActivity;
import com.daldavan.pekinghandline.ui.activity.profile.IncomeDetailActivity;
import com.daldavan.pekinghandline.ui.activity.profile.MessageCenterActivity;
import com.daldavan.pekinghandline.ui.activity.profile.QRCodeActivity;
import com.daldavan.pekinghandline.ui.activity.profile.SettingActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.daldavan.pekinghandline.utils.widget.PekingPopupUtil;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.ticker.TickerView;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends the base handler fragment, which dispatches HTTP replies to onSuccess and onError and
 * acts as the click listener for every view registered in initView.
 */
public class ProfileFragment2 extends BaseHandlerFragment {
    private static final String TAG = "ProfileFragment";
    private TextView tv_login_rule;
    private ImageView ctv_login;
    private View rootView;
    private PullRefreshLayout mPullRefreshLayout;
    private RelativeLayout mLogin_Rela;
    private LinearLayout mLogined_linear;
    private TextView tv_user_name;
    /**
     * Verification-code dialog shown when the Weibo account is not yet registered; a successful
     * login under code 0 dismisses it.
     */
    private Dialog mDialog;
    /**
     * Spinner shown only while a check-in request runs; both onSuccess code 10 and onError dismiss
     * it if it exists.
     */
    private ProgressDialog mProgressDialog;
    private Oauth2AccessToken mAccessToken;
    /**
     * Set when a WeChat authorization request is sent; nothing in this class reads it.
     */
    private boolean wechatLogin = false;
    /**
     * True from the start of Weibo authorization until it fails or is cancelled.
     */
    private boolean isThirdLogin = false;
    /**
     * Label passed as the "fromActivity" extra to most screens opened from here.
     */
    private String title;
    private DecimalFormat decimalFormat;
    private TextView tv_user_invite;

    private CircleImageView riv_head_pic;
    private TickerView tick_gold, tick_cash, tick_all_income;
    private View tvIncome;
    /**
     * Form data for a Weibo login, reused and cleared on each attempt so that codes 3, 4 and the
     * dialog all edit the same map.
     */
    private Body sinaBody;
    /**
     * Unread indicator shared by both notification Runnables, so whichever Runnable finishes last
     * decides whether it shows.
     */
    private View point_message;
    private LinearLayout ll_set_invite;
    /**
     * Login state last applied to the two header layouts; it starts false, so onResume only swaps
     * them when the cached account state differs.
     */
    private boolean loggedIn;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept for the life of the fragment, so initData and initView run
        // once and later calls return the same view with its listeners.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_profile2, container, false);
            initData();
            initView(rootView);
        }
        return rootView;
    }

    /**
     * Sets the shared label and the two-decimal money format, and builds the Runnables started by
     * the IM event handlers.
     */
    private void initData() {
        title = "返回";
        decimalFormat = new DecimalFormat("0.00");
        // Reads the IM client's total unread count off the main thread, then posts the dot's
        // visibility back to the UI thread, since views may only change there.
        rLetterNotification = new Runnable() {
            @Override
            public void run() {
                int unreadMsgCnt = JMessageClient.getAllUnReadMsgCount();
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        point_message.setVisibility(unreadMsgCnt > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
        // Reads the per-user stored count of unread friend invitations, or uses 0 when nobody is
        // signed in, and shows the dot when the count is above zero.
        rFriendNotification = new Runnable() {
            @Override
            public void run() {
                // The preference key is the userId followed by a fixed suffix, so each account on
                // the device keeps its own counter.
                int unreadFriendEvent = PrefController.getAccount() != null ? PrefController.
                        loadIntParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber") : 0;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        point_message.setVisibility(unreadFriendEvent > 0 ? View.VISIBLE : View.GONE);
                    }
                });
            }
        };
    }

    /**
     * Binds the views, styles the three animated counters and registers this fragment as the click
     * handler for every tappable row.
     */
    private void initView(View rootView) {
        mPullRefreshLayout = (PullRefreshLayout) rootView.findViewById(R.id.refresh_layout_profile);
        mPullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListenerAdapter() {
            @Override
            public void onRefresh(PullRefreshLayout refreshLayout) {
                // With no cached account there is nothing to fetch, so the spinner is stopped at
                // once instead of waiting for a reply that never comes.
                if (PrefController.getAccount() != null)
                    postNetwork();
                else
                    mPullRefreshLayout.refreshComplete();
            }
        });
        View rlGotoLogin = rootView.findViewById(R.id.ctv_login);
        rlGotoLogin.setOnClickListener(this);
        new DecimalFormat("0.##");
        riv_head_pic = (CircleImageView) rootView.findViewById(R.id.riv_head_pic);
        mLogin_Rela = (RelativeLayout) rootView.findViewById(R.id.login_Relat);
        mLogined_linear = (LinearLayout) rootView.findViewById(R.id.logined_linear);

        riv_head_pic.setOnClickListener(this);
        tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
        tv_user_invite = (TextView) rootView.findViewById(R.id.tv_user_invite);
        tv_user_invite.setOnClickListener(this);

        tick_gold = (TickerView) rootView.findViewById(R.id.tick_gold);
        tick_cash = (TickerView) rootView.findViewById(R.id.tick_cash);
        tick_all_income = (TickerView) rootView.findViewById(R.id.tick_all_income);
        // All three counters share one font loaded from assets and a 2000 ms roll animation.
        Typeface typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/FZLTXHK_BJQN.TTF");
        tick_gold.setTypeface(typeface);
        tick_cash.setTypeface(typeface);
        tick_all_income.setTypeface(typeface);
        tick_gold.setAnimationDuration(2000);
        tick_cash.setAnimationDuration(2000);
        tick_all_income.setAnimationDuration(2000);
        point_message = rootView.findViewById(R.id.point_message);
        ll_set_invite = (LinearLayout) rootView.findViewById(R.id.ll_set_invite);
        ll_set_invite.setOnClickListener(this);
        rootView.findViewById(R.id.tv_income_detail).setOnClickListener(this);
        View rlMark = rootView.findViewById(R.id.rl_mark);
        // The shop row shows only when the configured shop URL is an http or https URL, and only
        // then does it get the click listener.
        if (URLUtil.isNetworkUrl(PrefController.getConfig().getBody().shopUrl)) {
            rlMark.setVisibility(View.VISIBLE);
            rlMark.setOnClickListener(this);
        } else {
            rlMark.setVisibility(View.GONE);
        }
        rootView.findViewById(R.id.rl_exchange_cash).setOnClickListener(this);
        rootView.findViewById(R.id.rl_message_center).setOnClickListener(this);
        rootView.findViewById(R.id.ll_get_gold).setOnClickListener(this);
        rootView.findViewById(R.id.ll_help_frre).setOnClickListener(this);
        rootView.findViewById(R.id.ll_help_gjkx).setOnClickListener(this);
        rootView.findViewById(R.id.ll_help_feedback).setOnClickListener(this);
        rootView.findViewById(R.id.ll_user_collect).setOnClickListener(this);
        rootView.findViewById(R.id.ll_setting).setOnClickListener(this);
        rlMark.setOnClickListener(this);
        rootView.findViewById(R.id.fp2_mx).setOnClickListener(this);
        rootView.findViewById(R.id.qiandao).setOnClickListener(this);
        rootView.findViewById(R.id.yunqi).setOnClickListener(this);
        rootView.findViewById(R.id.WX_login).setOnClickListener(this);
        rootView.findViewById(R.id.WB_login).setOnClickListener(this);
    }

    /**
     * Runs on every return to the screen, so balances are fetched again each time the profile
     * becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Pairs with onPageEnd in onPause and uses the same page name.
        MobclickAgent.onPageStart(getString(R.string.profile));
        // A non-null stored account is the only test of whether a user is signed in.
        boolean cacheLoggedIn = PrefController.getAccount() != null;
        if (loggedIn != cacheLoggedIn) {
            mLogined_linear.setVisibility(cacheLoggedIn ? View.VISIBLE : View.GONE);
            mLogin_Rela.setVisibility(!cacheLoggedIn ? View.VISIBLE : View.GONE);
            loggedIn = cacheLoggedIn;
        }

        // A signed-in user gets fresh data; a guest sees zeroed counters and the invite row.
        if (cacheLoggedIn) {
            postNetwork();
        } else {
            ll_set_invite.setVisibility(View.VISIBLE);
            tick_gold.setText("0");
            tick_cash.setText("0.00元");
            tick_all_income.setText("0.00元");
        }
    }

    /**
     * Requests the current user's profile under code 1, with the stored userId as the only
     * parameter; the caller must make sure an account exists.
     */
    private void postNetwork() {
        Body body = new Body();
        body.put("userId", PrefController.getAccount().getBody().userId);
        OKHttpClient.doPost("https://api.example/8816/getUinfoById.php", new BaseModel(body), this, 1);
    }

    /**
     * Runs for any request code, so it stops the pull-to-refresh spinner and the check-in spinner
     * whichever request failed.
     */
    @Override
    public void onError(Exception ex, int requestType) {
        super.onError(ex, requestType);
        mPullRefreshLayout.refreshComplete();
        if (mProgressDialog != null)
            mProgressDialog.dismiss();
    }

    /**
     * Handles each reply by its request code; any code without a case is ignored.
     */
    @Override
    public void onSuccess(String json, int requestCode) {
        super.onSuccess(json, requestCode);
        switch (requestCode) {
            case 0: // 普通登录
            {
                try {
                    // A parse failure or a missing head or body throws and lands in the catch,
                    // which shows the generic login-failed toast.
                    UserModel accountBean = GsonUtil.fromJson(json, UserModel.class);
                    if (accountBean.getHead().error_code == 0) {
                        // Every account stored through this path is marked as a third-party login.
                        accountBean.getBody().isThirdLogin = true;
                        PrefController.storageAccount(accountBean);
                        OKHttpClient.getInterestResponse();
                        if (mDialog != null)
                            mDialog.dismiss();
                        // Calling onResume directly swaps the header to its signed-in layout and
                        // starts the user-info fetch under code 1.
                        onResume();
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, accountBean.getHead().error_msg);
                    }
                } catch (Exception e) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
                    e.printStackTrace();
                }
            }
            break;
            case 1: // 获取用户信息
            {
                // The spinner stops before parsing, so a malformed reply still ends the refresh.
                mPullRefreshLayout.refreshComplete();
                try {
                    final UserModel getData = GsonUtil.fromJson(json, UserModel.class);
                    // Only four fields from the reply are copied into the cached account, and
                    // everything else stored locally is kept.
                    final UserModel account = PrefController.getAccount();
                    account.getBody().uInvite = getData.getBody().uInvite;
                    account.getBody().integral = getData.getBody().integral;
                    account.getBody().cash = getData.getBody().cash;
                    account.getBody().sumcon = getData.getBody().sumcon;
                    // The sticky post means subscribers that register later still get the latest
                    // gold count; a non-numeric integral is sent as 0.
                    EventBus.getDefault().postSticky(new GoldCountEvent(NumberUtils.parseInt(getData.getBody().integral, 0)));
                    // A non-empty inviter code is checked against the server before it is kept,
                    // and an error code in that reply clears the stored teacher to null.
                    if (!TextUtils.isEmpty(getData.getBody().teacher)) {
                        Body bodyInvite = new Body();
                        bodyInvite.put("userInvite", getData.getBody().teacher);
                        // This lookup uses its own callback under code 103, so its reply never
                        // reaches the switch above, and the account is saved whether it succeeds
                        // or fails.
                        OKHttpClient.doPost("https://api.example/8816/getUinfoByInvite.php", new BaseModel(bodyInvite), new PekingStringCallBack() {
                            @Override
                            public void onSuccess(String json, int requestCode) {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    if (jsonObject.optJSONObject("head").optInt("error_code") == 0) {
                                        account.getBody().teacher = getData.getBody().teacher;
                                    } else {
                                        account.getBody().teacher = null;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                PrefController.storageAccount(account);
                            }

                            @Override
                            public void onError(Exception e, int requestCode) {
                                PrefController.storageAccount(account);
                            }
                        }, 103);
                    } else {
                        // With no inviter code to check, the merged account is saved at once.
                        PrefController.storageAccount(account);
                    }
                    // The counters are filled from the in-memory account at once, even while the
                    // inviter check is still pending.
                    tick_gold.setText(String.valueOf(NumberUtils.parseInt(account.getBody().integral, 0)));
                    // Cash arrives as a string in hundredths; for example "1234" parses to 1234,
                    // divides to 12.34 and shows as "12.34元", while a non-numeric value shows
                    // "0.00元".
                    tick_cash.setText(decimalFormat.format(NumberUtils.parseInt(account.getBody().cash, 0) / 100f) + "元");
                    // sumcon is numeric and uses the same division and format, so 500 shows as
                    // "5.00元".
                    tick_all_income.setText(decimalFormat.format(account.getBody().sumcon / 100f) + "元");

                    tv_user_name.setText(account.getBody().userName);
                    // Shows the invite code, or the userId when the account has no invite code.
                    tv_user_invite.setText(TextUtils.concat("邀请码:", TextUtils
                            .isEmpty(account.getBody().uInvite) ? account.getBody().userId : account.getBody().uInvite, ">"));
                    PekingImageLoader.getInstance(account.getBody().headPic, riv_head_pic, R.mipmap.ic_avatar_place);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 3: // 三方登录
            {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // The same Body is reused and cleared on later attempts, so fields such as
                    // imgCode from an earlier try do not carry over.
                    if (sinaBody == null) {
                        sinaBody = new Body();
                    } else {
                        sinaBody.clear();
                    }
                    // The WeChat id is sent empty and the Weibo id fills the microBlog field,
                    // which marks this as a Weibo login.
                    sinaBody.put("weichatId", "");
                    sinaBody.put("microBlog", jsonObject.optString("idstr"));
                    sinaBody.put("headPic", jsonObject.optString("avatar_hd"));
                    sinaBody.put("userName", jsonObject.optString("name"));
                    // Gender "m" maps to 1, "f" to 2, and any other value to 3.
                    String gender = jsonObject.optString("gender");
                    if (gender == null) {
                        sinaBody.put("sex", 3);
                    } else {
                        switch (gender) {
                            case "m":
                                sinaBody.put("sex", 1);
                                break;
                            case "f":
                                sinaBody.put("sex", 2);
                                break;
                            default:
                                sinaBody.put("sex", 3);
                                break;
                        }
                    }
                    // The registration check runs under code 4, carrying the Body built here.
                    OKHttpClient.doPost("https://api.example/8816/checkReg.php ", new BaseModel(sinaBody), this, 4);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 4: // 是否注册新浪用户
            {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // When the server reports registered as 1, login goes ahead at once; any other
                    // value asks the user for a verification code first.
                    if (1 == jsonObject.optInt("registered")) {
                        // Removes any code left over from an earlier dialog attempt before logging
                        // in directly.
                        sinaBody.remove("imgCode");
                        OKHttpClient.doPost("https://api.example/8816/login.php", new BaseModel(sinaBody), this, 0);
                    } else {
                        // An empty or blank entry only shows a toast and leaves the dialog open; a
                        // non-empty code is added to the Body and login is posted under code 0.
                        mDialog = DialogUtils.createVerificationDialog(getContext(), new IDialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                EditText etVerification = (EditText) dialog.findViewById(R.id.et_verification);
                                String verification = etVerification.getText().toString().trim();
                                if (StringUtils.isEmpty(verification)) {
                                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "您输入的验证码为空");
                                } else {
                                    sinaBody.put("imgCode", verification);
                                    sinalog1(sinaBody);
                                }
                            }
                        });
                        mDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;
            case 10: // 签到
            {
                // The spinner is dismissed before parsing, so it closes even if the reply cannot
                // be read.
                if (mProgressDialog != null)
                    mProgressDialog.dismiss();
                try {
                    final JSONObject jsonObject = Utils.toJson(json);
                    if (jsonObject.optJSONObject("head").optInt("error_code") == 0) {
                        JSONObject body = jsonObject.optJSONObject("body");
                        String isGift = body.optString("is_gift"); // 是否有礼品签到
                        String gold = body.optString("cha"); // 签到金币数
                        String isSucceed = body.optString("msg"); // 签到结果

                        // A missing "desc" array throws and is caught, so no popup is shown.
                        JSONArray jsArray = body.getJSONArray("desc");
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < jsArray.length(); i++) {
                            // Every line, including the last, gets a trailing CRLF; for example
                            // ["a","b"] becomes "a\r\nb\r\n".
                            stringBuilder.append(jsArray.get(i) + "\r\n");
                        }
                        String str = String.valueOf(stringBuilder);
                        // The popup is anchored to the refresh layout and shows the gift flag, the
                        // gold amount, the joined description and the result message.
                        PekingPopupUtil.getMenuInstance().showCheck(getContext(), mPullRefreshLayout, isGift, gold, str, isSucceed);
                    } else {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, jsonObject.optJSONObject("head").optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Posts the given form to the login endpoint under code 0, the same path a registered Weibo
     * account takes.
     */
    public void sinalog1(Body sinaBody) {
        OKHttpClient.doPost("https://api.example/8816/login.php", new BaseModel(sinaBody), this, 0);
    }

    @Override
    public void onClick(View v) {
        // Rows guarded by Utils.checkLogin open their screen only when it returns true; the others
        // open without a check.
        switch (v.getId()) {
            case R.id.WB_login:
                sinaLogin();
                break;
            case R.id.WX_login:
                weChatLogin();
                break;
            case R.id.ctv_login:
                startActivity(new Intent(getActivity(), LoginActivity.class));
                break;
            case R.id.tv_user_invite:
                startActivity(new Intent(getActivity(), FragmentContainerActivity.class).putExtra("title_type", 8).putExtra("fromActivity", title));
                break;
            case R.id.fp2_mx:
                if (Utils.checkLogin(getActivity(), "请您先进行登录!")) {
                    startActivity(new Intent(getActivity(), IncomeDetailActivity.class).putExtra("fromActivity", title));
                }
                break;
            // With no account this returns at once; otherwise there is no break, so it runs into
            // the next case and opens the QR screen.
            case R.id.ll_accumulation:
                if (PrefController.getAccount() == null)
                    return;
            case R.id.tv_income_detail:
                if (Utils.checkLogin(getActivity(), "请您先进行登录!")) {
                    // Passes the user's invite code as the link extra.
                    startActivity(new Intent(getActivity(), QRCodeActivity.class)
                            .putExtra("link", PrefController.getAccount().getBody().uInvite));
                }
                break;
            case R.id.ll_get_gold:
                if (Utils.checkLogin(getActivity(), "请您先登录")) {
                    startActivity(new Intent(getActivity(), WebActivity.class).putExtra("fromActivity", title)
                            .putExtra("link", "https://api.example/8816/adtaskPan.php?user=" + PrefController.getAccount().getBody().userId));
                }
                break;
            case R.id.ll_help_feedback:
                startActivity(new Intent(getActivity(), FeedBackActivity.class).putExtra("fromActivity", title));
                break;
            case R.id.ll_help_frre:
                startActivity(new Intent(getContext(), ComActivityListActivity.class));
                break;
            case R.id.ll_help_gjkx:
                startActivity(new Intent(getActivity(), WebActivity.class).putExtra("link", "http://m.chncpa.org").putExtra("title", ResLoader.getString(R.string.home_section_watch_drama)).putExtra("fromActivity", "返回"));
                // Must run right after startActivity so the custom enter and exit animations
                // replace the default transition.
                getActivity().overridePendingTransition(R.anim.register_show_translate, R.anim.register_hide_translate);
                break;
            case R.id.ll_set_invite:
                if (Utils.checkLogin(getActivity(), "请您先登录")) {
                    startActivity(new Intent(getActivity(), FragmentContainerActivity.class).putExtra("title_type", 4));
                }
                break;
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class).putExtra("fromActivity", title));
                break;
            case R.id.ll_user_collect:
                if (Utils.checkLogin(getActivity(), "请您先登录")) {
                    startActivity(new Intent(getActivity(), CollectActivity.class).putExtra("fromActivity", title));
                }
                break;
            case R.id.qiandao:
                if (Utils.checkLogin(getContext(), "不如先登录,然后再来签到吧~")) {
                    // The spinner is indeterminate and can be cancelled; onSuccess code 10 or
                    // onError dismisses it.
                    mProgressDialog = ProgressDialog.show(getActivity(), null, null, true, true);
                    Body body = new Body();
                    // The check-in request is posted with an empty Body under code 10.
                    OKHttpClient.doPost("https://api.example/8816/checkIn.php", new BaseModel(body), this, 10);
                }
                break;
            case R.id.riv_head_pic:
                startActivity(new Intent(getActivity(), FragmentContainerActivity.class).putExtra("title_type", 5).putExtra("fromActivity", title));
                break;
            case R.id.rl_exchange_cash:
                if (Utils.checkLogin(getActivity(), "请您先进行登录!")) {
                    startActivity(new Intent(getActivity(), FragmentContainerActivity.class).putExtra("title_type", 7));
                }
                break;
            case R.id.rl_mark:
                if (Utils.checkLogin(getActivity(), "请您先进行登录!")) {
                    // Builds the shop key by joining three parts: characters 4 to 7 of regTime,
                    // four characters from userTmpp or pwd, and an MD5 of the userId.
                    final UserModel.BodyBean body = PrefController.getAccount().getBody();
                    StringBuilder kk = new StringBuilder();
                    kk.append(body.regTime.substring(4, 8));

                    // userTmpp is used first and pwd second, each from index length-8 to length-4;
                    // for a 20-character value that is indices 12 to 15. With neither present, an
                    // MD5 of an empty string is used.
                    if (body.userTmpp != null)
                        kk.append(body.userTmpp.substring(body.userTmpp.length() - 8, body.userTmpp.length() - 4));
                    else if (body.pwd != null)
                        kk.append(body.pwd.substring(body.pwd.length() - 8, body.pwd.length() - 4));
                    else
                        kk.append(Utils.MD5(""));
                    kk.append(Utils.MD5(body.userId));
                    // The shop URL gets the userId and the built key appended as query parameters,
                    // and the page title combines the app name, the configured name and a suffix.
                    startActivity(new Intent(getActivity(), WebActivity.class)
                            .putExtra("title", ResLoader.getString(R.string.app_name) + PrefController.getConfig().getBody().inteName + "商城")
                            .putExtra("fromActivity", "我的")
                            .putExtra("link", TextUtils.concat(PrefController.getConfig().getBody().shopUrl, "?userid=", body.userId, "&key=", kk.toString())
                                    .toString()));
                }
                break;
            case R.id.rl_message_center:
                startActivity(new Intent(getActivity(), MessageCenterActivity.class).putExtra("fromActivity", title));
                break;
            case R.id.yunqi:
                if (Utils.checkLogin(getContext(), "听说登录之后,手气会变得超好哦~")) {
                    PekingPopupUtil.getMenuInstance().showLuck(getContext(), mPullRefreshLayout);
                }
                break;
        }
    }

    /**
     * Delivered on the main thread, so counting is pushed to a new thread to keep the UI
     * responsive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MessageEvent event) {
        if (event != null)
            new Thread(rLetterNotification).start();
    }

    /**
     * Only received friend invitations are handled; every other contact event type is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ContactNotifyEvent event) {
        switch (event.getType()) {
            case invite_received:
                try {
                    String userId = PrefController.getAccount().getBody().userId;
                    // The friend list is stored as JSON under the user's id and read back as a
                    // list, with null treated as empty.
                    List<String> imFriends = GsonUtil.GsonToList(PrefController.loadParam("user_im_friend", userId), String.class);
                    if (imFriends == null)
                        imFriends = new ArrayList<>();
                    // A sender already in the list changes nothing, so a repeated invitation does
                    // not raise the unread count twice.
                    if (!imFriends.contains(event.getFromUsername())) {
                        imFriends.add(0, event.getFromUsername());
                        PrefController.storageParam("user_im_friend", userId, GsonUtil.toJson(imFriends));

                        // The per-user counter goes up by one and is saved before the Runnable
                        // reads it to refresh the dot.
                        int unreadNewFriendEventNumber = PrefController.
                                loadIntParam("config", PrefController.getAccount().getBody().userId + "unreadNewFriendEventNumber");
                        PrefController.storageParam("config", PrefController.getAccount().getBody().userId +
                                "unreadNewFriendEventNumber", unreadNewFriendEventNumber + 1);
                        new Thread(rFriendNotification).start();
                    }
                } catch (Exception e) {
                    // Any failure, including having no signed-in account, clears the whole
                    // friend-list preference file.
                    PrefController.sharedPref("user_im_friend").edit().clear().apply();
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Refreshes the dot from the friend-invitation counter; built in initData.
     */
    private Runnable rFriendNotification;

    /**
     * Refreshes the dot from the IM unread-message count; built in initData.
     */
    private Runnable rLetterNotification;

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.profile));
    }

    /**
     * Sends a WeChat authorization request for the user-info scope through the application's
     * shared API instance.
     */
    private void weChatLogin() {
        wechatLogin = true;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wx_login";
        PekingApplication.getIWXAPI().sendReq(req);
    }

    /**
     * Kept as a field so onActivityResult can pass the SSO result back to the same handler that
     * started authorization.
     */
    private SsoHandler mSsoHandler;

    /**
     * 新浪微博OAuth授权
     */
    private void sinaLogin() {
        // Each tap makes a new SSO handler bound to the hosting activity and the app's Weibo
        // settings.
        isThirdLogin = true;
        mSsoHandler = new SsoHandler(getActivity(), PekingApplication.getWeibo());
        // 执行登录
        mSsoHandler.authorize(new WeiboAuthListener() {

            @Override
            public void onComplete(final Bundle values) {
                // Token parsing and the follow-up request are posted to the UI thread.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 从 Bundle 中解析 Token
                        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                        // Only a valid session token is saved and used to fetch the Weibo profile;
                        // otherwise the login state is reset.
                        if (mAccessToken.isSessionValid()) {
                            //保存用户授权
                            AccessTokenKeeper.writeAccessToken(getContext(), mAccessToken);
                            // The raw access_token and uid from the bundle are passed on to build
                            // the profile request.
                            sinalog(values.getString("access_token"), values.getString("uid"));
                        } else {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "授权失败！");
                            isThirdLogin = false;
                        }
                    }
                });
            }

            @Override
            public void onWeiboException(WeiboException e) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "授权失败！");
                isThirdLogin = false;
            }

            @Override
            public void onCancel() {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "取消授权！");
                isThirdLogin = false;
            }
        });
    }

    /**
     * Fetches the Weibo user profile with the token and uid, and the reply is handled as code 3.
     */
    public void sinalog(String s, String s1) {
        OKHttpClient.doGet("https://api.weibo.com/2/users/show.json?access_token=" + s + "&uid=" + s1, this, 3);
    }

    /**
     * 当SSO授权Activity退出时，该函数被调用。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the SSO handler, which needs it to finish Weibo authorization.
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * Does nothing on first visibility, since data loads in onResume.
     */
    @Override
    protected void onFragmentFirstVisible() {

    }

    /**
     * Returns false for every back press.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
