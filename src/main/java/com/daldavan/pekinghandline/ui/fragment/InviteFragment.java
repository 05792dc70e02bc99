/*
 * Shows the invite code explanation as a three-item list, and copies the user's invite code to the
 * clipboard when the first item is tapped. onCreateView builds the item list first and then hands
 * it to the RecyclerView adapter, so initData must run before initView.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.InviteAdapter;
import com.daldavan.pekinghandline.interfaces.OnItemClickListener;
import com.daldavan.pekinghandline.model.ItemBean;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.ToastCtrl;
import com.daldavan.pekinghandline.utils.res.ResLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 邀请码说明
 */
public class InviteFragment extends BaseHandlerFragment {
    /**
     * Items in display order; position 0 is the invite code item that the click handler copies
     * from.
     */
    private ArrayList<ItemBean> itemBeen;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_invite, container, false);
        initData();
        initView(inflate);
        return inflate;
    }

    private void initData() {
        itemBeen = new ArrayList<>();
        DecimalFormat df = new DecimalFormat("0.##");
        // Reads the invite code from the stored account, so an account must be loaded before this
        // view is created.
        itemBeen.add(new ItemBean("什么是邀请码",
                getString(R.string.invite_content0, getString(R.string.app_name)),
                "点击复制邀请码 " + PrefController.getAccount().getBody().uInvite));
        // The body joins text with <br> breaks and img tags that name the drawables
        // pic_share_dialog and pic_master.
        itemBeen.add(new ItemBean("邀请码怎么用",
                TextUtils.concat(
                        getString(R.string.invite_content1_1),
                        "<br>",
                        "<img src= 'pic_share_dialog'>",
                        "<br>",
                        getString(R.string.invite_content1_2, getString(R.string.app_name)),
                        "<br>",
                        "<img src= 'pic_master'>"
                ).toString(), null));
        itemBeen.add(new ItemBean("注意事项", getString(R.string.invite_content4), null));
    }

    private void initView(View inflate) {
        RecyclerView rv_simple = (RecyclerView) inflate.findViewById(R.id.rv_simple);
        rv_simple.setLayoutManager(new LinearLayoutManager(getActivity()));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL);
        // A transparent divider spaces the items apart.
        dividerItemDecoration.setDrawable(ResLoader.getDrawable(R.drawable.transparent_divider_15));
        rv_simple.addItemDecoration(dividerItemDecoration);
        InviteAdapter inviteAdapter = new InviteAdapter(getActivity(), itemBeen);
        rv_simple.setAdapter(inviteAdapter);
        inviteAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Only the first item reacts. It reads uInvite again from the account rather than
                // from the item text.
                if (position == 0) {
                    ClipboardManager clipboardManager = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData cd = ClipData.newPlainText("Label", PrefController.getAccount().getBody().uInvite);
                    clipboardManager.setPrimaryClip(cd);
                    ToastCtrl.getInstance().showToast(0, "邀请码复制成功");
                }
            }
        });
    }

    @Override
    public boolean onBackPressed() {
        // Back is not consumed here.
        return false;
    }
}
