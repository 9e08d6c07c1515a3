/*
 * Robolectric tests that drive the one-card screens against StandInServer. Each test signs in an
 * account with SignedIn.as and opens screens through Screens.open. It then polls with
 * Screens.await until the HTTP replies have filled the views, because the views are only set once
 * those replies arrive. The photo test chains three activities: the advice screen, the camera and
 * ClipImageActivity. Robolectric starts none of them, so the test builds each from its captured
 * intent and hands the result back to the card screen with receiveResult. At the end it reads what
 * the server stored for the user.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hm.moveztian.activitys.CameraAdvicesActivity;
import com.hm.moveztian.activitys.ClipImageActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.OneCardMainActivity;
import com.hm.moveztian.activitys.OneCardMainActivity2_0;
import com.hm.moveztian.activitys.OneCardSearchActivity;
import com.hm.moveztian.stub.CardApi;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.webpage.BrowserActivity;
import com.hm.moveztian.webpage.X5WebView;
import com.wang.view.ClipViewLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One card (balance and spending) and the staff card (photo taken, cropped and uploaded). */
@RunWith(RobolectricTestRunner.class)
public class OneCardTest {

    /**
     * Robolectric's application for the current test; it is the context of every intent built
     * here.
     */
    private Application app;
    /**
     * The instance that StandInServer.start() returned in setUp, kept so the photo test can look
     * up uploaded files in its store.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        // Cleared before each test so that, in the staff-card tests, a non-null oaToken shows that
        // the app fetched its token during this test and not an earlier one.
        ServerUtil.oaToken = null;
    }

    @Test
    public void oneCardShowsBalanceAndEachSpendingForItsDate() {
        SignedIn.as("13800000001");
        OneCardMainActivity main = Screens.open(new Intent(app, OneCardMainActivity.class).putExtra("KEY_MESSAGE", ""));
        // OneCardMainActivity hosts its tabs through a LocalActivityManager, so the tab's views
        // are looked up on the current child activity, not on main.
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof OneCardSearchActivity);
        ListView list = tab.findViewById(R.id.listview);
        // The rows come from an HTTP reply, so the test waits until the adapter exists and holds
        // exactly three entries before reading any text.
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);

        assertEquals("当前余额：￥155.75", ((TextView) tab.findViewById(R.id.totalMoney)).getText().toString());
        assertEquals("可用次数：18", ((TextView) tab.findViewById(R.id.totalnums)).getText().toString());
        // getView with a null convertView builds a fresh row for position 0, the first entry the
        // adapter holds.
        View newest = list.getAdapter().getView(0, null, list);
        // The expected text formats the same millisecond value with the same MM/dd HH:mm:ss
        // pattern in the JVM's default time zone, so the check holds whatever zone the test runs
        // in.
        String day = new SimpleDateFormat("MM/dd HH:mm:ss").format(new Date(1717214400000L));
        assertEquals(day, ((TextView) newest.findViewById(R.id.date)).getText().toString());
        assertEquals("-12.00", ((TextView) newest.findViewById(R.id.money)).getText().toString());
    }

    @Test
    public void rechargeAndLoseCardTabsOpenTheirCardPortalPages() {
        SignedIn.as("13800000001");
        OneCardMainActivity main = Screens.open(new Intent(app, OneCardMainActivity.class).putExtra("KEY_MESSAGE", ""));
        // Each click switches the hosted tab, and titleAndPage reads whichever child activity is
        // current, so each click must come before its read.
        main.findViewById(R.id.main_tab_station).performClick();
        assertEquals("充值 " + StandInServer.BASE + "/onecard/pay?userId=10001", titleAndPage(main));
        main.findViewById(R.id.main_tab_plan).performClick();
        assertEquals("挂失 " + StandInServer.BASE + "/onecard/lose?userId=10001", titleAndPage(main));
    }

    /** The current tab's title and the page its web view loaded. */
    private static String titleAndPage(OneCardMainActivity main) {
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        // The X5WebView is unwrapped to the platform WebView because only that one has a
        // Robolectric shadow that records the last loaded URL; the await lets the tab's load call
        // happen first.
        android.webkit.WebView web = (android.webkit.WebView) ((X5WebView) tab.findViewById(R.id.screens_webview)).getView();
        Screens.await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // Title and URL joined by one space, for example 充值 followed by BASE +
        // /onecard/pay?userId=10001.
        return ((TextView) tab.findViewById(R.id.activity_title)).getText() + " " + shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void oneCardWithoutCardShowsServerTextAndEmptyNotice() {
        // Account 13800000003 is expected to have no card, so the app toasts the server's text and
        // shows the nodata view; the toast is polled because it only appears after the reply.
        SignedIn.as("13800000003");
        OneCardMainActivity main = Screens.open(new Intent(app, OneCardMainActivity.class));
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        Screens.await(() -> "您还没有开通一卡通".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.nodata).getVisibility());
    }

