/*
 * Binds second-hand market listings to list rows and wires each row's share, comment,
 * private-message, picture-preview and detail clicks. mType "1" shows the title, a full date and
 * the price, trade-mode and location rows; any other type shows the content, a relative time and
 * the place line. The comment and message buttons share adapter-level state: a click records
 * discussType and sendPosition, builds the write-comment dialog and attaches onBtnClick to its
 * send button. onBtnClick then reads etComment and calls postDiscuss or postLetter for the
 * recorded row. Both posts go through OKHttpClient.doPost with the hosting activity and code 2.
 */
package com.daldavan.pekinghandline.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.model.ComMarketModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ShareUtils;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.CircleImageView;
import com.daldavan.pekinghandline.utils.widget.MyGridView;
import com.daldavan.pekinghandline.utils.widget.ShowMoreTextView;
import com.bumptech.glide.Glide;

import java.io.Serializable;
import java.util.List;

/**
 * 同城二手市场列表适配器
 */
public class MarketAdapter extends BaseAdapter {

    /**
     * Kept as the hosting activity (the market or its search) because login checks and the POST
     * callbacks need the activity itself, not just a Context.
     */
    Context mContext;
    BaseActivity mContext1;

    LayoutInflater mInflater;
    List<ComMarketModel.ComMarket.ComMarketList> mListInfo;
    /**
     * Compared with equals on every bind, so the constructor's type argument must not be null;
     * only "1" selects the full listing layout.
     */
    String mType = "";
    View.OnClickListener mOnClick;
    View.OnClickListener onBtnClick;
    /**
     * 0 until a comment or message button is clicked, 1 for a comment and 2 for a private message;
     * onBtnClick posts nothing for any other value.
     */
    int discussType = 0;
    /**
     * Row index saved when a dialog opens; onBtnClick reads mListInfo at this index, so the list
     * must still hold that row when Send is pressed.
     */
    int sendPosition;
    /**
     * Replaced each time a comment or message dialog opens, so onBtnClick always works on the most
     * recently opened dialog and its text field.
     */
    Dialog writeCommentDialog;
    EditText etComment;
    /**
     * Overwritten by every row with several pictures, so it holds only the grid adapter created
     * last.
     */
    MarketItemGridAdapter mAdapter;

    public MarketAdapter(BaseActivity context,
                         List<ComMarketModel.ComMarket.ComMarketList> listInfo,
                         String type) {
        mContext = context;
        this.mContext1 = context;
        mInflater = LayoutInflater.from(mContext);
        mListInfo = listInfo;
        mType = type;
    }

