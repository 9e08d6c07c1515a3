/*
 * Tests the collaborative-task screens against StandInServer by signing in as seeded accounts,
 * tapping through the screens and reading list rows. The list, create, chat and edit screens show
 * their data in ListViews. The helpers at the end find every ListView under a screen's decor view,
 * rebuild each row from its adapter and collect the texts of its TextViews; clickRow and clickView
 * click inside those rebuilt rows. A change made as one user is checked by opening the list again
 * as another user.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.XTChatActivity;
import com.hm.moveztian.activitys.XTCreateActivity;
import com.hm.moveztian.activitys.XTInvActivity;
import com.hm.moveztian.activitys.XTListActivity;
import com.hm.moveztian.activitys.XTTaskEditActivity;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.UtilityTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Collaborative tasks (home service 41): the list, create with member picking, invitations, the chat's items, edit. */
@RunWith(RobolectricTestRunner.class)
public class TaskTest {

    private Application app;
    private StandInServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
    }

    /** The main screen signed in (it sets up the image loader), then the list as its home tab opens it (service 41). */
    private XTListActivity openList(String phone) {
        // SignedIn.as resets the app first, so each call gives a fresh signed-in state for that
        // phone.
        SignedIn.as(phone);
        Screens.open(new Intent(app, MainActivity.class));
        return Screens.open(new Intent(app, XTListActivity.class).putExtra("KEY_MESSAGE", "").putExtra("KEY_TEXT", "0,0"));
    }

    @Test
    public void listShowsTheTasksOfTheSignedInUser() {
        XTListActivity list = openList("13800000002");
        // 13800000002 sees two seeded tasks, while 13800000005 sees only the end-of-list row and
        // none of them.
        Screens.await(() -> rows(list).contains("办公系统升级"));
        assertTrue(rows(list).contains("季度设备巡检"));
        XTListActivity other = openList("13800000005");
        Screens.settle();
        Screens.await(() -> rows(other).contains("没有更多了"));
        assertFalse(rows(other).contains("办公系统升级"));
    }

    @Test
    public void createdTaskWithAPickedMemberShowsInTheMembersList() {
        XTListActivity list = openList("13800000001");
        list.findViewById(R.id.rightBtn).performClick();
        // Built with a controller, so the intent the members screen returns with can be delivered
        // to this same form through newIntent below.
        ActivityController<XTCreateActivity> create = Robolectric.buildActivity(XTCreateActivity.class, next()).setup();
        XTCreateActivity form = create.get();
        ((EditText) form.findViewById(R.id.taskName_ed)).setText("仓库盘点");
        form.findViewById(R.id.finishTimelay).performClick();
        // Confirming the date picker unchanged fills in today's date as yyyy-MM-dd.
        ShadowDialog.getLatestDialog().findViewById(R.id.dp_ok).performClick();
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        assertEquals(today, ((TextView) form.findViewById(R.id.finishtime_tv)).getText().toString());

        // 企业通讯录 → 企业部门 → 科室 → 部门成员：选王芳，确定回到新建页
        form.findViewById(R.id.addMember).performClick();
        Activity contacts = Screens.open(next());
        clickRow(contacts, "∟ 示例科技有限公司");
        Activity departs = Screens.open(next());
        clickRow(departs, "信息中心");
        Activity sections = Screens.open(next());
        clickRow(sections, "网络科");
        Activity members = Screens.open(next());
        clickRow(members, "王芳");
        members.findViewById(R.id.rightBtn).performClick();
        // The members screen starts the create screen again, so the started intent is handed to
        // the existing form as a new intent.
        create.newIntent(next());
        assertTrue(rows(form).contains("王芳"));

        form.findViewById(R.id.rightBtn).performClick();
        // Submitting closes the form; the invitee's list then shows the task together with a
        // pending invitation row.
        Screens.await(form::isFinishing);

        XTListActivity theirs = openList("13800000004");
        Screens.await(() -> rows(theirs).contains("仓库盘点"));
        assertTrue(rows(theirs).contains("确认邀请"));
    }

    @Test
    public void acceptingAnInvitationOpensTheTaskChat() {
        XTListActivity list = openList("13800000001");
        Screens.await(() -> rows(list).contains("季度设备巡检"));
        // A task with a pending invitation opens XTInvActivity. Joining closes it and starts the
        // task chat, and afterwards the invitation row is gone from the list.
        clickRow(list, "季度设备巡检");
        Intent toInvitation = next();
        assertEquals(XTInvActivity.class.getName(), toInvitation.getComponent().getClassName());
        Activity invitation = Screens.open(toInvitation);
        invitation.findViewById(R.id.joinin).performClick();
        Screens.await(invitation::isFinishing);
        assertEquals(XTChatActivity.class.getName(), next().getComponent().getClassName());

        XTListActivity again = openList("13800000001");
        Screens.await(() -> rows(again).contains("季度设备巡检"));
        assertFalse(rows(again).contains("确认邀请"));
    }

    @Test
    public void itemAddedInTheChatShowsInTheItemList() {
        XTListActivity list = openList("13800000001");
        Screens.await(() -> rows(list).contains("办公系统升级"));
        clickRow(list, "办公系统升级");
        XTChatActivity chat = Screens.open(next());
        Screens.await(() -> rows(chat).contains("需求文档已上传"));

        chat.findViewById(R.id.headlay).performClick();
        // Tapping the header opens a popup window that holds the item form and the item list.
        View pop = shadowOf(app).getLatestPopupWindow().getContentView();
        ((EditText) pop.findViewById(R.id.ed_name)).setText("准备测试环境");
        pop.findViewById(R.id.setjoiners).performClick();
        Intent toMembers = next();
        Activity members = Screens.open(toMembers);
        clickRow(members, "李娜");
        members.findViewById(R.id.rightBtn).performClick();
        // The members screen's result is passed back to the chat by hand, as the system would do
        // when that screen closes.
        shadowOf(chat).receiveResult(toMembers, Activity.RESULT_OK, shadowOf(members).getResultIntent());
        pop.findViewById(R.id.setfinishtime).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dp_ok).performClick();
        pop.findViewById(R.id.addBtn).performClick();
        ListView items = pop.findViewById(R.id.listview);
        // The new item shows as its name, "@" and the picked member, and the seeded item must
        // still be listed.
        Screens.await(() -> texts(items, items.getAdapter()).contains("准备测试环境@李娜"));
        assertTrue(texts(items, items.getAdapter()).contains("准备测试环境@李娜"));
        assertTrue(texts(items, items.getAdapter()).contains("需求调研@李娜"));
    }

    @Test
    public void editedTaskNameIsSavedAndAMemberReinvited() {
        XTListActivity list = openList("13800000001");
        Screens.await(() -> rows(list).contains("新员工培训"));
        clickRow(list, "新员工培训");
        XTChatActivity chat = Screens.open(next());
        chat.findViewById(R.id.rightImg).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reedittask).performClick();
        XTTaskEditActivity edit = Screens.open(next());
        // The edit screen shows a member who has not accepted. request_again sends the invitation
        // again, and the row changes to the waiting text.
        assertTrue(rows(edit).contains("未接受，"));
        clickView(edit, R.id.request_again);
        Screens.await(() -> rows(edit).contains("等待接受"));

        ((EditText) edit.findViewById(R.id.taskName_ed)).setText("新员工入职培训");
        // Saving closes the edit screen, and another member's list shows the new name.
        edit.findViewById(R.id.rightBtn).performClick();
        Screens.await(edit::isFinishing);
        XTListActivity theirs = openList("13800000004");
        Screens.await(() -> rows(theirs).contains("新员工入职培训"));
    }

    @Test
    public void answeringAnInvitationThatIsNotPendingShowsTheServersText() {
        XTListActivity list = openList("13800000002");
        clickRow(list, "季度设备巡检");
        Intent toChat = next();
        // Opens XTInvActivity directly with the extras the list put in the chat intent, for an
        // invitation that is not pending. The server's refusal shows as a toast and the screen
        // stays open.
        Activity invitation = Screens.open(new Intent(app, XTInvActivity.class).putExtras(toChat));
        invitation.findViewById(R.id.joinin).performClick();
        Screens.await(() -> "邀请已处理".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(invitation.isFinishing());
    }

    private Intent next() {
        // Unlike the other test classes, this does not wait: a screen must already have been
        // started.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /** Clicks the row of a list on the screen that shows this text. */
    static void clickRow(Activity activity, String text) {
        // Waits until the text is shown, so rows that arrive with a later reply can be clicked.
        Screens.await(() -> rows(activity).contains(text));
        for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // getView with no recycled view builds a new row for each position, so rows
                // scrolled off screen are found too.
                View row = list.getAdapter().getView(i, null, list);
                if (texts(row).contains(text)) {
                    // A row with its own click listener is clicked directly; otherwise the click
                    // goes through the list to its item click listener, with the row's position
                    // and id.
                    if (!row.hasOnClickListeners()) {
                        list.performItemClick(row, i, list.getAdapter().getItemId(i));
                    } else {
                        row.performClick();
                    }
                    return;
                }
            }
        }
        // Fails the test when no row of any list shows the text.
        throw new AssertionError("no row shows " + text);
    }

    /** Clicks the first view with this id in the rows of the screen's lists. */
    static void clickView(Activity activity, int id) {
        for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                View found = list.getAdapter().getView(i, null, list).findViewById(id);
                // Only a visible view counts, so a row that hides the control is skipped; the
                // first match, in list and row order, is clicked.
                if (found != null && found.getVisibility() == View.VISIBLE) {
                    found.performClick();
                    return;
                }
            }
        }
        throw new AssertionError("no row has the view");
    }

    /**
     * Collects the texts of every row of one list using the adapter given. This covers lists such
     * as the one inside a popup window, which is not part of the screen's own window.
     */
    static List<String> texts(ListView list, android.widget.ListAdapter adapter) {
        List<String> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            collect(adapter.getView(i, null, list), out);
        }
        return out;
    }

    /** The texts of every row of every list on the screen (rows off screen too). */
    static List<String> rows(Activity activity) {
        List<String> out = new ArrayList<>();
        for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                collect(list.getAdapter().getView(i, null, list), out);
            }
        }
        return out;
    }

    /**
     * Depth-first search of the view tree for ListViews, including ones nested inside other lists'
     * children; results are appended to the passed list, which is then returned.
     */
    private static List<ListView> lists(View view, List<ListView> out) {
        if (view instanceof ListView) {
            out.add((ListView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                lists(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    /**
     * Adds the text of each TextView, including EditTexts and Buttons, in depth-first child order,
     * so a row's texts come out in the order of its views.
     */
    private static void collect(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
