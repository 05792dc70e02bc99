/*
 * Shows the user's messages in a pull-to-refresh list, fetched from the server in pages of ten,
 * and lets the user delete entries that are not system messages by swiping a row. Each pull resets
 * the offset to zero and posts a request with code 1, and onSuccess then replaces the list
 * contents with the returned page. Each delete first queues the chosen entry in mPendingDeletes
 * and then posts a request with code 2. onSuccess or onError pops the oldest queued entry, and a
 * successful reply removes that entry from the list. Opening the screen also clears the push
 * receiver's red-point flag and broadcasts the change.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.MessageAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.MessageEntity;
import com.daldavan.pekinghandline.model.MessageModel;
import com.daldavan.pekinghandline.receiver.PekingPushReceiver;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：消息中心
 */
public class MessageCenterActivity extends BaseActivity {
    private static final String TITLE = "消息中心";
    private LinearLayout mRadioLayout;
    private SwipeMenuListView lv_news;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Backing list shared with mAdapter. onSuccess and the delete flow change it in place and then
     * call notifyDataSetChanged, so the adapter only sees changes made to this same list object.
     */
    private List<MessageEntity> messageEntities;
    private MessageAdapter mAdapter;
    /**
     * Offset sent as beginNum. Each refresh sets it to 0, and a value of 0 makes onSuccess clear
     * the list before adding the new page.
     */
    private int beginNum;
    private SwipeMenuCreator mCreator;
    /**
     * Queue of entries waiting for a delete reply. onMenuItemClick appends to it, and each code-2
     * onSuccess or onError removes index 0, so replies are paired with clicks in the order the
     * requests were sent.
     */
    private List<MessageEntity> mPendingDeletes = new ArrayList<>();

