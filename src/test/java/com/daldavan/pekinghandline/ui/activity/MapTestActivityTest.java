/*
 * Drives two location screens under Robolectric without starting the local server. The map
 * picker's search finds no suggestions and shows a no-data toast, its back key first closes the
 * search panel, and its back view then finishes the activity. The address selector is opened with
 * a parcelable list of addresses built from JSON and returns the tapped one as its result. Each
 * test opens its activity through AppRun.open and checks visibility, toasts and results through
 * Robolectric shadows.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.AddressClass;
import com.daldavan.pekinghandline.ui.activity.profile.SelectAddressActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** Job 22, map and address: the picker over a map service that finds nothing, and the address list. */
@RunWith(RobolectricTestRunner.class)
public class MapTestActivityTest {

    @Test
    public void searchWithoutSuggestionsSaysSoAndBackClosesTheSearch() {
        MapTestActivity activity = AppRun.open(MapTestActivity.class, new Intent());
        // The address pager has no adapter when the picker opens; this pins that state before any
        // search runs.
        assertNull(((ViewPager) activity.findViewById(R.id.address_viewpager)).getAdapter());

        EditText search = activity.findViewById(R.id.location_name);
        // Focusing the field is what shows the search panel, so the visibility check depends on
        // this call coming first.
        search.requestFocus();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.edit_search_poi).getVisibility());
        search.setText("天坛");
        AppRun.settle();
        assertEquals("暂无数据信息", ShadowToast.getTextOfLatestToast());

        // The first back press is taken by the open search: it hides the panel and empties the
        // text, so the activity keeps running until the back view is clicked.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.findViewById(R.id.edit_search_poi).getVisibility());
        assertEquals("", search.getText().toString());
        assertTrue(!activity.isFinishing());
        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void selectAddressReturnsTheTappedAddress() {
        ArrayList<AddressClass.BodyBean.MoreAddressBean> addresses = new ArrayList<>();
        for (String name : new String[]{"家", "单位"}) {
            // Each bean is parsed from JSON. With two entries, position 1 is the second address,
            // which is the one the tap should return.
            addresses.add(GsonUtil.fromJson("{\"name\":\"" + name + "\",\"phone\":\"13800000001\",\"address\":\"东城区\"}",
                    AddressClass.BodyBean.MoreAddressBean.class));
        }
        SelectAddressActivity activity = AppRun.open(SelectAddressActivity.class,
                new Intent().putParcelableArrayListExtra("moreAddress", addresses));
        // The list is the last child of baseLayout; the item click at position 1 sets RESULT_OK
        // and puts the second bean under the oneAddress extra.
        ListView list = (ListView) activity.baseLayout.getChildAt(activity.baseLayout.getChildCount() - 1);
        list.performItemClick(null, 1, 1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressClass.BodyBean.MoreAddressBean chosen = shadowOf(activity).getResultIntent().getParcelableExtra("oneAddress");
        assertEquals("单位", chosen.getName());
    }
}
