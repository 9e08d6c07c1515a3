/*
 * Drives the app's one-to-one chat end to end under Robolectric, against a local server and its
 * UDP relay, with a nested Peer client that signs in as the second account and speaks the relay's
 * JSON protocol directly. setUp gives each test a new server and a reset app; signedInMain then
 * signs in and waits until the relay reports the app's account online, and chatFromContacts opens
 * the chat from the contacts tab. Each test acts on the app's screens and then checks three
 * things: what the peer receives, what the local database holds, and what the chat list shows. A
 * Peer must be created only after setUp, because it reads the relay's port from the static field
 * that setUp assigns.
 */
package com.hm.moveztian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hm.moveztian.activitys.ChatActivity;
import com.hm.moveztian.activitys.ImageSeeActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.PersonInfoActivity;
import com.hm.moveztian.activitys.TabThreeActivity;
import com.hm.moveztian.activitys.TabTwoActivity;
import com.hm.moveztian.adapters.ChatDataAdapter;
import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.dao.MessageBean;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.stub.ImRelayServer;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.DBManager;
import com.hm.moveztian.utils.UtilityTool;
import com.hm.moveztian.utils.VoiceRecorderUtil;
import com.hm.moveztian.voices.AudioRecorderButton;
import com.hm.moveztian.voices.ShadowMicAudioRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One-to-one chat between 张伟 (the app) and 李娜 (a second client speaking the relay's protocol
 * from the test): text and receipts, her profile, images both ways, a voice note, offline messages
 * and the messages tab.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    /**
     * The app's own account id, used as the sender or recipient in relay packets and as a key in
     * database queries.
     */
    private static final String ME = "13800000001";
    /**
     * The account that Peer signs in as; its messages carry this id in their from field.
     */
    private static final String PEER = "13800000002";
    /**
     * Static because the static nested Peer reads the port from it; setUp reassigns it before
     * every test.
     */
    private static ImRelayServer relay;

    private Application app;
    /**
     * Gives the tests access to the server's store, which holds uploaded files and the offline
     * queue checked in the assertions.
     */
    private StandInServer server;

    /** The second account: a UDP client of the relay signed in as 李娜. */
    private static class Peer implements AutoCloseable {
        final DatagramSocket socket;

        Peer() throws Exception {
            // Port 0 lets the system pick a free loopback port, so each Peer gets its own address.
            socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", 0));
            // With this timeout, receive throws instead of blocking forever when the relay never
            // answers, so a broken flow fails the test.
            socket.setSoTimeout(10000);
            // A type 0 packet is the sign-in, with the password in dataContent; the next line
            // blocks for the reply and requires type 1, so the constructor returns only after the
            // relay has accepted the sign-in.
            send("{\"type\":0,\"from\":\"" + PEER + "\",\"dataContent\":\"pw\"}");
            assertEquals(1, ((Number) receive().get("type").getAsNumber()).intValue());
        }

        void send(String json) throws Exception {
            byte[] data = json.getBytes(StandardCharsets.UTF_8);
            // The port is read at every send, so packets go to the relay of the current test.
            socket.send(new DatagramPacket(data, data.length, new InetSocketAddress("127.0.0.1", relay.getPort())));
        }

        JsonObject receive() throws Exception {
            // 65507 bytes is the largest UDP payload over IPv4, so no datagram the relay sends is
            // truncated.
            DatagramPacket p = new DatagramPacket(new byte[65507], 65507);
            socket.receive(p);
            // Only the first getLength bytes are decoded, so the unused part of the buffer never
            // reaches the JSON parser.
            return JsonParser.parseString(new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
        }

        /** The next chat message for 李娜 (acknowledged to the sender), its body decoded. */
        JsonObject message() throws Exception {
            // Skips every packet that is not type 2, such as acknowledgements of the peer's own
            // messages, and blocks until a chat message arrives or the socket timeout fires.
            while (true) {
                JsonObject m = receive();
                if (m.get("type").getAsInt() == 2) {
                    // The type 4 reply, addressed to the original sender and carrying the same fp,
                    // is the receipt; the first test waits for the app to mark its message with
                    // status 1 once this receipt arrives.
                    send("{\"type\":4,\"from\":\"" + PEER + "\",\"to\":\"" + m.get("from").getAsString()
                            + "\",\"fp\":\"" + m.get("fp").getAsString() + "\"}");
                    // dataContent holds the message body as Base64 of UTF-8 JSON, so the text is
                    // decoded and then parsed into its own object.
                    return JsonParser.parseString(new String(Base64.getDecoder().decode(m.get("dataContent").getAsString()),
                            StandardCharsets.UTF_8)).getAsJsonObject();
                }
            }
        }

        /** 李娜 sends a message body to 张伟; returns its fingerprint. */
        String say(String body) throws Exception {
            // A fresh UUID per call, so no two messages from the peer share a fingerprint.
            String fp = UUID.randomUUID().toString();
            // The body is itself JSON full of quotes, so it is Base64-encoded to sit inside the
            // outer string without escaping.
            send("{\"type\":2,\"from\":\"" + PEER + "\",\"to\":\"" + ME + "\",\"fp\":\"" + fp + "\",\"dataContent\":\""
                    + Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8))
                    + "\",\"appid\":\"zt-mobile\",\"myAppid\":\"zt-mobile\"}");
            return fp;
        }

        @Override
        public void close() throws Exception {
            // Sends a type 3 sign-out before the socket closes; try-with-resources runs this at
            // the end of each test, including one that fails.
            send("{\"type\":3,\"from\":\"" + PEER + "\"}");
            socket.close();
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server starts first, so its relay exists before the relay field is read from it.
        server = StandInServer.start();
        relay = server.im();
        Screens.freshApp();
        // fps is static, so it is emptied here to keep fingerprints from an earlier test out of
        // this one.
        UtilityTool.fps.clear();
    }

    private static String text(String message) {
        // The message is inserted without escaping, so it must contain no quote or backslash; the
        // timestamp is the current time in milliseconds.
        return "{\"type\":\"text\",\"data\":{\"message\":\"" + message + "\"},\"timestamp\":" + System.currentTimeMillis() + "}";
    }

    private MainActivity signedInMain() {
        // Sign-in state for the app's account is set before the launcher opens.
        SignedIn.as(ME);
        // through the launcher, as the app starts (its foreground broadcast comes before the main screen)
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Screens.settle();
        // The launcher screen starts MainActivity itself; the test takes that intent from the
        // application's queue of started activities.
        MainActivity main = Screens.open(shadowOf(app).getNextStartedActivity());
        Screens.permissionsAsked(main);
        // Waiting until the relay sees the account online means later packets from the peer are
        // delivered at once rather than held offline.
        Screens.await(() -> relay.isOnline(ME));
        return main;
    }

    /** The chat with 李娜, opened from her row in the contacts tab. */
    private ChatActivity chatFromContacts(MainActivity main) {
        main.findViewById(R.id.main_tab_station).performClick();
        // Tabs are hosted by a LocalActivityManager, so after the click its current activity is
        // the contacts screen.
        TabTwoActivity tab = (TabTwoActivity) main.getLocalActivityManager().getCurrentActivity();
        // The friend list loads asynchronously, so the click waits until the peer's name is
        // listed.
        Screens.await(() -> ContactsTest.friendNames(tab).contains("李娜"));
        ((ListView) tab.findViewById(R.id.listview)).performItemClick(null, 3, 3);
        return Screens.open(shadowOf(app).getNextStartedActivity());
    }

    private static List<MessageBean> shown(ChatActivity chat) {
        // Reads the adapter's backing list, so messages count as soon as they are added, with no
        // layout pass needed.
        return ((ChatDataAdapter) ((ListView) chat.findViewById(R.id.listview)).getAdapter()).getChatlist();
    }

    @Test
    public void textGoesBothWaysWithReceipts() throws Exception {
        try (Peer peer = new Peer()) {
            MainActivity main = signedInMain();
            ChatActivity chat = chatFromContacts(main);
            assertEquals("李娜", ((TextView) chat.findViewById(R.id.activity_title)).getText().toString());
            ((EditText) chat.findViewById(R.id.content_ed)).setText("你好，李娜");
            chat.findViewById(R.id.sendbtn).performClick();

            JsonObject got = peer.message();
            assertEquals("text", got.get("type").getAsString());
            assertEquals("你好，李娜", got.getAsJsonObject("data").get("message").getAsString());
            DBManager db = new DBManager(app);
            // get(0) takes the first stored message between the two accounts, which here is the
            // one just sent.
            MessageBean mine = db.queryMessageBeanList(ME, PEER).get(0);
            // Polls until that message's status reaches 1, which happens after the peer's receipt
            // comes back through the relay.
            Screens.await(() -> db.queryMessageBeanListByFingerPrint(mine.getFingerPrint()).get(0).getStatus() == 1);

            peer.say(text("收到"));
            // A size of 2 means the sent message plus the one just received; index 1 is the
            // peer's.
            Screens.await(() -> shown(chat).size() == 2);
            assertTrue(shown(chat).get(1).getContent().contains("收到"));
            assertEquals(PEER, shown(chat).get(1).getFromId());
            // the sender's profile is kept locally for the conversation list
            assertEquals("李娜", db.queryUserListbyImid(PEER).get(0).getNickName());
            LatestMessage latest = db.queryLatestMessageList(ME, PEER).get(0);
            assertTrue(latest.getContent().contains("收到"));

            // the head icon opens her profile, from the local copy
            chat.findViewById(R.id.rightImg).performClick();
            PersonInfoActivity info = Screens.open(shadowOf(app).getNextStartedActivity());
            // The phone field shows the nickname followed by the name in parentheses, both taken
            // from the locally stored profile.
            assertEquals("李娜(李娜)", ((TextView) info.findViewById(R.id.phone)).getText().toString());
            assertEquals("招聘科", ((TextView) info.findViewById(R.id.name)).getText().toString());
            Screens.await(() -> info.findViewById(R.id.addBtn).getVisibility() == android.view.View.GONE);
        }
    }

    @Test
    public void offlineMessagesArriveAtSignInAndShowInTheMessagesTab() throws Exception {
        // Signing out first makes the relay hold the peer's next messages for the app's account.
        ConnectionManager.getInstance(app).logOut();
        Screens.await(() -> !relay.isOnline(ME));
        try (Peer peer = new Peer()) {
            peer.say(text("你在吗"));
            peer.say(text("下午开会"));
            // kept by the relay and acknowledged to the sender
            assertEquals(4, peer.receive().get("type").getAsInt());
            assertEquals(4, peer.receive().get("type").getAsInt());
        }

        MainActivity main = signedInMain();
        DBManager db = new DBManager(app);
        // Matches on content, so the check does not depend on any other stored rows, and requires
        // exactly both messages.
        Screens.await(() -> db.queryMessageBeanList(ME, PEER).stream().filter(m -> m.getContent().contains("你在吗")
                || m.getContent().contains("下午开会")).count() == 2);
        // After delivery at sign-in, the server's offline queue for the account is empty.
        assertEquals(0, server.store.offlineSenders(ME).size());

        main.findViewById(R.id.main_tab_plan).performClick();
        TabThreeActivity tab = (TabThreeActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView list = tab.findViewById(R.id.listview);
        // the service row shows the newest article of the followed accounts (getArticleStream)
        Screens.await(() -> ((TextView) tab.findViewById(R.id.content)).getText().length() > 0);
        assertEquals(2, list.getAdapter().getCount()); // the service row and one conversation
        LatestMessage row = (LatestMessage) list.getAdapter().getItem(1);
        assertEquals(PEER, row.getMsgChatId());
        // At least 2, because both offline messages count as unread.
        assertTrue(row.getNums() >= 2);
        // The row keeps the raw JSON body of the newest message, not just its text.
        assertTrue(row.getContent().contains("\"type\":\"text\""));

        list.performItemClick(null, 1, 1);
        Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent open = shadowOf(app).getNextStartedActivity();
        // KEY_VALUE joins four comma-separated fields: the peer id, an empty field, the display
        // name and the app id.
        assertEquals("13800000002,,李娜(李娜),zt-mobile", open.getStringExtra("KEY_VALUE"));
        // Opening the conversation resets its unread count to 0.
        assertEquals(0, db.queryLatestMessageList(ME, PEER).get(0).getNums());
        ChatActivity chat = Screens.open(open);
        assertTrue(shown(chat).stream().anyMatch(m -> m.getContent().contains("下午开会")));
    }

    @Test
    public void imagesGoBothWaysAndHersOpensFullScreen() throws Exception {
        try (Peer peer = new Peer()) {
            ChatActivity chat = chatFromContacts(signedInMain());
            shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
            chat.findViewById(R.id.camera).performClick();
            // Item 0 of the dialog is the album choice, which leads to an ACTION_PICK intent.
            ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, 0, 0); // 相册
            Intent pick = shadowOf(chat).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File photo = new File(app.getCacheDir(), "album.jpg");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                // A 1200×900 JPEG; at 800 wide with its aspect kept, the upload comes out at
                // 800×600.
                Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            // Delivers the file URI as though the picker had returned it.
            shadowOf(chat).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

            // the upload's reply reaches the screen through the main looper, which then sends the message
            Screens.await(() -> shown(chat).size() == 1);
            JsonObject got = peer.message();
            assertEquals("image", got.get("type").getAsString());
            String id = got.getAsJsonObject("data").get("imageId").getAsString();
            Bitmap stored = BitmapFactory.decodeByteArray(server.store.file(id), 0, server.store.file(id).length);
            // Decodes the uploaded bytes from the server's store to check the app's resize: 1200
            // wide becomes 800.
            assertEquals(800, stored.getWidth()); // compressed to 800 wide before upload
            assertTrue(shown(chat).get(0).getContent().contains(id));
            ListView list = chat.findViewById(R.id.listview);
            View row = list.getAdapter().getView(0, null, list);
            // The sent image's view is tagged with the URL built from the uploaded id.
            assertEquals(UtilityTool.getChatImageUrl(id), row.findViewById(R.id.right_img).getTag());

            // her photo (uploaded by her client) arrives; a tap opens it full screen
            String hers = server.store.saveFile("hers.jpg", server.store.file(id));
            peer.say("{\"type\":\"image\",\"data\":{\"imageId\":\"" + hers + "\"},\"timestamp\":" + System.currentTimeMillis() + "}");
            Screens.await(() -> shown(chat).size() == 2);
            // Position 1 is the peer's image, below the app's own at 0.
            list.performItemClick(null, 1, 1);
            Intent see = shadowOf(app).getNextStartedActivity();
            assertEquals(ImageSeeActivity.class.getName(), see.getComponent().getClassName());
            ImageSeeActivity viewer = Screens.open(see);
            ImageView pic = viewer.findViewById(R.id.pic);
            Screens.await(() -> pic.getDrawable() instanceof BitmapDrawable);
            Bitmap shownPic = ((BitmapDrawable) pic.getDrawable()).getBitmap();
            // Checks orientation rather than exact size, because the viewer scales the bitmap to
            // the view.
            assertTrue(shownPic.getWidth() > shownPic.getHeight()); // her 800×600 photo, scaled to the view
        }
    }

    @Test
    @Config(shadows = ShadowMicAudioRecord.class)
    public void voiceNoteIsRecordedUploadedAndSent() throws Exception {
        try (Peer peer = new Peer()) {
            ChatActivity chat = chatFromContacts(signedInMain());
            shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
            chat.findViewById(R.id.exchangeVoice).performClick(); // the mic probe passes: voice input
            AudioRecorderButton hold = chat.findViewById(R.id.mAudioRecorderButton);
            assertEquals(View.VISIBLE, hold.getVisibility());
            assertEquals(View.GONE, chat.findViewById(R.id.content_ed).getVisibility());

            // ACTION_DOWN starts recording, and the button's label changes to the release prompt.
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            assertEquals("松开 结束", hold.getText().toString());
            // the recorder (a device) writes the AMR file the app named
            Field util = AudioRecorderButton.class.getDeclaredField("recorderUtil");
            util.setAccessible(true);
            File recording = ((VoiceRecorderUtil) util.get(hold)).getFile();
            assertEquals(new File(Environment.getExternalStorageDirectory(), "MGJ-IM/audio"), recording.getParentFile());
            // The bytes start with the AMR file header, followed by arbitrary content; the upload
            // must carry them unchanged.
            byte[] amr = "#!AMR\n voice frames".getBytes(StandardCharsets.US_ASCII);
            Files.write(recording.toPath(), amr);
            // Moves the main looper forward by 2.5 seconds so the recording has a duration before
            // release.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
            // ACTION_UP at event time 2500 ms ends the recording and starts the upload and the
            // send.
            hold.dispatchTouchEvent(MotionEvent.obtain(0, 2500, MotionEvent.ACTION_UP, 10, 10, 0));

            Screens.await(() -> shown(chat).size() == 1);
            JsonObject got = peer.message();
            assertEquals("voice", got.get("type").getAsString());
            // 2.5 seconds is cut down to whole seconds, giving 2.
            assertEquals(2, got.getAsJsonObject("data").get("length").getAsInt()); // whole seconds
            // The stored voice file must match the written bytes exactly.
            assertArrayEquals(amr, server.store.file(got.getAsJsonObject("data").get("voiceId").getAsString()));
            ListView list = chat.findViewById(R.id.listview);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals(View.VISIBLE, row.findViewById(R.id.voicelay).getVisibility());
            // The row shows the same length as the message, followed by an apostrophe.
            assertEquals("2'", ((TextView) row.findViewById(R.id.id_recoder_time)).getText().toString());
        }
    }
}
