/*
 * Keeps one TCP connection to the configured server and turns its messages into app actions. start
 * constructs the instance, which connects. Each new connection sends an M001, and every read
 * schedules an M002 five seconds later. Reads are Base64 text carrying JSON objects; they are
 * reassembled and parsed, and C102, C104 and C109 are posted to a Handler. The Handler first
 * answers with an M003 echoing the received ids. It then shows the new order, returns to the index
 * after a cancel, or logs the user out. A failed or closed connection is retried every 20 seconds
 * until stop.
 */
package com.alsania.xdyc.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.Util;
import com.koushikdutta.async.callback.CompletedCallback;
import com.koushikdutta.async.callback.ConnectCallback;
import com.koushikdutta.async.callback.DataCallback;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.IndexActivity;
import com.alsania.xdyc.activity.LoginActivity;
import com.alsania.xdyc.activity.MapOrderActivity;
import com.alsania.xdyc.bean.SocketsAskMsg;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.AppLifecycleCallbacks;
import com.alsania.xdyc.common.NaviVoiceHelper;
import com.alsania.xdyc.common.ServerConfig;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Socket连接工具类
 */
public class SocketUtil {
    /**
     * The current connection. Each successful connect sets it, and send and sendStateUpdate write
     * to it.
     */
    static AsyncSocket socket;
    /**
     * The Activity from the latest construction, used for preferences, toasts, navigation and
     * notifications.
     */
    private static Activity activity;
    private static NaviVoiceHelper voice;

    /**
     * oldFlowid, oldType and orderContext are copied from the latest handled message. M003 echoes
     * the first two, and orderContext is passed on as the order id.
     */
    private static String oldFlowid;
    private static String oldType;
    private static String orderContext;//订单号
    /**
     * Never changed, so each new-order notification replaces the previous one.
     */
    private static int notificationId = 1;
    private static int retryCount = 0;
    /**
     * Cleared by stop. send and the reconnect paths check it, so nothing is sent and no reconnect
     * happens after stop until start sets it again.
     */
    private static boolean running = true;//是否运行中
    private static Timer reconnectTimer;//等待中的重连
    /**
     * Included in every built message. It is read from preferences only at construction, so a
     * different stored user name takes effect only with a new instance.
     */
    private static String phone="";

    /**
     * Non-null between start and stop. start checks it to avoid connecting twice.
     */
    public static SocketUtil instance = null;

    /**
     * Only the first call, or the first after stop cleared instance, constructs and connects;
     * later calls only reset running.
     */
    public static void start(Activity _activity) {
        // Set before the instance check, so a start after stop can send again even before
        // reconnecting.
        running = true;
        if (instance == null)
            instance = new SocketUtil(_activity);
    }

    /**
     * Each construction opens another connection; start avoids repeats by checking instance.
     */
    public SocketUtil(Activity _activity) {
        activity = _activity;
        // May be null when no user name is stored.
        phone = PrefUtil.getString(activity, AppConstants.userNameKey);
        voice = NaviVoiceHelper.getInstance(_activity);
        // Voice output is set up before connecting, because the handler can speak for C102 or C104
        // as soon as messages arrive.
        voice.init();

        connect();
    }

