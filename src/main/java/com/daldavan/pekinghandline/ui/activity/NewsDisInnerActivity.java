/*
 * Shows a single comment taken from the "disInnerInfo" extra in a list under a pull-refresh
 * layout. The list data lives in the static mDisInnerInfo, which onCreate clears and refills
 * before initView builds the adapter on it. The refresh and load callbacks are empty, and tapping
 * a row only shows a toast.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.DiscussListViewAdapter;
import com.daldavan.pekinghandline.model.CommentModel;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从新闻评论进入到评论内部
 */
public class NewsDisInnerActivity extends BaseActivity {

    //bundle name
    public static final String COMMENT_TYPE = "commentType";
    public static final String COMMENT_COUNT = "visitCount";

    private int commentType;
    private int comment_count;
    private String infoId;
    private String commentId;
    private boolean showCommentDialog;

    CommentModel.CommentBody.Comm mCommentInfo;

    ListView mDiscussListView;
    PullRefreshLayout mRefreshLayout;
    LayoutInflater mInflater;
    DiscussListViewAdapter mDissAdapter;

    public static int commentTypeSQ;
    private long beginNum = 0;
    /**
     * Static, so it outlives any single screen and is shared by every instance; opening another
     * instance replaces what an earlier instance's adapter shows.
     */
    public static List<CommentModel.CommentBody.Comm> mDisInnerInfo = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.news_commentlist);
        mInflater = LayoutInflater.from(this);

        Intent intent = getIntent();
        // Clearing first makes the list hold exactly the one comment from this intent; if the
        // extra is missing, that one entry is null.
        mDisInnerInfo.clear();
        mCommentInfo = (CommentModel.CommentBody.Comm) intent.getSerializableExtra("disInnerInfo");
        mDisInnerInfo.add(mCommentInfo);
        initView();
    }

    private void initView() {
        mRefreshLayout = (PullRefreshLayout) findViewById(R.id.refreshLayout);
        mDiscussListView = (ListView) findViewById(R.id.lvComment);

        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        // Both callbacks are empty, so pulling down or up loads nothing, and nothing in this class
        // calls refreshComplete.
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout view) {
            }

            @Override
            public void onLoading(PullRefreshLayout view) {
            }
        });
        //把数据填充到视图中
        mDissAdapter = new DiscussListViewAdapter(this, mDisInnerInfo);
        mDiscussListView.setAdapter(mDissAdapter);
        mDiscussListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ToastCtrl.getInstance().showToast(0, "点击item");
            }
        });
    }

}
