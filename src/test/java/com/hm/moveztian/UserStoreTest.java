/*
 * Signs in through the real sign-in screen and checks where the resulting user ends up:
 * UtilityTool keeps a copy in memory and a JSON copy in ElementUtil's main store. Each test starts
 * signed out with StandInServer freshly started. The first test drops the in-memory copy by
 * reflection to prove the stored copy is read back, then clears it. The second test marks the
 * phone number under the main-store key the sign-in screen consults and expects a refusal toast
 * with no user set.
 */
package com.hm.moveztian;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.hm.moveztian.activitys.LoginActivity;
import com.hm.moveztian.domains.LoginParserBean;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.UtilityTool;
import com.lornera.elementlib.common.ElementUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/** The signed-in user kept by UtilityTool in ElementUtil's main store, as the sign-in screen writes it. */
@RunWith(RobolectricTestRunner.class)
public class UserStoreTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SignedIn.nobody();
        StandInServer.start();
    }

    /**
     * Opens the sign-in screen, fills in phone and password, clicks the agreement view, then the
     * sign-in button, and returns the screen so a caller can keep inspecting it.
     */
    private LoginActivity signIn(String phone, String password) {
        LoginActivity login = Screens.open(new Intent(app, LoginActivity.class));
        ((EditText) login.findViewById(R.id.phoneNum)).setText(phone);
        ((EditText) login.findViewById(R.id.psw_input)).setText(password);
        login.findViewById(R.id.agree_tv).performClick();
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    @Test
    public void signedInUserIsKeptInTheMainStoreAndReadBackAfterTheMemoryCopyIsDropped() throws Exception {
        signIn("13800000002", "Zt123456");
        // Sign-in completes asynchronously, so wait until the bean is set before reading it.
        Screens.await(() -> UtilityTool.getLoginParserBean() != null);
        LoginParserBean signedIn = UtilityTool.getLoginParserBean();
        assertEquals(1, ElementUtil.getIntFromMainSP(app, "SP_MAIN_LOGIN_STATUS"));

        // Clearing the private static memory copy by reflection makes the next get rebuild the
        // bean from the main store; that is why a different object comes back carrying the same
        // account data.
        Field memory = UtilityTool.class.getDeclaredField("loginParserBean");
        memory.setAccessible(true);
        memory.set(null, null);
        LoginParserBean restored = UtilityTool.getLoginParserBean();
        assertNotSame(signedIn, restored);
        assertEquals("13800000002", restored.getData().getAccount());
        assertEquals("李娜", restored.getData().getFullName());

        // Setting null also overwrites the stored JSON with an empty string, so no later get can
        // restore the user.
        UtilityTool.setLoginParserBean(null);
        assertEquals("", ElementUtil.getStringFromMainSP(app, "SP_MAIN_ACCOUNT_JSON"));
        assertNull(UtilityTool.getLoginParserBean());
    }

    @Test
    public void accountWithACancellationRequestIsRefusedBeforeAnyRequest() {
        // Writing the same phone number under this main-store key makes the sign-in screen refuse
        // the account.
        ElementUtil.saveStringToMainSP(app, "ZhuxiaoPHone", "13800000002");
        signIn("13800000002", "Zt123456");
        Screens.settle();
        // Only the end of the toast is compared; the text before it is not checked.
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已提交注销申请，暂时无法登录"));
        assertNull(UtilityTool.getLoginParserBean());
    }
}
