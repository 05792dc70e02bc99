/*
 * Tests the follow list screen against the local server. Unfollowing removes a row and leaves the
 * empty message on the next visit, two unfollow taps close together both take effect, and the fans
 * tab lists the signed-in user's followers. The local logIn stores an account parsed from JSON
 * straight into PrefController, without the login screen. names reads each row's user name by
 * building the row views from the adapter. PekingImageLoader is initialized in setup before any
 * screen opens.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AttentionActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        PekingImageLoader.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    private static void logIn(String userId) {
        // Only the error code and userId are filled in, which is enough for these screens to send
        // requests as that user.
        PrefController.storageAccount(GsonUtil.fromJson("{\"head\":{\"error_code\":0},\"body\":{\"userId\":\"" + userId + "\"}}", UserModel.class));
    }

    @Test
    public void unfollowTakesTheUserOffTheFollowList() {
        logIn("10001");
        AttentionActivity activity = AppRun.open(AttentionActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lvAttention);
        assertEquals("[胡同小李]", names(list).toString());

        // The unfollow button is found on a row built from the adapter, so its own click listener
        // sends the request.
        list.getAdapter().getView(0, null, list).findViewById(R.id.ivAttention).performClick();
        AppRun.settle();
        assertEquals("[]", names(list).toString());

        AttentionActivity again = AppRun.open(AttentionActivity.class, new Intent());
        // A new screen for the same user shows the empty message, so the unfollow was kept by the
        // server.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tvEmpty).getVisibility());
        assertEquals("您还没有关注其他人", ((TextView) again.findViewById(R.id.tvEmpty)).getText().toString());
    }

    @Test
    public void unfollowingTwoRowsBeforeTheRepliesTakesBothOff() throws Exception {
        AppRun.stopServer();
        // The served data gets a second follow, so user 10001 sees two rows.
        AppRun.startServer("\"follows\": [{\"userId\": \"10002\", \"cTime\": \"1765000000\"}]",
                "\"follows\": [{\"userId\": \"10002\", \"cTime\": \"1765000000\"}, {\"userId\": \"10003\", \"cTime\": \"1765000001\"}]");
        logIn("10001");
        AttentionActivity activity = AppRun.open(AttentionActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lvAttention);
        assertEquals(2, names(list).size());

        // The second tap comes after the first reply has arrived but before the list has taken it.
        for (int row = 0; row < 2; row++) {
            list.getAdapter().getView(row, null, list).findViewById(R.id.ivAttention).performClick();
            // Waits up to 500 × 10 ms, about five seconds, until the main looper has queued work,
            // meaning the first reply has arrived; the next tap then comes before that reply is
            // handled.
            for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
        }
        // Settling now handles both replies, and the list must end empty, with neither removal
        // undone by the other.
        AppRun.settle();
        assertEquals("[]", names(list).toString());
    }

    @Test
    public void fansTabListsWhoFollowsMe() {
        logIn("10002");
        AttentionActivity activity = AppRun.open(AttentionActivity.class, new Intent());
        // User 10002 follows no one, so the follow tab starts with the empty message shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());

        // Switching to the fans tab loads that user's followers, which here is one row.
        activity.findViewById(R.id.rbFans).performClick();
        AppRun.settle();
        assertEquals("[京城小王]", names(activity.findViewById(R.id.lvAttention)).toString());
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Rows are built fresh from the adapter with no convert view, so every item is read, not
        // only the laid-out ones.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.tvUserName)).getText().toString());
        }
        return names;
    }
}
