/*
 * Checks under Robolectric that a DragGrid of seven named channels in four columns lets a
 * long-pressed channel be dragged to a new slot, while fixed channels can neither be lifted nor be
 * moved over. The grid is measured and laid out by hand, then fed touch events at cell centres,
 * with onItemLongClick called directly between the down and the moves, and the adapter's channel
 * list is read at the end.
 */
package com.daldavan.pekinghandline.utils.widget.gridview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.daldavan.pekinghandline.utils.widget.gridview.adapter.DragAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DragGridTest {

    /**
     * Reduces the channels to their names in list order, so that one list assertion checks the
     * whole order.
     */
    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    private static void touch(View view, int action, View cell) {
        // The touch lands at the cell's centre in grid coordinates, e.g. a cell with left 200 and
        // width 200 is touched at x = 300.
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        // Dispatch is synchronous, so the event can go back to the pool right after it.
        event.recycle();
    }

    @Test
    public void longPressDragMovesAChannelAndKeepsTheFixedOnes() {
        Context context = RuntimeEnvironment.getApplication();
        List<Channel> channels = new ArrayList<>();
        for (String name : new String[]{"A", "B", "C", "D", "E", "F", "G"}) {
            Channel channel = new Channel();
            channel.setName(name);
            channels.add(channel);
        }
        DragAdapter adapter = new DragAdapter(context, channels);
        DragGrid grid = new DragGrid(context);
        grid.setNumColumns(4);
        grid.setAdapter(adapter);
        // Without an explicit measure and layout the grid has no children, so getChildAt would
        // return null.
        grid.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 800, grid.getMeasuredHeight());

        // A fixed channel is not lifted.
        touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(1));
        // A down on the same cell comes first, as on a screen, and the long click on position 1
        // must report false.
        assertFalse(grid.onItemLongClick(grid, grid.getChildAt(1), 1, 1));
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(1));

        // G (position 6) is dragged over E (position 4), passing F, and let go there.
        View g = grid.getChildAt(6);
        touch(grid, MotionEvent.ACTION_DOWN, g);
        grid.onItemLongClick(grid, g, 6, 6);
        // The finger passes F at 5 and then reaches E at 4, so G should end at 4 with E and F
        // shifted right by one.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(5));
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(4));
        // Over a fixed channel nothing moves.
        touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
        // The release is over the fixed cell 0, so the order from the last accepted move, over E,
        // has to stand.
        touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));

        assertEquals(java.util.Arrays.asList("A", "B", "C", "D", "G", "E", "F"), names(adapter.getChannelLst()));
    }
}
