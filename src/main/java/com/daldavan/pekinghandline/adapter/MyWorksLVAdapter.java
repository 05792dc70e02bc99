/*
 * Lists a user's essays in one of two modes, chosen by the string passed to setPublicListStr. With
 * the default empty string, each row shows status and time, adds read, like and comment counts
 * unless the status is "审核中", and the whole row opens the essay. With any non-empty string, each
 * row shows time and content, hides the counts, and only the link text opens the essay, and only
 * when canclick is 2. Either way a tap starts WebJFSCActivity with the essay's title and url. Row
 * views are reused through a HolderView kept in each view's tag.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.MyWorksEsaayModel;
import com.daldavan.pekinghandline.ui.activity.WebJFSCActivity;

import java.util.List;

public class MyWorksLVAdapter extends BaseAdapter {
    /**
     * Mode switch: empty selects the status-and-counts layout, and any other value selects the
     * content-and-link layout.
     */
    String mIsPublicListStr = "";
    Context mContext;
    List<MyWorksEsaayModel.EsaayList.EsaayListInfo> mEsaayList;
    LayoutInflater mInflater;

    public MyWorksLVAdapter(Context context, List<MyWorksEsaayModel.EsaayList.EsaayListInfo> esaayList) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        mEsaayList = esaayList;
    }

    /**
     * Redraws every visible row so the new mode takes effect at once.
     */
    public void setPublicListStr(String isPublicListStr) {
        mIsPublicListStr = isPublicListStr;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list reference given to the constructor is read directly, so changes the caller
        // makes to it show after notifyDataSetChanged.
        return mEsaayList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {

        HolderView holder;
        // A row is inflated and its views looked up only once; a recycled row takes its holder
        // from the tag.
        if (convertView == null) {
            holder = new HolderView();
            convertView = mInflater.inflate(R.layout.amw_eaasy_list_item, null);
            holder.mTitleText = (TextView) convertView.findViewById(R.id.aeli_title);
            holder.mStatus_Time = (TextView) convertView.findViewById(R.id.aeli_status_time);
            holder.mDataText = (TextView) convertView.findViewById(R.id.aeli_data);
            holder.mAeli_link = (TextView) convertView.findViewById(R.id.aeli_link);
            holder.mAeli_content = (TextView) convertView.findViewById(R.id.aeli_content);
            convertView.setTag(holder);
        } else {
            holder = (HolderView) convertView.getTag();
        }

        View mView = convertView;

        // A new listener per bind captures this position, so a recycled row always opens the essay
        // it currently shows.
        View.OnClickListener onClickEvent = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mContext.startActivity(new Intent(mContext, WebJFSCActivity.class)
                        .putExtra("title", mEsaayList.get(position).title)
                        .putExtra("fromActivity", "返回")
                        .putExtra("link", mEsaayList.get(position).url));

            }
        };

        holder.mTitleText.setText(mEsaayList.get(position).title);
        // A non-empty mode string selects the public layout.
        if (!mIsPublicListStr.equals("")) {
            Log.d(mIsPublicListStr, mIsPublicListStr);
            holder.mStatus_Time.setText(mEsaayList.get(position).ctime);

            holder.mAeli_content.setVisibility(View.VISIBLE);
            holder.mAeli_content.setText(mEsaayList.get(position).content);

            holder.mDataText.setVisibility(View.GONE);

            // Only canclick 2 shows the link; any other value hides it.
            if (mEsaayList.get(position).canclick == 2) {
                holder.mAeli_link.setVisibility(View.VISIBLE);
            } else {
                holder.mAeli_link.setVisibility(View.GONE);
            }

            // The row's own listener is removed and made non-clickable, so a row recycled from the
            // other mode does not keep reacting to taps; only the link does.
            holder.mAeli_link.setOnClickListener(onClickEvent);
            mView.setOnClickListener(null);
            mView.setClickable(false);

        } else {
            holder.mStatus_Time.setText(mEsaayList.get(position).status + "  ·  " + mEsaayList.get(position).ctime);
            // Essays with status "审核中" show no counts.
            if (mEsaayList.get(position).status.equals("审核中")) {
                holder.mDataText.setVisibility(View.GONE);
            } else {
                holder.mDataText.setVisibility(View.VISIBLE);
                holder.mDataText.setText("推荐  " + mEsaayList.get(position).setlike + "    阅读  " + mEsaayList.get(position).visit + "    评论  " + mEsaayList.get(position).comment);
            }
            // In private mode the whole row is clickable; public mode clears this listener.
            mView.setOnClickListener(onClickEvent);
        }
        return mView;
    }

    class HolderView {
        TextView mTitleText, mStatus_Time, mDataText, mAeli_link, mAeli_content;
    }
}
