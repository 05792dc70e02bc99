/*
 * Handles callbacks that WeChat delivers to this activity and, for a login authorization, runs a
 * chain of four HTTP requests keyed by request code. onResp turns the auth code into a token
 * request (code 0). onSuccess then fetches the user profile (1), asks the app server whether the
 * user is registered (2), and logs in (3). The fields openid and loginBody carry data between
 * those steps, so each step relies on the earlier one having run. Share results and failures only
 * show a toast and finish the activity.
 */
package com.daldavan.pekinghandline.wxapi;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.IDialogOnClickListener;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.WelcomeBannerActivity;
import com.daldavan.pekinghandline.utils.ActivityCollector;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.NewShareUtils;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;

public class WXEntryActivity extends BaseActivity implements
        IWXAPIEventHandler {

    /**
     * Verification-code dialog shown to unregistered users. It is kept so a successful login can
     * dismiss it, which also finishes the activity through its dismiss listener.
     */
    private Dialog mDialog;
    /**
     * Set from the token response in step 0 and sent as weichatId in the registration check in
     * step 2.
     */
    private String openid;
    /**
     * Built from the profile in step 1 and posted by loginInWechat, so it stays null until step 1
     * succeeds.
     */
    private Body loginBody;

    private void handleIntent(Intent intent) {
        // Passes the intent to the shared WeChat API, which calls back onReq or onResp on this
        // activity.
        PekingApplication.getIWXAPI().handleIntent(intent, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "微信授权");
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the new callback intent when this activity is
        // reused.
        setIntent(intent);
        handleIntent(intent);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        // Requests from WeChat are not handled; the activity just closes.
        this.finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        System.out.println("RespType ==>> " + resp.getType());
        // 跳转小程序的返回
        if (resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
            WXLaunchMiniProgram.Resp miniProgramResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = miniProgramResp.extMsg;
        }

        // Every branch finishes the activity except a successful auth response, which keeps it
        // open to drive the login requests.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK: {
                // Responses of type 2 report to the web page through js2ShareWeb, with 1 on
                // success and 0 on cancel or denial.
                if (2 == resp.getType()) {
                    NewShareUtils.js2ShareWeb(1);
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享成功");
                    this.finish();
                } else if (resp instanceof SendAuth.Resp) {
                    String code = ((SendAuth.Resp) resp).code;
                    System.out.println("微信确认登录返回的code");
                    // Exchanges the one-time auth code for an access token and openid; the reply
                    // comes back to onSuccess with request code 0.
                    OKHttpClient.doGet("https://api.weixin.qq.com/sns/oauth2/access_token?" +
                            "appid=" + getString(R.string.wechat_key) +
                            "&secret=" + getString(R.string.wechat_secret) +
                            "&code=" + code +
                            "&grant_type=authorization_code", this, 0);
                } else {
                    this.finish();
                }
            }
            break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                if (2 == resp.getType()) {
                    NewShareUtils.js2ShareWeb(0);
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享已取消");
                }
                this.finish();
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (2 == resp.getType()) {
                    NewShareUtils.js2ShareWeb(0);
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "分享失败");
                }
                this.finish();
                break;
            default:
                this.finish();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        // Request codes 0 to 3 are the login steps in order, and each case issues the next
        // request. A code arriving out of order would find openid or loginBody unset.
        switch (requestCode) {
            case 0:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // optString returns an empty string when a key is missing, so a reply without
                    // openid still continues to the profile request.
                    openid = jsonObject.optString("openid");
                    OKHttpClient.doGet("https://api.weixin.qq.com/sns/userinfo?access_token="
                            + jsonObject.optString("access_token")
                            + "&openid=" + openid, this, 1);
                } catch (Exception ex) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
                    this.finish();
                    ex.printStackTrace();
                }
                break;
            case 1:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Profile fields are copied into the login payload now but are only posted in
                    // step 3, once registration status is known.
                    loginBody = new Body();
                    loginBody.put("userName", jsonObject.optString("nickname"));
                    loginBody.put("headPic", jsonObject.optString("headimgurl"));
                    loginBody.put("weichatId", jsonObject.optString("unionid"));
                    loginBody.put("sex", jsonObject.optString("sex"));

                    Body checkBody = new Body();
                    // The registration check keys on the openid from step 0, while the login
                    // payload built above uses the profile's unionid under the same key name.
                    checkBody.put("weichatId", openid);
                    checkBody.put("microBlogId", "");
                    OKHttpClient.doPost("https://app.newsapp.example/5620/checkReg.php ", new BaseModel(checkBody), this, 2);
                } catch (Exception ex) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
                    this.finish();
                    ex.printStackTrace();
                }
                break;
            case 2:
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int registered = jsonObject.optInt("registered");
                    // Any value other than 1 shows the verification dialog instead of logging in
                    // directly. This includes 0, which optInt returns when the field is missing.
                    if (1 != registered) {
                        (mDialog = DialogUtils.
                                createVerificationDialog(WXEntryActivity.this,
                                        new IDialogOnClickListener() {
                                            @Override
                                            public void onClick(Dialog dialog, View v) {
                                                String veriCode = ((EditText) dialog.findViewById(R.id.et_verification)).
                                                        getText().toString().trim();
                                                // The input is trimmed first, so a whitespace-only
                                                // entry counts as empty and the dialog stays open.
                                                if (StringUtils.isEmpty(veriCode)) {
                                                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "您输入的验证码为空");
                                                } else {
                                                    loginInWechat(veriCode);
                                                    showProgressDialog();
                                                }
                                            }
                                        }))
                                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Dismissing the dialog ends the activity, whatever caused
                                        // the dismissal.
                                        WXEntryActivity.this.finish();
                                    }
                                });
                        // Back presses and outside taps cannot close the dialog, so it only closes
                        // through an explicit dismiss.
                        mDialog.setCancelable(false);
                        mDialog.setCanceledOnTouchOutside(false);
                        mDialog.show();
                    } else {
                        // Registered users skip the verification code; loginInWechat puts imgCode
                        // with a null value.
                        loginInWechat(null);
                    }
                } catch (Exception ex) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
                    this.finish();
                    ex.printStackTrace();
                }
                break;
            case 3:
                try {
                    UserModel userModel = GsonUtil.fromJson(result, UserModel.class);
                    // A nonzero error_code shows the server's message, and the activity still
                    // finishes below.
                    if (userModel.getHead().error_code != 0) {
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, userModel.getHead().error_msg);
                    } else {
                        // Marks the account as a third-party login before it is stored.
                        userModel.getBody().isThirdLogin = true;
                        PrefController.storageAccount(userModel);
                        OKHttpClient.getInterestResponse();
                        // The isHome marker is cleared before HomeActivity is started and
                        // ActivityCollector.removeAllActivity runs, so this branch runs once per
                        // marker set.
                        if (WelcomeBannerActivity.isHome.equals("isHome")) {
                            WelcomeBannerActivity.isHome  ="";
                            Intent intent = new Intent(WXEntryActivity.this, HomeActivity.class);
                            startActivity(intent);
                            ActivityCollector.removeAllActivity();
                        }
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                    }
                } catch (Exception e) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "登录失败！");
                    e.printStackTrace();
                }
                // Runs after success, a server error or a parse failure alike, so step 3 always
                // ends the activity.
                this.finish();
                break;
        }
    }

    /**
     * Completes the login with the step-1 payload plus the verification code, or null for
     * registered users; the reply arrives as request code 3.
     */
    private void loginInWechat(String veriCode) {
        loginBody.put("imgCode", veriCode);
        OKHttpClient.doPost("https://app.newsapp.example/5620/login.php", new BaseModel(loginBody), this, 3);
    }
}
