/*
 * Fills a grid of profile icons. Each cell shows its text and an icon loaded with Glide. A cell
 * shows a red dot only when PekingPushReceiver.MessageRedPoint equals "redpoint" and the cell's
 * openWay is 3. Tapping a cell hides its dot and passes openWay, text and webLink to MyIconClick.
 * Cell views are reused through a ViewHolder kept in each view's tag.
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
import com.daldavan.pekinghandline.model.ProfileIconMode;
import com.daldavan.pekinghandline.receiver.PekingPushReceiver;
import com.daldavan.pekinghandline.utils.MyIconClick;
import com.bumptech.glide.Glide;

import java.util.List;

public class ProfileGridAdapter extends BaseAdapter{
	Context mContext;
	List<ProfileIconMode.IconInfoClass.IconInfoList> mGridInfoList;
	/**
	 * Keeps the given list reference; count and bindings read it directly.
	 */
	public ProfileGridAdapter(Context context,List<ProfileIconMode.IconInfoClass.IconInfoList> gridInfoList) {
	mContext = context;
	mInflater = LayoutInflater.from(context);
	mGridInfoList = gridInfoList;
	}

	@Override
	public int getCount() {

		return mGridInfoList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private LayoutInflater mInflater;

	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup) {


	View myView = convertView;
	ViewHolder finalViewHolder;
	// A cell is inflated only once; a recycled cell takes its holder from the tag.
	if(convertView == null) {
	finalViewHolder = new ViewHolder();
	myView = mInflater.inflate(R.layout.profile_listitem_griditem, null);
	finalViewHolder.imageView = (ImageView)myView.findViewById(R.id.plgi_image);
	finalViewHolder.textView = (TextView)myView.findViewById(R.id.plgi_text);
	finalViewHolder.redpoint = (TextView)myView.findViewById(R.id.plgi_redpoint);
	myView.setTag(finalViewHolder);
	}else {
	finalViewHolder = (ViewHolder)convertView.getTag();
	}

		finalViewHolder.textView.setText(mGridInfoList.get(position).text);
	if (!finalViewHolder.imageView.equals("")) {
	Glide.with(mContext).load(mGridInfoList.get(position).icon).into(finalViewHolder.imageView);
	}


	// The flag is a static field read on every bind, so all cells and adapters see the same value;
	// both branches set visibility because cells are recycled.
	if (PekingPushReceiver.MessageRedPoint.equals("redpoint") && mGridInfoList.get(position).openWay == 3) {
		finalViewHolder.redpoint.setVisibility(View.VISIBLE);
	}else {
		finalViewHolder.redpoint.setVisibility(View.INVISIBLE);
	}
	// A new listener is set on every bind, replacing the previous one, so a recycled cell acts on
	// its current position.
	myView.setOnClickListener(new View.OnClickListener() {
	@Override
	public void onClick(View view) {
		// Hiding the dot changes only this view; MessageRedPoint keeps its value, so the next bind
		// shows the dot again while it is still "redpoint".
		finalViewHolder.redpoint.setVisibility(View.INVISIBLE);
	int openWay = mGridInfoList.get(position).openWay;
	// A new MyIconClick is made for each tap, and iconClick decides the action from openWay.
	MyIconClick mMyIconClick = new MyIconClick();
	mMyIconClick.iconClick(mContext,openWay,mGridInfoList.get(position).text,mGridInfoList.get(position).webLink);

	}
	});

	return myView;
	}


	class ViewHolder {
	public ImageView imageView;
	public TextView textView;
	public TextView redpoint;
	}
}
