/*
 * Checks publishing a market item from ComPushActivity: with a gallery photo uploaded before the
 * item, with a price in cents, and with the private-message deal option. Native graphics mode lets
 * the test write a real PNG that the gallery can load. Each test fills the form, confirms, then
 * opens the market list and reads the first item, which is the one just published. The server runs
 * and user 10001 is logged in for every test.
 */
package com.daldavan.pekinghandline.ui.activity;

import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.start;
import static com.daldavan.pekinghandline.ui.activity.ComActivityListTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.daldavan.pekinghandline.AppRun;
import com.daldavan.pekinghandline.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Job 13: publishing a market item with a photo from the gallery, which goes up before the item. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ComPushActivityTest {

    @Before
    public void startServer() throws IOException {
        AppRun.startServer();
        start("10001");
    }

    @After
    public void stopServer() {
        AppRun.stopServer();
    }

    @Test
    public void aGalleryPhotoIsUploadedWithTheItem() throws IOException {
        // initType "1" and areas "0" open the market publishing form.
        ComPushActivity push = AppRun.open(ComPushActivity.class, new Intent().putExtra("initType", "1").putExtra("areas", "0"));
        RecyclerView gallery = push.findViewById(R.id.rv_gallery);
        // The gallery's first cell is the upload button. It opens a dialog whose choose-picture
        // option starts an ACTION_PICK intent.
        gallery.getChildAt(0).findViewById(R.id.ivUpload).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvChoosePic).performClick();
        Intent pick = shadowOf(push).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // Writes a 60×40 solid blue PNG into the cache directory to serve as the picked photo.
        File photo = new File(push.getCacheDir(), "picked.png");
        Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returns the photo's file Uri as the pick result; the time passed after it lets the
        // picture load.
        shadowOf(push).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        AppRun.pass(1000);
        // The gallery now holds two cells: the picked photo and the upload button.
        assertEquals(2, gallery.getAdapter().getItemCount());

        ((EditText) push.findViewById(R.id.etTtitle)).setText("闲置台灯");
        ((EditText) push.findViewById(R.id.etContent)).setText("暖光，可调亮度。");
        ((EditText) push.findViewById(R.id.acp_money)).setText("20");
        ((EditText) push.findViewById(R.id.acp_moneyed)).setText("60");
        push.findViewById(R.id.btnConfirm).performClick();
        AppRun.settle();
        assertEquals("发布成功", toast());

        ComMarketActivity market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        assertEquals("闲置台灯", market.mMarketList.get(0).title);
        // The stored picture URL points under the test server's /upload/ path. On failure the
        // assertion message prints the whole list.
        assertTrue(market.mMarketList.get(0).picUrls.toString(), market.mMarketList.get(0).picUrls.get(0).startsWith(AppRun.origin() + "/upload/"));
    }

    @Test
    public void aPriceWithCentsIsPublishedInCents() {
        ComPushActivity push = AppRun.open(ComPushActivity.class, new Intent().putExtra("initType", "1").putExtra("areas", "0"));
        ((EditText) push.findViewById(R.id.etTtitle)).setText("旧书架");
        ((EditText) push.findViewById(R.id.etContent)).setText("三层，九成新。");
        ((EditText) push.findViewById(R.id.acp_money)).setText("12.5");
        ((EditText) push.findViewById(R.id.acp_moneyed)).setText("60");
        push.findViewById(R.id.btnConfirm).performClick();
        AppRun.settle();
        assertEquals("发布成功", toast());

        ComMarketActivity market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        assertEquals("旧书架", market.mMarketList.get(0).title);
        // 12.5 yuan becomes "1250": the entered price times 100, as cents.
        assertEquals("1250", market.mMarketList.get(0).price);
    }

    @Test
    public void aDealByPrivateMessageIsPublishedAsSuch() {
        ComPushActivity push = AppRun.open(ComPushActivity.class, new Intent().putExtra("initType", "1").putExtra("areas", "0"));
        ((EditText) push.findViewById(R.id.etTtitle)).setText("旧书架");
        ((EditText) push.findViewById(R.id.etContent)).setText("三层，九成新。");
        ((EditText) push.findViewById(R.id.acp_money)).setText("12");
        ((EditText) push.findViewById(R.id.acp_moneyed)).setText("60");
        // Choosing the third deal option publishes the item with mode "1".
        push.findViewById(R.id.way_button3).performClick();
        push.findViewById(R.id.btnConfirm).performClick();
        AppRun.settle();

        ComMarketActivity market = AppRun.open(ComMarketActivity.class, new Intent().putExtra("jumpway", "1"));
        assertEquals("旧书架", market.mMarketList.get(0).title);
        assertEquals("1", market.mMarketList.get(0).mode);
    }
}
