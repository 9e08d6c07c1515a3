/*
 * Robolectric tests that open the app's screens against a local server with a signed-in account,
 * tap through them, and check texts, toasts, dialogs and the intents each screen starts. Started
 * activities are taken one by one from the application's queue. Dialogs are accepted through their
 * positive button. Calendar days are picked from the rendered grids. The cake entry is reached by
 * faking a passed gesture check on the home tab. Tests that need other data sign in again or edit
 * the server's user store and then restore it.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hm.moveztian.activitys.CakeSelectDayActivity;
import com.hm.moveztian.activitys.ElectricCardActivity;
import com.hm.moveztian.activitys.HasOrderActivity;
import com.hm.moveztian.activitys.HdMsgDetailActivity;
import com.hm.moveztian.activitys.HdMsgListActivity;
import com.hm.moveztian.activitys.HdMsgSignListActivity;
import com.hm.moveztian.activitys.HdScanResultActivity;
import com.hm.moveztian.activitys.LingCakeActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.QuarterCameraActivity;
import com.hm.moveztian.activitys.TabZeroActivity2_0;
import com.hm.moveztian.domains.CakeCalendarParser;
import com.hm.moveztian.sankit.DefinedActivity;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.wxapi.WXEntryActivity;
import com.huawei.hms.hmsscankit.RemoteView;
import com.huawei.hms.ml.scan.HmsScan;
import com.lornera.elementlib.common.ElementUtil;
import com.nornevel.fund.GestureVerifyActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.ZoneId;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Birthday cake, events with scan sign-in, and the electronic business card, through their screens. */
@RunWith(RobolectricTestRunner.class)
public class BenefitTest {

    /**
     * Its store holds the users; one test edits a user's birthday there.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        // Every test starts signed in with the first account, and some switch accounts first.
        SignedIn.as("13800000001");
    }

    private Intent next() {
        // Waits until a start is recorded and then removes it, so successive calls return starts
        // in the order they happened.
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertScreen(Class<?> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    /** The home tab after the gesture check for the cake service (id 7) passed: it asks for the cake state. */
    private Intent cakeFromHomeTab() {
        MainActivity main = Screens.open(new Intent(app, MainActivity.class));
        Screens.permissionsAsked(main);
        // The home tab is the embedded Activity currently active in the main screen's
        // LocalActivityManager.
        Activity tab = main.getLocalActivityManager().getCurrentActivity();
        assertTrue(tab instanceof TabZeroActivity2_0);
        Screens.settle();
        // Drains every start queued so far, so next() below sees only starts caused by the faked
        // result.
        while (shadowOf(app).getNextStartedActivity() != null) {
            // drop what the main screen started on its own
        }
        // onActivityResult is protected, so it is invoked reflectively. It receives request code
        // 1005 and RESULT_OK with KEY_STATUS 1, in an intent aimed at GestureVerifyActivity.
        ReflectionHelpers.callInstanceMethod(Activity.class, tab, "onActivityResult",
                ClassParameter.from(int.class, 1005), ClassParameter.from(int.class, Activity.RESULT_OK),
                ClassParameter.from(Intent.class, new Intent(app, GestureVerifyActivity.class).putExtra("KEY_STATUS", 1)));
        Intent cake = next();
        // Other starts may come first. The loop skips them until the tab opens either the booking
        // screen or the order screen.
        while (!cake.getComponent().getClassName().equals(LingCakeActivity.class.getName())
                && !cake.getComponent().getClassName().equals(HasOrderActivity.class.getName())) {
            cake = next();
        }
        return cake;
    }

    /** The first day of the calendar that may be booked; its grid cell is clicked. */
    private String pickFreeDay(CakeSelectDayActivity screen) {
        return pickFreeDay(screen, "");
    }

