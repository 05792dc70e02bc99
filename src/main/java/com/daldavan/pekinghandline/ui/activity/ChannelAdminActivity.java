/*
 * Lets the user manage their channels. The top DragGrid holds the selected channels. Below it
 * there is one OtherGridView per category name loaded from preferences, holding that category's
 * unselected channels. Tapping an item in either grid snapshots its view into a bitmap and appends
 * the channel, hidden, to the opposite adapter. The snapshot then slides across the window, and
 * when the animation ends the new item is shown and the source item is removed. The isMove flag,
 * shared by onItemClick and MoveAnim, ignores taps until the current move finishes. onPause
 * rewrites the whole stored channel list from the adapters' contents and then calls
 * OKHttpClient.setInterest.
 */
package com.daldavan.pekinghandline.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.http.OKHttpClient;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.Utils;
import com.daldavan.pekinghandline.utils.widget.gridview.Channel;
import com.daldavan.pekinghandline.utils.widget.gridview.DragGrid;
import com.daldavan.pekinghandline.utils.widget.gridview.OtherGridView;
import com.daldavan.pekinghandline.utils.widget.gridview.adapter.DragAdapter;
import com.daldavan.pekinghandline.utils.widget.gridview.adapter.OtherAdapter;
import com.daldavan.pekinghandline.utils.widget.gridview.bean.ChannelManage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelAdminActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Toggles edit mode for the top grid; its label reads "编辑" while editing is off and "完成" while
     * it is on.
     */
    private TextView tvEditOrDel;
    private DragGrid dgvRecommend;
    private DragAdapter recommendAdapter;
    /**
     * Loaded in initChannelList and handed to the DragAdapter, so init must call initChannelList
     * before building the adapter.
     */
    private List<Channel> userChannels;


    private TextView tvFirstChannelName;
    private LinearLayout llChannel;

    /**
     * 其他频道映射
     */
    private Map<String, OtherGridView> otherGridViewMap;
    /**
     * 频道名称
     */
    private List<String> names;
    /**
     * 其他频道适配器映射
     */
    private Map<String, OtherAdapter> otherAdapterMap;

    /**
     * 是否在移动，由于这边是动画结束后才进行的数据更替，设置这个限制
     * 为了及时响应用户的點擊
     */
    private boolean isMove = false;

    /**
     * 可编辑
     */
    private boolean canEdit = false;

    private Channel taskChannel, freeChannel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initAction(2, "频道管理", "");
        init();
    }


    private void init() {
        // Inflated against baseLayout without attaching, so the root keeps layout params suited to
        // that parent; addToBase attaches it afterwards.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_channel_admin, baseLayout, false);

        ivActionRightTwo.setVisibility(View.VISIBLE);
        ivActionRightTwo.setImageResource(R.mipmap.ic_black_close);
        int padding = Utils.dip2px(5);
        ivActionRightTwo.setPadding(padding, padding, padding, padding);
        ivActionRightTwo.setOnClickListener(this);

        tvEditOrDel = (TextView) view.findViewById(R.id.tvEditOrDel);
        dgvRecommend = (DragGrid) view.findViewById(R.id.dgvRecommend);
        tvFirstChannelName = (TextView) view.findViewById(R.id.tvFirstChannelName);
        llChannel = (LinearLayout) view.findViewById(R.id.llChannel);
        tvEditOrDel.setOnClickListener(this);


        addToBase(view);
        // Must run after llChannel and tvFirstChannelName are found, because it adds the category
        // headers and grids into them.
        initChannelList();

        recommendAdapter = new DragAdapter(this, userChannels);
        // The "selectedChannel" extra is an index into userChannels. Its default of -1, or any
        // index past the end, makes get throw; the exception is caught, so nothing is marked
        // selected and the screen still opens.
        try {
            if (getIntent() != null) {
                recommendAdapter.setSelectedPosition(userChannels.get(getIntent().getIntExtra("selectedChannel", -1)).getName());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        dgvRecommend.setAdapter(recommendAdapter);
        dgvRecommend.setOnItemClickListener(this);

    }

    /**
     * 初始化其他频道和固定频道。
     */
    private void initChannelList() {
        otherGridViewMap = new HashMap<>();
        otherAdapterMap = new HashMap<>();

        // Loads the channels flagged "1", the same value setSelected(1) gives a channel moved into
        // the top grid.
        userChannels = ChannelManage.getManage().getUserChannel("1");

        names = (List<String>) PrefController.loadObject2("Peking_cache","channel_names");
        // With no cached names the loop below adds nothing, so no category grids appear and taps
        // in the top grid have no adapter to move into.
        if (names == null) {
            names = new ArrayList<>();
        }
        // The first name fills the header already in the layout; every later name gets a freshly
        // inflated channel_title header placed above its grid.
        boolean isFirst = true;
        for (String name : names) {
            if (!isFirst) {
                View view = LayoutInflater.from(this).inflate(R.layout.channel_title,null);
                ((TextView)view.findViewById(R.id.tvTitle)).setText(name);
                llChannel.addView(view);
            } else {
                isFirst = false;
                tvFirstChannelName.setText(name);
            }
            OtherGridView otherGridView = new OtherGridView(this);
            otherGridView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // The tag is the category name, which onItemClick reads back through parent.getTag()
            // to find this grid's adapter.
            otherGridView.setTag(name);
            otherGridView.setHorizontalSpacing(Utils.dip2px(7));
            otherGridView.setVerticalSpacing(Utils.dip2px(7));
            otherGridView.setNumColumns(4);
            otherGridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);

            // The adapter gets its own ArrayList holding this category's unselected channels (flag
            // "0").
            List<Channel> otherChannelList = new ArrayList<>();
            otherChannelList.addAll(ChannelManage.getManage().getUserChannel("0", name));


            OtherAdapter otherAdapter = new OtherAdapter(this, otherChannelList);
            otherAdapterMap.put(name, otherAdapter);

            otherGridView.setAdapter(otherAdapter);
            otherGridView.setOnItemClickListener(this);
            otherGridViewMap.put(name, otherGridView);
            llChannel.addView(otherGridView);
        }


    }


    /**
     * Handles the close button and the edit toggle; canEdit flips after the adapter is updated, so
     * the branch taken reflects the state before the click.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivActionRightTwo:
                finish();
                break;
            case R.id.tvEditOrDel:
                if (canEdit) {
                    recommendAdapter.setEdit(false);
                    tvEditOrDel.setText("编辑");
                    recommendAdapter.notifyDataSetChanged();
                } else {
                    recommendAdapter.setEdit(true);
                    tvEditOrDel.setText("完成");
                    recommendAdapter.notifyDataSetChanged();
                }
                canEdit = !canEdit;
                break;
        }
    }

    /**
     * Deletes every stored channel and then saves the top grid's list followed by each category's
     * list, in the order of names, so the stored order matches the screen. Any exception is only
     * printed.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Set before the save is attempted, so it is true even when saving throws.
            PrefController.changeTab = true;
            ChannelManage.getManage().deleteAllChannel();
            List<Channel> channelList = new ArrayList<>();
            // This is the adapter's own list, so the two removals also change what the adapter
            // holds.
            List<Channel> fixedChannel = recommendAdapter.getChannelLst();
            fixedChannel.remove(freeChannel);
            fixedChannel.remove(taskChannel);
            channelList.addAll(fixedChannel);
            for (String key : names) {
                channelList.addAll(otherAdapterMap.get(key).getChannnelLst());
            }
            ChannelManage.getManage().saveChannel(channelList);
            OKHttpClient.setInterest();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Moves a channel between the top grid and a category grid, or, outside edit mode, returns the
     * tapped top-grid position to the caller.
     */
    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, long id) {
        // Ignores taps while a move animation runs; the adapters only change when the animation
        // ends.
        if (isMove) {
            return;
        }
        isMove = true;
        // Any grid other than the top one is a category grid, so the tapped channel moves up into
        // the top grid.
        if (parent.getId() != R.id.dgvRecommend) {
            final ImageView moveOtherImageView = getView(view);
            if (moveOtherImageView != null) {
                TextView textView = (TextView) view.findViewById(R.id.tvName);
                final int[] startLocation = new int[2];
                textView.getLocationInWindow(startLocation);
                final Channel item = ((OtherAdapter) parent.getAdapter()).getItem(position);//获取点击的频道内容
                // The appended item stays hidden until MoveAnim's end callback shows it, so only
                // the flying snapshot is visible during the move.
                recommendAdapter.setVisible(false);
                //添加到最后一个
                item.setSelected(1);
                recommendAdapter.addItem(item);
                // The 50 ms delay gives the top grid time to lay out the appended item, so the
                // last visible child is its cell and supplies the end coordinates.
                handler.postDelayed(new Runnable() {
                    public void run() {

                        try {

                            int[] endLocation = new int[2];
                            //获取终点的坐标
                            dgvRecommend.getChildAt(dgvRecommend.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            String name = (String) parent.getTag();
                            OtherGridView otherGridView = otherGridViewMap.get(name);
                            OtherAdapter otherAdapter = otherAdapterMap.get(name);
                            MoveAnim(moveOtherImageView, startLocation, endLocation, item, otherGridView);
                            // Only marks the position; OtherAdapter.remove() in the animation end
                            // callback takes the item out.
                            otherAdapter.setRemove(position);
                        } catch (Exception localException) {
                            isMove = false;
                        }
                    }
                }, 50L);
            }
        } else {
            // Outside edit mode a tap picks a channel: its position goes back as "selTab" and the
            // screen closes. Position 0 and any other position return the same extra.
            if (!canEdit) {
                if (position == 0) {
                    setResult(RESULT_OK, new Intent().putExtra("selTab", position));
                } else {
                    setResult(RESULT_OK, new Intent().putExtra("selTab", position ));

                }
                finish();
                return;
            }
            // The first four positions (0 to 3) cannot be moved out. isMove was already set above,
            // so it is cleared here or every later tap would be ignored.
            if (position < 4) {
                isMove = false;
                return;
            }
            final ImageView moveUserImageView = getView(view);
            if (moveUserImageView != null) {
                TextView textView = (TextView) view.findViewById(R.id.tvName);
                final int[] startLocation = new int[2];
                textView.getLocationInWindow(startLocation);
                final Channel item = ((DragAdapter) parent.getAdapter()).getItem(position);//获取我的频道
                // The channel's type is the category name, which must be a key in both maps for
                // the move to find its target grid.
                OtherAdapter otherAdapter = otherAdapterMap.get(item.getType());
                final OtherGridView otherGridView = otherGridViewMap.get(item.getType());
                if (otherAdapter == null || otherGridView == null) {
                    isMove = false;
                    return;
                }
                otherAdapter.setVisible(false);
                //添加到最后一个
                item.setSelected(0);
                otherAdapter.addItem(item);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        try {
                            int[] endLocation = new int[2];
                            //获取终点的坐标
                            otherGridView.getChildAt(otherGridView.getLastVisiblePosition()).getLocationInWindow(endLocation);
                            MoveAnim(moveUserImageView, startLocation, endLocation, item, dgvRecommend);
                            recommendAdapter.setRemove(position);
                        } catch (Exception localException) {
                            localException.printStackTrace();
                            isMove = false;
                        }
                    }
                }, 50L);
            }
        }
    }

    /**
     * 点击ITEM移动动画
     *
     * @param moveView
     * @param startLocation
     * @param endLocation
     * @param moveChannel
     * @param clickGridView 当前点击的GRIDVIEW
     */
    private void MoveAnim(View moveView, int[] startLocation, int[] endLocation, final Channel moveChannel, final GridView clickGridView) {
        isMove = true;
        int[] initLocation = new int[2];
        //获取传递过来的VIEW坐标
        moveView.getLocationInWindow(initLocation);
        //得到要移动的VIEW,并放入对应的容器中
        final ViewGroup moveViewGroup = getMoveViewGroup();
        final View mMoveView = getMoveView(moveViewGroup, moveView, initLocation);
        //创建移动动画
        TranslateAnimation moveAnimation = new TranslateAnimation(startLocation[0], endLocation[0], startLocation[1], endLocation[1]);
        moveAnimation.setDuration(300L);//动画时间
        //动画配置
        AnimationSet moveAnimationSet = new AnimationSet(true);
        // The snapshot does not stay at the end point; it is removed from its container when the
        // animation ends anyway.
        moveAnimationSet.setFillAfter(false);//动画效果执行完毕后，View对象不保留在终止的位置
        moveAnimationSet.addAnimation(moveAnimation);
        mMoveView.startAnimation(moveAnimationSet);
        moveAnimationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isMove = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                moveViewGroup.removeView(mMoveView);
                ((ViewGroup) getWindow().getDecorView()).removeView(moveViewGroup);
                // instanceof 方法判断2边实例是不是一样，判断点击的是DragGrid还是OtherGridView
                OtherAdapter otherAdapter = otherAdapterMap.get(moveChannel.getType());
                if (clickGridView instanceof DragGrid) {
                    otherAdapter.setVisible(true);
                    otherAdapter.notifyDataSetChanged();
                    recommendAdapter.remove();
                } else {
                    recommendAdapter.setVisible(true);
                    recommendAdapter.notifyDataSetChanged();
                    otherAdapter.remove();
                }
                isMove = false;
            }
        });


    }

    /**
     * 获取移动的VIEW，放入对应ViewGroup布局容器
     *
     * @param viewGroup
     * @param view
     * @param initLocation
     * @return
     */
    private View getMoveView(ViewGroup viewGroup, View view, int[] initLocation) {
        int x = initLocation[0];
        int y = initLocation[1];
        viewGroup.addView(view);
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams
                .WRAP_CONTENT);
        mLayoutParams.leftMargin = x;
        mLayoutParams.topMargin = y;
        view.setLayoutParams(mLayoutParams);
        return view;
    }


    /**
     * 创建移动的ITEM对应的ViewGroup布局容器
     */
    private ViewGroup getMoveViewGroup() {
        ViewGroup moveViewGroup = (ViewGroup) getWindow().getDecorView();
        LinearLayout moveLinearLayout = new LinearLayout(this);
        moveLinearLayout.setLayoutParams(new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        moveViewGroup.addView(moveLinearLayout);
        return moveLinearLayout;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through the close button, which calls finish, and the key is reported as not
        // handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ivActionRightTwo.performClick();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }



    /**
     * 获取点击的Item的对应View，
     * @param view
     * @return
     */
    private ImageView getView(View view) {
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        Bitmap cache = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        ImageView iv = new ImageView(this);
        iv.setImageBitmap(cache);
        return iv;
    }
}