    private TextView tv_empty_tip;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without being attached; addToBase inserts it only after initView has wired it
        // up.
        View view = LayoutInflater.from(this).inflate(R.layout.simple_refresh_layout,baseLayout,false);
        // initData must run before initView, because initView hands mAdapter to the list view and
        // would pass null otherwise.
        initData();
        initView(view);
        addToBase(view);
        // Posting defers autoRefresh until the view has been attached, so the header animation and
        // the first load start on a laid-out screen.
        mRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mRefreshLayout.autoRefresh();
            }
        });
        // Clears the push receiver's message red-point flag and broadcasts the myHomeRedPoint
        // action, so that listeners for that action can react.
        PekingPushReceiver.MessageRedPoint = "";
        sendBroadcast(new Intent("myHomeRedPoint"));
    }

    private void initData() {
        initAction(1,TITLE,getIntent().getStringExtra("fromActivity"));

        messageEntities = new ArrayList<>();
        mAdapter = new MessageAdapter(this, R.layout.item_system_message, messageEntities);
    }

    private void initView(View view){
        mRefreshLayout = view.findViewById(R.id.refresh_layout);
        mRadioLayout = view.findViewById(R.id.message_top_radioLinear);
        // The notice/comment tab row is hidden, so the listeners attached below cannot fire from
        // taps while it stays gone.
        mRadioLayout.setVisibility(View.GONE);
        RadioButton rbNotice = view.findViewById(R.id.message_tongzhi);
        RadioButton rbComment = view.findViewById(R.id.message_pinglun);
        rbNotice.setOnClickListener(onClickListener);
        rbComment.setOnClickListener(onClickListener);

        lv_news = view.findViewById(R.id.lv_news);

        View emptyView = view.findViewById(R.id.rl_empty_wake_up);
        ImageView iv_empty_smile = emptyView.findViewById(R.id.iv_empty_smile);
        tv_empty_tip = emptyView.findViewById(R.id.tv_empty_tip);
        // The empty view shows a loading text until the first code-1 response replaces it with the
        // no-messages text.
        tv_empty_tip.setText(R.string.loading);
        iv_empty_smile.setVisibility(View.GONE);
        lv_news.setEmptyView(emptyView);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this,mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(PullRefreshLayout mPullRefreshLayout) {
                // Resets to the first page so onSuccess clears old entries. The footer is reset
                // and the list is scrolled to the top before the request goes out.
                beginNum = 0;
                ((ClassicLoadView)mRefreshLayout.getFooterView()).loadStart();
                lv_news.setSelection(0);
                postNetWork();
            }

            @Override
            public void onLoading(PullRefreshLayout pullRefreshLayout) {

            }
        });
        lv_news.setAdapter(mAdapter);
        creatSwipeMenu();
        lv_news.setMenuCreator(mCreator);
        // Registers the swipe-menu delete handling through the helper method that shares its name
        // with the click-listener field.
        onClickListener(lv_news);
    }



    /**
     * Requests up to 10 messages starting at beginNum. The result arrives in onSuccess or onError
     * with request code 1.
     */
    private void postNetWork(){
        Body body = new Body();
        body.put("beginNum",beginNum);
        body.put("amount",10);

        OKHttpClient.doPost("https://app.headline.example/8816/getMessage.php", new BaseModel(body),this,1);

    }

    @Override
    public void onSuccess(String result, int requestCode) {
        switch (requestCode){
            case 1: //系统消息
                try {

                    // The header is stopped before parsing, so even a response that fails to parse
                    // still ends the refresh animation.
                    mRefreshLayout.refreshComplete();
                    MessageModel model = GsonUtil.fromJson(result, MessageModel.class);
                    tv_empty_tip.setText("暂时没有消息");
                    // An error_code of 0 means success; any other value shows the server's
                    // error_msg.
                    if (model.head.error_code == 0) {
                        if (beginNum == 0) {
                            messageEntities.clear();
                        }

                        // When Utils.checkCollect accepts the page, it is appended and the method
                        // returns early, skipping loadFinish. Any other outcome, such as a
                        // rejected list, an error code or a parse exception, falls through to
                        // loadFinish.
                        if (Utils.checkCollect(model.body.msgList, 0)) {
                            messageEntities.addAll(model.body.msgList);
                            mAdapter.notifyDataSetChanged();
                            mRefreshLayout.loadMoreComplete();
                            return;
                        }

                    } else {
                        ToastCtrl.getInstance().showToast(0, model.head.error_msg);
                    }

                } catch (Exception de){
                    de.printStackTrace();
                }
                mAdapter.notifyDataSetChanged();
                ((ClassicLoadView)mRefreshLayout.getFooterView()).loadFinish();

                break;
            case 2:
                // Takes the oldest queued entry before parsing, so the queue advances even if the
                // JSON cannot be read. For example, deleting A and then B queues [A, B], and the
                // first reply pops A.
                MessageEntity deleted = mPendingDeletes.isEmpty() ? null : mPendingDeletes.remove(0);
                try {
                    JSONObject object = new JSONObject(result);
                    JSONObject body = object.getJSONObject("head");
                    if (body.optInt("error_code")==0){
                        // The popped entry is removed from the list only when the server reports
                        // error_code 0.
                        messageEntities.remove(deleted);
                        mAdapter.notifyDataSetChanged();
                    }else {
                        ToastCtrl.getInstance().showToast(0,body.optString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onError(Exception e, int requestCode) {
        super.onError(e,requestCode);
        // A failed delete still drops the oldest queued entry, which keeps later replies paired
        // with the right entries; the list itself is left unchanged.
        if (requestCode == 2 && !mPendingDeletes.isEmpty()) {
            mPendingDeletes.remove(0);
        }
        // Both the refresh and load indicators are stopped, whichever request failed.
        mRefreshLayout.refreshComplete();
        ((ClassicLoadView)mRefreshLayout.getFooterView()).loadFinish();
    }

    /**
     * Builds a single delete action, 60 dp wide with a white 18-size title, which every row's
     * swipe menu receives.
     */
    private void creatSwipeMenu(){
        mCreator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem delete = new SwipeMenuItem(getApplicationContext());
                delete.setBackground(new ColorDrawable(Color.parseColor("#da061d")));
                delete.setWidth(Utils.dip2px(60));
                delete.setTitle("删除");
                delete.setTitleSize(18);
                delete.setTitleColor(Color.WHITE);
                menu.addMenuItem(delete);
            }
        };
    }

    private void onClickListener(SwipeMenuListView listView){
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // Entries whose type is "1" are refused with a toast. Other entries are queued in
                // mPendingDeletes before the request is sent, so the reply can find them.
                if (messageEntities.get(position).type.equals("1")){
                    ToastCtrl.getInstance().showToast(0,"系统消息，暂时不可以删除哦~");
                }else {
                    mPendingDeletes.add(messageEntities.get(position));
                    deleteMessage(messageEntities.get(position).id);
                }
                return false;
            }
        });
    }

    /**
     * 删除信息
     * @param msgId
     */
    public void deleteMessage(String msgId){
        // Posts the message id with request code 2; onSuccess pairs the reply with the head of
        // mPendingDeletes.
        Body body = new Body();
        body.put("msgId",msgId);
        OKHttpClient.doPost("https://app.headline.example/8816/delMessage.php", new BaseModel(body), this,2);
    }

    /**
     * Click handler for the hidden tab row. Tapping the comment tab clears the shared list and
     * swaps in a new adapter over a separate two-item list built here, using the second item
     * layout. After that, mAdapter no longer wraps messageEntities.
     */
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.message_pinglun){
                messageEntities.clear();
                MessageEntity messageEntity1 = new MessageEntity();
                messageEntity1.title = "王小二";
                messageEntity1.content = "是啊，这个政策真的好，利国利民的事情我们绝对支持！";
                messageEntity1.sendTime = "1560924602";
                messageEntity1.msgInfo = "..";
                messageEntity1.headpic = "http://pic37.nipic.com/20140113/8800276_184927469000_2.png";

                MessageEntity messageEntity2 = new MessageEntity();
                messageEntity2.title = "逐梦少年张";
                messageEntity2.content = "对的，保持优良作风才是正道啊！";
                messageEntity2.sendTime = "1560924602";
                messageEntity2.msgInfo = "..";
                messageEntity2.headpic = "http://pic15.nipic.com/20110629/5078207_164705330000_2.jpg";

                List<MessageEntity> comment = new ArrayList<>();
                comment.add(messageEntity1);
                comment.add(messageEntity2);

                mAdapter = new MessageAdapter(MessageCenterActivity.this,R.layout.item_system_message2,comment);
                lv_news.setAdapter(mAdapter);
            }

        }
    };
}