    /** The first day from {@code from} (yyyy-MM-dd) on that may be booked; its grid cell is clicked. */
    private String pickFreeDay(CakeSelectDayActivity screen, String from) {
        ListView months = screen.findViewById(R.id.listview);
        // Requires more than one month in the adapter and laid out, because days are read from the
        // rendered grids.
        Screens.await(() -> months.getAdapter().getCount() > 1 && months.getChildCount() > 1);
        // The birthday formatted as MM-dd; any day whose date contains it is skipped.
        String birthday = UtilityTool.getDefineDayDateString(UtilityTool.getLoginParserBean().getData().getBirthday(), "MM-dd");
        // Only laid-out month rows and grid cells are scanned, so days in months that are not
        // rendered are never picked.
        for (int m = 0; m < months.getChildCount(); m++) {
            GridView grid = months.getChildAt(m).findViewById(R.id.grid);
            if (grid == null) {
                continue;
            }
            for (int i = 0; i < grid.getChildCount(); i++) {
                Object item = grid.getAdapter().getItem(i);
                if (item instanceof CakeCalendarParser.CakeCalendarDataParser.CakeDay) {
                    CakeCalendarParser.CakeCalendarDataParser.CakeDay day = (CakeCalendarParser.CakeCalendarDataParser.CakeDay) item;
                    // A day qualifies when it is in range, not full, not the birthday and not
                    // before from. With from "" every date passes, since any string compares ≥ "".
                    // Dates compare as yyyy-MM-dd text, which orders them by date.
                    if (day.isRange() && !day.isFull() && !day.getAppointment_date().contains(birthday)
                            && day.getAppointment_date().compareTo(from) >= 0) {
                        // Clicks the cell through the grid's item listener. The returned date is
                        // what later assertions expect.
                        grid.performItemClick(grid.getChildAt(i), i, 0);
                        return day.getAppointment_date();
                    }
                }
            }
        }
        throw new AssertionError("no free day");
    }

    private static void confirm() {
        // Takes the most recent dialog, which must be an androidx AlertDialog with a positive
        // button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void bookedCakeDayShowsAsBookedAndOnThePickUpCode() {
        // This test books with the second account and reads that booking back later in the same
        // test.
        SignedIn.as("13800000002");
        Intent ling = cakeFromHomeTab();
        assertScreen(LingCakeActivity.class, ling);
        // KEY_STATUS 1 comes with the booking screen here; further down, 2 comes with the order
        // screen.
        assertEquals(1, ling.getIntExtra("KEY_STATUS", 0));
        LingCakeActivity lingScreen = Screens.open(ling);
        assertEquals("亲爱的李娜", ((TextView) lingScreen.findViewById(R.id.name)).getText().toString());
        lingScreen.findViewById(R.id.updateCakeTime).performClick();

        CakeSelectDayActivity select = Screens.open(next());
        String day = pickFreeDay(select);
        // The chosen date shows under the prompt at once, before confirming.
        assertEquals("预约领取时间：\n" + day, ((TextView) select.findViewById(R.id.yuyueTime)).getText().toString());
        select.findViewById(R.id.okBtn).performClick();
        // okBtn opens a confirmation dialog, and the order screen starts only after its positive
        // button.
        confirm();
        Intent order = next();
        assertScreen(HasOrderActivity.class, order);
        // The order screen receives the booked date as KEY_VALUE, and the calendar is closing.
        assertEquals(day, order.getStringExtra("KEY_VALUE"));
        assertTrue(select.isFinishing());

        // the server keeps the booking: the home tab now opens the order with that day
        Intent again = cakeFromHomeTab();
        assertScreen(HasOrderActivity.class, again);
        assertEquals(2, again.getIntExtra("KEY_STATUS", 0));
        assertEquals(day, again.getStringExtra("KEY_VALUE"));
        HasOrderActivity hasOrder = Screens.open(again);
        assertEquals(day, ((TextView) hasOrder.findViewById(R.id.time)).getText().toString());
        // An existing booking can still be changed from the order screen.
        assertEquals(View.VISIBLE, hasOrder.findViewById(R.id.changeDate).getVisibility());

        hasOrder.findViewById(R.id.changeDate).performClick();
        CakeSelectDayActivity calendar = Screens.open(next());
        TextView current = calendar.findViewById(R.id.birthday);
        // A calendar opened from the order shows the current booking date instead of a prompt.
        Screens.await(() -> current.getText().toString().equals("当前领取时间：\n" + day));

        // The pick-up button opens the code screen, whose text must show the same date.
        hasOrder.findViewById(R.id.lingBtn).performClick();
        Intent code = next();
        assertScreen(QuarterCameraActivity.class, code);
        QuarterCameraActivity pickUp = Screens.open(code);
        TextView takedate = pickUp.findViewById(R.id.takedate);
        Screens.await(() -> takedate.getText().toString().equals("领取时间：" + day));
        // Only the prefix of the code text is checked.
        assertTrue(((TextView) pickUp.findViewById(R.id.qrcode_tv)).getText().toString().startsWith("CK10002"));
    }

