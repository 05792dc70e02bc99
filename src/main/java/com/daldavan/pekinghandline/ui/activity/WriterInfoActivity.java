/*
 * Shows one organisation's detail: a list header with cover, avatar, name, counts, introduction
 * and a follow button, above a paged list of its news. postRequest sends the cursor beginNum, the
 * page size amount and orgId with request code 0. onSuccess fills the header only while the cursor
 * is still "0", appends newsList to mNewsList and moves the cursor to the last item's newsCTime.
 * The follow button sends request code 1 after a login check and flips its state on success.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.BqhWriterInfoAdpter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.BqhNewsModel;
import com.daldavan.pekinghandline.model.BqhOrgModel;
import com.daldavan.pekinghandline.model.BqhWriterInfoModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.NumberUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 记者详情
 */

public class WriterInfoActivity extends BaseActivity {

    /**
     * Taken from the "writerId" extra, which BqhAllWriterActivity sets to the org id.
     */
    private String orgId;
    /**
     * Cursor: "0" asks for the first page and also triggers the header fill. Afterwards it holds
     * the newsCTime of the last news item loaded.
     */
    private String beginNum = "0";

    private List<BqhNewsModel> mNewsList = new ArrayList<>();
    private BqhWriterInfoAdpter mListAdapter;
    /**
     * Page size sent with every request, taken from the "amount" extra, or 12 when that extra is
     * absent.
     */
    private int amount;
    private PullRefreshLayout mRefreshLayout;
    private ImageView mTopBigPic;
    private CircleImageView mWriterHead;
    private TextView mWriterName;
    private TextView mWriterFans;
    private TextView mWriterIntroduce;
    private TextView mAttentionBtn;

