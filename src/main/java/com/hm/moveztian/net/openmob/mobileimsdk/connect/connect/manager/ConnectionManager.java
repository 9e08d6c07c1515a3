/*
 * Runs one IM client over a single UDP socket, shared as a process-wide singleton. Login, message
 * sends, timed retransmissions and logout all run on one scheduled executor thread, so none of
 * them overlap. Each opened socket also gets a daemon thread that blocks on receive and passes
 * every datagram to handle. The two threads share the pending map, whose entry for a fingerprint
 * decides whether a scheduled retry still applies, and the socket field, which is guarded by this
 * object's monitor. The socket opens on the first send and closes on logout or a receive error.
 * Every listener callback is posted to the main looper.
 */
package com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.hm.moveztian.R;
import com.hm.moveztian.net.openmob.mobileimsdk.android.event.ChatTransDataEvent;
import com.hm.moveztian.net.openmob.mobileimsdk.android.event.MessageQoSEvent;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.interfaces.ConnectionLoginListener;
import com.hm.moveztian.net.openmob.mobileimsdk.connect.connect.interfaces.MessageSendErrorListener;
import com.hm.moveztian.net.openmob.mobileimsdk.server.protocal.Protocal;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * IM 客户端（UDP，协议见 {@link Protocal}）：登录、发消息（按指纹等应答，超时重发）、收消息、退出。
 * 服务端地址取字符串资源 im_udp_host / im_udp_port。所有回调都在主线程。
 */
public class ConnectionManager {
    private static final String TAG = "ConnectionManager";
    /** 等待应答的时间 */
    private static final long QOS_TIMEOUT = 3000;
    /** 最多重发次数 */
    private static final int QOS_MAX_RETRY = 2;
    /** 记住的已收消息指纹个数（去重用） */
    private static final int RECEIVED_FP_KEEP = 500;
    /** 发送错误码：未登录 */
    public static final int ERROR_NOT_LOGIN = 1;
    /** 发送错误码：网络发送失败 */
    public static final int ERROR_SEND_FAILED = 2;
    /** 连接断开错误码：接收出错 */
    public static final int ERROR_LINK_CLOSED = -1;

    /**
     * Created by the first getInstance call and never replaced, so later callers get this instance
     * whatever context they pass.
     */
    private static ConnectionManager instance;

    /**
     * Holds the application context when one is available, so the singleton does not keep an
     * Activity alive. It is used only to read the server host and port resources.
     */
    private final Context context;
    private final Gson gson = new Gson();
    /**
     * Every listener callback goes through this handler, so listeners run on the main thread and
     * may update views.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Its single thread orders login, sends, retry checks and logout. send is also called from the
     * receive thread when it acknowledges incoming messages.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    /** 等待应答的消息：指纹 → 消息 */
    private final Map<String, Protocal> pending = new ConcurrentHashMap<>();
    /** 最近收到的消息指纹，只在接收线程中使用 */
    private final LinkedHashSet<String> receivedFps = new LinkedHashSet<>();

    /**
     * The current socket, or null when closed. It is read and written only while holding this
     * object's monitor.
     */
    private DatagramSocket socket;
    /**
     * Resolved again each time a new socket is opened, and read together with socket under the
     * monitor.
     */
    private InetSocketAddress serverAddress;
    /**
     * Set by login and cleared by logOut. sendData uses it as the sender and refuses to send while
     * it is null. It is volatile because the caller's thread writes it while the executor and
     * receive threads read it.
     */
    private volatile String account;

    /**
     * Listeners are volatile and copied into a local before the null check, so a setter call on
     * another thread cannot make the check and the call see different values.
     */
    private volatile ChatTransDataEvent chatTransDataEvent;
    private volatile ConnectionLoginListener loginListener;
    private volatile MessageQoSEvent messageQosEvent;
    private volatile MessageSendErrorListener sendErrorListener;

