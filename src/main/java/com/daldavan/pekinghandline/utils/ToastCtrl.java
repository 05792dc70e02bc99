/*
 * Shows app-wide toasts from two shared Toast instances created once with the application context.
 * showToast overloads all lead to the three-argument form, which inflates a centered layout with
 * optional icon. showTopToast inflates a styled layout near the top and sets its window animation
 * through reflection, and cancelTopToast hides that same instance. Each call re-uses its Toast and
 * swaps in a freshly inflated view, so a new message replaces the shown one rather than stacking.
 */
package com.daldavan.pekinghandline.utils;

import android.annotation.SuppressLint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.PekingApplication;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.lang.reflect.Field;

public class ToastCtrl {

    /**
     * Shared by every showToast call; each call resets its gravity, duration and view before
     * showing.
     */
    private Toast toast = new Toast(PekingApplication.getPekingAppContext());

    /**
     * Shared by showTopToast and cancelTopToast, so cancel only affects the top-style toast.
     */
    private Toast styleToast = new Toast(PekingApplication.getPekingAppContext());

    /**
     * Lazy holder idiom: the nested class and its instance are created on first call, which the
     * JVM makes thread-safe.
     */
    public static ToastCtrl getInstance() {
        return ToastCtrlFactory.instance;
    }

    private static class ToastCtrlFactory {
        private static ToastCtrl instance = new ToastCtrl();
    }

    /**
     * Passes duration 0, which is Toast.LENGTH_SHORT.
     */
    public void showToast(int imageId, String msg) {
        showToast(imageId, msg, 0);
    }

    public void showToast(int imageId, int msgId) {
        String msg = ResLoader.getString(msgId);
        showToast(imageId, msg);
    }

    /**
     * Duration is an arbitrary int rather than a LENGTH_ constant, hence the lint suppression; any
     * failure while inflating or showing is only logged.
     */
    @SuppressLint("WrongConstant")
    public void showToast(final int imageId, final String msg, final int duration) {
        try {
            View springView = LayoutInflater.from(PekingApplication.getPekingAppContext()).inflate(R.layout.toast,
                    null);

            TextView textView = (TextView) springView.findViewById(R.id.text);
            // An imageId of 0 means text-only; the icon keeps whatever visibility the layout gives
            // it.
            if (imageId != 0) {
                ImageView mImageView = springView.findViewById(R.id.mImageView);
                mImageView.setImageResource(imageId);
                mImageView.setVisibility(View.VISIBLE);
            }
            textView.setGravity(Gravity.CENTER);
            textView.setText(msg);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.setDuration(duration);
            toast.setView(springView);
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("WrongConstant")
    public void showTopToast(final String msg, final int animationId) {
        try {
            View springView = LayoutInflater.from(PekingApplication.getPekingAppContext()).inflate(R.layout.style_toast,
                    null);
            TextView textView = springView.findViewById(R.id.text);
            textView.setText(msg);
            try {
                // Width comes from the first value of Utils.getDensity(); a failure there is
                // swallowed so the toast still shows with the layout's own width.
                textView.getLayoutParams().width = (int) Utils.getDensity()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Anchored at the top with a vertical offset of Utils.dip2px(79), always LENGTH_SHORT.
            styleToast.setGravity(Gravity.TOP, 0, Utils.dip2px(79));
            styleToast.setDuration(Toast.LENGTH_SHORT);
            styleToast.setView(springView);
            try {
                // Set the window animation through the toast's hidden TN params
                Object tn = getField(styleToast, "mTN");
                if (tn != null) {
                    Object params = getField(tn, "mParams");
                    if (params != null && params instanceof WindowManager.LayoutParams) {
                        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) params;
                        layoutParams.windowAnimations = animationId;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Shown even when the reflection step failed, just without the custom animation.
            styleToast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void cancelTopToast() {
        try {
            styleToast.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getDeclaredField searches only the runtime class itself, not superclasses; a missing field
     * throws NoSuchFieldException, which showTopToast catches.
     */
    private static Object getField(Object toast, String fieldName) throws NoSuchFieldException, IllegalAccessException {
        Field field = toast.getClass().getDeclaredField(fieldName);
        if (field != null) {
            field.setAccessible(true);
            return field.get(toast);
        }
        return null;
    }


}
