/*
 * Tests the gate-pass flow against the StandInServer. An ERP sign-in through AuthLoginActivity
 * stores a grant under UserfullDate, then DoorSearchActivity searches passes by number or date
 * range, DoorSearchResultActivity lists them, and DoorSearchDetailActivity audits one.
 * typeErpSignIn, signInToErp and search chain the screens by opening the intent the previous
 * screen started, so each has to follow its predecessor's click. EnterpriseApi changes server
 * state directly for the tests: reading a pass status, redating a pass and ageing a grant.
 */
package com.hm.moveztian;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.activitys.AuthLoginActivity;
import com.hm.moveztian.activitys.DoorSearchActivity;
import com.hm.moveztian.activitys.DoorSearchDetailActivity;
import com.hm.moveztian.activitys.DoorSearchResultActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.stub.EnterpriseApi;
import com.hm.moveztian.stub.StandInServer;
import com.lornera.elementlib.common.ElementUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Gate pass: ERP sign-in (a seven-day grant), search, detail and audit. */
@RunWith(RobolectricTestRunner.class)
public class GatePassTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The server starts before sign-in and the home screen, which both contact it.
        StandInServer.start();
        SignedIn.as("13800000001");
        Screens.open(new Intent(app, MainActivity.class)); // the home screen sets up the password key
    }

    private AuthLoginActivity typeErpSignIn(String password) {
        AuthLoginActivity login = Screens.open(new Intent(app, AuthLoginActivity.class).putExtra("KEY_FROM", 0));
        ((EditText) login.findViewById(R.id.phoneNum)).setText("erp001");
        ((EditText) login.findViewById(R.id.psw_input)).setText(password);
        // The click sends the credentials; the caller awaits the result, since the answer is not
        // immediate.
        login.findViewById(R.id.loginBtn).performClick();
        return login;
    }

    private DoorSearchActivity signInToErp() {
        AuthLoginActivity login = typeErpSignIn("Erp@2024");
        // The login screen finishes only on a successful sign-in, after having started the door
        // search screen that is opened next.
        Screens.await(login::isFinishing);
        return Screens.open(shadowOf(login).getNextStartedActivity());
    }

    private DoorSearchResultActivity search(DoorSearchActivity door, String outNo) {
        ((EditText) door.findViewById(R.id.outNo)).setText(outNo);
        door.findViewById(R.id.searchBtn).performClick();
        // The search click starts a result screen instead of filtering in place, and opening its
        // intent gives the list to check.
        return Screens.open(shadowOf(door).getNextStartedActivity());
    }

    @Test
    public void passIsFoundAndApproved() {
        DoorSearchActivity door = signInToErp();
        // A successful sign-in leaves a non-empty grant date in the main preferences.
        assertTrue(ElementUtil.isNotNull(ElementUtil.getStringFromMainSP(app, "UserfullDate", "")));
        DoorSearchResultActivity result = search(door, "CM2024060001");
        ListView list = result.findViewById(R.id.listview);
        Screens.await(() -> list.getAdapter().getCount() == 2); // one pass and the footer
        // Tapping the pass row, not the footer, starts its detail screen.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        DoorSearchDetailActivity detail = Screens.open(shadowOf(result).getNextStartedActivity());
        ListView rows = detail.findViewById(R.id.listview);
        Screens.await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4);
        // The audit row is the last of the four detail rows, at index 3.
        View audit = rows.getAdapter().getView(3, null, rows);
        assertTrue(TaskTest.texts(audit).containsAll(Arrays.asList("核准", "退回", "撤回")));
        assertEquals(View.VISIBLE, audit.findViewById(R.id.hezhun).getVisibility());
        audit.findViewById(R.id.hezhun).performClick();

        Screens.await(detail::isFinishing);
        // Approval sets the pass status on the server to H.
        assertEquals("H", EnterpriseApi.outProofStatus("CM2024060001"));
    }

    @Test
    public void passesAreFilteredByADatePickedThisYear() {
        // Today is formatted as yyyy-MM-dd, the text the date rows display, and one pass is
        // redated to today so that only it falls in the range.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        EnterpriseApi.dateOutProof("CM2024050007", today);
        DoorSearchActivity door = signInToErp();
        for (int row : new int[]{R.id.startDateLay, R.id.endDateLay}) {
            Screens.settle();
            Screens.pauseBeforeTheNextTap();
            door.findViewById(row).performClick();
            // Accepting the picker unchanged sets the row to its default date, which the next line
            // expects to be today.
            ShadowDialog.getLatestDialog().findViewById(R.id.dp_ok).performClick();
            assertEquals(today, ((TextView) ((LinearLayout) door.findViewById(row)).getChildAt(1)).getText().toString());
        }
        // An empty number searches by the chosen date range alone.
        ListView list = search(door, "").findViewById(R.id.listview);
        Screens.await(() -> list.getAdapter().getCount() == 2); // the pass of today and the footer
        assertEquals("CM2024050007", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.ordernum)).getText().toString());
    }

    @Test
    public void wrongErpPasswordGivesNoGrant() {
        AuthLoginActivity login = typeErpSignIn("nope");
        Screens.await(() -> "ERP账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in keeps the login screen open.
        assertEquals(false, login.isFinishing());
        assertEquals("", ElementUtil.getStringFromMainSP(app, "UserfullDate", ""));
    }

    @Test
    public void grantOlderThanSevenDaysSendsBackToErpSignIn() {
        DoorSearchActivity door = signInToErp();
        // Moves the grant of user 10001 eight days back, one past the seven-day limit.
        EnterpriseApi.ageGrant("10001", 8);
        DoorSearchResultActivity result = search(door, "");
        Screens.await(() -> "ERP授权已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // The result screen sends the user back to AuthLoginActivity, clears the grant and shows
        // its no-data view instead of a list.
        assertEquals(AuthLoginActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", ElementUtil.getStringFromMainSP(app, "UserfullDate", ""));
        assertEquals(View.VISIBLE, result.findViewById(R.id.nodata).getVisibility());
    }
}
