/*
 * Lets the user pick one of four fixed withdrawal amounts and submit it after balance and
 * eligibility checks. On creation it reads the stored account balance and posts a request tagged
 * 2, whose reply sets isGoldMaster. The submit button posts the chosen amount tagged 1. Both
 * replies arrive in onSuccess and are told apart by tag. A successful withdrawal lowers the
 * balance locally, saves it back to the stored account and shows a success panel. The posting flag
 * freezes the amount selection while a withdrawal is in flight.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.support.v4.content.ContextCompat;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;

import java.text.DecimalFormat;

import org.json.JSONObject;

public class WithDrawActivity extends BaseActivity {

    private String TAG = WithDrawActivity.class.getSimpleName();

    /**
     * Balance in hundredths of the displayed unit, parsed from the stored account's cash string
     * with 0 as the fallback; 8000 is shown as 80.00.
     */
    private int leftCash;
    private TextView tv_left_cash;
    /**
     * Same units as leftCash. The order must match the child order of rg_cash_group, because a
     * tapped child's position is used as the index into this array.
     */
    private int[] cashArray;
    /**
     * Position of the selected amount button; it stays -1 until the user taps one, and onClick
     * treats that as no selection.
     */
    private int index = -1;
    private LinearLayout rg_cash_group;
    private View.OnClickListener onClickListener;
    /**
     * True from sending a withdrawal until onSuccess for tag 1 or onError clears it.
     */
    private boolean posting;
    private DecimalFormat format2digit;
    private View ll_withdraw_success;
    /**
     * Stays false until the tag 2 reply arrives, so a withdrawal submitted before then is checked
     * as if the flag were false.
     */
    private boolean isGoldMaster;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated against baseLayout without attaching it, so its layout params resolve;
        // addToBase attaches it once the views are wired.
        View v = LayoutInflater.from(this).inflate(R.layout.activity_withdraw, baseLayout, false);
        // Must run before initView, which uses the onClickListener and format2digit created here.
        initData();
        initView(v);
        initAction(1, "提现金额", getIntent().getStringExtra("fromActivity"));
        addToBase(v);
    }

    private void initData() {
        leftCash = NumberUtils.parseInt(PrefController.getAccount().getBody().cash, 0);
        cashArray = new int[]{3000, 5000, 8000, 12000};
        format2digit = new DecimalFormat("0.00");
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keeps index fixed during a post so that cashArray[index] in onSuccess still
                // names the submitted amount.
                if (posting) {
                    return;
                }
                // Radio-style selection: every child is visited, the tapped one is highlighted and
                // its position recorded, the rest are reset. Every child is cast to
                // CustomTextView.
                for (int i = 0; i < rg_cash_group.getChildCount(); i++) {
                    CustomTextView crb = ((CustomTextView) rg_cash_group.getChildAt(i));
                    if (crb == v) {
                        index = i;
                        crb.setSelected(true);
                        crb.setTextColor(Color.WHITE);
                        crb.setSolidColor(ContextCompat.getColor(WithDrawActivity.this, R.color.text_red));
                    } else {
                        crb.setSelected(false);
                        crb.setTextColor(ContextCompat.getColor(WithDrawActivity.this, R.color.text_gray));
                        crb.setSolidColor(Color.WHITE);
                    }
                }
            }
        };
        // Tag 2 routes this reply to the isGoldMaster branch of onSuccess.
        OKHttpClient.doPost("https://app.host.example/5620/getDevote.php",
                new BaseModel(new Body()), this, 2);

    }

    private void initView(View v) {
        TextView tv_rule = (TextView) v.findViewById(R.id.tv_withdraw_rule);
        TextView tv_withdraw_success = (TextView) v.findViewById(R.id.tv_withdraw_success);
        ll_withdraw_success = v.findViewById(R.id.ll_withdraw_success);
        tv_left_cash = (TextView) v.findViewById(R.id.tv_left_cash);
        tv_rule.setText(Html.fromHtml(getString(R.string.withdraw_rule, getString(R.string.service_wechat))));
        tv_withdraw_success.setText(Html.fromHtml(TextUtils.concat(getString(R.string.withdraw_success), "<font color='#da061d'>", getString(R.string.service_wechat), "</font>").toString()));
        v.findViewById(R.id.ctv_withdraw).setOnClickListener(this);
        rg_cash_group = (LinearLayout) v.findViewById(R.id.rg_cash_group);
        for (int i = 0; i < rg_cash_group.getChildCount(); i++) {
            rg_cash_group.getChildAt(i).setOnClickListener(onClickListener);
        }
        // Example: leftCash 12345 becomes 123.45f and is shown as "123.45".
        tv_left_cash.setText(getString(R.string.left_cash, format2digit.format(leftCash / 100F)));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ctv_withdraw) {
            // Checks run in order: a valid selection, enough balance, then amounts below 8000 (the
            // 3000 and 5000 choices) are allowed only when isGoldMaster is true.
            if (index <= -1 || index >= cashArray.length) {
                ToastCtrl.getInstance().showToast(0, "请选择提现的金额!");
                return;
            }
            int withDraw = cashArray[index];
            if (withDraw > leftCash) {
                ToastCtrl.getInstance().showToast(0, "账户余额不足!");
                return;
            }
            if (!isGoldMaster) {
                if (withDraw < 8000) {
                    ToastCtrl.getInstance().showToast(0, "不满80元的提现需要认证金牌师父!");
                    return;
                }
            }
            Body body = new Body();
            body.put("amount", withDraw);
            showProgressDialog();
            OKHttpClient.doPost("https://app.host.example/5620/txRequest.php",
                    new BaseModel(body), this, 1);
            posting = true;
        } else {
            super.onClick(v);
        }
    }


    @Override
    public void onSuccess(String response, int tag) {
        super.onSuccess(response, tag);
        if (tag == 1) {
            posting = false;
            dismissProgressDialog();
            try {
                JSONObject jo = new JSONObject(response);
                JSONObject head = jo.optJSONObject("head");
                if (head.optInt("error_code") == 0) {
                    UserModel userModel = PrefController.getAccount();
                    // Deducts locally instead of re-fetching. A balance of 12000 minus 8000 leaves
                    // 4000, which is shown as 40.00 and stored so the saved account matches.
                    leftCash -= cashArray[index];
                    userModel.getBody().cash = String.valueOf(leftCash);
                    tv_left_cash.setText(getString(R.string.left_cash, format2digit.format(leftCash / 100F)));
                    ll_withdraw_success.setVisibility(View.VISIBLE);
                    PrefController.storageAccount(userModel);
                } else {
                    ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastCtrl.getInstance().showToast(0, "提现结果未知,请稍后查看余额!");
            }
        } else if (tag == 2) {
            try {
                JSONObject jo = new JSONObject(response);
                JSONObject head = jo.optJSONObject("head");
                if (head.optInt("error_code") == 0) {
                    JSONObject body = jo.optJSONObject("body");
                    // The server's studentCon value must reach 8 to set the flag.
                    isGoldMaster = body.optInt("studentCon") >= 8;
                } else {
                    ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onError(Exception e, int tag) {
        super.onError(e, tag);
        // Runs for any failed request; only the withdrawal (tag 1) set posting and opened the
        // dialog, so a failed tag 2 request leaves a withdrawal still in flight alone.
        if (tag == 1) {
            posting = false;
            dismissProgressDialog();
        }
    }
}
