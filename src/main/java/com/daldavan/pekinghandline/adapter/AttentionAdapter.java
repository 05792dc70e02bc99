/*
 * Binds user rows in one of three modes chosen by setType and handles unfollow requests for the
 * first mode. A tap on a row's action button posts the request with a new request id and records
 * the tapped user under that id. The adapter is its own HTTP callback: onSuccess and onError look
 * the id up and drop it, and on success the user is removed from the data list and the list is
 * refreshed. Because the user object is kept rather than the row position, the right entry is
 * removed even if the list has shifted while the request was out.
 */
package com.daldavan.pekinghandline.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.AttentionModel;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

import org.json.JSONObject;

public class AttentionAdapter extends PekingBaseAdapter<AttentionModel.AttentionBody.AttentionUser> implements PekingStringCallBack{
    /**
     * Holds whichever holder was last created or bound; getHolder and initData each assign it
     * before use, so no state carries over between rows.
     */
    private  ViewHolder holder;
    /**
     * 1 shows the action button, 2 hides both the button and the bubble, 3 shows the unread bubble
     * and last chat time; other values leave the row's views as they were.
     */
    private int type = 1  ;
    /**
     * Maps request ids to the tapped users, so each reply is matched to its own user even when
     * replies arrive out of order.
     */
    private final SparseArray<AttentionModel.AttentionBody.AttentionUser> pendingUnfollow = new SparseArray<>();
    /**
     * Grows by one per tap, so every pending request gets its own id.
     */
    private int nextRequestId = 0;

    public AttentionAdapter(Context context, int resourceId,
                            List<AttentionModel.AttentionBody.AttentionUser> datas) {
        super(context, resourceId, datas);
    }

    /**
     * Rows bound after this call use the new mode.
     */
    public void setType(int type){
        this.type = type;
    }

    @Override
    protected PekingViewHolder getHolder(View convertView) {
        holder = new ViewHolder();
        holder.civAvatar = (RoundedImageView) convertView.findViewById(R.id.civAvatar);
        holder.tvUserName = (TextView) convertView.findViewById(R.id.tvUserName);
        holder.tvSignature = (TextView) convertView.findViewById(R.id.tvSignature);
        holder.tvAttention = (TextView) convertView.findViewById(R.id.ivAttention);
        holder.tvBubble = (TextView) convertView.findViewById(R.id.tv_cnt_unread);
        return holder;
    }

    @Override
    protected void initData(final AttentionModel.AttentionBody.AttentionUser data, PekingViewHolder viewHolder,final int position) {

        holder = (ViewHolder) viewHolder;

        PekingImageLoader.getInstance(data.headPic, holder.civAvatar, R.mipmap.ic_avatar_round_place);
        holder.tvUserName.setText(data.userName);
        holder.tvSignature.setText(data.info);

        switch (type){
            case 1://关注
                holder.tvAttention.setVisibility(View.VISIBLE);
                // Mode 1 sets the border background and mode 3 clears it with 0, since a recycled
                // row may carry either look.
                holder.tvAttention.setBackgroundResource(R.drawable.edit_border);
                holder.tvBubble.setVisibility(View.GONE);
                holder.tvAttention.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Body body = new Body();
                        body.put("optMood",2);
                        body.put("author",data.userId);
                        int requestId = nextRequestId++;
                        pendingUnfollow.put(requestId, data);
                        OKHttpClient.doPost("https://app.newsportal.example/8816/setAttention.php"
                               , new BaseModel(body),AttentionAdapter.this, requestId);
                    }
                });
                break;
            case 2:
                holder.tvBubble.setVisibility(View.GONE);
                holder.tvAttention.setVisibility(View.GONE);
                break;
            case 3://私信
                // For the bubble, a count of 7 shows "7", 150 shows "99+", and 0 or less hides it.
                if(data.unReadMsgCnt>0){
                    holder.tvBubble.setVisibility(View.VISIBLE);
                    holder.tvBubble.setText(data.unReadMsgCnt>99?"99+":(""+data.unReadMsgCnt));
                }else {
                    holder.tvBubble.setVisibility(View.GONE);
                }
                try{
                    // cTime is a string of seconds multiplied by 1000; a non-numeric value hides
                    // the time label instead.
                    holder.tvAttention.setText(Utils.getChatTime(Long.parseLong(data.cTime)*1000,"yyyy/MM/dd"));
                    holder.tvAttention.setVisibility(View.VISIBLE);
                    holder.tvAttention.setBackgroundResource(0);
                }catch (NumberFormatException e){
                    holder.tvAttention.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onSuccess(String response, int position) {
        // The int argument is the request id passed to doPost, not a list position; the entry is
        // removed before parsing, so each id is handled once.
        AttentionModel.AttentionBody.AttentionUser user = pendingUnfollow.get(position);
        pendingUnfollow.remove(position);
        try {
            // If the reply is not JSON or has no "head" object, the exception is caught and the
            // unfollow-failed toast is shown.
            JSONObject obj = (new JSONObject(response)).optJSONObject("head");
            int errCode = obj.optInt("error_code");
            // An error_code of 0 counts as success; any other code shows the server's error_msg.
            if(errCode == 0){
                    // The user was recorded at click time; it is removed only if still in the list.
                    if(user != null && getDataList().remove(user)){
                        AttentionAdapter.this.notifyDataSetChanged();
                    }
                }else{
                    ToastCtrl.getInstance().showToast(0,obj.optString("error_msg"));
                }
        } catch (Exception e) {
            e.printStackTrace();
            ToastCtrl.getInstance().showToast(0,"取消关注失败");
        }
    }

    @Override
    public void onError(Exception e, int position) {
        // A failed request only forgets its id; the user stays in the list and no message is
        // shown.
        pendingUnfollow.remove(position);

    }

    private class ViewHolder extends PekingViewHolder{
        private RoundedImageView civAvatar;
        private TextView tvUserName,tvSignature,tvAttention,tvBubble;
    }
}
