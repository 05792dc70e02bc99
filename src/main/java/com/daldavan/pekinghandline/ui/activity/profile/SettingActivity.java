/*
 * Builds the settings screen, where each row either opens another screen, opens a dialog or flips
 * a stored preference. initData prepares the saved font index and a reusable Runnable that
 * measures the cache size; initView inflates the layout, reads the stored preferences into the
 * widgets and routes every clickable row to onClick. onCreate starts the size Runnable only after
 * initView has assigned the label it writes to, and the clear-cache action reuses the same
 * Runnable. onResume re-syncs the push switch each time the screen returns, and the account rows
 * are shown only while an account is stored.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.daldavan.pekinghandline.Constants;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.ActivityControl;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.SlideSwitch;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.io.File;

/**
 * <b>功能描述：</b>  设置页面
 */
public class SettingActivity extends BaseActivity {

    /**
     * Written only on the UI thread, with the size string that tMemorySize computes on a worker
     * thread.
     */
    private TextView tv_memory_size;
    private TextView tvJpushTip;
    private SlideSwitch ssJpush;

    /**
     * Kept as a field because its two buttons use this activity as their listener, and the sd_play
     * and zd_play cases in onClick must dismiss it.
     */
    Dialog chooseDialog;
    private TextView tv_text_size;
    /**
     * Labels for the font-size choice; a position in this array is the value stored under
     * "config"/"textSize".
     */
    private final String items[] = new String[]{"小", "中", "大", "特大"};
    /**
     * Used both as the dialog's preselected position and as an index into items, so it must stay
     * within 0..3.
     */
    private int checkedItem; // 0 => 小，1 => 中，2 => 大，3 => 特大
    private TextView vider_playway;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title bar must be set up before initView inflates content into baseLayout.
        initAction(1, "设置", "返回");
        initData();
        initView();

