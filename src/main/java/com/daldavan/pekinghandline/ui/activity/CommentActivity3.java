/*
 * Shows a paged list of comments for one item, either as the top-level list (type 2) or as the
 * replies under one parent comment, which is pinned as a list header (type 1). onCreate reads the
 * intent extras, builds the views, then posts autoRefresh so the first page loads once the layout
 * is attached. Pull-to-refresh restarts from beginNum 0, and load-more continues from the last
 * received id. Every request reports back through onSuccess or onError with an action code: 0 for
 * the list, 1 for posting and 3 for liking. The static comms list is shared by all instances and
 * is reassigned in initView.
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

/**
 * 评论列表
 */
public class CommentActivity3 extends BaseActivity {

    private PullRefreshLayout mRefreshLayout;
    private ListView lvComment;
    private Dialog writeCommentDialog;
    private EditText etComment;

    /**
     * Read from the "title_type" extra: 1 means reply mode with a header for upComm, 2 means the
     * top-level list.
     */
    private int type = 1;//1详情 2评论列表
    public static final String COMMENT_TYPE = "commentType";
    public static final String COMMENT_COUNT = "visitCount";
    /**
     * Sent as "type" in every list and post request.
     */
    private int commentType;
    /**
     * Set to "0" for the top-level list and to upComm.id in reply mode; it stays null if reply
     * mode gets no "comm" extra.
     */
    private String commentId;
    private String infoId;
    /**
     * Paging cursor: 0 means the first page; after each page it becomes the id of the last comment
     * received.
     */
    private long beginNum = 0;
    /**
     * Static, so every instance sees the same reference; each call to initView replaces it with a
     * new list.
     */
    public static List<CommentModel.CommentBody.Comm> comms;
    private List<CommentModel.CommentBody.Comm> mComms;
    private CommentListAdapter adapter;
    private int comment_count;
    /**
     * Quote of the tapped reply, appended to the user's text when posting in reply mode.
     */
    private String repContent = "";
    private int mLikeCount = 0;
    /**
     * The parent comment whose replies are shown; in reply mode the header and the like logic read
     * and update it.
     */
    private CommentModel.CommentBody.Comm upComm;
    private boolean showCommentDialog;


