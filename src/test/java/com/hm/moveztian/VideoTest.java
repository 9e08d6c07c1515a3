/*
 * Walks the video screens end to end on three camera platforms. For platforms 2.0 and 1.0 the path
 * is area list, camera list, then a preview or playback screen, and each walk ends by waiting for
 * HikVideoPlayer to record the stream it was handed. For the DVR platform the path runs through a
 * server, recorder and camera tree to a screen that logs on through BusinessController, and the
 * test checks the last logon address. Started activities are not launched by the runner: each test
 * takes the next started Intent and opens it with Screens.open. setUp clears the quick-camera flag
 * and the last logon address so that no state carries over between tests.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.demo.main.AddDDNSDeviceActivity;
import com.demo.main.AddDeviceActivity;
import com.demo.main.ChooseConnectionType;
import com.demo.main.MainActivity;
import com.demo.main.TdMainActivity;
import com.hikvision.open.app.ExceptionPlaybackActivity;
import com.hikvision.open.app.ExceptionPlaybackFullActivity;
import com.hikvision.open.app.HKPreviewSmall2_0Activity;
import com.hikvision.open.app.PlaybackActivity;
import com.hikvision.open.app.PreviewActivity;
import com.hikvision.open.hikvideoplayer.HikVideoPlayer;
import com.hm.moveztian.activitys.AreaCameraList2_0Activity;
import com.hm.moveztian.activitys.AreaCameraListActivity;
import com.hm.moveztian.activitys.AreaCameraListSecondActivity;
import com.hm.moveztian.activitys.BackPlayTimeListActivity;
import com.hm.moveztian.activitys.ExceptionTimeListActivity;
import com.hm.moveztian.activitys.Hk2_0CameraListActivity;
import com.hm.moveztian.activitys.HkCameraListActivity;
import com.hm.moveztian.activitys.VedioBoardActivity;
import com.hm.moveztian.utils.App;
import com.lornera.elementlib.common.ElementUtil;
import com.mobile.wiget.business.BusinessController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Video surveillance: the Hik platforms 2.0 and 1.0 and the DVR platform, from area to player. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Most tests run as the first account; the no-view-right test switches to the second.
        SignedIn.as("13800000001");
        // Removing the quick-camera flag keeps a quick switch from an earlier test from changing
        // which screen a camera row opens.
        ElementUtil.removeValueFromMainSP(App.getContext(), "SP_MAIN_QUICKCAMERASTATUS");
        // Resetting the controller's last logon address to null means every address check below
        // can only pass on a logon made in the same test.
        ReflectionHelpers.setField(BusinessController.getInstance(), "lastLogonAddress", null);
    }

    /** Waits for the screen's list to fill, taps the row showing text (null: the first) and returns the screen it opens. */
    private Intent tap(Activity screen, String text) {
        ListView list = screen.findViewById(R.id.listview);
        // Waits until the list holds at least one row besides its footers, since the rows arrive
        // asynchronously and a footer alone would count as one item.
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Builds a fresh row for each position only to read its name view; rows without a name
            // view are skipped unless text is null, in which case position 0 is tapped.
            View row = adapter.getView(i, null, list);
            TextView name = row.findViewById(R.id.name);
            if (text == null || name != null && text.equals(name.getText().toString())) {
                list.performItemClick(row, i, adapter.getItemId(i));
                // The tap does not start the target screen; it only queues its Intent, which the
                // caller opens if it wants to go on.
                return shadowOf(app).getNextStartedActivity();
            }
        }
        // Reached when no row's name matches, so a renamed or missing row fails here rather than
        // with a null Intent.
        throw new AssertionError("no row " + text);
    }

    private static void awaitPlayed(String url) {
        // The player keeps the last URL it was asked to play in a static field; polling it is how
        // each test confirms the stream reached the player.
        Screens.await(() -> url.equals(HikVideoPlayer.getLastPlayedUrl()));
    }

    @Test
    public void platform2AreaOpensItsCamerasAndTheStreamReachesThePlayer() {
        Activity top = Screens.open(new Intent(app, AreaCameraList2_0Activity.class).putExtra("KEY_NAME", "中天慧眼"));
        // A platform-2.0 area row opens another instance of the same area screen, one level
        // deeper, before a workshop row leads to the camera list.
        Intent next = tap(top, "常州基地");
        assertEquals(AreaCameraList2_0Activity.class.getName(), next.getComponent().getClassName());
        next = tap(Screens.open(next), "一号车间");
        assertEquals(Hk2_0CameraListActivity.class.getName(), next.getComponent().getClassName());
        next = tap(Screens.open(next), "车间西门");
        assertEquals(HKPreviewSmall2_0Activity.class.getName(), next.getComponent().getClassName());
        Screens.open(next);
        awaitPlayed("rtsp://127.0.0.1:554/openUrl/C102");
    }

    @Test
    public void cameraListWithoutViewRightTellsAndCloses() {
        SignedIn.as("13800000002");
        Activity list = Screens.open(new Intent(app, Hk2_0CameraListActivity.class).putExtra("KEY_ID", "N0").putExtra("KEY_NAME", "南通基地"));
        // With no camera to show for this account the list finishes itself; the test waits for
        // that, then checks the toast.
        Screens.await(list::isFinishing);
        assertEquals("您当前没有可查看的摄像头,请联系管理员开通!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exceptionRecordIsListedAndPlayedBack() {
        HKPreviewSmall2_0Activity preview = Screens.open(new Intent(app, HKPreviewSmall2_0Activity.class)
                .putExtra("KEY_ID", "C101").putExtra("KEY_TITLE", "车间东门"));
        View exceptions = preview.findViewById(R.id.rightBtn2);
        // The exceptions button becomes visible only after the preview has loaded its data, so it
        // is awaited before clicking.
        Screens.await(() -> exceptions.getVisibility() == View.VISIBLE);
        exceptions.performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionTimeListActivity.class.getName(), next.getComponent().getClassName());
        // Null taps the first exception record, whichever it is.
        next = tap(Screens.open(next), null);
        assertEquals(ExceptionPlaybackActivity.class.getName(), next.getComponent().getClassName());
        // The record's start and end times reach the playback screen as one comma-separated
        // KEY_VALUE string.
        assertEquals("2021-05-02T21:10:00.000+08:00,2021-05-02T21:12:30.000+08:00", next.getStringExtra("KEY_VALUE"));
        Screens.open(next);
        awaitPlayed("rtsp://127.0.0.1:655/playback/C101");
    }

    @Test
    public void playbackOfATimeRangeFallsBackToDeviceStorage() {
        Activity times = Screens.open(new Intent(app, BackPlayTimeListActivity.class)
                .putExtra("KEY_ID", "C102").putExtra("KEY_TITLE", "车间西门2021-05-01").putExtra("KEY_VALUE", "2021-05-01"));
        // Rows on the time list are named by their start and end times; tapping one opens plain
        // playback for that range.
        Intent next = tap(times, "08:00:00 — 09:59:59");
        assertEquals(PlaybackActivity.class.getName(), next.getComponent().getClassName());
        Screens.open(next);
        awaitPlayed("rtsp://127.0.0.1:655/playback/C102");
    }

    @Test
    public void platform1AreaOpensItsCamerasAndTheStreamReachesThePlayer() {
        VedioBoardActivity board = Screens.open(new Intent(app, VedioBoardActivity.class));
        // This board button leads to the platform-1.0 area list.
        board.findViewById(R.id.ntlay).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AreaCameraListActivity.class.getName(), next.getComponent().getClassName());
        next = tap(Screens.open(next), "南通基地");
        assertEquals(HkCameraListActivity.class.getName(), next.getComponent().getClassName());
        next = tap(Screens.open(next), "南通大门");
        assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
        Screens.open(next);
        awaitPlayed("rtsp://127.0.0.1:554/openUrl/C301");
    }

    @Test
    public void dvrPlatformTreeOpensTheCameraAndLogsOnToTheDevice() {
        VedioBoardActivity board = Screens.open(new Intent(app, VedioBoardActivity.class));
        // This board button leads to the DVR platform tree.
        board.findViewById(R.id.czlay).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AreaCameraListSecondActivity.class.getName(), next.getComponent().getClassName());
        // Three taps go down server, recorder and camera; only the last Intent is checked, so the
        // two levels in between are assumed to open list screens.
        next = tap(Screens.open(next), "常州管理服务器");
        next = tap(Screens.open(next), "办公楼录像机");
        next = tap(Screens.open(next), "办公楼停车场");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        Screens.open(next);
        // Opening the camera screen logs on to its recorder; the await passes only once the
        // controller has recorded that address.
        Screens.await(() -> "127.0.0.1:6001".equals(BusinessController.getInstance().getLastLogonAddress()));
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens the DVR screen for the car park camera and waits for its logon to the device. */
    private MainActivity dvrScreen() {
        // The DVR screen is opened with this permission already granted so its start-up path runs
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = Screens.open(new Intent(app, MainActivity.class).putExtra("KEY_ID", "cam-0102").putExtra("KEY_NAME", "办公楼停车场"));
        // The connection label switches to its connected text once logon succeeds; callers rely on
        // that before they press anything.
        Screens.await(() -> "已连接".equals(text(main, R.id.txt_please_connect)));
        return main;
    }

    /** Hands the form's result back through the chooser to the screen that opened it. */
    private static void returnThroughChooser(Activity caller, Activity chooser, Activity form) {
        ShadowActivity f = shadowOf(form);
        // Robolectric does not deliver activity results by itself, so the form's result code and
        // Intent are handed to the chooser by hand.
        shadowOf(chooser).receiveResult(form.getIntent(), f.getResultCode(), f.getResultIntent());
        // The chooser is expected to finish as soon as it gets the form's result, passing it on
        // rather than staying open.
        assertTrue(chooser.isFinishing());
        // The chooser's own result is then delivered to the caller, completing the
        // caller-to-chooser-to-form chain in reverse.
        shadowOf(caller).receiveResult(chooser.getIntent(), shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /** From the chooser the caller opened, picks the PT form and types the device in. */
    private AddDeviceActivity ptForm(ChooseConnectionType chooser) {
        // The PT option opens the manual-entry form; the DDNS option is used by a later test.
        chooser.findViewById(R.id.txt_choose_pt).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AddDeviceActivity.class.getName(), next.getComponent().getClassName());
        AddDeviceActivity form = Screens.open(next);
        ((EditText) form.findViewById(R.id.edit_ip)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.edit_port)).setText("6002");
        ((EditText) form.findViewById(R.id.edit_dev_id)).setText("dev-02");
        ((EditText) form.findViewById(R.id.edit_sup_id)).setText("dom-cz");
        ((EditText) form.findViewById(R.id.edit_client_sup_id)).setText("sup-02");
        ((EditText) form.findViewById(R.id.edit_channel_id)).setText("2");
        // With all six fields filled, the logon button makes the form finish; the no-channel test
        // shows that leaving the channel empty keeps it open.
        form.findViewById(R.id.img_logon).performClick();
        assertTrue(form.isFinishing());
        return form;
    }

    @Test
    public void quickSwitchFromPlatform2OpensTheDvrCameraOnTheQuickScreen() {
        HKPreviewSmall2_0Activity preview = Screens.open(new Intent(app, HKPreviewSmall2_0Activity.class)
                .putExtra("KEY_ID", "C101").putExtra("KEY_TITLE", "车间东门"));
        // The change button on a platform-2.0 preview opens the board, starting the quick switch
        // to the DVR platform.
        preview.findViewById(R.id.change).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VedioBoardActivity.class.getName(), next.getComponent().getClassName());
        Screens.open(next).findViewById(R.id.czlay).performClick();
        next = tap(Screens.open(shadowOf(app).getNextStartedActivity()), "常州管理服务器");
        next = tap(Screens.open(next), "办公楼录像机");
        Activity cameras = Screens.open(next);
        next = tap(cameras, "办公楼大厅");
        // When reached through a quick switch, the camera row opens the quick screen instead of
        // the regular DVR screen.
        assertEquals(TdMainActivity.class.getName(), next.getComponent().getClassName());
        // The camera list closes itself when it hands over to the quick screen.
        assertTrue(cameras.isFinishing());
        TdMainActivity quick = Screens.open(next);
        Screens.await(() -> "已连接".equals(text(quick, R.id.txt_please_connect)));
        // The quick screen logs on to the same recorder as the regular DVR path, and its play
        // label shows stop, so live play has already started.
        assertEquals("127.0.0.1:6001", BusinessController.getInstance().getLastLogonAddress());
        assertEquals("停止播放", text(quick, R.id.txt_play));
    }

    @Test
    public void remotePlayTabOfTheQuickScreenShowsTheRemotePlayPage() {
        HKPreviewSmall2_0Activity preview = Screens.open(new Intent(app, HKPreviewSmall2_0Activity.class)
                .putExtra("KEY_ID", "C101").putExtra("KEY_TITLE", "车间东门"));
        preview.findViewById(R.id.change).performClick();
        Screens.open(shadowOf(app).getNextStartedActivity()).findViewById(R.id.czlay).performClick();
        Intent next = tap(Screens.open(shadowOf(app).getNextStartedActivity()), "常州管理服务器");
        // Same path as the previous test, with the recorder and camera taps nested into one line.
        next = tap(Screens.open(tap(Screens.open(next), "办公楼录像机")), "办公楼大厅");
        TdMainActivity quick = Screens.open(next);
        Screens.await(() -> "已连接".equals(text(quick, R.id.txt_please_connect)));
        // The remote-play button on the quick screen moves its ViewPager to page 1, which holds
        // the remote-play layout.
        quick.findViewById(R.id.ll_remoto_play).performClick();
        ViewPager pager = quick.findViewById(R.id.id_viewpage);
        assertEquals(1, pager.getCurrentItem());
        assertNotNull(pager.findViewById(R.id.rl_remoto_play));
    }

    @Test
    public void deviceTypedInThePtFormIsLoggedOnAndPlayedLive() {
        MainActivity main = dvrScreen();
        main.findViewById(R.id.rl_connect_play).performClick();
        ChooseConnectionType chooser = Screens.open(shadowOf(app).getNextStartedActivity());
        returnThroughChooser(main, chooser, ptForm(chooser));
        // Returning through the chooser makes the DVR screen log on to the address typed into the
        // form, replacing the one it connected to at start.
        assertEquals("127.0.0.1:6002", BusinessController.getInstance().getLastLogonAddress());
        // Screens.settle lets the screen finish reacting to the new logon before its labels are
        // read.
        Screens.settle();
        assertEquals("已连接", text(main, R.id.txt_please_connect));
        assertEquals("停止播放", text(main, R.id.txt_play));
    }

    @Test
    public void ptFormWithoutAChannelRefusesTheLogonAndStaysOpen() {
        MainActivity main = dvrScreen();
        main.findViewById(R.id.rl_connect_play).performClick();
        // Same path as ptForm, but the form is filled without a channel to show the logon is
        // refused.
        Screens.open(shadowOf(app).getNextStartedActivity()).findViewById(R.id.txt_choose_pt).performClick();
        AddDeviceActivity form = Screens.open(shadowOf(app).getNextStartedActivity());
        ((EditText) form.findViewById(R.id.edit_ip)).setText("127.0.0.1");
        ((EditText) form.findViewById(R.id.edit_port)).setText("6002");
        ((EditText) form.findViewById(R.id.edit_dev_id)).setText("dev-02");
        ((EditText) form.findViewById(R.id.edit_sup_id)).setText("dom-cz");
        ((EditText) form.findViewById(R.id.edit_client_sup_id)).setText("sup-02");
        form.findViewById(R.id.img_logon).performClick();
        // The refusal is shown as a toast, and the form stays open so the entry can be corrected.
        assertEquals("无法登录设备", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void remotePlaybackLogsOnThroughTheFormAndPlaysTheTimeRange() {
        MainActivity main = dvrScreen();
        // Switches to the remote-play tab before pressing its connect button, which has its own
        // chooser round trip.
        main.findViewById(R.id.ll_remoto_play).performClick();
        main.findViewById(R.id.rl_connect_remote_play).performClick();
        ChooseConnectionType chooser = Screens.open(shadowOf(app).getNextStartedActivity());
        returnThroughChooser(main, chooser, ptForm(chooser));
        assertEquals("127.0.0.1:6002", BusinessController.getInstance().getLastLogonAddress());
        Screens.settle();
        assertEquals("已连接", text(main, R.id.txt_please_connect_remote_play));
        // The remote play button toggles: the first press starts playback and the label changes to
        // stop, the second press stops it and the label changes back to start.
        main.findViewById(R.id.img_play_remote_play).performClick();
        assertEquals("停止播放", text(main, R.id.txt_play_remote_play));
        main.findViewById(R.id.img_play_remote_play).performClick();
        assertEquals("开始播放", text(main, R.id.txt_play_remote_play));
    }

    @Test
    public void ddnsFormOffersTheLocalAddressAndIsRefusedAfterPtLogon() {
        MainActivity main = dvrScreen();
        main.findViewById(R.id.rl_connect_play).performClick();
        ChooseConnectionType chooser = Screens.open(shadowOf(app).getNextStartedActivity());
        chooser.findViewById(R.id.txt_choose_ddns).performClick();
        AddDDNSDeviceActivity form = Screens.open(shadowOf(app).getNextStartedActivity());
        // The DDNS form opens with the local address already filled in its address field.
        assertEquals("127.0.0.1", text(form, R.id.edit_ip));
        form.findViewById(R.id.img_logon).performClick();
        // Results are passed back even though the form's state is not checked first; the toast
        // then shows the DDNS logon was refused.
        returnThroughChooser(main, chooser, form);
        assertEquals("请先重启设备", ShadowToast.getTextOfLatestToast());
        // After the refusal the controller still holds the address logged on by dvrScreen, so the
        // DDNS attempt changed nothing.
        assertEquals("127.0.0.1:6001", BusinessController.getInstance().getLastLogonAddress());
    }

    @Test
    public void fullScreenExceptionPlaybackPlaysTheSameRecord() {
        ExceptionPlaybackActivity playback = Screens.open(new Intent(app, ExceptionPlaybackActivity.class)
                .putExtra("KEY_ID", "C101").putExtra("KEY_VALUE", "2021-05-02T21:10:00.000+08:00,2021-05-02T21:12:30.000+08:00"));
        awaitPlayed("rtsp://127.0.0.1:655/playback/C101");
        // Clearing the player's static last URL ensures the next await is satisfied only by the
        // full-screen screen playing, not by the URL left from the first screen.
        ReflectionHelpers.setStaticField(HikVideoPlayer.class, "lastPlayedUrl", null);
        playback.findViewById(R.id.bianda).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ExceptionPlaybackFullActivity.class.getName(), next.getComponent().getClassName());
        Screens.open(next);
        awaitPlayed("rtsp://127.0.0.1:655/playback/C101");
    }
}
