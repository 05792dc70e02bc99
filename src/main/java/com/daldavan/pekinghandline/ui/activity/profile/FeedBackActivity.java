/*
 * Sends the user's opinion and, optionally, a contact to feedback.php, and closes on success.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.ToastCtrl;

import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {
    private EditText etContent, etContact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra(ACTIVITY_FROM);
        initAction(1, "意见反馈", from == null ? "返回" : from);
        View view = LayoutInflater.from(this).inflate(R.layout.activity_feedback, baseLayout, false);
        etContent = view.findViewById(R.id.et_feedback_content);
        etContact = view.findViewById(R.id.et_feedback_contact);
        view.findViewById(R.id.btn_feedback_submit).setOnClickListener(this);
        addToBase(view);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_feedback_submit) {
            String content = etContent.getText().toString().trim();
            // Text that is empty after trimming shows a toast and sends nothing.
            if (TextUtils.isEmpty(content)) {
                ToastCtrl.getInstance().showToast(0, "请输入您的意见");
                return;
            }
            Body body = new Body();
            body.put("content", content);
            // The contact may be empty and is sent as it is.
            body.put("contact", etContact.getText().toString().trim());
            showProgressDialog();
            OKHttpClient.doPost("https://app.newsportal.example/8816/feedback.php", new BaseModel(body), this, 0);
        }
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        dismissProgressDialog();
        try {
            JSONObject head = new JSONObject(result).optJSONObject("head");
            // optInt defaults to 0, so a missing error_code counts as success. A missing head
            // throws and is only logged, with no message to the user.
            if (head.optInt("error_code") == 0) {
                ToastCtrl.getInstance().showToast(0, "感谢您的反馈");
                // The screen closes only on success, so after an error the typed text stays for
                // another try.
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
        // The progress dialog is dismissed before the base class handles the error.
        dismissProgressDialog();
        super.onError(ex, requestCode);
    }
}
