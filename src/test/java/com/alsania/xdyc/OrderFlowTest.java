/*
 * Follows one order from the index screen through a push, the order screen and its spoken alert,
 * and taking the order. It continues through the pick-up screen with navigation and the trip
 * screen to the bill, then back to the index screen. goOnDuty, pushOrder and takenOrder build on
 * one another, and other test classes reuse them to reach a taken order. The backend's operator
 * endpoint places the order, and driverState is polled first so the order is placed only once the
 * backend reports the driver's socket connected.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.SeekBar;

import com.alibaba.fastjson.JSON;
import com.alsania.xdyc.activity.IndexActivity;
import com.alsania.xdyc.activity.MapActivity;
import com.alsania.xdyc.activity.MapOrderActivity;
import com.alsania.xdyc.activity.MapProgressActivity;
import com.alsania.xdyc.activity.OrderCompleteActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.util.PrefUtil;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;

/** A pushed order from the home screen through pick-up and trip to the bill. */
public class OrderFlowTest extends AppTestBase {

    /** On duty with a location fix and the push socket connected. */
    public static void goOnDuty(IndexActivity index) {
        // A location fix is fed on each poll until the app has saved a latitude, so a position is
        // stored before the duty button is pressed.
        waitFor(() -> {
            locate(28.2, 112.93);
            return PrefUtil.getString(index, AppConstants.currentLatKey) != null;
        });
        click(index, R.id.index_bt_chuche);
        waitFor(() -> index.findViewById(R.id.index_Layout_shouche).getVisibility() == View.VISIBLE);
        // Waits until the backend reports this driver's socket connected, so an order placed next
        // can be pushed to the app.
        waitFor(() -> driverState(PHONE).getBooleanValue("socket"));
    }

    /** Goes on duty and has the backend's operator place an order for the driver; returns its id. */
    public static String pushOrder(IndexActivity index) throws Exception {
        goOnDuty(index);
        // The operator endpoint replies with JSON, and its orderId field is returned.
        return JSON.parseObject(operator("operator/order?phone=" + PHONE)).getString("orderId");
    }

    /** Logs in, takes a pushed order and returns the pick-up screen it opens. */
    public static MapActivity takenOrder() throws Exception {
        pushOrder(loggedInIndex());
        MapOrderActivity order = follow(MapOrderActivity.class);
        // Take is pressed only after the order details have loaded, which shows as a non-empty
        // start address.
        waitFor(() -> !text(order, R.id.map_order_tv_beginAddress).isEmpty());
        click(order, R.id.map_order_btn_take);
        return follow(MapActivity.class);
    }

    @Test
    public void pushedOrderIsTakenDrivenAndBilled() throws Exception {
        IndexActivity index = loggedInIndex();
        pushOrder(index);

        MapOrderActivity order = follow(MapOrderActivity.class);
        ShadowTextToSpeech voice = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // The test calls the init listener with SUCCESS, as a ready engine would, and the app then
        // speaks its announcement.
        voice.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("您有新订单", voice.getLastSpokenText());
        waitFor(() -> !text(order, R.id.map_order_tv_beginAddress).isEmpty());
        click(order, R.id.map_order_btn_take);

        ActivityController<MapActivity> pickUp = followController(MapActivity.class);
        MapActivity map = pickUp.get();
        // The pick-up screen must show the same start address as the order screen.
        assertEquals(text(order, R.id.map_order_tv_beginAddress), text(map, R.id.map_tv_beginAddress));
        click(map, R.id.map_btn_navigation);
        assertEquals(View.VISIBLE, map.findViewById(R.id.map_navi_content).getVisibility());
        waitFor(() -> !text(map, R.id.map_navi_distance).isEmpty());
        click(map, R.id.map_closeNavi);
        assertEquals(View.GONE, map.findViewById(R.id.map_navi_content).getVisibility());
        SeekBar slider = map.findViewById(R.id.map_bottom_sb);
        // A full slider confirms pick-up and opens the trip screen.
        slider.setProgress(slider.getMax());

        MapProgressActivity trip = follow(MapProgressActivity.class);
        // The system destroys the finished pick-up screen once the trip screen has drawn; navigation still works.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The pick-up controller was kept so it can be torn down here, and trip navigation must
        // keep working without it.
        pickUp.pause().stop().destroy();
        click(trip, R.id.map_progress_btn_navigation);
        waitFor(() -> !text(trip, R.id.map_progress_navi_distance).isEmpty());
        SeekBar tripSlider = trip.findViewById(R.id.map_progress_bottom_sb);
        tripSlider.setProgress(tripSlider.getMax());

        OrderCompleteActivity bill = follow(OrderCompleteActivity.class);
        waitFor(() -> !text(bill, R.id.order_complete_money).isEmpty());
        // The fare must parse as a number of at least 8.0, and the bill must list at least one
        // item.
        assertTrue(Double.parseDouble(text(bill, R.id.order_complete_money)) >= 8.0);
        assertFalse(text(bill, R.id.order_complete_time).isEmpty());
        RecyclerView items = bill.findViewById(R.id.order_complete_recyclerview);
        assertTrue(items.getAdapter().getItemCount() >= 1);
        // The bill's button returns to the index screen.
        click(bill, R.id.order_complete_btn);
        follow(IndexActivity.class);
    }
}
