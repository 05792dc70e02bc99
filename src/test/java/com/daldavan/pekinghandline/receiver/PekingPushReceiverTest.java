/*
 * Checks push handling against the local test server from AppRun, with the image loader set up.
 * The first test follows a tapped notification from OpenClickActivity through SplashActivity and
 * HomeActivity to NewsDetailActivity with the news link. The second feeds PekingPushReceiver a
 * received type 6 and an opened type 5. The third opens a type 5 while the app has a task.
 */
package com.daldavan.pekinghandline.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.ui.activity.ComMessageActivity;
import com.daldavan.pekinghandline.ui.activity.HomeActivity;
import com.daldavan.pekinghandline.ui.activity.NewsDetailActivity;
import com.daldavan.pekinghandline.ui.activity.OpenClickActivity;
import com.daldavan.pekinghandline.ui.activity.SplashActivity;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

import java.io.IOException;
import java.util.Collections;

/** Job 23, push: a notification's arrival and its opening, routed by the type in its extras. */
@RunWith(RobolectricTestRunner.class)
public class PekingPushReceiverTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        PekingImageLoader.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void tappedNotificationGoesThroughTheSplashAndHomeToTheNews() {
        String link = AppRun.origin() + "/newshow.php?newsid=1001";
        // n_extras is a JSON string nested inside the payload, so its quotes are escaped twice. It
        // carries type 1 and a detailLink on the local server.
        String payload = "{\"n_title\":\"t\",\"n_extras\":\"{\\\"type\\\":\\\"1\\\",\\\"detailLink\\\":\\\"" + link + "\\\"}\"}";
        OpenClickActivity click = AppRun.open(OpenClickActivity.class, new Intent().putExtra("JMessageExtra", payload));
        Intent splash = shadowOf(click).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        assertTrue(click.isFinishing());

        // isFirst is cleared in the "Peking_cache" preferences, and the splash is then expected to
        // go on to HomeActivity.
        PrefController.sharedPref("Peking_cache").edit().putBoolean("isFirst", false).apply();
        SplashActivity splashActivity = AppRun.open(SplashActivity.class, splash);
        // Runs 6000 ms of main-looper time in 100 ms steps, settling network calls after each
        // step.
        AppRun.pass(6000);
        Intent homeIntent = shadowOf(splashActivity).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), homeIntent.getComponent().getClassName());
        HomeActivity home = AppRun.open(HomeActivity.class, homeIntent);
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsDetailActivity.class.getName(), news.getComponent().getClassName());
        // The link from the notification's extras is expected to reach the detail screen
        // unchanged.
        assertEquals(link, news.getStringExtra("link"));
    }

    @Test
    public void receiverMarksMessagesAndOpensTheServiceMessagesOverHome() {
        Application app = RuntimeEnvironment.getApplication();
        PekingPushReceiver receiver = new PekingPushReceiver();
        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_RECEIVED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"6\"}"));
        // A received type 6 is expected to set the static MessageRedPoint to "redpoint" and to
        // broadcast "myHomeRedPoint".
        assertEquals("redpoint", PekingPushReceiver.MessageRedPoint);
        assertEquals("myHomeRedPoint", shadowOf(app).getBroadcastIntents().get(0).getAction());

        receiver.onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"5\",\"cTime\":\"1765000000\"}"));
        // The first intent taken is expected to be ComMessageActivity and the second HomeActivity.
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ComMessageActivity.class.getName(), target.getComponent().getClassName());
        // The message's cTime is expected to reach ComMessageActivity unchanged as an extra.
        assertEquals("1765000000", target.getStringExtra("cTime"));
    }

    @Test
    public void tappedServiceMessageOpensWhileTheAppRuns() {
        Application app = RuntimeEnvironment.getApplication();
        // Registers one app task with one activity in the shadow ActivityManager, so the app
        // counts as running. Only the ComMessageActivity intent is then checked.
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.numActivities = 1;
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));

        new PekingPushReceiver().onReceive(app, new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"5\",\"cTime\":\"1765000000\"}"));
        Intent target = shadowOf(app).getNextStartedActivity();
        assertEquals(ComMessageActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("1765000000", target.getStringExtra("cTime"));
    }
}
