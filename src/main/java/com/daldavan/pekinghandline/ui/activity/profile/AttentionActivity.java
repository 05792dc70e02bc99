/*
 * Shows one of two lists in a single pull-to-refresh ListView: followed users or fans fetched page
 * by page from the server, or private-message conversations read from the JMessage IM client. init
 * reads the mode from the intent and wires the refresh layout, the adapter over the shared list,
 * and a two-action dialog. Refresh and load-more both call getResponse. The server path answers
 * through onSuccess; the message path fills the list on a worker thread and updates the UI on the
 * main thread. Long-pressing a conversation stores its position for onClick, which deletes it or
 * marks it read. list, beginNum, dataType and position are shared across these callbacks.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.enums.ConversationType;
import cn.jpush.im.android.api.model.Conversation;
import cn.jpush.im.android.api.model.UserInfo;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.AttentionAdapter;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.AttentionModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.PullRefreshLayout;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.footer.ClassicLoadView;
import com.daldavan.pekinghandline.utils.widget.nestedrefreshlayout.header.ClassicHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于显示 关注、粉丝、私信 界面
 */

public class AttentionActivity extends BaseActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Intent extra key that picks the mode: 1 for following/fans with tabs, 3 for messages; a
     * missing extra falls back to 1.
     */
    public static final String ATTENTION_TYPE = "Attention_type";
    private AttentionAdapter adapter;
    private PullRefreshLayout mRefreshLayout;
    private List<AttentionModel.AttentionBody.AttentionUser> list;
    private TextView tvEmpty;
    private static final String TAG = "AttentionActivity";
    private int intType;// 用于记录“关注、粉丝、私信”选项的类型
    private Dialog choosePicDialog;
    private TextView tvChoosePic;
    /**
     * Index of the long-pressed row that the dialog acts on; -1 means none is selected, and
     * onClick ignores any out-of-range value.
     */
    private int position = -1;
    private UserInfo myInfo;
    private int dataType = 1;// 用于记录数据类型（1：关注，2：粉丝，3：站内信）

    /**
     * Paging cursor sent to the server: 0 requests the first page, and after each non-empty page
     * it holds the cTime of that page's last row.
     */
    private long beginNum = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        init();
    }

    private void init() {
        Intent getIntent = getIntent();
        intType = getIntent.getIntExtra(ATTENTION_TYPE, 1);// get intent
        // The layout is inflated against baseLayout without being attached, so its layout params
        // resolve; addToBase attaches it afterwards.
        View resultView = LayoutInflater.from(this).inflate(R.layout.activity_attention, baseLayout, false);
        mRefreshLayout = (PullRefreshLayout) resultView.findViewById(R.id.refreshLayout);
        ListView lvAttention = (ListView) resultView.findViewById(R.id.lvAttention);
        mRefreshLayout.setHeaderView(new ClassicHeader(this, null));
        mRefreshLayout.setFooterView(new ClassicLoadView(this, mRefreshLayout));
        mRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            // A pull-down resets the footer's loading state and the cursor to 0, so the next
            // onSuccess clears the list instead of appending to it.
            @Override
            public void onRefresh(final PullRefreshLayout layout) {
                ((ClassicLoadView)mRefreshLayout.getFooterView()).loadStart();
                beginNum = 0;
                getResponse();
            }

            @Override
            public void onLoading(PullRefreshLayout layout) {
                // Load-more keeps the current beginNum, so the server continues after the last row
                // already shown.
                getResponse();
            }
        });
        tvEmpty = (TextView) resultView.findViewById(R.id.tvEmpty);
        final RadioGroup radioGroup = (RadioGroup) resultView.findViewById(R.id.rgAttention);
        addToBase(resultView);
        list = new ArrayList<>();

        adapter = new AttentionAdapter(this, R.layout.list_item_attention, list);
        lvAttention.setAdapter(adapter);
        lvAttention.setOnItemClickListener(this);
        lvAttention.setOnItemLongClickListener(this);
        // The shared choose-picture dialog is reused: its two items are relabelled as delete and
        // mark-as-read, and both route clicks to this activity's onClick.
        choosePicDialog = DialogUtils.createChoosePicDialog(this);
        TextView tvGetPhoto = (TextView) choosePicDialog.findViewById(R.id.tvGetPhoto);
        tvChoosePic = (TextView) choosePicDialog.findViewById(R.id.tvChoosePic);
        tvGetPhoto.setText("删除");
        tvChoosePic.setText("设为已读");
        tvGetPhoto.setTextColor(ResLoader.getColor(R.color.tab_sel));
        tvGetPhoto.setOnClickListener(this);
        tvChoosePic.setOnClickListener(this);
        // Mode 1 shows the following/fans tabs; mode 3 hides them, listens for IM events and
        // switches to conversations; any other mode leaves dataType at 1.
        switch (intType) {
            case 1:
                initAction(1, "关注", getIntent.getStringExtra("fromActivity"));
                tvEmpty.setText("您还没有关注其他人");
                radioGroup.setVisibility(View.VISIBLE);
                radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                        switch (checkedId) {
                            case R.id.rbAttention:
                                dataType = 1;
                                tvEmpty.setText("您还没有关注其他人");
                                break;
                            case R.id.rbFans:
                                dataType = 2;
                                tvEmpty.setText("暂时没有关注您的粉丝");
                                break;
                            default:
                                break;
                        }
                        adapter.setType(dataType);
                        // The list is reloaded through the refresh layout after each tab switch,
                        // since getResponse reads dataType when it builds the request.
                        mRefreshLayout.autoRefresh(); // 初始化刷新数据
                    }
                });
                break;
            case 3:
                initAction(1, "站内信", getIntent.getStringExtra("fromActivity"));
                tvEmpty.setText("您还没有收到站内信");
                radioGroup.setVisibility(View.GONE);
                JMessageClient.registerEventReceiver(this);
                dataType = 3;
                break;
            default:
                break;
        }
        // Set again after the switch because mode 3 changes dataType only inside the branch, not
        // through the tab listener.
        adapter.setType(dataType);
        mRefreshLayout.autoRefresh();
        // A null value means the IM client has no logged-in user; checkIMLogin is called instead
        // of opening any chat.
        myInfo = JMessageClient.getMyInfo();
        try {
            if (myInfo != null) {
                // When the intent carries a UserName and IM is logged in, the chat with that user
                // opens straight away on top of this list.
                String userName = getIntent.getStringExtra("UserName");
                String nickName = getIntent.getStringExtra("NickName");

                if (userName != null) {
                    startActivity(new Intent(this, ChatActivity.class)
                            .putExtra("targetId", userName)
                            .putExtra("targetAppKey", "")
                            .putExtra("fromActivity", 1 == dataType ? "关注" : 3 == dataType ? "站内信" : "")
                            .putExtra("convTitle", nickName));
                }
            } else {
                Utils.checkIMLogin(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 去服务器请求数据
     */
    private void getResponse() {
        // The progress dialog is dismissed in onSuccess for the server path and in the main-thread
        // runnable for the message path.
        showProgressDialog();
        switch (intType) {
            // Modes 1 and 2 share this request; the server's list type comes from dataType, with
            // pages of 10 starting at beginNum.
            case 1: // 关注、粉丝
            case 2:
                Body body = new Body();
                body.put("type", dataType);
                body.put("beginNum", beginNum);
                body.put("amount",10);
                BaseModel baseModel = new BaseModel(body);
                OKHttpClient.doPost("https://app.example/8816/getAttentionList.php", baseModel, this, 0);
                break;
            case 3:
                // Conversations are read and converted on a separate thread; only the UI update is
                // posted back to the main thread.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        List<Conversation> convList = JMessageClient.getConversationList();
                        Log.d(TAG, "getResponse: " + GsonUtil.toJson(convList));
                        // The whole list is rebuilt on every call, so refresh and load-more both
                        // show the full current conversation set, with no paging.
                        final List<AttentionModel.AttentionBody.AttentionUser> newList = new ArrayList<>();
                        if (convList != null && convList.size() > 0) {
                            for (Conversation conversation : convList) {
                                AttentionModel.AttentionBody.AttentionUser user = new AttentionModel.AttentionBody.AttentionUser();
                                if (ConversationType.single == conversation.getType()) { // 过滤群聊
                                    try {
                                        UserInfo info = (UserInfo) conversation.getTargetInfo();
                                        if (info.getUserName() != null) {
                                            // Only single chats whose user name starts with the
                                            // prefix resource and whose nickname is non-empty are
                                            // shown; the rest are skipped.
                                            if (info.getUserName().startsWith(AttentionActivity.this.getString(R.string.prefix))
                                                    && !TextUtils.isEmpty(info.getNickname())) {
                                                // userId keeps the user name without its first four
                                                // characters; onItemClick and onClick rebuild the
                                                // full name by prepending the prefix string.
                                                user.userId = info.getUserName().substring(4);
                                                if (conversation.getLatestMessage() != null) {
                                                    // The timestamp is divided by 1000 with integer
                                                    // division, so 1234567 becomes "1234"; with no
                                                    // latest message, cTime is left unset.
                                                    user.cTime = conversation.getLatestMessage().getCreateTime() / 1000 + "";
                                                }
                                                user.headPic = null != info.getAvatarFile() ? "file://" + info.getAvatarFile().getAbsolutePath() : "";
                                                user.info = conversation.getLatestText();
                                                user.userName = info.getNickname();
                                                user.unReadMsgCnt = conversation.getUnReadMsgCnt();
                                                newList.add(user);
                                            } else {
                                                // Conversations with a matching user name that are
                                                // not listed have their unread count set to 0.
                                                conversation.setUnReadMessageCnt(0);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.clear();
                                list.addAll(newList);
                                if (list != null && list.size() != 0) {
                                    mRefreshLayout.setVisibility(View.VISIBLE);
                                } else {
                                    mRefreshLayout.setVisibility(View.GONE);
                                }
                                adapter.notifyDataSetChanged();
                                try {
                                    dismissProgressDialog();
                                    mRefreshLayout.refreshComplete();
                                    mRefreshLayout.loadMoreComplete();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }.start();
                break;
            default:
                break;
        }
    }


    /**
     * Only the server path answers here; the refresh indicators are stopped in their own try
     * block, so a failure there does not skip parsing.
     */
    @Override
    public void onSuccess(final String result, int where) {
        super.onSuccess(result, where);
        try {
            dismissProgressDialog();
            try {
                mRefreshLayout.refreshComplete();
                mRefreshLayout.loadMoreComplete();
            }catch (Exception e){
                e.printStackTrace();
            }

            AttentionModel model = GsonUtil.fromJson(result, AttentionModel.class);
            // A zero cursor means a first page or a refresh, so old rows are dropped before the
            // new page is added.
            if (beginNum == 0){
                list.clear();
            }
            List<AttentionModel.AttentionBody.AttentionUser> tempList = model.getBody().lists;

            // With a non-empty page, the cursor moves to the last row's cTime: if that row has
            // cTime "12345", the next load-more sends beginNum 12345. An empty page marks the
            // footer as finished and leaves the list unchanged.
            if (Utils.checkCollect(tempList, 0)){
                // A cTime that is not a number makes parseLong throw, and the outer catch then
                // skips the rest of this update.
                beginNum = Long.parseLong(tempList.get(tempList.size()-1).cTime);
                list.addAll(tempList);
            } else {
                ((ClassicLoadView)mRefreshLayout.getFooterView()).loadFinish();
            }

            // The refresh layout is hidden when the list is empty, which reveals the empty-state
            // text set for the current tab.
            if (list != null && list.size() != 0) {
                mRefreshLayout.setVisibility(View.VISIBLE);
            } else {
                mRefreshLayout.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(Exception e, int where) {
        super.onError(e, where);
        try {
            mRefreshLayout.refreshComplete();
            mRefreshLayout.loadMoreComplete();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //当前在私信界面上，打开聊天界面
        if (3 == dataType) {
            if (myInfo != null) {
                startActivity(new Intent(this, ChatActivity.class)
                        .putExtra("targetId", getString(R.string.prefix)+list.get(position).userId)
                        .putExtra("targetAppKey", "")
                        .putExtra("fromActivity", 1 == dataType ? "关注" : 3 == dataType ? "站内信" : "")
                        .putExtra("convTitle", list.get(position).userName));
            } else {
                Utils.checkIMLogin(this);
            }

        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        if (3 == dataType) {
            this.position = position;
            tvChoosePic.setVisibility(list.get(position).unReadMsgCnt> 0 ? View.VISIBLE : View.GONE);
            choosePicDialog.show();
        }
        // Returning true in message mode consumes the long press, so the item-click handler does
        // not also open the chat.
        return 3 == dataType;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Guards against a missing selection, or a position left stale after the list was rebuilt
        // or shrank.
        if (position <= -1 || position >= list.size()) {
            return;
        }
        Conversation c = null;
        switch (v.getId()) {
            case R.id.tvGetPhoto: //删除
                // The row is removed locally and the selection cleared only if the IM client
                // reports the deletion succeeded; on failure the dialog stays open and a failure
                // toast is shown.
                boolean canDelete = JMessageClient.deleteSingleConversation(getString(R.string.prefix)+list.get(position).userId);
                if (canDelete) {
                    this.list.remove(position);
                    adapter.notifyDataSetChanged();
                    position = -1;
                    choosePicDialog.dismiss();
                }
                ToastCtrl.getInstance().showToast(0, "删除" + (canDelete ? "成功" : "失败"));
                if (list != null && list.size() != 0) {
                    mRefreshLayout.setVisibility(View.VISIBLE);
                } else {
                    mRefreshLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.tvChoosePic:
                // The IM conversation is looked up by its full user name, rebuilt from the prefix
                // string and the stored userId.
                c = JMessageClient.getSingleConversation(getString(R.string.prefix)+list.get(position).userId);
                if (c != null) {
                    c.resetUnreadCount();
                    list.get(position).unReadMsgCnt = 0;
                }
                choosePicDialog.dismiss();
                adapter.notifyDataSetChanged();

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the IM event receiver when the screen is destroyed.
        JMessageClient.unRegisterEventReceiver(this);
        super.onDestroy();
    }

}
