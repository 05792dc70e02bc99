/*
 * Shows the paged comment list for one piece of content and lets a logged-in user reply to a
 * comment or toggle a like on it. onCreate reads the content id, comment type and flags from the
 * intent, builds the views and starts a refresh. Refresh and load-more both go through
 * getComments, which uses beginNum as the paging cursor. Each request carries a code (0 list, 1
 * post, 3 like), and onSuccess and onError branch on that code. The list is the static
 * mDiscussList, which the adapter also reads, and the tapped row's like state is held in fields
 * from the tap until its response.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.DiscussListViewAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.CommentModel;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Description：全部评论
 */
public class NewsDiscussActivity extends BaseActivity {
	/**
	 * When false, tapping a comment shows a toast instead of the reply dialog; it defaults to true
	 * when the extra is absent.
	 */
	private boolean showCommentDialog;

	private String infoId;
	private String commentId;
	private int type = 1;
	/**
	 * Callers set this before launching; 5 selects the society endpoint, and onCreate resets it to
	 * 0 so a later launch that does not set it gets the default endpoint.
	 */
	public static int commentTypeSQ;
	private int comment_count;
	public static final String COMMENT_TYPE = "commentType";
	public static final String COMMENT_COUNT = "visitCount";
	private int commentType;
	private EditText etComment;
	private Dialog writeCommentDialog;
	/**
	 * Static, so it outlives this activity; it is cleared whenever a page requested with beginNum
	 * 0 arrives.
	 */
	public static List<CommentModel.CommentBody.Comm> mDiscussList = new ArrayList<>();

