/*
 * Shows UserInfo objects through PekingBaseAdapter's two hooks: getHolder builds a ViewHolder from
 * a row view, and initData fills it for one item. The type field picks the row mode. In mode 1
 * only the avatar and nickname show. In mode 2 the row also shows the signature and a button that
 * is either an inert "已添加" label or "接受". Tapping "接受" calls ContactManager.acceptInvitation; on
 * result code 0 the host Activity is finished and a success toast is shown. setType only affects
 * rows bound after it is called.
 */
package com.daldavan.pekinghandline.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

public class IMUserInfoAdapter extends PekingBaseAdapter<UserInfo> {

    /**
     * A scratch reference overwritten by every getHolder and initData call. Each row's real holder
     * is the one passed into initData.
     */
    private ViewHolder holder;
    /**
     * Defaults to mode 1, the plain name-and-avatar row.
     */
    private int type = 1;
    private Activity context;

    public IMUserInfoAdapter(Activity context, int layoutId, List<UserInfo> list ){
        super(context, layoutId, list);
        // The Activity is kept so a successful accept can finish it.
        this.context = context;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    protected PekingViewHolder getHolder(View view) {

        holder = new ViewHolder();
        holder.civAvatar    = (RoundedImageView)view.findViewById(R.id.civAvatar);
        holder.tvUserName   = (TextView)view.findViewById(R.id.tvUserName);
        holder.tvSignature  = (TextView)view.findViewById(R.id.tvSignature);
        holder.tvAttention  = (CustomTextView)view.findViewById(R.id.tvAttention);

        return holder;
    }

    @Override
    protected void initData(final UserInfo userInfo, PekingViewHolder _holder, int position) {
        holder = (ViewHolder) _holder;
        // 加载用户头像
        PekingImageLoader.getInstance("file://" + userInfo.getAvatarFile(),holder.civAvatar, R.mipmap.ic_avatar_round_place);
        holder.tvUserName.setText(userInfo.getNickname());
        holder.tvSignature.setText(userInfo.getSignature());
        // Values other than 1 or 2 change no visibility, so a recycled row keeps whatever state it
        // had before.
        switch (type) {
            case 1:
                holder.tvAttention.setVisibility(View.GONE);
                holder.tvSignature.setVisibility(View.GONE);
                break;
            case 2:
                holder.tvSignature.setVisibility(View.VISIBLE);
                holder.tvSignature.setText(userInfo.getSignature());
                holder.tvAttention.setVisibility(View.VISIBLE);
                //已添加显示灰色
                if (userInfo.isFriend()) {
                    // Existing friends get gray text, a transparent fill and no listener. Clearing
                    // the listener stops a recycled row from still accepting for an earlier user.
                    holder.tvAttention.setText("已添加");
                    holder.tvAttention.setTextColor(ResLoader.getColor(R.color.text_gray_light));
                    holder.tvAttention.setSolidColor(Color.TRANSPARENT);
                    holder.tvAttention.setOnClickListener(null);
                } else {
                    holder.tvAttention.setText("接受");
                    holder.tvAttention.setTextColor(Color.WHITE);
                    holder.tvAttention.setSolidColor(Color.GREEN);
                    holder.tvAttention.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The invitation is named by the user's name together with its app
                            // key, which identifies the sender to the IM SDK.
                            ContactManager.acceptInvitation(userInfo.getUserName(), userInfo.getAppKey(), new BasicCallback() {
                                @Override
                                public void gotResult(int code, String msg) {
                                    // Code 0 means the accept succeeded. A non-zero code, or a
                                    // null context, falls through to the failure toast.
                                    if(code == 0 && context != null){
                                        context.finish();
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"添加好友成功");
                                    }else{
                                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"添加好友失败");
                                    }
                                }
                            });
                        }
                    });
                }
                break;
        }
    }

    /**
     * Extends the holder as an inner class of the parameterized base, so it must be written as
     * PekingBaseAdapter<UserInfo>.PekingViewHolder.
     */
    private class ViewHolder extends PekingBaseAdapter<UserInfo>.PekingViewHolder{
        private TextView tvUserName;
        private TextView tvSignature;
        private CustomTextView tvAttention;
        private RoundedImageView civAvatar;
    }
}
