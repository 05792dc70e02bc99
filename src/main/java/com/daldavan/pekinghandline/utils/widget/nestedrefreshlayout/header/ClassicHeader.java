/*
 * The default header that PullRefreshLayout installs: centred grey text whose line changes with
 * each PullView state.
 */
package com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;

/**
 * The pull-down header of PullRefreshLayout: a line of text telling the pull's state.
 */
public class ClassicHeader extends TextView implements PullRefreshLayout.PullView {

    private static final String[] TEXTS = {"下拉刷新", "释放立即刷新", "正在刷新...", "刷新完成"};

    public ClassicHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 16dp above and below in pixels (32 at density 2); together with the text, this height is
        // how far the header must be pulled before a release refreshes.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14);
        onPullState(PULL);
    }

    @Override
    public void onPullState(int state) {
        setText(TEXTS[state]);
    }
}
