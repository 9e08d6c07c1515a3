/*
 * Robolectric tests of instant messaging between the app, signed in as ME, and a plain
 * DatagramSocket acting as the second account. The socket sends JSON datagrams to the server's IM
 * port and reads replies by type. Type 0 signs the peer in and is answered by type 1 with code 0.
 * Type 2 carries a message whose dataContent is Base64-encoded JSON. Type 4 comes back with a
 * message's fp when ME is not online. The tests check what lands in LocalDb and what the peer
 * receives. setUp resets the app and static UtilityTool fields before signing in; tearDown logs
 * the client out and closes the socket.
 */
package com.hm.moveztian;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hm.moveztian.activitys.ChatActivity;
import com.hm.moveztian.activitys.MainActivity;
import com.hm.moveztian.activitys.TabThreeActivity;
import com.hm.moveztian.dao.LatestMessage;
import com.hm.moveztian.dao.MessageBean;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager.ConnectionManager;
import com.hm.moveztian.stub.StandInServer;
import com.hm.moveztian.utils.UtilityTool;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Chat through the IM stand-in: the app's client (signed in as 13800000001 on MainActivity) on one
 * side, a second account speaking the relay's UDP protocol (Protocal) on the other.
 */
@RunWith(RobolectricTestRunner.class)
public class ImChatTest {

    /**
     * ME is the account the app signs in as; PEER is the account driven through the socket.
     */
    private static final String ME = "13800000001";
    private static final String PEER = "13800000002";

    private Application app;
    private StandInServer server;
    private DatagramSocket peer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        server = StandInServer.start();
        Screens.freshApp();
        // These UtilityTool fields are static and outlive a test in the same JVM, so they are
        // reset for each one.
        UtilityTool.fps.clear();
        UtilityTool.opentime = 0;
        SignedIn.as(ME);
        peer = new DatagramSocket();
        // With a 10-second timeout, receive fails instead of blocking forever when an expected
        // datagram never arrives.
        peer.setSoTimeout(10000);
    }

    @After
    public void tearDown() {
        ConnectionManager.getInstance(app).logOut();
        peer.close();
    }

    @Test
    public void messageIsRelayedBothWaysAndTheSenderSeesItAcknowledged() throws Exception {
        MainActivity main = openMain();
        // The peer sends only after the server counts ME as online; otherwise the message would
        // take the offline path of the second test.
        Screens.await(() -> server.im().isOnline(ME));
        send("{\"type\":0,\"from\":\"" + PEER + "\",\"dataContent\":\"pw\"}");
        assertEquals(0, receive(1).get("code").getAsInt());

        // the peer writes: the app stores it under the sender
        send(message(PEER, ME, "fp-peer-1", "你好"));
        Screens.await(() -> messages().size() == 1);
        assertTrue(messages().get(0).getContent().contains("你好"));
        // The latest-message row is stored under the receiving account, so its msgOwnId is ME.
        assertEquals(ME, LocalDb.get().queryLatestMessageList(ME).get(0).getMsgOwnId());

        // the message list shows the chat; opening it and answering reaches the peer
        main.findViewById(R.id.main_tab_plan).performClick();
        TabThreeActivity tab = (TabThreeActivity) main.getLocalActivityManager().getCurrentActivity();
        ListView list = tab.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 1, 1);
        // The one-element array lets the lambda keep the intent it polled, because
        // getNextStartedActivity consumes it.
        Intent[] next = new Intent[1];
        Screens.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        ChatActivity chat = Screens.open(next[0]);
        ((EditText) chat.findViewById(R.id.content_ed)).setText("收到");
        chat.findViewById(R.id.sendbtn).performClick();

        JsonObject in = receive(2);
        assertEquals(ME, in.get("from").getAsString());
        // The peer decodes the Base64 dataContent to check that the typed text was sent.
        String body = new String(Base64.getDecoder().decode(in.get("dataContent").getAsString()), StandardCharsets.UTF_8);
        assertTrue(body.contains("收到"));
        // the relay's acknowledgement marks the stored message sent (MainActivity.messagesBeReceived)
        String fp = in.get("fp").getAsString();
        Screens.await(() -> LocalDb.get().queryMessageBeanListByFingerPrint(fp).get(0).getStatus() == 1);
        // Both the received and the sent message are now stored for the pair.
        assertEquals(2, messages().size());
    }

    @Test
    public void messageToASignedOutAccountIsKeptAndFetchedWhenItsMainScreenOpens() throws Exception {
        // The app has not been started, so ME is not online, and the server answers the message
        // with type 4 carrying its fp.
        send("{\"type\":0,\"from\":\"" + PEER + "\",\"dataContent\":\"pw\"}");
        receive(1);
        send(message(PEER, ME, "fp-peer-2", "离线消息"));
        assertEquals("fp-peer-2", receive(4).get("fp").getAsString());

        openMain();
        Screens.await(() -> messages().size() == 1);
        assertTrue(messages().get(0).getContent().contains("离线消息"));
        // The pair has one latest-message row, not one per message.
        List<LatestMessage> latest = LocalDb.get().queryLatestMessageList(ME, PEER);
        assertEquals(1, latest.size());
    }

    /** The launcher opens the main screen for the signed-in user; it signs in to IM and asks for offline messages. */
    private MainActivity openMain() {
        // The launcher activity starts MainActivity for the signed-in user; settle lets it do so
        // before that intent is taken.
        Screens.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Screens.settle();
        MainActivity main = Screens.open(shadowOf(app).getNextStartedActivity());
        Screens.permissionsAsked(main);
        return main;
    }

    private List<MessageBean> messages() {
        return LocalDb.get().queryMessageBeanList(ME, PEER);
    }

    private static String message(String from, String to, String fp, String text) {
        // The text goes into the JSON unescaped, so it must not contain quotes or backslashes.
        String body = "{\"type\":\"text\",\"data\":{\"message\":\"" + text + "\"},\"timestamp\":" + System.currentTimeMillis() + "}";
        // fp is the fingerprint by which the relay acknowledges a message and the app finds its
        // stored copy.
        return "{\"type\":2,\"from\":\"" + from + "\",\"to\":\"" + to + "\",\"fp\":\"" + fp + "\",\"dataContent\":\""
                + Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8))
                + "\",\"appid\":\"zt-mobile\",\"myAppid\":\"zt-mobile\"}";
    }

    private void send(String json) throws Exception {
        byte[] data = json.getBytes(StandardCharsets.UTF_8);
        peer.send(new DatagramPacket(data, data.length, new InetSocketAddress(StandInServer.HOST, StandInServer.IM_PORT)));
    }

    /** The next datagram of this type that the peer gets (others are skipped). */
    private JsonObject receive(int type) throws Exception {
        // 65507 is the largest UDP payload over IPv4, so any datagram fits in buf.
        byte[] buf = new byte[65507];
        while (true) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            peer.receive(packet);
            // Only the received length is decoded, because buf is reused and may still hold bytes
            // from a longer earlier packet.
            JsonObject o = JsonParser.parseString(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8)).getAsJsonObject();
            // Datagrams of any other type are dropped. The loop ends only on a match or when the
            // socket timeout throws.
            if (o.get("type").getAsInt() == type) {
                return o;
            }
        }
    }
}
