/*
 * Base for fragments that need a host activity implementing BaseHandlerInterface; onStart
 * registers the fragment with that host as its selected fragment, and EmptyFragment is exempt. It
 * turns setUserVisibleHint and onViewCreated into onFragmentFirstVisible and
 * onFragmentVisibleChange callbacks. It also offers a main-thread handler, a default network error
 * toast and a status bar height lookup.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.daldavan.pekinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.pekinghandline.interfaces.IRefresh;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.utils.ToastCtrl;

import java.io.File;

/**
 * Description:返回事件控制Fragment基类
 */
public abstract class BaseHandlerFragment extends Fragment implements PekingStringCallBack, IRefresh, View.OnClickListener {
    protected BaseHandlerInterface mBaseHandledInterface;
    private View rootView;
    /**
     * Ensures onFragmentFirstVisible fires once until onDestroy resets it.
     */
    private boolean isFirstEnter = true;
    private boolean isReuseView = true;

    public Handler handler;

    /**
     * 对用户可见
     */
    private boolean isFragmentVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (!(getActivity() instanceof BaseHandlerInterface)) {
            // Fails in onCreate when the host does not implement the interface, so onStart can use
            // mBaseHandledInterface without a null check.
            throw new ClassCastException("Hosting Activity must implement BackHandledInterface");
        } else {
            if (!getClass().getName().equals(EmptyFragment.class.getName())) {
                this.mBaseHandledInterface = (BaseHandlerInterface) getActivity();
            }
        }
        // Bound to the main looper; its pending callbacks are dropped in onDestroy.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!getClass().getName().equals(EmptyFragment.class.getName())) {
            mBaseHandledInterface.setSelectedFragment(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before the view exists is ignored here; onViewCreated reads
        // getUserVisibleHint later and applies it.
        if (rootView == null) {
            return;
        }
        if (isFirstEnter && isVisibleToUser) {
            onFragmentFirstVisible();
            isFirstEnter = false;
        }
        if (isVisibleToUser) {
            isFragmentVisible = true;
            onFragmentVisibleChange(true);
            return;
        }
        // Reports hidden only after an earlier visible report, so a fragment that was never
        // visible gets no false event.
        if (isFragmentVisible) {
            isFragmentVisible = false;
            onFragmentVisibleChange(false);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only the first view is stored. With reuse on, later calls pass that stored view to super
        // instead of the new one.
        if (rootView == null) {
            rootView = view;
            if (getUserVisibleHint()) {
                if (isFirstEnter) {
                    onFragmentFirstVisible();
                    isFirstEnter = false;
                }
                onFragmentVisibleChange(true);
                isFragmentVisible = true;
            }
        }
        super.onViewCreated(isReuseView ? rootView : view, savedInstanceState);
    }

    /**
     * 是否对用户可见
     */
    protected boolean isFragmentVisible() {
        return isFragmentVisible;
    }

    /**
     * 是否重用rootView
     */
    protected void reuseView(boolean reuse) {
        isReuseView = reuse;
    }

    /**
     * 第一次对用户可见时执行
     */
    protected void onFragmentFirstVisible() {

    }

    /**
     * 当前Fragment对用户可见时执行
     */
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    private void resetVariavle() {
        isFirstEnter = true;
        isReuseView = true;
        isFragmentVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetVariavle();
        // Drops all queued callbacks so none run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    //下面是接口方法

    public abstract boolean onBackPressed();

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onSuccess(@NonNull String result, int requestType) {

    }

    @Override
    public void onError(Exception ex, int requestType) {
        // Default failure handling logs the exception and toasts a network error; subclasses that
        // call super keep this.
        ex.printStackTrace();
        ToastCtrl.getInstance().showToast(0, "网络错误");
    }

    public void refreshPic(File file) {
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension by name and returns 0 when no such
        // resource exists.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }
}
