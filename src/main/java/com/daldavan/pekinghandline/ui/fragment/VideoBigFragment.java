/*
 * Shows six fixed video channels as a tab strip over a swipeable pager. The channel names and ids
 * come from two parallel arrays and become ZBChannel entries. Each channel gets a tab, backed by
 * an EmptyFragment placeholder, and a VideoFragment page whose "id" argument is the channel id.
 * The tab listener and the page listener each move the other to the same index and stop all video
 * playback, so switching either way leaves no video playing. initView must run before initTab and
 * initPager, since both use the tabHost and pager it sets up.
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

import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.FragmentAdapter;
import com.daldavan.pekinghandline.model.ZBChannel;
import com.daldavan.pekinghandline.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoBigFragment extends BaseHandlerFragment implements View.OnClickListener{

    private FragmentTabHost tabHost;
    private ViewPager vpZhiBo;
    List<ZBChannel> mChannelList = new ArrayList<>();
    private List<BaseHandlerFragment> fragments = new ArrayList<>();
    /**
     * Paired by index with chaid, so both arrays must stay the same length and in the same order.
     */
    String[] chaname = new String[]{"热门", "动画", "青春", "财经", "娱乐", "搞笑"};
    String[] chaid = new String[]{"1", "3", "4", "5", "6", "7"};
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_zhi_bo, container, false);
        initData();
        initView(rootView);
        initTab();
        initPager();
        return rootView;
    }
    void initData(){
        mChannelList.clear();
        // The loop runs over chaname's length and reads chaid at the same index, so a shorter
        // chaid array would throw.
        for (int i = 0; i < chaname.length; i++) {
            ZBChannel gaoKaoChannel = new ZBChannel();
            gaoKaoChannel.name = chaname[i];
            gaoKaoChannel.id = chaid[i];
            mChannelList.add(gaoKaoChannel);
        }
    }
    void initView(View rootView){
        tabHost = (FragmentTabHost) rootView.findViewById(android.R.id.tabhost);
        // The real content is shown by the ViewPager; the tab host only gets placeholder
        // fragments, so it works as the tab strip.
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                vpZhiBo.setCurrentItem(tabHost.getCurrentTab());
                JzvdStd.releaseAllVideos();

            }
        });
        vpZhiBo = (ViewPager) rootView.findViewById(R.id.vpHome);
        // The adapter starts with the empty fragments list; initPager fills that same list later
        // and notifies the adapter.
        vpZhiBo.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments));
        vpZhiBo.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                JzvdStd.releaseAllVideos();
                tabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    private void initTab() {
        ArrayList<String> tabs = new ArrayList<>();
        for (ZBChannel gaoKaoChannel : mChannelList) {
            tabs.add(gaoKaoChannel.name);
        }
        for (String s : tabs) {
            tabHost.addTab(tabHost.newTabSpec(s)
                            .setIndicator(initTabView(s)),
                    EmptyFragment.class, null);
        }
    }

    private View initTabView(String s) {
        View tabView = LayoutInflater.from(getActivity()).inflate(R.layout.tab_empty1, tabHost,
                false);
        ((TextView) tabView.findViewById(R.id.tabName)).setText(s);
        ((TextView) tabView.findViewById(R.id.tabName)).setWidth(
                (int) (Utils.getDensity()[0] / 7F));
        return tabView;
    }
    private void initPager() {
        fragments.clear();
        for (ZBChannel zbChannel : mChannelList) {
            VideoFragment zhiBoFragment = new VideoFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", zbChannel.id);
            zhiBoFragment.setArguments(bundle);
            fragments.add(zhiBoFragment);
        }
        vpZhiBo.getAdapter().notifyDataSetChanged();
        // The limit equals the number of pages (6), so the pager keeps every channel page alive
        // instead of recreating it on swipe.
        vpZhiBo.setOffscreenPageLimit(fragments.size());
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Stops any channel video when the fragment leaves the foreground, in the same way as a
        // tab or page change.
        JzvdStd.releaseAllVideos();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
