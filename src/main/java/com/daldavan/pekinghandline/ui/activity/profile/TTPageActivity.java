/*
 * The app face setting of the settings screen ("title_type" 1): the user picks the default or the
 * alternative app logo, kept in the Change_Logo preference ("change_logo") that the splash screens
 * read.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.SplashActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;

public class TTPageActivity extends BaseActivity {
    private RadioGroup rgChoice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(1, "头条界面", "设置");
        // Reuses the profile edit layout, hiding the text field and the third radio button so that
        // two choices remain.
        View view = getLayoutInflater().inflate(R.layout.activity_modify_profile_info, baseLayout, false);
        view.findViewById(R.id.et_modify_value).setVisibility(View.GONE);
        rgChoice = view.findViewById(R.id.rg_modify_choice);
        ((RadioButton) view.findViewById(R.id.rb_modify_0)).setText("默认界面");
        ((RadioButton) view.findViewById(R.id.rb_modify_1)).setText("新版界面");
        view.findViewById(R.id.rb_modify_2).setVisibility(View.GONE);
        view.findViewById(R.id.btn_modify_save).setOnClickListener(this);
        addToBase(view);
        // A stored "1" checks the second button. Any other value, including no saved value, checks
        // the default.
        rgChoice.check("1".equals(PrefController.loadParam(PrefController.Change_Logo, "change_logo")) ? R.id.rb_modify_1 : R.id.rb_modify_0);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_modify_save) {
            // Saves "1" for the second button and "0" otherwise. The value is also put in
            // SplashActivity.changelogo, so the running process sees it without reading the
            // preference again.
            String value = rgChoice.getCheckedRadioButtonId() == R.id.rb_modify_1 ? "1" : "0";
            PrefController.storageParam(PrefController.Change_Logo, "change_logo", value);
            SplashActivity.changelogo = value;
            ToastCtrl.getInstance().showToast(0, "设置成功");
            finish();
        }
    }
}