	LayoutInflater mInflater;
	DiscussListViewAdapter mDissAdapter;
	PullRefreshLayout mRefreshLayout;
	ListView mDiscussListView;
	/**
	 * Id of the tapped comment, sent as commentId when the reply is posted.
	 */
	private String postdiscussId;
	/**
	 * Paging cursor: 0 asks for the first page, and after each non-empty page it holds the id of
	 * the last comment received.
	 */
	private long beginNum = 0l;
	/**
	 * 1 means liked; copied from the tapped comment's isLike and flipped when the like request
	 * succeeds.
	 */
	private int optMoodLike = 0;
	private TextView tvlikeCount;
	private int likeCount;
	private ImageView ivLikeIcon;
	private CommentModel.CommentBody.Comm likedComment;
	/**
	 * Set on a like tap and cleared by the code-3 response or error; taps while it is set are
	 * ignored, so one like request is in flight and the saved row fields are not overwritten.
	 */
	private boolean likePending;
	private boolean societyDiscuss;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_commentlist);
		mInflater = LayoutInflater.from(this);
		Intent intent = getIntent();
		type = intent.getIntExtra("title_type", 1);
		infoId = intent.getStringExtra("infoId");
		comment_count = intent.getIntExtra(COMMENT_COUNT, 0);
		commentType = intent.getIntExtra(COMMENT_TYPE, 1);
		showCommentDialog = intent.getBooleanExtra("showCommentDialog", true);
		// Reads the static flag before the next line resets it.
		societyDiscuss = commentTypeSQ == 5;
		commentTypeSQ = 0;
		initView();
		// Posted to the view's queue so the refresh starts after onCreate has returned.
		mRefreshLayout.post(new Runnable() {
			@Override
			public void run() {
				mRefreshLayout.autoRefresh();
			}
		});
	}

	private void initView() {
		// The dialog's send button is routed to this activity's onClick.
		writeCommentDialog = DialogUtils.createWriteCommentDialog(this);
		etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
		writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(this);
		findViewById(R.id.tv_finish).setOnClickListener(this);
		mRefreshLayout=(PullRefreshLayout)findViewById(R.id.refreshLayout);
		mDiscussListView=(ListView)findViewById(R.id.lvComment);
		mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
		mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
		mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh(PullRefreshLayout pullRefreshLayout) {
				// A pull resets the cursor so the response replaces the list, and the footer is
				// restarted in case an earlier empty page marked it finished.
				beginNum = 0;
				((ClassicLoadView)mRefreshLayout.getFooterView()).loadStart();
				getComments();
			}
			@Override
			public void onLoading(PullRefreshLayout pullRefreshLayout) {
				// Load-more keeps beginNum, so the next page follows the last id already shown.
				getComments();
			}
		});
		mDissAdapter = new DiscussListViewAdapter(this,mDiscussList);
		mDiscussListView.setAdapter(mDissAdapter);
		mDiscussListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				if (Utils.checkLogin(NewsDiscussActivity.this, "请先登录,才能进行评论哦~")) {
					if (showCommentDialog) {
						// The position indexes mDiscussList directly, which holds only while the
						// ListView has no header rows.
						postdiscussId = mDiscussList.get(i).id;
						writeCommentDialog.show();
					} else {
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论功能暂不开放");
					}
				}
			}
		});
		mDissAdapter.setItemOnLikeClick(new DiscussListViewAdapter.setItemOnLikeClick() {
			@Override
			public void onLikeClick(int groupPositon, int childItemPosition, String commentID, ImageView ivLikeIcon, TextView tvLikeCount) {
				if (Utils.checkLogin(NewsDiscussActivity.this)) {
					if (likePending) {
						return;
					}
					// -1 marks a tap on the top-level comment; any other value indexes its
					// secondary replies.
					if (childItemPosition == -1) {
						likedComment = mDiscussList.get(groupPositon);
					} else {
						likedComment = mDiscussList.get(groupPositon).secondary.get(childItemPosition);
					}
					// Snapshot of the current state; onSuccess decides from it whether the request
					// liked or unliked.
					optMoodLike = likedComment.isLike;
					likeCount = likedComment.conLike;
					// The tapped row, its views and count are kept so the like response (who 3)
					// can update that row in place.
					NewsDiscussActivity.this.ivLikeIcon = ivLikeIcon;
					tvlikeCount = tvLikeCount;
					likePending = true;
					checkLike(commentID);
				}
			}
		});
	}


	/**
	 * 获取全部评论
	 */
	private void getComments() {
		// Dismissed at the start of onSuccess.
		showProgressDialog();
		Body body = new Body();
		body.put("type", commentType);
		body.put("infoId", infoId);
		body.put("commentId", commentId);
		body.put("beginNum", beginNum);
		// Page size of 10 comments.
		body.put("amount", 10);
		// commentTypeSQ is static; onCreate records whether it was 5 and resets it, so all pages
		// and refreshes of this screen use the society endpoint.
		if(societyDiscuss){//根据之前传进来的类型对接社群的接口
			OKHttpClient.doPost("https://api.newsportal.example/8816/society/getDiscuss.php", new BaseModel(body), this,
					0);
		}else {
			OKHttpClient.doPost("https://api.newsportal.example/8816/getDiscuss.php", new BaseModel(body), this,
					0);
		}

	}
	/**
	 * 上传评论
	 */
	private void postDiscuss() {
		Body body = new Body();
		body.put("type", commentType);
		body.put("infoId", infoId);
		body.put("commentId", postdiscussId);
		body.put("content", etComment.getText().toString());
		// Code 1; the result only produces a toast and does not reload the list.
		OKHttpClient.doPost("https://api.newsportal.example/8816/discuss.php", new BaseModel(body), this, 1);
	}
	/**
	 * 评论点赞
	 */
	private void checkLike(String id) {
		Body body = new Body();
		body.put("id", id);
		// Code 3; the same call serves like and unlike, and the direction is taken from
		// optMoodLike on success.
		OKHttpClient.doPost("https://api.newsportal.example/8816/setLike_comment.php", new BaseModel(body), this, 3);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.btnSend: {
				// Empty text keeps the dialog open and only shows a toast.
				if (StringUtils.isEmpty(etComment.getText().toString())) {
					ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "请填写评论内容");
				} else {
					// Must run before the text is cleared below, because postDiscuss reads
					// etComment.
					postDiscuss();
					etComment.setText(null);
					writeCommentDialog.dismiss();
					showProgressDialog();
				}
			}
			break;
			case R.id.tv_finish:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onSuccess(String result, int who) {
		super.onSuccess(result, who);
		// Cleared before parsing, so a bad response still lets the user tap like again.
		if (who == 3) {
			likePending = false;
		}
		try {
			dismissProgressDialog();
			JSONObject object = new JSONObject(result);
			JSONObject head = object.optJSONObject("head");
			switch (who) {
				case 0:// 评论列表
					try {
						// Guarded separately so a failure here does not skip the list update.
						mRefreshLayout.refreshComplete();
						mRefreshLayout.loadMoreComplete();
					} catch (Exception e) {
						e.printStackTrace();
					}
					CommentModel commentModel = GsonUtil.fromJson(result, CommentModel.class);
					// A cursor still at 0 means this response answers a refresh, so the old rows
					// are replaced.
					if (beginNum == 0) {
						mDiscussList.clear();
					}
					List<CommentModel.CommentBody.Comm> comments = commentModel.getBody().com;
					// A page that passes checkCollect is appended and moves the cursor to its last
					// id, e.g. a last id of "1520" gives beginNum 1520; otherwise the footer is
					// marked finished. An id that does not parse gives 0, so the next page would
					// clear the list.
					if (Utils.checkCollect(comments,0)) {
						mDiscussList.addAll(comments);
						beginNum = NumberUtils.parseLong(comments.get(comments.size() - 1).id, 0);
					} else {
						((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
					}
					mDissAdapter.notifyDataSetChanged();
					break;
				case 1:
					if (head.optInt("error_code") == 0) {
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "评论上传成功，审核中...");
					} else {
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, head.optString("error_msg"));
					}
					break;
				case 3: {
					if (head.optInt("error_code") == 0) {
						// Example: isLike 0 and conLike 4 become liked with 5 shown; unliking at 1
						// hides the count, and at 0 the count stays 0.
						if (optMoodLike != 1) {
							optMoodLike = 1;
							ivLikeIcon.setImageResource(R.mipmap.ic_has_liked);
							likeCount++;
							tvlikeCount.setText(String.valueOf(likeCount));
							tvlikeCount.setVisibility(View.VISIBLE);
						} else {
							optMoodLike = 0;
							ivLikeIcon.setImageResource(R.mipmap.ic_dislike);
							if (likeCount != 0) {
								if (likeCount - 1 == 0) {
									likeCount = 0;
									tvlikeCount.setVisibility(View.GONE);
								}else{
									likeCount--;
									tvlikeCount.setText(String.valueOf(likeCount));
								}
							}
						}
						// Written back to the model so a rebound row and the next tap start from
						// the new state.
						likedComment.isLike = optMoodLike;
						likedComment.conLike = likeCount;
					} else {
						// getString throws when error_msg is missing; the outer catch absorbs it.
						ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, head.getString("error_msg"));
					}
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
	public void onError(Exception e, int who) {
		super.onError(e, who);
		// Like errors also unblock taps, or no further like could be sent.
		if (who == 3) {
			likePending = false;
		}

		try {
			// Any failed request, list or not, ends the refresh and marks the footer finished.
			mRefreshLayout.refreshComplete();
			((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