    @Override
    public int getCount() {
        // The list is held by reference, so the caller must call notifyDataSetChanged after
        // changing it.
        return mListInfo.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Rows are identified only by position: getItem gives null and getItemId gives 0 for every
        // row.
        return null;
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout_* attributes are not applied; the
            // holder caches the child lookups for recycled rows.
            convertView = mInflater.inflate(R.layout.commarket_list_item, null);
            holder = new ViewHolder();
            holder.mUserHead = (CircleImageView) convertView
                    .findViewById(R.id.cli_headimage);
            holder.mUserName = (TextView) convertView.findViewById(R.id.cli_name);
            holder.mUserTime = (TextView) convertView.findViewById(R.id.cli_time);
            holder.mMoneyed = (TextView) convertView.findViewById(R.id.cli_moneyed);
            holder.mMoney = (TextView) convertView.findViewById(R.id.cli_money);
            holder.mTitle = (ShowMoreTextView) convertView.findViewById(R.id.cli_title);
            holder.mCity = (TextView) convertView.findViewById(R.id.cli_city);
            holder.mGridView = (MyGridView) convertView.findViewById(R.id.cli_gridview);
            holder.mOneImage = (ImageView) convertView.findViewById(R.id.cli_one_image);
            holder.cli_layout1 = (LinearLayout) convertView.findViewById(R.id.cli_layout1);
            holder.cli_layout2 = (LinearLayout) convertView.findViewById(R.id.cli_layout2);
            holder.cli_layout3 = (LinearLayout) convertView.findViewById(R.id.cli_layout3);
            holder.cli_layout4 = (LinearLayout) convertView.findViewById(R.id.cli_layout4);
            holder.cli_money_layout = (LinearLayout) convertView.findViewById(R.id.cli_money_layout);
            holder.Layout_way = (LinearLayout) convertView.findViewById(R.id.Layout_way);
            holder.cli_place = (TextView) convertView.findViewById(R.id.cli_place);
            holder.mZhihuan = (TextView) convertView.findViewById(R.id.zhihuan);
            holder.mChushou = (TextView) convertView.findViewById(R.id.chushou);
            holder.mChengxin = (TextView) convertView.findViewById(R.id.chengxin);
            holder.cli_liuyan=(TextView)convertView.findViewById(R.id.cli_liuyan);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Final so the click listeners below capture this row's data rather than whatever the
        // recycled view shows later.
        final ComMarketModel.ComMarket.ComMarketList mInfo = mListInfo.get(position);
        if (!mType.equals("1")) {
            holder.cli_layout1.setVisibility(View.GONE);
            holder.Layout_way.setVisibility(View.GONE);
            holder.cli_money_layout.setVisibility(View.GONE);
            holder.cli_place.setVisibility(View.VISIBLE);
            holder.mTitle.setContent(mInfo.content);
            holder.mUserTime.setText(Utils.getPastTime(mInfo.cTime));
        } else {
            holder.mTitle.setContent(mInfo.title);
            // cTime is in seconds and is scaled to milliseconds, e.g. "1500000000" becomes
            // 1500000000000; a non-numeric value makes Long.parseLong throw.
            holder.mUserTime.setText(Utils.getChatTime2(Long.parseLong(mInfo.cTime) * 1000,"yyyy年MM月dd日 HH:mm"));
        }

        Glide.with(mContext).load(mInfo.headPic).error(R.mipmap.ic_avatar_round_place).into(holder.mUserHead);
        holder.mUserName.setText(mInfo.userName);

        // Prices are whole numbers in hundredths, and integer division truncates, e.g. "12345"
        // shows as ￥123; an empty or non-numeric price makes Integer.valueOf throw.
        int Pinfo=Integer.valueOf(mInfo.price).intValue()/100;
        int PInfo=Integer.valueOf(mInfo.oPrice).intValue()/100;
        holder.mMoney.setText("￥" + Pinfo);
        holder.mMoneyed.setText("￥" + PInfo);
        // The strike-through bit is OR-ed into the existing flags so other paint flags on the
        // original-price text are kept.
        holder.mMoneyed.getPaint().setFlags(holder.mMoneyed.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // A non-empty landmark wins; otherwise the numeric area is looked up in the configured
        // area list.
        if (!mInfo.landmark.equals("")) {
            holder.mCity.setText("" + mInfo.landmark);
            holder.cli_place.setText("" + mInfo.landmark);
        } else {
            List<String> list = PrefController.getConfig().getBody().areas;
            // The loop finds the entry whose index equals area. If area is empty or outside the
            // list, both text views stay empty.
            holder.mCity.setText("");
            holder.cli_place.setText("");
            for (int i = 0; i < list.size(); i++) {
                // The empty check short-circuits before Integer.valueOf, so an empty area never
                // reaches the parse; a non-numeric area still throws.
                if (!mInfo.area.equals("") && Integer.valueOf(mInfo.area).intValue() == i) {
                    // The catch-all entry is shown with a longer label.
                    if (list.get(i).equals("全部")) {
                        holder.mCity.setText("全部地区");
                        holder.cli_place.setText("全部地区");
                    } else {
                        holder.mCity.setText(list.get(i));
                        holder.cli_place.setText(list.get(i));
                    }
                }
            }
        }

        // Condition "10" is shown as new; any other value gets the suffix, e.g. "9" becomes "9成新".
        if(mInfo.loss.equals("10")){
            holder.mChengxin.setText("全新");
        }else{
            holder.mChengxin.setText(mInfo.loss +"成新");
        }

        // Mode "3" shows both tags, "2" only the sale tag and "1" only the exchange tag; any other
        // mode keeps the visibility left from a recycled row.
        if (mInfo.mode.equals("3")) {
            holder.mZhihuan.setVisibility(View.VISIBLE);
            holder.mChushou.setVisibility(View.VISIBLE);
        } else if (mInfo.mode.equals("2")) {
            holder.mZhihuan.setVisibility(View.GONE);
            holder.mChushou.setVisibility(View.VISIBLE);
        } else if (mInfo.mode.equals("1")) {
            holder.mChushou.setVisibility(View.GONE);
            holder.mZhihuan.setVisibility(View.VISIBLE);
        }

        // Zero pictures hide both picture views, one picture uses the single image, and two or
        // more use the grid.
        if (mInfo.picUrls.size() == 0) {
            holder.mGridView.setVisibility(View.GONE);
            holder.mOneImage.setVisibility(View.GONE);
        } else if (mInfo.picUrls.size() == 1) {
            holder.mGridView.setVisibility(View.GONE);
            holder.mOneImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(mInfo.picUrls.get(0)).error(R.mipmap.ic_place_h_m).placeholder(R.mipmap.ic_place_h_m).into(holder.mOneImage);
        } else {
            holder.mGridView.setVisibility(View.VISIBLE);
            holder.mOneImage.setVisibility(View.GONE);
            mAdapter = new MarketItemGridAdapter(mContext, mInfo.picUrls);
            holder.mGridView.setAdapter(mAdapter);
            // Four pictures are laid out as a 2×2 grid; any other count of two or more uses three
            // columns.
            if (mInfo.picUrls.size() == 4) {
                holder.mGridView.setNumColumns(2);
            } else {
                holder.mGridView.setNumColumns(3);
            }
        }

        holder.cli_layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Shares the first picture when Utils.checkCollect allows index 0, otherwise an
                // empty image, together with the content, detail link and id.
                ShareUtils.oneKeyShare(mContext, Utils.checkCollect(mInfo.picUrls, 0) ? mInfo.picUrls.get(0) : "", mInfo.content, "", mInfo.detailLink, 0, mInfo.id, 5);
            }
        });

        holder.cli_layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens only after the login check passes; the send goes to this row.
                if (Utils.checkLogin(mContext1, "请您先登录")) {
                    // Type 1 sends the text through postDiscuss when Send is pressed.
                    discussType = 1;
                    sendPosition = position;
                    writeCommentDialog = DialogUtils.createWriteCommentDialog(mContext);
                    etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
                    writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(onBtnClick);
                    writeCommentDialog.show();
                }
            }
        });

        holder.cli_layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.checkLogin(mContext1, "请您先登录")) {
                    // Type 2 sends through postLetter; otherwise it is the same flow as the
                    // comment button.
                    discussType = 2;
                    sendPosition = position;
                    writeCommentDialog = DialogUtils.createWriteCommentDialog(mContext);
                    etComment = (EditText) writeCommentDialog.findViewById(R.id.etComment);
                    writeCommentDialog.findViewById(R.id.btnSend).setOnClickListener(onBtnClick);
                    writeCommentDialog.show();
                }
            }
        });

        // Assigned on every getView; it sends for the row whose dialog was opened (sendPosition).
        onBtnClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text shows a toast and leaves the dialog open; otherwise the text is
                // posted, then cleared and the dialog dismissed.
                if (StringUtils.isEmpty(etComment.getText().toString())) {
                    ToastCtrl.getInstance().showToast(0, "请填写内容信息");
                } else {
                    if (discussType == 1) {
                        postDiscuss(mListInfo.get(sendPosition).id);
                    } else if (discussType == 2) {
                        postLetter(mListInfo.get(sendPosition).id);
                    }
                    // Cleared only after the post, because postDiscuss and postLetter read
                    // etComment's text when they build the body.
                    etComment.setText(null);
                    writeCommentDialog.dismiss();
                }
            }
        };

        holder.mOneImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The preview opens at index 0 with every picture URL; the cast succeeds only if
                // the list's runtime class is Serializable.
                mContext.startActivity(new Intent(mContext, PicturePreviewActivity.class).putExtra("image_index", 0).putExtra("image_urls", (Serializable) mInfo.picUrls));
            }
        });

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Tapping anywhere else on the row opens the detail page for the listing's link
                // with title_type 5 and a market marker.
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("link",mInfo.detailLink);
                intent.putExtra("title_type",5);
                intent.putExtra("market","market");
                intent.putExtra("openclass","");
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

