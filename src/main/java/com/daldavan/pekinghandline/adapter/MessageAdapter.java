/*
 * Fills message rows through PekingBaseAdapter's hooks: getHolder wraps each row view in a
 * MessageViewHolder, and initData binds one MessageEntity to it. Each row shows an avatar, an HTML
 * title and content, and the send date. The link line appears only when msgInfo is non-empty.
 * Tapping the link parses msgInfo as JSON and opens a screen chosen by its type.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.MessageEntity;
import com.daldavan.pekinghandline.ui.activity.ActiveDetailActivity;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.daldavan.pekinghandline.utils.NumberUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageAdapter extends PekingBaseAdapter<MessageEntity> {
    Context mContext;

    public MessageAdapter(Context mContext, int resourceId, List<MessageEntity> mData) {
        super(mContext, resourceId, mData);
        this.mContext = mContext;
    }

    /**
     * Only stores the context; the superclass no-argument constructor runs implicitly and
     * resourceId is not passed on.
     */
    public MessageAdapter(Context mContext, int resourceId) {
        this.mContext = mContext;

    }

    @Override
    protected PekingViewHolder getHolder(View view) {
        return new MessageViewHolder(view);
    }

    @Override
    protected void initData(final MessageEntity messageEntity, final PekingViewHolder holder, final int position) {
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        PekingImageLoader.getInstance(messageEntity.headpic, messageHolder.ivMessagePic, R.mipmap.ic_place_h_s);
        // The title is hidden when empty but is still set, so a recycled row never keeps an old
        // title.
        messageHolder.tvMessageTitle.setVisibility(TextUtils.isEmpty(messageEntity.title) ? View.GONE : View.VISIBLE);
        messageHolder.tvMessageTitle.setText(Html.fromHtml(messageEntity.title));
        messageHolder.tvContent.setText(Html.fromHtml(messageEntity.content));
        // sendTime is in seconds; an unparsable value falls back to 0 and formats as the epoch
        // date.
        messageHolder.tvTime.setText(Utils.getDateToString(NumberUtils.parseLong(messageEntity.sendTime, 0) * 1000, "yyyy-MM-dd"));
        // Calling equals requires msgInfo to be non-null; an empty string hides the link.
        messageHolder.tvLink.setVisibility(messageEntity.msgInfo.equals("") ? View.GONE : View.VISIBLE);
        messageHolder.tvLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = null;
                    // A missing "type", "id" or "link" key or malformed JSON throws JSONException,
                    // which is caught and printed, and no screen opens.
                    JSONObject json = new JSONObject(messageEntity.msgInfo);
                    String type = json.getString("type");
                    // "id" must be present even though it is not used
                    json.getString("id");
                    String link = json.getString("link");
                    // Types 1 and 2 pass their own code and the matching number, types 3 and 5
                    // both pass "1" with 5, type 4 opens the activity detail screen and any other
                    // type opens nothing.
                    if (type.equals("1")) {
                        intent = Utils.intentToActivityInOpenClass("1", messageEntity.title, link, mContext, 1);
                    } else if (type.equals("2")) {
                        intent = Utils.intentToActivityInOpenClass("2", messageEntity.title, link, mContext, 2);
                    } else if (type.equals("3")) {
                        intent = Utils.intentToActivityInOpenClass("1",messageEntity.title, link, mContext, 5);
                    } else if (type.equals("5")) {
                        intent = Utils.intentToActivityInOpenClass("1", messageEntity.title, link, mContext, 5);
                    } else if (type.equals("4")) {
                        intent = new Intent(mContext, ActiveDetailActivity.class).putExtra("actype", "shequ").putExtra("link", link).putExtra("fromActivity", "返回");
                    }
                    if (intent != null) {
                        mContext.startActivity(intent);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    class MessageViewHolder extends PekingBaseAdapter<MessageEntity>.PekingViewHolder {
        public CircleImageView ivMessagePic;
        public TextView tvMessageTitle, tvContent, tvTime, tvLink, tvLikeNum;

        /**
         * Looks up the row's views once so initData can bind recycled rows directly.
         */
        public MessageViewHolder(View view) {
            ivMessagePic = (CircleImageView) view.findViewById(R.id.iv_message);
            tvMessageTitle = (TextView) view.findViewById(R.id.tv_message_title);
            tvContent = (TextView) view.findViewById(R.id.tv_message_content);
            tvTime = (TextView) view.findViewById(R.id.iv_message_time);
            tvLink = (TextView) view.findViewById(R.id.tv_message_link);
        }
    }

}
