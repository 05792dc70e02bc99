/*
 * Provides a base for list adapters. getView inflates resId once per row, asks the subclass's
 * getHolder to cache the row's views in the tag, then calls initData with the item and the row
 * position. setChangePos adds changePos extra rows and shifts which item a row reads. With 10
 * items, sign 3 and changePos 2, getCount is 12; rows 0 to 2 read items 0 to 2; row 5 reads item
 * 3; row 11 reads item 9.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.daldavan.pekinghandline.utils.Utils;

import java.util.List;

public abstract class PekingBaseAdapter<T> extends BaseAdapter {

    private LayoutInflater inflater;
    private int resId;
    private List<T> list;
    private T obj;

    private int sign = 0;
    private int changePos = 0;
    public PekingBaseAdapter() {
    }

    /**
     * Only replaces the reference; the caller must still call notifyDataSetChanged for the list to
     * redraw.
     */
    public void setList(List<T> list) {
        this.list = list;
    }

    public PekingBaseAdapter(Context context, int resId, List<T> list) {
        this.inflater = LayoutInflater.from(context);
        this.resId = resId;
        this.list = list;
    }

    public PekingBaseAdapter(Context context, int resId, List<T> list, T obj) {
        this.inflater = LayoutInflater.from(context);
        this.resId = resId;
        this.list = list;
        this.obj = obj;
    }

    public List<T> getDataList() {
        return list;
    }

    public T getObj() {
        return obj;
    }

    /**
     * 从 sign 位置起，数据下标向后偏移 changePos，条目总数相应增加 changePos
     */
    public void setChangePos(int sign, int changePos) {
        this.sign = sign;
        this.changePos = changePos;
    }

    /**
     * Returns a new two-element array holding sign and then changePos.
     */
    public int[] getChangePos() {
        return new int[]{sign, changePos};
    }

    @Override
    public int getCount() {
        int count = 0;
        // When Utils.checkCollect rejects the list the count stays 0, and changePos is not added.
        if (Utils.checkCollect(list, 0)) {
            count = list.size();
            count += changePos;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the last row view that getView returned, which getCurrentView hands out; this is the
     * most recently bound row, not necessarily a visible one.
     */
    public View view;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PekingViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);
            holder = getHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PekingViewHolder) convertView.getTag();
        }
        int new_position = position;
        // With changePos 0 no remapping happens, whatever sign holds.
        if (changePos!=0) {
            if (position >= sign) {
                new_position = position - changePos;
            }
        }
        // The item comes from the remapped index, but initData receives the unmapped row position.
        initData(list.get(new_position), holder,position);
        view = convertView;
        return convertView;
    }

    public View getCurrentView() {
        return view;
    }

    protected abstract PekingViewHolder getHolder(View view);

    /**
     * 装载数据的核心方法
     */
    protected abstract void initData(T t, PekingViewHolder holder, int position);

    /**
     * Empty base type that subclass holders extend; as an inner class, each holder instance
     * belongs to an adapter instance.
     */
    public class PekingViewHolder {
    }

    public    interface   OnDelItemListener{

        void    delete(View myView, int position);

    }

    OnDelItemListener onDelItemListener;

    public void setOnDelItemListener(OnDelItemListener onDelItemListener) {
        this.onDelItemListener = onDelItemListener;
    }
}
