/*
 * Shows each ServiceTagsBean as a name label plus an image that Universal Image Loader loads from
 * getImages(), using the layout resource passed to the constructor. A row view is recycled by
 * storing its ServiceViewHolder as the view's tag, so findViewById runs only when a row is first
 * inflated.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.server.ServiceTagsBean;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ServiceAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final int resId;
	private List<ServiceTagsBean> tagsBeanList;

	public ServiceAdapter(Context context, int resourceId, List<ServiceTagsBean> tagsBeanList) {
		inflater = LayoutInflater.from(context);
		resId = resourceId;
		this.tagsBeanList = tagsBeanList;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so the list view never asks getItem or getView for a
		// position.
		return tagsBeanList == null ? 0 : tagsBeanList.size();
	}

	@Override
	public ServiceTagsBean getItem(int position) {
		return tagsBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they do not follow an item when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ServiceViewHolder serviceViewHolder;
		if (convertView == null) {
			convertView = inflater.inflate(resId, null);
			serviceViewHolder = new ServiceViewHolder();
			// The layout given as resourceId must contain both tv_item_service and
			// iv_item_service.
			serviceViewHolder.home = (TextView) convertView.findViewById(R.id.tv_item_service);
			serviceViewHolder.ivShow = (ImageView) convertView.findViewById(R.id.iv_item_service);
			convertView.setTag(serviceViewHolder);
		} else {
			serviceViewHolder = (ServiceViewHolder) convertView.getTag();
		}

		serviceViewHolder.home.setText(tagsBeanList.get(position).getName());
		// The image is requested again on every bind, with options from
		// PekingImageLoader.getImageOptions(0) and no loading listener.
		ImageLoader.getInstance().displayImage(tagsBeanList.get(position).getImages(), serviceViewHolder.ivShow, PekingImageLoader.getImageOptions(0), null);
		return convertView;
	}

	public class ServiceViewHolder {
		public TextView home;
		public ImageView ivShow;
	}
}