//  圈子评论
    private void postDiscuss(String infoId) {
        // Builds a comment body with type "5", the listing id and the typed text; pId 0 and empty
        // picUrls are fixed values.
        Body body = new Body();
        body.put("type", "5");
        body.put("infoId", infoId);
        body.put("pId", 0);
        body.put("content", etComment.getText().toString());
        body.put("picUrls", "");
        BaseModel model = new BaseModel(body);
        // The activity is passed as the request's receiver with code 2, and postLetter uses the
        // same code.
        OKHttpClient.doPost("https://app.market.example/8816/society/discuss.php", model, mContext1, 2);
    }

    //  私信评论
    private void postLetter(String infoId) {
        // Same fields as postDiscuss except for the type.
        Body body = new Body();
        body.put("infoId", infoId);
        body.put("pId", 0);
        body.put("content", etComment.getText().toString());
        body.put("picUrls", "");
        BaseModel model = new BaseModel(body);
        OKHttpClient.doPost("https://app.market.example/8816/society/addMessage.php", model, mContext1, 2);
    }

    class ViewHolder {
        CircleImageView mUserHead;
        TextView mUserName;
        TextView mUserTime;
        TextView mMoneyed;
        TextView mMoney;
        ShowMoreTextView mTitle;
        TextView mCity;
        MyGridView mGridView;
        ImageView mOneImage;
        LinearLayout cli_layout1, cli_layout2, cli_layout3, cli_layout4, cli_money_layout, Layout_way;
        TextView cli_place, mZhihuan, mChushou, mChengxin, cli_liuyan;
    }

}