    @Test
    public void cakeBookingNeedsAFreeDayAndChangesLeft() {
        SignedIn.as("13800000001");
        // Sets the locally stored change count: 0 here and 2 in the next test.
        ElementUtil.saveIntToMainSP(app, "SP_MAIN_BIRTHDAY_NUMS", 0);
        CakeSelectDayActivity select = Screens.open(new Intent(app, CakeSelectDayActivity.class));
        // Confirming with no day picked only shows a toast.
        select.findViewById(R.id.okBtn).performClick();
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        pickFreeDay(select);
        Screens.pauseBeforeTheNextTap();
        select.findViewById(R.id.okBtn).performClick();
        confirm();
        Screens.settle();
        // no changes left on this phone: nothing is sent
        assertEquals("您的预约次数", ShadowToast.getTextOfLatestToast());
        assertFalse(select.isFinishing());
    }

    @Test
    public void cakeDayInTheLastWeekOfAMonthIsBooked() {
        // birthday on the 1st of next month: the last days of this month may be booked
        LocalDate first = LocalDate.now().plusMonths(1).withDayOfMonth(1);
        JsonObject user = server.store.userByPhone("13800000004");
        JsonElement birthday = user.get("birthday");
        // The birthday is stored as epoch milliseconds at local midnight of that day. The old
        // value stays in birthday so it can be restored.
        user.addProperty("birthday", first.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
        try {
            SignedIn.as("13800000004");
            ElementUtil.saveIntToMainSP(app, "SP_MAIN_BIRTHDAY_NUMS", 2);
            CakeSelectDayActivity select = Screens.open(new Intent(app, CakeSelectDayActivity.class));
            // The search starts seven days before the birthday. substring(0, 8) keeps "yyyy-MM-",
            // so the assertion requires a day in the month before the birthday.
            String day = pickFreeDay(select, first.minusDays(7).toString());
            assertTrue(day, day.startsWith(first.minusDays(1).toString().substring(0, 8)));
            select.findViewById(R.id.okBtn).performClick();
            confirm();
            // With two changes left, the booking goes through and the order screen gets the date.
            assertEquals(day, next().getStringExtra("KEY_VALUE"));
        } finally {
            // Restores the stored birthday even when an assertion failed.
            user.add("birthday", birthday);
        }
    }

    @Test
    public void eventSignInByScanIsCounted() {
        // Passes KEY_MESSAGE "" and KEY_TEXT "0,0" as extras. The next test opens the list without
        // them and sees the same four rows.
        HdMsgListActivity list = Screens.open(new Intent(app, HdMsgListActivity.class).putExtra("KEY_MESSAGE", "").putExtra("KEY_TEXT", "0,0"));
        ListView events = list.findViewById(R.id.listview);
        // The list holds four events, and row 1 is the one whose detail starts with 0/3.
        Screens.await(() -> events.getAdapter().getCount() == 4);
        assertEquals("工会活动", ((TextView) list.findViewById(R.id.titleselCompany)).getText().toString());
        events.performItemClick(null, 1, 0);
        Intent detailIntent = next();
        HdMsgDetailActivity detail = Screens.open(detailIntent);
        TextView signedIn = detail.findViewById(R.id.signInlist);
        // Shown as signed-in over expected: 0/3 before the scan and 1/3 after it.
        Screens.await(() -> "0/3".equals(signedIn.getText().toString()));

        detail.findViewById(R.id.signIn).performClick();
        Intent scan = next();
        assertScreen(DefinedActivity.class, scan);
        // The scanner screen is built separately with setup(), so its result must be passed to the
        // detail screen by hand below.
        DefinedActivity scanner = Robolectric.buildActivity(DefinedActivity.class, scan).setup().get();
        // The decoder view is the first child of the scan frame. Feeding it a decoded code stands
        // in for a camera read.
        FrameLayout rim = scanner.findViewById(R.id.screens_scan_rim);
        ((RemoteView) rim.getChildAt(0)).decodeResult(new HmsScan[]{
                new HmsScan("{\"activityId\":\"hd1\",\"authState\":\"2\",\"id\":\"bm2\"}", HmsScan.QRCODE_SCAN_TYPE)});
        // A decoded code ends the scanner screen.
        assertTrue(scanner.isFinishing());
        // Forwards the scanner's result code and intent to the detail screen as the reply to the
        // scan request.
        shadowOf(detail).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());

        Intent resultIntent = next();
        assertScreen(HdScanResultActivity.class, resultIntent);
        HdScanResultActivity result = Screens.open(resultIntent);
        TextView state = result.findViewById(R.id.signstate);
        // The result screen confirms the sign-in for the scanned entry.
        Screens.await(() -> "已扫码签到".equals(state.getText().toString()));
        assertEquals("姓名：李娜\n部门：财务部", ((TextView) result.findViewById(R.id.content)).getText().toString());
        // Returning from the result screen makes the detail screen show the new count.
        shadowOf(detail).receiveResult(resultIntent, shadowOf(result).getResultCode(), null);
        Screens.await(() -> "1/3".equals(signedIn.getText().toString()));

        // Tapping the count opens the list of people: four rows, one of them signed in.
        signedIn.performClick();
        HdMsgSignListActivity names = Screens.open(next());
        ListView people = names.findViewById(R.id.listview);
        Screens.await(() -> people.getAdapter().getCount() == 4);
        assertEquals("已签到：1/3", ((TextView) names.findViewById(R.id.signNum)).getText().toString());
    }