    @Test
    public void newStaffPhotoIsCroppedAndReachesTheServer() throws Exception {
        SignedIn.as("13800000001");
        Screens.open(new Intent(app, MainActivity.class)); // the home screen sets up the image loader
        OneCardMainActivity2_0 card = Screens.open(new Intent(app, OneCardMainActivity2_0.class));
        // Waits for both the fetched token and a dialog containing takepiclay, because the click
        // below needs that dialog and getLatestDialog could otherwise return null or another
        // dialog.
        Screens.await(() -> ServerUtil.oaToken != null && ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.takepiclay) != null);
        // rightBtn holds the photo's review state; this same TextView reference is polled again at
        // the end for its change to 审核中.
        TextView state = card.findViewById(R.id.rightBtn);
        assertEquals("未拍照", state.getText().toString());
        Screens.await(() -> ((TextView) card.findViewById(R.id.Instate)).getText().toString().equals("门禁状态：正常"));

        // 拍照要求 → 确定
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Clicking takepiclay must start CameraAdvicesActivity, which the test builds itself; its
        // okBtn has to end it with RESULT_OK.
        dialog.findViewById(R.id.takepiclay).performClick();
        Intent advices = shadowOf(card).getNextStartedActivity();
        assertEquals(CameraAdvicesActivity.class.getName(), advices.getComponent().getClassName());
        CameraAdvicesActivity adv = Screens.open(advices);
        adv.findViewById(R.id.okBtn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(adv).getResultCode());

        // 拍照：相机把照片写到 takePath
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The permissions are granted before the advice result is handed back, so the card
        // screen's handler finds them already held.
        shadowOf(card).receiveResult(advices, Activity.RESULT_OK, null);
        // Picks item 0 of the choice dialog, which the next assertion requires to start an
        // ACTION_IMAGE_CAPTURE intent.
        ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(card).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // No camera runs, so the test writes a 300x400 JPEG at quality 90 to takePhoto.jpg in
        // card.SDCARD_DIR, where the app is expected to find the captured photo.
        Bitmap photo = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(new File(card.SDCARD_DIR, "takePhoto.jpg"))) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The capture result carries no data intent, so the app has to read the photo from the
        // file path instead.
        shadowOf(card).receiveResult(camera, Activity.RESULT_OK, null);

        // 裁剪 → 完成
        Intent clip = shadowOf(card).getNextStartedActivity();
        assertEquals(ClipImageActivity.class.getName(), clip.getComponent().getClassName());
        // Clipping must show the ClipViewLayout, and rightBtn must finish with RESULT_OK and a
        // result intent whose data path names a non-empty cropped file.
        ClipImageActivity clipper = Screens.open(clip);
        ClipViewLayout frame = clipper.findViewById(R.id.clipViewLayout2);
        assertEquals(View.VISIBLE, frame.getVisibility());
        clipper.findViewById(R.id.rightBtn).performClick();
        assertTrue(clipper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(clipper).getResultCode());
        Intent cropped = shadowOf(clipper).getResultIntent();
        assertTrue(new File(cropped.getData().getPath()).length() > 0);
        // Handing the cropped intent back to the card screen starts the upload that changes the
        // state text.
        shadowOf(card).receiveResult(clip, Activity.RESULT_OK, cropped);

        Screens.await(() -> "审核中".equals(state.getText().toString()));
        // CardApi.photoOf reads the server's record for user 10001: state must be 1, and both the
        // photo id and the oaBigImgId id must resolve to files in server.store.
        JsonObject stored = CardApi.photoOf("10001");
        assertNotNull(stored);
        assertEquals(1, stored.get("state").getAsInt());
        assertNotNull(server.store.file(stored.get("photo").getAsString()));
        assertNotNull(server.store.file(stored.get("oaBigImgId").getAsString()));
    }

    @Test
    public void staffCardWebPagesOpenWithTheUnifiedAuthToken() {
        SignedIn.as("13800000002");
        Screens.open(new Intent(app, MainActivity.class));
        OneCardMainActivity2_0 card = Screens.open(new Intent(app, OneCardMainActivity2_0.class));
        // Account 13800000002 is expected to have a rejected photo (未通过) and a closed door state;
        // both texts come from replies, hence the polling.
        Screens.await(() -> "未通过".equals(((TextView) card.findViewById(R.id.rightBtn)).getText().toString()));
        Screens.await(() -> ((TextView) card.findViewById(R.id.Instate)).getText().toString().equals("门禁状态：已离职，门禁关闭"));
        // The three entry labels are joined with slashes so that one assertion checks all of them
        // in order.
        assertEquals("电子码/消费明细/洗衣预约", ((TextView) card.findViewById(R.id.dzmImg)).getText() + "/"
                + ((TextView) card.findViewById(R.id.custom)).getText() + "/" + ((TextView) card.findViewById(R.id.lose)).getText());
        card.findViewById(R.id.recharge).performClick();
        // A one-element array lets the lambda keep the intent it finds. getNextStartedActivity
        // removes each intent it returns, so intents without a component are skipped and polling
        // goes on until an explicit one appears.
        Intent[] web = new Intent[1];
        Screens.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                web[0] = next;
            }
            return web[0] != null;
        });
        assertEquals(BrowserActivity.class.getName(), web[0].getComponent().getClassName());
        // The recharge page must be opened on BASE + /onecard/recharge with a token query
        // parameter, and the same token must travel in the KEY_HEAD extra.
        assertTrue(web[0].getDataString().startsWith(StandInServer.BASE + "/onecard/recharge?token="));
        assertEquals(web[0].getStringExtra("KEY_HEAD"), web[0].getData().getQueryParameter("token"));
    }
}
