package com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

/**
 * Wraps one scrolling child (list, grid, recycler or scroll view). Pulling down while the child is
 * at its top shows the header and, released past the header's height, calls onRefresh until
 * refreshComplete. Pulling up while the child is at its end, or scrolling the child to its end,
 * shows the footer and calls onLoading until loadMoreComplete. Without a footer there is no
 * load-more; while the footer is switched off by setLoadMoreEnable(false), pulling up only shows it
 * (telling there is no more) and lets go.
 */
public class PullRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(PullRefreshLayout layout);

        void onLoading(PullRefreshLayout layout);
    }

    /** For screens that only refresh. */
    public static class OnRefreshListenerAdapter implements OnRefreshListener {
        @Override
        public void onRefresh(PullRefreshLayout layout) {
        }

        @Override
        public void onLoading(PullRefreshLayout layout) {
        }
    }

    /** Header and footer views follow the pull through this. */
    public interface PullView {
        int PULL = 0, RELEASE = 1, WORKING = 2, DONE = 3;

        void onPullState(int state);
    }

    private static final float DRAG_RATE = 0.5f;
    private View mHeader, mFooter;
    private OnRefreshListener mListener;
    private boolean mRefreshing, mLoading, mLoadEnabled = true, mUserScrolled;
    private int mOffset;            // > 0: header pulled down; < 0: footer pulled up
    private int mDragMode;          // 0 none, 1 down, -1 up
    private float mDownX, mDownY, mStartY;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    private final ViewTreeObserver.OnScrollChangedListener mScrollListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            View target = getTarget();
            // Reaching the end of a list that the user has scrolled starts load-more by itself.
            if (target != null && mUserScrolled && mDragMode == 0 && canLoad() && target.canScrollVertically(-1)
                    && !target.canScrollVertically(1)) {
                startLoading();
            }
        }
    };

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setHeaderView(new ClassicHeader(context, null));
    }

    public void setHeaderView(View header) {
        if (mHeader != null) removeView(mHeader);
        mHeader = header;
        addView(header, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setFooterView(View footer) {
        if (mFooter != null) removeView(mFooter);
        mFooter = footer;
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public View getFooterView() {
        return mFooter;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /** Switched off by a footer that has nothing more to load, on again when it restarts. */
    public void setLoadMoreEnable(boolean enable) {
        mLoadEnabled = enable;
    }

    public boolean isRefreshing() {
        return mRefreshing;
    }

    /** Shows the header as if pulled and calls onRefresh, once the layout is up (its listener may be set after this call). */
    public void autoRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                if (mRefreshing || mLoading) return;
                startRefresh();
            }
        });
    }

    public void refreshComplete() {
        if (!mRefreshing) return;
        mRefreshing = false;
        setState(mHeader, PullView.DONE);
        animateTo(0);
    }

    public void loadMoreComplete() {
        if (!mLoading) return;
        mLoading = false;
        setState(mFooter, PullView.DONE);
        animateTo(0);
    }

    private void startRefresh() {
        mRefreshing = true;
        setState(mHeader, PullView.WORKING);
        animateTo(size(mHeader));
        if (mListener != null) mListener.onRefresh(this);
    }

    private void startLoading() {
        mLoading = true;
        mUserScrolled = false;
        setState(mFooter, PullView.WORKING);
        animateTo(-size(mFooter));
        if (mListener != null) mListener.onLoading(this);
    }

    private boolean canLoad() {
        return mFooter != null && mLoadEnabled && !mLoading && !mRefreshing;
    }

    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mHeader && child != mFooter) return child;
        }
        return null;
    }

    private int size(View v) {
        if (v == null) return 0;
        if (v.getMeasuredHeight() == 0) {
            int w = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
            v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return v.getMeasuredHeight();
    }

    private static void setState(View v, int state) {
        if (v instanceof PullView) ((PullView) v).onPullState(state);
    }

    private void setOffset(int offset) {
        mOffset = offset;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    private void animateTo(int offset) {
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofInt(mOffset, offset);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left, h = bottom - top;
        if (mHeader != null) mHeader.layout(0, -mHeader.getMeasuredHeight(), w, 0);
        if (mFooter != null) mFooter.layout(0, h, w, h + mFooter.getMeasuredHeight());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnScrollChangedListener(mScrollListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnScrollChangedListener(mScrollListener);
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    /**
     * Lists ask their parents not to intercept once they scroll; the pull is still taken when the
     * list can scroll no further that way, so the request goes only to the parents above.
     */
    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(disallow);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) mUserScrolled = true;
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || mRefreshing || mLoading) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                if (mDragMode == 0 && Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(ev.getX() - mDownX)) {
                    View target = getTarget();
                    if (dy > 0 && mHeader != null && (target == null || !target.canScrollVertically(-1))) {
                        mDragMode = 1;
                    } else if (dy < 0 && mFooter != null && (target == null || !target.canScrollVertically(1))) {
                        mDragMode = -1;
                    }
                    if (mDragMode != 0) {
                        mStartY = mDownY + mDragMode * mTouchSlop;
                        if (mDragMode == 1 || mLoadEnabled) setState(mDragMode == 1 ? mHeader : mFooter, PullView.PULL);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragMode = 0;
                break;
        }
        return mDragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragMode == 0) {
            // No child took the touch: keep watching it for a pull.
            onInterceptTouchEvent(ev);
            return isEnabled();
        }
        View pulled = mDragMode == 1 ? mHeader : mFooter;
        int limit = size(pulled);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int offset = (int) ((ev.getY() - mStartY) * DRAG_RATE);
                offset = mDragMode == 1 ? Math.max(0, offset) : Math.min(0, offset);
                setOffset(offset);
                if (mDragMode == 1 || mLoadEnabled) {
                    setState(pulled, Math.abs(offset) >= limit ? PullView.RELEASE : PullView.PULL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(mOffset) >= limit;
                int mode = mDragMode;
                mDragMode = 0;
                if (release && mode == 1) {
                    startRefresh();
                } else if (release && mLoadEnabled) {
                    startLoading();
                } else {
                    animateTo(0);
                }
                break;
        }
        return true;
    }
}
