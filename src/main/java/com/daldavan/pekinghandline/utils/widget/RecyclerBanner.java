/*
 * A RecyclerView with a horizontal LinearLayoutManager and a PagerSnapHelper shows the pages. With
 * two or more entities the adapter reports Integer.MAX_VALUE items and binds adapter position p to
 * entity p % size. currentIndex is the shared adapter position: playTask advances it and
 * smooth-scrolls, the idle-scroll listener resets it to the page that settled, and
 * refreshIndicator highlights the dot for it. Autoplay runs on a main-thread Handler: start()
 * posts it only if not already playing, with two or more entities and while attached. stop()
 * removes it on touch down, on detach and before new entities load.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldavan.pekinghandline.interfaces.BannerEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Looping picture banner on a RecyclerView: one page at a time, a dot per picture, the title over
 * the picture's foot. With two or more pictures it turns a page every INTERVAL ms while shown and
 * not touched, and can be swiped past either end. A tap tells the listener the picture's index in
 * the list given to setEntities.
 */
public class RecyclerBanner extends FrameLayout {
    /**
     * Delay in ms before the first automatic turn and between later ones.
     */
    private static final long INTERVAL = 4000;

    public interface OnPagerClickListener {
        void onClick(int position, BannerEntity entity);
    }

    protected final RecyclerView recyclerView;
    private final LinearLayout indicator;
    /**
     * The banner's own copy, read by the adapter; changed only in setEntities, which then notifies
     * the adapter.
     */
    private final List<BannerEntity> entities = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnPagerClickListener onPagerClickListener;
    /** Adapter position of the page shown now. */
    private int currentIndex;
    /**
     * Guards start() so playTask is never queued twice, which would turn pages at double speed.
     */
    private boolean playing;

    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            // Incrementing first makes currentIndex name the target page, and the idle listener
            // later corrects it to the page that settled; reposting keeps the loop going until
            // stop().
            recyclerView.smoothScrollToPosition(++currentIndex);
            refreshIndicator();
            handler.postDelayed(this, INTERVAL);
        }
    };

    public RecyclerBanner(Context context) {
        this(context, null);
    }

    public RecyclerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Makes each fling or scroll end exactly on one page.
        new PagerSnapHelper().attachToRecyclerView(recyclerView);
        recyclerView.setAdapter(new BannerAdapter());
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Pages fill the RecyclerView, so once snapped only one is fully visible;
                    // while a page is partly off-screen NO_POSITION leaves currentIndex as it was.
                    int first = ((LinearLayoutManager) rv.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                    if (first != RecyclerView.NO_POSITION) {
                        currentIndex = first;
                        refreshIndicator();
                    }
                }
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        indicator = new LinearLayout(context);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        // Added after the RecyclerView, so the dots draw on top of the pages.
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    /** Scrolls the pages up and down (true) or sideways (false). */
    protected void setVertical(Context context, boolean vertical) {
        // A new layout manager loses the scroll position, so the scroll to currentIndex restores
        // the page.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, vertical ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL, false));
        recyclerView.scrollToPosition(currentIndex);
    }

    public void setOnPagerClickListener(OnPagerClickListener listener) {
        onPagerClickListener = listener;
    }

    /** Shows these pictures from the first one; the list is copied. */
    public void setEntities(List<BannerEntity> list) {
        // Stops autoplay first, so the task does not scroll while the data is being replaced.
        stop();
        entities.clear();
        if (list != null) {
            entities.addAll(list);
        }
        // Starting many rounds in lets the user swipe backwards from the first picture too.
        currentIndex = entities.size() > 1 ? entities.size() * 1000 : 0;
        // With 5 pictures, currentIndex is 5000, which maps to picture 0 and leaves 5000 pages to
        // swipe back; the jump lands there without animation.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scrollToPosition(currentIndex);
        indicator.removeAllViews();
        // A single picture or none gets no dots.
        if (entities.size() > 1) {
            for (int i = 0; i < entities.size(); i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(6), dp(6));
                params.leftMargin = dp(4);
                indicator.addView(dot, params);
            }
        }
        // Highlights the first dot, then start() resumes autoplay if the view is attached and
        // there are at least two pictures.
        refreshIndicator();
        start();
    }

    /** Index in the list of the picture shown now. */
    private int getCurrentPosition() {
        // currentIndex 5003 with 5 pictures gives picture 3.
        return entities.isEmpty() ? 0 : currentIndex % entities.size();
    }

    private void refreshIndicator() {
        for (int i = 0; i < indicator.getChildCount(); i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            // A fresh oval for each dot on every refresh: solid white for the current picture,
            // half-transparent white for the others.
            dot.setColor(i == getCurrentPosition() ? Color.WHITE : Color.parseColor("#80ffffff"));
            indicator.getChildAt(i).setBackground(dot);
        }
    }

    private void start() {
        // When entities arrive before the view is attached, nothing is posted here;
        // onAttachedToWindow starts playing later.
        if (!playing && entities.size() > 1 && isAttachedToWindow()) {
            playing = true;
            handler.postDelayed(playTask, INTERVAL);
        }
    }

    private void stop() {
        playing = false;
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Raw getAction, so extra-finger pointer events match neither branch and leave autoplay as
        // it is.
        int action = ev.getAction();
        // Handled at dispatch, so a touch pauses autoplay even when a child consumes it; on lift,
        // start() waits a full INTERVAL before the next turn.
        if (action == MotionEvent.ACTION_DOWN) {
            stop();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            start();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        start();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 6dp at density 1.5 is 9 px, and at 2.75 it is 16.5 + 0.5,
        // giving 17.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout page = new FrameLayout(parent.getContext());
            // Each page fills the RecyclerView, so exactly one shows at a time.
            page.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            ImageView image = new ImageView(parent.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            page.addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TextView title = new TextView(parent.getContext());
            title.setTextColor(Color.WHITE);
            title.setTextSize(15);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            title.setBackgroundColor(Color.parseColor("#66000000"));
            // Right padding grows by 10dp per picture so the title ends before the dots at the
            // bottom right; with 5 pictures it is 60dp, set from the count when the holder is
            // created.
            title.setPadding(dp(10), dp(6), dp(10) + dp(10) * Math.max(entities.size(), 1), dp(6));
            page.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            return new RecyclerView.ViewHolder(page) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            // Only reached with a non-empty list, since the count is 0 when empty; adapter
            // position 5002 with 5 pictures is picture 2.
            final int index = position % entities.size();
            BannerEntity entity = entities.get(index);
            FrameLayout page = (FrameLayout) holder.itemView;
            // Child 0 is the image and child 1 the title, in the order onCreateViewHolder adds
            // them; the grey placeholder shows until Glide loads.
            Glide.with(getContext()).load(entity.getUrl()).placeholder(new ColorDrawable(Color.parseColor("#eeeeee"))).centerCrop().into((ImageView) page.getChildAt(0));
            TextView title = (TextView) page.getChildAt(1);
            title.setText(entity.getTitle());
            // A null or empty title hides the dark bar completely.
            title.setVisibility(TextUtils.isEmpty(entity.getTitle()) ? View.GONE : View.VISIBLE);
            // The list index is captured at bind time, so the listener gets the picture's index
            // rather than the huge adapter position.
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onPagerClickListener != null) {
                        onPagerClickListener.onClick(index, entities.get(index));
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Integer.MAX_VALUE items make the loop effectively endless; one picture gives a
            // single page and an empty list none.
            return entities.size() > 1 ? Integer.MAX_VALUE : entities.size();
        }
    }
}
