/*
 * Checks how the app reacts to messages the backend pushes over its socket: a passenger's cancel
 * during a trip, an order and its cancel arriving in one read, the same phone signing in on
 * another connection, and a new order while no screen is in front. Orders and cancels are made
 * through the backend's operator paths. Each test then asserts which screen the app starts next,
 * or that none starts.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.alsania.xdyc.activity.IndexActivity;
import com.alsania.xdyc.activity.LoginActivity;
import com.alsania.xdyc.activity.MapActivity;
import com.alsania.xdyc.activity.MapOrderActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.util.PrefUtil;

import com.alibaba.fastjson.JSON;
import com.koushikdutta.async.AsyncServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.concurrent.CountDownLatch;

/** Messages pushed by the backend: cancel by the passenger, a login elsewhere, an order in the background. */
public class PushTest extends AppTestBase {

    @Test
    public void passengersCancelReturnsToIndex() throws Exception {
        String orderId = OrderFlowTest.pushOrder(loggedInIndex());
        MapOrderActivity order = follow(MapOrderActivity.class);
        // The order's details arrive after the screen opens, so the test waits for the pick-up
        // address before pressing take.
        waitFor(() -> !text(order, R.id.map_order_tv_beginAddress).isEmpty());
        click(order, R.id.map_order_btn_take);
        follow(MapActivity.class);

        // The backend marks the order cancelled (state 8) and pushes C104 to the phone's current
        // push connection.
        operator("operator/cancel?orderId=" + orderId);
        follow(IndexActivity.class);
        // The saved current order id is cleared, not just the screen changed.
        assertEquals("", PrefUtil.getString(order, AppConstants.orderIdKey));
    }

    @Test
    public void anOrderAndItsCancelInOneReadAreBothHandled() throws Exception {
        IndexActivity index = loggedInIndex();
        OrderFlowTest.goOnDuty(index);
        // The backend lists the phone as connected only after the app's M001 has arrived on the
        // push socket.
        waitFor(() -> driverState(PHONE).getBooleanValue("socket"));
        // The app's socket thread is held while both are pushed, so that one read gets both.
        CountDownLatch pushed = new CountDownLatch(1);
        AsyncServer.getDefault().post(() -> {
            try {
                pushed.await();
            } catch (InterruptedException e) {
                // Restoring the interrupt flag keeps the interruption visible to the thread
                // running the posted task.
                Thread.currentThread().interrupt();
            }
        });
        String orderId = JSON.parseObject(operator("operator/order?phone=" + PHONE)).getString("orderId");
        // Each operator call returns only after PushServer has written its push, so both messages
        // are waiting in the socket when the latch is released.
        operator("operator/cancel?orderId=" + orderId);
        pushed.countDown();
        // The order opens and the cancel goes back home, in whichever order the screens are read.
        assertEquals(new HashSet<>(Arrays.asList(MapOrderActivity.class.getName(), IndexActivity.class.getName())),
                new HashSet<>(Arrays.asList(nextStarted().getComponent().getClassName(), nextStarted().getComponent().getClassName())));
    }

    @Test
    public void loginElsewhereSendsThisOneToLogin() throws Exception {
        IndexActivity index = loggedInIndex();
        waitFor(() -> driverState(PHONE).getBooleanValue("socket"));
        // A second connection sends an M001 for the same phone. The backend then maps the phone to
        // this connection and sends C109 to the app's older one.
        try (Socket elsewhere = new Socket("localhost", PUSH_PORT)) {
            OutputStream out = elsewhere.getOutputStream();
            String m001 = "{\"flowid\":\"1\",\"leng\":0,\"phone\":\"" + PHONE + "\",\"type\":\"M001\"}";
            // Messages are plain Base64 with no delimiter, as the push socket reads them.
            out.write(Base64.getEncoder().encode(m001.getBytes(StandardCharsets.UTF_8)));
            out.flush();
            follow(LoginActivity.class);
        }
        // Both saved credentials are cleared, not only the screen changed.
        assertEquals("", PrefUtil.getString(index, AppConstants.userNameKey));
        assertEquals("", PrefUtil.getString(index, AppConstants.userPwdKey));
    }

    @Test
    public void orderInTheBackgroundShowsANotification() throws Exception {
        startBackend();
        ActivityController<LoginActivity> login = LoginTest.login(PHONE, PASSWORD);
        // The index screen is built from the intent the login screen started, and login is then
        // paused and stopped so it is no longer in front.
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class, nextStarted()).setup();
        login.pause().stop();
        OrderFlowTest.goOnDuty(index.get());
        // Stopping the index screen leaves no activity in front when the order is pushed.
        index.pause().stop();
        operator("operator/order?phone=" + PHONE);
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(notifications).size() == 1);
        assertEquals("您有新订单", shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle());
        // The new order shows as a notification only; no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
