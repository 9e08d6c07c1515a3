/*
 * Checks the chat store used by the chat screens, going through DBManager rather than the DAOs.
 * Before each test the app is reset and the shared manager is fetched again. Two helpers build
 * message and latest-message rows, keyed by an owner id and a chat id. The tests insert rows, then
 * read them back by conversation, by fingerprint, by owner or by IM id. A read-modify-update cycle
 * stands in for the acknowledgement and unread-count paths.
 */
package com.hm.moveztian;

import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.dao.MessageBean;
import com.hm.moveztian.dao.UserInfoDBBean;
import com.hm.moveztian.utils.App;
import com.hm.moveztian.utils.DBManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat store (greenDAO) through DBManager, used as the chat screens use it. */
@RunWith(RobolectricTestRunner.class)
public class LocalDbTest {

    private DBManager db;

    @Before
    public void setUp() {
        // The reset has to run before LocalDb.get(), or db would be the manager left over from the
        // previous test.
        Screens.freshApp();
        db = LocalDb.get();
    }

    /**
     * The owner is both msgOwnId and fromId, and the chat is toId, so each row reads as sent by
     * the owner. Status is left unset, and the first test expects it to start at 0.
     */
    private static MessageBean message(String own, String chat, String fp, String content) {
        MessageBean m = new MessageBean();
        m.setMsgOwnId(own);
        m.setMsgChatId(chat);
        m.setFromId(own);
        m.setToId(chat);
        m.setFingerPrint(fp);
        m.setContent(content);
        return m;
    }

    /**
     * nums is the unread count that the second test reads back and increments.
     */
    private static LatestMessage latest(String own, String chat, int nums) {
        LatestMessage m = new LatestMessage();
        m.setMsgOwnId(own);
        m.setMsgChatId(chat);
        m.setContent("{}");
        m.setNums(nums);
        return m;
    }

    @Test
    public void messagesAreKeptPerConversationInOrderAndMarkedSentByFingerprint() {
        // Two rows for A/B, one for A/C and one reversed B/A. Querying ("A","B") must return only
        // "一" then "三", which shows the key is the ordered (own, chat) pair and that rows come
        // back in insertion order.
        db.insertMessage(message("A", "B", "fp1", "一"));
        db.insertMessage(message("A", "C", "fp2", "二"));
        db.insertMessage(message("A", "B", "fp3", "三"));
        db.insertMessage(message("B", "A", "fp4", "四"));

        // a fresh manager reads what the first one wrote
        List<MessageBean> chat = new DBManager(App.getContext()).queryMessageBeanList("A", "B");
        assertEquals(2, chat.size());
        assertEquals("一", chat.get(0).getContent());
        assertEquals("三", chat.get(1).getContent());

        // the acknowledgement path (MainActivity.messagesBeReceived)
        MessageBean sent = db.queryMessageBeanListByFingerPrint("fp3").get(0);
        assertEquals(0, sent.getStatus());
        sent.setStatus(1);
        db.updateMessage(sent);
        // Only the fingerprint-matched row moves to status 1; its older neighbour stays at 0.
        assertEquals(1, db.queryMessageBeanList("A", "B").get(1).getStatus());
        assertEquals(0, db.queryMessageBeanList("A", "B").get(0).getStatus());
        assertTrue(db.queryMessageBeanListByFingerPrint("none").isEmpty());
    }

    @Test
    public void latestMessagesAreOneRowPerChatNewestFirstWithUnreadCounts() {
        db.insertLatestMessage(latest("A", "B", 1));
        db.insertLatestMessage(latest("A", "C", 2));
        db.insertLatestMessage(latest("X", "B", 5));

        // The owner filter drops X's row, and C comes first because it was inserted after B.
        List<LatestMessage> list = db.queryLatestMessageList("A");
        assertEquals(2, list.size());
        assertEquals("C", list.get(0).getMsgChatId());
        assertEquals("B", list.get(1).getMsgChatId());

        // a new message from B adds to its count (MainActivity.receiveOneMsg)
        LatestMessage row = db.queryLatestMessageList("A", "B").get(0);
        row.setNums(row.getNums() + 1);
        db.updateLatestMessage(row);
        assertEquals(1, db.queryLatestMessageList("A", "B").size());
        assertEquals(2, db.queryLatestMessageList("A", "B").get(0).getNums());
        assertEquals(5, db.queryLatestMessageList("X", "B").get(0).getNums());

        // the sender's profile, kept once and found by IM id
        UserInfoDBBean user = new UserInfoDBBean();
        user.setId(10002);
        user.setImId("B");
        user.setNickName("李娜");
        // insertUser returns 10002, the id set on the bean, and the same id then finds exactly one
        // row.
        assertEquals(10002, db.insertUser(user));
        assertEquals("李娜", db.queryUserListbyImid("B").get(0).getNickName());
        assertEquals(1, db.queryUserList(10002).size());
        assertTrue(db.queryUserListbyImid("C").isEmpty());
    }
}
