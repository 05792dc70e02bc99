/*
 * Robolectric checks of the live screens: each test opens a Host activity showing one fragment
 * named by class, reaches the first channel through that fragment's inner pager and drives it. The
 * tests cover playing a listed live, a replay whose stream does not load, the going-live flow from
 * the channel head through the camera screen, and the grouped live square. Helpers turn channel
 * data into title strings, read the latest toast's text and store a signed-in account; the server
 * AppRun starts before each test is stopped after it.
 */
package com.daldavan.pekinghandline.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.interfaces.BaseHandlerInterface;
import com.daldavan.pekinghandline.model.LiveModel;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.model.ZhiBoModel;
import com.daldavan.pekinghandline.ui.activity.BaseActivity;
import com.daldavan.pekinghandline.ui.activity.LiveCameraActivity;
import com.daldavan.pekinghandline.ui.activity.LivePlayerActivity;
import com.daldavan.pekinghandline.ui.activity.VideobfActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

@RunWith(RobolectricTestRunner.class)
public class ZhiBoFragmentTest {

    /** A screen of the app's kind holding one fragment, as the home screen holds its tabs. */
    public static class Host extends BaseActivity implements BaseHandlerInterface {
        /**
         * Fragment.instantiate builds the fragment from the class name in the "fragment" extra,
         * which host() always sets; commitNow adds it synchronously under tag "f", so the lookups
         * by that tag work as soon as the screen has opened instead of after a later message.
         */
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Fragment f = Fragment.instantiate(this, getIntent().getStringExtra("fragment"));
            getSupportFragmentManager().beginTransaction().replace(R.id.baseLayout, f, "f").commitNow();
        }