    /**
     * Sets up the view, then posts autoRefresh so the first load runs after onCreate returns.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = LayoutInflater.from(this).inflate(R.layout.bqh_activity_writer, null);
        initAction(1, getIntent().getStringExtra("title"), "");
        addToBase(view);

        Intent intent = getIntent();
        orgId = intent.getStringExtra("writerId");
        amount = intent.getIntExtra("amount", 12);    //每次加载的条数

        initView(view);

        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
    }

    private void initView(View view) {
        mRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.refresh_layout);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));

        ListView listView = (ListView) view.findViewById(R.id.bqh_Listview);
        View headerView = LayoutInflater.from(this).inflate(R.layout.activity_writer_info_head, null);  //初始化头部信息
        mTopBigPic = (ImageView) headerView.findViewById(R.id.writer_info_bigPic);
        float density = Utils.getDensity()[0];   //获取手机的密度
        // The cast binds to density before the multiplication, so the fraction is dropped first:
        // 1080.7 gives 1080 * 9 / 16 = 607 in integer arithmetic.
        int headHeight = (int) density * 9 / 16;   //获取高度信息
        mTopBigPic.getLayoutParams().height = headHeight;   //设置记者背景图的高度

        mWriterHead = (CircleImageView) headerView.findViewById(R.id.writer_info_head);
        mWriterName = (TextView) headerView.findViewById(R.id.bri_item_name);
        mWriterFans = (TextView) headerView.findViewById(R.id.bri_item_fans);
        mWriterIntroduce = (TextView) headerView.findViewById(R.id.bri_item_introduce);
        mAttentionBtn = (TextView) headerView.findViewById(R.id.writer_info_atten);

        // Added as a non-selectable header, which shifts list positions by one.
        listView.addHeaderView(headerView, null, false);   //添加头部
        // The adapter shares mNewsList, so appends in onSuccess show after notifyDataSetChanged.
        mListAdapter = new BqhWriterInfoAdpter(this, mNewsList);
        listView.setAdapter(mListAdapter);

        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout mPullRefreshLayout) {
                // Back to the first-page cursor so the reply refreshes the header. The cleared
                // list is shown once onSuccess calls notifyDataSetChanged.
                beginNum = "0";
                mNewsList.clear();   //拉下刷新清空集合
                ((ClassicLoadView) mRefreshLayout.getFooterView()).loadStart();
                postRequest();
            }

            @Override
            public void onLoading(PullRefreshLayout mPullRefreshLayout) {
                // Sends the current cursor. Before any news has arrived it is still "0", so the
                // header is filled again.
                postRequest();
            }
        });

        //列表跳转点击
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // position counts the header as 0, so news item i sits at position i+1, hence
            // position-1 below.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // 根据返回的结果判断跳转的webViw类型
                Intent intent = Utils.intentToActivityInOpenClass(mNewsList.get(position-1).openClass+"",mNewsList.get(position-1).newsTitle,mNewsList.get(position-1).detailLink,WriterInfoActivity.this,1);
                // When Utils.intentToActivityInOpenClass gives null, the tap does nothing.
                if(intent != null) {
                    intent.putExtra("fromActivity","返回");
                    startActivity(intent);
                }
            }
        });

        //关注按钮点击事件
        mAttentionBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle request is sent only when Utils.checkLogin returns true; the
                // not-logged-in message is passed to it.
                if(Utils.checkLogin(WriterInfoActivity.this,"您还没有登录哦~")) {
                    Body body = new Body();
                    body.put("id", orgId);
                    OKHttpClient.doPost("https://app.newsportal.example/5620/jgh-save.php", new BaseModel(body), WriterInfoActivity.this, 1);
                }
            }
        });

    }

    //------------记者详情,根据记者ID获取记者信息============================
    private void postRequest() {
        // All three fields go in every page request. orgId is null if the writerId extra was
        // missing.
        Body body = new Body();
        body.put("beginNum", beginNum);
        body.put("amount", amount);
        body.put("orgId", orgId);
        OKHttpClient.doPost("https://app.newsportal.example/5620/getOrgById.php", new BaseModel(body), WriterInfoActivity.this, 0);
    }

    @Override
    public void onSuccess(String result, int requestCode) {
        super.onSuccess(result, requestCode);

        switch (requestCode) {
            case 0:
                try {
                    // Both indicators are stopped, since refresh and load-more share code 0.
                    mRefreshLayout.refreshComplete();
                    mRefreshLayout.loadMoreComplete();
                    BqhWriterInfoModel model = GsonUtil.fromJson(result, BqhWriterInfoModel.class);
                    if (model.getHead().error_code == 0) {
                        BqhOrgModel orgInfo = model.getBody().orgInfo;

                        // True for the first reply after a refresh, or while no news has arrived.
                        // For example, a first page of 12 items ending at newsCTime t12 sets
                        // beginNum to t12, so the next page skips the header.
                        if (beginNum.equals("0")) {               //只在第一次请求时加载头部信息
                            Glide.with(WriterInfoActivity.this).load(orgInfo.bgImg)
                                    .error(R.mipmap.ic_place_h_m).into(mTopBigPic);

                            Glide.with(WriterInfoActivity.this).load(orgInfo.tx)
                                    .error(R.mipmap.ic_avatar_round_place).into(mWriterHead);
                            mWriterName.setText(orgInfo.name);
                            mWriterFans.setText("发表：" + NumberUtils.setNumberUnits(orgInfo.wTimes) + "      粉丝：" + NumberUtils.setNumberUnits(orgInfo.gzTimes));
                            mWriterIntroduce.setText(orgInfo.introduce);

                            // isLike 0 means not followed, and any other value shows the followed
                            // state.
                            if(orgInfo.isLike == 0){
                                mAttentionBtn.setText("关注");
                                mAttentionBtn.setSelected(false);
                            } else {
                                mAttentionBtn.setText("已关注");
                                mAttentionBtn.setSelected(true);
                            }
                        }
                        // On a non-empty page the cursor moves to the last item of the whole list,
                        // which is the last item of this page. Otherwise the footer gets
                        // loadFinish.
                        if (Utils.checkCollect(model.getBody().newsList, 0)) {
                            mNewsList.addAll(model.getBody().newsList);
                            beginNum = mNewsList.get(mNewsList.size() - 1).newsCTime;
                        } else {
                            ToastCtrl.getInstance().showToast(0, R.string.no_more_data);
                            ((ClassicLoadView) mRefreshLayout.getFooterView()).loadFinish();
                        }
                    } else {
                        // The server's error text from the head is shown as a toast, and nothing
                        // is appended.
                        ToastCtrl.getInstance().showToast(0, model.getHead().error_msg);
                    }
                    mListAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
            case 1:
                try {
                    JSONObject obj = new JSONObject(result);
                    // optJSONObject returns null for a missing head, and the exception that
                    // follows is caught and ignored.
                    JSONObject objHead = obj.optJSONObject("head");
                    int errorCode = objHead.optInt("error_code");

                    if (errorCode == 0) {
                        // Flips from the button's current state. The unfollowed text here is 关 注
                        // with a space, unlike the 关注 set when the header loads.
                        if(mAttentionBtn.isSelected()){
                            mAttentionBtn.setSelected(false);
                            mAttentionBtn.setText("关 注");
                        }else {
                            mAttentionBtn.setSelected(true);
                            mAttentionBtn.setText("已关注");
                        }
                    } else {
                        ToastCtrl.getInstance().showToast(0, objHead.optString("error_msg"));
                    }
                } catch (Exception e) {
                    // 解析失败时忽略
                }
                break;
        }

    }

    @Override
    public void onError(Exception ex, int requestCode) {
        // Only page requests stop the indicators here; a failed follow request leaves the button
        // unchanged.
        if (requestCode == 0) {
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        }
        super.onError(ex, requestCode);
    }

}
