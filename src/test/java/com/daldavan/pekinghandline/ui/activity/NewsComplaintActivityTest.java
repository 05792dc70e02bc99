/*
 * Checks the complaint flow reached from an article. The share sheet's report entry starts
 * NewsComplaintActivity, whose submit leaves the screen open until a reason row is ticked; after
 * that, submit finishes the screen and shows a success toast. Setup starts the local server and
 * accepts the splash agreement dialog before any article opens, and teardown stops the server.
 */
package com.daldavan.pekinghandline.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.utils.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Job 7: a complaint about an article, from its share sheet. */
@RunWith(RobolectricTestRunner.class)
public class NewsComplaintActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        AppRun.open(SplashActivity.class, new Intent());
        // The agreement dialog's right button accepts it, after which the splash is given time
        // through AppRun.pass.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
        AppRun.pass(1000);
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void aComplaintNeedsAReasonAndIsSentFromTheArticlesShareSheet() {
        Intent open = Utils.intentToActivityInOpenClass("1", "", AppRun.origin() + "/newshow.php?newsid=1003", RuntimeEnvironment.getApplication(), 1);
        NewsDetailActivity article = AppRun.open(NewsDetailActivity.class, open);
        // The detail screen's page callbacks are replayed through NewsDetailActivityTest's shared
        // helper, since the web view here never fires them itself.
        NewsDetailActivityTest.pageLoaded(article.mWebView);
        article.findViewById(R.id.share_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_jingbao).performClick();
        Intent complaint = shadowOf(article).getNextStartedActivity();
        assertEquals(NewsComplaintActivity.class.getName(), complaint.getComponent().getClassName());

        NewsComplaintActivity screen = AppRun.open(NewsComplaintActivity.class, complaint);
        View submit = screen.findViewById(R.id.anc_commint);
        // Submitting with no reason ticked must not finish the screen.
        submit.performClick();
        assertFalse(screen.isFinishing());

        ListView reasons = screen.findViewById(R.id.anc_list);
        // Row 3 is built straight from the adapter, so clicking it runs the row's own listener
        // rather than a ListView item click; the click makes the row's tick image visible.
        View rumour = reasons.getAdapter().getView(3, null, reasons);
        assertEquals("谣言", ((TextView) rumour.findViewById(R.id.cli_text)).getText().toString());
        rumour.performClick();
        assertEquals(View.VISIBLE, rumour.findViewById(R.id.cli_image).getVisibility());
        submit.performClick();
        assertTrue(screen.isFinishing());
        // The success toast uses a custom view, so its text is read from the R.id.text child
        // rather than through ShadowToast.getTextOfLatestToast.
        assertEquals("提交成功！", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString());
    }
}
