/*
 * Shows one fragment in the base layout, chosen by the "title_type" extra: 4 filling in the
 * inviter's code (ReceiveDisciplesFragment, prefilled from "link", e.g. a scanned invite QR code),
 * 5 the own profile (ProfileInfoFragment), 6 the configured page of the live menu (WebFragment),
 * 7 the points exchange (ConvertFragment), 8 the invite code explanation (InviteFragment), 11 an
 * activity's sign-up form (InputListFragment, from ActiveDetailActivity's extras). The
 * title bar's left text is the "fromActivity" extra. Title bar clicks go on to the fragment, and
 * back asks the fragment first.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.fragment.BaseHandlerFragment;
import com.daldavan.pekinghandline.ui.fragment.ConvertFragment;
import com.daldavan.pekinghandline.ui.fragment.InputListFragment;
import com.daldavan.pekinghandline.ui.fragment.InviteFragment;
import com.daldavan.pekinghandline.ui.fragment.ProfileInfoFragment;
import com.daldavan.pekinghandline.ui.fragment.ReceiveDisciplesFragment;
import com.daldavan.pekinghandline.ui.fragment.WebFragment;

public class FragmentContainerActivity extends BaseActivity implements BaseHandlerInterface {
    private BaseHandlerFragment selectedFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra(ACTIVITY_FROM);
        if (from == null) {
            from = "返回";
        }
        BaseHandlerFragment fragment;
        String title;
        switch (getIntent().getIntExtra(TITLE_TYPE, 0)) {
            case 4:
                fragment = new ReceiveDisciplesFragment();
                title = "填写邀请码";
                break;
            case 5:
                fragment = new ProfileInfoFragment();
                title = "个人资料";
                break;
            case 6:
                fragment = new WebFragment();
                title = "预约直播";
                break;
            case 7:
                fragment = new ConvertFragment();
                title = "兑换";
                break;
            case 8:
                fragment = new InviteFragment();
                title = "邀请码";
                break;
            case 11:
                fragment = new InputListFragment();
                title = "活动报名";
                break;
            default:
                finish();
                return;
        }
        initAction(1, title, from);
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        fragment.setArguments(args);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.baseLayout, fragment).commit();
        }
    }

    @Override
    public void setSelectedFragment(BaseHandlerFragment baseHandlerFragment) {
        selectedFragment = baseHandlerFragment;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivActionLeft || v.getId() == R.id.tvLeft) {
            if (selectedFragment == null || !selectedFragment.onBackPressed()) {
                super.onClick(v);
            }
            return;
        }
        super.onClick(v);
        if (selectedFragment != null) {
            selectedFragment.onClick(v);
        }
    }
}
