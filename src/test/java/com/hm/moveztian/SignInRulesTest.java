/*
 * Drives the app against StandInServer, both through its screens and through ServerUtil directly.
 * It checks forced sign-outs, the refusal of altered requests and the handling of a network
 * failure. Each test starts with nobody signed in and a fresh app. Tests that change network
 * behaviour swap the OkHttpClient held by the OkHttpClientManager singleton for a copy with an
 * extra interceptor, and tearDown puts back the client saved in setUp so later tests get the
 * unaltered one. The toast is the main observable result, so ShadowToast is reset before each tap
 * whose toast is awaited.
 */
package com.hm.moveztian;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.hm.moveztian.activitys.LoginActivity;
import com.hm.moveztian.activitys.PersonInfoActivity;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.OkHttpClientManager;
import com.hm.moveztian.utils.ServerUtil;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.domain.RequestBean;
import com.hm.moveztian.domains.BaseParserBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The forced return to sign-in (997, 991) and the server's refusal of tampered requests. */
@RunWith(RobolectricTestRunner.class)
public class SignInRulesTest {

    /**
     * Started for every test; its store is read to check the server-side result of a request.
     */
    private StandInServer server;
    private Application app;
    /**
     * The client the singleton held before the test, restored in tearDown; without that restore,
     * the interceptor of one test would stay in place for the next.
     */
    private OkHttpClient original;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        SignedIn.nobody();
        Screens.freshApp();
        // Must be read before any test calls setClient, otherwise the altered client would be the
        // one saved and put back.
        original = OkHttpClientManager.getInstance().getClient();
    }

    @After
    public void tearDown() throws Exception {
        setClient(original);
    }

    /**
     * Writes the singleton's private client field by reflection; every request the app sends
     * through OkHttpClientManager afterwards uses the given client.
     */
    private static void setClient(OkHttpClient client) throws Exception {
        Field f = OkHttpClientManager.class.getDeclaredField("client");
        f.setAccessible(true);
        f.set(OkHttpClientManager.getInstance(), client);
    }

    /**
     * Waits until a reply has made the app start a screen, then takes that intent off the queue so
     * the next call sees only later starts.
     */
    private Intent next() {
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    /** A chat partner's profile, as the chat screen opens it (not yet in the local database). */
    private void openProfileOf(String imId) {
        // The profile screen gets the partner's id with ",zt-mobile" appended in KEY_ID, e.g.
        // "13800000002,zt-mobile".
        Screens.open(new Intent(app, PersonInfoActivity.class).putExtra("KEY_ID", imId + ",zt-mobile"));
    }

    @Test
    public void accountGoneOnTheServerReturnsToSignIn() {
        LoginParserBean bean = SignedIn.as("13800000001");
        // Changes the id on the bean returned by SignedIn.as to 99999 and stores it again, so the
        // profile request carries an id the server has no account for. The reply must send the app
        // to LoginActivity with KEY_TYPE 1 and a toast, and must reset the stored login status
        // from 1 to 0.
        bean.getData().setId(99999);
        UtilityTool.setLoginParserBean(bean);
        openProfileOf("13800000002");
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("KEY_TYPE", 0));
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ElementUtil.getIntFromMainSP(app, "SP_MAIN_LOGIN_STATUS", -1));
    }

    @Test
    public void resignedAccountIsToldAndReturnedToSignIn() {
        SignedIn.as("13800000009");
        // Seeds the push preferences with a tag, so the forced sign-out can be checked by that tag
        // set being removed.
        app.getSharedPreferences("cn.jpush.standin", 0).edit().putStringSet("tags", java.util.Collections.singleton("org_10")).commit();
        openProfileOf("13800000002");
        // Waits on the toast rather than on a started screen, because the return to sign-in
        // happens only once the dialog's OkBtn is clicked.
        Screens.await(() -> "用户已离职".equals(ShadowToast.getTextOfLatestToast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.OkBtn).performClick();
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(1, login.getIntExtra("KEY_TYPE", 0));
        assertEquals(0, ElementUtil.getIntFromMainSP(app, "SP_MAIN_LOGIN_STATUS", -1));
        // Lets pending work run before the push tags are checked as removed.
        Screens.settle();
        assertNull(app.getSharedPreferences("cn.jpush.standin", 0).getStringSet("tags", null));

        // signing in again with the resigned account is refused with the server's text
        SignedIn.nobody();
        // Reopens sign-in from the intent the forced sign-out started, with nobody signed in.
        LoginActivity screen = Screens.open(login);
        screen.findViewById(R.id.agree_tv).performClick();
        ((EditText) screen.findViewById(R.id.phoneNum)).setText("13800000009");
        ((EditText) screen.findViewById(R.id.psw_input)).setText("Zt123456");
        // Without this reset, an older toast could be taken as this attempt's reply.
        ShadowToast.reset();
        screen.findViewById(R.id.loginBtn).performClick();
        Screens.await(() -> "用户已离职，无法登录".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UtilityTool.getLoginParserBean());
    }

    @Test
    public void forgedSignatureIsRefusedAsUnauthorised() throws Exception {
        // Every request of the rebuilt client has its BdyAuthCode header replaced by a Base64
        // value the app did not compute, so the sign-in request reaches the server with a
        // signature that does not match it.
        setClient(original.newBuilder().addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                .header("BdyAuthCode", Base64.getEncoder().encodeToString(new byte[32])).build())).build());
        LoginActivity login = Screens.open(new Intent(app, LoginActivity.class).putExtra("KEY_TYPE", 1));
        login.findViewById(R.id.agree_tv).performClick();
        ((EditText) login.findViewById(R.id.phoneNum)).setText("13800000002");
        ((EditText) login.findViewById(R.id.psw_input)).setText("Zt123456");
        ShadowToast.reset();
        login.findViewById(R.id.loginBtn).performClick();
        Screens.await(() -> "授权失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UtilityTool.getLoginParserBean());
    }

    @Test
    public void signInWhileOfflineTellsTheUserAndClosesTheProgressDialog() throws Exception {
        LoginActivity login = Screens.open(new Intent(app, LoginActivity.class).putExtra("KEY_TYPE", 1));
        // Waits for the screen to finish setting up guide_tv before requests start failing, so the
        // failure meets the sign-in request.
        Screens.await(() -> login.findViewById(R.id.guide_tv).hasOnClickListeners());
        // The interceptor throws UnknownHostException for every request, as OkHttp does when a
        // host cannot be resolved, so no request reaches the server.
        setClient(original.newBuilder().addInterceptor(chain -> {
            throw new UnknownHostException(chain.request().url().host());
        }).build());
        login.findViewById(R.id.agree_tv).performClick();
        ((EditText) login.findViewById(R.id.phoneNum)).setText("13800000002");
        ((EditText) login.findViewById(R.id.psw_input)).setText("Zt123456");
        ShadowToast.reset();
        login.findViewById(R.id.loginBtn).performClick();
        // The progress dialog is shown as soon as the button is tapped, before any reply; once the
        // failure toast appears, it must be closed and no user stored.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Screens.await(() -> "接口连接异常-1".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(progress.isShowing());
        assertNull(UtilityTool.getLoginParserBean());
    }

    @Test
    public void passwordNotEncryptedWithTheServerKeyIsRefused() throws Exception {
        // Builds a cipher with a freshly generated RSA key pair, a key the server does not hold.
        Cipher other = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        other.init(Cipher.ENCRYPT_MODE, KeyPairGenerator.getInstance("RSA").generateKeyPair().getPublic());
        // Two passwords the server must refuse: the plain text, and the plain text encrypted with
        // that other key and Base64 encoded.
        String[] refused = {"Zt123456",
                Base64.getEncoder().encodeToString(other.doFinal("Zt123456".getBytes(StandardCharsets.UTF_8)))};
        // Each form is sent through ServerUtil.forgotPassword directly, bypassing the screens, so
        // the server sees exactly this pswdN value.
        for (String password : refused) {
            LinkedHashMap<String, Object> map = new LinkedHashMap<>();
            map.put("phone", "13800000002");
            map.put("pswdN", password);
            RequestBean bean = new RequestBean();
            bean.setRequestDataMap(map);
            bean.setParseClass(BaseParserBean.class);
            // Starts at 0 and is set from the reply callback, which may run on another thread;
            // awaiting a non-zero value waits for that reply, and each refused form must give 995.
            AtomicInteger status = new AtomicInteger();
            ServerUtil.forgotPassword(bean, (code, reply) -> status.set(code));
            Screens.await(() -> status.get() != 0);
            assertEquals(995, status.get());
        }
        // The stored password is unchanged after both attempts.
        assertEquals("Zt123456", server.store.userByPhone("13800000002").get("password").getAsString());
    }
}
