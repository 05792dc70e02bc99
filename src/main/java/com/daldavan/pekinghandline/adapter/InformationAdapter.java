/*
 * Binds a list of posts to rows that show the author, a title with a section prefix, text, images,
 * counters and action buttons, and handles the actions on each row. getHolder caches the row's
 * views once, and initData then refills them on every bind and attaches fresh listeners. Collect
 * and like use their own callbacks for each row. Follow also uses its own callback, which sets the
 * requested state on that row's item once the server confirms it. Three pieces of
 * state span rows: refInformation carries the last follow change to other posts by the same
 * author, currentUserName is the friend-request target read by the dialog button, and deleteIds
 * holds the ids ticked while showCheckable is on.
 */
package com.daldavan.pekinghandline.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.im.android.api.ContactManager;
import cn.jpush.im.android.api.JMessageClient;
import cn.jpush.im.android.api.callback.GetUserInfoCallback;
import cn.jpush.im.android.api.model.UserInfo;
import cn.jpush.im.api.BasicCallback;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.HttpApiConstants;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.http.model.BaseModel;
import com.daldavan.pekinghandline.http.model.Body;
import com.daldavan.pekinghandline.interfaces.PekingStringCallBack;
import com.daldavan.pekinghandline.model.InformationModel;
import com.daldavan.pekinghandline.ui.activity.CommentActivity;
import com.daldavan.pekinghandline.ui.activity.PicturePreviewActivity;
import com.daldavan.pekinghandline.utils.DialogUtils;
import com.daldavan.pekinghandline.utils.NewShareUtils;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.StringUtils;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.res.ResLoader;
import com.daldavan.pekinghandline.utils.widget.CustomTextView;
import com.daldavan.pekinghandline.utils.widget.MultiImageView;
import com.daldavan.pekinghandline.utils.widget.roundimg.RoundedImageView;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

