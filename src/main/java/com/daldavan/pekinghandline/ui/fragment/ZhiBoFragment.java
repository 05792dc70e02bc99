/*
 * Hosts the live section as five channels. Each channel is both a tab and a ZBNewsFragment page
 * that receives the channel id as its "id" argument. onCreateView's order matters: initData fills
 * mChannelList before initTab and initPager read it. initView also gives the ViewPager an adapter
 * over the still-empty fragments list, which initPager then fills and announces. The tab host's
 * own content is EmptyFragment, while the visible pages live in the ViewPager. The two views are
 * kept in step by a listener on each.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.FragmentAdapter;
import com.daldavan.pekinghandline.model.ZBChannel;
import com.daldavan.pekinghandline.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播
 */

public class ZhiBoFragment extends BaseHandlerFragment implements View.OnClickListener {
    private FragmentTabHost tabHost;
    private ViewPager vpZhiBo;
    List<ZBChannel> mChannelList = new ArrayList<>();
    private List<BaseHandlerFragment> fragments = new ArrayList<>();
    /**
     * Parallel to chaid: index i names the channel whose id is chaid[i]. Id "1" is the only
     * channel for which ZBNewsFragment shows the header and banner.
     */
    String chaname[] = {"推荐", "民生", "财经", "美食", "奇趣"};
    String chaid[] = {"1", "2", "3", "4", "5"};

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zhi_bo, container, false);
        initData();
        initView(view);
        initTab();
        initPager();
        return view;
    }

    void initData() {
        mChannelList.clear();
        for (int i = 0; i < chaname.length; i++) {
            ZBChannel zbChannel = new ZBChannel();
            zbChannel.name = chaname[i];
            zbChannel.id = chaid[i];
            mChannelList.add(zbChannel);
        }
    }

    void initView(View view) {
        tabHost = view.findViewById(android.R.id.tabhost);
        // Tab content goes through the child fragment manager, so the tab fragments are owned by
        // this fragment.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String s) {
                // Selecting a tab moves the pager to the page with the same index. This relies on
                // tabs and pages being built from mChannelList in the same order.
                vpZhiBo.setCurrentItem(tabHost.getCurrentTab());
            }
        });
        vpZhiBo = view.findViewById(R.id.vpHome);
        // The adapter is built over the live fragments list, which initPager fills later before
        // calling notifyDataSetChanged.
        vpZhiBo.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        vpZhiBo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                tabHost.setCurrentTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void initTab() {
        ArrayList<String> tabTitle = new ArrayList<>();
        for (ZBChannel channType : mChannelList) {
            tabTitle.add(channType.name);
        }
        for (String str : tabTitle) {
            tabHost.addTab(tabHost.newTabSpec(str).setIndicator(initTabView(str)), EmptyFragment.class, null);
        }
    }

    private View initTabView(String str) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_empty1, tabHost, false);
        ((TextView) view.findViewById(R.id.tabName)).setText(str);
        ((TextView) view.findViewById(R.id.tabName)).setWidth((int) ((Utils.getDensity()[0]) / 5.0F));
        return view;
    }


    private void initPager() {
        fragments.clear();
        ZBNewsFragment fragment;
        Bundle bundle;
        for (ZBChannel channel : mChannelList) {
            fragment = new ZBNewsFragment();
            bundle = new Bundle();
            bundle.putString("id", channel.id);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        vpZhiBo.getAdapter().notifyDataSetChanged();
        // The offscreen limit equals the page count, 5 here, so every channel page is kept alive
        // while swiping.
        vpZhiBo.setOffscreenPageLimit(fragments.size());
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
