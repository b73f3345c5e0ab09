/*
 * Drives a side-drawer menu held in a ListView rather than drawing anything itself. setup must run
 * first. It builds six menu entries, binds them to rows with a SimpleAdapter and adds an inflated
 * header above them. It then looks up the header's views and binds item clicks. The header setters
 * and bindHeaderClick use views found in setup, and release clears those references. Clicks start
 * activities or dial a number and then toggle the drawer.
 */
package com.alsania.xdyc.view;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.InComeActivity;
import com.alsania.xdyc.activity.MoreActivity;
import com.alsania.xdyc.activity.OrderTravelActivity;
import com.alsania.xdyc.activity.PersonalActivity;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.IntentUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 左侧导航
 */

public class LeftNavView extends View {

    /**
     * Used as the context for the adapter, inflater, Picasso and every intent.
     */
    private Activity activity;

    // 侧滑栏控件
    private DrawerLayout drawerLayout;

    private ListView listView;

    // 列表头
    private RelativeLayout headerLayout;

    private TextView headerName;

    private TextView headerPhone;

    private ImageView headerLogo;

    private View headerView;

    private SimpleAdapter menuAdapter;

    private List<Map<String, Object>> menuItems;

    private LayoutInflater inflater;

    /**
     * Used to check, open and close the drawer that opens from the start or left side.
     */
    int gravity = Gravity.START | Gravity.LEFT;

    public LeftNavView(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * 实始化，加载导航数据、绑定事件
     *
     * @param drawerLayout 侧滑布局
     * @param listView     数据列表
     */
    public void setup(DrawerLayout drawerLayout, ListView listView) {
        this.drawerLayout = drawerLayout;
        this.listView = listView;
        // 导航数据
        menuItems = buildMenuItems();
        // Only the "img" and "title" keys are bound, to the row's image and name views; "id" is
        // not shown.
        menuAdapter = new SimpleAdapter(activity, menuItems, R.layout.item_leftnav_menu, new String[]{"img", "title"}, new int[]{R.id.item_leftnav_menu_img, R.id.item_leftnav_menu_name});
        inflater = LayoutInflater.from(activity);
        // Inflated against the list with attachToRoot false so it gets list layout params;
        // addHeaderView then adds it.
        headerView = inflater.inflate(R.layout.item_leftnav_header, this.listView, false);
        // The header takes list position 0, so the first menu entry is at position 1. Older
        // Android versions also require headers to be added before setAdapter.
        this.listView.addHeaderView(headerView);
        this.listView.setAdapter(menuAdapter);
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.leftnav_header);
        headerName = (TextView) headerView.findViewById(R.id.leftnav_header_name);
        headerLogo = (ImageView) headerView.findViewById(R.id.leftnav_header_logo);
        headerPhone = (TextView) headerView.findViewById(R.id.leftnav_header_phone);
        // 绑定事件
        bindItemClick();
    }