public class InformationAdapter extends PekingBaseAdapter<InformationModel.InformationBody.InformationInfo>
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
  /**
   * Two-button prompt shown when the chat target is not yet a friend. Its right button is routed
   * to onClick, where the R.id.btnRight case sends a friend request to currentUserName.
   */
  private final Dialog mDialog;
  /**
   * Report dialog, built once and reused for every row. Its confirm button only shows a thank-you
   * toast and dismisses it.
   */
  private final Dialog editDialog;
  /**
   * Set right before mDialog.show(), so the friend request always targets the user whose chat
   * button was tapped last.
   */
  private String currentUserName;
  /**
   * Index 0 is empty, so numeric columnId values 1 to 6 index the section names directly. A
   * non-numeric or out-of-range columnId throws, and the chat handler catches that.
   */
  private String[] titles = new String[] {
      "", ResLoader.getString(R.string.home_section_live),
      ResLoader.getString(R.string.home_section_eat), ResLoader.getString(R.string.home_section_buy_house),
      ResLoader.getString(R.string.home_section_gossip), ResLoader.getString(R.string.home_section_friend),
      ResLoader.getString(R.string.home_section_edu)
  };
  private Context context;
  private boolean showBottom = true;
  /**
   * The last item whose follow state changed. initData copies its attention to every item with the
   * same userid, so following an author in one row also shows them as followed in that author's
   * other rows.
   */
  private InformationModel.InformationBody.InformationInfo refInformation;

  public boolean showCheckable;// 是否对多条进行操作
  /**
   * As a LinkedHashSet, it holds each id once and keeps the order in which rows were ticked.
   */
  public Set<String> deleteIds = new LinkedHashSet<>();  // 存在Id

  /**
   * Both dialogs are created once per adapter rather than per row, so their button listeners are
   * attached only once.
   */
  public InformationAdapter(final Context context, final int itemLayoutId, List<InformationModel.InformationBody.InformationInfo> list) {
    super(context, itemLayoutId, list);
    this.context = context;
    editDialog = DialogUtils.createEditDialog(context, "请填写举报的原因","可不填");
    editDialog.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT,"感谢您的反馈");
        editDialog.dismiss();
      }
    });

    mDialog = DialogUtils.createTwoBtnDialog(context, "温馨提示", "加了好友,才可以和对方私信哦~");
    Button btnRight = (Button) mDialog.findViewById(R.id.btnRight);
    Button btnLeft = (Button) mDialog.findViewById(R.id.btnLeft);
    btnRight.setText("加好友");
    btnRight.setTextColor(Color.parseColor("#007aff"));
    btnLeft.setTextColor(ResLoader.getColor(R.color.text_black));
    // Only the right button is routed to this adapter. Its view id selects the friend-request case
    // in onClick.
    btnRight.setOnClickListener(this);
  }


  /**
   * Runs once per inflated row view. initData then works only through these cached references.
   */
  @Override protected ViewHolder getHolder(View convertView) {
    ViewHolder holder = new ViewHolder();
    holder.cbFootPrint = (CheckBox) convertView.findViewById(R.id.cb_info);
    holder.civAvatar = (RoundedImageView) convertView.findViewById(R.id.info_civAvatar);
    holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
    holder.tvAttention = (CustomTextView) convertView.findViewById(R.id.info_btv_attention);
    holder.tvGoToChat = (CustomTextView) convertView.findViewById(R.id.ivGoToChat);
    holder.tvLike = (CustomTextView) convertView.findViewById(R.id.tv_like);
    holder.tvTitle = (TextView) convertView.findViewById(R.id.tvDiscloseTitle);
    holder.tvDesc = (TextView) convertView.findViewById(R.id.tvDesc);
    holder.multiImageView = (MultiImageView) convertView.findViewById(R.id.miv_photos);
    holder.tvDiscloseTime = (TextView) convertView.findViewById(R.id.tvDiscloseTime);
    holder.tvReport = (TextView) convertView.findViewById(R.id.tvReport);
    holder.tvCollect = (TextView) convertView.findViewById(R.id.tvCollect);
    holder.tvDiscloseComment = (TextView) convertView.findViewById(R.id.tvDiscloseComment);
    holder.tvDiscloseShare = (TextView) convertView.findViewById(R.id.tvDiscloseShare);
    return holder;
  }

  /**
   * Every branch sets both states (visibility, text, style, listeners), because views are recycled
   * and would otherwise keep the previous row's look or handlers.
   */
  @Override
  protected void initData(final InformationModel.InformationBody.InformationInfo informationInfo, final PekingViewHolder holder, final int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    PekingImageLoader.getInstance(informationInfo.headpic, viewHolder.civAvatar, R.mipmap.
        ic_avatar_round_place);//头像
    viewHolder.tvName.setText(informationInfo.nickname);
    viewHolder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small, 2f));
    // Overrides the stale attention value from the server list with the newest known follow state
    // for this author.
    if (refInformation != null && refInformation.userid.equals(informationInfo.userid)) {//判断是不是同一个人
      informationInfo.attention = refInformation.attention;
    }
    // An attention of 0 means not followed. Each branch restyles the button completely so a
    // recycled view never mixes the two looks.
    if (informationInfo.attention == 0) {
      viewHolder.tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_set_attention, 0, 0, 0);
      viewHolder.tvAttention.setTextColor(ResLoader.getColor(R.color.bg_attention));
      viewHolder.tvAttention.setText("关注");
      viewHolder.tvAttention.setStrokeColorAndWidth(Utils.dip2px(0.5f), R.color.bg_attention);
      viewHolder.tvAttention.setPadding(Utils.dip2px(10f), Utils.dip2px(7f), Utils.dip2px(10f),
          Utils.dip2px(7f));
    } else {
      viewHolder.tvAttention.setStrokeColorAndWidth(Utils.dip2px(0.5f), R.color.text_gray_light);
      viewHolder.tvAttention.setTextColor(ResLoader.getColor(R.color.text_gray_light));
      viewHolder.tvAttention.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.ic_has_attention, 0, 0, 0);
      viewHolder.tvAttention.setText("已关注");
      viewHolder.tvAttention.setPadding(Utils.dip2px(3f), Utils.dip2px(7f), Utils.dip2px(3f),
          Utils.dip2px(7f));
    }
    // A subcolumn missing from the map gives an empty prefix. Full-width brackets become ASCII
    // brackets, so a name "【x】" and title "t" render as "[x]t".
    String subColumn = HttpApiConstants.GET_PLATE_NAME_MAPS.get(informationInfo.subcolumn) == null
        ? "" : HttpApiConstants.GET_PLATE_NAME_MAPS.get(informationInfo.subcolumn);
    subColumn = subColumn.replace("【", "[");
    subColumn = subColumn.replace("】", "]");
    String finalTitle = subColumn + informationInfo.title;
    viewHolder.tvTitle.setText(finalTitle);
    viewHolder.tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_big, 2f));
    // The description view is hidden when the content is empty, so no blank gap is left.
    if (StringUtils.isEmpty(informationInfo.content)) {
      viewHolder.tvDesc.setVisibility(View.GONE);
    } else {
      viewHolder.tvDesc.setVisibility(View.VISIBLE);
      viewHolder.tvDesc.setText(informationInfo.content);//内容
      viewHolder.tvDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, Utils.getRegulationsSP(R.dimen.text_small, 2f));
    }
    // A null or empty picurls hides the image grid. Otherwise the click listener is reset on each
    // bind, so a tap opens the preview at the tapped index with this row's own list.
    if (informationInfo.picurls == null || informationInfo.picurls.size() == 0) {//附属图片区域
      viewHolder.multiImageView.setVisibility(View.GONE);
    } else {
      viewHolder.multiImageView.setVisibility(View.VISIBLE);
      viewHolder.multiImageView.setList(informationInfo.picurls);
      viewHolder.multiImageView.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
          context.startActivity(new Intent(context, PicturePreviewActivity.class)
              .putExtra("image_index", position).putExtra("image_urls", informationInfo.picurls));
        }
      });
    }
    viewHolder.tvDiscloseTime.setText(Utils.getPastTime(informationInfo.cTime));//文章时间
    viewHolder.tvDiscloseShare.setText(informationInfo.share);//分享
    viewHolder.tvDiscloseComment.setVisibility(View.VISIBLE);//评论
    // The collect button is hidden only for columnId "4". Comparing from the literal means a null
    // columnId still shows it.
    viewHolder.tvCollect.setVisibility("4".equals(informationInfo.columnId) ? View.GONE : View.VISIBLE);//收藏
    viewHolder.tvLike.setVisibility(View.VISIBLE);//喜欢
    viewHolder.tvCollect.setText(String.valueOf(informationInfo.collect));
    viewHolder.tvLike.setText(String.valueOf(informationInfo.like));
    int textDrawableSize = Utils.dip2px(10f);
    // The like icon reflects setlike, where 1 means the current user has already liked the post.
    viewHolder.tvLike.setTextDrawable(informationInfo.setlike == 1 ? R.mipmap.ic_has_liked : R.mipmap.ic_dislike, textDrawableSize, textDrawableSize,
        1);
    viewHolder.tvDiscloseComment.setText(informationInfo.comment);
    // The item is stored as a tag so the shared onClick can recover which post was tapped.
    viewHolder.tvDiscloseComment.setTag(informationInfo);
    viewHolder.tvDiscloseShare.setTag(informationInfo);
    // A new listener is created on each bind so it captures this row's informationInfo.
    View.OnClickListener listener = new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        switch (v.getId()) {
          case R.id.tvCollect:
            // Collecting needs a logged-in user. checkLogin returns false when there is none, and
            // nothing is sent.
            boolean ifLogin = Utils.checkLogin(context);
            if (!ifLogin) {
              return;
            }
            // A setCol of 1 means the post is already collected. There is no uncollect path here.
            if (informationInfo.setCol == 1) {
              ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "您已收藏过了");
              return;
            }
            Body body = new Body();
            body.put("type", "3");
            body.put("optMood", 1);
            body.put("infoId", informationInfo.id);
            OKHttpClient.doPost("https://app.newsfeed.example/5620/setCollect.php", new BaseModel(body),
                new PekingStringCallBack() {
                  @Override
                  public void onSuccess(String response, int requestCode) {
                    try {
                      JSONObject jsonObject = new JSONObject(response);
                      JSONObject headObject = jsonObject.optJSONObject("head");
                      // On error_code 0 the item is marked collected, its count goes up by one,
                      // and the list is redrawn. A response without "head" gives a null
                      // headObject, and the resulting exception shows the failure toast.
                      if (headObject.optInt("error_code") == 0) {
                        informationInfo.setCol = 1;
                        informationInfo.collect++;
                        ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "收藏成功！");
                        notifyDataSetChanged();
                      }
                    } catch (Exception e) {
                      ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "操作失败");
                      e.printStackTrace();
                    }
                  }

                  @Override
                  public void onError(Exception e, int requestCode) {
                  }
                }, 0);
            break;
          case R.id.tv_like:
            // Because of this early return, a request is sent only when setlike is not 1, so
            // optMood below is always 1.
            if (informationInfo.setlike == 1) {
              ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "您已经点过赞了");
              return;
            }
            body = new Body();
            body.put("type", "3");
            body.put("optMood", informationInfo.setlike == 1 ? 0 : 1);
            body.put("infoId", informationInfo.id);
            OKHttpClient.doPost("https://app.newsfeed.example/5620/setLike.php", new BaseModel(body),
                new PekingStringCallBack() {
                  @Override
                  public void onSuccess(String response, int requestCode) {
                    try {
                      JSONObject jsonObject = new JSONObject(response);
                      JSONObject headObject = jsonObject.optJSONObject("head");
                      if (headObject.optInt("error_code") == 0) {
                        // The flag is flipped first and the count adjusted to match. For example,
                        // setlike 0 and like 5 become setlike 1 and like 6.
                        informationInfo.setlike = informationInfo.setlike == 1 ? 0 : 1;
                        if (informationInfo.setlike == 1) {
                          informationInfo.like++;
                          ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "点赞成功！");
                        } else {
                          informationInfo.like--;
                        }
                        notifyDataSetChanged();
                      }
                    } catch (Exception e) {
                      ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "操作失败");
                      e.printStackTrace();
                    }
                  }

                  @Override
                  public void onError(Exception e, int requestCode) {

                  }
                }, 0);
            break;
        }
      }
    };
    viewHolder.tvCollect.setOnClickListener(listener);
    viewHolder.tvLike.setOnClickListener(listener);
    viewHolder.tvDiscloseComment.setOnClickListener(this);
    viewHolder.tvDiscloseShare.setOnClickListener(this);
    //举报
    if (showBottom) {
      viewHolder.tvAttention.setVisibility(View.VISIBLE);
      viewHolder.tvGoToChat.setVisibility(View.VISIBLE);
      viewHolder.tvReport.setVisibility(View.VISIBLE);
      viewHolder.tvReport.setTag(informationInfo);
      // Follow and chat are hidden on the user's own posts. With no stored account the check is
      // skipped and both stay visible.
      if (PrefController.getAccount() != null
          && PrefController.getAccount().getBody().userId.equals(informationInfo.userid)) {
        viewHolder.tvAttention.setVisibility(View.GONE);
        viewHolder.tvGoToChat.setVisibility(View.GONE);
      } else {
        viewHolder.tvAttention.setVisibility(View.VISIBLE);
        viewHolder.tvGoToChat.setVisibility(View.VISIBLE);
        viewHolder.tvAttention.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (Utils.checkLogin(context)) {
              Body body = new Body();
              // The request asks to follow when attention is 0 and to unfollow otherwise. On
              // success the requested state is set on this row's item, not toggled.
              final int optMood = informationInfo.attention == 0 ? 1 : 2;
              body.put("optMood", optMood);//1,关注 2,取消关注
              body.put("author", informationInfo.userid);
              OKHttpClient.doPost("https://app.newsfeed.example/5620/setAttention.php", new BaseModel(body),
                  new PekingStringCallBack() {
                    @Override
                    public void onSuccess(String response, int requestCode) {
                      try {
                        JSONObject headObject = new JSONObject(response).optJSONObject("head");
                        if (headObject.optInt("error_code") == 0) {
                          informationInfo.attention = optMood == 1 ? 1 : 0;
                          ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, optMood == 1 ? "已关注" : "已取消关注");
                          refInformation = informationInfo;
                          notifyDataSetChanged();
                        }
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    }

                    @Override
                    public void onError(Exception e, int requestCode) {
                    }
                  }, position);
            }
          }
        });
        viewHolder.tvGoToChat.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (Utils.checkLogin(context, "请先登录,再使用此功能")) {
              // The chat user name is the prefix resource followed by the author's userid.
              final String userName = ResLoader.getString(R.string.prefix) + informationInfo.userid;
              final String nickname = informationInfo.nickname;
              JMessageClient.getUserInfo(userName, new GetUserInfoCallback() {
                @Override
                public void gotResult(int status, String desc, UserInfo
                    userInfo) {
                  // A null userInfo means the author has no chat account, which produces a toast.
                  // A non-friend triggers the add-friend prompt.
                  if (userInfo != null) {//用户存在
                    if (userInfo.isFriend()) {
                      String title = "";
                      try {
                        title = titles[Integer.parseInt(informationInfo.columnId)];
                      } catch (Exception e) {
                        e.printStackTrace();
                      }
                    } else {
                      currentUserName = userName;
                      mDialog.show();
                    }
                  } else {
                    ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, "对方暂未开通通信功能!");
                  }
                }
              });
            }
          }
        });
      }
      viewHolder.tvReport.setOnClickListener(this);
    } else {
      viewHolder.tvReport.setVisibility(View.GONE);
      viewHolder.tvAttention.setVisibility(View.GONE);
      viewHolder.tvGoToChat.setVisibility(View.GONE);
    }
    // The tag is set before setChecked, so any change callback that setChecked fires on a recycled
    // box reads this row's id.
    viewHolder.cbFootPrint.setTag(R.string.position, informationInfo.id);
    viewHolder.cbFootPrint.setVisibility(showCheckable ? View.VISIBLE : View.GONE);
    // The checked state comes from deleteIds rather than the view, so a recycled checkbox never
    // carries another row's tick.
    viewHolder.cbFootPrint.setChecked(deleteIds.contains(informationInfo.id));
    viewHolder.cbFootPrint.setOnCheckedChangeListener(this);
  }

  /**
   * The tag is null for the dialog button, but the btnRight case never reads item.
   */
  @Override public void onClick(View view) {
    InformationModel.InformationBody.InformationInfo item = (InformationModel.InformationBody.InformationInfo) view.getTag();
    switch (view.getId()) {
      case R.id.tvReport:
        // Clears the previous reason before the dialog is reused.
        EditText editText = (EditText) editDialog.findViewById(R.id.reason_et);
        editText.setText("");
        editDialog.show();
        break;
      case R.id.btnRight:
        // The invitation text is built from the logged-in account's userName. A result code of 0
        // shows the sent toast, and any other code shows the retry toast.
        ContactManager.sendInvitationRequest(currentUserName, null,
        PrefController.getAccount().getBody().userName+"请求加您为好友,方便以后联系", new BasicCallback() {
          @Override public void gotResult(int i, String s) {
            ToastCtrl.getInstance().showToast(Toast.LENGTH_SHORT, i == 0 ? " 请求已发送!" : "请求失败,"
                + "请稍后重试!");
          }
        });
        mDialog.dismiss();
        break;
      case R.id.tvDiscloseComment:
        context.startActivity(new Intent(context, CommentActivity.class).
            putExtra("infoId", item.id).putExtra("title_type", 2).putExtra("commentType", "3"));
        break;
      case R.id.tvDiscloseShare:
        // The first picture, if any, becomes the share image. Otherwise null is passed.
        String s = item.picurls == null || item.picurls.size() == 0 ? null : item.picurls.get(0);
        NewShareUtils.onNewsShare(context, null, "", s, item.title,
            item.content, item.id,item.link, 1, 2);
        break;
    }
  }

  /**
   * Takes effect only when rows are bound again. This method does not redraw the list itself.
   */
  public void setShowBottom(boolean showBottom) {
    this.showBottom = showBottom;
  }

  @Override
  public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
    // The id comes from the tag that initData set under the R.string.position key.
    String id = (String) compoundButton.getTag(R.string.position);
    if (b) {
      deleteIds.add(id);
    } else {
      deleteIds.remove(id);
    }
    // Adding an id already present or removing one that is absent leaves the set unchanged, so
    // repeated callbacks are harmless.
    notifyDataSetChanged();
  }

  /**
   * Holds the view references for one row. getHolder fills it, and initData reads it.
   */
  private class ViewHolder extends PekingViewHolder {
    private TextView tvName;
    private TextView tvDiscloseTime;
    private MultiImageView multiImageView;
    private TextView tvDiscloseComment;
    private TextView tvReport;
    private TextView tvDiscloseShare;
    private TextView tvCollect, tvDesc;
    private CustomTextView tvGoToChat;
    private CustomTextView tvAttention;
    private CustomTextView tvLike;
    private RoundedImageView civAvatar;
    private TextView tvTitle;
    private CheckBox cbFootPrint;
  }
}
