/*
 * Checks ShowMoreTextView folding: long content is cut to three lines ending in "...全文", a tap
 * shows it all with " 收起" added and a second tap folds it again, while short content stays as
 * given and leaves the view unclickable. Native graphics mode measures text with real fonts, so
 * the line count means something.
 */
package com.daldavan.pekinghandline.utils.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowMoreTextViewTest {

    /**
     * Measures at exactly 300 px wide with unbounded height, then lays out at the measured height;
     * it runs once before setContent so the view already has a width.
     */
    private static void layOut(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        v.layout(0, 0, 300, v.getMeasuredHeight());
    }

    @Test
    public void longTextFoldsToThreeLinesAndTapsToggleIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShowMoreTextView view = new ShowMoreTextView(activity);
        view.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        layOut(view);
        StringBuilder sb = new StringBuilder();
        // 40 copies of a 10-character piece give 400 characters, far more than three 300 px lines
        // hold.
        for (int i = 0; i < 40; i++) sb.append("市场里的二手自行车 ");
        String content = sb.toString();

        view.setContent(content);
        layOut(view);
        String folded = view.getText().toString();
        assertTrue(folded.endsWith("...全文"));
        assertTrue(folded.length() < content.length());
        assertEquals(3, view.getLineCount());

        view.performClick();
        assertEquals(content + " 收起", view.getText().toString());
        view.performClick();
        assertEquals(folded, view.getText().toString());

        view.setContent("短句");
        assertEquals("短句", view.getText().toString());
        assertTrue(!view.isClickable());
    }
}
