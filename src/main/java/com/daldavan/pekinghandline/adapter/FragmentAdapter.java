/*
 * Pages a list of BaseHandlerFragment that it holds by reference, so changes to that list show
 * after notifyDataSetChanged. getItemPosition returns POSITION_NONE for a fragment no longer in
 * the list, and the pager then drops it. getItemId uses the fragment's hashCode, so
 * FragmentPagerAdapter names each stored fragment by that value and not by its index.
 */
package com.daldavan.pekinghandline.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.daldavan.pekinghandline.ui.fragment.BaseHandlerFragment;
import com.daldavan.pekinghandline.utils.Utils;

import java.util.List;

/**
 * Class : Fragment的适配器
 */
public class FragmentAdapter extends FragmentPagerAdapter {
    private final List<BaseHandlerFragment> fragments;

    public FragmentAdapter(FragmentManager fm, List<BaseHandlerFragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }


    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return Utils.checkCollect(fragments,0)?fragments.size():0;
    }

    @Override
    public int getItemPosition(Object object) {
        // A fragment still present but moved is reported at its new index; one that is gone yields
        // POSITION_NONE.
        int index = fragments.indexOf(object);
        if (index == -1)
            return POSITION_NONE;
        else
            return index;
    }

    @Override
    public long getItemId(int position) {
        // An out-of-range position or null entry throws here, is logged, and yields -1.
        try {
            return fragments.get(position).hashCode();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