    /**
     * initData must run before initView, because initView branches on type and reads upComm.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        initView();
        // Posted to the view queue so autoRefresh runs after the layout is attached; this triggers
        // onRefresh and the first getComments.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    private void initData() {
        Intent intent= getIntent();
        type = intent.getIntExtra("title_type", 1);
        infoId = intent.getStringExtra("infoId");
        comment_count = intent.getIntExtra(COMMENT_COUNT, 0);
        commentType = intent.getIntExtra(COMMENT_TYPE, 1);
        showCommentDialog =intent.getBooleanExtra("showCommentDialog",true);
        upComm=(CommentModel.CommentBody.Comm) intent.getSerializableExtra("comm");
        // Any type other than 1 or 2 leaves commentId null and sets no title.
        switch (type) {
            case 1:
                initAction(1, "详情", intent.getStringExtra("fromActivity"));
                if(upComm!=null)
                    commentId=upComm.id;
                break;
            case 2:
                commentId="0";
                initAction(1, "评论", "返回");
                break;
        }

    }

    private void initView() {
        // The dialog is built once and reused; its send button is routed to this activity's
        // onClick.
        writeCommentDialog = DialogUtils.createWriteCommentDialog(this);
        etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
        writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(this);
        view = LayoutInflater.from(this).inflate(R.layout.activity_comment, baseLayout, false);
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout financeLayout) {
                // A refresh resets the cursor and re-enables the footer, which loadFinish may have
                // disabled earlier.
                beginNum = 0;
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                getComments();
            }

            @Override
            public void onLoading(PullRefreshLayout financeLayout) {
                // Load-more keeps beginNum, so it asks for the comments after the last one
                // received.
                getComments();
            }
        });
        lvComment = view.findViewById(R.id.lvComment);
        lvComment.setDividerHeight(0);
        addToBase(view);
        // Reply mode expects upComm to be non-null, because the header is filled from its fields.
        if(type==1){
            View header_view;
            header_view = LayoutInflater.from(this).inflate(R.layout.list_item_comment, null);
            header_view.findViewById(R.id.vLine).setVisibility(View.VISIBLE);
            TextView tvAllComments = header_view.findViewById(R.id.tvAllComments);
            // A reply count of "0" shows "暂无回复"; any other value shows "全部回复".
            String censorReply = upComm.comment.equals("0") ? "暂无回复" : "全部回复";
            tvAllComments.setText(censorReply);
            PekingImageLoader.getInstance(upComm.headPic, (RoundedImageView) header_view.findViewById(R.id.civAvatar), R.mipmap.ic_avatar_round_place);
            TextView tvUserName =  header_view.findViewById(R.id.tvUserName);
            tvUserName.setText(upComm.userName);
            mmHeaderLikeCountText = (TextView) header_view.findViewById(R.id.tvTime);
            // A like count of zero or less hides the counter rather than showing 0.
            if (upComm.conLike <= 0) {
                mmHeaderLikeCountText.setVisibility(View.GONE);
            } else {
                mmHeaderLikeCountText.setText(upComm.conLike + "");
            }
            TextView txtComment = (TextView) header_view.findViewById(R.id.tvComment);
            TextView tvReplay = header_view.findViewById(R.id.tvReplay);
            mHeaderLikeIconImage = (ImageView) header_view.findViewById(R.id.lic_likeIcon);
            // Records that the header was liked (liketype 0) and snapshots its state before the
            // login check and the request; the reply with action 3 then updates these same views.
            mHeaderLikeIconImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    liketype = 0;
                    mLikeIcon = mHeaderLikeIconImage;
                    mLikeCountTextview = mmHeaderLikeCountText;
                    mLikeCount = upComm.conLike;
                    if (!Utils.checkLogin(CommentActivity3.this))
                        return;
                    checkLike(upComm.id);
                }
            });
            if (upComm.isLike == 1) {
                mHeaderLikeIconImage.setImageResource(R.mipmap.ic_has_liked);
            } else {
                mHeaderLikeIconImage.setImageResource(R.mipmap.ic_dislike);
            }
            txtComment.setText(upComm.content);
            tvReplay.setText(Utils.getPastTime2(upComm.cTime));
            // The header avatar is tagged like adapter rows, so the item-click handler can read a
            // comment from any row, including this header.
            header_view.findViewById(R.id.civAvatar).setTag(upComm);
            lvComment.addHeaderView(header_view);
        }
        mComms = new ArrayList<>();
        comms = mComms;
        adapter = new CommentListAdapter(this, mComms);
        lvComment.setAdapter(adapter);
        lvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The comment comes from the tag on the row's avatar, not from the adapter
                // position, so header and list rows are handled the same way.
                CommentModel.CommentBody.Comm item = (CommentModel.CommentBody.Comm) view.findViewById(R.id.civAvatar).getTag();
                switch (type) {
                    case 1:
                        // Example: a reply by "a" with content "b" gives " //@a b", which
                        // postDiscuss appends after the typed text.
                        repContent = " //@" + item.userName + " " + item.content;
                        if (!Utils.checkLogin(CommentActivity3.this, "请先登录,才能进行评论哦~"))
                            return;
                        if(showCommentDialog)
                            writeCommentDialog.show();
                        else
                            ToastCtrl.getInstance().showToast(0, "评论功能暂不开放");
                        break;
                    case 2:
                        // In the top-level list, tapping a comment opens a new instance in reply
                        // mode for it, passing on the same infoId, commentType and dialog flag.
                        startActivity(new Intent(CommentActivity3.this, CommentActivity3.class)
                                .putExtra("infoId", infoId)
                                .putExtra("commentType", commentType)
                                .putExtra("title_type", 1).putExtra("comm", item)
                                .putExtra("fromActivity", "返回")
                                .putExtra("showCommentDialog", showCommentDialog));
                        break;
                }
            }
        });

        adapter.setSetItemReplyClick(new CommentListAdapter.MySetItemReplyClick() {
            @Override
            public void setOnReplyClick(CommentModel.CommentBody.Comm item) {
            }

            // A like on a list row cannot update a single row here, so a successful response
            // reloads the list from the first page (liketype 1).
            @Override
            public void setOnLikeClick(String id) {
                liketype = 1;
                if (!Utils.checkLogin(CommentActivity3.this))
                    return;
                checkLike(id);

            }
        });
    }
    /**
     * Requests 10 comments after beginNum for this item and commentId; the response arrives in
     * onSuccess with action 0.
     */
    private void getComments() {
        showProgressDialog();
        Body body = new Body();
        body.put("type", commentType);
        body.put("infoId", infoId);
        body.put("commentId", commentId);
        body.put("beginNum", beginNum);
        body.put("amount", 10);
        // A value of 5 routes only this one call to the alternate endpoint; resetting it to 0
        // sends later loads to the default one.
        if (commentTypeSQ == 5) {
            commentTypeSQ = 0;
            OKHttpClient.doPost("https://news.example/8816/society/getDiscuss.php", new BaseModel(body), this, 0);
        } else {
            OKHttpClient.doPost("https://news.example/8816/getDiscuss.php", new BaseModel(body), this, 0);
        }
    }
    /**
     * Static and public, so it is shared across instances and is read and reset only by
     * getComments.
     */
    public static int commentTypeSQ = 0;
    /*发表评论*/
    private void postDiscuss() {
        Body body = new Body();
        body.put("type", commentType);
        body.put("infoId", infoId);
        body.put("commentId", commentId);
        body.put("content", etComment.getText().toString() + (type == 1 ? repContent : ""));
        OKHttpClient.doPost("https://news.example/8816/discuss.php", new BaseModel(body), this, 1);
    }

