/*
 * Robolectric tests for screens whose contents the tests know in advance: two paged lists, tab and
 * mode buttons, a drawer and a fixed-route navigation panel. Each test builds its activity
 * directly and drives it through the helpers of AppTestBase (waitFor, click, text, row, follow,
 * latestToast). loadMore and assertTab are the shared checks. loadMore scrolls a list's adapter to
 * its footer and then asserts the exact row count. assertTab checks one tab's text colour and
 * marker against whether that tab should be selected.
 */
package com.alsania.xdyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.xdyc.activity.CommonNaviActivity;
import com.alsania.xdyc.activity.JiangLiActivity;
import com.alsania.xdyc.activity.KeTangActivity;
import com.alsania.xdyc.activity.KeTangDetailActivity;
import com.alsania.xdyc.activity.PattenActivity;
import com.alsania.xdyc.activity.Test2Activity;
import com.alsania.xdyc.bean.JiangLi;
import com.alsania.xdyc.bean.KeTang;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DemoScreensTest extends AppTestBase {

    /** Scrolls the list to its last row (the load-more footer) and waits until a next page is appended. */
    private static void loadMore(RecyclerView list, int expectedRows) {
        // The list must use a BaseQuickAdapter, or this cast fails.
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // Waits for the first rows to be laid out, so the scroll below has rows to move past.
        waitFor(() -> list.getChildCount() > 0);
        // The last adapter position is the load-more footer, and reaching it asks for the next
        // page.
        list.scrollToPosition(adapter.getItemCount() - 1);
        waitFor(() -> adapter.getItem(expectedRows - 1) != null);
        // getItem returns null past the data, so with expectedRows 18 index 17 must exist and
        // index 18 must not: exactly 18 rows.
        assertEquals(null, adapter.getItem(expectedRows));
    }

    private static void assertTab(Activity activity, int textId, int markerId, boolean selected) {
        // Selected and unselected tabs differ only by which of the two colour resources their text
        // uses.
        int colour = activity.getResources().getColor(selected ? R.color.jiangli_select : R.color.jiangli);
        assertEquals(colour, ((TextView) activity.findViewById(textId)).getCurrentTextColor());
        // The marker under a tab is VISIBLE when the tab is selected and GONE otherwise, never
        // INVISIBLE.
        assertEquals(selected ? View.VISIBLE : View.GONE, activity.findViewById(markerId).getVisibility());
    }

    @Test
    public void classroomListLoadsMoreAndARowOpensItsDetail() {
        KeTangActivity keTang = Robolectric.buildActivity(KeTangActivity.class).setup().get();
        RecyclerView list = (RecyclerView) keTang.findViewById(R.id.ke_tang_recyclerview);
        // 18 rows means the first page plus one more page from the scroll.
        loadMore(list, 18);
        @SuppressWarnings("unchecked")
        KeTang tenth = ((BaseQuickAdapter<KeTang, ?>) list.getAdapter()).getItem(9);
        assertEquals("云途课堂｜新手接单攻略10", tenth.getTitle());

        // Scrolls back to row 9 so its view is laid out before row() looks it up.
        list.scrollToPosition(9);
        View row = row(list, 9);
        assertEquals("云途课堂｜新手接单攻略10", text(row, R.id.item_ketang_title));
        row.performClick();
        KeTangDetailActivity detail = follow(KeTangDetailActivity.class);
        // The detail screen gets the row's id, which is "10" for the tenth row, matching the
        // number at the end of its title.
        assertEquals("10", detail.getIntent().getStringExtra("id"));
        assertEquals("课堂详细", text(detail, R.id.tv_title));
    }

    @Test
    public void rewardsListLoadsMoreAndItsTabsSwitch() {
        JiangLiActivity jiangLi = Robolectric.buildActivity(JiangLiActivity.class).setup().get();
        RecyclerView list = (RecyclerView) jiangLi.findViewById(R.id.jiangli_recyclerview);
        // 28 rows here, so index 27 is the last row.
        loadMore(list, 28);
        @SuppressWarnings("unchecked")
        JiangLi last = ((BaseQuickAdapter<JiangLi, ?>) list.getAdapter()).getItem(27);
        assertEquals("7月21日周末冲单奖28", last.getTitle());

        // After each click, the clicked tab alone shows as selected, and the tab selected before
        // it is cleared.
        click(jiangLi, R.id.jiangli_menu2);
        assertTab(jiangLi, R.id.jiangli_menu_tv1, R.id.jiangli_menu_v1, false);
        assertTab(jiangLi, R.id.jiangli_menu_tv2, R.id.jiangli_menu_v2, true);
        assertTab(jiangLi, R.id.jiangli_menu_tv3, R.id.jiangli_menu_v3, false);
        click(jiangLi, R.id.jiangli_menu3);
        assertTab(jiangLi, R.id.jiangli_menu_tv2, R.id.jiangli_menu_v2, false);
        assertTab(jiangLi, R.id.jiangli_menu_tv3, R.id.jiangli_menu_v3, true);
        click(jiangLi, R.id.jiangli_menu1);
        assertTab(jiangLi, R.id.jiangli_menu_tv1, R.id.jiangli_menu_v1, true);
        assertTab(jiangLi, R.id.jiangli_menu_tv3, R.id.jiangli_menu_v3, false);
    }

    @Test
    public void orderModeIsSavedOnlyOnceChosen() {
        PattenActivity patten = Robolectric.buildActivity(PattenActivity.class).setup().get();
        // Saving before any mode is chosen only shows a prompt toast.
        click(patten, R.id.patten_bt_save);
        assertEquals("请选择设置后保存", latestToast());

        click(patten, R.id.patten_bt_yuyue);
        int selected = patten.getResources().getColor(R.color.patten_select);
        int plain = patten.getResources().getColor(R.color.patten);
        assertEquals(selected, ((Button) patten.findViewById(R.id.patten_bt_yuyue)).getCurrentTextColor());
        assertEquals(plain, ((Button) patten.findViewById(R.id.patten_bt_shishi)).getCurrentTextColor());
        assertEquals(plain, ((Button) patten.findViewById(R.id.patten_bt_all)).getCurrentTextColor());
        click(patten, R.id.patten_bt_save);
        // The saved choice is reported as index 2 for the mode chosen above.
        assertEquals("index:2", latestToast());
    }

    @Test
    public void drawerDemoOpensAndCloses() {
        Test2Activity test2 = Robolectric.buildActivity(Test2Activity.class).setup().get();
        DrawerLayout drawer = (DrawerLayout) test2.findViewById(R.id.test2_drawer_layout);
        // The toggle is found by position, as the second child of the drawer's first child, so
        // reordering that layout breaks this line.
        Button toggle = (Button) ((ViewGroup) drawer.getChildAt(0)).getChildAt(1);
        // Waits for layout so the drawer has a width before the test relies on it.
        waitFor(() -> drawer.getWidth() > 0);
        assertFalse(drawer.isDrawerVisible(Gravity.START));
        // Robolectric draws no frames, so the test runs the drawer's per-frame slide step itself.
        toggle.performClick();
        // isDrawerOpen is true only once the slide has fully finished, so the loop keeps stepping
        // until then.
        waitFor(() -> {
            drawer.computeScroll();
            return drawer.isDrawerOpen(Gravity.START);
        });
        toggle.performClick();
        // Closing is done only when no part of the drawer is visible any more.
        waitFor(() -> {
            drawer.computeScroll();
            return !drawer.isDrawerVisible(Gravity.START);
        });
    }

    @Test
    public void fixedRouteNavigationShowsThePanel() {
        CommonNaviActivity navi = Robolectric.buildActivity(CommonNaviActivity.class).setup().get();
        View panel = navi.findViewById(R.id.map2_navi_content);
        assertEquals("导航", text(navi, R.id.tv_right));
        assertEquals(View.GONE, panel.getVisibility());
        shadowOf(Looper.getMainLooper()).idle(); // the engine reports init, and the route is computed

        click(navi, R.id.tv_right);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // The straight line between the fixed points is 6.26 km, 564 s at the engine's 40 km/h.
        waitFor(() -> !text(navi, R.id.map2_curStepRetainDistance).isEmpty());
        // 6.26 km is shown to one decimal as 6.3, and 564 s is 9 × 60 + 24, shown as 9:24.
        assertEquals("剩余6.3公里", text(navi, R.id.common_navi_distance));
        assertEquals("预计9:24分钟", text(navi, R.id.common_navi_time));
        assertEquals("6.3 ", text(navi, R.id.map2_curStepRetainDistance));
        assertEquals("公里", text(navi, R.id.map2_turnAround));
        assertEquals("进入 目的地", text(navi, R.id.map2_nextRoadName));
    }
}