    private ConnectionManager(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so that concurrent first calls create only one instance. If
     * getApplicationContext returns null, the given context is kept instead.
     */
    public static synchronized ConnectionManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new ConnectionManager(app != null ? app : context);
        }
        return instance;
    }

    public void setChatTransDataEvent(ChatTransDataEvent chatTransDataEvent) {
        this.chatTransDataEvent = chatTransDataEvent;
    }

    public void setLoginListener(ConnectionLoginListener loginListener) {
        this.loginListener = loginListener;
    }

    public void setMessageQosEvent(MessageQoSEvent messageQosEvent) {
        this.messageQosEvent = messageQosEvent;
    }

    public void setSendErrorListener(MessageSendErrorListener sendErrorListener) {
        this.sendErrorListener = sendErrorListener;
    }

    /**
     * 登录 IM，结果经 ConnectionLoginListener.onLoginMessage 返回
     */
    public void login(final String account, final String pwd) {
        // Stored on the caller's thread before the login packet is sent, so sendData calls made
        // right after login are not refused with ERROR_NOT_LOGIN. The value stays set whatever the
        // server answers.
        this.account = account;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only a local send failure is reported here, with ERROR_SEND_FAILED. The server's
                // answer arrives later as TYPE_LOGIN_RESPONSE and is reported from handle. send
                // opens the socket and starts its receive thread if none is open.
                if (!send(new Protocal(Protocal.TYPE_LOGIN, account, null, null, pwd))) {
                    Log.e(TAG, "IM登录包发送失败");
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionLoginListener listener = loginListener;
                            if (listener != null) {
                                listener.onLoginMessage(account, ERROR_SEND_FAILED);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 发送一条消息，收到应答后回调 messagesBeReceived(fingerPrint)，重发用尽回调 messagesLost
     *
     * @param base64Body  Base64 消息体
     * @param toId        接收方 imId
     * @param fingerPrint 消息指纹（重发时沿用）
     * @param appid       接收方 appid
     * @param myAppid     本人 appid
     */
    public void sendData(String base64Body, String toId, String fingerPrint, String appid, String myAppid) {
        // The message gets the current account and both appids before the login check, so an
        // ERROR_NOT_LOGIN report still carries the whole message.
        final Protocal p = new Protocal(Protocal.TYPE_DATA, account, toId, fingerPrint, base64Body);
        p.setAppid(appid);
        p.setMyAppid(myAppid);
        if (account == null) {
            notifySendError(p, ERROR_NOT_LOGIN);
            return;
        }
        // fingerPrint must not be null, because ConcurrentHashMap rejects null keys. Putting a
        // fingerprint that is already pending replaces the older message. The older message's
        // scheduled checks then fail the identity test and stop, so only the newest message with
        // that fingerprint is retried.
        pending.put(fingerPrint, p);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                sendWithQoS(p);
            }
        });
    }

    /**
     * 退出 IM：通知服务端，放弃等待中的消息并关闭连接
     */
    public void logOut() {
        // Clearing account and pending on the caller's thread takes effect at once. Later sendData
        // calls fail with ERROR_NOT_LOGIN, and queued sends and scheduled checks find no matching
        // pending entry and stop without reporting a loss.
        final String acc = account;
        account = null;
        pending.clear();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The logout packet goes out only over a socket that is already open. Otherwise
                // send would open a new socket and start a receive thread only for them to be
                // closed again.
                if (acc != null && isOpen()) {
                    send(new Protocal(Protocal.TYPE_LOGOUT, acc, null, null, null));
                }
                // Closing the socket makes the blocked receive throw. receiveLoop then finds the
                // socket closed and ends without reporting a lost link.
                closeSocket();
            }
        });
    }

    /**
     * Runs on the executor thread, both for the first transmission and for each retry.
     */
    private void sendWithQoS(final Protocal p) {
        // Skips the message if, while it was queued, it was acknowledged, rejected by the server,
        // replaced by a newer message with the same fingerprint, or dropped by logOut.
        if (pending.get(p.getFp()) != p) {
            return;
        }
        // A failed local send is reported once as ERROR_SEND_FAILED and is not retried.
        if (!send(p)) {
            pending.remove(p.getFp());
            notifySendError(p, ERROR_SEND_FAILED);
            return;
        }
        // The timeout counts from this transmission, so each retry gets its own full wait.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                checkQoS(p);
            }
        }, QOS_TIMEOUT, TimeUnit.MILLISECONDS);
    }

    private void checkQoS(Protocal p) {
        // 已应答、已被同指纹的重发替换或已退出登录时不再处理
        if (pending.get(p.getFp()) != p) {
            return;
        }
        // With QOS_TIMEOUT 3000 and QOS_MAX_RETRY 2, a message that is never acknowledged goes out
        // at 0, 3 and 6 seconds. The checks at 3 s and 6 s see retryCount 0 and 1 and resend it.
        // The check at 9 s sees 2 and reports it lost. retryCount is transient, so it never goes
        // over the wire.
        if (p.getRetryCount() < QOS_MAX_RETRY) {
            p.increaseRetryCount();
            sendWithQoS(p);
        } else {
            // Removed before the callback, so a late acknowledgement finds no entry in handle and
            // the message is not also reported as received.
            pending.remove(p.getFp());
            final ArrayList<Protocal> lost = new ArrayList<>();
            lost.add(p);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageQoSEvent event = messageQosEvent;
                    if (event != null) {
                        event.messagesLost(lost);
                    }
                }
            });
        }
    }

    /**
     * Called from the caller's thread, the executor and the receive thread. The listener is read
     * when the posted runnable runs, not when the error happened.
     */
    private void notifySendError(final Protocal p, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                MessageSendErrorListener listener = sendErrorListener;
                if (listener != null) {
                    listener.onMessageSendError(p, code);
                }
            }
        });
    }

    private synchronized boolean isOpen() {
        return socket != null && !socket.isClosed();
    }

    /**
     * 打开 UDP 连接并启动接收线程
     */
    private synchronized boolean openSocket() {
        // Returns at once while the current socket is open, so only the first send after a close
        // opens a new socket and receive thread.
        if (isOpen()) {
            return true;
        }
        try {
            String host = context.getString(R.string.im_udp_host);
            // A non-numeric port resource throws NumberFormatException. The RuntimeException
            // branch turns that into a false return, the same way an unknown host's IOException is
            // handled.
            int port = Integer.parseInt(context.getString(R.string.im_udp_port));
            serverAddress = new InetSocketAddress(InetAddress.getByName(host), port);
            // Created without an address, so the system binds it to a free local port, and the
            // server's replies come back to that port.
            final DatagramSocket s = new DatagramSocket();
            socket = s;
            // Each thread receives on the socket it was started with, not on the field. A thread
            // left over from an earlier socket therefore ends when that socket closes, even after
            // a new one is open.
            Thread receiveThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    receiveLoop(s);
                }
            }, "im-receive");
            // A daemon thread, so a blocked receive does not keep the JVM running at exit.
            receiveThread.setDaemon(true);
            receiveThread.start();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "IM连接失败: " + e.getMessage());
            return false;
        }
    }

    private synchronized void closeSocket() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }

    /**
     * Opens the connection if needed and sends one datagram. It returns false on any open or send
     * failure, and each caller decides how to report that.
     */
    private boolean send(Protocal p) {
        if (!openSocket()) {
            return false;
        }
        DatagramSocket s;
        InetSocketAddress address;
        // Socket and address are copied under the monitor and the datagram is sent outside it, so
        // a slow send does not block isOpen, openSocket or closeSocket on other threads.
        synchronized (this) {
            s = socket;
            address = serverAddress;
        }
        // Gson leaves out the transient retryCount and, by default, any null fields. The int
        // fields type and code are always written.
        byte[] data = gson.toJson(p).getBytes(StandardCharsets.UTF_8);
        try {
            s.send(new DatagramPacket(data, data.length, address));
            return true;
        } catch (IOException e) {
            Log.e(TAG, "IM发送失败: " + e.getMessage());
            return false;
        }
    }

    /**
     * Runs on the receive thread until its socket closes, handling packets one at a time in
     * arrival order.
     */
    private void receiveLoop(DatagramSocket s) {
        // 65507 bytes is the largest UDP payload over IPv4 (65535 minus 20 IP header bytes and 8
        // UDP header bytes), so no datagram is cut short. The buffer is reused, and each packet is
        // copied into a String before the next receive overwrites it.
        byte[] buf = new byte[65507];
        while (!s.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buf, buf.length);
            try {
                s.receive(packet);
            } catch (IOException e) {
                // 退出登录时关闭连接不算断开
                if (!s.isClosed()) {
                    // Clears the field only if it still holds this socket, so a newer socket
                    // opened in the meantime is left alone. The next send then opens a fresh
                    // socket.
                    synchronized (this) {
                        if (socket == s) {
                            socket = null;
                        }
                    }
                    s.close();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionLoginListener listener = loginListener;
                            if (listener != null) {
                                listener.onLinkCloseMessage(ERROR_LINK_CLOSED);
                            }
                        }
                    });
                }
                return;
            }
            try {
                // Only packet.getLength() bytes are decoded. A malformed datagram is logged and
                // skipped, and the loop keeps running.
                Protocal p = gson.fromJson(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), Protocal.class);
                if (p != null) {
                    handle(p);
                }
            } catch (JsonSyntaxException e) {
                Log.e(TAG, "IM数据包格式错误: " + e.getMessage());
            }
        }
    }

    /**
     * Runs on the receive thread. Fields of p are read inside the posted runnables, after this
     * method has returned. Unknown types fall to the default case and are ignored.
     */
    private void handle(final Protocal p) {
        switch (p.getType()) {
            case Protocal.TYPE_LOGIN_RESPONSE:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionLoginListener listener = loginListener;
                        if (listener != null) {
                            listener.onLoginMessage(p.getDataContent(), p.getCode());
                        }
                    }
                });
                break;
            case Protocal.TYPE_DATA:
                // 先应答（发送方可能因应答丢失而重发），再按指纹去重
                send(new Protocal(Protocal.TYPE_ACK, account, p.getFrom(), p.getFp(), null));
                if (!rememberReceived(p.getFp())) {
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatTransDataEvent event = chatTransDataEvent;
                        if (event != null) {
                            // The appid passed on is the packet's myAppid, which the protocol
                            // defines as the sender's appid.
                            event.onTransBuffer(p.getFp(), p.getFrom(), p.getDataContent(), p.getMyAppid());
                        }
                    }
                });
                break;
            case Protocal.TYPE_ACK:
                // 服务端和接收方都会应答，只报告第一次
                if (p.getFp() != null && pending.remove(p.getFp()) != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageQoSEvent event = messageQosEvent;
                            if (event != null) {
                                event.messagesBeReceived(p.getFp());
                            }
                        }
                    });
                }
                break;
            case Protocal.TYPE_ERROR:
                // 服务端拒收的消息不再重发，按发送失败报告
                Protocal rejected = p.getFp() != null ? pending.remove(p.getFp()) : null;
                if (rejected != null) {
                    notifySendError(rejected, p.getCode());
                }
                // onErrorResponse is called for every error, even when the error also matched a
                // pending message that was reported through the send error listener.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ChatTransDataEvent event = chatTransDataEvent;
                        if (event != null) {
                            event.onErrorResponse(p.getCode(), p.getDataContent());
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * 记下收到的指纹，已收过返回 false
     */
    private boolean rememberReceived(String fp) {
        // A message without a fingerprint cannot be checked for duplicates, so it is always
        // delivered.
        if (fp == null) {
            return true;
        }
        if (!receivedFps.add(fp)) {
            return false;
        }
        // LinkedHashSet iterates in insertion order, so once the set reaches 501 entries this
        // drops the oldest fingerprint. A duplicate that arrives after its fingerprint was dropped
        // is delivered again.
        if (receivedFps.size() > RECEIVED_FP_KEEP) {
            Iterator<String> it = receivedFps.iterator();
            it.next();
            it.remove();
        }
        return true;
    }
}
