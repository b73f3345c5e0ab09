package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alsania.xdyc.activity.InComeActivity;
import com.alsania.xdyc.activity.InComeGroupActivity;
import com.alsania.xdyc.activity.MapActivity;
import com.alsania.xdyc.activity.NoticeActivity;
import com.alsania.xdyc.activity.OrderCompleteActivity;
import com.alsania.xdyc.activity.OrderTravelActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.util.PrefUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderListTest extends AppTestBase {

    /** The seed's 13 orders and one taken now: 10 on the first page, 4 on the second. */
    @Test
    public void ordersPageRefreshAndOpenTheirScreens() throws Exception {
        // takenOrder leaves one order in progress, expected as the list's first row.
        MapActivity map = OrderFlowTest.takenOrder();
        String takenId = PrefUtil.getString(map, AppConstants.orderIdKey);
        // Forget the saved order, to see the list's first row save it again.
        PrefUtil.putString(map, AppConstants.orderInfoKey, "");

        OrderTravelActivity list = Robolectric.buildActivity(OrderTravelActivity.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.order_travel_recyclerview);
        // First page of 10, plus the load-more footer.
        waitFor(() -> rows.getAdapter().getItemCount() == 10 + 1);
        assertEquals("等待乘客", text(row(rows, 0), R.id.item_order_travel_orderStatus));
        View past = row(rows, 1);
        assertTrue(text(past, R.id.item_order_travel_orderTime).matches("\\d{4}-\\d\\d-\\d\\d 18:40"));
        assertEquals("实时", text(past, R.id.item_order_travel_orderType));
        assertEquals("已完成", text(past, R.id.item_order_travel_orderStatus));
        assertEquals("长沙火车站", text(past, R.id.item_order_travel_orderStartAddress));
        assertEquals("岳麓山南门", text(past, R.id.item_order_travel_orderEndAddress));
        // Rows off screen are laid out only once scrolled to.
        rows.scrollToPosition(4);
        assertEquals("预约", text(row(rows, 3), R.id.item_order_travel_orderType));
        assertEquals("已取消", text(row(rows, 4), R.id.item_order_travel_orderStatus));

        rows.scrollToPosition(10);
        // 14 orders in all: the second page brings 4.
        waitFor(() -> rows.getAdapter().getItemCount() == 14 + 1);
        rows.scrollToPosition(14);
        waitFor(() -> footerShows(rows, com.chad.library.R.id.load_more_load_end_view));
        assertEquals("中南大学新校区", text(row(rows, 12), R.id.item_order_travel_orderStartAddress));
        // Once the end footer shows, no further page is loaded.
        assertEquals(14 + 1, rows.getAdapter().getItemCount());

        rows.scrollToPosition(0);
        row(rows, 0);
        SwipeRefreshLayout refresh = list.findViewById(R.id.order_travel_swipelayout);
        // The pull starts from the top row. Scrolled down, the list would take the drag as a
        // scroll instead.
        pull(refresh);
        assertTrue(refresh.isRefreshing());
        // The layout calls its listener when its spinner's view animation ends, and Robolectric
        // never draws that animation to its end: call the listener as the layout would.
        list.onRefresh();
        // A refresh goes back to the first page only.
        waitFor(() -> !refresh.isRefreshing() && rows.getAdapter().getItemCount() == 10 + 1);

        row(rows, 1).performClick();
        OrderCompleteActivity bill = follow(OrderCompleteActivity.class);
        waitFor(() -> text(bill, R.id.order_complete_tv_beginAddress).equals("长沙火车站"));
        assertEquals("岳麓山南门", text(bill, R.id.order_complete_tv_endAddress));
        // Opening a past order's bill leaves the list open.
        assertFalse(list.isFinishing());

        row(rows, 0).performClick();
        assertEquals(MapActivity.class.getName(), nextStarted().getComponent().getClassName());
        // The in-progress row saves its order again, after it was cleared above, and closes the
        // list.
        assertTrue(PrefUtil.getString(list, AppConstants.orderInfoKey).contains(takenId));
        assertTrue(list.isFinishing());
    }

    /**
     * With the backend gone, the next page of each list screen fails in its footer and says so; back,
     * a tap on the footer loads that page, and a refresh the backend refuses stops its spinner.
     */
    @Test
    public void aStoppedBackendFailsTheNextPageOfEachListAndARetryLoadsIt() throws Exception {
        // Logged in, without the home screen and its push socket, which would reconnect later to
        // another test's backend.
        startBackend();
        // Waits for login to succeed without following it to the home screen.
        waitFor(LoginTest.login(PHONE, PASSWORD).get()::isFinishing);
        OrderTravelActivity orderList = Robolectric.buildActivity(OrderTravelActivity.class).setup().get();
        InComeActivity incomeList = Robolectric.buildActivity(InComeActivity.class).setup().get();
        RecyclerView orders = orderList.findViewById(R.id.order_travel_recyclerview);
        RecyclerView notices = Robolectric.buildActivity(NoticeActivity.class).setup().get().findViewById(R.id.notice_recyclerview);
        RecyclerView income = incomeList.findViewById(R.id.income_recyclerview);
        // Each list shows its first page. Income's first page holds 15.
        waitFor(() -> orders.getAdapter().getItemCount() == 10 + 1 && notices.getAdapter().getItemCount() == 10 + 1
                && income.getAdapter().getItemCount() == 15 + 1);
        // Stopped only after the first pages loaded, so only the next pages fail.
        stopBackend();

        orders.scrollToPosition(10);
        waitFor(() -> footerShows(orders, com.chad.library.R.id.load_more_load_fail_view));
        assertEquals("获取订单失败，网络异常", latestToast());
        notices.scrollToPosition(10);
        waitFor(() -> footerShows(notices, com.chad.library.R.id.load_more_load_fail_view));
        assertEquals("获取通知信息失败，网络异常", latestToast());
        // The income screen's error listener has no message, only the footer.
        income.scrollToPosition(15);
        waitFor(() -> footerShows(income, com.chad.library.R.id.load_more_load_fail_view));
        // A failed page adds no rows.
        assertEquals(10 + 1, orders.getAdapter().getItemCount());
        assertEquals(10 + 1, notices.getAdapter().getItemCount());
        assertEquals(15 + 1, income.getAdapter().getItemCount());

        // Back (started afresh, so logged in again), a tap on each failed footer asks for that page again.
        startBackend();
        waitFor(LoginTest.login(PHONE, PASSWORD).get()::isFinishing);
        for (RecyclerView list : new RecyclerView[]{orders, notices, income}) {
            // Each list's last row is its failed footer, and a tap retries that page.
            row(list, list.getAdapter().getItemCount() - 1).performClick();
        }
        // No order was taken in this test, so orders stop at 13. Income reaches 19.
        waitFor(() -> orders.getAdapter().getItemCount() == 13 + 1 && notices.getAdapter().getItemCount() == 13 + 1
                && income.getAdapter().getItemCount() == 19 + 1);

        // Started afresh, the backend has forgotten the login and refuses a refresh of each list
        // (its spinner shown and its listener called, as at the end of a pull).
        startBackend();
        InComeGroupActivity group = Robolectric.buildActivity(InComeGroupActivity.class).setup().get();
        SwipeRefreshLayout[] spinners = {orderList.findViewById(R.id.order_travel_swipelayout),
                incomeList.findViewById(R.id.income_swipelayout), group.findViewById(R.id.income_group_swipelayout)};
        for (SwipeRefreshLayout spinner : spinners) {
            // Shown first, or the wait below would pass at once without any refusal handled.
            spinner.setRefreshing(true);
        }
        orderList.onRefresh();
        incomeList.onRefresh();
        group.onRefresh();
        waitFor(() -> !spinners[0].isRefreshing() && !spinners[1].isRefreshing() && !spinners[2].isRefreshing());
    }

    /** Drags a finger down the list from its top, as a pull to refresh. */
    private static void pull(SwipeRefreshLayout layout) {
        long down = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Moves in 30-pixel steps down to 600, far enough to pass the layout's trigger distance.
        for (int y = 30; y <= 600; y += 30) {
            layout.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // Lifting past the trigger starts the refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(down, down + 700, MotionEvent.ACTION_UP, x, 600, 0));
    }
}
