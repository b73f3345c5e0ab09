/*
 * Tests the income list and the grouped income screen for the logged-in driver. A listener on the
 * app's Volley queue counts requests that have been queued but not finished. With that count,
 * waitForTotal knows that every answer for a period is in before it compares the shown total with
 * the sum of the rows. The test pages through the list, opens the grouped screen, and steps its
 * month, week and day periods back and forth, including the refusal to step past today.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.alsania.xdyc.activity.InComeActivity;
import com.alsania.xdyc.activity.InComeGroupActivity;
import com.alsania.xdyc.adapter.InComeAdapter;
import com.alsania.xdyc.util.DateUtil;
import com.android.volley.RequestQueue;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class IncomeTest extends AppTestBase {

    /** The app's requests not answered yet. */
    private final AtomicInteger pending = new AtomicInteger();

    /** The seed's 19 entries of this driver: 15 on the first page, 4 on the second. */
    @Test
    public void incomePagesAndItsPeriodsStepBackAndForth() throws Exception {
        // Registered before loggedInIndex so the login's requests are counted too; a request
        // queued earlier would finish unseen, or count down without ever counting up.
        MyApplication.getRequestQueue().addRequestEventListener((request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) pending.incrementAndGet();
            if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) pending.decrementAndGet();
        });
        loggedInIndex();

        InComeActivity income = Robolectric.buildActivity(InComeActivity.class).setup().get();
        RecyclerView rows = income.findViewById(R.id.income_recyclerview);
        // 15 rows plus the load-more footer.
        waitFor(() -> rows.getAdapter().getItemCount() == 15 + 1);
        assertEquals("267.2", text(income, R.id.income_tv_yue));
        assertEquals("高峰补贴", text(row(rows, 0), R.id.item_income_title));
        assertEquals("5.00", text(row(rows, 0), R.id.item_incom_money));
        // Scrolling to the footer at position 15 loads the second page: 19 rows plus the footer.
        rows.scrollToPosition(15);
        waitFor(() -> rows.getAdapter().getItemCount() == 19 + 1);
        rows.scrollToPosition(19);
        // The footer switching to its load-end view shows that no third page follows.
        waitFor(() -> footerShows(rows, com.chad.library.R.id.load_more_load_end_view));
        assertEquals("新司机奖励", text(row(rows, 18), R.id.item_income_title));

        click(income, R.id.income_detail);
        InComeGroupActivity group = follow(InComeGroupActivity.class);
        RecyclerView groupRows = group.findViewById(R.id.income_group_recyclerview);
        // The period label starts at the current month.
        String month = DateUtil.formatDate(new Date(), "yyyy年MM月");
        waitForTotal(group, groupRows);
        assertEquals(month, text(group, R.id.income_tv_center));
        assertEquals("月收入", text(group, R.id.income_group_tv));

        // Left steps one period back and right one period forward; each step waits for that
        // period's answers.
        click(group, R.id.income_rl_left);
        waitForTotal(group, groupRows);
        assertEquals(DateUtil.formatDate(DateUtil.addMonths(new Date(), -1), "yyyy年MM月"), text(group, R.id.income_tv_center));
        click(group, R.id.income_rl_right);
        waitForTotal(group, groupRows);
        assertEquals(month, text(group, R.id.income_tv_center));

        click(group, R.id.income_group_tv_week);
        waitForTotal(group, groupRows);
        assertEquals("周收入", text(group, R.id.income_group_tv));

        click(group, R.id.income_group_tv_day);
        waitForTotal(group, groupRows);
        assertEquals("日收入", text(group, R.id.income_group_tv));
        // In day mode, two steps left land on the day before yesterday, which has one row worth
        // 46.28, plus the footer.
        click(group, R.id.income_rl_left);
        waitForTotal(group, groupRows);
        click(group, R.id.income_rl_left);
        waitForTotal(group, groupRows);
        assertEquals(DateUtil.formatDate(DateUtil.addDays(new Date(), -2), "yyyy年MM月dd日"), text(group, R.id.income_tv_center));
        assertEquals("46.28", text(group, R.id.income_group_tv_money));
        assertEquals(1 + 1, groupRows.getAdapter().getItemCount());
        click(group, R.id.income_rl_right);
        waitForTotal(group, groupRows);
        click(group, R.id.income_rl_right);
        waitForTotal(group, groupRows);
        String today = DateUtil.formatDate(new Date(), "yyyy年MM月dd日");
        assertEquals(today, text(group, R.id.income_tv_center));
        // Stepping right from today is refused with a toast, and the label stays on today.
        click(group, R.id.income_rl_right);
        assertEquals("已是最大时间", latestToast());
        assertEquals(today, text(group, R.id.income_tv_center));
    }

    /** Waits until the period's answers are in and the total above the rows is their sum. */
    private void waitForTotal(InComeGroupActivity group, RecyclerView rows) {
        InComeAdapter adapter = (InComeAdapter) rows.getAdapter();
        waitFor(() -> {
            double sum = 0;
            // getItem returns null past the last row, which ends the sum.
            for (int i = 0; adapter.getItem(i) != null; i++) {
                sum += Double.parseDouble(adapter.getItem(i).getAllMoney());
            }
            // The sum is rounded to cents: rows of 10.005 and 36.274 sum to 46.279, and
            // round(4627.9) / 100.0 gives 46.28, the value the label must parse to.
            return pending.get() == 0
                    && Double.parseDouble(text(group, R.id.income_group_tv_money)) == Math.round(sum * 100) / 100.0;
        });
    }
}
