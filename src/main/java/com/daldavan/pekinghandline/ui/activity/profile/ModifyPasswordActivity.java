/*
 * Lets the user change their password. The confirm button validates three fields, then posts the
 * old and new passwords as MD5 hashes with request code 0. onSuccess closes the screen when the
 * server reports success and shows the server's error message otherwise.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;

import org.json.JSONObject;

/**
 * description：修改密码界面
 */
public class ModifyPasswordActivity extends BaseActivity {

    private EditText etNowPwd,etNewPwd,etConfirmNewPwd;
    private Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initAction(1, "修改密码", "设置");
        init();
    }

    private void init() {
        View view = LayoutInflater.from(this).inflate(R.layout.activity_modify_password, baseLayout, false);
        etNowPwd = view.findViewById(R.id.etNowPwd);
        etNewPwd = view.findViewById(R.id.etNewPwd);
        etConfirmNewPwd = view.findViewById(R.id.etConfirmNewPwd);
        btnConfirm = view.findViewById(R.id.btnConfirm);
        // The activity itself is the listener, and its onClick routes clicks by view id.
        btnConfirm.setOnClickListener(this);

        addToBase(view);
    }

    @Override
    public void onClick(View v) {
        // Passes the click to BaseActivity first, then handles the confirm button.
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnConfirm://确定按钮
                String nowPwdStr = etNowPwd.getText().toString();
                String newPwdStr = etNewPwd.getText().toString();
                String confirmPwdStr = etConfirmNewPwd.getText().toString();

                // The checks run in order and stop at the first failure: empty current password,
                // empty new password, empty confirmation, then a mismatch. For example, a new
                // password "abc" with confirmation "abd" passes the three empty checks and fails
                // only the equality test.
                if (StringUtils.isEmpty(nowPwdStr)) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "当前密码不得为空");
                    return;
                }
                if (StringUtils.isEmpty(newPwdStr)) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "新密码不得为空");
                    return;
                }
                if (StringUtils.isEmpty(confirmPwdStr)) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请输入确认新密码");
                    return;
                }
                // The two entries are compared exactly as typed, so whitespace and case must
                // match.
                if (!newPwdStr.equals(confirmPwdStr)) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "新密码两次输入不一致，请重新输入");
                    return;
                }

                Body body = new Body();
                // Only the MD5 hashes of the two passwords are put in the body. The confirmation
                // is not sent, since by this point it equals the new password.
                body.put("oldPasswd", Utils.MD5(nowPwdStr));
                body.put("newPasswd", Utils.MD5(newPwdStr));

                // Request code 0; this activity's onSuccess does not branch on it.
                OKHttpClient.doPost("https://app.headline.example/8816/upPasswd.php", new BaseModel(body), this, 0);
                break;
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);

        try {
            JSONObject jsonObject = Utils.toJson(result);
            // An error_code of 0 in head means the change succeeded and closes the screen; any
            // other code shows head's error_msg.
            if (jsonObject.optJSONObject("head").optInt("error_code") == 0) {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "密码修改成功");
                finish();
            } else {
                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, jsonObject.optJSONObject("head").optString("error_msg"));
            }
        } catch (Exception e) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "密码修改失败");
            e.printStackTrace();
        }

    }
}
