/*
 * Shows one picture full screen and lets the user zoom and pan it. newInstance stores the address
 * in the arguments and onCreate reads it back. onCreateView builds a black frame holding the image
 * and a centred spinner, and attaches the gestures. onActivityCreated starts the load and hides
 * the spinner when it ends either way. Zoom and pan work by scaling and translating the ImageView
 * itself, and zoomTo keeps both within bounds.
 */
package com.daldavan.pekinghandline.utils.widget.picutils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * One full-screen picture of the picture pager, loaded through the image loader's disk cache (the
 * screen saves pictures from there). Two fingers zoom it up to MAX_SCALE, a double tap zooms in
 * or back out, and a zoomed picture is moved with one finger instead of turning the page.
 */
public class ImageDetailFragment extends Fragment {
    private static final float MAX_SCALE = 3f;

    private String mImageUrl;
    private ImageView mImageView;
    private ProgressBar progressBar;

    public static ImageDetailFragment newInstance(String imageUrl) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        // Kept in the arguments so the fragment can be rebuilt with the same address after the
        // system recreates it.
        args.putString("url", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the address is null.
        mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setBackgroundColor(Color.BLACK);
        mImageView = new ImageView(inflater.getContext());
        mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(mImageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(inflater.getContext());
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setZoom(mImageView);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        ImageLoader.getInstance().displayImage(mImageUrl, mImageView, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    private void setZoom(final ImageView view) {
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies the current scale, so 2.0 times a pinch factor of 1.1 gives 2.2;
                // zoomTo clamps the result.
                zoomTo(view, view.getScaleX() * detector.getScaleFactor());
                return true;
            }
        });
        final GestureDetector gestureDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1 returns to 1, otherwise the picture doubles.
                zoomTo(view, view.getScaleX() > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (view.getScaleX() > 1f) {
                    // Scaling about the view's centre makes the picture stick out by width times
                    // (scale - 1) / 2 on each side. A 1000px view at scale 3 sticks out by 1000px,
                    // so the pan stops at the picture's edge.
                    float maxX = view.getWidth() * (view.getScaleX() - 1) / 2;
                    float maxY = view.getHeight() * (view.getScaleY() - 1) / 2;
                    // The distances are the previous position minus the current one, so
                    // subtracting them moves the picture with the finger.
                    view.setTranslationX(Math.max(-maxX, Math.min(maxX, view.getTranslationX() - distanceX)));
                    view.setTranslationY(Math.max(-maxY, Math.min(maxY, view.getTranslationY() - distanceY)));
                }
                return true;
            }
        });
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Both detectors see every event, so a pinch and a double tap or pan are tracked
                // together.
                scaleDetector.onTouchEvent(event);
                gestureDetector.onTouchEvent(event);
                // While zoomed in (or pinching) the pager must not take the gesture as a page turn.
                boolean keep = view.getScaleX() > 1f || event.getPointerCount() > 1;
                v.getParent().requestDisallowInterceptTouchEvent(keep);
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            }
        });
    }

    private static void zoomTo(ImageView view, float scale) {
        // Scale is held between 1 and MAX_SCALE, so 3.6 becomes 3 and 0.8 becomes 1.
        scale = Math.max(1f, Math.min(MAX_SCALE, scale));
        view.setScaleX(scale);
        view.setScaleY(scale);
        float maxX = view.getWidth() * (scale - 1) / 2;
        float maxY = view.getHeight() * (scale - 1) / 2;
        // Zooming out shrinks the allowed shift, so the current shift is pulled back inside it; at
        // scale 1 the limits are 0 and the picture returns to the centre.
        view.setTranslationX(Math.max(-maxX, Math.min(maxX, view.getTranslationX())));
        view.setTranslationY(Math.max(-maxY, Math.min(maxY, view.getTranslationY())));
        if (scale == 1f) {
            view.setTranslationX(0);
            view.setTranslationY(0);
        }
    }
}
