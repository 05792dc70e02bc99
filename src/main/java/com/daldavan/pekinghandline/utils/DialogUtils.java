/*
 * Builds and configures the app's Dialog objects, and runs the screenshot-sharing and
 * notification-settings flows behind some of them. Each dialog factory goes through createDialog.
 * That method takes a MyDialog-themed Dialog from getAppDialog, sets its layout, window size,
 * gravity and animation, and enables cancel on outside touch. The public factories then look up
 * views by id to fill in text and attach dismiss handlers, leaving the other buttons for callers
 * to wire. Share clicks go to shareImg or shareQQZoom, which render an off-screen layout filled
 * from the stored account into a bitmap and hand it to ShareUtils.
 */
package com.daldavan.pekinghandline.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.IDialogOnClickListener;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.utils.widget.wheel.WheelVerticalView;
import com.daldavan.pekinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Static-only factory with no fields, so each call builds and returns a new Dialog.
 */
public class DialogUtils {
    /**
     * 评论框
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createEditDialog(Context context, String title, String mHint) {
        // Full width (-1) and wrap-content height (-2), centered, with the scale animation; bg
        // false keeps the theme's dim behind the window.
        final Dialog dialog = DialogUtils.createDialog(context, R.layout.dialog_edit_text, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
        TextView tvDialogTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // A null or empty title makes the title INVISIBLE, so it still takes up its space;
        // createOneBtnDialog uses GONE instead.
        if (!TextUtils.isEmpty(title)) {
            tvDialogTitle.setVisibility(View.VISIBLE);
            tvDialogTitle.setText(title);
        } else
            tvDialogTitle.setVisibility(View.INVISIBLE);

        // Only the cancel button is wired here; reading reason_et and any confirm handling are
        // left to the caller.
        View btn_cancel = dialog.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((EditText) dialog.findViewById(R.id.reason_et)).setHint(mHint);
        return dialog;
    }

    /**
     * Builds the bottom share sheet. layoutID 1 shows the layout_zt_jb section, 9 hides both it
     * and ll_HB, and any other value leaves the layout's own visibility.
     */
    public static Dialog createShareDialog(Context context, int layoutID) {
        final Dialog dialog = DialogUtils.createDialog(context, R.layout.share_dialog, -1, -2, R.style.CenterDialogTranslate, Gravity.BOTTOM, false);
        if (layoutID == 1) {
            dialog.findViewById(R.id.layout_zt_jb).setVisibility(View.VISIBLE);
        }
        if (layoutID == 9) {
            dialog.findViewById(R.id.layout_zt_jb).setVisibility(View.GONE);
            dialog.findViewById(R.id.ll_HB).setVisibility(View.GONE);
        }
        // This dismiss listener is replaced when the three-argument overload sets its own listener
        // on btnCancel.
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * Uses the invite layout, centered, only when layoutId matches it; any other value falls back
     * to the bottom sheet with variant 9. Either layout must contain all six ids wired below, or
     * findViewById returns null. The CharSequence s is not read here.
     */
    public static Dialog createShareDialog(int layoutId, final Context context, final CharSequence s) {
        Dialog dialog;
        switch (layoutId) {
            case R.layout.share_invite_dialog:
                dialog = createDialog(context, layoutId, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
                break;
            default:
                dialog = createShareDialog(context, 9);
                break;
        }
        final Dialog finalDialog = dialog;
        // One shared listener dispatches on the clicked view's id. Each share button passes its
        // own type code to shareImg, the last one goes to shareQQZoom instead, and cancel does
        // nothing beyond the dismiss.
        View.OnClickListener mOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnCancel:
                        break;
                    case R.id.llWeChatMoments:
                        shareImg(context, 2);
                        break;
                    case R.id.llWeChat:
                        shareImg(context, 1);
                        break;
                    case R.id.llWeiBo:
                        shareImg(context, 6);
                        break;
                    case R.id.ll_QQ:
                        shareImg(context, 3);
                        break;
                    case R.id.llQQkj:
                        shareQQZoom(context);
                        break;
                }
                // Runs after every branch, so the dialog closes after a share attempt as well as
                // on cancel.
                finalDialog.dismiss();
            }
        };
        dialog.findViewById(R.id.btnCancel).setOnClickListener(mOnClickListener);
        dialog.findViewById(R.id.llWeChatMoments).setOnClickListener(mOnClickListener);
        dialog.findViewById(R.id.llWeChat).setOnClickListener(mOnClickListener);
        dialog.findViewById(R.id.llWeiBo).setOnClickListener(mOnClickListener);
        dialog.findViewById(R.id.ll_QQ).setOnClickListener(mOnClickListener);
        dialog.findViewById(R.id.llQQkj).setOnClickListener(mOnClickListener);
        return dialog;
    }

    //QQ分享
    public static void shareQQZoom(Context context) {
        // Inflated without a parent and never attached to a window; it serves only as the drawing
        // source for the bitmap.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_screen_shot, null);
        TextView tvName = ((TextView) view.findViewById(R.id.tv_app_name));
        TextView tvCash = ((TextView) view.findViewById(R.id.tv_screen_cash));
        TextView tvInvite = ((TextView) view.findViewById(R.id.tv_screen_invite));

        UserModel mUserModel = PrefController.getAccount();
        // With no stored account nothing is rendered or shared, and the method returns silently.
        if (mUserModel != null) {
            try {
                tvName.setText(TextUtils.concat("我在", context.getString(R.string.app_name), "阅读新闻赚了"));
                tvInvite.setText(Html.fromHtml(TextUtils.concat("到各应用市场搜索<font color='#f63c00'>「", context.getString(R.string.app_name), "」</font>下载安装</font>").toString()));
                // If reading the account body throws, the catch shows 0.00 with the unit instead;
                // the name and invite lines may already have been set by then.
                tvCash.setText(mUserModel.getBody().integral + PrefController.getUnit());
            } catch (Exception e) {
                tvCash.setText("0.00" + PrefController.getUnit());
                e.printStackTrace();
            }
            // Height keeps a 360:516 ratio to the first value from Utils.getDensity, e.g. 1080
            // gives 1080*516/360 = 1548. Multiplying before dividing keeps integer precision.
            float mScreen[] = Utils.getDensity();
            int width = (int) mScreen[0];
            int height = width * 516 / 360;
            // The view must be measured and laid out at this size before it can be drawn into a
            // bitmap.
            BitmapUtils.layoutView(view, width, height);
            Bitmap b = BitmapUtils.getCacheBitmapFromView(view);
            File screenshotDirectory = context.getExternalFilesDir(null);
            // Falls back to the external storage root when the app-specific directory is null or
            // has an empty path.
            if (screenshotDirectory == null || screenshotDirectory.getAbsolutePath().equals(""))
                screenshotDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath());
            File screenshot = new File(screenshotDirectory, b + "screen_shot.jpg");
            // deleteOnExit removes the file only when the VM exits normally, so the image stays on
            // disk while the share runs.
            screenshot.deleteOnExit();
            try {
                FileOutputStream out = new FileOutputStream(screenshot);
                // JPEG at quality 75. On an IOException the user gets a failure toast, the bitmap
                // is recycled and nothing is shared.
                b.compress(Bitmap.CompressFormat.JPEG, 75, out);
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
                ToastCtrl.getInstance().showToast(0, "分享失败!");
                b.recycle();
                return;
            }

            // publishToQzone takes a list of file paths, which here holds just the one screenshot.
            ArrayList<String> title=new ArrayList<String>();
            title.add(screenshot.getPath());
            ShareUtils.publishToQzone(context,title);
            // It is the file path, not the bitmap, that was handed over, so the bitmap is recycled
            // once the call returns.
            b.recycle();
        }
    }

    // 分享
    private static void shareImg(Context context, int shareType) {
        // Renders the same screenshot layout as shareQQZoom but passes the bitmap itself to
        // ShareUtils.shareImages, along with the chosen type and an invite text ending with the
        // user's uInvite code.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_screen_shot, null);
        TextView tvName = ((TextView) view.findViewById(R.id.tv_app_name));
        TextView tvCash = ((TextView) view.findViewById(R.id.tv_screen_cash));
        TextView tvInvite = ((TextView) view.findViewById(R.id.tv_screen_invite));

        UserModel mUserModel = PrefController.getAccount();
        if (mUserModel != null) {
            try {
                tvName.setText(TextUtils.concat("我在", context.getString(R.string.app_name), "阅读新闻赚了"));
                tvInvite.setText(Html.fromHtml(TextUtils.concat("到各应用市场搜索<font color='#f63c00'>「", context.getString(R.string.app_name), "」</font>下载安装</font>").toString()));
                tvCash.setText(mUserModel.getBody().integral + PrefController.getUnit());
            } catch (Exception e) {
                tvCash.setText("0.00" + PrefController.getUnit());
                e.printStackTrace();
            }
            float mScreen[] = Utils.getDensity();
            int width = (int) mScreen[0];
            int height = width * 516 / 360;
            BitmapUtils.layoutView(view, width, height);
            Bitmap b = BitmapUtils.getCacheBitmapFromView(view);

            // A false return from shareImages brings a failure toast; the bitmap is recycled right
            // after the call either way.
            if (!ShareUtils.shareImages(context, TextUtils.concat("限量的福利快来领啊，在这里免费看看资讯就能赚零花，看得多赚的更多~还能提现，你不来吗,填我邀请码", mUserModel.getBody().uInvite).toString(), shareType, b)) {
                ToastCtrl.getInstance().showToast(0, "分享失败!");
            }
            b.recycle();
        }
    }

    public static Dialog createWriteCommentDialog(Context context) {
        // Bottom sheet with no handlers attached; the caller wires every view in the layout.
        return createDialog(context, R.layout.dialog_write_comment, -1, -2, R.style.CenterDialogTranslate, Gravity.BOTTOM, false);
    }

    /**
     * 单滚轮选择
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createWheelChooseDialog(Context context) {
        // The one-, two- and three-wheel dialogs share this shape: bottom-anchored, slide
        // animation and only tvCancel wired, so adapters and the confirm action come from the
        // caller.
        final Dialog dialog = createDialog(context, R.layout.wheel_vertical_one, -1, -2, R.style.CenterDialogTranslate, Gravity.BOTTOM, false);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 双滚轮选择
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createDoubleChooseDialog(Context context) {
        final Dialog dialog = createDialog(context, R.layout.wheel_vertical_two, -1, -2, R.style.CenterDialogTranslate, Gravity.BOTTOM, false);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 三滚轮选择
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createThreeChooseDialog(Context context) {
        final Dialog dialog = createDialog(context, R.layout.wheel_vertical_three, -1, -2, R.style.CenterDialogTranslate, Gravity.BOTTOM, false);
        dialog.findViewById(R.id.tvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 时间选择
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createDateChooseDialog(Context context) {
        // Reuses the three-wheel dialog and fills its wheels with year, month and day labels; no
        // selection or change listener is set.
        Dialog dialog = createThreeChooseDialog(context);
        final WheelVerticalView wheelVertical_one = (WheelVerticalView) dialog.findViewById(R.id.wvvWheelThree_one);
        final WheelVerticalView wheelVertical_two = (WheelVerticalView) dialog.findViewById(R.id.wvvWheelThree_two);
        final WheelVerticalView wheelVertical_three = (WheelVerticalView) dialog.findViewById(R.id.wvvWheelThree_three);
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Years run from 1900 up to and including the current year, giving year - 1899 entries;
        // for a year Y the last index, Y-1900, holds Y.
        String[] years = new String[year - 1899];
        for (int i = 0; i < years.length; i++) {
            years[i] = (1900 + i) + "";
        }

        String[] months = new String[12];
        for (int i = 0; i < months.length; i++) {
            months[i] = (i + 1) + "";
        }
        // Days are always 1 to 31 whatever month is chosen, because the three wheels are not
        // linked.
        String[] days = new String[31];
        for (int i = 0; i < days.length; i++) {
            days[i] = (i + 1) + "";
        }
        wheelVertical_one.setViewAdapter(new ArrayWheelAdapter<>(context, years));
        wheelVertical_two.setViewAdapter(new ArrayWheelAdapter<>(context, months));
        wheelVertical_three.setViewAdapter(new ArrayWheelAdapter<>(context, days));
        return dialog;
    }

    /**
     * 左右圆圈转
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createProgressDialog(Context context) {
        return createDialog(context, R.layout.dialog_progress, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
    }

    /**
     * 参与活动
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createJoinActive(Context context) {
        // Closed by the ivClose icon; any other control in the layout is left to the caller.
        final Dialog mJoinActive = DialogUtils.createDialog(context, R.layout.dialog_join_active, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
        mJoinActive.findViewById(R.id.ivClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mJoinActive.dismiss();
            }
        });
        return mJoinActive;
    }

    /**
     * 选择相册/拍照
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createChoosePicDialog(Context context) {
        // Only cancel is wired; the other choices in the layout are handled by the caller.
        final Dialog dialog = createDialog(context, R.layout.sel_photo_dialog, -1, -2, R.style.CenterDialogTranslate, Gravity.BOTTOM, false);
        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static Dialog createChooseVideoDialog(Context context) {
        // Centered rather than bottom-anchored, and no view handlers are attached.
        return createDialog(context, R.layout.video_choose_dialog, -1, -2, R.style.CenterDialogTranslate, Gravity.CENTER, false);
    }

    /**
     * 左右横向进度条
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createProgressBarDialog(Context context) {
        return createDialog(context, R.layout.dialog_progressbar, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
    }

    /**
     * 单按钮dialog
     *
     * @param context Context
     * @param title   title
     * @param content content
     * @return Dialog
     */
    public static Dialog createOneBtnDialog(final Context context, String title, String content) {
        // btnRight is pre-wired to dismiss; a caller that needs an action replaces that listener.
        final Dialog dialog = createDialog(context, R.layout.dialog_one_btn, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
        TextView mTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // An empty title is removed with GONE, so the content moves up into its place.
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setText(title);
        }
        dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        ((TextView) dialog.findViewById(R.id.tvContent)).setText(content);


        return dialog;
    }

    /**
     * Agreement dialog: rewrites URL links already present in the layout's tvContent text so they
     * open in WebActivity, records acceptance on btnRight, and keeps the dialog open on btnRight1.
     */
    public static Dialog createOneBtnDialog(final Context context) {
        final Dialog dialog = createDialog(context, R.layout.dialog_one_btn_home, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);

        TextView tvContent = (TextView) dialog.findViewById(R.id.tvContent);
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());//不设置 没效果
        CharSequence text = tvContent.getText();
        // Plain text is left as is; only a Spannable can carry URLSpans to replace.
        if (text instanceof Spannable) {
            int end = text.length();
            Spannable sp = (Spannable) tvContent.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
            SpannableStringBuilder style = new SpannableStringBuilder(text);
            style.clearSpans();//应该清除 不然重复  已经有链接会凸显（有下划线和颜色）
            // Each original URLSpan range gets a MyClickSpan at the same offsets, which are read
            // from sp because style's spans were cleared. Any other styling spans are lost in that
            // clear.
            for (URLSpan url : urls) {
                MyClickSpan myURLSpan = new MyClickSpan(context, url);
                style.setSpan(myURLSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            tvContent.setText(style);
        }
        dialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.GINGERBREAD)
            @Override
            public void onClick(View v) {
                // Accepting writes isFirst=false into the Peking_cache preferences and stores the
                // IsFirstOpen flag before closing. apply() writes asynchronously and exists from
                // API 9, hence the TargetApi.
                PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).apply();
                PrefController.storageParam("IsFirstOpen", "IsFirstOpen", "IsFirstOpen");

                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btnRight1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining only shows a toast; the dialog stays open.
                Toast.makeText(context, "您需要同意后才可使用北京头条提供的服务！", Toast.LENGTH_SHORT).show();
            }
        });
        return dialog;
    }
    /**
     * Clickable span that replaces a URLSpan in the text and opens the wrapped URL in WebActivity.
     */
    private static class MyClickSpan extends ClickableSpan {
        Context mContext;
        /**
         * Used only as the source of the URL; the span itself is no longer on the text.
         */
        URLSpan mLink;

        public MyClickSpan(Context context, URLSpan link) {
            mLink = link;
            mContext = context;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //点击去掉下划线
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }

        @Override
        public void onClick(View widget) {
            // Passes the URL under the extra key link, with an empty title.
            Intent i = new Intent(mContext, WebActivity.class);
            i.putExtra("link", mLink.getURL());
            i.putExtra("title", "");
            mContext.startActivity(i);
        }
    }
    /**
     * 双按钮dialog
     *
     * @param context Context
     * @param title   title
     * @param content content
     * @return Dialog
     */
    public static Dialog createTwoBtnDialog(Context context, String title, String content) {
        // Only btnLeft is wired to dismiss; btnRight is left to the caller, as
        // createNotificationDialog does.
        final Dialog dialog = createDialog(context, R.layout.dialog_two_btn, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
        TextView mTitle = (TextView) dialog.findViewById(R.id.tvDialogTitle);
        // The title is set unconditionally; unlike the one-button dialog, an empty title is not
        // hidden.
        mTitle.setText(title);
        dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView mContent = (TextView) dialog.findViewById(R.id.tvContent);
        mContent.setText(content);

        return dialog;
    }

    /**
     * 升级dialog
     *
     * @param context Context
     * @param title   title
     * @param content content
     * @return Dialog
     */
    public static Dialog createUpAPKDialog(Context context, String title, String content, String upContent, int type) {
        final Dialog dialog = createDialog(context, R.layout.dialog_up_apk, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
        // Not cancelable: the back key and outside touches no longer close it, overriding the
        // outside-touch setting from createDialog, so only a button can.
        dialog.setCancelable(false);
        // type 2 shows the two-button row and hides the single button; any other value does the
        // reverse.
        if (type == 2) {
            dialog.findViewById(R.id.btnOne).setVisibility(View.GONE);
            dialog.findViewById(R.id.dua_btn_linear).setVisibility(View.VISIBLE);
        } else {
            dialog.findViewById(R.id.btnOne).setVisibility(View.VISIBLE);
            dialog.findViewById(R.id.dua_btn_linear).setVisibility(View.GONE);
        }
        TextView mContent = (TextView) dialog.findViewById(R.id.dua_upapkContent);
        mContent.setText(content);

        TextView mVersion = (TextView) dialog.findViewById(R.id.dua_version);
        mVersion.setText(title);
        TextView mendContent = (TextView) dialog.findViewById(R.id.dua_endContent);
        mendContent.setText(upContent);
        // Only btnLeft is wired to dismiss; btnOne and any other buttons are handled by the
        // caller.
        dialog.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    /**
     * 提交验证码
     *
     * @param context Context
     * @return Dialog
     */
    public static Dialog createVerificationDialog(final Context context, final IDialogOnClickListener onClickListener) {
        final Dialog dialog = createDialog(context, R.layout.dialog_verification_code, -1, -2, R.style.CenterDialogScale, Gravity.CENTER, false);
        final ImageView ivCode = (ImageView) dialog.findViewById(R.id.iv_verification_code);
        // The code image is requested per device, with the device id as a query parameter.
        String image = "https://app.news-service.example/8816/code.php?dId=" + Utils.getDeviceId();
        // The signature is the current time in whole seconds, so Glide's cache key changes each
        // second and a fresh image is fetched instead of a cached one.
        Glide.with(context).load(image).signature(new StringSignature(String.valueOf((System.currentTimeMillis() / 1000)))).into(ivCode);
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the image reloads it the same way; two taps within the same second share
                // one cache key.
                Glide.with(context).load("https://app.news-service.example/8816/code.php?dId=" + Utils.getDeviceId()).signature(new StringSignature(String.valueOf((System.currentTimeMillis() / 1000)))).into(ivCode);
            }
        });
        dialog.findViewById(R.id.btn_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.btn_dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm does not dismiss: the listener receives the dialog and the clicked view
                // and decides. With a null listener confirm does nothing.
                if (onClickListener != null) onClickListener.onClick(dialog, view);
            }
        });

        return dialog;
    }

    /**
     * 添加Dialog
     *
     * @param context
     * @param res          布局文件
     * @param wid          dialog宽度
     * @param hig          dialog高度  -1:为全屏    -2:params.WRAP_CONTENT
     * @param animStyleRes 动画
     * @param gravity      dialog位置
     * @param bg           阴影背景
     * @return
     */
    public static Dialog createDialog(Context context, int res, int wid, int hig, int animStyleRes, int gravity, boolean bg) {
        // wid and hig go straight into the window's layout params, so -1 means MATCH_PARENT and -2
        // WRAP_CONTENT; every factory here passes full width and wrap height.
        final Dialog mDialog = getAppDialog(context);
        mDialog.setContentView(res);
        Window mWindow = mDialog.getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams params = mWindow.getAttributes();
            params.width = wid;
            params.height = hig;
            // bg true makes the window fully opaque and removes the dim behind it; false keeps the
            // theme's values.
            if (bg) {
                params.alpha = 1.0f;
                params.dimAmount = 0.0f;
            }
            mWindow.setAttributes(params);
            mWindow.setGravity(gravity);
            // A value of 0 applies no animation style and keeps the window's default.
            if (0 != animStyleRes)
                mWindow.setWindowAnimations(animStyleRes);
        }
        // Each dialog starts out cancelable by an outside touch; factories that need otherwise
        // change it afterwards.
        mDialog.setCanceledOnTouchOutside(true);
        return mDialog;
    }

    private static Dialog getAppDialog(Context context) {
        // All dialogs share the MyDialog theme, which supplies their base window look.
        return new Dialog(context, R.style.MyDialog);
    }

    /**
     * Takes an Activity because settings are opened with startActivityForResult; the dialog is
     * already showing when it is returned.
     */
    public static Dialog createNotificationDialog(final Activity context) {
        final Dialog mDialog = createTwoBtnDialog(context, "应用推送通知", "应用需要开启通知栏功能,\n否则将无法正常接收推送");
        // createTwoBtnDialog leaves btnRight unwired, so this is its only handler.
        mDialog.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View v) {
                // Dismissed first, so it is closed whether the launch succeeds or fails.
                mDialog.dismiss();
                try {
                    // API 21 and up opens the app's notification settings with the package name
                    // and uid extras, while API 19 opens the app details page, both with request
                    // code 21. Any other level, and any exception such as no activity for the
                    // intent, falls back to a toast asking the user to change the setting
                    // manually.
                    if (Build.VERSION.SDK_INT >= 21) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                        intent.putExtra("app_package", context.getPackageName());
                        intent.putExtra("app_uid", context.getApplicationInfo().uid);
                        context.startActivityForResult(intent, 21);
                    } else if (Build.VERSION.SDK_INT == 19) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setData(Uri.parse("package:" + context.getPackageName()));
                        context.startActivityForResult(intent, 21);
                    } else {
                        ToastCtrl.getInstance().showToast(0, "您的手机关闭了推送通知栏,如需开启\n推送通知需要您自行在设置中设置", Toast.LENGTH_LONG);
                    }
                } catch (Exception e) {
                    ToastCtrl.getInstance().showToast(0, "您的手机关闭了推送通知栏,如需开启\n推送通知需要您自行在设置中设置", Toast.LENGTH_LONG);
                    e.printStackTrace();
                }
            }
        });
        mDialog.show();
        return mDialog;
    }


}
