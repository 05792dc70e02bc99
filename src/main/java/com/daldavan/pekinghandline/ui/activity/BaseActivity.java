/*
 * Base screen shared by the app's activities. It inflates a common layout with a configurable
 * title bar and a FrameLayout, baseLayout, where subclasses add their own content through
 * addToBase after calling super.onCreate. initAction then picks a title bar style by number. Each
 * instance is tracked in the static acts list and owns a Handler and a progress dialog. The
 * network callbacks default to doing nothing on success and showing a toast on error, so
 * subclasses override them and switch on the request code. It also reports page start and end to
 * analytics and keeps the font scale at the default.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StatusBarUtil;
import com.daldavan.pekinghandline.utils.StatusBarUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.sunfusheng.marqueeview.MarqueeView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.Vector;

/**
 * Implements View.OnClickListener so the title bar buttons and subclass views can all use one
 * onClick that subclasses extend.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener, PekingStringCallBack {

    public static final String TITLE_TYPE = "title_type";
    /**
     * The style number last passed to initAction.
     */
    public int actionType = 0;
    public static final String OPENCLASS = "openclass";
    public static final String ACTIVITY_FROM = "fromActivity";
    public RelativeLayout actionHome;
    public LinearLayout llSearch;
    public ImageView ivActionLeft2;
    public LinearLayout activity_city;
    public TextView mCityText;
    public TextView tvLeft;
    public TextView tvRight;
    public ImageView share_more;
    public TextView tvTitle;
    public ImageView ivActionLeft;
    public ImageView ivActionRightOne;
    public ImageView ivActionRightTwo;
    public ImageView ivActionRight3;
    public MarqueeView tv_search_hint;
    public FrameLayout baseLayout;
    public View viewLine;
    /**
     * Every instance is added in onCreate and removed in onDestroy. Vector synchronizes each add
     * and remove.
     */
    public static Vector<BaseActivity> acts = new Vector<BaseActivity>();

    private Dialog progressDialog;
    /**
     * Static, so the config skin color is shared by all screens. It stays white when the config or
     * its body is missing, and only style 88 uses it.
     */
    public static String mBgColor = "#ffffff";

    static {
        // Runs once when the class loads, before any subclass inflates a layout, so vector
        // drawables can be used from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    public boolean willFinish = false;
    /**
     * Created when the activity is constructed, on the main thread; subclasses post delayed work
     * through it.
     */
    public Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which all look up views in this base
        // layout.
        setContentView(R.layout.activity_base);
        StatusBarUtil.setStatusBarMode(this, true, R.color.text_gray_light);
        if (PrefController.getConfig() != null && PrefController.getConfig().getBody() != null) {
            mBgColor = PrefController.getConfig().getBody().skin;
        }
        //传入白色
        StatusBarUtils.setStatusBarColor(this, Color.parseColor("#ffffff"));
        actionHome = (RelativeLayout) findViewById(R.id.action_home);
        activity_city = (LinearLayout) findViewById(R.id.activity_city);
        mCityText = (TextView) findViewById(R.id.mCityText);
        tvLeft = (TextView) findViewById(R.id.tvLeft);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvRight = (TextView) findViewById(R.id.tvRight);
        share_more = (ImageView) findViewById(R.id.share_more);
        ivActionLeft = (ImageView) findViewById(R.id.ivActionLeft);
        ivActionLeft2 = (ImageView) findViewById(R.id.ivActionLeft2);
        if (PrefController.getConfig() != null && PrefController.getConfig().getBody() != null) {
            // The logo is loaded only when the config body exists, like the skin color above.
            Glide.with(this)
                    .load(PrefController.getConfig().getBody().globalIcon.logo)
                    .into(ivActionLeft2);
        }
        llSearch = (LinearLayout) findViewById(R.id.ll_search);
        tv_search_hint = (MarqueeView) findViewById(R.id.tv_search_hint);
        ivActionRightOne = (ImageView) findViewById(R.id.ivActionRightOne);
        ivActionRightTwo = (ImageView) findViewById(R.id.ivActionRightTwo);
        ivActionRight3 = (ImageView) findViewById(R.id.ivActionRight3);
        baseLayout = (FrameLayout) findViewById(R.id.baseLayout);
        ivActionLeft.setOnClickListener(this);
        tvLeft.setOnClickListener(this);
        share_more.setOnClickListener(this);
        ivActionRightOne.setOnClickListener(this);
        ivActionRightTwo.setOnClickListener(this);
        ivActionRight3.setOnClickListener(this);
        tvRight.setOnClickListener(this);
        // One dialog per activity, reused by show and dismiss, and not closed by outside touches.
        progressDialog = DialogUtils.createProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        viewLine = findViewById(R.id.line_title_bar);
        // Registered last, once all views are bound.
        acts.add(this);
    }

    protected boolean enableSlideClose() {
        // Returns true unless this activity is the root of its task.
        return !isTaskRoot();
    }

    public void addToBase(View view) {
        // MATCH_PARENT on both axes, so the child content fills baseLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        baseLayout.addView(view);
    }

    public void initAction(int action, String title) {
        // The shorter overloads pass null for missing texts and 0 for missing icon resources.
        initAction(action, title, null);
    }

    public void initAction(int action, String title, String left) {
        initAction(action, title, left, null, 0, 0);
    }

    public void initAction(int action, String title, String left, String right) {
        initAction(action, title, left, right, 0, 0);
    }

    /**
     * 按样式设置标题栏
     */
    @SuppressLint("Range")
    public void initAction(int action, String title, String left, String right, int rightOne, int rightTwo) {
        // tvTitle is set for every style, even -1 and unknown numbers. Each case changes only the
        // views it names; the others keep their layout default or their earlier state. Styles 3
        // and 4 never touch actionHome visibility, and unknown numbers only set the title.
        actionType = action;
        tvTitle.setText(title);
        switch (action) {
            case -1:// 无标题栏
                actionHome.setVisibility(View.GONE);
                break;
            case 0:
                actionHome.setVisibility(View.VISIBLE);
                ivActionLeft.setVisibility(View.VISIBLE);
                ivActionRightOne.setVisibility(View.VISIBLE);
                ivActionRightTwo.setVisibility(View.VISIBLE);
                ivActionRight3.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                break;
            case 1:
                actionHome.setVisibility(View.VISIBLE);
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(left);
                ivActionRightOne.setVisibility(View.GONE);
                ivActionRightTwo.setVisibility(View.GONE);
                ivActionRight3.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                break;

            case 2:
                actionHome.setVisibility(View.VISIBLE);
                actionHome.setBackgroundColor(Color.parseColor("#ffffff"));
                ivActionLeft.setVisibility(View.GONE);
                ivActionRightOne.setVisibility(View.GONE);
                ivActionRightTwo.setVisibility(View.GONE);
                ivActionRight3.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.GONE);
                break;
            case 3:
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(left);
                tvRight.setVisibility(View.VISIBLE);
                tvRight.setText(right);
                share_more.setVisibility(View.VISIBLE);
                ivActionRightOne.setVisibility(View.GONE);
                ivActionRightTwo.setVisibility(View.GONE);
                ivActionRight3.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                break;
            case 4:
                tvLeft.setVisibility(View.VISIBLE);
                tvLeft.setText(left);
                ivActionRightOne.setVisibility(View.VISIBLE);
                ivActionRightTwo.setVisibility(View.VISIBLE);
                ivActionRight3.setVisibility(View.GONE);
                // Only style 4 reads rightOne and rightTwo; the shorter overloads pass 0 for both.
                ivActionRightOne.setImageResource(rightOne);
                ivActionRightTwo.setImageResource(rightTwo);
                viewLine.setVisibility(View.VISIBLE);
                break;
            case 22:
                actionHome.setVisibility(View.VISIBLE);
                actionHome.setBackgroundColor(Color.parseColor("#ffffff"));
                ivActionLeft.setVisibility(View.GONE);
                ivActionRightOne.setVisibility(View.GONE);
                ivActionRightTwo.setVisibility(View.GONE);
                ivActionRight3.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                tvTitle.setVisibility(View.VISIBLE);
                activity_city.setVisibility(View.VISIBLE);
                break;
            case 99:
                actionHome.setVisibility(View.VISIBLE);
                ivActionLeft.setVisibility(View.VISIBLE);
                ivActionRightOne.setVisibility(View.GONE);
                ivActionRightTwo.setVisibility(View.GONE);
                ivActionRight3.setVisibility(View.GONE);
                viewLine.setVisibility(View.VISIBLE);
                break;
            case 88:
                actionHome.setVisibility(View.VISIBLE);
                // Color.parseColor throws IllegalArgumentException when the skin string is not a
                // valid color.
                actionHome.setBackgroundColor(Color.parseColor(mBgColor));
                ivActionLeft2.setVisibility(View.VISIBLE);
                ivActionRightOne.setVisibility(View.VISIBLE);
                ivActionRightTwo.setVisibility(View.GONE);
                ivActionRight3.setVisibility(View.VISIBLE);
                viewLine.setVisibility(View.VISIBLE);
                llSearch.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 隐藏软键盘
     */
    public boolean hideKeyboard(View view) {
        // 隐藏软键盘
        boolean useful = view != null;
        // Returns true only when the view is non-null and the input method manager is active;
        // otherwise nothing happens.
        if (useful) {
            InputMethodManager manager = (InputMethodManager) view.getContext().getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                manager.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                return true;
            }
        }
        return false;
    }

    public void showProgressDialog() {
        try {
            // Calling show only when the dialog is hidden avoids a second show; any exception is
            // printed, not thrown.
            if (progressDialog.isShowing()) {
            } else {
                progressDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty on purpose, so subclasses override it and switch on requestCode.
     */
    @Override
    public void onSuccess(String data, int requestCode) {
    }

    public void dismissProgressDialog() {
        try {
            // Dismiss is called even when the dialog is not showing; exceptions are printed.
            progressDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is reported under the class's full name, matching onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        dismissProgressDialog();
        try {
            // Dropping the instance from acts on destroy keeps the static list from holding
            // finished screens. The ImageLoader singleton is stopped too, and any failure is
            // printed, so super.onDestroy always runs.
            acts.remove(this);
            ImageLoader.getInstance().stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Empty hook for subclasses.
     */
    public void refreshPic(File file) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is routed through the left arrow's click, so any subclass onClick
            // override for ivActionLeft also handles back.
            ivActionLeft.performClick();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionLeft:
            case R.id.tvLeft:
                // The back arrow and the left text both end here.
                close();
                break;
        }
    }

    public void close() {
        // On API 21 and up, finishAfterTransition plays the exit transition before finishing;
        // older versions just finish.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            finishAfterTransition();
        } else {
            finish();
        }
    }

    @Override
    public void onError(Exception ex, int requestCode) {
        // Default for every request code; subclasses that override this should call super to keep
        // the toast.
        ToastCtrl.getInstance().showToast(0, "网络错误");
    }


    /**
     * 防止字号随系统设置改变
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Calling getResources applies the font scale reset before the new configuration is
        // handled.
        if (newConfig.fontScale != 1) {
            //非默认值
            getResources();
        }
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Example: with the system font scale at 1.3, setToDefaults gives a Configuration whose
        // fontScale is 1.0. updateConfiguration applies it, so sp text renders at its default
        // size. The check runs on every getResources call, and once the scale is back to 1 it is
        // skipped.
        if (res.getConfiguration().fontScale != 1) {//非默认值
            Configuration newConfig = new Configuration();
            newConfig.setToDefaults();//设置默认
            res.updateConfiguration(newConfig, res.getDisplayMetrics());
        }
        return res;
    }
}