    //C102:新订单     C104:乘客取消订单     C109:异地登录，被踢下线
    private static void connect() {
        // Asynchronous connect; a failure schedules another attempt in 20 seconds, with no limit
        // on attempts until stop.
        AsyncServer.getDefault().connectSocket(
                new InetSocketAddress(ServerConfig.serverHost, ServerConfig.serverPort), new ConnectCallback() {
                    @Override
                    public void onConnectCompleted(Exception ex, AsyncSocket _socket) {
                        if (ex != null) {
                            LogUtil.info("SocketUtil", "connectionSocket_failed to connect");
                            // A failed attempt is retried through the same timer path as a dropped
                            // connection.
                            reconnectAfter(20);
                        } else {
                            // Replaces the previous socket reference, so later sends go to this
                            // connection.
                            socket = _socket;
                            // What this connection has read but not yet handled: Base64 not yet
                            // decoded, and decoded bytes not yet a whole message.
                            final StringBuilder base64 = new StringBuilder();
                            final ByteArrayOutputStream decoded = new ByteArrayOutputStream();
                            // M001 is sent first on every new connection, with a new flowid built
                            // from a timestamp and a random code.
                            Util.writeAll(socket, buildMessage("M001").getBytes(), new CompletedCallback() {
                                @Override
                                public void onCompleted(Exception ex) {
                                }
                            });

                            socket.setDataCallback(new DataCallback() {
                                @Override
                                public void onDataAvailable(DataEmitter emitter, ByteBufferList bb) {
                                    try {
                                        // Every read schedules its own M002, even a read holding
                                        // only part of a message, so several reads in a burst
                                        // produce several M002s five seconds later.
                                        sendLater(5, "M002");//收到数据5秒后发送M002
                                        // A read may hold part of a message or several. Each
                                        // message is the Base64 of one JSON object, in whole
                                        // groups of 4 characters: the whole groups are decoded (a
                                        // message ending in '=' padding on its own), each whole
                                        // object is handled, and the rest waits for the next read.
                                        base64.append(new String(bb.getAllByteArray()));
                                        // Takes only whole 4-character groups. For example, 10
                                        // buffered characters give whole = 8, and 2 wait for the
                                        // next read.
                                        int whole = base64.length() - base64.length() % 4;
                                        // The split falls after a run of '=' that is followed by
                                        // another character, so padded messages in one chunk
                                        // decode separately. For example, "abc=defg" splits into
                                        // "abc=" and "defg".
                                        for (String part : base64.substring(0, whole).split("(?<==)(?=[^=])"))
                                            decoded.write(Base64.decode(part.toCharArray()));
                                        // Removing only the consumed prefix keeps any partial
                                        // group for the next read.
                                        base64.delete(0, whole);
                                        // takeObjects returns each complete JSON object and leaves
                                        // an unfinished one in decoded.
                                        for (String jsonStr : takeObjects(decoded)) {
                                            // An object that cannot be parsed gives null and is
                                            // skipped.
                                            SocketsAskMsg msg = JsonUtil.parseObject(jsonStr, SocketsAskMsg.class);
                                            if (msg != null) {
                                                Message message = Message.obtain();
                                                // what carries the code the handler switches on and
                                                // obj the message; unknown types are ignored.
                                                switch (msg.getType()) {
                                                    case "C102":
                                                        message.obj = msg;
                                                        message.what = 1001;
                                                        // The work is posted instead of done here, so the UI
                                                        // actions run on the Handler's looper thread, not
                                                        // the socket callback's thread.
                                                        handler.sendMessage(message);
                                                        break;
                                                    case "C104":
                                                        message.obj = msg;
                                                        message.what = 1002;
                                                        handler.sendMessage(message);
                                                        break;
                                                    case "C109":
                                                        message.obj = msg;
                                                        message.what = 1003;
                                                        handler.sendMessage(message);
                                                        break;
                                                    default:
                                                        break;
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // An exception is only logged; the connection stays open
                                        // and later reads are still handled.
                                        LogUtil.info("SocketUtil", " 报错 :" + ex.getMessage());
                                    }
                                }
                            });

                            // A closed socket triggers another connect after 20 seconds, unless
                            // stop closed it.
                            socket.setClosedCallback(new CompletedCallback() {
                                @Override
                                public void onCompleted(Exception ex) {
                                    //20秒后尝试再次连接
                                    if (running)
                                        reconnectAfter(20);
                                }
                            });

                            // End events need no action here, because reconnecting is left to the
                            // closed callback.
                            socket.setEndCallback(new CompletedCallback() {
                                @Override
                                public void onCompleted(Exception ex) {
                                }
                            });
                        }
                    }
                });
    }

    //取出已收全的JSON消息，未收全的留在decoded中
    private static List<String> takeObjects(ByteArrayOutputStream decoded) throws UnsupportedEncodingException {
        // Reads a snapshot of the buffer, then rewrites decoded from it below.
        List<String> messages = new ArrayList<>();
        byte[] data = decoded.toByteArray();
        // depth counts braces opened outside strings, and start marks where the current top-level
        // object began.
        int depth = 0, start = 0;
        boolean inString = false, escaped = false;
        // For example, the bytes {"a":{}}{"b" yield {"a":{}} and keep {"b" as the unfinished
        // remainder.
        for (int i = 0; i < data.length; i++) {
            // Inside a string, braces are ignored and a backslash makes the next byte literal, so
            // an escaped quote does not end the string.
            if (inString) {
                if (escaped) escaped = false;
                else if (data[i] == '\\') escaped = true;
                else if (data[i] == '"') inString = false;
            } else if (data[i] == '"') inString = true;
            else if (data[i] == '{' && depth++ == 0) start = i;
            else if (data[i] == '}' && depth > 0 && --depth == 0) messages.add(new String(data, start, i + 1 - start, "UTF-8"));
        }
        // Bytes outside an object are dropped; an unfinished object is kept.
        decoded.reset();
        // Keeps only the bytes from the start of the unfinished object.
        if (depth > 0) decoded.write(data, start, data.length - start);
        return messages;
    }

    //按消息类型构建消息
    public static String buildMessage(String msgType) {
        // Every message carries its type and the phone. Only M001, M002 and M003 get the extra
        // fields below; any other type is sent with just those two.
        SocketsAskMsg msg = new SocketsAskMsg();
        msg.setType(msgType);
        msg.setPhone(phone);

        switch (msgType) {
            case "M001":
                // The flowid is the 17-character timestamp plus the six-digit code, 23 characters
                // in all.
                msg.setFlowid(CommonUtil.generateTimestamp() + CommonUtil.randomCode());
                msg.setLeng(0L);
                break;
            case "M002":
                msg.setLeng(0L);
                break;
            case "M003":
                msg.setLeng(0L);
                // The flowid is a 32-character UUID without dashes plus a six-digit code; the
                // message also echoes the ids saved by the handler.
                msg.setFlowid(CommonUtil.generateUuid() + CommonUtil.randomCode());
                msg.setState(1L);
                msg.setOldType(oldType);
                msg.setOldFlowid(oldFlowid);
                break;
        }

        //Base64编码
        return Base64.encodeToString(JsonUtil.toJson(msg));
    }

    //发送信息
    public static void send(String msgType) {
        // Nothing is sent while disconnected or after stop set running to false.
        if (socket != null && running) {
            // Builds a fresh message on each call, so every M001 gets a new flowid.
            String data = buildMessage(msgType);
            Util.writeAll(socket, data.getBytes(), new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                }
            });
        }
    }

    //发送需要响应的状态
    private static void sendStateUpdate() {
        //类：M003
        if (socket != null) {
            // Unlike send, this does not check running; it only needs a socket.
            String data = buildMessage("M003");
            Util.writeAll(socket, data.getBytes(), new CompletedCallback() {
                @Override
                public void onCompleted(Exception ex) {
                }
            });
        }
    }

    /**
     * Schedules one send of msgType after the given number of seconds.
     */
    public static void sendLater(int seconds, final String msgType) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                send(msgType);
            }
        };
        Timer timer = new Timer();
        // Delay is seconds*1000 ms, so 5 gives 5000 ms. Each call creates its own Timer.
        timer.schedule(task, seconds * 1000);
    }

    /**
     * Schedules one reconnect attempt after the given number of seconds.
     */
    public static void reconnectAfter(int seconds) {
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // Not after stop, which also cancels the reconnect still waiting.
                if (running)
                    connect();
            }
        };
        // Kept so stop can cancel this pending reconnect. A newer call replaces the reference.
        reconnectTimer = new Timer();
        reconnectTimer.schedule(task, seconds * 1000);
    }

    /**
     * running is cleared first, so the closed callback fired by stopping does not schedule a
     * reconnect.
     */
    public static void stop() {
        running = false;
        // A reconnect still waiting would open a second connection after a later start.
        if (reconnectTimer != null)
            reconnectTimer.cancel();
        if (socket != null) {
            // Stops the shared default AsyncServer.
            socket.getServer().stop();
        }
        // Clearing instance lets the next start construct and connect again.
        instance = null;
    }

    /**
     * Shows a notice, clears the saved login and order state, opens the login screen, stops the
     * connection and finishes the stored Activity.
     */
    public static void kickOut() {
        ToastUtil.show(activity, "您的帐号已在其他地方登录，本次自动退出!");
        PrefUtil.putBoolean(activity, AppConstants.isChucheKey, false);
        PrefUtil.putString(activity, AppConstants.orderIdKey, "");
        PrefUtil.putString(activity, AppConstants.userNameKey, "");
        PrefUtil.putString(activity, AppConstants.userPwdKey, "");
        IntentUtils.startActivity(activity, LoginActivity.class, null, true);
        stop();
        activity.finish();
    }

    //处理收到的Socket消息
    static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These fields are echoed back to the server in the M003 below.
            SocketsAskMsg ask = (SocketsAskMsg) msg.obj;
            // Overwritten by every handled message, so they always refer to the latest one.
            oldFlowid = ask.getOldFlowid();
            oldType = ask.getOldType();
            orderContext = ask.getContext();
            // Acknowledges every handled message with an M003 before acting on it, including a
            // C102 that is then ignored.
            sendStateUpdate();
            switch (msg.what) {
                case 1001:
                    // A new order is acted on only while the stored isChucheKey flag is true;
                    // otherwise it is only acknowledged.
                    if (PrefUtil.getBoolean(activity, AppConstants.isChucheKey, false)) {
                        voice.speak("您有新订单");
                        // Clears the stored order info and customer info before the new order is
                        // shown.
                        PrefUtil.putString(activity, AppConstants.orderInfoKey, "");
                        PrefUtil.putString(activity, AppConstants.customerInfoKey, "");
                        // In the foreground the order screen opens at once with the order id; in
                        // the background a notification carries the same id.
                        if (AppLifecycleCallbacks.isForeground()) {
                            Bundle bundle = new Bundle();
                            bundle.putString(AppConstants.orderIdKey, orderContext);
                            IntentUtils.startActivity(activity, MapOrderActivity.class, bundle, true);
                        } else {
                            showNewOrderNotification(orderContext);
                        }
                    }
                    break;
                case 1002:
                    voice.speak("乘客已取消订单，等待接收新的订单");
                    // Clears the stored order id, goes to the index screen and finishes the stored
                    // Activity.
                    PrefUtil.putString(activity, AppConstants.orderIdKey, "");
                    IntentUtils.startActivity(activity, IndexActivity.class, null, true);
                    activity.finish();
                    break;
                case 1003:
                    kickOut();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private static void showNewOrderNotification(String orderId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString(AppConstants.orderIdKey, orderId);
        intent.putExtras(bundle);
        intent.setClass(activity, MapOrderActivity.class);

        // The uptime-based request code keeps this PendingIntent separate from earlier ones, so
        // FLAG_UPDATE_CURRENT does not write this order id into them.
        PendingIntent contentIntent = PendingIntent.getActivity(activity, (int) SystemClock.uptimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Uses the same notificationId every time, so a newer order notification replaces the
        // older one.
        Notifier notifier = new Notifier(activity, notificationId);
        notifier.show("", "您有新订单", "请注意查收!", R.mipmap.icon, contentIntent, true, true, true);
    }

}
