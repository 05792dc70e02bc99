/*
 * Sizes a list by the given secondary comments. Each getView call inflates a new list_item_comment
 * row without binding any comment data and without reusing convertView.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.CommentModel;

import java.util.List;

public class ComMylistAdapetr extends BaseAdapter {
    Context mContext;
    List<CommentModel.CommentBody.Comm> mSecondary;

    public ComMylistAdapetr(Context context, List<CommentModel.CommentBody.Comm> secondary) {
        this.mContext = context;
        this.mSecondary = secondary;
    }

    @Override
    public int getCount() {
        // The row count is simply the number of secondary comments.
        return mSecondary.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The null root means the parent's layout parameters are not applied to the inflated row.
        return LayoutInflater.from(mContext).inflate(R.layout.list_item_comment,null);
    }
}