    @Test
    public void eventScanRulesRefuseForeignCodesAndSignOffBeforeSignIn() {
        HdMsgListActivity list = Screens.open(new Intent(app, HdMsgListActivity.class));
        ListView events = list.findViewById(R.id.listview);
        Screens.await(() -> events.getAdapter().getCount() == 4);
        events.performItemClick(null, 1, 0);
        HdMsgDetailActivity screen = Screens.open(next());
        Screens.settle();

        screen.findViewById(R.id.signIn).performClick();
        Intent scan = next();
        // Skips the scanner screen, with the result intent carrying the HmsScan under scanResult.
        // The code is for event hd3, while the scan accepted in the previous test carried hd1.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult",
                new HmsScan("{\"activityId\":\"hd3\",\"authState\":\"2\",\"id\":\"bm4\"}", HmsScan.QRCODE_SCAN_TYPE)));
        assertEquals("该二维码不是本次活动二维码，请正确出示，谢谢！！", ShadowToast.getTextOfLatestToast());

        // The sign-off button must show its label before it is tapped.
        assertEquals("签退", ((TextView) screen.findViewById(R.id.signoff)).getText().toString());
        screen.findViewById(R.id.signoff).performClick();
        scan = next();
        // This scan carries authState 3 and comes through the sign-off button, while sign-in used
        // 2; no sign-in precedes it in this test.
        shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanResult",
                new HmsScan("{\"activityId\":\"hd1\",\"authState\":\"3\",\"id\":\"bm3\"}", HmsScan.QRCODE_SCAN_TYPE)));
        // The toast is awaited rather than read at once, because it may appear later.
        Screens.await(() -> "尚未签到，不能签退".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void businessCardEmailChangeIsKeptAndSharedThroughWeChat() {
        ElectricCardActivity card = Screens.open(new Intent(app, ElectricCardActivity.class).putExtra("KEY_MESSAGE", "").putExtra("KEY_TEXT", "0,0"));
        TextView name = card.findViewById(R.id.name);
        Screens.await(() -> "张伟".equals(name.getText().toString()));
        TextView info = card.findViewById(R.id.info);
        assertTrue(info.getText().toString().contains("邮箱：zhangwei@mail.example"));
        assertEquals("信息部/工程师", ((TextView) card.findViewById(R.id.zhiwei)).getText().toString());

        card.findViewById(R.id.editcard).performClick();
        // The edit dialog is the latest one shown, and its email field and update button are used
        // directly.
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.email_ed)).setText("not-an-email");
        edit.findViewById(R.id.update).performClick();
        // An invalid address is refused with a toast.
        Screens.await(() -> "邮箱格式不正确".equals(ShadowToast.getTextOfLatestToast()));

        card.findViewById(R.id.editcard).performClick();
        edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.email_ed)).setText("zw@mail.example");
        edit.findViewById(R.id.update).performClick();
        // After a valid change, the card's info text shows the new address.
        Screens.await(() -> info.getText().toString().contains("邮箱：zw@mail.example"));

        // WeChat is not installed: the served SDK sends nothing and the card stays
        card.findViewById(R.id.shareCard).performClick();
        assertFalse(card.isFinishing());
    }

    /** An answer as WeChat hands it to the app's entry screen. */
    private Intent weChatAnswer(BaseResp resp) {
        // Packs the response into extras the way the SDK's entry handler reads them. Message
        // extras are added alongside: token key, content, SDK version, sender package and a
        // checksum.
        Bundle extras = new Bundle();
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=YOUR_WX_APP_ID";
        int sdkVersion = 0x27000D00;
        // The checksum is computed by the SDK's own routine from the same content, version and
        // package, so those three extras must match the values passed to it.
        return new Intent(app, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.b.a(content, sdkVersion, "com.tencent.mm"));
    }

    @Test
    public void weChatAnswerIsTakenByTheEntryScreen() {
        WXLaunchMiniProgram.Resp back = new WXLaunchMiniProgram.Resp();
        back.errCode = BaseResp.ErrCode.ERR_OK;
        back.extMsg = "payment-success";
        // create() alone runs the entry screen's handling of the answer.
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(back)).create().get();
        assertTrue(entry.isFinishing());
        // A successful mini-program answer is passed on as a broadcast with action wechatPay. Only
        // the most recent broadcast is checked.
        assertEquals("wechatPay", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());

        WXLaunchMiniProgram.Resp cancelled = new WXLaunchMiniProgram.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry = Robolectric.buildActivity(WXEntryActivity.class, weChatAnswer(cancelled)).create().get();
        assertTrue(entry.isFinishing());
        // A user cancel shows the errcode_cancel string as a toast.
        assertEquals(app.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());

        // an intent not from WeChat holds nothing for the SDK
        entry = Robolectric.buildActivity(WXEntryActivity.class, new Intent(app, WXEntryActivity.class)).create().get();
        // The screen finishes in this case too.
        assertTrue(entry.isFinishing());
        // Also checks that the response object reports the mini-program launch command as its
        // type.
        assertEquals(ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM, back.getType());
    }
}
