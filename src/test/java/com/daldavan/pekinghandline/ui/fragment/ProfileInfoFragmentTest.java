/*
 * Tests the logged-in user's profile screen, shown by FragmentContainerActivity with title type 5.
 * Each change is checked against the server by reading getUinfoById.php directly through
 * serverUser. The tests cover nickname and interests edited on their own screens and shown again
 * on resume, a changed phone number that then logs in, a picked avatar uploaded as the new head
 * picture, and a birthday picked on 30 February. A report on another user is checked as well. Each
 * test starts with the server running, the image loader set up and user 10001 logged in, and ends
 * by clearing the account and stopping the server.
 */
package com.daldavan.pekinghandline.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;
import com.daldavan.pekinghandline.model.UserModel;
import com.daldavan.pekinghandline.ui.activity.HomeActivityTest;
import com.daldavan.pekinghandline.ui.activity.LoginActivityTest;
import com.daldavan.pekinghandline.ui.activity.profile.FragmentContainerActivity;
import com.daldavan.pekinghandline.ui.activity.profile.ModifyProfileInfoActivity;
import com.daldavan.pekinghandline.ui.activity.profile.ModifyProfileInterestActivity;
import com.daldavan.pekinghandline.utils.GsonUtil;
import com.daldavan.pekinghandline.utils.PekingImageLoader;
import com.daldavan.pekinghandline.utils.PrefController;
import com.daldavan.pekinghandline.utils.widget.wheel.AbstractWheel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class ProfileInfoFragmentTest {

    @Before
    public void logIn() throws IOException {
        AppRun.startServer();
        // Without this setup, the avatar and head-picture loads on the profile screen would run
        // with no loader set up.
        PekingImageLoader.initImageLoader(RuntimeEnvironment.getApplication()); // as the splash does
        LoginActivityTest.logIn("13800000001", "123456");
    }

    @After
    public void stopServer() {
        PrefController.clearAccount();
        AppRun.settle();
        AppRun.stopServer();
    }

    /** The user as the server now holds it. */
    static JSONObject serverUser(String userId) throws Exception {
        // Reads the whole response as UTF-8 and returns its "body" object; try-with-resources
        // closes the stream even when parsing fails.
        try (InputStream in = new URL(AppRun.origin() + "/8816/getUinfoById.php?userId=" + userId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("body");
        }
    }

    /**
     * Asserts that the activity started from the previous one is of the expected class, then opens
     * it. If nothing was started the intent is null and the call throws.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return AppRun.open(type, intent);
    }

    /**
     * Depth-first search returning the first ListView in child order, or null if the tree has
     * none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }

    private static ActivityController<FragmentContainerActivity> openProfile() {
        ActivityController<FragmentContainerActivity> profile = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent().putExtra("title_type", 5)).setup();
        AppRun.settle();
        return profile;
    }

    @Test
    public void nicknameAndInterestsAreSavedOnTheServerAndShownOnReturn() throws Exception {
        ActivityController<FragmentContainerActivity> controller = openProfile();
        FragmentContainerActivity profile = controller.get();
        TextView nickname = profile.findViewById(R.id.tvNickname);
        TextView interest = profile.findViewById(R.id.tv_interest);
        assertEquals("京城小王", nickname.getText().toString());
        assertEquals("美食,旅游", interest.getText().toString());

        profile.findViewById(R.id.llNickname).performClick();
        ModifyProfileInfoActivity modify = next(profile, ModifyProfileInfoActivity.class);
        EditText value = modify.findViewById(R.id.et_modify_value);
        assertEquals("京城小王", value.getText().toString());
        value.setText("胡同老王");
        modify.findViewById(R.id.btn_modify_save).performClick();
        AppRun.settle();
        assertTrue(modify.isFinishing());
        assertEquals("胡同老王", serverUser("10001").getString("userName"));
        // Saving the nickname changes both userName and nickName on the server.
        assertEquals("胡同老王", serverUser("10001").getString("nickName"));

        profile.findViewById(R.id.ll_interest).performClick();
        ModifyProfileInterestActivity interests = next(profile, ModifyProfileInterestActivity.class);
        ListView list = findList(interests.findViewById(R.id.baseLayout));
        list.performItemClick(null, 0, 0); // 美食 off
        list.performItemClick(null, 2, 2); // 运动 on
        interests.findViewById(R.id.tvRight).performClick();
        AppRun.settle();
        assertTrue(interests.isFinishing());
        // The server keeps the selected interests in list order, so turning off 美食 and adding 运动
        // gives "旅游,运动".
        assertEquals("旅游,运动", serverUser("10001").getString("interest"));

        // The same activity is resumed, so the views captured earlier must show the saved values.
        controller.pause().resume();
        assertEquals("胡同老王", nickname.getText().toString());
        assertEquals("旅游,运动", interest.getText().toString());
    }

    @Test
    public void aChangedPhoneNumberIsTheOneThatLogsIn() {
        FragmentContainerActivity profile = openProfile().get();
        profile.findViewById(R.id.llTel).performClick();
        ModifyProfileInfoActivity modify = next(profile, ModifyProfileInfoActivity.class);
        ((EditText) modify.findViewById(R.id.et_modify_value)).setText("13900001111");
        modify.findViewById(R.id.btn_modify_save).performClick();
        AppRun.settle();
        // Clearing the account stands for logging out before logging in with the new number.
        PrefController.clearAccount(); // logging out
        LoginActivityTest.logIn("13900001111", "123456");
        assertEquals("13900001111", ((TextView) openProfile().get().findViewById(R.id.tvTel)).getText().toString());
    }

    @Test
    public void aPickedAvatarIsUploadedAndBecomesTheUsersPicture() throws Exception {
        FragmentContainerActivity profile = openProfile().get();
        profile.findViewById(R.id.rivAvatar).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvChoosePic).performClick();
        // The chooser entry starts a pick-for-result, so the reply is delivered by hand below.
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40x30 PNG written to the cache gives the pick a real file to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The result hands the file's URI back as the picked image.
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload finishes asynchronously, so the server is polled up to 50 times, with 100
        // passed to AppRun.pass between polls, until the head picture points under /upload/.
        for (int i = 0; i < 50 && !serverUser("10001").getString("headPic").contains("/upload/"); i++) {
            AppRun.pass(100);
        }
        String headPic = serverUser("10001").getString("headPic");
        assertTrue(headPic, headPic.startsWith(AppRun.origin() + "/upload/"));
        // The stored account's head picture must match the server's.
        assertEquals(headPic, PrefController.getAccount().getBody().headPic);
    }

    @Test
    public void aBirthdayPickedOnADayFebruaryLacksStaysInFebruary() throws Exception {
        FragmentContainerActivity profile = openProfile().get();
        profile.findViewById(R.id.llBornDay).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((AbstractWheel) date.findViewById(R.id.wvvWheelThree_one)).setCurrentItem(2001 - 1900);
        ((AbstractWheel) date.findViewById(R.id.wvvWheelThree_two)).setCurrentItem(Calendar.FEBRUARY);
        ((AbstractWheel) date.findViewById(R.id.wvvWheelThree_three)).setCurrentItem(30 - 1);
        date.findViewById(R.id.tv_confirm).performClick();
        AppRun.settle();
        Calendar saved = Calendar.getInstance();
        // The server stores seconds; multiplied by 1000 and read in the default time zone, the
        // date must be 28 February 2001, the last day of that month.
        saved.setTimeInMillis(Long.parseLong(serverUser("10001").getString("birthday")) * 1000);
        assertEquals(Calendar.FEBRUARY, saved.get(Calendar.MONTH));
        assertEquals(28, saved.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void reportingAnotherUserReachesTheServer() throws Exception {
        // The other user is read from the server and passed as "userModel", so the screen shows
        // user 10002 and offers the report action.
        UserModel.BodyBean other = GsonUtil.fromJson(serverUser("10002").toString(), UserModel.BodyBean.class);
        FragmentContainerActivity profile = Robolectric.buildActivity(FragmentContainerActivity.class,
                new Intent().putExtra("title_type", 5).putExtra("userModel", other)).setup().get();
        AppRun.settle();
        // ivActionRightTwo is the action button that opens the report dialog, whose tvChoosePic
        // entry sends the report.
        profile.ivActionRightTwo.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvChoosePic).performClick();
        AppRun.settle();
        // The confirmation toast includes the line break the app puts in it.
        assertEquals("已收到您的举报,我们\n会在24小时内进行相关处理", HomeActivityTest.toast());
    }
}
