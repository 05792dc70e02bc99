/*
 * Edits one field of the stored account, chosen by "title_type": 0 nickname, 1 sex, 2 introduction,
 * 5 marriage, 6 phone, 8 height, 9 weight, 10 QQ, 11 WeChat (saved with upUserInfo.php as a copy of
 * the stored account with that field changed), 7 the inviter's code (setInvite.php, kept as
 * teacher). On success the stored account is updated, which ProfileInfoFragment rereads on resume.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.http.utils.RequestHeaderUtils;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;

import org.json.JSONObject;

import java.util.WeakHashMap;

public class ModifyProfileInfoActivity extends BaseActivity {
    /**
     * TITLES is indexed by titleType. Slots 3 and 4 are empty strings, and onCreate uses an empty
     * heading for any type of 12 or more.
     */
    private static final String[] TITLES = {"修改昵称", "修改性别", "个人简介", "", "", "婚姻状况", "手机号码", "填写邀请码", "身高", "体重", "QQ", "微信"};
    private int titleType;
    private EditText etValue;
    private RadioGroup rgChoice;
    /**
     * Holds the result of clone() on the stored account's body. onClick writes the edited field
     * into it, and onSuccess passes it to setBody. The stored account is therefore only changed
     * after the server answers error_code 0.
     */
    private UserModel.BodyBean clone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleType = getIntent().getIntExtra(TITLE_TYPE, 0);
        String from = getIntent().getStringExtra(ACTIVITY_FROM);
        // The back label comes from the ACTIVITY_FROM extra and falls back to "返回" when that extra
        // is absent.
        initAction(1, titleType < TITLES.length ? TITLES[titleType] : "", from == null ? "返回" : from);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_modify_profile_info, baseLayout, false);
        etValue = view.findViewById(R.id.et_modify_value);
        rgChoice = view.findViewById(R.id.rg_modify_choice);
        view.findViewById(R.id.btn_modify_save).setOnClickListener(this);
        addToBase(view);
        clone = PrefController.getAccount().getBody().clone();
        // Sex (1) and marriage (5) are picked from the radio group. Every other type is typed into
        // the text field, and the widget not in use is hidden.
        boolean choice = titleType == 1 || titleType == 5;
        etValue.setVisibility(choice ? View.GONE : View.VISIBLE);
        rgChoice.setVisibility(choice ? View.VISIBLE : View.GONE);
        if (titleType == 1) {
            setChoices("男", "女", "保密");
            // Stored sex "1" selects the first button and "2" the second. Any other value, null
            // included, selects the third (保密), since equals on a null field is simply false.
            check("1".equals(clone.sex) ? 0 : "2".equals(clone.sex) ? 1 : 2);
        } else if (titleType == 5) {
            setChoices("已婚", "未婚", null);
            // With no stored marriage value no button is checked, so onClick's checkedIndex check
            // asks the user to choose. Otherwise "1" checks 已婚 and any other value checks 未婚.
            if (!TextUtils.isEmpty(clone.maried)) {
                check("1".equals(clone.maried) ? 0 : 1);
            }
        } else {
            // Phone, height, weight and QQ get a numeric keyboard. Nickname, invite code and
            // WeChat are single-line. The introduction (2) stays multi-line.
            if (titleType == 6 || titleType == 8 || titleType == 9 || titleType == 10) {
                etValue.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else if (titleType != 2) {
                etValue.setSingleLine(true);
            }
            etValue.setText(value());
            // Puts the cursor after the prefilled text.
            etValue.setSelection(etValue.getText().length());
        }
    }

    /**
     * Label i goes to child button i, and a null label hides that button; marriage uses this to
     * hide the third choice. Both calls pass three labels, one per button.
     */
    private void setChoices(String... labels) {
        for (int i = 0; i < rgChoice.getChildCount(); i++) {
            RadioButton button = (RadioButton) rgChoice.getChildAt(i);
            button.setText(labels[i]);
            button.setVisibility(labels[i] == null ? View.GONE : View.VISIBLE);
        }
    }

    private void check(int index) {
        rgChoice.check(rgChoice.getChildAt(index).getId());
    }

    /**
     * Gives -1 when nothing is checked: the checked id is then -1, findViewById returns null for
     * it, and indexOfChild(null) is -1.
     */
    private int checkedIndex() {
        return rgChoice.indexOfChild(rgChoice.findViewById(rgChoice.getCheckedRadioButtonId()));
    }

    private String value() {
        switch (titleType) {
            case 0: return clone.userName;
            case 2: return clone.info;
            case 6: return clone.mobile;
            case 7: return clone.teacher;
            // A stored "0" height is shown as an empty field rather than as zero.
            case 8: return "0".equals(clone.height) ? "" : clone.height;
            case 9: return "0".equals(clone.weight) ? "" : clone.weight;
            case 10: return clone.qq;
            case 11: return clone.wechat;
            default: return "";
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_modify_save) {
            return;
        }
        String text = etValue.getText().toString().trim();
        if (titleType == 1 || titleType == 5) {
            int index = checkedIndex();
            if (index < 0) {
                ToastCtrl.getInstance().showToast(0, "请选择");
                return;
            }
            if (titleType == 1) {
                // Sex is saved as button index + 1 (男 "1", 女 "2", 保密 "3"), matching how onCreate
                // maps it back.
                clone.sex = String.valueOf(index + 1);
            } else {
                // 已婚 is saved as "1" and 未婚 as "0".
                clone.maried = index == 0 ? "1" : "0";
            }
        } else if (TextUtils.isEmpty(text) && titleType != 2) {
            ToastCtrl.getInstance().showToast(0, "内容不能为空");
            return;
        } else if (titleType == 6 && !Utils.checkPhoneNumber(text)) {
            ToastCtrl.getInstance().showToast(0, "请输入正确的11位手机号码");
            return;
        } else if (titleType == 7) {
            if (text.equals(clone.uInvite)) {
                ToastCtrl.getInstance().showToast(0, "不能填写自己的邀请码");
                return;
            }
            clone.teacher = text;
            Body body = new Body();
            body.put("userInvite", text);
            showProgressDialog();
            OKHttpClient.doPost("https://app.newsportal.example/8816/setInvite.php", new BaseModel(body), this, 0);
            return;
        } else {
            // Copies the text into the field for this type. A type not listed here leaves clone
            // unchanged but still posts it.
            switch (titleType) {
                case 0: clone.userName = text; break;
                case 2: clone.info = text; break;
                case 6: clone.mobile = text; break;
                case 8: clone.height = text; break;
                case 9: clone.weight = text; break;
                case 10: clone.qq = text; break;
                case 11: clone.wechat = text; break;
            }
        }
        // The whole clone is posted under "body", with the header from RequestHeaderUtils, and the
        // map is serialised by GsonUtil rather than wrapped in a BaseModel.
        WeakHashMap<String, Object> map = new WeakHashMap<>();
        map.put("head", RequestHeaderUtils.getHead(this));
        map.put("body", clone);
        showProgressDialog();
        OKHttpClient.doPost("https://app.newsportal.example/8816/upUserInfo.php", GsonUtil.toJson(map), this, 0);
    }

    /**
     * Both requests use code 0 and share this handler. The progress dialog is closed first, so a
     * reply that fails to parse, or has no head, only prints a trace and leaves the screen open.
     */
    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);
        dismissProgressDialog();
        try {
            JSONObject head = new JSONObject(result).optJSONObject("head");
            if (head.optInt("error_code") == 0) {
                UserModel account = PrefController.getAccount();
                account.setBody(clone);
                PrefController.storageAccount(account);
                ToastCtrl.getInstance().showToast(0, "修改成功");
                finish();
            } else {
                ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception ex, int requestCode) {
        // Closes the dialog before the base class's error handling runs.
        dismissProgressDialog();
        super.onError(ex, requestCode);
    }
}
