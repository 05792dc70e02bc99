/*
 * Logs in with phone and password (login.php), registers with a text-message code (getCode.php,
 * then register_new.php), or hands over to WeChat (WXEntryActivity finishes that login) or Weibo.
 * A successful login is stored with PrefController.storageAccount, which Utils.checkLogin and the
 * screens read, and the screen closes with RESULT_OK. Opened from the guide with the "isHome" extra,
 * it goes on to HomeActivity and closes the guide.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.IDialogOnClickListener;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.utils.ActivityCollector;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONObject;

public class LoginActivity extends BaseActivity {
    /**
     * Request codes handed to OKHttpClient and given back as the type in onSuccess and onError,
     * which is how one callback tells the replies apart; LOGIN and REGISTER replies are handled
     * alike.
     */
    private static final int LOGIN = 0, WEIBO_USER = 1, GET_CODE = 2, REGISTER = 3, CHECK_REG = 10;
    private EditText etPhone, etCode, etPassword;
    private TextView tvGetCode, tvSwitch, btnLogin;
    private View llCode;
    /**
     * Toggled by setMode. It decides which fields are checked, whether vCode is sent and which
     * endpoint is called.
     */
    private boolean registerMode;
    /**
     * True only while a Weibo login is under way; the value is copied into the stored account when
     * a login reply succeeds.
     */
    private boolean isThirdLogin;
    /**
     * Set when the WeChat request is sent and cleared in onResume once an account has been stored.
     */
    private boolean wechatLogin;
    private boolean isHome;
    /**
     * Built from the Weibo user reply and reused for checkReg.php and every later login.php
     * attempt of that Weibo login.
     */
    private Body sinaBody;
    private SsoHandler mSsoHandler;
    private Dialog mDialog;
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value of the extra counts, an empty string included; only its absence leaves isHome
        // false.
        isHome = getIntent().getStringExtra("isHome") != null;
        // Registered here and removed in onDestroy, so removeAllActivity in loggedIn can reach
        // this screen.
        ActivityCollector.addActivity(this, getClass());
        initAction(1, "登录", "返回");
        View view = LayoutInflater.from(this).inflate(R.layout.activity_login, baseLayout, false);
        etPhone = view.findViewById(R.id.et_login_phone);
        etCode = view.findViewById(R.id.et_login_code);
        etPassword = view.findViewById(R.id.et_login_password);
        llCode = view.findViewById(R.id.ll_login_code);
        tvGetCode = view.findViewById(R.id.tv_login_get_code);
        tvSwitch = view.findViewById(R.id.tv_login_switch);
        btnLogin = view.findViewById(R.id.btn_login);
        tvGetCode.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        view.findViewById(R.id.tv_login_wx).setOnClickListener(this);
        view.findViewById(R.id.tv_login_wb).setOnClickListener(this);
        addToBase(view);
        // The screen always opens in login mode.
        setMode(false);
    }

    private void setMode(boolean register) {
        registerMode = register;
        tvTitle.setText(register ? "注册" : "登录");
        llCode.setVisibility(register ? View.VISIBLE : View.GONE);
        btnLogin.setText(register ? "注册" : "登录");
        tvSwitch.setText(register ? "已有账号？去登录" : "没有账号？去注册");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // WXEntryActivity stores the account of a WeChat login; this screen is then done.
        if (wechatLogin && PrefController.getAccount() != null) {
            // The flag is cleared before loggedIn so a second resume cannot handle the same WeChat
            // login again.
            wechatLogin = false;
            loggedIn();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The phone number is trimmed once and shared by the code request and the login or
        // register request.
        String phone = etPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_login_switch:
                setMode(!registerMode);
                break;
            case R.id.tv_login_get_code:
                // An invalid number shows a toast and returns before any request is sent or the
                // countdown starts.
                if (!Utils.checkPhoneNumber(phone)) {
                    ToastCtrl.getInstance().showToast(0, "请输入正确的11位手机号码");
                    return;
                }
                Body codeBody = new Body();
                codeBody.put("mobile", phone);
                OKHttpClient.doPost("https://app.newsportal.example/8816/getCode.php", new BaseModel(codeBody), this, GET_CODE);
                // The button stays disabled for 60 s, ticking once per second. The shown value
                // uses integer division, so 59 999 ms left shows as "59秒". The countdown starts
                // whatever getCode.php replies; onFinish enables the button again.
                tvGetCode.setEnabled(false);
                timer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        tvGetCode.setText(millisUntilFinished / 1000 + "秒");
                    }

                    @Override
                    public void onFinish() {
                        tvGetCode.setEnabled(true);
                        tvGetCode.setText("获取验证码");
                    }
                }.start();
                break;
            case R.id.btn_login:
                // The password is not trimmed, unlike the phone number and the code.
                String password = etPassword.getText().toString();
                // Checks run in order (phone, password, then the code in register mode only). The
                // first failure shows its toast and nothing is sent.
                if (!Utils.checkPhoneNumber(phone)) {
                    ToastCtrl.getInstance().showToast(0, "请输入正确的11位手机号码");
                } else if (TextUtils.isEmpty(password)) {
                    ToastCtrl.getInstance().showToast(0, "请输入密码");
                } else if (registerMode && TextUtils.isEmpty(etCode.getText().toString().trim())) {
                    ToastCtrl.getInstance().showToast(0, "请输入验证码");
                } else {
                    Body body = new Body();
                    body.put("mobile", phone);
                    // Only the MD5 hash of the password is sent, never the typed text.
                    body.put("passwd", Utils.MD5(password));
                    if (registerMode) {
                        body.put("vCode", etCode.getText().toString().trim());
                    }
                    // Reset so a phone login is not stored as a third-party login after an earlier
                    // Weibo attempt.
                    isThirdLogin = false;
                    showProgressDialog();
                    // The endpoint and the request code are chosen together from registerMode.
                    OKHttpClient.doPost(registerMode ? "https://app.newsportal.example/8816/register_new.php"
                            : "https://app.newsportal.example/8816/login.php", new BaseModel(body), this, registerMode ? REGISTER : LOGIN);
                }
                break;
            case R.id.tv_login_wx:
                // Set before the request leaves, so onResume can check for the account that
                // WXEntryActivity stores.
                wechatLogin = true;
                if (isHome) {
                    // Carries the guide flag in WelcomeBannerActivity's static field while WeChat
                    // is in front; loggedIn resets it to an empty string.
                    WelcomeBannerActivity.isHome = "isHome";
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wx_login";
                PekingApplication.getIWXAPI().sendReq(req);
                break;
            case R.id.tv_login_wb:
                sinaLogin();
                break;
        }
    }

    private void sinaLogin() {
        // Set at the start and reset by each failure branch of the authorisation below.
        isThirdLogin = true;
        mSsoHandler = new SsoHandler(this, PekingApplication.getWeibo());
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                // Only a valid token is stored and used to fetch the Weibo user, whose reply comes
                // back as WEIBO_USER.
                if (token.isSessionValid()) {
                    AccessTokenKeeper.writeAccessToken(LoginActivity.this, token);
                    OKHttpClient.doGet("https://api.weibo.com/2/users/show.json?access_token=" + values.getString("access_token")
                            + "&uid=" + values.getString("uid"), LoginActivity.this, WEIBO_USER);
                } else {
                    ToastCtrl.getInstance().showToast(0, "授权失败！");
                    isThirdLogin = false;
                }
            }

            @Override
            public void onWeiboException(WeiboException e) {
                ToastCtrl.getInstance().showToast(0, "授权失败！");
                isThirdLogin = false;
            }

            @Override
            public void onCancel() {
                ToastCtrl.getInstance().showToast(0, "取消授权！");
                isThirdLogin = false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SSO handler finishes authorisation from this result. It is null until sinaLogin has
        // run.
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(String json, int type) {
        super.onSuccess(json, type);
        // Dismissed for every reply type, even those sent without showing the dialog.
        dismissProgressDialog();
        try {
            switch (type) {
                case WEIBO_USER: {
                    JSONObject obj = new JSONObject(json);
                    sinaBody = new Body();
                    sinaBody.put("weichatId", "");
                    sinaBody.put("microBlog", obj.optString("idstr"));
                    sinaBody.put("headPic", obj.optString("avatar_hd"));
                    sinaBody.put("userName", obj.optString("name"));
                    String sex = obj.optString("gender");
                    // Gender mapping: "m" gives 1 and "f" gives 2. Any other value, a missing one
                    // included, gives 3.
                    sinaBody.put("sex", "m".equals(sex) ? 1 : "f".equals(sex) ? 2 : 3);
                    OKHttpClient.doPost("https://app.newsportal.example/8816/checkReg.php", new BaseModel(sinaBody), this, CHECK_REG);
                    break;
                }
                case CHECK_REG:
                    // A missing "registered" field reads as 0, so it leads to the verification
                    // dialog just as 0 does.
                    if (1 == new JSONObject(json).optInt("registered")) {
                        OKHttpClient.doPost("https://app.newsportal.example/8816/login.php", new BaseModel(sinaBody), this, LOGIN);
                    } else {
                        mDialog = DialogUtils.createVerificationDialog(this, new IDialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View view) {
                                String code = ((EditText) dialog.findViewById(R.id.et_verification)).getText().toString().trim();
                                if (TextUtils.isEmpty(code)) {
                                    ToastCtrl.getInstance().showToast(0, "您输入的验证码为空");
                                } else {
                                    // Each tap overwrites imgCode in the shared body and sends
                                    // login.php again with it.
                                    sinaBody.put("imgCode", code);
                                    showProgressDialog();
                                    OKHttpClient.doPost("https://app.newsportal.example/8816/login.php", new BaseModel(sinaBody), LoginActivity.this, LOGIN);
                                }
                            }
                        });
                        mDialog.show();
                    }
                    break;
                case GET_CODE: {
                    JSONObject head = new JSONObject(json).optJSONObject("head");
                    // error_code 0, or a missing error_code, means the code was sent. A missing
                    // head throws and ends in the generic toast below.
                    ToastCtrl.getInstance().showToast(0, head.optInt("error_code") == 0 ? "验证码已发送" : head.optString("error_msg"));
                    break;
                }
                case LOGIN:
                case REGISTER:
                    // Both login.php and register_new.php replies are read as a UserModel.
                    UserModel um = GsonUtil.fromJson(json, UserModel.class);
                    if (um.getHead().error_code == 0) {
                        um.getBody().isThirdLogin = isThirdLogin;
                        // The verification dialog closes only on success, so after a wrong code it
                        // stays open for another try.
                        if (mDialog != null) mDialog.dismiss();
                        // Order: the account is stored first, then interests are fetched, then the
                        // screen closes.
                        PrefController.storageAccount(um);
                        OKHttpClient.getInterestResponse();
                        loggedIn();
                    } else {
                        ToastCtrl.getInstance().showToast(0, um.getHead().error_msg);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastCtrl.getInstance().showToast(0, "请求失败，请稍后重试");
        }
    }

    @Override
    public void onError(Exception ex, int requestCode) {
        // The dialog is dismissed before the base class handles the error.
        dismissProgressDialog();
        super.onError(ex, requestCode);
    }

    private void loggedIn() {
        // The caller learns of the login through RESULT_OK.
        setResult(RESULT_OK);
        if (isHome) {
            // When opened from the guide, HomeActivity is started before removeAllActivity runs.
            WelcomeBannerActivity.isHome = "";
            startActivity(new Intent(this, HomeActivity.class));
            ActivityCollector.removeAllActivity();
        }
        finish();
        // The exit animation must follow finish to replace the default transition.
        overridePendingTransition(0, R.anim.dialog_anim_exit_translate);
    }

    @Override
    protected void onDestroy() {
        // The countdown is cancelled so onTick and onFinish do not touch the views of a destroyed
        // screen.
        if (timer != null) {
            timer.cancel();
        }
        ActivityCollector.removeActivity(this);
        super.onDestroy();
    }
}
