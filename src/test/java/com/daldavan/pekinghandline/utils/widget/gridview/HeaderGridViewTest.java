/*
 * Checks under Robolectric that a three-column HeaderGridView lays an added header across the
 * whole first row and starts the adapter's items on the next row. Adapter positions count the
 * header row's cells, so the header takes positions 0 to 2 and item "a" is position 3.
 */
package com.daldavan.pekinghandline.utils.widget.gridview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HeaderGridViewTest {

    @Test
    public void headerTakesTheFirstRowAndItemsFollow() {
        Context context = RuntimeEnvironment.getApplication();
        HeaderGridView grid = new HeaderGridView(context);
        grid.setNumColumns(3);
        TextView header = new TextView(context);
        header.setText("banner");
        grid.addHeaderView(header);
        grid.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new String[]{"a", "b", "c", "d"}));
        grid.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 600, 2000);

        // Child 0, the header, spans the full 600 pixels and is not squeezed into one column.
        assertEquals(600, grid.getChildAt(0).getWidth());
        // Child 1 fills out the header row and matches the header's height.
        assertEquals(header.getHeight(), grid.getChildAt(1).getHeight());
        // Position 2 is still a cell of the header row, so it must not be enabled as an item.
        assertFalse(grid.getAdapter().isEnabled(2));
        assertTrue(grid.getAdapter().isEnabled(3));
        assertEquals("a", grid.getItemAtPosition(3));
        assertEquals("a", ((TextView) grid.getChildAt(3)).getText().toString());
        // The first item sits below the header rather than beside it.
        assertTrue(grid.getChildAt(3).getTop() >= header.getHeight());
    }
}
