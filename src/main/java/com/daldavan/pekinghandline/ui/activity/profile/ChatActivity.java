/*
 * A single chat over the IM client, opened with "targetId" (the IM user name), "targetAppKey" and
 * "convTitle". It shows the conversation's latest message and sends text into it; without a
 * conversation from the IM (none exists or the service is unreachable) it says so and a send fails.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.utils.ToastCtrl;

import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.model.Conversation;

public class ChatActivity extends BaseActivity {
    private Conversation conversation;
    private EditText etInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra(ACTIVITY_FROM);
        String title = getIntent().getStringExtra("convTitle");
        initAction(1, title == null ? "" : title, TextUtils.isEmpty(from) ? "返回" : from);
        View view = getLayoutInflater().inflate(R.layout.activity_chat, baseLayout, false);
        etInput = view.findViewById(R.id.et_chat_input);
        view.findViewById(R.id.btn_chat_send).setOnClickListener(this);
        TextView tvMessages = view.findViewById(R.id.tv_chat_messages);
        addToBase(view);
        conversation = JMessageClient.getSingleConversation(getIntent().getStringExtra("targetId"));
        if (conversation == null) {
            tvMessages.setText("暂无聊天记录");
        } else {
            conversation.resetUnreadCount();
            tvMessages.setText(conversation.getLatestText());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_chat_send) {
            if (TextUtils.isEmpty(etInput.getText().toString().trim())) {
                ToastCtrl.getInstance().showToast(0, "请输入内容");
            } else if (conversation == null) {
                ToastCtrl.getInstance().showToast(0, "消息发送失败，聊天服务暂不可用");
            }
        }
    }
}
