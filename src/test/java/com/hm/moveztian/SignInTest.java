/*
 * Walks the sign-in, registration and password-recovery screens against StandInServer, then checks
 * what the main screens fetch and set up once a user is signed in. signInScreen gives each sign-in
 * test a LoginActivity that has gone through the agreement page. next waits for the screen the app
 * starts after an asynchronous reply. Results are checked on both sides: on the app, its stored
 * user, preferences, local database and toasts; on the server, its store's users, files and
 * offline messages, and its IM connections. Tests that change an account on the server rely on
 * tearDown to reset that account's password.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.hm.moveztian.activitys.ForgetPassWordStepOneActivity;
import com.hm.moveztian.activitys.HandDeviceMainActivity;
import com.hm.moveztian.activitys.ForgetPassWordStepThreeActivity;
import com.hm.moveztian.activitys.ForgetPassWordStepTwoActivity;
import com.hm.moveztian.activitys.LoginActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.RegistStepOneActivity;
import com.hm.moveztian.activitys.RegistStepThreeActivity;
import com.hm.moveztian.activitys.RegistStepTwoActivity;
import com.hm.moveztian.activitys.TabZeroActivity2_0;
import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.DBManager;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.webpage.YszcAndroidWebActivity;
import com.hm.moveztian.webpage.YszcWebActivity;
import com.hm.mylibrary.EncryptUtils;
import com.lornera.elementlib.common.ElementUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign in, register, recover a password and the calls after sign-in, from the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Its store is read for seeded values, such as the guide URL, and for results, such as saved
     * users, files and sent codes.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        SignedIn.nobody();
        Screens.freshApp();
        // UtilityTool.fps is static, so entries left by an earlier test are cleared first.
        UtilityTool.fps.clear();
    }

    @After
    public void tearDown() {
        // recoveredPasswordSignsInAndTheOldOneNoLonger changes this account's password on the
        // server; putting "Zt123456" back lets later tests sign in with it.
        server.store.userByPhone("13800000002").addProperty("password", "Zt123456");
    }

    /** The next screen the app started, once a reply has made it start one. */
    private Intent next() {
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        // Taking the intent off the queue means a later call sees only newer starts.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Sign-in screen as the launcher opens it, agreement read and agreed, the box ticked. */
    private LoginActivity signInScreen() {
        // Opened without KEY_TYPE, the login screen first starts the agreement page. That page's
        // result is handed back with receiveResult, as the system would do after the page closes,
        // and only then is agree_tv ticked.
        LoginActivity login = Screens.open(new Intent(app, LoginActivity.class));
        Intent agreement = next();
        assertEquals(YszcAndroidWebActivity.class.getName(), agreement.getComponent().getClassName());
        YszcAndroidWebActivity page = Screens.open(agreement);
        page.findViewById(R.id.screens_agree).performClick();
        shadowOf(login).receiveResult(agreement, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        login.findViewById(R.id.agree_tv).performClick();
        return login;
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    @Test
    public void registeredAccountSignsInToMainScreenWithImClient() {
        LoginActivity login = signInScreen();
        // The guide link is tapped only after its listener is set; otherwise the click would do
        // nothing and no intent would be queued.
        Screens.await(() -> login.findViewById(R.id.guide_tv).hasOnClickListeners());
        login.findViewById(R.id.guide_tv).performClick();
        Intent guide = shadowOf(app).getNextStartedActivity();
        assertEquals(YszcWebActivity.class.getName(), guide.getComponent().getClassName());
        // The guide page gets the URL from the server store's app settings as the intent's data.
        assertEquals(server.store.app.get("guideUrl").getAsString(), guide.getDataString());

        type(login, R.id.phoneNum, "13800000002");
        type(login, R.id.psw_input, "Zt123456");
        login.findViewById(R.id.loginBtn).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("13800000002", UtilityTool.getLoginParserBean().getData().getAccount());
        // After starting MainActivity, a successful sign-in finishes the login screen.
        assertTrue(login.isFinishing());

        MainActivity screen = Screens.open(main);
        // The main screen opens on its first tab.
        assertTrue(screen.getLocalActivityManager().getCurrentActivity() instanceof TabZeroActivity2_0);
        // Once the IM client is connected for the account, the server holds the device id as the
        // account's token.
        Screens.await(() -> server.im().isOnline("13800000002"));
        assertEquals(UtilityTool.getDeviceId(), server.store.userByPhone("13800000002").get("token").getAsString());
        // the password is kept only in its encrypted form, and the first start of this version
        // signs in again with it
        assertNotEquals("Zt123456", ElementUtil.getStringFromMainSP(app, "SP_MAIN_Password"));
        // The wait ends when the saved version code equals the installed one.
        Screens.await(() -> ElementUtil.getIntFromMainSP(app, "SP_MAIN_VersionVode", 0) == ElementUtil.getCurrentVersionCode(app));
    }

    @Test
    public void signInRefusesWrongPasswordAndEmptyFields() {
        LoginActivity login = signInScreen();
        type(login, R.id.phoneNum, "13800000002");
        login.findViewById(R.id.loginBtn).performClick();
        // With the password empty, the toast is the password field's hint followed by "不能为空", so
        // the check follows the layout's hint text; the empty phone field is checked the same way.
        assertEquals(((EditText) login.findViewById(R.id.psw_input)).getHint() + "不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.phoneNum, "");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals(((EditText) login.findViewById(R.id.phoneNum)).getHint() + "不能为空", ShadowToast.getTextOfLatestToast());

        type(login, R.id.phoneNum, "13800000002");
        type(login, R.id.psw_input, "Wrong999");
        login.findViewById(R.id.loginBtn).performClick();
        // A wrong password gives the server's text; settle lets any late work run, so the checks
        // that no screen was started and no user stored are final.
        Screens.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        Screens.settle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(UtilityTool.getLoginParserBean());
    }

    @Test
    public void newAccountRegistersWithTheSentCodeAndHeadImage() throws Exception {
        // A phone number with no seeded account, so registration creates a new user.
        String phone = "13900000111";
        LoginActivity login = signInScreen();
        login.findViewById(R.id.registBtn).performClick();
        RegistStepOneActivity one = Screens.open(shadowOf(app).getNextStartedActivity());
        type(one, R.id.phone, phone);
        type(one, R.id.password, "Abc12345");
        one.findViewById(R.id.nextregistStep1).performClick();
        RegistStepTwoActivity two = Screens.open(next());
        // The last code the server issued for this number.
        String code = server.lastCode(phone);
        assertNotNull(code);

        // Types a code that surely differs from the sent one: "111111" if the server sent
        // "000000", otherwise "000000". The step must stay put and show a toast.
        type(two, R.id.checkCode, code.equals("000000") ? "111111" : "000000");
        two.findViewById(R.id.nextstep2Btn).performClick();
        Screens.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(app).getNextStartedActivity());
        Screens.pauseBeforeTheNextTap();
        type(two, R.id.checkCode, code);
        two.findViewById(R.id.nextstep2Btn).performClick();
        RegistStepThreeActivity three = Screens.open(next());

        // head image: the permission note, the album, a picture picked
        three.findViewById(R.id.headImg).performClick();
        // The first tap shows a note about the permission. Its OK button leads to the permission
        // request, which is granted here before the chooser's first item is picked.
        ShadowDialog.getLatestDialog().findViewById(R.id.okBtn).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        Intent pick = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // A real 64×64 PNG in the cache directory, so the screen can decode the picked picture
        // from its file Uri.
        File picture = new File(app.getCacheDir(), "head.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(three).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Screens.await(() -> !"http://www.noimage".equals(headImage(three)));

        type(three, R.id.name, "新同事");
        Screens.pauseBeforeTheNextTap();
        three.findViewById(R.id.nextstep3Btn).performClick();
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The server keeps the nickname, and headImg names a file the server store holds, which
        // shows the picture was uploaded.
        JsonObject user = server.store.userByPhone(phone);
        assertEquals("新同事", user.get("nickName").getAsString());
        assertNotNull(server.store.file(user.get("headImg").getAsString()));
        assertEquals(phone, UtilityTool.getLoginParserBean().getData().getAccount());
        Screens.await(() -> server.im().isOnline(phone));
    }

    /**
     * Reads the private headImgicon field by reflection; the checked exception is wrapped so the
     * method can be called inside an await lambda.
     */
    private static String headImage(RegistStepThreeActivity three) {
        try {
            Field f = RegistStepThreeActivity.class.getDeclaredField("headImgicon");
            f.setAccessible(true);
            return (String) f.get(three);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void recoveredPasswordSignsInAndTheOldOneNoLonger() {
        String phone = "13800000002";
        LoginActivity login = signInScreen();
        login.findViewById(R.id.forgetpsw).performClick();
        ForgetPassWordStepOneActivity one = Screens.open(shadowOf(app).getNextStartedActivity());
        type(one, R.id.phone, phone);
        one.findViewById(R.id.nextstep1Btn).performClick();
        ForgetPassWordStepTwoActivity two = Screens.open(next());
        type(two, R.id.checkCode, server.lastCode(phone));
        two.findViewById(R.id.nextstep2Btn).performClick();
        ForgetPassWordStepThreeActivity three = Screens.open(next());
        type(three, R.id.pswN, "New12345");
        three.findViewById(R.id.nextstep3Btn).performClick();
        // Setting the new password signs the user in and opens the main screen.
        Intent main = next();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(phone, UtilityTool.getLoginParserBean().getData().getAccount());

        // Signs out and tries the old password, which must be refused.
        SignedIn.nobody();
        LoginActivity again = Screens.open(new Intent(app, LoginActivity.class).putExtra("KEY_TYPE", 1));
        again.findViewById(R.id.agree_tv).performClick();
        type(again, R.id.phoneNum, phone);
        type(again, R.id.psw_input, "Zt123456");
        again.findViewById(R.id.loginBtn).performClick();
        Screens.await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UtilityTool.getLoginParserBean());
    }

    @Test
    public void mainScreenFetchesTagsAddressesOfflineMessagesAndSetsPushAlias() {
        String sender = "13800000002";
        // A text message in the form the offline queue holds it: JSON with type, timestamp and
        // content, Base64 encoded.
        String body = Base64.getEncoder().encodeToString("{\"type\":\"text\",\"timestamp\":1700000000000,\"content\":\"你好\"}".getBytes());
        // Queued on the server for 13800000001 from the sender before that user signs in.
        server.store.addOfflineMsg(sender, "13800000001", "zt-mobile", "zt-mobile", body, "fp-offline-1", 1700000000000L);
        SignedIn.as("13800000001");
        // Clears the cached locations and map beans, so the waits below can pass only after the
        // main screen fetches them again.
        UtilityTool.setLocationsParserBean(null);
        UtilityTool.setMapParserBean(null);

        MainActivity main = Screens.open(new Intent(app, MainActivity.class));
        // the map list is stored, then (nothing granted) the four permissions are asked for
        Screens.permissionsAsked(main);
        // Four permissions in one request, asked after the map list has been stored.
        assertEquals(4, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        assertEquals("厂区地图", UtilityTool.getMapParserBean().getData().get(0).getName());
        SharedPreferences push = app.getSharedPreferences("cn.jpush.standin", 0);
        // Waits for three results that arrive separately: the push tags, the locations and a local
        // user row for the sender.
        Screens.await(() -> push.getStringSet("tags", null) != null && UtilityTool.getlocationsParserBean() != null
                && DBManager.getInstance(app).queryUserListbyImid(sender).size() > 0);
        // The push alias is the device id with its hyphens removed.
        assertEquals(UtilityTool.getDeviceId().replace("-", ""), push.getString("alias", null));
        assertEquals(new HashSet<>(Arrays.asList("org_10", "dept_1011", "auth_1")), push.getStringSet("tags", null));
        assertFalse(UtilityTool.getlocationsParserBean().getData().getLocations().isEmpty());
        List<LatestMessage> latest = DBManager.getInstance(app).queryLatestMessageList("13800000001", sender);
        // The offline message becomes one latest-message row for this pair of users.
        assertEquals(1, latest.size());
        // The server's offline queue for this user is empty once the app has taken the messages.
        Screens.await(() -> server.store.offlineSenders("13800000001").size() == 0);
        Screens.await(() -> server.im().isOnline("13800000001"));
        // the update check (Pgyer stand-in) finds no new version: no update dialog
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // An update dialog would contain versioninfo, so no shown dialog may have it.
            assertNull(d.findViewById(R.id.versioninfo));
        }
    }

    @Test
    public void handheldSignsInToHandheldMainScreen() {
        // With the brand set to empty, this account's sign-in is expected to open
        // HandDeviceMainActivity rather than MainActivity.
        ShadowBuild.setBrand("");
        LoginActivity login = signInScreen();
        type(login, R.id.phoneNum, "13800000003");
        type(login, R.id.psw_input, "Zt123456");
        login.findViewById(R.id.loginBtn).performClick();
        Intent main = next();
        assertEquals(HandDeviceMainActivity.class.getName(), main.getComponent().getClassName());
        Screens.await(() -> server.im().isOnline("13800000003"));

        // Cleared so the handheld main screen must fetch the locations and map list itself.
        UtilityTool.setLocationsParserBean(null);
        UtilityTool.setMapParserBean(null);
        Screens.open(main);
        SharedPreferences push = app.getSharedPreferences("cn.jpush.standin", 0);
        Screens.await(() -> push.getStringSet("tags", null) != null && UtilityTool.getlocationsParserBean() != null
                && UtilityTool.getMapParserBean() != null);
        assertEquals("厂区地图", UtilityTool.getMapParserBean().getData().get(0).getName());
        // This account gets one tag, unlike the three of the account in the previous test.
        assertEquals(new HashSet<>(Arrays.asList("auth_10")), push.getStringSet("tags", null));
    }
}
