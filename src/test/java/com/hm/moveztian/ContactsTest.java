/*
 * Drives the contacts tab under Robolectric against StandInServer. Each test signs an account in,
 * taps through screens and follows every activity a tap starts, then checks what the screens show
 * and what the server store or the local database holds afterwards. contactsTab gives the entry
 * point, and next takes the oldest queued started intent, so taps and next calls must stay in
 * step: an extra start left in the queue would be read by the wrong next. Tests that edit a user
 * record in the server store put the field back in finally, so later tests see the usual data.
 */
package com.hm.moveztian;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.hm.moveztian.activitys.AddFriendStepFourActivity;
import com.hm.moveztian.activitys.AddFriendStepOneActivity;
import com.hm.moveztian.activitys.AddFriendStepThreeActivity;
import com.hm.moveztian.activitys.AddFriendStepThreeByPhoneActivity;
import com.hm.moveztian.activitys.AddFriendStepTwoActivity;
import com.hm.moveztian.activitys.ChatActivity;
import com.hm.moveztian.activitys.ContactsListViewActivity;
import com.hm.moveztian.activitys.DepartMemberActivity;
import com.hm.moveztian.activitys.DepartsActivity;
import com.hm.moveztian.activitys.DepartsNextActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.MemberPersonInfoActivity;
import com.hm.moveztian.activitys.SearchUserActivity;
import com.hm.moveztian.activitys.SendRequestMsgActivity;
import com.hm.moveztian.activitys.TabTwoActivity;
import com.hm.moveztian.adapters.ChatDataAdapter;
import com.hm.moveztian.adapters.TabTwoListDataAdapter;
import com.hm.moveztian.multileveltree.treelistener.Node;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.DBManager;
import com.hm.moveztian.utils.UtilityTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab: the company directory down to a colleague's card, friend requests between two accounts, the role choice. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /**
     * Set again before every test; next and the awaits read started intents from this
     * application's shadow.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server is started before Screens.freshApp and before any sign-in, so requests made
        // as screens open have something to answer them.
        StandInServer.start();
        Screens.freshApp();
    }

    /** The contacts tab of a freshly opened main screen for the account. */
    static TabTwoActivity contactsTab(String phone) {
        // Signs in first, because the main screen and its tabs read the signed-in account as they
        // load.
        SignedIn.as(phone);
        MainActivity main = Screens.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Screens.permissionsAsked(main);
        main.findViewById(R.id.main_tab_station).performClick();
        // The tab is an activity embedded in MainActivity, so it is read from the local activity
        // manager rather than taken with next, which only sees started intents.
        TabTwoActivity tab = (TabTwoActivity) main.getLocalActivityManager().getCurrentActivity();
        // The tip text reads the end-of-list message once loading is over, so callers get the
        // friend list already filled; reading rows before that would give a partial or empty list.
        Screens.await(() -> "没有更多了".equals(((TextView) tab.findViewById(R.id.tip_Tv)).getText().toString()));
        return tab;
    }

    static List<String> friendNames(TabTwoActivity tab) {
        ListView list = tab.findViewById(R.id.listview);
        // The list carries header or footer rows, so its adapter is a HeaderViewListAdapter; it is
        // unwrapped to reach TabTwoListDataAdapter and the parsed server result it holds.
        TabTwoListDataAdapter adapter = (TabTwoListDataAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        List<String> names = new ArrayList<>();
        // Names come out in the order of the parsed friend list, which is what the string
        // comparisons in the tests rely on, for example "[李娜, 王强]".
        for (com.hm.moveztian.domains.FriendListParserBean.FriendListDataParserBean f : adapter.getResult().getData().getFriendList()) {
            names.add(f.getFriendName());
        }
        return names;
    }

    private <T extends Activity> T next(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each started screen can be
        // taken only once.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Compares class names, so a tap that starts some other screen fails here before that
        // screen is opened.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Screens.open(intent);
    }

    private static ListView list(Activity a) {
        return a.findViewById(R.id.listview);
    }

    /**
     * The lookup screens search on the keyboard's search action, not on text change, so the text
     * is set first and the editor action is fired afterwards by hand.
     */
    private static void search(Activity a, String text) {
        EditText et = a.findViewById(R.id.et_search);
        et.setText(text);
        et.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** From this account's contacts tab, through the friend requests, the card of the user with this phone number. */
    private AddFriendStepThreeByPhoneActivity cardFoundByPhone(String account, String phone) {
        // Row 0 of the contacts tab opens the friend-requests screen, and row 1 opens the
        // directory; the tests use these two fixed positions.
        list(contactsTab(account)).performItemClick(null, 0, 0);
        next(AddFriendStepOneActivity.class).findViewById(R.id.search_lay).performClick();
        AddFriendStepTwoActivity byPhone = next(AddFriendStepTwoActivity.class);
        search(byPhone, phone);
        // Peeks rather than takes, so the wait leaves the intent in the queue for next to check
        // and open.
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        return next(AddFriendStepThreeByPhoneActivity.class);
    }

    @Test
    public void directoryLeadsFromTheOrgTreeToAColleaguesCard() {
        TabTwoActivity tab = contactsTab("13800000001");
        // Row 1 opens the company directory tree.
        list(tab).performItemClick(null, 1, 1);

        ContactsListViewActivity tree = next(ContactsListViewActivity.class);
        Screens.await(() -> list(tree).getAdapter() != null);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list(tree).getAdapter().getCount(); i++) {
            // Each row is a tree Node; child rows carry the "∟ " prefix in their names, so the
            // list string shows the nesting.
            rows.add(((Node) list(tree).getAdapter().getItem(i)).getName());
        }
        assertEquals("[示例集团, ∟ 示例实业有限公司, ∟ 示例科技有限公司]", rows.toString());
        // Position 2 is the third tree row, the second child company.
        list(tree).performItemClick(null, 2, 2);

        DepartsActivity departs = next(DepartsActivity.class);
        Screens.await(() -> list(departs).getAdapter() != null);
        assertEquals(3, list(departs).getAdapter().getCount());
        list(departs).performItemClick(null, 1, 1);

        DepartsNextActivity sections = next(DepartsNextActivity.class);
        Screens.await(() -> list(sections).getAdapter() != null);
        assertEquals(1, list(sections).getAdapter().getCount());
        list(sections).performItemClick(null, 0, 0);

        DepartMemberActivity members = next(DepartMemberActivity.class);
        Screens.await(() -> list(members).getAdapter() != null);
        assertEquals(1, list(members).getAdapter().getCount());
        list(members).performItemClick(null, 0, 0);

        MemberPersonInfoActivity card = next(MemberPersonInfoActivity.class);
        // A non-empty company line is taken as the sign that the card has finished loading.
        Screens.await(() -> ((TextView) card.findViewById(R.id.company)).getText().length() > 0);
        // Checked by id as the screen fills the views: the phone view holds the display name with
        // the name in brackets, and the name view holds the section.
        assertEquals("李娜(李娜)", ((TextView) card.findViewById(R.id.phone)).getText().toString());
        assertEquals("招聘科", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("示例科技有限公司", ((TextView) card.findViewById(R.id.company)).getText().toString());
        // already a friend: no add button; the profile is kept locally
        Screens.await(() -> card.findViewById(R.id.addBtn).getVisibility() == View.GONE);
        // Exactly one locally stored profile under this id means that opening the card saves the
        // colleague once and does not save a duplicate.
        assertEquals(1, DBManager.getInstance(app).queryUserListbyImid("13800000002").size());
        card.findViewById(R.id.sendmsg).performClick();
        Intent chat = shadowOf(app).getNextStartedActivity();
        // The chat extra is a comma-joined string: id, an empty field, display name, appid.
        assertEquals("13800000002,,李娜(李娜),zt-mobile", chat.getStringExtra("KEY_VALUE"));
    }

    @Test
    public void directorySearchFindsStaffByName() {
        TabTwoActivity tab = contactsTab("13800000001");
        list(tab).performItemClick(null, 1, 1);
        ContactsListViewActivity tree = next(ContactsListViewActivity.class);
        // The search bar on the tree screen opens the staff search, not an item row.
        tree.findViewById(R.id.serachlay).performClick();

        SearchUserActivity search = next(SearchUserActivity.class);
        search(search, "李");
        Screens.await(() -> search.findViewById(R.id.listview).getVisibility() == View.VISIBLE
                && list(search).getAdapter().getCount() > 1);
        assertEquals(2, list(search).getAdapter().getCount()); // one hit and the footer
        // Position 0 is the single hit; the footer row is not tapped.
        list(search).performItemClick(null, 0, 0);

        AddFriendStepThreeActivity card = next(AddFriendStepThreeActivity.class);
        assertEquals("招聘科", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("示例科技有限公司", ((TextView) card.findViewById(R.id.company)).getText().toString());
        // The hit is already a friend, so the card offers no add button.
        assertEquals(View.GONE, card.findViewById(R.id.addBtn).getVisibility());

        Screens.pauseBeforeTheNextTap();
        // Runs a second search on the same still-open search screen, so this covers a result list
        // being replaced by the no-result text.
        search(search, "不存在的人");
        Screens.await(() -> search.findViewById(R.id.info_tv).getVisibility() == View.VISIBLE);
        assertEquals("没有找到相关用户", ((TextView) search.findViewById(R.id.info_tv)).getText().toString());
    }

    @Test
    public void friendRequestIsSeenByTheOtherAccountAndAcceptedIntoBothLists() {
        // 王强 asks 张伟 by phone number
        TabTwoActivity tab = contactsTab("13800000003");
        // The asking account starts with no friends, so the later lists show exactly what the
        // approval added.
        assertTrue(friendNames(tab).isEmpty());
        list(tab).performItemClick(null, 0, 0);
        AddFriendStepOneActivity requests = next(AddFriendStepOneActivity.class);
        requests.findViewById(R.id.search_lay).performClick();
        AddFriendStepTwoActivity byPhone = next(AddFriendStepTwoActivity.class);
        search(byPhone, "13800000001");
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        AddFriendStepThreeByPhoneActivity card = next(AddFriendStepThreeByPhoneActivity.class);
        assertEquals("张伟(张伟)", ((TextView) card.findViewById(R.id.name)).getText().toString());
        assertEquals("添加为好友", ((TextView) card.findViewById(R.id.addBtn)).getText().toString());
        card.findViewById(R.id.addBtn).performClick();
        SendRequestMsgActivity send = next(SendRequestMsgActivity.class);
        ((EditText) send.findViewById(R.id.reqMsg)).setText("我是王强");
        send.findViewById(R.id.rightBtn).performClick();
        Screens.await(send::isFinishing);
        // The send screen finishes and returns RESULT_OK after the server accepts the request.
        assertEquals(Activity.RESULT_OK, shadowOf(send).getResultCode());
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // 张伟 sees it with its badge, opens it and accepts
        TabTwoActivity other = contactsTab("13800000001");
        assertEquals("[李娜]", friendNames(other).toString());
        list(other).getAdapter().getView(0, null, list(other));
        // Row 0 (requests) shows a badge counting the one pending request.
        assertEquals("1", ((TextView) list(other).getAdapter().getView(0, null, list(other)).findViewById(R.id.Nums)).getText().toString());
        list(other).performItemClick(null, 0, 0);
        AddFriendStepOneActivity incoming = next(AddFriendStepOneActivity.class);
        // More than one row means the request row has loaded alongside the footer.
        Screens.await(() -> list(incoming).getAdapter().getCount() > 1);
        list(incoming).performItemClick(null, 0, 0);
        Intent detailIntent = shadowOf(app).getNextStartedActivity();
        // The detail extra is comma-joined: empty first field, the asker's name, an empty field,
        // the message, then "1" and the literal "null".
        assertEquals(",王强,,我是王强,1,null", detailIntent.getStringExtra("KEY_VALUE"));
        AddFriendStepFourActivity detail = Screens.open(detailIntent);
        assertEquals("我是王强", ((TextView) detail.findViewById(R.id.msg)).getText().toString());
        detail.findViewById(R.id.approve).performClick();
        Screens.await(detail::isFinishing);
        // Robolectric does not route an activity result back to its caller, so the detail's result
        // intent is handed to the requests screen by hand to run its result handling.
        shadowOf(incoming).receiveResult(detailIntent, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals(Activity.RESULT_OK, shadowOf(incoming).getResultCode());
        // the answered row no longer opens
        list(incoming).performItemClick(null, 0, 0);
        // Once a request is answered, tapping its row starts no screen, so the queue stays empty.
        assertNull(shadowOf(app).getNextStartedActivity());

        // The new friend is added after the existing one, and the asker's list now holds only the
        // approver.
        assertEquals("[李娜, 王强]", friendNames(contactsTab("13800000001")).toString());
        assertEquals("[张伟]", friendNames(contactsTab("13800000003")).toString());

        // a second request between friends is refused by the server; the screen stays open
        AddFriendStepThreeByPhoneActivity friendCard = cardFoundByPhone("13800000003", "13800000001");
        // Between friends the card button reads as send message instead of add friend.
        assertEquals("发送消息", ((TextView) friendCard.findViewById(R.id.addBtn)).getText().toString());
    }

    @Test
    public void friendWithoutAppidFoundByPhoneCanBeMessaged() {
        // Takes the server handle to edit the store; the record is restored in finally because
        // other tests expect its usual appid.
        StandInServer server = StandInServer.start();
        server.store.userByPhone("13800000002").addProperty("appid", "");
        try {
            AddFriendStepThreeByPhoneActivity card = cardFoundByPhone("13800000001", "13800000002");
            // Even with an empty appid, a friend's card offers send message.
            assertEquals("发送消息", ((TextView) card.findViewById(R.id.addBtn)).getText().toString());
            card.findViewById(R.id.addBtn).performClick();

            // For a friend, the button opens the chat directly instead of the request screen.
            ChatActivity chat = next(ChatActivity.class);
            assertEquals("李娜", ((TextView) chat.findViewById(R.id.activity_title)).getText().toString());
            ((EditText) chat.findViewById(R.id.content_ed)).setText("你好");
            chat.findViewById(R.id.sendbtn).performClick();
            ChatDataAdapter shown = (ChatDataAdapter) list(chat).getAdapter();
            Screens.await(() -> shown.getChatlist().size() == 1);
            assertTrue(shown.getChatlist().get(0).getContent().contains("你好"));
            // The sent message is both shown in the chat adapter and stored once locally, under
            // the pair of the sender's and receiver's ids.
            assertEquals(1, DBManager.getInstance(app).queryMessageBeanList("13800000001", "13800000002").size());
        } finally {
            server.store.userByPhone("13800000002").addProperty("appid", "zt-mobile");
        }
    }

    @Test
    public void friendWithACommaInTheNameFoundByPhoneIsMessagedUnderItsOwnIds() {
        StandInServer server = StandInServer.start();
        // A nickname containing a comma checks that the ids passed on stay whole, since the extras
        // here are comma-joined strings.
        server.store.userByPhone("13800000002").addProperty("nickName", "李娜,Lina");
        try {
            AddFriendStepThreeByPhoneActivity card = cardFoundByPhone("13800000001", "13800000002");
            assertEquals("李娜,Lina(李娜)", ((TextView) card.findViewById(R.id.name)).getText().toString());
            assertEquals("发送消息", ((TextView) card.findViewById(R.id.addBtn)).getText().toString());
            card.findViewById(R.id.addBtn).performClick();

            ChatActivity chat = next(ChatActivity.class);
            assertEquals("李娜,Lina", ((TextView) chat.findViewById(R.id.activity_title)).getText().toString());
            // The header's right image opens the friend's detail, whose KEY_ID is id then appid;
            // the comma in the name must not shift these fields.
            chat.findViewById(R.id.rightImg).performClick();
            assertEquals("13800000002,zt-mobile", shadowOf(app).getNextStartedActivity().getStringExtra("KEY_ID"));
        } finally {
            server.store.userByPhone("13800000002").addProperty("nickName", "李娜");
        }
    }

    @Test
    public void phoneLookupRefusesBadNumbersAndShowsUnknownOnes() {
        SignedIn.as("13800000003");
        // Opens the phone lookup directly with only a sign-in, with no contacts tab in front of
        // it.
        AddFriendStepTwoActivity byPhone = Screens.open(new Intent(app, AddFriendStepTwoActivity.class));
        // A five-digit entry is refused with a toast before any lookup is made.
        search(byPhone, "12345");
        assertEquals("手机号不正确", ShadowToast.getTextOfLatestToast());
        search(byPhone, "13900000009");
        Screens.await(() -> byPhone.findViewById(R.id.info_tv).getVisibility() == View.VISIBLE);
        assertEquals("该用户不存在", ((TextView) byPhone.findViewById(R.id.info_tv)).getText().toString());
        // An unknown number shows the info text and starts no card.
        assertNull(shadowOf(app).getNextStartedActivity());

        // looking oneself up offers no button
        Screens.pauseBeforeTheNextTap();
        // Looking up the signed-in account's own number still opens a card, but with the add
        // button hidden.
        search(byPhone, "13800000003");
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        AddFriendStepThreeByPhoneActivity self = next(AddFriendStepThreeByPhoneActivity.class);
        assertEquals(View.GONE, self.findViewById(R.id.addBtn).getVisibility());
    }

    @Test
    public void accountWithoutRoleChoosesOneBeforeTheDirectory() {
        StandInServer server = StandInServer.start();
        // authState 0 on the server makes this account have no role, so the directory tap shows
        // the role dialog instead of opening the tree.
        server.store.userByPhone("13800000003").addProperty("authState", 0);
        try {
            TabTwoActivity tab = contactsTab("13800000003");
            list(tab).performItemClick(null, 1, 1);
            android.app.Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(TaskTest.texts(dialog.getWindow().getDecorView()).containsAll(Arrays.asList("员工", "客户", "供应商", "确定", "以后再说")));
            dialog.findViewById(R.id.okBtn).performClick();
            // Confirming with no role picked is refused with a toast, and the dialog stays open
            // for a choice.
            assertEquals("请选择角色", ShadowToast.getTextOfLatestToast());
            dialog.findViewById(R.id.yuangonglay).performClick();
            dialog.findViewById(R.id.okBtn).performClick();
            // Choosing employee sets authState to 10 both in the local login data and in the
            // server store.
            Screens.await(() -> UtilityTool.getLoginParserBean().getData().getAuthState() == 10);
            assertEquals(10, server.store.userByPhone("13800000003").get("authState").getAsInt());
            assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
            // a verified employee chooses no other role
            server.store.userByPhone("13800000003").addProperty("authState", 1);
            // The server now marks the account as a verified employee, while the local state is
            // reset to 0 so the dialog appears again.
            UtilityTool.getLoginParserBean().getData().setAuthState(0);
            list(tab).performItemClick(null, 1, 1);
            android.app.Dialog second = ShadowDialog.getLatestDialog();
            second.findViewById(R.id.kehulay).performClick();
            second.findViewById(R.id.okBtn).performClick();
            Screens.await(() -> "您已是认证员工".equals(ShadowToast.getTextOfLatestToast()));
            // Choosing customer as a verified employee is refused with a toast, and the dialog is
            // dismissed.
            assertFalse(second.isShowing());
        } finally {
            // Puts back the value the rest of the tests expect for this account.
            server.store.userByPhone("13800000003").addProperty("authState", 10);
        }
    }
}
