/*
 * Builds a two-tab home screen: a FragmentTabHost draws the tab strip and a ViewPager shows one
 * BQHFragment page per entry of chaname. The tab host's own content is only EmptyFragment
 * placeholders, so each tab switch drives the pager and each page swipe drives the tab host, and
 * both stop any playing video. onCreateView must run initView first, because initTab and initPager
 * use the tabHost and mViewpager it assigns.
 */
package com.daldavan.pekinghandline.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import cn.jzvd.JzvdStd;

import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.adapter.FragmentAdapter;
import com.daldavan.pekinghandline.utils.PrefController;

import java.util.ArrayList;
import java.util.List;

public class BqhHomeFragment extends BaseHandlerFragment {

    private FragmentTabHost tabHost;
    private ViewPager mViewpager;
    /**
     * The adapter holds this same list, so initPager fills it in place and then notifies the
     * adapter.
     */
    private List<BaseHandlerFragment> fragments = new ArrayList<>();

    /**
     * Supplies both the tab labels and each page's "chaname" argument, so tab i and page i always
     * match.
     */
    String[] chaname = {"推荐","关注"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_bqh_home, container, false);
        initView(view);

        initTab();
        initPager();
        return view;
    }

    void initView(View view) {
        tabHost = view.findViewById(android.R.id.tabhost);
        ViewGroup.LayoutParams layoutParams = tabHost.getLayoutParams();
        // The height grows by the status bar height and the top padding grows by the same amount,
        // so the tabs sit below the status bar while the background extends under it.
        layoutParams.height = layoutParams.height + getStatusBarHeight();
        tabHost.setLayoutParams(layoutParams);
        tabHost.setPadding(0,getStatusBarHeight(),0,0);
        //得到fragment的管理器
        tabHost.setup(getActivity(), getChildFragmentManager(), android.R.id.tabcontent);
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // When the pager drives the tab, this calls the pager again with the page it
                // already shows, so the update does not bounce back and forth.
                mViewpager.setCurrentItem(tabHost.getCurrentTab());
                JzvdStd.releaseAllVideos();
            }
        });

        //-----------------分割线，以上是设置Tab,以下为ViewPager-------------------
        mViewpager = view.findViewById(R.id.vpHome);
        // The list is still empty here; initPager adds the pages afterwards.
        mViewpager.setAdapter(new FragmentAdapter(getChildFragmentManager(),fragments));
        //添加页卡切换监听
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                JzvdStd.releaseAllVideos();
                //当前选中第几个Fragment,页码从零开始
                tabHost.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


    }

    private void initTab() {

        ArrayList<String> tabNames = new ArrayList<>();

        for (String s : chaname) {
            tabNames.add(s);
        }

        for (String tabName : tabNames) {
            // The tab name also serves as the tab's tag, and the content class is only a
            // placeholder.
            tabHost.addTab(tabHost.newTabSpec(tabName)
                            .setIndicator(initTabView(tabName)),
                    EmptyFragment.class, null //布局在下面的ViewPager中实现，这里不需要，但为了TapHost完整性，特存储设置
            );
        }
    }

    private View initTabView(String tabName) {
        View view;
        view = LayoutInflater.from(getActivity()).inflate(
                R.layout.tab_empty, tabHost,false);
        ((TextView)view.findViewById(R.id.tabName)).setText(tabName);
        ((TextView)view.findViewById(R.id.tabName)).setWidth(300);

        // Any colorVer other than "blue" or "green" falls back to the default selector.
        String colorVer = PrefController.getConfig().getBody().colorVer;
        if(colorVer.equals("blue")){
            ((ImageView)view.findViewById(R.id.vBottom)).setImageResource(R.drawable.tab_bg_selector_blue);
        }else if(colorVer.equals("green")){
            ((ImageView)view.findViewById(R.id.vBottom)).setImageResource(R.drawable.tab_bg_selector_green);
        }else {
            ((ImageView)view.findViewById(R.id.vBottom)).setImageResource(R.drawable.tab_bg_selector);
        }
        return view;
    }

    private void initPager() {
        // Clearing first keeps a recreated view from adding the two pages a second time.
        fragments.clear();

        for(int i=0;i<chaname.length;i++){
            BQHFragment f = new BQHFragment();
            Bundle bundle = new Bundle();
            bundle.putString("chaname", chaname[i]);
            f.setArguments(bundle);
            fragments.add(f);
        }

        mViewpager.getAdapter().notifyDataSetChanged();

        // 预加载全部页面
        mViewpager.setOffscreenPageLimit(fragments.size());

    }

    @Override
    public boolean onBackPressed() {
        // Handles nothing here and reports false.
        return false;
    }
}