        /**
         * Selection reports are ignored; nothing in these tests reads them.
         */
        @Override
        public void setSelectedFragment(BaseHandlerFragment fragment) {
        }
    }

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        // The image loader is set up once per test, before any Host opens.
        PekingImageLoader.initImageLoader(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    /**
     * Gives Host an explicit component and the fragment's class name as the "fragment" extra that
     * Host.onCreate instantiates.
     */
    private static Host host(Class<? extends Fragment> fragment) {
        return AppRun.open(Host.class, new Intent(RuntimeEnvironment.getApplication(), Host.class)
                .putExtra("fragment", fragment.getName()));
    }

    /**
     * Relies on the pager adapter returning, for position 0, the channel fragment already
     * attached, since the tests read its fields and views.
     */
    private static ZBNewsFragment firstChannel(Host host) {
        ViewPager pager = host.getSupportFragmentManager().findFragmentByTag("f").getView().findViewById(R.id.vpHome);
        return (ZBNewsFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
    }

    /**
     * Titles are joined in mLiveBeen order into the "[a, b]" form of List.toString, so asserts
     * check order as well as content.
     */
    private static String titles(ZBNewsFragment channel) {
        List<String> titles = new ArrayList<>();
        for (LiveModel.LiveBean live : channel.mLiveBeen) {
            titles.add(live.getData().getTitle());
        }
        return titles.toString();
    }

    /**
     * With no toast shown, getLatestToast gives null and this throws; it also needs the toast's
     * view to hold a TextView with id text.
     */
    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.text)).getText().toString();
    }

    /**
     * Stores an account with userId 10001 and error code 0 through PrefController, so going live
     * runs as that user.
     */
    private static void logIn() {
        PrefController.storageAccount(GsonUtil.fromJson("{\"head\":{\"error_code\":0},\"body\":{\"userId\":\"10001\"}}", UserModel.class));
    }

    @Test
    public void liveTabListsTheLivesAndPlaysOne() {
        Host host = host(ZhiBoFragment.class);
        ZBNewsFragment hot = firstChannel(host);
        assertEquals("[冬至包饺子预告, 庙会回放, 新年音乐会]", titles(hot));

        // getView builds row 2 afresh with no recycled view; clicking it runs the row's own click
        // handling, which must start VideobfActivity for the third title.
        hot.mAdapter.getView(2, null, hot.mGridView).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(VideobfActivity.class.getName(), play.getComponent().getClassName());
        VideobfActivity video = AppRun.open(VideobfActivity.class, play);
        JzvdStd player = video.findViewById(R.id.video);
        assertEquals("新年音乐会", player.titleTextView.getText().toString());
        // The URL is built from AppRun.origin(), so the stream is expected from the test server.
        assertEquals(AppRun.origin() + "/video/l301.mp4", player.jzDataSource.getCurrentUrl().toString());
        // On a mobile network the player asks before it plays.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppRun.settle();
        assertEquals(Jzvd.CURRENT_STATE_PREPARING, player.currentState);
    }

    @Test
    public void aReplayWhoseStreamDoesNotLoadTellsTheUserItEnded() {
        Host host = host(ZhiBoFragment.class);
        ZBNewsFragment hot = firstChannel(host);
        // The replay filter in the grid head narrows the list to the single replay item.
        hot.mGridHead.findViewById(R.id.head_fl_huifang).performClick();
        AppRun.settle();
        assertEquals("[庙会回放]", titles(hot));

        hot.mAdapter.getView(0, null, hot.mGridView).performClick();
        Intent play = shadowOf(host).getNextStartedActivity();
        assertEquals(LivePlayerActivity.class.getName(), play.getComponent().getClassName());
        LivePlayerActivity player = AppRun.open(LivePlayerActivity.class, play);
        // The player must show its ended dialog as soon as it opens, because the replay stream
        // does not load; the dialog's right button closes the player.
        Dialog ended = ShadowDialog.getLatestDialog();
        assertTrue(ended.isShowing());
        ended.findViewById(R.id.btnRight).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void goingLiveUploadsTheCoverAndAsksForTheStream() throws Exception {
        logIn();
        // Camera and audio are granted up front so the path reaches the camera screen without a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Host host = host(ZhiBoFragment.class);
        ZBNewsFragment hot = firstChannel(host);
        hot.mGridHead.findViewById(R.id.head_fl_faqi).performClick();
        // The head's faqi button opens a popup window; its ll_open_live entry starts
        // LiveCameraActivity, read back as the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_open_live).performClick();
        Intent camera = shadowOf(host).getNextStartedActivity();
        LiveCameraActivity live = AppRun.open(LiveCameraActivity.class, camera);

        // Checks run title first, then cover: with neither set the title toast shows, and the
        // cover toast appears only once a title is entered.
        live.findViewById(R.id.startliveBtn).performClick();
        assertEquals("请输入直播标题~", toast());
        ((EditText) live.findViewById(R.id.live_title)).setText("胡同夜景");
        live.findViewById(R.id.startliveBtn).performClick();
        assertEquals("请输入封面图片~", toast());

        live.findViewById(R.id.live_image).performClick();
        // Choosing a picture starts a picker; its result is answered with a real 64 by 48 PNG in a
        // temp file, so the screen has an actual image file as its cover.
        live.choosePhotoDialog.findViewById(R.id.tvChoosePic).performClick();
        File png = File.createTempFile("cover", ".png");
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(live).receiveResult(shadowOf(live).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(png)));
        // Settling after the picked image arrives and again after the start tap lets the cover and
        // the stream request finish before the dialog is read.
        AppRun.settle();
        live.findViewById(R.id.startliveBtn).performClick();
        AppRun.settle();

        Dialog message = ShadowDialog.getLatestDialog();
        assertEquals("推流地址已生成", ((TextView) message.findViewById(R.id.tvContent)).getText().toString());
        message.findViewById(R.id.btnRight).performClick();
        assertEquals(android.view.View.GONE, live.findViewById(R.id.titlebtn_layout).getVisibility());
    }

    @Test
    public void liveSquareGroupsTheStreamsAndSaysWhenOneCannotBeWatched() {
        // LiveListFragment is hosted directly rather than through a channel pager.
        Host host = host(LiveListFragment.class);
        ExpandableListView list = host.findViewById(R.id.lvZhiBoExpandable);
        ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals("逛胡同", ((ZhiBoModel.LiveBean) groups.getChild(0, 0)).getTitle());
        assertEquals("夜市美食", ((ZhiBoModel.LiveBean) groups.getChild(2, 0)).getTitle());

        // Group 0, child 0 is packed, then turned into its flat row for performItemClick; a null
        // view is passed, as only the toast the click shows is checked.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        AppRun.settle();
        assertEquals("您想看的直播暂时不见了,请稍后重试!", toast());
    }
}
