/*
 * Shows column names as a menu and highlights the one that is selected. getHolder wraps the row's
 * android.R.id.text1 view, so the row layout must have that id. initData sets the text and picks
 * colours by comparing the row's position with the stored selection.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.util.List;

/**
 * 展示栏目列表，高亮当前选中的栏目
 */
public class ServiceMenuAdapter extends PekingBaseAdapter<String> {

	/**
	 * -1 matches no row because positions start at 0, so nothing is highlighted until
	 * setSelectedPosition is called.
	 */
	private int position = -1;

	public ServiceMenuAdapter(Context context, int resource, List<String> list) {
		super(context, resource, list);
	}

	/**
	 * 设置当前展示的栏目
	 *
	 * @param position
	 */
	public void setSelectedPosition(int position) {
		this.position = position;
		// Refreshes every row, so the old row loses its highlight as well as the new row gaining
		// it.
		notifyDataSetChanged();
	}

	@Override
	protected PekingViewHolder getHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.menu = (TextView) view.findViewById(android.R.id.text1);
		return holder;
	}

	@Override
	protected void initData(String infoBean, PekingViewHolder holder, int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		viewHolder.menu.setText(infoBean);

		/**
		 * 如果是当前展示的栏目，高亮显示
		 */
		if (position == this.position) {
			viewHolder.menu.setTextColor(Color.BLACK);
			viewHolder.menu.setBackgroundColor(ResLoader.getColor(R.color.white));
		} else {
			viewHolder.menu.setTextColor(ResLoader.getColor(R.color.text_gray));
			viewHolder.menu.setBackgroundColor(ResLoader.getColor(R.color.bg_gray_white));

		}
	}

	class ViewHolder extends PekingViewHolder {
		TextView menu;
	}
}
