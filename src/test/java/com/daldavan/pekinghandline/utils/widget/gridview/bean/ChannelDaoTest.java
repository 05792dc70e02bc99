/*
 * Checks that channels saved through one ChannelDao are read back by a new ChannelDao on the same
 * context, in saved order and with their ids, selected flags and types. It also checks that
 * deleteAllChannel leaves nothing for the next store. Each read uses a fresh store, so the data
 * has to outlive the instance that wrote it.
 */
package com.daldavan.pekinghandline.utils.widget.gridview.bean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.daldavan.pekinghandline.utils.widget.gridview.Channel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelDaoTest {

    /**
     * The id is derived from the name, e.g. "Sports" gets "id-Sports", so an id check can be
     * traced to its channel.
     */
    private static Channel channel(String name, String type, int selected) {
        Channel channel = new Channel();
        channel.setName(name);
        channel.setChannel_id("id-" + name);
        channel.setType(type);
        channel.setSelected(selected);
        return channel;
    }

    private static List<String> names(List<Channel> channels) {
        List<String> names = new ArrayList<>();
        for (Channel channel : channels) {
            names.add(channel.getName());
        }
        return names;
    }

    @Test
    public void savedOrderAndFlagsSurviveANewStore() {
        Context context = RuntimeEnvironment.getApplication();
        // The user's order (Sports moved before News) and a quote in a name go in as saved.
        new ChannelDao(context).saveChannel(Arrays.asList(
                channel("Local", "city", 1), channel("Sports", "topic", 1), channel("News", "topic", 1),
                channel("It's Art", "topic", 0), channel("Weather", "city", 0)));

        ChannelDao store = new ChannelDao(context);
        assertEquals(Arrays.asList("Local", "Sports", "News", "It's Art", "Weather"), names(store.getAllChannel()));
        // Only the channels saved with selected 1 come back, still in saved order.
        assertEquals(Arrays.asList("Local", "Sports", "News"), names(store.getUserChannel("1")));
        // Of the two unselected channels, only "It's Art" has type "topic"; "Weather" is filtered
        // out by its type "city".
        assertEquals(Arrays.asList("It's Art"), names(store.getUserChannel("0", "topic")));
        // Index 1 of the selected list must carry Sports' own id, not just its name.
        assertEquals("id-Sports", store.getUserChannel("1").get(1).getChannel_id());

        store.deleteAllChannel();
        assertTrue(new ChannelDao(context).getAllChannel().isEmpty());
    }
}
