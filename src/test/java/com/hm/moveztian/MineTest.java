/*
 * Drives the mine tab and the account screens reached from it against StandInServer, the way a
 * user taps through them. Each test starts with a new account that is signed in with password
 * "Zt123456". mineTab opens the main screen on its fourth tab and empties the queue of started
 * activities. next then pops the one intent a tap started, checks its screen and opens it.
 * Outcomes are checked three ways: against the server's store, against UtilityTool's login bean,
 * and by signing in again through signIn, which fills in LoginActivity and leaves it to the caller
 * to await the closing or the toast.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.JsonObject;
import com.hm.moveztian.activitys.AboutUsActivity;
import com.hm.moveztian.activitys.AccountSettingActivity;
import com.hm.moveztian.activitys.AdviceBackActivity;
import com.hm.moveztian.activitys.LoginActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.MineNameActivity;
import com.hm.moveztian.activitys.PersonInfoActivity;
import com.hm.moveztian.activitys.TabFourActivity;
import com.hm.moveztian.activitys.UpdateAccountStep1Activity;
import com.hm.moveztian.activitys.UpdateAccountStep2Activity;
import com.hm.moveztian.activitys.UpdateAccountStep3Activity;
import com.hm.moveztian.activitys.UpdateImgAndNickNameActivity;
import com.hm.moveztian.activitys.UpdatePasswordActivity;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The mine tab: sign out, cancel the account, change phone and password, name and photo, about, feedback and report. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {

    private Application app;
    /**
     * Its store is read to check what the screens actually saved server-side.
     */
    private StandInServer server;
    /**
     * A new account per test, so a changed phone, password or cancellation never leaks into
     * another test.
     */
    private String phone;
    private MainActivity main;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        phone = PublicTest.freshAccount();
        SignedIn.as(phone);
        // Blanks the "ZhuxiaoPHone" entry of the main preferences, so a value left by an earlier
        // test does not carry over.
        ElementUtil.saveStringToMainSP(app, "ZhuxiaoPHone", "");
    }

    /** The mine tab of the main screen. */
    private TabFourActivity mineTab() {
        main = Screens.open(new Intent(app, MainActivity.class));
        Screens.permissionsAsked(main);
        main.findViewById(R.id.main_tab_forth).performClick();
        // Clears whatever MainActivity started while it came up, so the next intent popped is the
        // one the tapped row started.
        shadowOf(app).clearNextStartedActivities();
        return (TabFourActivity) main.getLocalActivityManager().getCurrentActivity();
    }

    private <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails here, on the wrong screen, rather than later on a missing view.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.open(intent);
    }

    /** Waits until the screen has closed itself. */
    private static void awaitClosed(Activity a) {
        Screens.await(a::isFinishing);
    }

    /** Waits until a toast with this text has been shown. */
    private static void awaitToast(String text) {
        // showedToast matches any toast shown since the last reset, not only the latest one.
        Screens.await(() -> ShadowToast.showedToast(text));
    }

    /** Fills in and sends the sign-in screen. */
    private LoginActivity signIn(String phone, String password) {
        // KEY_TYPE 0 is the same extra that sign-out is expected to start the sign-in screen with.
        LoginActivity login = Screens.open(new Intent(app, LoginActivity.class).putExtra("KEY_TYPE", 0));
        ((EditText) login.findViewById(R.id.phoneNum)).setText(phone);
        ((EditText) login.findViewById(R.id.psw_input)).setText(password);
        // The agreement row is ticked before sending. The started-activity queue and the toasts
        // are then cleared, so the caller's checks see only this attempt.
        login.findViewById(R.id.agree_tv).performClick();
        shadowOf(app).clearNextStartedActivities();
        ShadowToast.reset();
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    /** Signing in opens the main screen. */
    private void signsIn(String phone, String password) {
        awaitClosed(signIn(phone, password));
        // Only after the sign-in screen has closed is the main screen expected in the queue.
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private JsonObject account() {
        // Looks the record up by the phone the app currently holds, so it follows a changed
        // number.
        return server.store.userByPhone(UtilityTool.getLoginParserBean().getData().getAccount());
    }

    @Test
    public void signOutLeavesForTheSignInScreen() throws InterruptedException {
        // a double tap, 200 ms apart, opens the settings once
        TabFourActivity mine = mineTab();
        mine.findViewById(R.id.screens_row_account).performClick();
        // The second tap falls within the gap the screen ignores. peekNextStartedActivity staying
        // null after next() shows only one settings screen was started.
        Thread.sleep(200);
        mine.findViewById(R.id.screens_row_account).performClick();
        AccountSettingActivity settings = next(AccountSettingActivity.class);
        assertNull(shadowOf(app).peekNextStartedActivity());
        settings.findViewById(R.id.login_out).performClick();
        awaitClosed(settings);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(0, login.getIntExtra("KEY_TYPE", -1));
        assertTrue(main.isFinishing());
        // The stored login status drops to 0 once signed out.
        assertEquals(0, ElementUtil.getIntFromMainSP(app, "SP_MAIN_LOGIN_STATUS", -1));
    }

    @Test
    public void cancelledAccountCannotSignInAgain() {
        mineTab().findViewById(R.id.screens_row_account).performClick();
        AccountSettingActivity settings = next(AccountSettingActivity.class);
        settings.findViewById(R.id.xiaohulay).performClick();
        // Confirms the cancellation dialog; the sign-in with the same phone and password is then
        // refused with the pending-cancellation toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        awaitClosed(settings);
        signIn(phone, "Zt123456");
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已提交注销申请，暂时无法登录"));
    }

    @Test
    public void newPhoneNumberSignsIn() {
        TabFourActivity mine = mineTab();
        mine.findViewById(R.id.screens_row_account).performClick();
        next(AccountSettingActivity.class).findViewById(R.id.accounteditlay).performClick();
        UpdateAccountStep1Activity step1 = next(UpdateAccountStep1Activity.class);
        type(step1, R.id.ed_psw, "Zt123456");
        step1.findViewById(R.id.update_account_step1_next).performClick();
        // Waits for step 1 to start the next screen, which it does only after the server has
        // checked the password.
        Screens.await(() -> shadowOf(step1).peekNextStartedActivity() != null);

        String newPhone = PublicTest.unusedPhone();
        UpdateAccountStep2Activity step2 = next(UpdateAccountStep2Activity.class);
        type(step2, R.id.phoneN, newPhone);
        step2.findViewById(R.id.update_accountstep3_next).performClick();
        Screens.await(() -> shadowOf(step2).peekNextStartedActivity() != null);

        UpdateAccountStep3Activity step3 = next(UpdateAccountStep3Activity.class);
        // Reads the code the server issued for this number, as if it had been received by text.
        type(step3, R.id.checkCode, server.lastCode(newPhone));
        step3.findViewById(R.id.update_accountstep2_next).performClick();
        awaitClosed(step3);
        // the success is handed back down: step 2, then step 1, close
        shadowOf(step2).receiveResult(step3.getIntent(), shadowOf(step3).getResultCode(), shadowOf(step3).getResultIntent());
        awaitClosed(step2);
        shadowOf(step1).receiveResult(step2.getIntent(), shadowOf(step2).getResultCode(), shadowOf(step2).getResultIntent());
        awaitClosed(step1);

        // Resuming the tab makes it show the account again, which must now be the new number.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(mine);
        assertEquals("账号：" + newPhone, ((TextView) mine.findViewById(R.id.screens_account)).getText().toString());
        signsIn(newPhone, "Zt123456");
        // The old number is no longer registered after the change.
        signIn(phone, "Zt123456");
        awaitToast("该手机号未注册");
    }

    @Test
    public void phoneNumberIsKeptForATakenNumberOrAWrongCode() {
        UpdateAccountStep2Activity step2 = Screens.open(new Intent(app, UpdateAccountStep2Activity.class));
        // A number the server already has, so step 2 only shows a toast and starts no screen.
        type(step2, R.id.phoneN, "13800000002");
        step2.findViewById(R.id.update_accountstep3_next).performClick();
        awaitToast("该手机号已注册");
        assertNull(shadowOf(app).getNextStartedActivity());

        String newPhone = PublicTest.unusedPhone();
        // Without the pause, this second tap on the same button could be ignored as a double tap.
        Screens.pauseBeforeTheNextTap();
        type(step2, R.id.phoneN, newPhone);
        step2.findViewById(R.id.update_accountstep3_next).performClick();
        Screens.await(() -> shadowOf(step2).peekNextStartedActivity() != null);
        UpdateAccountStep3Activity step3 = next(UpdateAccountStep3Activity.class);
        String code = server.lastCode(newPhone);
        // Picks a code that surely differs from the issued one: "111111" if the server sent
        // "000000", otherwise "000000".
        type(step3, R.id.checkCode, code.equals("000000") ? "111111" : "000000");
        step3.findViewById(R.id.update_accountstep2_next).performClick();
        awaitToast("验证码错误");
        // A wrong code keeps step 3 open, and both the local login and the server's record still
        // hold the old phone.
        assertFalse(step3.isFinishing());
        assertEquals(phone, UtilityTool.getLoginParserBean().getData().getAccount());
        assertNotNull(server.store.userByPhone(phone));
    }

    @Test
    public void newPasswordSignsInAndTheOldNoLonger() {
        mineTab().findViewById(R.id.screens_row_account).performClick();
        next(AccountSettingActivity.class).findViewById(R.id.psw_edlay).performClick();
        UpdatePasswordActivity change = next(UpdatePasswordActivity.class);
        type(change, R.id.PswOld, "Zt123456");
        type(change, R.id.PswNew, "Ab654321");
        type(change, R.id.PswNew_Again, "Ab654321");
        change.findViewById(R.id.updatepsw_btn).performClick();
        // The change screen closes only on success; afterwards the new password signs in and the
        // old one gets the wrong-credentials toast.
        awaitClosed(change);

        signsIn(phone, "Ab654321");
        signIn(phone, "Zt123456");
        awaitToast("账号或密码错误");
    }

    @Test
    public void passwordStaysWhenTheOldOneIsWrong() {
        mineTab().findViewById(R.id.screens_row_account).performClick();
        next(AccountSettingActivity.class).findViewById(R.id.psw_edlay).performClick();
        UpdatePasswordActivity change = next(UpdatePasswordActivity.class);
        type(change, R.id.PswOld, "Wrong000");
        type(change, R.id.PswNew, "Ab654321");
        type(change, R.id.PswNew_Again, "Ab654321");
        change.findViewById(R.id.updatepsw_btn).performClick();
        awaitToast("原密码错误");
        // A wrong old password keeps the screen open, and the original password still works.
        assertFalse(change.isFinishing());
        signsIn(phone, "Zt123456");
    }

    @Test
    public void newNameAndPhotoComeBackFromTheServer() throws Exception {
        mineTab().findViewById(R.id.screens_row_profile).performClick();
        UpdateImgAndNickNameActivity profile = next(UpdateImgAndNickNameActivity.class);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        profile.findViewById(R.id.headImg).performClick();
        // Accepts the first dialog, then picks the first item of the chooser; this must lead to an
        // ACTION_PICK request.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        File photo = new File(app.getCacheDir(), "photo.png");
        // A 120 by 90 PNG written to the cache is returned as the picked image through its file
        // Uri.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "png", photo);
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Dialog uploading = ShadowDialog.getLatestDialog();
        // The dialog shown after the pick is awaited until it closes, before the name is typed.
        Screens.await(() -> !uploading.isShowing());
        type(profile, R.id.name, "小张");
        Screens.pauseBeforeTheNextTap();
        profile.findViewById(R.id.nextstep3Btn).performClick();
        awaitClosed(profile);

        // Signing in again reloads the login bean from the server, so the new nickname and the
        // headImg file stored there are what is checked.
        signsIn(phone, "Zt123456");
        LoginParserBean.LoginDataParserBean me = UtilityTool.getLoginParserBean().getData();
        assertEquals("小张", me.getNickName());
        assertNotNull(server.store.file(me.getHeadImg()));
    }

    @Test
    public void fullNameIsSavedOnTheServer() {
        // Opened directly with KEY_FROM 3; the saved name must reach both the server record and
        // the local login bean.
        MineNameActivity name = Screens.open(new Intent(app, MineNameActivity.class).putExtra("KEY_FROM", 3));
        type(name, R.id.ed_input, "张小明");
        name.findViewById(R.id.saveBtn).performClick();
        awaitClosed(name);
        assertEquals("张小明", account().get("fullName").getAsString());
        assertEquals("张小明", UtilityTool.getLoginParserBean().getData().getFullName());
    }

    @Test
    public void aboutAndFeedbackOpenFromTheMineTab() throws Exception {
        TabFourActivity mine = mineTab();
        mine.findViewById(R.id.screens_row_about).performClick();
        AboutUsActivity about = next(AboutUsActivity.class);
        assertEquals("关于示例应用", ((TextView) about.findViewById(R.id.activity_title)).getText().toString());
        // the app's name and version, as the manifest gives them
        java.util.List<String> shown = TaskTest.texts(about.getWindow().getDecorView());
        // The about screen must show the manifest's label and "版本 " followed by the package's
        // versionName.
        assertTrue(shown.contains(app.getApplicationInfo().loadLabel(app.getPackageManager()).toString()));
        assertTrue(shown.contains("版本 " + app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName));

        Screens.pauseBeforeTheNextTap();
        mine.findViewById(R.id.screens_row_advice).performClick();
        AdviceBackActivity advice = next(AdviceBackActivity.class);
        assertEquals("意见反馈", ((TextView) advice.findViewById(R.id.activity_title)).getText().toString());
        type(advice, R.id.advice_ed, "希望增加夜间模式");
        advice.findViewById(R.id.rightBtn).performClick();
        // Feedback is acknowledged with a toast and the screen closes at once, with no server call
        // awaited.
        assertEquals("提交成功，感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
        assertTrue(advice.isFinishing());
    }

    @Test
    public void reportOpensFromAPersonsProfile() {
        Screens.open(new Intent(app, MainActivity.class));
        PersonInfoActivity person = Screens.open(new Intent(app, PersonInfoActivity.class)
                .putExtra("KEY_ID", "13800000002,zt-mobile"));
        shadowOf(app).clearNextStartedActivities();
        person.findViewById(R.id.rightBtn).performClick();
        AdviceBackActivity report = next(AdviceBackActivity.class);
        // AdviceBackActivity serves both feedback and reports; the title tells which one was
        // opened, and sending a report gives its own toast.
        assertEquals("正义举报", ((TextView) report.findViewById(R.id.activity_title)).getText().toString());
        report.findViewById(R.id.rightBtn).performClick();
        assertEquals("感谢您的正义检举，我们会在3个工作日内核实,并予以处理！", ShadowToast.getTextOfLatestToast());
        assertTrue(report.isFinishing());
    }
}
