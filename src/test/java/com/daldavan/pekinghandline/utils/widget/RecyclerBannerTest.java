/*
 * Checks that RecyclerBanner turns its pages on its own and maps a tap on any adapter position
 * back to an index in its entity list. Three entities are set, the view at adapter position 3000
 * is tapped, the main looper is run forward, and the view at position 3004 is tapped; each tap
 * appends "index:title" to a list.
 */
package com.daldavan.pekinghandline.utils.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.daldavan.pekinghandline.interfaces.BannerEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecyclerBannerTest {

    /**
     * Only the title is used by the listener; the URL stays null.
     */
    private static BannerEntity entity(final String title) {
        return new BannerEntity() {
            @Override
            public String getUrl() {
                return null;
            }

            @Override
            public String getTitle() {
                return title;
            }
        };
    }

    @Test
    public void pagesTurnByThemselvesAndATapGivesTheListIndex() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerBanner banner = new RecyclerBanner(activity);
        activity.setContentView(banner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        final List<String> clicked = new ArrayList<>();
        banner.setOnPagerClickListener(new RecyclerBanner.OnPagerClickListener() {
            @Override
            public void onClick(int position, BannerEntity entity) {
                clicked.add(position + ":" + entity.getTitle());
            }
        });
        List<BannerEntity> entities = new ArrayList<>();
        entities.add(entity("a"));
        entities.add(entity("b"));
        entities.add(entity("c"));
        banner.setEntities(entities);
        ShadowLooper.idleMainLooper();
        // findViewByPosition gives null for a position that is not laid out, so this tap fails
        // unless the banner shows position 3000 at start; 3000 mod 3 is 0, giving "0:a".
        banner.recyclerView.getLayoutManager().findViewByPosition(3000).performClick();

        // Four turns on from the first picture, past the end of the list and round again.
        ShadowLooper.idleMainLooper(4000 * 4 + 1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        // After 4000 * 4 + 1000 = 17000 ms, position 3004 is on screen only if the banner moved
        // four pages; 3004 mod 3 is 1, giving "1:b".
        banner.recyclerView.getLayoutManager().findViewByPosition(3004).performClick();

        assertEquals("[0:a, 1:b]", clicked.toString());
    }
}
