/*
 * Checks that SlideSwitch reports only taps: setChecked(true) adds nothing to the recorded list,
 * and the two taps after it record false then true.
 */
package com.daldavan.pekinghandline.utils.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlideSwitchTest {

    @Test
    public void tapsReportEachChangeButSetCheckedDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideSwitch slideSwitch = new SlideSwitch(activity);
        final List<Boolean> changes = new ArrayList<>();
        slideSwitch.setOnChangeListener(new SlideSwitch.OnChangeListener() {
            @Override
            public void onChange(SlideSwitch s, boolean isChecked) {
                changes.add(isChecked);
            }
        });
        // Starting from checked, the first tap turns it off; were setChecked reported, the list
        // would begin with true.
        slideSwitch.setChecked(true);
        slideSwitch.performClick();
        slideSwitch.performClick();
        assertEquals(List.of(false, true), changes);
    }
}
