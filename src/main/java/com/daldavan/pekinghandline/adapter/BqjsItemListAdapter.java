/*
 * Lists timestamped news entries as ListView rows with an expandable text body, a visit count, a
 * comment button and a share button. getView fills a fresh or recycled row, then attaches per-item
 * listeners. Commenting requires login and opens a dialog whose send button posts the text through
 * postDiscuss. Sharing goes through ShareUtils.oneKeyShare, and tapping the row opens
 * NewsDetailActivity on detailLink. The dialog and its EditText are adapter fields shared by all
 * rows, so postDiscuss sends the text of the most recently opened dialog. The reply to a post is
 * delivered to the constructor's Context, which must implement PekingStringCallBack.
 */
package com.daldavan.pekinghandline.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.ui.activity.BqjsActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.ShareUtils;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.ShowMoreTextView;

import java.util.List;

public class BqjsItemListAdapter extends BaseAdapter {
    Context mContext;
    List<NewsModel.NewsBody.BaseNews> mNewList;
    LayoutInflater mInflater;

    /**
     * Replaced each time a comment dialog opens; postDiscuss reads etComment, so a dialog must
     * have been opened before any send.
     */
    Dialog writeCommentDialog;
    EditText etComment;
    View.OnClickListener mOnclick;

    BqjsActivity mContext1;

    public BqjsItemListAdapter(Context pContext, List<NewsModel.NewsBody.BaseNews> list){
        mContext = pContext;
        mNewList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mNewList.size();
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        final ViewHolder viewholder;

        if (view == null){
            viewholder = new ViewHolder();
            // Inflated with a null parent, so the ListView supplies the row's layout params.
            view = mInflater.inflate(R.layout.bqjs_listitem_listitem, null);

            viewholder.mDateText = (TextView) view.findViewById(R.id.bli_time);
            viewholder.mContentText = (ShowMoreTextView) view.findViewById(R.id.bqjs_ll_newcontent);
            viewholder.mSeeText = (TextView) view.findViewById(R.id.bli_see);
            viewholder.mSeeLayout = (LinearLayout) view.findViewById(R.id.bli_seeLayout);
            viewholder.mCommLayout = (LinearLayout) view.findViewById(R.id.bli_commLayout);
            viewholder.mShareLayout = (LinearLayout) view.findViewById(R.id.bli_shareLayout);
            view.setTag(viewholder);
        }else{
            viewholder = (ViewHolder) view.getTag();
        }

        final NewsModel.NewsBody.BaseNews mInfo = mNewList.get(position);

        // newsCTime holds seconds as a decimal string, and multiplying by 1000 gives the
        // milliseconds getChatTime2 takes; "1700000000" becomes 1700000000000, shown as HH:mm. A
        // non-numeric value throws NumberFormatException.
        viewholder.mDateText.setText(Utils.getChatTime2(Long.parseLong(mInfo.newsCTime) * 1000, "HH:mm"));

        //----概述-----------------------------------------------
        if (mInfo.newsTitle.length() != 0){
            // A non-empty title is placed in 【】 brackets ahead of the content; title "A" and
            // content "B" give "【A】B".
            viewholder.mContentText.setContent("【"+mInfo.newsTitle+"】"+mInfo.content);
        } else {
            viewholder.mContentText.setContent(mInfo.content);
        }
        //----閱讀人數------------------------------------------
        if (mNewList.get(position).visit.equals("0")){
            // A visit count of "0" hides the whole count; any other string is shown as is. Both
            // branches set visibility because rows are recycled.
            viewholder.mSeeLayout.setVisibility(View.GONE);
        } else {
            viewholder.mSeeLayout.setVisibility(View.VISIBLE);
            viewholder.mSeeText.setText(mNewList.get(position).visit);
        }
        //----評論點擊-----------------------------------------------
        viewholder.mCommLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login is checked on each tap, and each tap builds a new dialog that replaces the
                // shared fields.
                if(Utils.checkLogin(mContext, "请您先登录")){
                    writeCommentDialog = DialogUtils.createWriteCommentDialog(mContext);
                    etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
                    writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Empty text keeps the dialog open, shows a toast and posts nothing.
                            if (StringUtils.isEmpty(etComment.getText().toString())) {
                                ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请填写评论内容");
                                return;
                            }
                            // Posted before clearing because postDiscuss reads its text from
                            // etComment; clearing first would send an empty comment.
                            postDiscuss(mInfo.newsId);
                            etComment.setText(null);
                            writeCommentDialog.dismiss();
                        }
                    });
                    writeCommentDialog.show();
                }
            }
        });
        //-----分享点击-----------------------------------------------
        viewholder.mShareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first picture URL is shared when newsPic passes Utils.checkCollect with 0;
                // otherwise an empty string is sent in its place.
                ShareUtils.oneKeyShare(mContext, Utils.checkCollect(mInfo.newsPic, 0) ? mInfo.newsPic.get(0) : "", mInfo.content, "", mInfo.detailLink, 0, mInfo.newsId, 1);
            }
        });

        mOnclick = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.bli_commLayout:
                        if(Utils.checkLogin(mContext, "请您先登录")){
                            writeCommentDialog = DialogUtils.createWriteCommentDialog(mContext);
                            etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
                            writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(this);
                            writeCommentDialog.show();
                        }
                        break;
                    case R.id.btnSend:
                        if (StringUtils.isEmpty(etComment.getText().toString())) {
                            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请填写评论内容");
                            return ;
                        }
                        postDiscuss(mInfo.newsId);
                        etComment.setText(null);
                        writeCommentDialog.dismiss();
                        break;
                }
            }
        };

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("link", mInfo.detailLink);
                // Unlike the other adapters' row taps, openclass is sent here as an empty string.
                intent.putExtra("openclass", "");
                mContext.startActivity(intent);
            }
        });

        return view;
    }

    class ViewHolder{
        TextView mDateText;//-日期
        ShowMoreTextView mContentText;//内容
        TextView mSeeText;//-阅读

        LinearLayout mSeeLayout;
        LinearLayout mCommLayout;//评论
        LinearLayout mShareLayout;//分享
    }

    /**
     * Sends type "1", the news id, commentId 0 and the EditText's current text, with 2 as the
     * final argument. The reply goes to mContext cast to PekingStringCallBack, so a Context
     * without that interface throws ClassCastException at the cast.
     */
    private void postDiscuss(String infoId) {
        Body body = new Body();
        body.put("type", "1");
        body.put("infoId", infoId);
        body.put("commentId", 0);
        body.put("content", etComment.getText().toString());
        OKHttpClient.doPost("https://app.portal.example/8816/discuss.php", new BaseModel(body), (PekingStringCallBack)mContext, 2);
    }
}
