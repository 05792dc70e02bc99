/*
 * Lists special-topic subjects as rows, each with a colored dot and a title that opens its subject
 * link. onBindViewHolder sets the title text and size and builds a new oval background in the
 * theme color from the config, or in a fallback color. It then installs a click handler on the
 * title that opens the link with open class "1".
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import android.support.v7.widget.RecyclerView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.daldavan.pekinghandline.utils.widget.MyTextView;

import java.util.List;

/* 特别专题列表adapter */
public class SpeicalSubjectListAdapter extends RecyclerView.Adapter<SpeicalSubjectListAdapter.ViewHolder> {
    LayoutInflater mInflater;
    Context mContext;
    /**
     * Kept by reference; getItemCount calls size on it, so it must be non-null.
     */
    List<NewsModel.NewsBody.Subject> mList;

    public SpeicalSubjectListAdapter(Context context, List<NewsModel.NewsBody.Subject> list) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mList =list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 引入新闻条布局
        View view = mInflater.inflate(R.layout.list_item_subject, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // 新闻标题
        holder.mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_nor, 2.0f));
        // The title passes through StringUtils.ToDBC before display.
        holder.mTitleText.setText(StringUtils.ToDBC(mList.get(position).title));

        // 动态创建圆形背景
        ShapeDrawable bgdDrawable = new ShapeDrawable(new OvalShape());
        // This drawable is new on every bind, so coloring its paint below affects only this row.
        Paint paint = bgdDrawable.getPaint();
        // 颜色为主题颜色
        String themeColor = PrefController.getConfig().getBody().skin;
        // Only values starting with "#" reach Color.parseColor, which accepts #RRGGBB or #AARRGGBB
        // and throws on other forms. Anything else, including null, falls back to blueThem.
        if (themeColor != null && themeColor.startsWith("#")) {
            paint.setColor(Color.parseColor(themeColor));
        } else {
            paint.setColor(ResLoader.getColor(R.color.blueThem));
        }
        holder.circleImage.setBackground(bgdDrawable);

        // 点击事件
        holder.mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the subject's links with open class "1", taking the title from the text
                // view; a null intent starts nothing.
                Intent i = Utils.intentToActivityInOpenClass("1",holder.mTitleText.getText().toString(), mList.get(position).links, mContext, 1);
                if (i != null) {
                    i.putExtra("fromActivity", "返回");
                    mContext.startActivity(i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The row count equals the list size.
        return mList.size();
    }

    /**
     * Caches the dot and title views of one row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView circleImage;       // 圆形头标
        MyTextView mTitleText ;                   // 新闻标题

        public ViewHolder(View view) {
            super(view);
            mTitleText = view.findViewById(R.id.speical_subjectlist_item_title);
            circleImage = view.findViewById(R.id.speical_subjectlist_item_circle);
        }
    }
}
