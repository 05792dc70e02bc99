/*
 * Fills a ListView with reward rules. Each row shows a rule's desc and day text and an action
 * button that switches to a fixed completed look when the rule counts as done. getView inflates a
 * row once and caches its views in a ViewHolder. On every call it resets the button to its layout
 * background and text, applies the done state if needed, and attaches a click handler that passes
 * that row's RuleDesc to the IntegralCallback.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.IntegralRuleModel;

import java.util.List;

public class IntegralListAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, so getCount and getView always read the caller's list as it is at that
	 * moment.
	 */
	List<IntegralRuleModel.RuleDesc> mRuleList;
	Context mContext;
	IntegralCallback integralCallback;
	
	public void setIntegralCallback(IntegralCallback callback) {
		this.integralCallback = callback;
	}
	
	public IntegralListAdapter(Context context, final List<IntegralRuleModel.RuleDesc> mRuleList) {
		this.mContext = context;
		this.mRuleList = mRuleList;
	}

	@Override
	public int getCount() {
		return mRuleList.size();
	}

	@Override
	public Object getItem(int position) {
		// Rows are never looked up through getItem; getView reads mRuleList directly.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.integral_list_item, null);
			viewHolder.mTitle = (TextView) convertView
					.findViewById(R.id.ili_title);
			viewHolder.mDesc = (TextView) convertView
					.findViewById(R.id.ili_desc);
			viewHolder.mTopIntegral = (TextView) convertView
					.findViewById(R.id.ili_integraltop);
			viewHolder.mGohome = (TextView) convertView
					.findViewById(R.id.ili_gohome);
			// The layout background is kept as a ConstantState so that each bind can build a fresh
			// Drawable from it instead of sharing one instance between views.
			Drawable gohomeBg = viewHolder.mGohome.getBackground();
			viewHolder.mGohomeBg = gohomeBg == null ? null : gohomeBg.getConstantState();
			viewHolder.mGohomeText = viewHolder.mGohome.getText();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final IntegralRuleModel.RuleDesc ruleDesc = mRuleList.get(position);
		viewHolder.mTitle.setText(ruleDesc.desc);
		viewHolder.mDesc.setText(ruleDesc.day);
		// newDrawable gives this button its own instance. When the layout had no background, the
		// background is cleared instead.
		viewHolder.mGohome.setBackgroundDrawable(viewHolder.mGohomeBg == null ? null
				: viewHolder.mGohomeBg.newDrawable());
		viewHolder.mGohome.setText(viewHolder.mGohomeText);
		// Types 0, 6 and 7 count as done when status is 1, and type 6 always does. Any other type
		// is done when con equals times, for example con 3 and times 3.
		if (ruleDesc.type ==0 ||ruleDesc.type ==6 ||ruleDesc.type ==7) {
			if (ruleDesc.status == 1||ruleDesc.type ==6) {
				// The button is restored to its layout look above, so only the done state is
				// applied here.
				viewHolder.mGohome
				.setBackgroundColor(Color.parseColor("#999999"));
				viewHolder.mGohome.setText("已完成");
			}		
		}else if(ruleDesc.con == ruleDesc.times) {
					viewHolder.mGohome
					.setBackgroundColor(Color.parseColor("#999999"));
					viewHolder.mGohome.setText("已完成");		
		}
		
		// A new listener on every bind captures the rule now shown, so a recycled view never
		// reports the rule it showed before. Taps are ignored while no callback is set.
		viewHolder.mGohome.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (integralCallback != null) {
					integralCallback.onClickBtn(ruleDesc);
				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView mTitle;
		TextView mDesc;
		TextView mTopIntegral;
		TextView mGohome;
		Drawable.ConstantState mGohomeBg;
		CharSequence mGohomeText;
	}
	
	public interface IntegralCallback{
		void onClickBtn(IntegralRuleModel.RuleDesc ruleDesc);
	}
}
