/*
 * Feeds an ExpandableListView with three fixed groups of live-stream entries: live, upcoming and
 * replay. The entries come from a SparseArray keyed by status code. Group views show a header and
 * an empty-state label, and child views bind one LiveBean. Binding formats the entry's time and
 * styles its status button by status and, for upcoming entries, by subscription type. Tapping an
 * upcoming entry's button checks login, then posts a subscribe request at once, or first asks for
 * confirmation in a dialog when the tap cancels. The request callback stores the new type in the
 * bean and calls notifyDataSetChanged so the button is rebound with its new label.
 */
package com.daldavan.pekinghandline.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.ZhiBoModel;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.List;

public class LiveAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

    private final LayoutInflater inflater;
    /**
     * The map is held by reference, not copied, so callers can change its lists and then notify.
     * Only keys 1, 6 and 2 are read. A missing key gives null, which getChildrenCount and getChild
     * treat as an empty group.
     */
    private SparseArray<List<ZhiBoModel.LiveBean>> listSparseArray;
    /**
     * One dialog, built once and shared by every cancel tap. onClick replaces its two button
     * listeners on each use, so they always act on the row tapped last.
     */
    private final Dialog cancelSubscription;

    public LiveAdapter(Context context, SparseArray<List<ZhiBoModel.LiveBean>> listSparseArray) {
        this.inflater = LayoutInflater.from(context);
        this.listSparseArray = listSparseArray;
        // The right button is relabelled as the confirm-cancel action and the left one as the
        // keep-it action, matching the roles onClick gives their listeners.
        cancelSubscription = DialogUtils.createTwoBtnDialog(context, "温馨提示", "这个直播很精彩,你确定要错过吗?");
        ((TextView) cancelSubscription.findViewById(R.id.btnRight)).setText("错过看回放");
        ((TextView) cancelSubscription.findViewById(R.id.btnLeft)).setText("我再想想");
    }

    @Override
    public int getGroupCount() {
        // Always three groups, even when a list is empty, so each header still shows with its
        // empty-state text.
        return 3;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // groups map to status keys: 0 -> 1 (live), 1 -> 6 (upcoming), 2 -> 2 (replay)
        switch (groupPosition) {
            case 0:
                List<ZhiBoModel.LiveBean> onlived = listSparseArray.get(1);
                return onlived != null ? onlived.size() : 0;
            case 1:
                List<ZhiBoModel.LiveBean> planed = listSparseArray.get(6);
                return planed != null ? planed.size() : 0;
            case 2:
                List<ZhiBoModel.LiveBean> finished = listSparseArray.get(2);
                return finished != null ? finished.size() : 0;
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // This uses the same 1/6/2 key mapping as the other methods. A missing list gives null.
        return listSparseArray.get(groupPosition == 0 ? 1 : groupPosition == 1 ? 6 : 2);
    }

    @Override
    public ZhiBoModel.LiveBean getChild(int groupPosition, int childPosition) {
        // Starts as null so a groupPosition outside 0..2 also returns null. childPosition must be
        // within the list's size, or List.get throws.
        List<ZhiBoModel.LiveBean> liveBeanList = null;
        switch (groupPosition) {
            case 0:
                liveBeanList = listSparseArray.get(1);
                break;
            case 1:
                liveBeanList = listSparseArray.get(6);
                break;
            case 2:
                liveBeanList = listSparseArray.get(2);
                break;
        }
        return liveBeanList != null ? liveBeanList.get(childPosition) : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids repeat across groups, since only the child index is used. hasStableIds returning
        // false keeps the list from relying on them.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        // Standard recycling: a new row is inflated once and its holder is stored as the tag, and
        // reused rows read the holder back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_expand_group, parent, false);
            holder = getGroupHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        switch (groupPosition) {
            case 0:
                holder.tv_content.setText("正在直播");
                // With no children the empty message is shown under the header. The message text
                // differs per group.
                if (getChildrenCount(groupPosition) == 0) {
                    holder.tv_show_empty.setVisibility(View.VISIBLE);
                    holder.tv_show_empty.setText("哎呀,暂无直播哦~");
                } else {
                    holder.tv_show_empty.setVisibility(View.GONE);
                }
                // Only the first group hides the gray divider. The other two show it to separate
                // them from the section above.
                holder.gray_divider.setVisibility(View.GONE);
                break;
            case 1:
                holder.tv_content.setText("即将开始");
                if (getChildrenCount(groupPosition) == 0) {
                    holder.tv_show_empty.setVisibility(View.VISIBLE);
                    holder.tv_show_empty.setText("哎呀,暂无预告哦~");
                } else {
                    holder.tv_show_empty.setVisibility(View.GONE);
                }
                holder.gray_divider.setVisibility(View.VISIBLE);
                break;
            case 2:
                holder.tv_content.setText("精彩回顾");
                if (getChildrenCount(groupPosition) == 0) {
                    holder.tv_show_empty.setVisibility(View.VISIBLE);
                    holder.tv_show_empty.setText("哎呀,暂无回播哦~");
                } else {
                    holder.tv_show_empty.setVisibility(View.GONE);
                }
                holder.gray_divider.setVisibility(View.VISIBLE);
                break;
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_live_play, parent, false);
            holder = getChildHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The lists are read without a null check. The list only asks for children below
        // getChildrenCount, which is 0 for a missing key.
        switch (groupPosition) {
            case 0:
                initChildData(holder, listSparseArray.get(1).get(childPosition), isLastChild);
                break;
            case 1:
                initChildData(holder, listSparseArray.get(6).get(childPosition), isLastChild);
                break;
            case 2:
                initChildData(holder, listSparseArray.get(2).get(childPosition), isLastChild);
                break;
        }

        return convertView;
    }

    private void initChildData(ChildViewHolder holder, ZhiBoModel.LiveBean liveBean, boolean isLastChild) {
        // The avatar is loaded from a scaled version of the head picture URL, with a placeholder
        // shown meanwhile.
        PekingImageLoader.getInstance(StringUtils.convertScaleImageUrl(liveBean.getHeadpic()), holder.ivAvater, R.mipmap.ic_avatar_place);
        holder.tvNickName.setText(liveBean.getNickname());
        String pushtime = liveBean.getPushTime();
        try {
            long pushTime = 0;
            // Push time is in seconds and only digit strings are accepted. For example
            // "1500000000" becomes 1500000000000 ms. An empty or non-numeric value leaves 0, which
            // selects foreshowTime below.
            if (!TextUtils.isEmpty(pushtime) && pushtime.matches("[0-9]+")) {
                pushTime = 1000 * Long.parseLong(pushtime);
            }
            // fall back to the announced time when no push time is set
            pushtime = Utils.getDateToString(pushTime < 1 ? 1000 * (Long.parseLong(liveBean.foreshowTime)) : pushTime, "yyyy/MM/dd HH:mm");
        } catch (Exception e) {
            // On any parse failure, such as a non-numeric foreshowTime, pushtime keeps its raw
            // string and that is shown as is.
            e.printStackTrace();
        }
        holder.tvZhiboTime.setText(pushtime);
        holder.tvZhiboTitle.setText(liveBean.getTitle());
        if (!TextUtils.isEmpty(liveBean.getWatches())) {
            holder.icVisit.setVisibility(View.VISIBLE);
            holder.tvVisiter.setText(liveBean.getWatches());
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so the row layout does not shift
            // between items.
            holder.icVisit.setVisibility(View.INVISIBLE);
            holder.tvVisiter.setText("");
        }
        // Reset first because a recycled row may have had the button hidden by the unknown-type
        // branch or disabled by a pending request.
        holder.ivZhiboStatus.setVisibility(View.VISIBLE);
        holder.ivZhiboStatus.setEnabled(true);
        // Live and replay rows clear the click listener, so a row recycled from an upcoming entry
        // stops triggering subscription.
        if ("1".equals(liveBean.getStatus())) {
            holder.ivZhiboStatus.setSolidColor(Color.parseColor("#ff4f4f"));
            holder.ivZhiboStatus.setTextColor(Color.WHITE);
            holder.ivZhiboStatus.setText("播放");
            holder.ivZhiboStatus.setOnClickListener(null);
        } else if ("2".equals(liveBean.getStatus())) {
            holder.ivZhiboStatus.setSolidColor(Color.parseColor("#ffb751"));
            holder.ivZhiboStatus.setTextColor(Color.WHITE);
            holder.ivZhiboStatus.setText("精彩回放");
            holder.ivZhiboStatus.setOnClickListener(null);
        } else if ("6".equals(liveBean.getStatus())) {
            // Type "1" gets the cancel label and type "2" the subscribe label. onClick toggles
            // between these two values. Any other type hides the button.
            if ("1".equals(liveBean.type)) {
                holder.ivZhiboStatus.setSolidColor(Color.parseColor("#cccccc"));
                holder.ivZhiboStatus.setTextColor(Color.WHITE);
                holder.ivZhiboStatus.setText("取消预订");
            } else if ("2".equals(liveBean.type)) {
                holder.ivZhiboStatus.setSolidColor(Color.parseColor("#84b7fd"));
                holder.ivZhiboStatus.setTextColor(Color.WHITE);
                holder.ivZhiboStatus.setText("预订");
            } else {
                holder.ivZhiboStatus.setVisibility(View.GONE);
            }
            // The holder and bean are stored as keyed tags on the button, and onClick reads them
            // back to know which row was tapped.
            holder.ivZhiboStatus.setTag(R.string.position, holder);
            holder.ivZhiboStatus.setTag(R.string.user_info, liveBean);
            holder.ivZhiboStatus.setOnClickListener(this);
        }
    }

    private ChildViewHolder getChildHolder(View convertView) {
        ChildViewHolder holder;
        holder = new ChildViewHolder();
        holder.ivAvater = (RoundedImageView) convertView.findViewById(R.id.iv_avater);
        holder.icVisit = (ImageView) convertView.findViewById(R.id.ic_visit);
        holder.tvNickName = (TextView) convertView.findViewById(R.id.tv_nick_name);
        holder.ivZhiboStatus = (CustomTextView) convertView.findViewById(R.id.tv_zhibo_status);
        holder.tvZhiboTime = (TextView) convertView.findViewById(R.id.tv_zhibo_time);
        holder.tvZhiboTitle = (TextView) convertView.findViewById(R.id.tv_zhibo_title);
        holder.tvVisiter = (TextView) convertView.findViewById(R.id.tv_live_play_visit);
        return holder;
    }

    private GroupViewHolder getGroupHolder(View convertView) {
        GroupViewHolder holder;
        holder = new GroupViewHolder();
        holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
        holder.tv_show_empty = (TextView) convertView.findViewById(R.id.tv_show_empty);
        holder.gray_divider = convertView.findViewById(R.id.gray_divider);
        return holder;
    }

    private class ChildViewHolder {
        private RoundedImageView ivAvater;
        private ImageView icVisit;
        private TextView tvNickName;
        private CustomTextView ivZhiboStatus;
        private TextView tvZhiboTime;
        private TextView tvZhiboTitle;
        private TextView tvVisiter;
    }

    private class GroupViewHolder {
        private TextView tv_content;
        private TextView tv_show_empty;
        private View gray_divider;

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_zhibo_status) {
            // When checkLogin returns false the tap is dropped before the button is disabled.
            if (!Utils.checkLogin(inflater.getContext(), "请先登录,再预订直播预告吧~"))
                return;
            try {
                final ChildViewHolder childViewHolder = (ChildViewHolder) v.getTag(R.string.position);
                final ZhiBoModel.LiveBean liveBean = (ZhiBoModel.LiveBean) v.getTag(R.string.user_info);
                // The button is disabled to block repeat taps until the request callback or the
                // dialog's left button enables it again.
                childViewHolder.ivZhiboStatus.setEnabled(false);
                // value is the type to request. For example, type "2" gives "1", which subscribes
                // at once, and type "1" gives "2", a cancel, which goes through the dialog.
                final String value = "1".equals(liveBean.type) ? "2" : "1";
                if ("2".equals(value)) {
                    cancelSubscription.findViewById(R.id.btnRight).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            postSubscription(value, liveBean, childViewHolder);
                            cancelSubscription.dismiss();
                        }
                    });
                    cancelSubscription.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            childViewHolder.ivZhiboStatus.setEnabled(true);
                            cancelSubscription.dismiss();
                        }
                    });
                    cancelSubscription.show();
                } else {
                    postSubscription(value, liveBean, childViewHolder);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Posts the entry's listId with the requested status. Both callbacks enable the button again,
     * whatever the outcome.
     */
    private void postSubscription(final String value, final ZhiBoModel.LiveBean liveBean, final ChildViewHolder childViewHolder) {
        Body body = new Body();
        body.put("listId", liveBean.getListId());
        body.put("status", value);
        OKHttpClient.doPost("https://api.example/8816/huajiaoApi/attention_yugao.php", new BaseModel(body), new PekingStringCallBack() {
            @Override
            public void onSuccess(String response, int id) {
                childViewHolder.ivZhiboStatus.setEnabled(true);
                try {
                    // A response without a head object throws here and ends in the failure toast.
                    // If head exists but has no error_code, optInt gives 0, which counts as
                    // success.
                    int errorCode = Utils.toJson(response).optJSONObject("head").optInt("error_code");
                    if (errorCode == 0) {
                        // The bean's type changes only on success. notifyDataSetChanged then
                        // rebinds the row so the button shows the opposite label.
                        liveBean.type = value;
                        // The confirmation toast appears only for a new subscription, not for a
                        // cancel.
                        if("1".equals(value))
                            ToastCtrl.getInstance().showToast(R.drawable.subscription_success, "直播开始时,我们会发消息通知您");
                        notifyDataSetChanged();
                    } else
                        ToastCtrl.getInstance().showToast(0, "订阅失败,请稍后重试");
                } catch (Exception e) {
                    ToastCtrl.getInstance().showToast(0, "订阅失败,请稍后重试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, int id) {
                childViewHolder.ivZhiboStatus.setEnabled(true);
                ToastCtrl.getInstance().showToast(0, "订阅失败,请稍后重试");
            }
        }, 0);
    }
}
