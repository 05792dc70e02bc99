/*
 * Tests the message center against the local server, with user 10001 stored as the account. A
 * reply's link opens its news in NewsDetailActivity. The swipe menu's delete refuses the system
 * message with a toast and removes a reply for good, and a double tap on delete removes only that
 * message. A signed-out user gets the server's message and an empty list. The helpers build rows
 * from the adapter: titles reads each row's title, deleteButton reaches into the row's menu, and
 * toastText joins all the text in the toast's view.
 */
package com.daldavan.pekinghandline.ui.activity.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MessageCenterActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        PekingImageLoader.initImageLoader(RuntimeEnvironment.getApplication());
        PrefController.storageAccount(GsonUtil.fromJson("{\"head\":{\"error_code\":0},\"body\":{\"userId\":\"10001\"}}", UserModel.class));
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void aReplysLinkOpensItsNewsAndSwipeDeleteRemovesItButKeepsTheSystemMessage() {
        MessageCenterActivity activity = AppRun.open(MessageCenterActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lv_news);
        assertEquals("[评论回复, 欢迎]", titles(list).toString());
        // The link view in the reply row starts the detail screen, with the link extra pointing at
        // the reply's article.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message_link).performClick();
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        assertEquals(AppRun.origin() + "/newshow.php?newsid=1001", news.getStringExtra("link"));

        // Row 1 is the system message: its delete is refused with a toast and the row stays.
        deleteButton(list, 1).performClick();
        AppRun.settle();
        assertEquals("系统消息，暂时不可以删除哦~", toastText());
        // Deleting row 0 removes the reply, and a new screen shows the removal was kept on the
        // server.
        deleteButton(list, 0).performClick();
        AppRun.settle();
        assertEquals("[欢迎]", titles(list).toString());

        MessageCenterActivity again = AppRun.open(MessageCenterActivity.class, new Intent());
        assertEquals("[欢迎]", titles(again.findViewById(R.id.lv_news)).toString());
    }

    @Test
    public void aDeleteTappedTwiceRemovesOnlyThatMessage() {
        MessageCenterActivity activity = AppRun.open(MessageCenterActivity.class, new Intent());
        ListView list = activity.findViewById(R.id.lv_news);
        View delete = deleteButton(list, 0);
        // The same delete button is clicked twice before settling; only the reply goes, and the
        // system message is still listed.
        delete.performClick();
        delete.performClick();
        AppRun.settle();
        assertEquals("[欢迎]", titles(list).toString());
    }

    @Test
    public void signedOutUserIsToldTheServersAnswer() {
        // The account from setup is cleared so the request goes without a user; the server's
        // answer is shown as the toast and the list stays empty.
        PrefController.clearAccount();
        MessageCenterActivity activity = AppRun.open(MessageCenterActivity.class, new Intent());
        assertEquals("请先登录", toastText());
        assertEquals(0, ((ListView) activity.findViewById(R.id.lv_news)).getAdapter().getCount());
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            titles.add(((TextView) row.findViewById(R.id.tv_message_title)).getText().toString());
        }
        return titles;
    }

    /** The row's swipe menu: the row holds its content and then the menu's buttons. */
    private static View deleteButton(ListView list, int position) {
        ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
        // Child 1 of the row is the swipe menu, and its first child is the delete button; a change
        // to the menu's layout changes what this lookup returns.
        return ((ViewGroup) row.getChildAt(1)).getChildAt(0);
    }

    static String toastText() {
        return texts(ShadowToast.getLatestToast().getView());
    }

    private static String texts(View v) {
        // Recurses through the toast view: a TextView gives its text, a ViewGroup gives its
        // children's texts joined in order, and any other view gives an empty string.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) s.append(texts(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }
}
