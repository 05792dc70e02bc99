/*
 * A centred grey text footer whose text follows the PullView state, plus two calls that switch
 * PullRefreshLayout's load-more off and on again.
 */
package com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;

/**
 * The load-more footer of PullRefreshLayout. loadFinish ends a running load and switches
 * load-more off (nothing more to load); loadStart switches it on again.
 */
public class ClassicLoadView extends TextView implements PullRefreshLayout.PullView {

    /**
     * One text per state, indexed by PULL, RELEASE, WORKING and DONE (0 to 3).
     */
    private static final String[] TEXTS = {"上拉加载更多", "释放加载更多", "正在加载...", "加载完成"};
    private final PullRefreshLayout mRefreshLayout;

    public ClassicLoadView(Context context, PullRefreshLayout refreshLayout) {
        super(context);
        mRefreshLayout = refreshLayout;
        int pad = (int) (14 * getResources().getDisplayMetrics().density);
        setPadding(0, pad, 0, pad);
        setGravity(Gravity.CENTER);
        setTextColor(Color.GRAY);
        setTextSize(14);
        onPullState(PULL);
    }

    public void loadStart() {
        mRefreshLayout.setLoadMoreEnable(true);
        onPullState(PULL);
    }

    public void loadFinish() {
        // Ending the load first puts up the DONE text and slides the footer away, and the text set
        // next replaces it. With load-more off, the layout no longer changes the footer's state,
        // so that text stays.
        mRefreshLayout.loadMoreComplete();
        mRefreshLayout.setLoadMoreEnable(false);
        setText("没有更多数据了");
    }

    @Override
    public void onPullState(int state) {
        setText(TEXTS[state]);
    }
}