    /*赞*/
    private void checkLike(String id) {
        Body body = new Body();
        body.put("id", id);
        OKHttpClient.doPost("https://news.example/8816/setLike_comment.php", new BaseModel(body), this, 3);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSend:
                // Empty input only shows a toast, and the dialog stays open.
                if (StringUtils.isEmpty(etComment.getText().toString())) {
                    ToastCtrl.getInstance().showToast(0, "请填写评论内容");
                    return;
                }
                // The text is read inside postDiscuss, so clearing the field afterwards does not
                // affect the request; onSuccess dismisses the progress dialog.
                postDiscuss();
                etComment.setText(null);
                writeCommentDialog.dismiss();
                showProgressDialog();
                break;
        }
    }

    @Override
    public void onSuccess(String result, int action) {
        super.onSuccess(result, action);
        try {
            // Dismissed first so the progress dialog closes for every action, even if parsing
            // below throws.
            dismissProgressDialog();
            JSONObject head = new JSONObject(result).optJSONObject("head");
            int	errorCode=0;
            switch (action) {
                case 0:
                    // Both are completed because either a refresh or a load-more may have started
                    // this request.
                    try {
                        mRefreshLayout.refreshComplete();
                        mRefreshLayout.loadMoreComplete();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CommentModel commentModel = GsonUtil.fromJson(result, CommentModel.class);
                    // A cursor of 0 marks a first page, so earlier results are dropped before the
                    // new ones are appended.
                    if (beginNum == 0)
                        mComms.clear();
                    List<CommentModel.CommentBody.Comm> data = commentModel.getBody().com;
                    // If the page passes checkCollect, its comments are appended and the last id
                    // becomes the cursor: a last id of "1234" gives beginNum 1234, and an id that
                    // does not parse gives 0. Otherwise the footer is marked finished, which stops
                    // load-more until the next refresh.
                    if (Utils.checkCollect(data, 0)) {
                        mComms.addAll(data);
                        beginNum = NumberUtils.parseLong(data.get(data.size() - 1).id, 0);
                    } else {
                        ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                    }
                    // Dividers show only when the list has comments.
                    lvComment.setDividerHeight(Utils.checkCollect(mComms, 0) ? 1 : 0);
                    adapter.notifyDataSetChanged();
                    break;
                // A successful post only shows a toast and does not reload the list, since the
                // message says the comment is under review.
                case 1:
                    errorCode = head.optInt("error_code");
                    if (errorCode==0)
                        ToastCtrl.getInstance().showToast(0, "评论上传成功，审核中...");
                    else
                        ToastCtrl.getInstance().showToast(0, head.optString("error_msg"));
                    break;
                // For the header (liketype 0) the current upComm.isLike decides the direction:
                // unliked with 4 likes becomes liked with 5, and liked with 1 becomes unliked with
                // 0 and a hidden counter.
                case 3:
                    errorCode = head.optInt("error_code");
                    if(errorCode==0){
                        if (liketype == 0) {
                            if (upComm.isLike != 1) {// 未点赞，点赞数+1
                                upComm.isLike = 1;

                                upComm.conLike = upComm.conLike + 1;
                                mHeaderLikeIconImage.setImageResource(R.mipmap.ic_has_liked);
                                mmHeaderLikeCountText.setVisibility(View.VISIBLE);
                                mmHeaderLikeCountText.setText(String.valueOf(upComm.conLike));
                            } else {
                                upComm.isLike = 0;
                                mHeaderLikeIconImage.setImageResource(R.mipmap.ic_dislike);
                                // A count already at 0 stays 0 when unliking.
                                if (upComm.conLike != 0) {
                                    int imgCount = upComm.conLike - 1;
                                    if (imgCount == 0) {
                                        upComm.conLike = 0;
                                        mmHeaderLikeCountText.setVisibility(View.GONE);
                                    } else {
                                        upComm.conLike = imgCount;
                                        mmHeaderLikeCountText.setText(String.valueOf(upComm.conLike));
                                    }
                                }
                            }
                        } else if(liketype==1) {
                            beginNum = 0;
                            getComments();
                        }
                    }
                    else
                        ToastCtrl.getInstance().showToast(0, head.getString("error_msg"));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Header views, assigned only in reply mode.
     */
    ImageView mHeaderLikeIconImage;
    TextView mmHeaderLikeCountText;
    /**
     * 0 means the header like was clicked and 1 means a list row like; it chooses the branch in
     * onSuccess action 3.
     */
    int liketype=0;
    ImageView mLikeIcon;
    TextView mLikeCountTextview;
    View view;


    /**
     * On any failure, the refresh spinner stops and the footer is marked finished; only a new
     * pull-to-refresh re-enables load-more.
     */
    @Override
    public void onError(Exception error, int action) {
        super.onError(error, action);
        try {
            mRefreshLayout.refreshComplete();
            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caches the views of one list_item_comment row so they are looked up once per inflated view.
     */
    private class ViewHolder {
        private LinearLayout ll_comment;
        private RoundedImageView civAvatar;
        private TextView tvUserName, tvComment, tvReplay, tvHideComment, tvTime;

        public ViewHolder(View view) {
            this.ll_comment = view.findViewById(R.id.ll_comment);
            this.civAvatar =  view.findViewById(R.id.civAvatar);
            this.tvUserName =  view.findViewById(R.id.tvUserName);
            this.tvTime =  view.findViewById(R.id.tvTime);
            this.tvComment =  view.findViewById(R.id.tvComment);
            this.tvReplay =  view.findViewById(R.id.tvReplay);
            this.tvHideComment =  view.findViewById(R.id.tvHideComment);
        }
    }
    /**
     * Renders comms, or one placeholder row with an empty-list hint when comms fails the
     * checkCollect test.
     */
    public class CommentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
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
            ViewHolder viewHolder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(CommentActivity3.this).inflate(R.layout.list_item_comment, parent, false);
                viewHolder = new ViewHolder(convertView);
            } else {
                // A recycled view without a holder tag gets a new holder, so a null tag never
                // reaches initData.
                viewHolder = (ViewHolder) convertView.getTag();
                if (viewHolder == null)
                    viewHolder = new ViewHolder(convertView);
            }
            convertView.setTag(viewHolder);
            initData(position, viewHolder);
            return convertView;
        }
        /**
         * 填充数据
         *
         * @param position
         * @param viewHolder
         */
        protected void initData(int position, ViewHolder viewHolder) {
            // Positions that fail the check show the hint row instead of a comment.
            if (Utils.checkCollect(comms, position)) {
                CommentModel.CommentBody.Comm item = comms.get(position);
                viewHolder.ll_comment.setVisibility(View.VISIBLE);
                viewHolder.tvHideComment.setVisibility(View.GONE);
                PekingImageLoader.getInstance(item.headPic, viewHolder.civAvatar, R.mipmap.ic_avatar_round_place);
                viewHolder.tvUserName.setText(item.userName);
                viewHolder.tvTime.setText(Utils.getPastTime(item.cTime));
                viewHolder.tvComment.setText(item.content);
                // A reply count of "0" shows "暂无回复", otherwise "回复数：" followed by the count.
                viewHolder.tvReplay.setText("0".equals(item.comment) ? "暂无回复" : "回复数：" + item.comment);
                viewHolder.civAvatar.setTag(item);
            } else {
                viewHolder.ll_comment.setVisibility(View.GONE);
                viewHolder.tvHideComment.setVisibility(View.VISIBLE);
                String hintTx = "部分评论正在审核中";
                // If a count is known (comment_count > 0 or the parent's reply count > 0), only
                // the invitation is shown. Otherwise the review note is added, e.g.
                // "暂无评论，快去评论吧~\n(部分评论正在审核中)".
                if (comment_count > 0 || (upComm != null && NumberUtils.parseInt(upComm.comment, 0) > 0))
                    hintTx = "暂无评论，快去评论吧";
                else
                    hintTx = "暂无评论，快去评论吧~\n(" + hintTx + ")";
                viewHolder.tvHideComment.setText(hintTx);
            }
        }
    }
}
