/*
 * Checks VerticalVideoForDetailActivityAdapter with two items on a plain activity: an .m3u8 link
 * at 16×9 and an .mp4 link at 9×16. It checks the view types, the bound holder of each type, and
 * the description panel's open and close buttons.
 */
package com.daldavan.pekinghandline.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.daldavan.pekinghandline.model.NewsModel;
import com.daldavan.pekinghandline.utils.GsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VerticalVideoForDetailActivityAdapterTest {

    /**
     * Builds one news item from JSON through GsonUtil, with fixed id, title and content and the
     * given link and x/y sizes.
     */
    private static NewsModel.NewsBody.BaseNews video(String link, int x, int y) {
        return GsonUtil.fromJson("{\"newsId\":\"1\",\"newsTitle\":\"冰场\",\"content\":\"开放首日\",\"videoLink\":\"" + link
                + "\",\"x\":" + x + ",\"y\":" + y + "}", NewsModel.NewsBody.BaseNews.class);
    }

    @Test
    public void streamsPlayOnTheLiveSurfaceFilesInThePlayerAndTheDescriptionOpensAndCloses() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RecyclerView parent = new RecyclerView(activity);
        parent.setLayoutManager(new LinearLayoutManager(activity));
        VerticalVideoForDetailActivityAdapter adapter = new VerticalVideoForDetailActivityAdapter(activity,
                Arrays.asList(video("http://v.example/live.m3u8", 16, 9), video("http://v.example/a.mp4", 9, 16)));
        // The .m3u8 item gets type 1. Position 3, beyond the two items, is expected to give type
        // 0.
        assertEquals(1, adapter.getItemViewType(0));
        assertEquals(0, adapter.getItemViewType(3));

        // The holder for type 1 is bound to the stream. The live player is expected to be shown
        // and the JZ video view to be gone.
        VerticalVideoForDetailActivityAdapter.VideoViewHolder stream = adapter.onCreateViewHolder(parent, 1);
        adapter.onBindViewHolder(stream, 0);
        assertEquals("m3u8", stream.itemView.getTag());
        assertEquals(View.VISIBLE, stream.mp_video_liveAlivcplayer.getVisibility());
        assertEquals(View.GONE, stream.mVideo.getVisibility());

        VerticalVideoForDetailActivityAdapter.VideoViewHolder file = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(file, 1);
        assertEquals("MP4", file.itemView.getTag());
        // The file item's link is expected to be the player's current data source URL.
        assertEquals("http://v.example/a.mp4", file.mVideo.jzDataSource.getCurrentUrl().toString());
        file.mp_detailopen.performClick();
        assertEquals(View.VISIBLE, file.recylerview_VideoLayout_videodetail.getVisibility());
        file.mp_detailclose.performClick();
        // Closing is expected to leave the panel INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, file.recylerview_VideoLayout_videodetail.getVisibility());
    }
}
