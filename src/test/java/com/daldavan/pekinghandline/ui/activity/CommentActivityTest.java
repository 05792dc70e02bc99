/*
 * Covers comments on a news item: the comment list, a comment's replies screen, posting a reply
 * and liking. The activities keep their loaded lists in static fields (mDiscussList, comms), which
 * the tests read after each load or reopen. Reopening a screen is how the tests confirm the server
 * kept a reply or like. The write helper types into the latest dialog and sends it. Setup logs in
 * as user 10001 and tearDown clears the account before stopping the server.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.CommentModel;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.List;

/** The comments job: all comments of a news item, a comment's replies, replying and liking. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        // Stores an account parsed from a minimal user reply, so the screens treat user 10001 as
        // logged in.
        PrefController.storageAccount(GsonUtil.fromJson("{\"head\":{\"error_code\":0},\"body\":{\"userId\":\"10001\"}}", UserModel.class));
    }

    @After
    public void stopServer() {
        PrefController.clearAccount();
        AppRun.stopServer();
    }

    /** The app's toasts carry their text in a view of their own. */
    public static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    private static NewsDiscussActivity allComments(String infoId) {
        // Opens the all-comments screen for infoId with commentType 1 and title_type 2, then waits
        // 300 ms for the list to load.
        NewsDiscussActivity activity = AppRun.open(NewsDiscussActivity.class, new Intent().putExtra("infoId", infoId)
                .putExtra("commentType", 1).putExtra("title_type", 2).putExtra("showCommentDialog", true));
        AppRun.pass(300);
        return activity;
    }

    /**
     * Sends text from the most recently shown dialog and returns that dialog, so a caller can
     * check whether it stayed open.
     */
    private static Dialog write(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etComment)).setText(text);
        dialog.findViewById(R.id.btnSend).performClick();
        AppRun.settle();
        return dialog;
    }

    /** The like count a comment's row shows ("" when hidden). */
    private static String likes(View row) {
        TextView count = row.findViewById(R.id.tvlikecoun);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "";
    }

    @Test
    public void aReplyIsPostedUnderTheTappedCommentAndLikesFollowTheServer() {
        String link = "https://app.newsportal.example/8816/newshow.php?newsid=1001";
        // Opens the detail of news item 1001 by its link.
        NewsDetailActivity news = AppRun.open(NewsDetailActivity.class, new Intent().putExtra("link", link).putExtra("title_type", 1));
        WebView web = news.findViewById(R.id.wvNewsDetail);
        shadowOf(web).getWebViewClient().onPageStarted(web, link, null); // as a phone's web view starts the page
        AppRun.settle();
        // The comment icon starts NewsDiscussActivity; that intent is opened as the comments
        // screen.
        news.findViewById(R.id.ivComment).performClick();
        NewsDiscussActivity activity = AppRun.open(NewsDiscussActivity.class, shadowOf(news).getNextStartedActivity());
        AppRun.pass(300);
        ListView list = activity.findViewById(R.id.lvComment);
        CommentModel.CommentBody.Comm top = NewsDiscussActivity.mDiscussList.get(0);
        // News 1001 has one top-level comment with one reply.
        assertEquals(1, NewsDiscussActivity.mDiscussList.size());
        assertEquals("终于通车了，通勤方便多了！", top.content);
        assertEquals("同感，早上能多睡半小时。", top.secondary.get(0).content);

        // Tapping a comment opens the reply dialog for it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        write("我也天天坐");
        // The server takes the reply for review and the app shows the under-review toast.
        assertEquals("评论上传成功，审核中...", toast());

        View row = list.getChildAt(0);
        assertEquals("1", likes(row));
        row.findViewById(R.id.lic_likelin).performClick(); // the seed user likes it already
        AppRun.settle();
        assertEquals("", likes(row));
        row.findViewById(R.id.lic_likelin).performClick(); // liked again, then a like on its reply
        AppRun.settle();
        assertEquals("1", likes(row));
        View reply = ((ListView) row.findViewById(R.id.dis_item_listview)).getChildAt(0);
        reply.findViewById(R.id.lic_likelin).performClick();
        AppRun.settle();
        assertEquals("1", likes(reply));

        // Reopening loads again from the server. The new reply is now second under the comment,
        // and both like counts stay at 1.
        allComments("1001");
        top = NewsDiscussActivity.mDiscussList.get(0);
        assertEquals("我也天天坐", top.secondary.get(1).content);
        assertEquals(1, top.conLike);
        assertEquals(1, top.secondary.get(0).conLike);
    }

    @Test
    public void aCommentsRepliesOpenFromTheListAndAReplyQuotesTheTappedOne() {
        CommentActivity list = AppRun.open(CommentActivity.class, new Intent().putExtra("infoId", "1001").putExtra("title_type", 2));
        AppRun.pass(300);
        ((ListView) list.findViewById(R.id.lvComment)).getChildAt(0).performClick();
        Intent replies = shadowOf(list).getNextStartedActivity();
        assertEquals(CommentActivity3.class.getName(), replies.getComponent().getClassName());

        CommentActivity3 detail = AppRun.open(CommentActivity3.class, replies);
        AppRun.pass(300);
        ListView lv = detail.findViewById(R.id.lvComment);
        assertEquals("终于通车了，通勤方便多了！", ((TextView) lv.getChildAt(0).findViewById(R.id.tvComment)).getText().toString());
        // On the replies screen, row 0 is the tapped comment as a header and comms holds its
        // replies.
        assertEquals("同感，早上能多睡半小时。", CommentActivity3.comms.get(0).content);

        lv.getChildAt(0).findViewById(R.id.lic_likeIcon).performClick(); // the header: liked, now taken back
        AppRun.settle();
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.tvTime).getVisibility());

        // Row 1 is the first reply. Replying to it adds text that quotes its author and content
        // after //@.
        lv.performItemClick(lv.getChildAt(1), 1, 1);
        write("是的");
        assertEquals("评论上传成功，审核中...", toast());
        CommentActivity3 again = AppRun.open(CommentActivity3.class, replies);
        AppRun.pass(300);
        assertEquals("是的 //@京城小王 同感，早上能多睡半小时。", CommentActivity3.comms.get(0).content);
    }

    @Test
    public void societyNewsReadsItsOwnComments() {
        CommentActivity.commentTypeSQ = 5; // as a society news item's detail sets it
        // With commentTypeSQ set to 5, the list for 1010 shows only its own comments.
        AppRun.open(CommentActivity.class, new Intent().putExtra("infoId", "1010").putExtra("title_type", 2));
        AppRun.pass(300);
        List<CommentModel.CommentBody.Comm> shown = CommentActivity.comms;
        assertFalse(shown.isEmpty()); // (the first page and the onResume reload may both land)
        for (CommentModel.CommentBody.Comm comm : shown) assertEquals("建议按登记先后轮换车位。", comm.content);

        // The second open does not set commentTypeSQ again, and the list for 1010 is empty.
        AppRun.open(CommentActivity.class, new Intent().putExtra("infoId", "1010").putExtra("title_type", 2));
        AppRun.pass(300);
        assertTrue(CommentActivity.comms.isEmpty());
    }

    @Test
    public void emptyOrBlankTextAndGuestsAreTurnedAway() {
        NewsDiscussActivity activity = allComments("1001");
        ListView list = activity.findViewById(R.id.lvComment);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // Empty text is refused before sending: the dialog stays open with a local toast.
        assertTrue(write("").isShowing());
        assertEquals("请填写评论内容", toast());
        // Text of only spaces is sent, and the server refuses it.
        write("   ");
        assertEquals("评论内容不能为空", toast()); // the server's refusal

        // Without an account, tapping a comment starts LoginActivity instead of opening the
        // dialog.
        PrefController.clearAccount();
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        allComments("1001");
        // Only the seeded reply is stored; none of the refused replies were added.
        assertEquals(1, NewsDiscussActivity.mDiscussList.get(0).secondary.size());
    }
}
