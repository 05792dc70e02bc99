/*
 * Stores either of two news model types on the view. The two slots are independent: setting one
 * leaves the other untouched and both start null, so a reader has to check which one was set.
 */
package com.daldavan.pekinghandline.utils.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.daldavan.pekinghandline.model.BqhNewsModel;
import com.daldavan.pekinghandline.model.NewsModel;

/**
 * Banner image that carries the news item it shows, so a click listener can read it back.
 */
public class MyImageView extends ImageView {

    private NewsModel.NewsBody.BaseNews mBaseNews;
    private BqhNewsModel mBqhNews;

    public MyImageView(Context context) {
        super(context);
    }

    public MyImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewsModel.NewsBody.BaseNews getBaseNews() {
        return mBaseNews;
    }

    /**
     * Only keeps the reference; nothing here draws from it.
     */
    public void setBaseNews(NewsModel.NewsBody.BaseNews baseNews) {
        mBaseNews = baseNews;
    }

    public BqhNewsModel getBqhNews() {
        return mBqhNews;
    }

    public void setBqhNews(BqhNewsModel bqhNews) {
        mBqhNews = bqhNews;
    }
}
