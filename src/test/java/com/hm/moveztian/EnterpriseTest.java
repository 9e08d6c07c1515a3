/*
 * Opens the health declaration, salary and attendance screens directly after signing in, against
 * StandInServer, and reads what they show by view id through text. Each test waits for the server
 * data to arrive before checking it.
 */
package com.hm.moveztian;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.hm.moveztian.activitys.FightWarActivity;
import com.hm.moveztian.activitys.GongziActivity;
import com.hm.moveztian.activitys.KaoqinSearchActivity;
import com.hm.moveztian.stub.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** Health declaration, salary sheets and attendance records. */
@RunWith(RobolectricTestRunner.class)
public class EnterpriseTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        StandInServer.start();
    }

    /**
     * Reads a TextView by id under any root, whether a window's decor view or a list row built by
     * an adapter.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void savedHealthDeclarationComesBackNextTime() {
        SignedIn.as("13800000002");
        FightWarActivity form = Screens.open(new Intent(app, FightWarActivity.class));
        // Both the commit button and the work-state block showing marks that the form has loaded.
        Screens.await(() -> form.findViewById(R.id.commitBtn).getVisibility() == View.VISIBLE
                && form.findViewById(R.id.workstatelay).getVisibility() == View.VISIBLE);
        assertEquals("出差", text(form.getWindow().getDecorView(), R.id.cchai_tv));
        AMapLocation fix = new AMapLocation("gps");
        // Error code 0 makes the fix count as successful, so its address fills the location field.
        fix.setErrorCode(0);
        fix.setAddress("江苏省南通市崇川区");
        // The location is fed straight into the screen's listener, so no location service runs in
        // the test.
        form.onLocationChanged(fix);
        form.findViewById(R.id.commitBtn).performClick();
        Screens.await(() -> form.findViewById(R.id.commitBtn).getVisibility() == View.GONE);

        // Reopening shows the saved declaration with the commit button hidden, so it cannot be
        // sent a second time.
        FightWarActivity again = Screens.open(new Intent(app, FightWarActivity.class));
        Screens.await(() -> "正常上班".equals(text(again.getWindow().getDecorView(), R.id.workstate)));
        assertEquals("江苏省南通市崇川区", text(again.getWindow().getDecorView(), R.id.location_tv));
        assertEquals(View.GONE, again.findViewById(R.id.commitBtn).getVisibility());
    }

    @Test
    public void salarySheetsShowPayableAndNetPayByMonth() {
        SignedIn.as("13800000001");
        GongziActivity salary = Screens.open(new Intent(app, GongziActivity.class));
        ExpandableListView tree = salary.findViewById(R.id.tree_view_simple);
        Screens.await(() -> tree.getExpandableListAdapter() != null);
        assertEquals(2, tree.getExpandableListAdapter().getGroupCount());
        // Group 0 is the newest month; its view is built directly from the adapter, without
        // expanding the list.
        View may = tree.getExpandableListAdapter().getGroupView(0, false, null, tree);
        assertEquals("￥7250", text(may, R.id.yf_gongzi));
        // Payable (yf) and net (sj) pay are shown with the ￥ sign and no decimals.
        assertEquals("￥5955", text(may, R.id.sj_gongzi));
    }

    @Test
    public void noSalarySheetClosesTheScreen() {
        SignedIn.as("13800000002");
        GongziActivity salary = Screens.open(new Intent(app, GongziActivity.class));
        // An account with no salary sheet gets a toast, and the screen closes.
        Screens.await(salary::isFinishing);
        assertEquals("未查到您的工资清单！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void attendanceListsPunchesAndMissingOnes() {
        SignedIn.as("13800000001");
        KaoqinSearchActivity att = Screens.open(new Intent(app, KaoqinSearchActivity.class));
        ListView list = att.findViewById(R.id.listview);
        Screens.await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // A punched row shows its time; a missing punch shows the missing text; and with rows
        // present the no-data view stays hidden.
        assertEquals("已打 08:21:05", text(list.getAdapter().getView(0, null, list), R.id.status));
        assertEquals("缺失", text(list.getAdapter().getView(2, null, list), R.id.status));
        assertEquals(View.GONE, att.findViewById(R.id.nodata).getVisibility());
    }
}
