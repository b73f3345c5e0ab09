/*
 * Covers the pick-up screen's phone button, its slider springing back, and its route through the
 * order detail to a cancel. It also covers a cancel the backend refuses, and an index screen that
 * reopens the pick-up or trip screen for an order already in progress. OrderFlowTest.takenOrder
 * supplies the taken order. The order id and order JSON the app saved in preferences tie the
 * values shown on screen to the backend's data. orderState reads the backend's operator endpoint
 * to confirm what the backend recorded after the screens acted.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alsania.xdyc.activity.IndexActivity;
import com.alsania.xdyc.activity.MapActivity;
import com.alsania.xdyc.activity.MapProgressActivity;
import com.alsania.xdyc.activity.OrderCancelActivity;
import com.alsania.xdyc.activity.OrderDetailActivity;
import com.alsania.xdyc.util.DateUtil;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/** The pick-up screen's other ways out, the order detail and its cancel, and resuming an order at start of work. */
public class MapScreensTest extends AppTestBase {

    /**
     * Parses the operator state, finds the order with this id and returns its integer state; if
     * the order is absent, get throws and fails the test.
     */
    private static int orderState(String orderId) throws Exception {
        return JSON.parseObject(operator("operator/state")).getJSONArray("orders").stream()
                .map(o -> (com.alibaba.fastjson.JSONObject) o)
                .filter(o -> o.getString("orderId").equals(orderId)).findFirst().get().getIntValue("state");
    }

    @Test
    public void pickUpCallsSpringsBackAndCancelsThroughTheDetail() throws Exception {
        MapActivity map = OrderFlowTest.takenOrder();
        String orderId = PrefUtil.getString(map, AppConstants.orderIdKey);

        // The saved duration is in seconds and is divided by 60 for minutes: for example, 600
        // gives 10, and the shown pick-up time should then be now plus 10 minutes.
        int minutes = JSON.parseObject(PrefUtil.getString(map, AppConstants.orderInfoKey)).getIntValue("toCosutmerDuration") / 60;
        Date begin = DateUtil.addMinutes(new Date(), minutes);
        String shown = text(map, R.id.map_tv_beginDuration);
        // The screen computed its time a moment earlier, so a minute boundary may have passed
        // since; the current minute and the previous minute are both accepted.
        assertTrue(shown, shown.equals(DateUtil.formatDate(begin, "HH:mm"))
                || shown.equals(DateUtil.formatDate(DateUtil.addMinutes(begin, -1), "HH:mm")));

        click(map, R.id.map_btn_tellPhone);
        // ACTION_DIAL opens the dialer without placing the call, and the number must be the
        // customer phone shown on the screen.
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(map, R.id.map_tv_customerPhone), dial.getDataString());

        SeekBar slider = map.findViewById(R.id.map_bottom_sb);
        slider.setProgress(slider.getMax() / 2);
        // setProgress alone does not fire the stop-tracking callback, so the test calls the
        // listener as a finger lift would.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        // Released halfway, the slider must spring back to zero and keep its arrival prompt
        // instead of confirming arrival.
        assertEquals(0, slider.getProgress());
        assertEquals("到达约定地点", text(map, R.id.map_bottom_tv));

        click(map, R.id.tv_right);
        OrderDetailActivity detail = follow(OrderDetailActivity.class);
        // Cancel is pressed only after the detail has filled its order code from the backend.
        waitFor(() -> !text(detail, R.id.order_detail_orderCode).isEmpty());
        click(detail, R.id.order_detail_btnCancel);
        OrderCancelActivity cancel = follow(OrderCancelActivity.class);
        // The appeal answers with a toast and the cancel screen stays usable, so cancel is pressed
        // on it afterwards.
        click(cancel, R.id.order_cancel_btnappeal);
        assertEquals("申诉成功", latestToast());
        click(cancel, R.id.order_cancel_btncancel);
        follow(IndexActivity.class);
        // After the cancel, the backend is expected to hold state 8 for this order.
        assertEquals(8, orderState(orderId));
    }

    /** A cancel the backend refuses (started afresh, it has forgotten the login) closes the loading and says why. */
    @Test
    public void aRefusedCancelSaysWhy() throws Exception {
        // Logged in without the home screen, whose push socket would reconnect to a later backend.
        startBackend();
        // Waiting for the login activity to finish marks a completed login without following it to
        // the index screen.
        waitFor(LoginTest.login(PHONE, PASSWORD).get()::isFinishing);
        OrderCancelActivity cancel = Robolectric.buildActivity(OrderCancelActivity.class).setup().get();
        startBackend();
        click(cancel, R.id.order_cancel_btncancel);
        waitForToast("登录已失效，请重新登录");
        // The latest dialog is the loading dialog opened for the cancel, and it must be dismissed
        // after the refusal.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void startOfWorkResumesTheOrderInProgress() throws Exception {
        MapActivity map = OrderFlowTest.takenOrder();
        // A fresh index screen finds the order in progress and is expected to open the pick-up
        // screen again.
        Robolectric.buildActivity(IndexActivity.class).setup();
        follow(MapActivity.class);

        SeekBar slider = map.findViewById(R.id.map_bottom_sb);
        // A full slider confirms arrival and opens the trip screen; the next fresh index screen
        // must then resume at the trip screen.
        slider.setProgress(slider.getMax());
        follow(MapProgressActivity.class);
        Robolectric.buildActivity(IndexActivity.class).setup();
        MapProgressActivity trip = follow(MapProgressActivity.class);
        assertEquals(text(map, R.id.map_tv_endAddress), text(trip, R.id.map_progress_endAddress));
        assertFalse(text(trip, R.id.map_progress_tv_distance).isEmpty());
        assertFalse(text(trip, R.id.map_progress_tv_duration).isEmpty());
        // Nothing else may have been started, such as a second trip screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // With unreadable replies, completing the trip must fail with a toast and open no bill
        // screen.
        withUnreadableReplies(() -> {
            SeekBar tripSlider = trip.findViewById(R.id.map_progress_bottom_sb);
            tripSlider.setProgress(tripSlider.getMax());
            waitFor(() -> latestToast() != null && latestToast().startsWith("完成订单失败"));
        });
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