    public void setHeaderLogo(String url) {
        // Picasso loads the image in the background into headerLogo; if the load fails, the
        // default user image is set instead.
        Picasso.with(activity).load(url)
                .into(headerLogo, new Callback() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onError() {
                        headerLogo.setImageResource(R.mipmap.userimage);
                    }
                });
    }

    /**
     * 设置侧滑栏姓名
     *
     * @param headerName
     */
    public void setHeaderName(String headerName) {
        this.headerName.setText(headerName);
    }

    /**
     * 设置侧滑栏电话
     *
     * @param phone
     */
    public void setHeaderPhone(String phone) {
        this.headerPhone.setText(phone);
    }

    /**
     * 绑定头部点击事件
     */
    public void bindHeaderClick() {
        // A header tap opens the personal page and toggles the drawer.
        this.headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击之后到个人资料页面
                IntentUtils.startActivity(activity, PersonalActivity.class, null, true);
                toggleDrawer();
            }
        });
    }

    public void bindItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Positions count the header as 0, which is why the menu ids 1 to 6 match
                // positions. Positions 0 and 4 start nothing but still update the highlight and
                // toggle the drawer.
                switch (i) {
                    case 1:

                        //个人资料
                        IntentUtils.startActivity(activity, PersonalActivity.class, null, true);
                        break;
                    case 2:
                        //行程订单
                        IntentUtils.startActivity(activity, OrderTravelActivity.class, null, true);
                        break;
                    case 3:
                        //收入详情
                        IntentUtils.startActivity(activity, InComeActivity.class, null, true);
                        break;
                    case 5:
                        AppUtil.callPhone(activity,"4001234567");
                        break;
                    case 6:
                        IntentUtils.startActivity(activity, MoreActivity.class, null, true);
                        break;
                }
                // getChildAt indexes visible rows, so only the menu rows on screen are set, each at
                // its position less the first visible one.
                for (int j = Math.max(1, adapterView.getFirstVisiblePosition()); j <= adapterView.getLastVisiblePosition(); j++) {
                    // The clicked row gets the selected background and every other visible menu
                    // row gets the plain one. Starting at 1 leaves the header untouched.
                    if (j == i) {
                        adapterView.getChildAt(j - adapterView.getFirstVisiblePosition()).setBackgroundResource(R.drawable.left_nav_selector);
                    } else {
                        adapterView.getChildAt(j - adapterView.getFirstVisiblePosition()).setBackgroundResource(R.drawable.left_nav);
                    }
                }
                // Toggled after every click, including positions that start nothing.
                toggleDrawer();
            }
        });
    }

    /**
     * 切换侧滑栏状态
     */
    public void toggleDrawer() {
        // Opens the drawer if it is closed, and closes it if it is open.
        if (drawerLayout.isDrawerOpen(gravity)) {
            drawerLayout.closeDrawer(gravity);
        } else {
            drawerLayout.openDrawer(gravity);
        }
    }

    /**
     * 释放
     */
    public void release() {
        // Clears the view references; activity and menuItems are kept. Calling setup-dependent
        // methods afterwards would throw NullPointerException.
        inflater = null;
        menuAdapter = null;
        drawerLayout = null;
        listView = null;
        headerView = null;
        headerLogo = null;
        headerName = null;
        headerPhone = null;
    }

    /**
     * 初始化左侧导航数据
     *
     * @return 左侧导航数据
     */
    public List<Map<String, Object>> buildMenuItems() {
        // Returns six entries in display order. Each "id" equals the list position the click
        // handler switches on, so id 5 ("联系客服") is the row that dials the number.
        List<Map<String, Object>> items = new ArrayList<>();
        Map<String, Object> item1 = new HashMap<>();
        item1.put("id", 1);
        item1.put("title", "个人资料");
        item1.put("img", R.mipmap.left_nav1);
        items.add(item1);

        Map<String, Object> item2 = new HashMap<>();
        item2.put("id", 2);
        item2.put("title", "行程订单");
        item2.put("img", R.mipmap.left_nav2);
        items.add(item2);

        Map<String, Object> item3 = new HashMap<>();
        item3.put("id", 3);
        item3.put("title", "收入详情");
        item3.put("img", R.mipmap.left_nav3);
        items.add(item3);

        Map<String, Object> item5 = new HashMap<>();
        item5.put("id", 4);
        item5.put("title", "评价指标");
        item5.put("img", R.mipmap.left_nav6);
        items.add(item5);

        Map<String, Object> item6 = new HashMap<>();
        item6.put("id", 5);
        item6.put("title", "联系客服");
        item6.put("img", R.mipmap.left_nav1);
        items.add(item6);

        Map<String, Object> item7 = new HashMap<>();
        item7.put("id", 6);
        item7.put("title", "更多");
        item7.put("img", R.mipmap.left_nav7);
        items.add(item7);
        return items;
    }
}
