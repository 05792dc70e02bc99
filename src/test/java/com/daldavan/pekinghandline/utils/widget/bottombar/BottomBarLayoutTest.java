/*
 * Checks how BottomBarLayout ties taps, its listener and a ViewPager together. A three-page pager
 * of plain views is paired with a bar of three items, and the listener records, for each call, the
 * tapped position and the bar's current item at that moment. Taps must reach the listener before
 * the selection changes, and a pager turn must move the selection without a call; the notify badge
 * on item 1 is toggled last.
 */
package com.daldavan.pekinghandline.utils.widget.bottombar;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BottomBarLayoutTest {

    @Test
    public void tapTellsTheListenerBeforeSwitchingTabAndPager() {
        Context context = RuntimeEnvironment.getApplication();
        ViewPager pager = new ViewPager(context);
        // Minimal adapter: each page is a bare View added to the container, and isViewFromObject
        // compares by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = new View(container.getContext());
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        final BottomBarLayout bar = new BottomBarLayout(context);
        for (int i = 0; i < 3; i++) {
            bar.addView(new BottomBarItem(context));
        }
        bar.setViewPager(pager);
        final List<int[]> calls = new ArrayList<>();
        bar.setOnItemSelectedListener(new BottomBarLayout.OnItemSelectedListener() {
            @Override
            public void onItemSelected(BottomBarItem bottomBarItem, int position) {
                // The bar's current item is read inside the callback, so each pair shows whether
                // the switch had happened yet.
                calls.add(new int[]{position, bar.getCurrentItem()});
            }
        });

        bar.getBottomItem(2).performClick();
        bar.getBottomItem(2).performClick();
        // The first tap on 2 records [2, 0]: the listener ran while item 0 was still current.
        assertArrayEquals(new int[]{2, 0}, calls.get(0));
        // A tap on the shown tab is told too, with that tab as the current one (home refreshes).
        assertArrayEquals(new int[]{2, 2}, calls.get(1));
        assertEquals(2, pager.getCurrentItem());
        assertTrue(bar.getBottomItem(2).getStatus());
        assertFalse(bar.getBottomItem(0).getStatus());

        // Turning the pager moves the selection without telling the listener.
        pager.setCurrentItem(1, false);
        // The bar is read right after the unsmoothed page change, with no looper run in between.
        assertEquals(1, bar.getCurrentItem());
        assertTrue(bar.getBottomItem(1).getStatus());
        assertEquals(2, calls.size());

        bar.showNotify(1);
        assertTrue(bar.getBottomItem(1).isNotifyShowing());
        bar.hideNotify(1);
        assertFalse(bar.getBottomItem(1).isNotifyShowing());
    }
}
