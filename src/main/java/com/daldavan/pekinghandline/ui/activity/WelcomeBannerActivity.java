/*
 * Runs the first-launch guide: a pager of image pages whose last page offers starting without
 * login, a separate login screen, or third-party login through WeChat or Weibo. Weibo login is a
 * chain driven by onSuccess and the apiId passed to each OKHttpClient call. After SSO
 * authorization, apiId 1 fetches the Weibo profile, apiId 10 asks the server whether that account
 * is registered, and apiId 0 logs in. An unregistered account is first asked for a verification
 * code. sinaBody carries the request fields across the steps, and a successful login stores the
 * account and opens HomeActivity.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.AccessTokenKeeper;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class WelcomeBannerActivity extends BaseActivity {
    private boolean isHide = true;
    private  boolean wechatLogin = false;
    /**
     * Set when Weibo authorization starts and cleared on failure or cancel; at login it is copied
     * onto the user model before the account is stored.
     */
    private boolean isThirdLogin = false;
    /**
     * Verification-code dialog; dismissed only when a login succeeds.
     */
    private Dialog mDialog;
    /** 第三方登录请求参数 */
    private Body sinaBody;
    /**
     * Static, so its value outlives this activity; set to "isHome" on the phone and WeChat login
     * paths.
     */
    public static String isHome = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome_banner);
        mInflater = LayoutInflater.from(this);
        // Registered here and removed again in onDestroy.
        ActivityCollector.addActivity(this, getClass());
        initView();

    }

    LayoutInflater mInflater;
    List<View> m_page = new ArrayList<View>();
    ViewPager mViewPager;
    ImageView  mSjButton , mWxButton , mWbButton;
    TextView mButton;
    /**
     * The last entry goes on the end page with the buttons; all earlier ones get plain image
     * pages.
     */
    int[] image = {R.mipmap.guide_pic1, R.mipmap.guide_pic2, R.mipmap.guide_pic3};

    void initView() {
        mViewPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        m_page.clear();
        // Stops one short of the end: with three images, pages 0 and 1 are built here and image 2
        // goes on the end page, giving three pages in all.
        for (int i = 0; i < image.length - 1; i++) {
            // Inflated with no parent because the adapter attaches each view when the pager asks
            // for it.
            m_page.add(mInflater.inflate(R.layout.activity_navigation_viewpage, null));
            ImageView acv = (ImageView) m_page.get(i).findViewById(R.id.acv_image);
            acv.setImageResource(image[i]);
        }


        View  diview = mInflater.inflate(R.layout.activity_navigation_viewpage_end, null);
        ImageView acve = (ImageView) diview.findViewById(R.id.acve_image);
        acve.setImageResource(image[image.length - 1]);

        mButton = (TextView) diview.findViewById(R.id.acve_startbutton);
        mSjButton = (ImageView) diview. findViewById(R.id.sj);
        mWxButton = (ImageView) diview. findViewById(R.id.wx);
        mWbButton = (ImageView) diview. findViewById(R.id.wb);

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHomeActuvity();
            }
        });
        mSjButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentLogin = new Intent(WelcomeBannerActivity.this, LoginActivity.class);
                intentLogin.putExtra("isHome","isHome");
                // Set in the static field as well as in the intent extra.
                WelcomeBannerActivity.isHome="isHome";
                startActivity(intentLogin);
            }
        });
        mWxButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WelcomeBannerActivity.isHome="isHome";
                wechatLogin = true;
                // Asks WeChat for an authorization with user-info scope; the state string travels
                // back with the response.
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wx_login";
                PekingApplication.getIWXAPI().sendReq(req);
            }
        });
        mWbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sinaLogin();
            }
        });
        // Added last so it is the final page of the pager.
        m_page.add(diview);
        mViewPager.setAdapter(new ViewPagerBaseAdapter(m_page));
    }

    /**
     * 进入主页
     */
    private void startHomeActuvity() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
    }



    /**
     * Serves a fixed list of prebuilt views; the page object is the View itself, so
     * isViewFromObject compares by identity.
     */
    public class ViewPagerBaseAdapter extends PagerAdapter {
        List<View> m_page;

        public ViewPagerBaseAdapter(List<View> m_page) {
            this.m_page = m_page;
        }

        /**
         * Swaps the list; the pager sees the new size the next time it calls getCount.
         */
        public void setPage(List<View> page) {
            m_page = page;
        }

        @Override
        public int getCount() {
            return m_page.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(m_page.get(position));
            return m_page.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Skips removal when the position lies beyond the current list, as can happen after
            // setPage installs a shorter list.
            if(position<m_page.size()){
                container.removeView(m_page.get(position));
            }
        }


        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }


    // 接下来是第三方账号登录

    private Oauth2AccessToken mAccessToken;
    /** 新浪微博SSO验证对象 */
    private SsoHandler mSsoHandler;


    /** 授权 */
    private void sinaLogin() {
        // Set before authorizing so the flag is already true when the login response arrives.
        isThirdLogin = true;
        mSsoHandler = new SsoHandler(this, PekingApplication.getWeibo());
        mSsoHandler.authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(final Bundle values) {
                // 返回 Code，完成 OAuth 授权
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAccessToken = Oauth2AccessToken.parseAccessToken(values);
                        // Only a valid session moves on to the profile request; otherwise the
                        // third-party flag is cleared.
                        if (mAccessToken.isSessionValid()) {
                            // 保存 Token 到 SharedPreferences
                            AccessTokenKeeper.writeAccessToken(WelcomeBannerActivity.this,
                                    mAccessToken);

                            // apiId 1 routes the profile response to the first case of onSuccess.
                            OKHttpClient
                                    .doGet("https://api.weibo.com/2/users/show.json?access_token="
                                            + values.getString("access_token")
                                            + "&uid=" + values.getString("uid"), WelcomeBannerActivity.this, 1);
                        } else {
                            ToastCtrl.getInstance().showToast(0, "授权失败！");
                            isThirdLogin = false;
                        }
                    }
                });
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调，重要：发起 SSO 登陆的 Activity 必须重写 onActivityResult
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onSuccess(String Json, int apiId) {
        super.onSuccess(Json, apiId);
        // apiId selects the step: 1 is the profile, 10 the registration check, 0 the login.
        switch (apiId) {
            case 1:
                try {
                    JSONObject obj = new JSONObject(Json);
                    // Reused across attempts; clear drops fields from an earlier one, such as an
                    // old imgCode.
                    if (sinaBody == null) {
                        sinaBody = new Body();
                    } else {
                        sinaBody.clear();
                    }
                    sinaBody.put("weichatId", "");
                    sinaBody.put("microBlog", obj.optString("idstr"));
                    sinaBody.put("headPic", obj.optString("avatar_hd"));
                    sinaBody.put("userName", obj.optString("name"));
                    String sex = obj.optString("gender");
                    if (sex == null) {
                        sinaBody.put("sex", 3);
                    } else {
                        // Maps gender to a number: "m" gives 1, "f" gives 2, and anything else, an
                        // empty value included, gives 3.
                        switch (sex) {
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

                    // apiId 10 sends the answer to the registration-check case.
                    OKHttpClient.doPost("https://app.newsportal.example/8816/checkReg.php ", new BaseModel(sinaBody), WelcomeBannerActivity.this, 10);

                } catch (Exception e) {
                    // Any failure here ends the login chain with only a printed stack trace and no
                    // message to the user.
                    e.printStackTrace();
                }
                break;
            case 10:
                try {
                    JSONObject jObject = new JSONObject(Json);
                    if (1 == jObject.optInt("registered")) {//该用户已经注册,直接登入
                        // Drops any code left from an earlier attempt so a registered account logs
                        // in without one.
                        sinaBody.remove("imgCode");
                        OKHttpClient.doPost("https://app.newsportal.example/8816/login.php", new BaseModel(sinaBody), WelcomeBannerActivity.this, 0);
                    } else {
                        // For an unregistered account, the login needs the code typed into this
                        // dialog, which stays open until a login succeeds.
                        mDialog = DialogUtils.createVerificationDialog(WelcomeBannerActivity.this, new IDialogOnClickListener() {
                            @Override
                            public void onClick(Dialog dialog, View v) {
                                String verifiCation = ((EditText) dialog.findViewById(R.id.et_verification)).getText().toString().trim();
                                // An empty code only shows a toast and sends no request.
                                if (StringUtils.isEmpty(verifiCation)) {
                                    ToastCtrl.getInstance().showToast(0, "您输入的验证码为空");
                                } else {
                                    sinaBody.put("imgCode", verifiCation);
                                    OKHttpClient.doPost("https://app.newsportal.example/8816/login.php", new BaseModel(sinaBody), WelcomeBannerActivity.this, 0);
                                }

                                // Hides the keyboard only when the window already has a decor
                                // view.
                                if (getWindow().peekDecorView() != null) {
                                    InputMethodManager inputmanger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputmanger.hideSoftInputFromWindow(v.getWindowToken(), 0);
                                }
                                // The progress dialog appears only when a login request was
                                // actually sent.
                                if (!StringUtils.isEmpty(verifiCation)) showProgressDialog();
                            }
                        });

                        mDialog.show();
                    }
                } catch (Exception e) {
                    // A malformed response stops the chain here; only the stack trace is printed.
                    e.printStackTrace();
                }
                break;
            case 0:
                UserModel um = GsonUtil.fromJson(Json, UserModel.class);
                // error_code 0 means success; any other code shows the server's error_msg and
                // leaves the dialog open.
                if (um.getHead().error_code == 0) {
                    if (isThirdLogin) {
                        um.getBody().isThirdLogin = true;
                    }

                    // Null when no verification dialog has been created, as on the registered
                    // path.
                    if (mDialog != null) mDialog.dismiss();

                    // Stores the account, requests interests, then sets RESULT_OK before leaving.
                    PrefController.storageAccount(um);
                    OKHttpClient.getInterestResponse();
                    setResult(RESULT_OK);
                    close();
                    overridePendingTransition(0, R.anim.dialog_anim_exit_translate);

                    // Opens HomeActivity after the result is set.
                    startHomeActuvity();

                } else {
                    ToastCtrl.getInstance().showToast(0, um.getHead().error_msg);
                }
                break;
            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCollector.removeActivity(this);
    }
}
