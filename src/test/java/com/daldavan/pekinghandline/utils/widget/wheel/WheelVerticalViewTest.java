/*
 * Checks that a WheelVerticalView over three items keeps setCurrentItem within 0 to 2 and notifies
 * changing listeners only when the index changes. Trace: 2 from 0 reports (0, 2); 2 again reports
 * nothing; 99 leaves it at 2 with no report; -5 brings it to 0 and reports (2, 0).
 */
package com.daldavan.pekinghandline.utils.widget.wheel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.daldavan.pekinghandline.utils.widget.wheel.adapter.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelVerticalViewTest {

    @Test
    public void currentItemStaysInRangeAndListenersHearOnlyChanges() {
        Context context = RuntimeEnvironment.getApplication();
        WheelVerticalView wheel = new WheelVerticalView(context);
        wheel.setViewAdapter(new ArrayWheelAdapter<>(context, new String[]{"1900", "1901", "1902"}));
        // Each entry is one onChanged call as {oldValue, newValue}, kept in call order.
        final List<int[]> changes = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel w, int oldValue, int newValue) {
                changes.add(new int[]{oldValue, newValue});
            }
        });

        wheel.setCurrentItem(2);
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(99);
        wheel.setCurrentItem(-5);

        assertEquals(0, wheel.getCurrentItem());
        assertEquals(2, changes.size());
        assertArrayEquals(new int[]{0, 2}, changes.get(0));
        assertArrayEquals(new int[]{2, 0}, changes.get(1));
    }
}
