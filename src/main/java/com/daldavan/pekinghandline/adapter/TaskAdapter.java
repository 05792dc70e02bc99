/*
 * Lists TaskBean entries with the title and content rendered from HTML, plus a detail view on each
 * row. Every detail view shares this adapter as its click listener. The row position is kept in
 * the view's tag, and a click looks up that task's link and opens WebActivity with it as the
 * "link" extra.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.text.Html;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.TaskBean;
import com.daldavan.pekinghandline.ui.activity.WebActivity;
import com.daldavan.pekinghandline.utils.Utils;

import java.util.List;

/**
 * 任务列表适配器
 */
public class TaskAdapter extends PekingBaseAdapter<TaskBean> implements View.OnClickListener {

	/**
	 * A reference to the same list given to the superclass, kept so a click can look up the link
	 * of the current entry.
	 */
	private final List<TaskBean> list;
	private Context context;

	public TaskAdapter(Context context, @LayoutRes int resource, List<TaskBean> list) {
		super(context, resource, list);
		this.context = context;
		this.list = list;
	}

	@Override
	protected PekingViewHolder getHolder(View view) {
		return new TaskViewHolder(view);
	}

	@Override
	protected void initData(TaskBean infoBean, PekingViewHolder holder, int position) {
		TaskViewHolder taskViewHolder = (TaskViewHolder) holder;
		taskViewHolder.tvTitle.setText(Html.fromHtml(infoBean.title));
		taskViewHolder.tvContent.setText(Html.fromHtml(infoBean.content));
		// The tag under R.string.position holds an int position here, unlike the holder objects
		// stored under the same key in RvUploadPicAdapter.
		taskViewHolder.tvDetail.setTag(R.string.position, position);
		taskViewHolder.tvDetail.setOnClickListener(this);
	}

	/**
	 * 查看详情，跳转到这个页面
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ctv_look_detail:// 查看详情
				// The position is checked with Utils.checkCollect before it is used, so a stale
				// tag does not index the list.
				int position = (int) v.getTag(R.string.position);
				if (Utils.checkCollect(list, position)) {
					String link = list.get(position).link;
					// URLUtil.isNetworkUrl accepts only http and https URLs; any other link, empty
					// or null, is silently ignored.
					if (URLUtil.isNetworkUrl(link)) {
						context.startActivity(new Intent(context, WebActivity.class).putExtra("link", link));
					}
				}
				break;
		}
	}

	/**
	 * All three views are looked up once, when the holder is built.
	 */
	class TaskViewHolder extends PekingViewHolder {
		TextView tvTitle, tvContent, tvDetail;

		public TaskViewHolder(View view) {
			super();
			tvTitle = (TextView) view.findViewById(R.id.tv_task_title);
			tvContent = (TextView) view.findViewById(R.id.tv_task_content);
			tvDetail = (TextView) view.findViewById(R.id.ctv_look_detail);
		}
	}


}
