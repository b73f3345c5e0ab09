/*
 * Shows a lesson list of generated entries and opens a detail screen for the entry that is tapped.
 * initView builds the first batch through buildItems and attaches it to a KeTangAdapter. Reaching
 * the end of the list triggers onLoadMoreRequested, which appends another batch after refreshDelay
 * milliseconds. itemCounter is a field, so ids continue across batches. Tapping a row passes its
 * id to KeTangDetailActivity under the key "id", and that screen reads it back.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.xdyc.R;
import com.alsania.xdyc.adapter.KeTangAdapter;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.bean.KeTang;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 课堂Activity
 */
public class KeTangActivity extends BaseActivity implements View.OnClickListener , BaseQuickAdapter.RequestLoadMoreListener {

    private ImageView backIcon;
    private TextView titleView;
    private RecyclerView recyclerView;
    private List<KeTang> items;
    private KeTangAdapter adapter;
    /**
     * Delay in milliseconds before a load-more batch is appended.
     */
    private int refreshDelay = 1000;// 加载更多延时

    // 模拟数据编号计数
    private int itemCounter=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ke_tang);

        initView();
    }

    /**
     * 初始化界面
     */
    public void initView() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("课堂");
        backIcon.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.ke_tang_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        //模拟数据
        items = buildItems();
        adapter = new KeTangAdapter(R.layout.item_ketang,
                items);
        // 列表子布局点击事件监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view,
                          int position) {
                // Fetches the tapped entry from items, the list given to the adapter, by its
                // adapter position.
                KeTang item = items.get(position);
                ToastUtil.show(KeTangActivity.this,item.getId());

                Bundle bundle = new Bundle();
                // The key "id" must match the key KeTangDetailActivity reads from its extras.
                bundle.putString("id",  item.getId());
                IntentUtils.startActivity(KeTangActivity.this, KeTangDetailActivity.class, bundle, true);
            }
        });
        //上拉刷新加载
        adapter.setOnLoadMoreListener(this);

        recyclerView.setAdapter(adapter);
    }

    /**
     * 模拟加载更多数据
     */
    public List<KeTang> buildItems() {
        List<KeTang> items = new ArrayList<>();
        // i runs from 1 to 9, which gives 9 items per call. The first call yields ids 1 to 9 and
        // the next yields ids 10 to 18.
        for (int i = 1; i < 10; i++) {
            itemCounter++;
            KeTang item = new KeTang(itemCounter+"",
                    "http://www.images.example/uploadfiles/index1.jpg",
                    "云途课堂｜新手接单攻略"+itemCounter,
                    "乘客上车之后对于司机师傅而言最重要的事情是：安全驾驶、开始点哦...");
            items.add(item);
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    /**
     * 物理按钮监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event and ignores key repeats. It returns true so the
        // superclass does not handle the same press.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 设置界面跳转动画-退出
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 加载更多回调方法，延时追加数据
     */
    @Override
    public void onLoadMoreRequested() {
        // Posts through a Handler bound to the calling thread's Looper. After the delay, a new
        // batch is appended and loadMoreComplete clears the adapter's loading state.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adapter.addData(buildItems());
                adapter.notifyDataSetChanged();
                adapter.loadMoreComplete();
            }
        }, refreshDelay);
    }

}
