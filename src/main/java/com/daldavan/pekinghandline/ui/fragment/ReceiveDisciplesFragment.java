/*
 * Filling in the inviter's code (the user becomes the inviter's disciple). The code field starts
 * with the "link" argument (a scanned invite QR code, which is bound at once, as the scan prompt
 * promises, when the user is logged in) and is posted to setInvite.php; on success
 * the code is kept as the stored account's teacher. An account that already has a teacher only
 * shows it.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;

import org.json.JSONObject;

public class ReceiveDisciplesFragment extends BaseHandlerFragment {
    private EditText etCode;
    private TextView tvTeacher;
    private Button btnBind;
    /**
     * The trimmed code of the last bind request, which onSuccess stores as the teacher. If the
     * button is pressed again before the response, the newer code is the one stored.
     */
    private String code;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_disciples, container, false);
        etCode = view.findViewById(R.id.et_invite_code);
        tvTeacher = view.findViewById(R.id.tv_invite_teacher);
        btnBind = view.findViewById(R.id.btn_invite_bind);
        btnBind.setOnClickListener(this);
        if (getArguments() != null && getArguments().getString("link") != null) {
            etCode.setText(getArguments().getString("link"));
        }
        // This runs before the auto-bind check because it hides the button for an account that
        // already has a teacher. The check reads that visibility, so such accounts are never
        // re-posted.
        showTeacher();
        // Auto-binds a prefilled code only for a logged-in, unbound user. It goes through onClick,
        // so the same empty-code and own-code checks apply.
        if (etCode.length() > 0 && PrefController.getAccount() != null && btnBind.getVisibility() == View.VISIBLE) {
            onClick(btnBind);
        }
        return view;
    }

    private void showTeacher() {
        UserModel account = PrefController.getAccount();
        // A missing account gives a null teacher; null or empty both count as unbound.
        String teacher = account == null ? null : account.getBody().teacher;
        boolean bound = !TextUtils.isEmpty(teacher);
        tvTeacher.setText(bound ? "您已填写邀请码：" + teacher : "填写好友的邀请码，成为好友的徒弟");
        // Once bound, the field is locked and the button is hidden.
        etCode.setEnabled(!bound);
        btnBind.setVisibility(bound ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.btn_invite_bind) {
            return;
        }
        // checkLogin shows its own prompt and returns false when nobody is signed in.
        if (!Utils.checkLogin(getActivity(), "请您先登录")) {
            return;
        }
        code = etCode.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastCtrl.getInstance().showToast(0, "请输入邀请码");
        } else if (code.equals(PrefController.getAccount().getBody().uInvite)) {
            ToastCtrl.getInstance().showToast(0, "不能填写自己的邀请码");
        } else {
            Body body = new Body();
            body.put("userInvite", code);
            // The post uses request type 1 with this fragment as the callback, so the response
            // arrives in onSuccess.
            OKHttpClient.doPost("https://app.newsportal.example/8816/setInvite.php", new BaseModel(body), this, 1);
        }
    }

    @Override
    public void onSuccess(@NonNull String result, int requestType) {
        try {
            JSONObject head = new JSONObject(result).optJSONObject("head");
            // optInt gives 0 when error_code is absent, and this check treats that as success.
            if (head.optInt("error_code") == 0) {
                UserModel account = PrefController.getAccount();
                // The new teacher is written into the stored account and saved. showTeacher then
                // switches the screen to the bound state.
                account.getBody().teacher = code;
                PrefController.storageAccount(account);
                ToastCtrl.getInstance().showToast(0, "邀请码填写成功");
                showTeacher();
            } else {
                // Any other error code shows the server's error_msg as a toast.
                ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
