/*
 * Robolectric tests that drive the home tabs of MainActivity against the local server from
 * StandInServer.start(). Each test signs a user in and opens a screen. It then taps grid or list
 * items found by their shown text and checks which activity Intent is started next, or what
 * HomeApi and the stored preferences now hold. The static helpers turn adapters into fresh views
 * and texts (row, grid, texts, names), tap or find items by label (tap, inItem), read started
 * intents from the shadow application queue (next, assertOpens), and feed touch events to the
 * gesture pad (draw). Each next() call consumes one started intent, so tests take each intent
 * before the following tap whose intent they check.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.activitys.AddMoreCommonModelsActivity;
import com.hm.moveztian.activitys.ArticleDetailWebActivity;
import com.hm.moveztian.activitys.CheckPswStepActivity;
import com.hm.moveztian.activitys.CompanyAuthActivity;
import com.hm.moveztian.activitys.ElectricCardActivity;
import com.hm.moveztian.activitys.FightWarActivity;
import com.hm.moveztian.activitys.GestureServeOpenAndOrActivity;
import com.hm.moveztian.activitys.HasOrderActivity;
import com.hm.moveztian.activitys.HdMsgListActivity;
import com.hm.moveztian.activitys.LingCakeActivity;
import com.hm.moveztian.activitys.LisenceTypeActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.ReceiveMoneyListActivity;
import com.hm.moveztian.activitys.ServerDBListActivity;
import com.hm.moveztian.activitys.StartingActivity;
import com.hm.moveztian.activitys.TabZeroActivity;
import com.hm.moveztian.activitys.TabZeroActivity2_0;
import com.hm.moveztian.activitys.XcglAppTabActivity;
import com.hm.moveztian.stub.HomeApi;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.jpush.OpenClickActivity;
import com.hm.moveztian.webpage.BrowserActivity;
import com.google.gson.JsonObject;
import com.lornera.elementlib.common.ElementUtil;
import com.nornevel.fund.GestureEditActivity;
import com.nornevel.fund.GestureVerifyActivity;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tabs: service grid and launcher, to-dos, the customised grid, the gesture lock, role verification, the push that opens a service. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set anew for each test in setUp; home is the HomeApi handle the tests query for granted
     * tickets and tokens, selected service ids and the operation log.
     */
    private Application app;
    private StandInServer server;
    private HomeApi home;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        home = HomeApi.current();
    }

    // ---------------------------------------------------------------- helpers

    private static MainActivity main(String phone) {
        // Signs in before MainActivity is opened, because the tab it shows depends on the
        // signed-in user. The activity then goes through Screens.permissionsAsked before tests
        // touch it.
        SignedIn.as(phone);
        MainActivity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.permissionsAsked(main);
        return main;
    }

    private static Activity tab(MainActivity main) {
        // The visible tab is the activity hosted by MainActivity's LocalActivityManager:
        // TabZeroActivity2_0 for an employee, TabZeroActivity for a customer, XcglAppTabActivity
        // after the line tab is clicked.
        return main.getLocalActivityManager().getCurrentActivity();
    }

    /** The view of row `row` of a list (header rows skipped). */
    private static View row(ListView list, int row) {
        // Adapter positions count header views, so row 0 is the first data row; with one header,
        // row 2 is adapter position 3. With a null convertView, each call builds a new view from
        // the adapter's current data, which is why await conditions call grid() again on every
        // poll.
        return list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list);
    }

    /** The grid in row `row` of a tab's list. */
    private static AdapterView<?> grid(Activity tab, int row) {
        // Rows 1 and 2 of the employee home list each hold a grid; tests read the cell names
        // through the grid's own adapter.
        return (AdapterView<?>) row(tab.findViewById(R.id.listview), row).findViewById(R.id.grid);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The texts (view id) of the items of a list or grid, footers and headers left out. */
    private static List<String> texts(AdapterView<?> view, int id) {
        List<String> out = new ArrayList<>();
        // Header views sit before and footer views after the data. A list with 1 header, 5 items
        // and 1 footer reads positions 1 to 5. A grid has neither, so all of its positions are
        // read.
        int first = view instanceof ListView ? ((ListView) view).getHeaderViewsCount() : 0;
        int last = view instanceof ListView ? ((ListView) view).getFooterViewsCount() : 0;
        ListAdapter a = (ListAdapter) view.getAdapter();
        // The a != null check returns an empty list while no adapter is set, so await conditions
        // can poll texts before loading ends without throwing.
        for (int i = first; a != null && i < a.getCount() - last; i++) {
            out.add(text(a.getView(i, null, view), id));
        }
        return out;
    }

    private static List<String> names(AdapterView<?> grid) {
        return texts(grid, R.id.name);
    }

    /** Taps the item whose view `id` shows `name`. */
    private static void tap(AdapterView<?> view, int id, String name) {
        ListAdapter a = (ListAdapter) view.getAdapter();
        // Every position is scanned, headers included. Items whose view at id is not a TextView
        // are skipped. performItemClick passes the real position i to the OnItemClickListener,
        // which is what the screens dispatch on.
        for (int i = 0; i < a.getCount(); i++) {
            View cell = a.getView(i, null, view);
            if (cell.findViewById(id) instanceof TextView && name.equals(text(cell, id))) {
                view.performItemClick(cell, i, 0);
                return;
            }
        }
        // The failure message lists the texts actually present, to show what the screen held
        // instead.
        throw new AssertionError("no " + name + " in " + texts(view, id));
    }

    private static void tap(AdapterView<?> grid, String name) {
        tap(grid, R.id.name, name);
    }

    /** The view `id` in the list item whose view `textId` shows `name`. */
    private static View inItem(ListView list, int textId, String name, int id) {
        // Scans like tap but returns a child of the matching item, such as its status toggle, so
        // the caller can click that toggle instead of the whole row.
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View item = a.getView(i, null, list);
            if (item.findViewById(textId) instanceof TextView && name.equals(text(item, textId))) {
                return item.findViewById(id);
            }
        }
        throw new AssertionError("no " + name + " in " + texts(list, textId));
    }

    private Intent next() {
        // getNextStartedActivity removes and returns the oldest started intent, or null when none
        // is queued.
        return shadowOf(app).getNextStartedActivity();
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertNotNull("nothing started, expected " + screen.getSimpleName(), intent);
        // Only the target class name is compared; the caller checks data and extras.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** Draws a gesture through the points (1–9) on the pad in the activity's gesture_container. */
    private static void draw(Activity activity, int... points) {
        // The pad is the first child of gesture_container. It is measured and laid out at 900x900
        // so that each of the 3x3 points falls in its own 300-pixel cell.
        ViewGroup container = activity.findViewById(R.id.gesture_container);
        View pad = container.getChildAt(0);
        pad.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY));
        pad.layout(0, 0, 900, 900);
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            // Points are numbered 1 to 9 row by row, and the centre of each cell is 150 plus 300
            // per column or row. Point 5 gives x (4 % 3)*300+150 = 450 and y (4 / 3)*300+150 =
            // 450, the pad centre. Point 7 gives x 150 and y 750.
            float x = ((points[i] - 1) % 3) * 300 + 150;
            float y = ((points[i] - 1) / 3) * 300 + 150;
            // The first point presses down and the others move. An up event after the last point,
            // at the same spot, ends the gesture. Event times rise by 1 ms per step.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, x, y, 0));
            if (i == points.length - 1) {
                pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i + 1, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static JsonObject newUser(String phone) {
        // Creates the user only when the store has no user with that phone, so repeated calls
        // return the same JsonObject. Tests read authState from that object after the app has
        // changed it on the server. The fixed password given here is the one typed later in the
        // password check.
        StandInServer s = StandInServer.start();
        JsonObject u = s.store.userByPhone(phone);
        return u != null ? u : s.store.addUser(phone, "Zt123456");
    }

    // ---------------------------------------------------------------- jobs

    @Test
    public void homeGridOpensServicesByIdAndWebServicesInTheBrowser() {
        Activity tab = tab(main("13800000001"));
        assertTrue(tab instanceof TabZeroActivity2_0);
        // Grid 2 fills only after the server replies, so the test waits for it before checking the
        // exact order of grid 1. The last cell of grid 1 is the 添加应用 add button.
        Screens.await(() -> names(grid(tab, 2)).contains("OA办公"));
        assertEquals("[一卡通, 考勤查询, 工资查询, 生日蛋糕, 就餐卡, 战疫申报, 添加应用]", names(grid(tab, 1)).toString());

        // A native service opens its own activity. A web service such as OA办公 opens
        // BrowserActivity with the server's page URL plus from=app.
        tap(grid(tab, 2), "录用通知");
        assertOpens(LisenceTypeActivity.class, next());

        tap(grid(tab, 2), "OA办公");
        Intent web = next();
        assertOpens(BrowserActivity.class, web);
        assertEquals("http://127.0.0.1:18080/static/oa.html?from=app", web.getDataString());

        // type 2: the server grants a ticket for this user (do3rdAuth)
        Screens.pauseBeforeTheNextTap();
        // This service fetches a ticket from the server before it starts the browser, so the
        // intent arrives later; the pause and the await cover that delay.
        tap(grid(tab, 2), "差旅报销");
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        web = next();
        assertOpens(BrowserActivity.class, web);
        String ticket = web.getData().getQueryParameter("ticket");
        assertTrue(web.getDataString().startsWith("http://127.0.0.1:18080/static/travel.html?ticket="));
        // grantOwner maps the ticket on the URL back to the user it was issued to, here user
        // 10001.
        assertEquals("10001", home.grantOwner(ticket));

        // type 4: the unified-auth token goes on the URL and in KEY_HEAD (jwt)
        Screens.pauseBeforeTheNextTap();
        tap(grid(tab, 2), "培训学习");
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        web = next();
        assertOpens(BrowserActivity.class, web);
        // The token passed in KEY_HEAD must equal the one appended to the URL, and it too must
        // belong to user 10001.
        String token = web.getStringExtra("KEY_HEAD");
        assertEquals("http://127.0.0.1:18080/static/learn.html?token=" + token, web.getDataString());
        assertEquals("10001", home.grantOwner(token));
        // Opening a service sends an operation log line that starts with the employee code and
        // phone and ends with the service name. It is sent after the tap, hence the await.
        Screens.await(() -> home.optlog().stream().anyMatch(l -> l.startsWith("E0001,13800000001,") && l.endsWith("操作了：培训学习")));
    }

    @Test
    public void lineTabOpensOnSiteServices() {
        MainActivity main = main("13800000001");
        // Switching tabs changes the LocalActivityManager's current activity, so tab() has to be
        // read after the click.
        main.findViewById(R.id.main_tab_line).performClick();
        Activity tab = tab(main);
        assertTrue(tab instanceof XcglAppTabActivity);
        Screens.await(() -> names(grid(tab, 0)).contains("现场收款"));
        // Only the first three cells are checked, in order; the grid may hold more.
        assertEquals("[厂区地图, 视频监控, 现场收款]", names(grid(tab, 0)).subList(0, 3).toString());
        tap(grid(tab, 0), "现场收款");
        assertOpens(ReceiveMoneyListActivity.class, next());
    }

    /** Pulling the home list past its header refreshes it: the header shows the refresh until the reload closes it. */
    @Test
    public void pullingTheHomeListReloadsIt() {
        Activity tab = tab(main("13800000001"));
        ListView list = tab.findViewById(R.id.listview);
        // Lets pending work finish before the drag, so the first header text read is not taken
        // mid-load.
        Screens.settle();
        // The header text is a private field of the pull-to-refresh list, so it is read by
        // reflection.
        TextView header = ReflectionHelpers.getField(list, "mRefreshViewText");
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Thirty moves of 30 px each, with a settle after every one, drag the finger 900 px below
        // where it pressed. That pulls the header past its trigger and shows 松开刷新.
        for (int i = 1; i <= 30; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 100, 100 + 30 * i, 0));
            Screens.settle();
        }
        assertEquals("松开刷新", header.getText().toString());
        // Releasing starts the reload at once and shows 正在刷新...; the header goes back to 下拉刷新 only
        // when the reload completes, hence the await.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 31, MotionEvent.ACTION_UP, 100, 1000, 0));
        assertEquals("正在刷新...", header.getText().toString());
        Screens.await(() -> header.getText().toString().equals("下拉刷新"));
    }

    @Test
    public void todoListOpensTheTodoItsServiceOrPage() {
        Activity tab = tab(main("13800000001"));
        // The count and the label share one TextView, separated by a newline; 3 is the number of
        // service to-dos this user has on the server.
        Screens.await(() -> text(row(tab.findViewById(R.id.listview), 0), R.id.serviceDbTv).equals("3\n服务待办"));
        row(tab.findViewById(R.id.listview), 0).findViewById(R.id.serviceDbTv).performClick();
        Intent intent = next();
        assertOpens(ServerDBListActivity.class, intent);

        Activity todos = Screens.open(intent);
        ListView list = todos.findViewById(R.id.listview);
        Screens.await(() -> texts(list, R.id.name).size() == 3);
        assertEquals("您有一条请假申请待审批", texts(list, R.id.name).get(0));

        tap(list, R.id.name, "您有一条请假申请待审批");
        Intent web = next();
        assertOpens(BrowserActivity.class, web);
        assertEquals("http://127.0.0.1:18080/static/oa.html?todo=1", web.getDataString());

        // a to-do without a page opens its service, even one taken off the home screen: the cake
        // state decides the screen
        UtilityTool.getServiceAppBean().getData().removeIf(s -> s.getInterfaceId() == 7);
        tap(list, R.id.name, "您的生日蛋糕可以领取了");
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent cake = next();
        assertTrue(cake.getComponent().getClassName(),
                cake.getComponent().getClassName().equals(HasOrderActivity.class.getName())
                        || cake.getComponent().getClassName().equals(LingCakeActivity.class.getName()));
    }

    @Test
    public void addedServiceShowsOnHomeAndRemovedOneGoes() {
        // This user's home starts without OA办公, so the picker has it to add.
        Activity tab = tab(main("13800000002"));
        Screens.await(() -> names(grid(tab, 2)).contains("协同任务"));
        assertFalse(names(grid(tab, 2)).contains("OA办公"));
        tap(grid(tab, 2), "添加应用");
        Intent intent = next();
        assertOpens(AddMoreCommonModelsActivity.class, intent);
        // The home grid's add button opens the picker with KEY_FLAG 1.
        assertEquals(1, intent.getIntExtra("KEY_FLAG", -1));

        Activity picker = Screens.open(intent);
        ListView list = picker.findViewById(R.id.listview);
        Screens.await(() -> list.getAdapter() != null && texts(list, R.id.title).contains("OA办公"));
        // Services already on this user's home are left out of the picker.
        assertFalse(texts(list, R.id.title).contains("一卡通"));
        inItem(list, R.id.title, "OA办公", R.id.status).performClick();
        // The status text turns to 已添加 only after the server accepts the add. The server's
        // selection for user 10002 then holds 61, the id the add sent.
        Screens.await(() -> "已添加".equals(((TextView) inItem(list, R.id.title, "OA办公", R.id.status)).getText().toString()));
        assertTrue(home.selectedIds("10002").contains(61));
        // The picker's result is RESULT_OK once a service has been added.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());

        // A new MainActivity loads the home grid again from the server, so the added service
        // appears there.
        Activity again = tab(main("13800000002"));
        Screens.await(() -> names(grid(again, 2)).contains("OA办公"));

        // remove: confirm in the dialog
        Screens.pauseBeforeTheNextTap();
        // Tapping the status of a service that is already added opens a confirmation dialog
        // instead of removing it at once. OkBtn confirms the removal.
        inItem(list, R.id.title, "OA办公", R.id.status).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.OkBtn).performClick();
        Screens.await(() -> !home.selectedIds("10002").contains(61));
        Activity after = tab(main("13800000002"));
        Screens.await(() -> names(grid(after, 2)).contains("协同任务"));
        assertFalse(names(grid(after, 2)).contains("OA办公"));
    }

    @Test
    public void addedDeclarationEventsAndCardServicesOpenFromTheGrid() {
        Activity tab = tab(main("13800000002"));
        Screens.await(() -> names(grid(tab, 2)).contains("协同任务"));
        // Each add reuses a grid read before the adds, because each call only has to find 添加应用 in
        // that grid.
        addFrom(grid(tab, 1), "战疫申报");
        addFrom(grid(tab, 2), "活动管理");
        addFrom(grid(tab, 2), "电子名片");

        Activity again = tab(main("13800000002"));
        Screens.await(() -> names(grid(again, 2)).contains("电子名片"));
        tap(grid(again, 1), "战疫申报");
        Intent intent = next();
        assertOpens(FightWarActivity.class, intent);
        // FightWarActivity receives the declaration notice as KEY_MESSAGE.
        assertEquals("每日上班前完成战疫申报，健康状况有变化请及时报告所在部门", intent.getStringExtra("KEY_MESSAGE"));
        tap(grid(again, 2), "活动管理");
        assertOpens(HdMsgListActivity.class, next());
        tap(grid(again, 2), "电子名片");
        assertOpens(ElectricCardActivity.class, next());
    }

    /** Adds a service through the grid's 添加应用 picker. */
    private void addFrom(AdapterView<?> grid, String name) {
        // Only the status text turning to 已添加 is waited for; the picker's result code is not
        // checked here.
        tap(grid, "添加应用");
        Activity picker = Screens.open(next());
        ListView list = picker.findViewById(R.id.listview);
        Screens.await(() -> list.getAdapter() != null && texts(list, R.id.title).contains(name));
        inItem(list, R.id.title, name, R.id.status).performClick();
        Screens.await(() -> "已添加".equals(((TextView) inItem(list, R.id.title, name, R.id.status)).getText().toString()));
    }

    @Test
    public void customerHomeArticlesOpenThemselves() {
        // authState 20 marks a customer, whose home is TabZeroActivity instead of
        // TabZeroActivity2_0. The value is set on the server user before signing in.
        newUser("13800000066").addProperty("authState", 20);
        Activity tab = tab(main("13800000066"));
        assertTrue(tab instanceof TabZeroActivity);
        ListView articles = tab.findViewById(R.id.listview);
        // the articles row is built from the feed at hand: wait until a fresh row holds the loaded feed
        Screens.await(() -> texts(row(articles, 2).findViewById(R.id.listview), R.id.content).size() == 3);
        // The nested article list is read once it holds three items. Each title is tapped in turn
        // and must appear as the Title of the detail screen it opens.
        ListView list = row(articles, 2).findViewById(R.id.listview);
        for (String title : texts(list, R.id.content)) {
            tap(list, R.id.content, title);
            ArticleDetailWebActivity article = Screens.open(next());
            Screens.await(() -> title.equals(((TextView) article.findViewById(R.id.Title)).getText().toString()));
        }
    }

    @Test
    public void lockedServiceAsksForTheGestureAndThePasswordResetsIt() {
        SignedIn.as("13800000001");
        // The saved gesture and a count of three tries are stored under keys that end with the
        // phone number, before any screen reads them.
        ElementUtil.saveStringToMainSP(App.getContext(), "SP_MAIN_GESTURE_STATUS13800000001", "1235789");
        ElementUtil.saveIntToMainSP(App.getContext(), "SP_MAIN_GESTURE_NUMS13800000001", 3);

        // lock service 42 in the gesture settings
        Activity settings = Screens.open(new Intent(app, GestureServeOpenAndOrActivity.class));
        // Locked service ids are kept in SP_MAIN_GESTURE_Service plus the phone, each enclosed in
        // ampersands. Tapping the toggle of 录用通知 therefore adds &42&.
        ListView rows = settings.findViewById(R.id.listview);
        Screens.await(() -> rows.getAdapter() != null && texts(rows, R.id.title).contains("录用通知"));
        inItem(rows, R.id.title, "录用通知", R.id.status).performClick();
        assertTrue(ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service13800000001").contains("&42&"));

        Activity tab = tab(main("13800000001"));
        Screens.await(() -> names(grid(tab, 2)).contains("录用通知"));
        tap(grid(tab, 2), "录用通知");
        Intent verifyIntent = next();
        // A locked service starts GestureVerifyActivity instead of its own screen.
        assertOpens(GestureVerifyActivity.class, verifyIntent);

        // three wrong gestures lead to the password check
        Activity verify = Screens.open(verifyIntent);
        // Each wrong gesture lowers the stored tries by one: from 3 to 2 after 1-2-3, and to 1
        // after 1-5-9.
        draw(verify, 1, 2, 3);
        Screens.settle();
        draw(verify, 1, 5, 9);
        Screens.settle();
        assertEquals(1, ElementUtil.getIntFromMainSP(App.getContext(), "SP_MAIN_GESTURE_NUMS13800000001", 3));
        draw(verify, 7, 8, 9);
        // The third wrong gesture starts CheckPswStepActivity right away, with no settle before
        // the intent is read.
        Intent checkIntent = next();
        assertOpens(CheckPswStepActivity.class, checkIntent);

        Activity check = Screens.open(checkIntent);
        ((EditText) check.findViewById(R.id.psw_input)).setText("Wrong123");
        check.findViewById(R.id.okBtn).performClick();
        // A wrong password brings the server's error toast, and the screen stays open.
        Screens.await(() -> "账号或密码错误".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertFalse(check.isFinishing());
        Screens.pauseBeforeTheNextTap();
        ((EditText) check.findViewById(R.id.psw_input)).setText("Zt123456");
        check.findViewById(R.id.okBtn).performClick();
        // The right password finishes the screen with KEY_STATUS 1 in its result.
        Screens.await(check::isFinishing);
        assertEquals(1, shadowOf(check).getResultIntent().getIntExtra("KEY_STATUS", 0));

        // then a new gesture is drawn twice
        shadowOf(verify).receiveResult(checkIntent, Activity.RESULT_OK, shadowOf(check).getResultIntent());
        // receiveResult hands the password result to the verify screen, which then starts
        // GestureEditActivity.
        Intent editIntent = next();
        assertOpens(GestureEditActivity.class, editIntent);
        Activity edit = Screens.open(editIntent);
        // The new gesture must be drawn twice the same way; it is saved as the string of its
        // points, 1478.
        draw(edit, 1, 4, 7, 8);
        draw(edit, 1, 4, 7, 8);
        Screens.await(edit::isFinishing);
        assertEquals("1478", ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_STATUS13800000001"));
        // The edit result makes the verify screen finish with KEY_STATUS 1.
        shadowOf(verify).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        assertTrue(verify.isFinishing());
        assertEquals(1, shadowOf(verify).getResultIntent().getIntExtra("KEY_STATUS", 0));

        // the service opens once the gesture screen answers
        shadowOf(tab).receiveResult(verifyIntent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        // The home tab opens the locked service only after the OK result from the verify screen.
        assertOpens(LisenceTypeActivity.class, next());
    }

    @Test
    public void appLockedAtStartAsksForTheGestureFirst() {
        SignedIn.as("13800000001");
        Activity settings = Screens.open(new Intent(app, GestureServeOpenAndOrActivity.class));
        ListView rows = settings.findViewById(R.id.listview);
        // The lock for the whole app is the list's single header row. Its toggle stores id 10000
        // in the same locked list.
        Screens.await(() -> rows.getHeaderViewsCount() == 1);
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.status).performClick();
        assertTrue(ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_GESTURE_Service13800000001").contains("&10000&"));

        // With the app lock on, starting the launcher activity starts GestureVerifyActivity before
        // anything else.
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Screens.settle();
        assertOpens(GestureVerifyActivity.class, next());
    }

    @Test
    public void newStaffChoosesEmployeeAndVerifiesWithTheIdCard() {
        // A new user starts at authState 10 and sees the verification card in row 1 of the home
        // list.
        JsonObject user = newUser("13800000088");
        Activity tab = tab(main("13800000088"));
        assertTrue(tab instanceof TabZeroActivity2_0);
        Screens.await(() -> names(grid(tab, 0)).contains("办事指南"));
        assertTrue(TaskTest.texts(row(tab.findViewById(R.id.listview), 1)).containsAll(Arrays.asList("员工认证", "去认证")));
        // The card's authBtn opens CompanyAuthActivity after a server exchange, hence the await.
        // authState stays 10.
        row(tab.findViewById(R.id.listview), 1).findViewById(R.id.authBtn).performClick();
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = next();
        assertOpens(CompanyAuthActivity.class, intent);
        assertEquals(10, user.get("authState").getAsInt());

        Activity auth = Screens.open(intent);
        assertEquals("身份证号", ((EditText) auth.findViewById(R.id.IdCode_ed)).getHint().toString());
        ((EditText) auth.findViewById(R.id.IdCode_ed)).setText("320411199707070041");
        // An ID number the server rejects shows the 认证失败 dialog and leaves authState at 10.
        auth.findViewById(R.id.authBtn).performClick();
        Screens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.okBtn) != null);
        assertTrue(TaskTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).containsAll(Arrays.asList("认证失败", "我知道了")));
        assertEquals(10, user.get("authState").getAsInt());

        ((EditText) auth.findViewById(R.id.IdCode_ed)).setText("32041119970707004X");
        // The accepted number finishes the screen. The server user and the cached login bean both
        // move to authState 1, and the cached bean takes the full name the server returned.
        auth.findViewById(R.id.authBtn).performClick();
        Screens.await(auth::isFinishing);
        assertEquals(1, user.get("authState").getAsInt());
        assertEquals(1, UtilityTool.getLoginParserBean().getData().getAuthState());
        assertEquals("赵敏", UtilityTool.getLoginParserBean().getData().getFullName());
    }

    @Test
    public void unverifiedEmployeeChoosesAnotherRoleFromVerification() {
        JsonObject user = newUser("13800000055");
        // From authState 10, picking the customer option (kehulay) in the role dialog and
        // confirming sets authState 20 on the server and in the cached login bean.
        user.addProperty("authState", 10);
        SignedIn.as("13800000055");
        Activity auth = Screens.open(new Intent(app, CompanyAuthActivity.class));
        auth.findViewById(R.id.changeRole).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.kehulay).performClick();
        dialog.findViewById(R.id.okBtn).performClick();
        Screens.await(auth::isFinishing);
        assertEquals(20, user.get("authState").getAsInt());
        assertEquals(20, UtilityTool.getLoginParserBean().getData().getAuthState());
    }

    @Test
    public void employeeOnlyReplyOf992OpensVerification() {
        newUser("13800000077");
        // the app still holds the user as an employee (as before a revocation), the server does not
        com.hm.moveztian.domains.LoginParserBean bean = SignedIn.as("13800000077");
        // The cached bean claims employee (1) while the server still holds 10, so the app starts
        // as an employee.
        bean.getData().setAuthState(1);
        UtilityTool.setLoginParserBean(bean);
        MainActivity main = Screens.open(new Intent(app, MainActivity.class));
        Screens.permissionsAsked(main);
        Activity tab = tab(main);
        Screens.await(() -> names(grid(tab, 1)).contains("添加应用"));
        tap(grid(tab, 1), "添加应用");
        // The picker's request is answered with 992, which makes the app open CompanyAuthActivity
        // and set the cached authState to 10; the redirect comes after that reply, hence the
        // await.
        Screens.open(next());
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = next();
        assertOpens(CompanyAuthActivity.class, intent);
        assertEquals(10, UtilityTool.getLoginParserBean().getData().getAuthState());
    }

    @Test
    public void pushOpensTheNamedServiceFromTheHomeTab() {
        SignedIn.as("13800000001");
        NotificationMessage message = new NotificationMessage();
        message.msgId = "1";
        message.notificationTitle = "OA办公";
        message.notificationContent = "您有一条请假申请待审批";
        // The data field is itself a JSON string inside the extras JSON, hence the double
        // escaping. It carries type 3 with the remark OA办公 and extra 7.
        message.notificationExtras = "{\"type\":\"3\",\"data\":\"{\\\"remark\\\":\\\"OA办公\\\",\\\"extra\\\":\\\"7\\\"}\"}";
        JPushInterface.deliverVendorOpened(app, OpenClickActivity.class.getName(), message);
        Intent click = next();
        assertOpens(OpenClickActivity.class, click);
        Screens.open(click);
        Intent intent = next();
        // The click leads either straight to MainActivity or first through StartingActivity, which
        // then starts MainActivity.
        if (intent.getComponent().getClassName().equals(StartingActivity.class.getName())) {
            // the app is in the background: the splash opens the main screen
            Screens.open(intent);
            Screens.settle();
            intent = next();
        }
        assertOpens(MainActivity.class, intent);
        // The remark is held in SP_MAIN_REMARK until MainActivity reads it.
        assertEquals("OA办公", ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_REMARK"));

        MainActivity main = Screens.open(intent);
        Screens.permissionsAsked(main);
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent web = next();
        assertOpens(BrowserActivity.class, web);
        assertEquals("http://127.0.0.1:18080/static/oa.html?from=app&extra=7", web.getDataString());
        // MainActivity opens the named web service with extra=7 appended and then clears the
        // remark.
        assertTrue(ElementUtil.isNull(ElementUtil.getStringFromMainSP(App.getContext(), "SP_MAIN_REMARK")));
    }
}