        // Must run after initView, since the Runnable writes tv_memory_size, which is still null
        // before initView assigns it.
        new Thread(tMemorySize).start();
        ActivityControl.getInstance().add(this);
    }

    private void initData() {
        // The stored value is a string such as "2"; a missing or non-numeric value falls back to
        // 1, so the label starts as "中".
        checkedItem = NumberUtils.parseInt(PrefController.loadParam("config", "textSize"), 1);

        // Created once and reused: onCreate runs it on a new thread, and the clear-cache thread
        // calls run() directly to refresh the label after deleting.
        tMemorySize = new Runnable() {
            @Override
            public void run() {
                // Measures two directories together, the app data path and the cache directory,
                // and gets back an already formatted size string.
                final String filesSize = Utils.getAutoFileOrFilesSize(Constants.PEKING_PATH, getCacheDir().getAbsolutePath());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The file walk runs off the main thread, so the result is posted back
                        // here to touch the view.
                        tv_memory_size.setText(filesSize);
                    }
                });
            }
        };
    }

    private void initView() {
        // Inflated with baseLayout only for layout parameters; addToBase attaches it further down.
        View rootView = LayoutInflater.from(this).inflate(R.layout.activity_setting, baseLayout, false);

        LinearLayout modifyPwdLayout = (LinearLayout) rootView.findViewById(R.id.modifyPwd_Layout);
        // All rows share this activity as their listener and are told apart by view id in onClick.
        rootView.findViewById(R.id.llModifyPwd).setOnClickListener(this);
        rootView.findViewById(R.id.ll_modify_invite).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_clear_memory).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_change_font).setOnClickListener(this);
        rootView.findViewById(R.id.ll_my_video_playerway).setOnClickListener(this);
        rootView.findViewById(R.id.llHeadLineFace).setOnClickListener(this);
        rootView.findViewById(R.id.llAboutUs).setOnClickListener(this);
        rootView.findViewById(R.id.llProtocol).setOnClickListener(this);
        rootView.findViewById(R.id.as_yszc).setOnClickListener(this);

        SlideSwitch ssTraffic = (SlideSwitch) rootView.findViewById(R.id.ssTraffic);
        ssJpush = (SlideSwitch) rootView.findViewById(R.id.ssJpush);
        TextView tvVersion = (TextView) rootView.findViewById(R.id.tvVersion);
        tvJpushTip = (TextView) rootView.findViewById(R.id.tvJpushTip);
        tv_memory_size = (TextView) rootView.findViewById(R.id.tv_memory_size);
        tv_text_size = (TextView) rootView.findViewById(R.id.tv_text_size);
        // Throws if the stored index is outside 0..3; only the font dialog writes this key, and it
        // always writes 0..3.
        tv_text_size.setText(items[checkedItem]);
        TextView tvLoginOut = (TextView) rootView.findViewById(R.id.tv_login_out);
        LinearLayout setZhuxiaoLayout = (LinearLayout) rootView.findViewById(R.id.set_zhuxiao);

        vider_playway = (TextView) rootView.findViewById(R.id.tv_viderplayer_way);
        // Only the value "zdbf" changes the label; any other value leaves the layout's default
        // text in place.
        String videoway = PrefController.loadParam("Video_cache", "videoIsFirst");
        if (videoway.equals("zdbf")) {
            vider_playway.setText("自动");
        }


        // Defaults to false, so images load on any network until the user turns this on.
        ssTraffic.setChecked(PrefController.sharedPref("Peking_cache")
                .getBoolean(PekingImageLoader.PROVINCIAL_TRAFFIC, false));//是否不自动下载图片
        ssTraffic.setOnChangeListener(new SlideSwitch.OnChangeListener() {
            @Override
            public void onChange(SlideSwitch slideSwitch, boolean status) {
                ToastCtrl.getInstance().showToast(0, status ? "开启省流量模式\n我们将在非Wi-Fi坏境下不再加载图片" : "关闭省流量模式\n我们将在任意网络环境下加载图片");
                // Stored under the key that PekingImageLoader exposes, in the "Peking_cache"
                // preferences file.
                PrefController.sharedPref("Peking_cache").edit().putBoolean(PekingImageLoader.PROVINCIAL_TRAFFIC, status).apply();
            }
        });

        ssJpush.setOnChangeListener(new SlideSwitch.OnChangeListener() {
            @Override
            public void onChange(SlideSwitch slideSwitch, boolean isChecked) {
                try {
                    if (isChecked) {
                        // Push is resumed only when the system allows notifications for the app.
                        // Otherwise a dialog is shown and the switch is flipped back off on a
                        // later frame, after the current change callback has returned.
                        if (NotificationManagerCompat.from(SettingActivity.this).areNotificationsEnabled()) {
                            JPushInterface.resumePush(SettingActivity.this);
                            tvJpushTip.setVisibility(View.GONE);
                            return;
                        }
                        DialogUtils.createNotificationDialog(SettingActivity.this);
                        ssJpush.post(new Runnable() {
                            @Override
                            public void run() {
                                ssJpush.setChecked(false);
                            }
                        });
                    } else {
                        JPushInterface.stopPush(SettingActivity.this);
                    }
                    // Reached both when push is stopped and when notifications are blocked, so in
                    // both cases the tip is shown.
                    tvJpushTip.setVisibility(View.VISIBLE);

                } catch (Exception xe) {
                    xe.printStackTrace();
                }
            }
        });

        try {
            // Shows "V" followed by the installed versionName; if the package lookup fails, the
            // label keeps its layout text.
            tvVersion.setText("V" + getPackageManager().getPackageInfo(getPackageName(), 16384).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //注销按钮
        tvLoginOut.setOnClickListener(this);
        //注销
        setZhuxiaoLayout.setOnClickListener(this);

        addToBase(rootView);
        //登录后才显示账号相关选项
        if (PrefController.getAccount() != null) {
            tvLoginOut.setVisibility(View.VISIBLE);
            setZhuxiaoLayout.setVisibility(View.VISIBLE);
            modifyPwdLayout.setVisibility(View.VISIBLE);
        } else {
            tvLoginOut.setVisibility(View.GONE);
            setZhuxiaoLayout.setVisibility(View.GONE);
            modifyPwdLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // On only when the system allows notifications and push has not been stopped.
            // Re-checked on every resume so that changes made in system settings are picked up.
            boolean isOpenPush = NotificationManagerCompat.from(this).areNotificationsEnabled()
                    && !JPushInterface.isPushStopped(this);
            ssJpush.setChecked(isOpenPush);
            tvJpushTip.setVisibility(isOpenPush ? View.GONE : View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(String data, int mTaskId) {
        super.onSuccess(data, mTaskId);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.llModifyPwd:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;

            case R.id.ll_modify_invite:
                startActivity(new Intent(this, ModifyProfileInfoActivity.class).putExtra("title_type", 7));
                break;

            case R.id.ll_my_clear_memory:
                // Deletion runs on a worker thread. tMemorySize.run() then recomputes the size on
                // that same thread and posts it, before the success toast is posted.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // If either delete throws, the failure toast is shown, but anything
                            // already deleted stays deleted.
                            Utils.delete(new File(Constants.PEKING_PATH));
                            Utils.delete(getCacheDir());
                            tMemorySize.run();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastCtrl.getInstance().showToast(0, "缓存清理成功!");
                                }
                            });
                        } catch (Exception x) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastCtrl.getInstance().showToast(0, "缓存清理失败!");
                                }
                            });
                            x.printStackTrace();
                        }
                    }
                }.start();
                break;
            case R.id.ll_my_change_font:
                // Opens with checkedItem preselected. Tapping position 2, for example, stores "2",
                // shows "大" and closes the dialog at once.
                final AlertDialog setTextSize = new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog_Alert)
                        .setTitle("字体大小")
                        .setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // which 表示选中的选单
                                PrefController.storageParam("config", "textSize", which + "");

                                checkedItem = which;
                                tv_text_size.setText(items[checkedItem]);

                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();
                setTextSize.show();
                break;
            case R.id.ll_my_video_playerway:
                // A new dialog is created on each tap, and the field is overwritten, so the two
                // choice cases below always dismiss the latest one.
                chooseDialog = DialogUtils.createChooseVideoDialog(this);
                chooseDialog.findViewById(R.id.sd_play).setOnClickListener(this);
                chooseDialog.findViewById(R.id.zd_play).setOnClickListener(this);
                chooseDialog.show();
                break;
            case R.id.llHeadLineFace:
                startActivity(new Intent(this, TTPageActivity.class).putExtra("title_type", 1));
                break;
            case R.id.llAboutUs:
                startActivity(new Intent(this, AboutUsActivity.class));
                break;
            case R.id.llProtocol:
                try {
                    // The installed versionName is added to the request link; if the package
                    // lookup fails, no page is opened.
                    startActivity(new Intent(this, WebActivity.class)
                            .putExtra("link", "https://app.news.example/8816//protocol.php?v=" + getPackageManager().getPackageInfo(getPackageName(), 16384).versionName)
                            .putExtra("fromActivity", "设置")
                            .putExtra("title", "用户协议"));
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.as_yszc:
                startActivity(new Intent(this, WebActivity.class)
                        .putExtra("title", "隐私政策")
                        .putExtra("fromActivity", "设置")
                        .putExtra("link", "https://app.news.example/8816/private.php"));
                break;
            //退出登录
            case R.id.tv_login_out:
                // Only the right button is given a handler here. It clears the stored account and
                // closes this screen, so the account rows are rebuilt the next time the screen
                // opens.
                final Dialog logout = DialogUtils.createTwoBtnDialog(this, "确定退出？", "退出账号后，将不能进行收藏、发布评论等操作");
                logout.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PrefController.clearAccount();
                        logout.dismiss();

                        finish();
                    }
                });
                logout.show();
                break;
            case R.id.set_zhuxiao:
                startActivity(new Intent(this, AccountDis_Activity.class));
                break;
            case R.id.sd_play:
                // Persists the choice read back in initView; "sdbf" is any value other than
                // "zdbf", so the label reads "手动".
                PrefController.storageParam("Video_cache", "videoIsFirst", "sdbf");
                vider_playway.setText("手动");
                chooseDialog.dismiss();
                break;
            case R.id.zd_play:
                PrefController.storageParam("Video_cache", "videoIsFirst", "zdbf");
                vider_playway.setText("自动");
                chooseDialog.dismiss();
                break;
        }
    }

    /**
     * Assigned in initData before onCreate starts it, and shared by the startup thread and the
     * clear-cache thread.
     */
    private Runnable tMemorySize;
}
