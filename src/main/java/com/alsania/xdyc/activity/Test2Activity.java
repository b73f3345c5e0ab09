/*
 * Demo screen with a left-side DrawerLayout whose ListView shows a header view followed by the
 * three menu rows built in buildMenuItems. The header displays a name, a phone number and a logo
 * loaded over the network with Picasso. A click on the header or on a row shows a toast and then
 * toggles the drawer. A row click also resets every row's background so that only the chosen row
 * uses the selector drawable. btn_test2 takes a View argument and simply toggles the drawer.
 */
package com.alsania.xdyc.activity;

import android.app.Activity;
import android.os.Bundle;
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

import com.squareup.picasso.Picasso;
import com.alsania.xdyc.R;
import com.alsania.xdyc.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Test2Activity extends Activity {

    private DrawerLayout drawerLayout;  //左侧导航父布局
    private ListView menuList;   //左侧导航菜单
    private RelativeLayout headerLayout;  //左侧导航头布局(含头部选项区域)
    /**
     * The same LEFT|START gravity is used for the open check, for opening and for closing, so all
     * three act on the same drawer.
     */
    int drawerGravity = Gravity.LEFT | Gravity.START;
    private TextView headerName;
    private TextView headerPhone;
    private ImageView headerLogo;
    /**
     * Kept as a field so the item click handler can loop over the number of menu rows.
     */
    private List<Map<String, Object>> menuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test2);
        initViews();
    }

    public void btn_test2(View view) {
        toggleDrawer();
    }

    public void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.test2_drawer_layout);
        menuList = (ListView) findViewById(R.id.test2_list_left_menu);

        menuItems = buildMenuItems();
        // Binds the "img" key to the row's image view and "title" to its name text. The "id" key
        // is not bound to any view.
        SimpleAdapter adapter = new SimpleAdapter(
                this,
                menuItems,
                R.layout.item_leftnav_menu,
                new String[] { "img", "title" },
                new int[] { R.id.item_leftnav_menu_img,R.id.item_leftnav_menu_name });

        // Inflated against menuList with attachToRoot false, so the list's layout params apply and
        // addHeaderView adds it afterwards.
        View headerView = LayoutInflater.from(this).inflate(R.layout.item_leftnav_header, menuList, false);
        // Added before setAdapter, which older Android versions require for header views.
        menuList.addHeaderView(headerView);  //把头部区域放到菜单中
        menuList.setAdapter(adapter);

        //----获取导航头布局控件----
        headerLayout = (RelativeLayout) headerView.findViewById(R.id.leftnav_header);
        headerName   = (TextView)headerView.findViewById(R.id.leftnav_header_name);
        headerLogo   = (ImageView)headerView.findViewById(R.id.leftnav_header_logo);
        headerPhone  = (TextView)headerView.findViewById(R.id.leftnav_header_phone);

        //----为控件赋值----
        headerName.setText("李四");
        headerPhone.setText("13000000000");
        String pathImage = "http://images.example/uploadfiles/index1.jpg";
        // Picasso loads the image asynchronously and sets it on the logo view once it arrives.
        Picasso.with(this)
                .load(pathImage)
                .into(headerLogo);

        //----为控件事件----
        headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.show(Test2Activity.this, "点击了头部区域");
                toggleDrawer();
            }
        });

        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions count the header as 0, so the three menu rows are positions 1, 2 and
                // 3. Header clicks are handled by the header's own listener.
                switch (position) {
                    case 1:
                        ToastUtil.show(Test2Activity.this, "点击了第一个");
                        break;
                    case 2:
                        ToastUtil.show(Test2Activity.this, "点击了第二个");
                        break;
                    case 3:
                        ToastUtil.show(Test2Activity.this, "点击了第三个");
                        break;
                }
                // Child i matches position i only while the header and every row are on screen.
                // For example, clicking position 2 gives child 2 the selector background and
                // children 1 and 3 the plain one.
                for (int i = 1; i <= menuItems.size(); i++) {
                    if (i == position) {
                        parent.getChildAt(i).setBackgroundResource(R.drawable.left_nav_selector);
                    } else {
                        parent.getChildAt(i).setBackgroundResource(R.drawable.left_nav);
                    }
                }
                toggleDrawer();
            }
        });
    }

    /**
     * Opens the drawer when it is closed and closes it when it is open.
     */
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(drawerGravity)) { //判断是否打开
            drawerLayout.closeDrawer(drawerGravity);
        } else {
            drawerLayout.openDrawer(drawerGravity);
        }
    }

    /**
     * List order sets the row positions, so the first map is position 1, just after the header.
     */
    public List<Map<String, Object>> buildMenuItems() {
        List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
        Map<String, Object> item1 = new HashMap<String, Object>();
        item1.put("id", 1);
        item1.put("title", "个人资料");
        item1.put("img", R.mipmap.left_nav1);
        data.add(item1);

        Map<String, Object> item2 = new HashMap<String, Object>();
        item2.put("id", 2);
        item2.put("title", "行程订单");
        item2.put("img", R.mipmap.left_nav2);
        data.add(item2);

        Map<String, Object> item3 = new HashMap<String, Object>();
        item3.put("id", 3);
        item3.put("title", "收入详情");
        item3.put("img", R.mipmap.left_nav3);
        data.add(item3);

        return data;
    }
}
