/*
 * Shows a paged comment list for one piece of content, either as a top-level list (type 2) or as
 * the replies under one parent comment passed in the intent (type 1, where that comment is also
 * drawn as a list header). Every request goes through OKHttpClient with this activity as the
 * callback, and the integer tag sent with it picks the branch in onSuccess: 0 for list pages, 1
 * for posting, 3 for like toggles. Paging state lives in beginNum, which is 0 for a fresh load and
 * otherwise holds the id of the last comment received. The static comms list is handed to
 * CommentListAdapter, and every onResume after the first reloads everything already shown through
 * notifiDataComment.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.CommentListAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.CommentModel;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentActivity  extends BaseActivity {
    private int type = 1; // 页面类型。默认1:详情页面；2:评论页面；
    private int comment_count;
    private int commentType;
    /**
     * Sent with every list, post and reload request; taken from the intent and never changed
     * afterwards.
     */
    private String infoId;
    /**
     * "0" in list mode, the parent comment's id in detail mode; sent with every request so the
     * server knows which level of comments to use.
     */
    private String commentId;

    private ListView lvComment;
    private CommentListAdapter adapter;
    /**
     * When false, tapping a row shows a "not open" toast instead of the write dialog; forwarded
     * unchanged to the activities opened from here.
     */
    private boolean showCommentDialog;
    private EditText etComment;
    private Dialog writeCommentDialog;

    /**
     * Zero means the next response replaces the list; after a page arrives it holds the last
     * comment's id parsed as a number, not a page index.
     */
    private long beginNum = 0;
    /**
     * Quote of the tapped comment, appended to the posted text only in detail mode.
     */
    private String repContent = "";
    View view;
    private PullRefreshLayout mRefreshLayout;
    public static final String COMMENT_COUNT = "visitCount";
    public static final String COMMENT_TYPE = "commentType";
    /**
     * Parent comment from the intent; in detail mode its fields are read directly, so it must be
     * present when type is 1.
     */
    private CommentModel.CommentBody.Comm upComm;
    private int mLikeCount=0;
    ImageView mLikeIcon,mHeaderLikeIconImage;
    TextView mLikeCountTextview,mmHeaderLikeCountText;
    /**
     * Static, so it is replaced by a new list in each onCreate; the adapter holds the reference
     * given to it there.
     */
    public static List<CommentModel.CommentBody.Comm> comms;
    /**
     * The list created by this screen and given to its adapter.
     */
    private List<CommentModel.CommentBody.Comm> ownComms;
    private boolean resumedOnce = false;
    /**
     * When it equals 5 the next screen's list loads go to the society path; onCreate records it
     * in societyDiscuss and resets it to 0.
     */
    public static int commentTypeSQ;
    private boolean societyDiscuss;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        // Deferred with post so the refresh is started only after the layout has been attached and
        // laid out.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    /**
     * 0 when the header's like icon was tapped, 1 when a row's like was tapped; decides how the
     * tag 3 response is applied.
     */
    int liketype=0;


    private void initData() {
        societyDiscuss = commentTypeSQ == 5;
        commentTypeSQ = 0;
        Intent intent = getIntent();
        type = intent.getIntExtra("title_type", 1);// 详情:1; 评论:2;
        infoId = intent.getStringExtra("infoId");
        comment_count = intent.getIntExtra(COMMENT_COUNT, 0);
        commentType = intent.getIntExtra(COMMENT_TYPE, 1);
        showCommentDialog = intent.getBooleanExtra("showCommentDialog", true);
        upComm = (CommentModel.CommentBody.Comm) intent.getSerializableExtra("comm");
        switch (type) {
            case 1: // 详情界面
                initAction(1, "详情", intent.getStringExtra("fromActivity"));
                // If no comment was passed, commentId stays null.
                if(upComm!=null)commentId = upComm.id;
                break;

            case 2: // 评论界面
                commentId = "0";
                initAction(1, "评论", "返回");
                break;
        }
    }

    private void initView() {
        // The write dialog is built once and reused; its send button is routed to this activity's
        // onClick.
        writeCommentDialog = DialogUtils.createWriteCommentDialog(this);
        etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
        writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(this);
        // Inflated with baseLayout only for layout parameters and not attached; addToBase adds it
        // below.
        view = LayoutInflater.from(this).inflate(R.layout.activity_comment, baseLayout, false);
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.refreshLayout);

        ClassicHeader header = new ClassicHeader(this, null);
        mRefreshLayout.setHeaderView(header);
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout parent) {
                // Resetting to 0 makes onSuccess clear the list; loadStart re-enables the footer
                // after an earlier loadFinish.
                beginNum = 0;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getComments();
            }

            @Override
            public void onLoading(PullRefreshLayout parent) {
                // Loading more continues from the current beginNum, so the new page is appended.
                getComments();
            }
        });
        lvComment = (ListView) view.findViewById(R.id.lvComment);
        // No dividers until onSuccess sees at least one comment.
        lvComment.setDividerHeight(0);
        addToBase(view);

        if (type == 1) { // 如果只是详情界面，则显示评论header。
            // The header reuses the row layout and shows the parent comment; the list's own rows
            // start below it.
            View headerView = LayoutInflater.from(this).inflate(R.layout.list_item_comment, null);
            View vLine = headerView.findViewById(R.id.vLine);
            vLine.setVisibility(View.VISIBLE);
            TextView tvAllComments = (TextView) headerView.findViewById(R.id.tvAllComments);
            // A reply count of "0" shows the no-replies label.
            tvAllComments.setText(upComm.comment.equals("0")?"暂无回复":"全部回复");
            PekingImageLoader.getInstance(upComm.headPic,
                    (RoundedImageView) headerView.findViewById(R.id.civAvatar),
                    R.mipmap.ic_avatar_round_place);
            ((TextView) headerView.findViewById(R.id.tvUserName)).setText(upComm.userName); //用户名

            // In the header the time field holds the like count instead; the actual time goes into
            // tvReplay below.
            mmHeaderLikeCountText = ((TextView) headerView.findViewById(R.id.tvTime)); //点赞数

            // A zero or negative count hides the number entirely.
            if (upComm.conLike <= 0) {
                mmHeaderLikeCountText.setVisibility(View.GONE);
            } else {
                mmHeaderLikeCountText.setText("" + upComm.conLike);
            }
            mHeaderLikeIconImage = (ImageView) headerView.findViewById(R.id.lic_likeIcon);
            mHeaderLikeIconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets the shared fields the tag 3 response reads: liketype 0 and the header's
                    // like views and count.
                    liketype=0;
                    mLikeIcon = mHeaderLikeIconImage;
                    mLikeCountTextview = mmHeaderLikeCountText;
                    mLikeCount = upComm.conLike;
                    if (Utils.checkLogin(CommentActivity.this)) {
                        checkLike(upComm.id);
                    }

                }
            });
            if (upComm.isLike == 1) {
                mHeaderLikeIconImage.setImageResource(R.mipmap.ic_has_liked);
            } else {
                mHeaderLikeIconImage.setImageResource(R.mipmap.ic_dislike);
            }
            ((TextView) headerView.findViewById(R.id.tvComment)).setText(upComm.content); //评论内容
            ((TextView) headerView.findViewById(R.id.tvReplay)).setText(Utils.getPastTime2(upComm.cTime)); //时间
            // Tagged so a click on the header row finds its comment the same way a row click does.
            headerView.findViewById(R.id.civAvatar).setTag(upComm);
            lvComment.addHeaderView(headerView);
        }

        comms = new ArrayList<>();
        ownComms = comms;
        adapter = new CommentListAdapter(this, comms);
        lvComment.setAdapter(adapter);

        lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked comment is read from the tag on the row's avatar view.
                CommentModel.CommentBody.Comm comm = (CommentModel.CommentBody.Comm) view.findViewById(R.id.civAvatar).getTag();
                switch (type) {
                    case 1:
                        // For example user "A" with content "hi" gives " //@A hi", which
                        // postDiscuss appends after the typed text.
                        repContent = " //@" + comm.userName + " " + comm.content;
                        if (Utils.checkLogin(CommentActivity.this, "请先登录,才能进行评论哦~")) {
                            if (showCommentDialog) {
                                writeCommentDialog.show();
                            } else ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论功能暂不开放");
                        }
                        break;
                    case 2:
                        // In list mode a tap opens another CommentActivity in detail mode for the
                        // tapped comment.
                        startActivity(new Intent(CommentActivity.this, CommentActivity.class)
                                .putExtra("infoId", infoId)
                                .putExtra(COMMENT_TYPE, commentType) //常量
                                .putExtra("title_type", 1) // 详情页面
                                .putExtra("comm", comm)
                                .putExtra("fromActivity", "返回")
                                .putExtra("showCommentDialog", showCommentDialog)
                        );
                        break;
                }
            }
        });

        adapter.setSetItemReplyClick(new CommentListAdapter.MySetItemReplyClick() {
            @Override
            public void setOnReplyClick(CommentModel.CommentBody.Comm comm) {
                // Replies open CommentActivity3 with the same extras a row tap would send.
                startActivity(new Intent(CommentActivity.this, CommentActivity3.class)
                        .putExtra("infoId", infoId)
                        .putExtra(COMMENT_TYPE, commentType) //常量
                        .putExtra("title_type", 1) // 详情页面
                        .putExtra("comm", comm)
                        .putExtra("fromActivity", "返回")
                        .putExtra("showCommentDialog", showCommentDialog)
                );
            }

            @Override
            public void setOnLikeClick(String id) {
                if (Utils.checkLogin(CommentActivity.this)) {
                    // liketype 1 makes the like response reload the whole list rather than patch
                    // the header.
                    liketype = 1;
                    checkLike(id);
                }
            }
        });
    }

    /**
     * Requests up to 10 comments after beginNum for this content and parent, with tag 0.
     */
    private void getComments() {
        showProgressDialog();
        Body body=new Body();
        body.put("type", commentType);
        body.put("infoId", infoId);
        body.put("commentId", commentId);
        body.put("beginNum", beginNum);
        body.put("amount", 10);
        if(societyDiscuss){
            OKHttpClient.doPost("https://app.news.example/8816/society/getDiscuss.php",new BaseModel(body),this,0);
        }else {
            OKHttpClient.doPost("https://app.news.example/8816/getDiscuss.php",new BaseModel(body),this,0);
        }
    }

    /**
     * 获取最新的评论
     */
    private void notifiDataComment() {
        // Reload size: 10 when nothing has been paged yet, otherwise the number of comments
        // already shown, at least 10.
        long lastNum =0;
        if (beginNum != 0) lastNum = Math.max(ownComms.size(), 10);
        else lastNum = 10;

        // Reset before sending so the tag 0 response clears the list and the reload replaces it;
        // unlike getComments no progress dialog is shown.
        beginNum =0;
        Body body=new Body();
        body.put("type", commentType);
        body.put("infoId", infoId);
        body.put("commentId", commentId);
        body.put("beginNum", beginNum);
        body.put("amount", lastNum);
        if(societyDiscuss){
            OKHttpClient.doPost("https://app.news.example/8816/society/getDiscuss.php",new BaseModel(body),this,0);
        }else {
            OKHttpClient.doPost("https://app.news.example/8816/getDiscuss.php",new BaseModel(body),this,0);
        }
    }


    private void postDiscuss() {
        Body body=new Body();
        body.put("type", commentType);
        body.put("infoId", infoId);
        body.put("commentId", commentId);
        // Only detail mode appends the quote; in list mode repContent is ignored.
        body.put("content", etComment.getText().toString() + (type == 1 ? repContent : "")); // 详情界面才带有@的评论回复字串
        OKHttpClient.doPost("https://app.news.example/8816/discuss.php",new BaseModel(body),this,1);
    }

    private void checkLike(String id) {
        Body body = new Body();
        body.put("id", id);
        // The same call is used for like and unlike; the tag 3 response decides the direction from
        // the stored snapshot.
        OKHttpClient.doPost("https://app.news.example/8816/setLike_comment.php", new BaseModel(body), this, 3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSend: // 发表评论按钮
                // Empty text is rejected before anything is sent, leaving the dialog open.
                if (StringUtils.isEmpty(etComment.getText().toString())) {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请填写评论内容");
                    return;
                }
                postDiscuss();
                // The input is cleared and the dialog closed after the request is queued; the
                // progress dialog is dismissed in onSuccess.
                etComment.setText(null);
                writeCommentDialog.dismiss();
                showProgressDialog();
                break;
        }
    }

    @Override
    public void onSuccess(String res, int tag) {
        super.onSuccess(res, tag);
        try {
            // Dismissed for every tag, since getComments, onClick and other paths all show it.
            dismissProgressDialog();
            // The head object carries error_code and error_msg for the post and like responses.
            JSONObject jo = new JSONObject(res).optJSONObject("head");
            switch (tag) {
                case 0: // 获取评论列表
                    // Both are completed because either a refresh or a load-more may have sent
                    // this request.
                    try {
                        mRefreshLayout.refreshComplete();
                        mRefreshLayout.loadMoreComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    CommentModel model = GsonUtil.fromJson(res, CommentModel.class);
                    // Only a fresh load replaces the list; later pages are appended.
                    if (beginNum == 0) ownComms.clear();
                    List<CommentModel.CommentBody.Comm> newComms = model.getBody().com;
                    if (Utils.checkCollect(newComms, 0)) {
                        ownComms.addAll(newComms);
                        // The next page starts after this id; an unparsable id gives 0, so the
                        // following load replaces the list.
                        beginNum = NumberUtils.parseLong(newComms.get(newComms.size() - 1).id, 0);
                    } else {
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    }
                    // Dividers appear once the list has comments.
                    lvComment.setDividerHeight(Utils.checkCollect(ownComms, 0) ? 1 : 0);
                    adapter.notifyDataSetChanged();
                    break;

                case 1: // 发布评论
                    // A successful post is only reported; the list is not reloaded here.
                    if (jo.optInt("error_code") == 0)ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论上传成功，审核中...");
                    else ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, jo.optString("error_msg"));
                    break;
                case 3://点赞回调
                    if (jo.optInt("error_code") == 0) {
                        // Header likes are applied locally from the current upComm.isLike without
                        // a new request.
                        if(liketype==0){
                            if (upComm.isLike != 1) { //点赞
                                upComm.isLike = 1;
                                upComm.conLike = upComm.conLike + 1;
                                mHeaderLikeIconImage.setImageResource(R.mipmap.ic_has_liked);
                                mmHeaderLikeCountText.setVisibility(View.VISIBLE);
                                mmHeaderLikeCountText.setText(String.valueOf(upComm.conLike));
                            } else {  //取消点赞
                                upComm.isLike = 0;
                                mHeaderLikeIconImage.setImageResource(R.mipmap.ic_dislike);
                                if (upComm.conLike != 0) { //取消点赞
                                    // A count that drops to 0 hides the number instead of showing
                                    // "0".
                                    if ((upComm.conLike - 1) == 0) { //如果减下来等于0
                                        upComm.conLike = 0;
                                        mmHeaderLikeCountText.setVisibility(View.GONE);
                                    } else {//如果减下来不等于0
                                        upComm.conLike = upComm.conLike - 1;
                                        mmHeaderLikeCountText.setText(String.valueOf(upComm.conLike));
                                    }
                                }
                            }
                        }else if(liketype==1){
                            // A row like reloads every comment already shown from the server so the
                            // row's count and icon come from fresh data.
                            notifiDataComment();
                            adapter.notifyDataSetChanged();
                        }


                    } else {
                        // getString throws if error_msg is absent; that is caught by the outer
                        // handler below.
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, jo.getString("error_msg"));
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e, int tag) {
        super.onError(e, tag);
        try {
            // On failure both spinners stop and the footer is marked finished, so loading more
            // stays off until a refresh calls loadStart.
            mRefreshLayout.refreshComplete();
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs right after onCreate, where the first auto refresh already loads the list, so
        // the reload is skipped that time.
        comms = ownComms;
        if (resumedOnce) notifiDataComment();
        resumedOnce = true;

    }

    /**
     * Row adapter over the static comms list that falls back to a single hint row.
     */
    public class CommentAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // When checkCollect rejects comms with 1, one row is still reported so the hint row
            // appears.
            return Utils.checkCollect(comms, 1) ? comms.size() : 1;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommentActivity.this).inflate(R.layout.list_item_comment, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
                // Reused views without a holder get one built here.
                if (holder == null) holder = new ViewHolder(convertView);
            }
            convertView.setTag(holder);
            initData(position, holder);
            return convertView;
        }

        /**
         * Fills a row from comms at position, or hides the comment layout and shows the hint text
         * when that check fails.
         */
        protected void initData(int position, ViewHolder holder) {
            if (Utils.checkCollect(comms, position)) {
                CommentModel.CommentBody.Comm comm = comms.get(position);
                holder.ll_comment.setVisibility(View.VISIBLE);
                holder.tvHideComment.setVisibility(View.GONE);
                PekingImageLoader.getInstance(comm.headPic, holder.civAvatar, R.mipmap.ic_avatar_round_place);
                holder.tvUserName.setText(comm.userName);
                holder.tvTime.setText(Utils.getPastTime(comm.cTime));
                holder.tvComment.setText(comm.content);

                // The reply field shows "no replies" for "0" and the count otherwise.
                holder.tvReplay.setText("0".equals(comm.comment) ? "暂无回复" : "回复数：" + comm.comment);


                holder.civAvatar.setTag(comm);
            } else {
                holder.ll_comment.setVisibility(View.GONE);
                holder.tvHideComment.setVisibility(View.VISIBLE);
                // && binds tighter than ||, so the plain hint shows when comment_count is positive
                // or the parent has a positive reply count; otherwise the text adds the
                // under-review note.
                holder.tvHideComment.setText(comment_count > 0 || upComm != null && NumberUtils.parseInt(upComm.comment, 0) > 0 ?
                        "暂无评论，快去评论吧" : "暂无评论，快去评论吧~\n(部分评论正在审核中)");
            }
        }

    }

    /**
     * Caches the row's child views and is kept as the row's tag so reused views skip findViewById.
     */
    private class ViewHolder {
        private LinearLayout ll_comment;
        private RoundedImageView civAvatar;
        private TextView tvUserName;
        private TextView tvTime;
        private TextView tvComment;
        private TextView tvReplay;
        private TextView tvHideComment;

        public ViewHolder(View view) {
            ll_comment = (LinearLayout) view.findViewById(R.id.ll_comment);
            civAvatar = ((RoundedImageView) view.findViewById(R.id.civAvatar));
            tvUserName = ((TextView) view.findViewById(R.id.tvUserName));
            tvTime = ((TextView) view.findViewById(R.id.tvTime));
            tvComment = ((TextView) view.findViewById(R.id.tvComment));
            tvReplay = ((TextView) view.findViewById(R.id.tvReplay));
            tvHideComment = ((TextView) view.findViewById(R.id.tvHideComment));
        }

    }

}
