/*
 * Exchanges between points (named by PrefController.getUnit) and cash balance in either direction
 * and previews the result while the user types, at 2000 points per currency unit, with cash
 * counted in hundredths. convertType selects the direction. The text watcher enforces the daily
 * limit and decimal format and shows the converted amount. The convert button checks the input
 * against the stored balances and posts an exchange with request id 1. A successful exchange, like
 * every onResume, fetches the user info with id 2; that reply updates the displayed balances and
 * the stored account. While an exchange is pending, loading makes the watcher ignore edits.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.profile.WithDrawActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.text.DecimalFormat;
import java.util.regex.Pattern;

import org.json.JSONObject;

//兑换金币
public class ConvertFragment extends BaseHandlerFragment {

    /**
     * Only 0 (points to cash) or 1 (cash to points), because onClick toggles it with XOR 1. The
     * request sends it as type 1 or 2.
     */
    private byte convertType;//兑换类型 0积分兑换人民币 1人民币兑换积分
    private Dialog shareDialog;//分享对话框
    private Dialog oneBtnDialog;
    private TextView tvContent;
    private TextWatcher mTextWatcher;
    private String userId;
    /**
     * True from posting an exchange until its reply or an error arrives; while it is true,
     * afterTextChanged returns early.
     */
    private boolean loading;
    /**
     * Accepts digits, an optional point and at most two decimals: "12." and "12.34" match,
     * "12.345" does not.
     */
    private Pattern pattern;

    /**
     * format2digit always shows two decimals, for cash; format4digit shows up to four and drops
     * trailing zeros, for the points-to-cash preview.
     */
    private DecimalFormat format2digit;
    private DecimalFormat format4digit;

    private EditText et_convert_pre;
    private TextView tv_convert_left_money, tv_convert_gold_count, tv_convert_money_count, tv_convert_rule, tv_convert_after, textView2;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_convert, container, false);
        initData();
        initView(view);
        return view;
    }

    private void initData() {
        UserModel account = PrefController.getAccount();
        // userId is read once from the stored account and reused by every user-info request.
        userId = account.getBody().userId;

        format2digit = new DecimalFormat("0.00");
        format4digit = new DecimalFormat("0.####");
        pattern = Pattern.compile("^\\d+\\.?\\d{0,2}$");
    }

    private void initView(View view) {
        tv_convert_left_money = (TextView) view.findViewById(R.id.tv_convert_left_money);
        tv_convert_gold_count = (TextView) view.findViewById(R.id.tv_convert_gold_count);
        tv_convert_money_count = (TextView) view.findViewById(R.id.tv_convert_money_count);
        tv_convert_rule = (TextView) view.findViewById(R.id.tv_convert_rule);
        tv_convert_after = (TextView) view.findViewById(R.id.tv_convert_after);
        textView2 = (TextView) view.findViewById(R.id.textView2);

        // The fragment itself handles these clicks; ids not matched in onClick go to the base
        // class.
        view.findViewById(R.id.tv_convert_btn).setOnClickListener(this);
        view.findViewById(R.id.tv_convert_show).setOnClickListener(this);
        view.findViewById(R.id.tv_convert_withdraw).setOnClickListener(this);
        view.findViewById(R.id.ctv_convert_type).setOnClickListener(this);

        TextView tv_left_coin = (TextView) view.findViewById(R.id.tv_left_coin);
        tv_left_coin.setText("当前" + PrefController.getUnit());

        et_convert_pre = (EditText) view.findViewById(R.id.et_convert_pre);
        // Touching the background hides the keyboard; returning false lets the touch continue as
        // usual.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideInput();
                return false;
            }
        });

        // One dialog is built up front, and showDialog reuses it by changing only tvContent.
        oneBtnDialog = DialogUtils.createOneBtnDialog(getActivity(), "", "");
        tvContent = (TextView) oneBtnDialog.findViewById(R.id.tvContent);
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_convert_pre.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onFragmentFirstVisible() {
        mTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (loading) {
                    return;
                }

                String str = s.toString().trim();
                // A lone "." becomes "0."; setText detaches the watcher, so this change does not
                // re-enter the watcher.
                if (".".equals(str)) {
                    setText("0.");
                    return;
                }
                String count = "";
                float num = Utils.parseFloat(str, 0);
                if (convertType == 0) {
                    // Points over the 20000 daily limit lose their last character: typing "200001"
                    // leaves "20000" and shows the limit dialog.
                    if (num > 20000F) {
                        setText(str.substring(0, str.length() - 1));
                        showDialog("单日最大" + PrefController.getUnit() + "兑换量20000");
                        return;
                    }
                } else {
                    // Cash over 20 is trimmed the same way, so "25" becomes "2".
                    if (num > 20) {
                        setText(str.substring(0, str.length() - 1));
                        showDialog("单日最大零钱兑换量20元");
                        return;
                    }

                    // The decimal format is checked only in cash mode, after the limit, so "1.234"
                    // becomes "1.23".
                    if (!TextUtils.isEmpty(str) && !pattern.matcher(str).matches()) {
                        setText(str.substring(0, str.length() - 1));
                        return;
                    }
                }

                if (convertType == 0) {
                    int num2 = (int) num;
                    if (num2 > 0) {
                        // Points to cash: 5000 points gives 5000 / 2000 = "2.5". Zero leaves count
                        // empty, which clears the preview.
                        count = format4digit.format(num2 / 2000F);
                    }
                } else {
                    if (num > 0) {
                        // Cash to points: 1.5 gives (int) 3000 points.
                        count = String.valueOf((int) (num * 2000));
                    }
                }
                tv_convert_after.setText(count);
            }
        };
        et_convert_pre.addTextChangedListener(mTextWatcher);
        et_convert_pre.setHint(convertType == 0 ? "请输入" + PrefController.getUnit() + "兑换数" : "请输入零钱兑换数");
    }

    @Override
    public void onResume() {
        super.onResume();
        Body body = new Body();
        body.put("userId", userId);
        OKHttpClient.doPost("https://api.newsapp.example/8816/getUinfoById.php", new BaseModel(body), this, 2);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ctv_convert_type://兑换类型切换
                convertType = (byte) (convertType ^ 1);
                // Switching direction clears the input and the preview, because they belong to the
                // other direction.
                et_convert_pre.setText(null);
                tv_convert_after.setText(null);
                et_convert_pre.setHint(convertType == 0 ? "请输入" + PrefController.getUnit() + "兑换数" : "请输入零钱兑换数");
                hideInput();
                // Points accept whole numbers only; cash also accepts a decimal point. The two
                // flags are separate bits, so adding them equals OR-ing them.
                et_convert_pre.setInputType(convertType == 0 ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_NUMBER + InputType.TYPE_NUMBER_FLAG_DECIMAL);
                // The unit label follows the direction: cash when spending points, points when
                // spending cash.
                textView2.setText(convertType == 0 ? "元" : PrefController.getUnit());
                break;
            case R.id.tv_convert_btn:
                String pre = et_convert_pre.getText().toString();
                float num = Utils.parseFloat(pre, 0);
                // In cash mode the amount becomes hundredths: 1.5 gives 150, matching how the cash
                // balance is stored.
                int goldCount = (int) (convertType == 0 ? num : num * 100);
                // Points must come in steps of 20, the number of points worth one hundredth at
                // 2000 per unit. 50 is rejected and 60 is accepted.
                if (convertType == 0 && goldCount % 20 != 0) {
                    ToastCtrl.getInstance().showToast(0, "请输入20的倍数!");
                    return;
                }

                // Empty input parses to 0 and passes the multiple-of-20 check, so it is caught
                // here.
                if (goldCount == 0) {
                    ToastCtrl.getInstance().showToast(0, "请输入兑换数!");
                    return;
                }

                if (convertType == 0) {
                    // Both checks use the locally stored balances, which the id 2 replies keep
                    // current.
                    String gold = PrefController.getAccount().getBody().integral;
                    if (goldCount > NumberUtils.parseInt(gold, 0)) {
                        ToastCtrl.getInstance().showToast(0, "账户" + PrefController.getUnit() + "不足!");
                        return;
                    }
                } else {
                    String money = PrefController.getAccount().getBody().cash;
                    if (goldCount > NumberUtils.parseInt(money, 0)) {
                        ToastCtrl.getInstance().showToast(0, "账户余额不足!");
                        return;
                    }
                }
                Body body = new Body();
                // convertType + 1 gives type 1 for points to cash and 2 for cash to points.
                body.put("type", convertType + 1);
                body.put("amount", goldCount);
                OKHttpClient.doPost("https://api.newsapp.example/8816/exchange.php", new BaseModel(body), this, 1);
                ((BaseActivity) getActivity()).showProgressDialog();
                // Blocks the watcher until onSuccess id 1 or onError clears the flag.
                loading = true;
                break;
            case R.id.tv_convert_show://分享
                // The share dialog is created on first use, and the button then toggles it.
                if (shareDialog == null) {
                    shareDialog = DialogUtils.createShareDialog(R.layout.share_dialog, getActivity(), "");
                }
                if (shareDialog.isShowing()) {
                    shareDialog.dismiss();
                } else {
                    shareDialog.show();
                }
                break;
            case R.id.tv_convert_withdraw://提现
                startActivity(new Intent(getActivity(), WithDrawActivity.class));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int id) {
        ((BaseActivity) getActivity()).dismissProgressDialog();
        super.onSuccess(result, id);
        switch (id) {
            case 1:
                // loading is cleared before parsing, so a failed parse does not leave the watcher
                // blocked.
                loading = false;
                try {
                    JSONObject root = new JSONObject(result);
                    JSONObject head = root.optJSONObject("head");
                    int error_code = head.optInt("error_code");
                    if (error_code == 0) {
                        Body body = new Body();
                        body.put("userId", userId);
                        // A successful exchange triggers the same id 2 balance refresh that
                        // onResume sends.
                        OKHttpClient.doPost("https://api.newsapp.example/8816/getUinfoById.php", new BaseModel(body), this, 2);
                    } else {
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                try {
                    UserModel root = GsonUtil.fromJson(result, UserModel.class);
                    tv_convert_gold_count.setText(root.getBody().integral);
                    // Cash arrives in hundredths, so "1234" is shown as "12.34"; sumcon is scaled
                    // the same way.
                    tv_convert_left_money.setText(format2digit.format(NumberUtils.parseInt(root.getBody().cash, 0) / 100F));
                    tv_convert_money_count.setText(format2digit.format(root.getBody().sumcon / 100F));
                    tv_convert_rule.setText(getString(R.string.convert_rule, getString(R.string.app_name), PrefController.getUnit()));
                    UserModel account = PrefController.getAccount();
                    // The fresh balances are copied into the stored account so the convert
                    // button's checks see current values.
                    account.getBody().integral = root.getBody().integral;
                    account.getBody().cash = root.getBody().cash;
                    account.getBody().sumcon = root.getBody().sumcon;
                    PrefController.storageAccount(account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onError(Exception e, int id) {
        ((BaseActivity) getActivity()).dismissProgressDialog();
        super.onError(e, id);
        // Any failed request, exchange or info, unblocks the watcher.
        loading = false;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    private void setText(CharSequence text) {
        // The watcher is detached during the programmatic change so it does not run again on its
        // own edit. The cursor is then moved to the end, which needs a non-null text.
        et_convert_pre.removeTextChangedListener(mTextWatcher);
        et_convert_pre.setText(text);
        et_convert_pre.addTextChangedListener(mTextWatcher);
        et_convert_pre.setSelection(text.length());
    }

    private void showDialog(CharSequence message) {
        tvContent.setText(message);
        // The message is always replaced, but show is called only if the dialog is not already
        // open.
        if (!oneBtnDialog.isShowing()) {
            oneBtnDialog.show();
        }
    }
}
