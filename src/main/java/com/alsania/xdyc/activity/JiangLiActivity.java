/*
 * Shows a reward screen with three tab headers above a list of generated placeholder reward
 * entries. onCreate inflates the layout and calls initView, which wires the tabs, the back icon
 * and the RecyclerView, then fills the adapter with a first batch from buildItems. Reaching the
 * end of the list triggers onLoadMoreRequested, which appends another batch after a delay.
 * itemCounter is shared across batches, so ids keep rising from one batch to the next. Tab taps
 * only restyle the headers and indicators and never change the list content, and back, from the
 * icon or the hardware key, finishes the screen with a slide-out animation.
 */
package com.alsania.xdyc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.xdyc.R;
import com.alsania.xdyc.adapter.JiangLiAdapter;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.bean.JiangLi;
import com.alsania.xdyc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 奖励
 */
public class JiangLiActivity extends BaseActivity implements View.OnClickListener , BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Kept so the anonymous item-click listener can hand a context to ToastUtil.
     */
    private Activity activity;

    private ImageView backIcon;
    private TextView titleView;
    private RelativeLayout menuLayout1, menuLayout2, menuLayout3;
    private TextView menuText1, menuText2, menuText3;
    private View menuIndicator1, menuIndicator2, menuIndicator3;
    private RecyclerView recyclerView;
    private JiangLiAdapter adapter;
    private List<JiangLi> items;
    /**
     * Milliseconds onLoadMoreRequested waits before appending the next batch.
     */
    private int refreshDelay = 1000;// 加载更多延时

    // 模拟数据编号计数
    private int itemCounter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jiang_li);

        activity = this;

        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("奖励规则");
        backIcon.setOnClickListener(this);

        menuLayout1 = (RelativeLayout) findViewById(R.id.jiangli_menu1);
        menuLayout2 = (RelativeLayout) findViewById(R.id.jiangli_menu2);
        menuLayout3 = (RelativeLayout) findViewById(R.id.jiangli_menu3);
        menuLayout1.setOnClickListener(this);
        menuLayout2.setOnClickListener(this);
        menuLayout3.setOnClickListener(this);
        menuText1 = (TextView) findViewById(R.id.jiangli_menu_tv1);
        menuText2 = (TextView) findViewById(R.id.jiangli_menu_tv2);
        menuText3 = (TextView) findViewById(R.id.jiangli_menu_tv3);
        menuIndicator1 = findViewById(R.id.jiangli_menu_v1);
        menuIndicator2 = findViewById(R.id.jiangli_menu_v2);
        menuIndicator3 = findViewById(R.id.jiangli_menu_v3);

        recyclerView = (RecyclerView) findViewById(R.id.jiangli_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //模拟数据
        items = buildItems();
        // The adapter starts with the first batch, ids 1 to 14, and renders each row with
        // item_jiangli.
        adapter = new JiangLiAdapter(R.layout.item_jiangli,
                items);
        // 列表子布局点击事件监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                                   int position) {
                // Looks the tapped entry up by its adapter position in items, the list given to
                // the adapter, and toasts its id.
                JiangLi item = items.get(position);
                ToastUtil.show(activity, "id:"+item.getId());
            }
        });
        //上拉刷新加载
        adapter.setOnLoadMoreListener(this);

        recyclerView.setAdapter(adapter);
    }

    /**
     * 模拟加载更多数据
     */
    public List<JiangLi> buildItems() {
        List<JiangLi> items = new ArrayList<>();
        // Runs for i from 1 to 14, so each call yields 14 items. Because itemCounter is a field
        // and is never reset, the first call numbers items 1 to 14 and the second call numbers
        // them 15 to 28.
        for (int i = 1; i < 15; i++) {
            itemCounter++;
            // The counter value becomes the string id and also the suffix of the title and
            // content, so every generated entry can be told apart on screen.
            JiangLi item = new JiangLi(itemCounter+"",
                    "7月21日周末冲单奖"+itemCounter,
                    "2017-07-31 10:26",
                    "活动时间：2017年7月21日 活动内容：昨日指派成交…"+itemCounter);
            items.add(item);
        }
        return items;
    }

    /**
     * 加载更多回调方法，延时追加数据
     */
    @Override
    public void onLoadMoreRequested() {
        // The Handler binds to the Looper of the thread that calls this method, so run() executes
        // on that same thread once refreshDelay milliseconds have passed.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Appends a fresh batch that continues the numbering, refreshes the list, and then
                // loadMoreComplete clears the adapter's load-more state.
                adapter.addData(buildItems());
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }
        }, refreshDelay);
    }

    @Override
    public void onClick(View v) {
        // Each tab case paints its own text with jiangli_select and shows its indicator, while it
        // resets the other two texts to jiangli and hides their indicators. After any tab tap,
        // exactly one tab looks selected.
        switch (v.getId()) {

            case R.id.jiangli_menu1:
                menuText1.setTextColor(getResources().getColor(
                        R.color.jiangli_select));
                menuIndicator1.setVisibility(View.VISIBLE);
                menuText2.setTextColor(getResources()
                        .getColor(R.color.jiangli));
                menuIndicator2.setVisibility(View.GONE);
                menuText3.setTextColor(getResources()
                        .getColor(R.color.jiangli));
                menuIndicator3.setVisibility(View.GONE);
                break;
            case R.id.jiangli_menu2:
                menuText1.setTextColor(getResources()
                        .getColor(R.color.jiangli));
                menuIndicator1.setVisibility(View.GONE);
                menuText2.setTextColor(getResources().getColor(
                        R.color.jiangli_select));
                menuIndicator2.setVisibility(View.VISIBLE);
                menuText3.setTextColor(getResources()
                        .getColor(R.color.jiangli));
                menuIndicator3.setVisibility(View.GONE);
                break;
            case R.id.jiangli_menu3:
                menuText1.setTextColor(getResources()
                        .getColor(R.color.jiangli));
                menuIndicator1.setVisibility(View.GONE);
                menuText2.setTextColor(getResources()
                        .getColor(R.color.jiangli));
                menuIndicator2.setVisibility(View.GONE);
                menuText3.setTextColor(getResources().getColor(
                        R.color.jiangli_select));
                menuIndicator3.setVisibility(View.VISIBLE);
                break;

            case R.id.iv_back:// 返回
                // 设置界面跳转动画-退出
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                finish();
                break;

            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event of a press is handled; repeats from a held key fall through.
        // Returning true consumes the event, so the superclass does not process the press as well.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 设置界面跳转动画-退出
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
