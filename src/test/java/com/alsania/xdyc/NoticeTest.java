/*
 * Logs in, pages through the seeded notices, opens one notice's detail, and then empties the list
 * with the title bar's right button. The expected counts include one extra item, the adapter's
 * load-more footer: 10 notices after the first page and 13 once the second page is in.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.alsania.xdyc.activity.NoticeActivity;
import com.alsania.xdyc.activity.NoticeDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class NoticeTest extends AppTestBase {

    @Test
    public void noticesPageOpenTheirDetailAndClear() throws Exception {
        loggedInIndex();

        NoticeActivity notices = Robolectric.buildActivity(NoticeActivity.class).setup().get();
        RecyclerView rows = notices.findViewById(R.id.notice_recyclerview);
        waitFor(() -> rows.getAdapter().getItemCount() == 10 + 1);
        assertEquals("平台服务升级公告", text(row(rows, 0), R.id.item_notice_title));

        rows.scrollToPosition(10);
        waitFor(() -> rows.getAdapter().getItemCount() == 13 + 1);
        rows.scrollToPosition(13);
        // The end footer shows that no page is left after the thirteenth notice.
        waitFor(() -> footerShows(rows, com.chad.library.R.id.load_more_load_end_view));

        // Row 11 is on the second page.
        row(rows, 11).performClick();
        NoticeDetailActivity detail = follow(NoticeDetailActivity.class);
        assertEquals("司机服务评分说明", text(detail, R.id.notice_detail_title));
        // Only the time of day is fixed in the seed, so the date part is matched by pattern.
        assertTrue(text(detail, R.id.notice_detail_date).matches("示例出行 \\d{4}-\\d\\d-\\d\\d 09:00"));
        assertEquals("各位司机师傅：司机服务评分说明。详情请咨询客服。（示例数据）", text(detail, R.id.notice_detail_content));

        click(notices, R.id.tv_right);
        waitFor(() -> rows.getAdapter().getItemCount() == 0);
    }
}
