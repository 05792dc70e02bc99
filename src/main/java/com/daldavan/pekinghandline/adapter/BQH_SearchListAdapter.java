/*
 * Shows search results as ListView rows with a name, an introduction, an avatar and a follow
 * toggle, reusing rows through a tag-held ViewHolder. mMyPageflag selects the mode. When it is
 * empty, the toggle reflects each item's saved value and taps report the item's id. Otherwise
 * every row shows as followed and taps report the item's jgid. The adapter sends nothing itself:
 * after a login check it hands the id, saved value and toggle view to the listener set through
 * setSendMessOnClickListsner. Tapping the rest of the row opens NewsDetailActivity on the item url
 * with the user id appended.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.BQH_SearchListModel;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class BQH_SearchListAdapter extends BaseAdapter {
    Context mContext;
    List<BQH_SearchListModel.SearchListBody.SearchListInfo> mSearchList;
    /**
     * Compared with "" through equals on each bind and tap, so it must not be null.
     */
    String mMyPageflag;

    /**
     * Optional; while it is null, taps on the follow text pass the login check and then do
     * nothing.
     */
    SetAttenOnClickListsner setAttenOnClickListsner;

    public BQH_SearchListAdapter(Context pContext, List<BQH_SearchListModel.SearchListBody.SearchListInfo> list, String pMyPageflag) {
        mContext = pContext;
        mSearchList = list;
        mMyPageflag = pMyPageflag;
    }

    @Override
    public int getCount() {
        return mSearchList.size();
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
    public View getView(final int position, View convertview, ViewGroup viewGroup) {

        // Only fresh rows get a new holder; recycled rows already carry one as their tag, and the
        // next read of the tag covers both cases.
        if (convertview == null) {
            ViewHolder viewHolder = new ViewHolder();
            convertview = LinearLayout.inflate(mContext, R.layout.activity_bqh_search_item, null);

            viewHolder.mlikeName = (TextView) convertview.findViewById(R.id.absi_nikename);
            viewHolder.mContent = (TextView) convertview.findViewById(R.id.absi_content);
            viewHolder.m_AttenText = (TextView) convertview.findViewById(R.id.absi_atten);
            viewHolder.mHeadImage = (CircleImageView) convertview.findViewById(R.id.absi_head);

            convertview.setTag(viewHolder);
        }
        final ViewHolder finalViewHolder = (ViewHolder) convertview.getTag();

        finalViewHolder.mlikeName.setText(mSearchList.get(position).name);
        finalViewHolder.mContent.setText(mSearchList.get(position).introduce);
        Glide.with(mContext).load(mSearchList.get(position).tx).into(finalViewHolder.mHeadImage);

        // The selected state and the label change together: saved 0 gives the unselected "关 注"
        // label, and any other value gives the selected "已关注" label.
        if(mMyPageflag.equals("")){
            if(mSearchList.get(position).saved == 0){
                finalViewHolder.m_AttenText.setSelected(false);
                finalViewHolder.m_AttenText.setText("关 注");
            }else{
                finalViewHolder.m_AttenText.setSelected(true);
                finalViewHolder.m_AttenText.setText("已关注");
            }
        } else {
            finalViewHolder.m_AttenText.setSelected(true);
            finalViewHolder.m_AttenText.setText("已关注");
        }

        finalViewHolder.m_AttenText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is reached only when checkLogin returns true for this context and
                // prompt.
                if(Utils.checkLogin(mContext, "请您先登录")){
                    if(setAttenOnClickListsner != null){
                        String jgid;
                        if(mMyPageflag.equals("")){
                            jgid = mSearchList.get(position).id;
                        }else{
                            jgid = mSearchList.get(position).jgid;
                        }
                        // The toggle view is passed so the listener can update it; the adapter
                        // does not change the list here, so saved keeps its old value until the
                        // list itself is updated.
                        setAttenOnClickListsner.setAttent(jgid, mSearchList.get(position).saved, finalViewHolder.m_AttenText);
                    }
                }
            }
        });

        convertview.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                String userid;

                // With no stored account the user id is "0", so the detail link always carries a
                // userid parameter.
                if (PrefController.getAccount() == null) {
                    userid = "0";
                } else {
                    userid = PrefController.getAccount().getBody().userId;
                }

                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("link", mSearchList.get(position).url);
                // TextUtils.concat returns a CharSequence, so the extra is stored as one; for
                // example, url "a?x=1" and user 42 give "a?x=1&userid=42".
                intent.putExtra("link", TextUtils.concat(mSearchList.get(position).url, "&userid=", userid));
                intent.putExtra("openclass", "1");
                mContext.startActivity(intent);
            }
        });

        return convertview;
    }

    public SetAttenOnClickListsner getSendMessOnClickListsner() {
        return setAttenOnClickListsner;
    }

    public void setSendMessOnClickListsner(SetAttenOnClickListsner mySendMessBtnInterface) {
        this.setAttenOnClickListsner = mySendMessBtnInterface;
    }

    /**
     * id is the item's id or jgid depending on the mode, pSaved is the item's saved value at the
     * moment of the tap, and atenText is the toggle that was tapped.
     */
    public interface SetAttenOnClickListsner {
        public void setAttent(String id, int pSaved, TextView atenText);
    }

    class ViewHolder{
        TextView mlikeName;
        TextView mContent;
        TextView m_AttenText;
        CircleImageView mHeadImage;
    }
}
