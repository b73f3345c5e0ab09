/*
 * Shows the driver's notices as a paged list. loadNotices sends one request per page and,
 * depending on the load action, either replaces the adapter's data or appends to it.
 * Pull-to-refresh resets the page index, while load-more moves it forward. pageIndex is shared by
 * these paths: it is raised before each request and lowered again on any failure, so the next
 * attempt asks for the same page. Tapping an item opens NoticeDetailActivity with that notice's
 * fields in a bundle, and the clear button empties only the list shown on screen.
 */
package com.alsania.xdyc.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.R;
import com.alsania.xdyc.adapter.NoticeAdapter;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.bean.Notice;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.LoadEvents;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;
import com.alsania.xdyc.util.Base64;

import java.util.List;

/**
 * Notice list screen with swipe-to-refresh and paged load-more; onLoadMoreRequested() fires when
 * the adapter asks for the next page.
 */
public class NoticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener , BaseQuickAdapter.RequestLoadMoreListener {
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView titleText;
    private TextView clearButton;
    private ImageView backButton;
    private NoticeAdapter adapter;
    private List<Notice> noticeList;

    /**
     * Milliseconds that refresh and load-more wait, through Handler.postDelayed, before they call
     * loadNotices.
     */
    private int refreshDelay = 500;

    private Activity activity;
    private int pageCount = 0;
    private Long pageSize = 10L;// 每页10条数据
    /**
     * Starts at 0, so the first call to loadNotices (the init load) asks for page 1.
     */
    private Long pageIndex = 0L;// 页号
    /**
     * Read from preferences in initView and sent with every page request.
     */
    private String driverId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice);
        activity = this;
        initView();
    }

    public void initView() {
        driverId = PrefUtil.getString(getApplicationContext(), AppConstants.driverIdKey);

        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        clearButton = (TextView) findViewById(R.id.tv_right);
        titleText.setText("通知");
        clearButton.setText("清空");
        clearButton.setTextSize(17);
        backButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.notice_swipelayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        recyclerView = (RecyclerView) findViewById(R.id.notice_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter starts with whatever the list field holds now; the first page arrives later
        // through setNewData in loadNotices.
        adapter = new NoticeAdapter(R.layout.item_notice, noticeList);
        adapter.setOnLoadMoreListener(this);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The notice at the tapped position supplies the bundle extras.
                // NoticeDetailActivity reads back the title, date and content keys; the id key is
                // not read there.
                Notice notice = (Notice) adapter.getItem(position);
                Bundle bundle = new Bundle();
                bundle.putString("id", notice.getId());
                bundle.putString("title", notice.getTitle());
                bundle.putString("date", notice.getCreateDate());
                bundle.putString("content", notice.getContent());
                IntentUtils.startActivity(activity, NoticeDetailActivity.class, bundle, true);
            }
        });
        recyclerView.setAdapter(adapter);
        // The initial load raises pageIndex from 0 to 1, and its response replaces the adapter
        // data.
        loadNotices(LoadEvents.LoadAction.init);
    }

    public void loadNotices(LoadEvents.LoadAction loadAction) {
        // The index advances here; a failed request steps it back, so the next try asks for the
        // same page.
        pageIndex = pageIndex + 1;
        try {
            ParameterValueObject vo = new ParameterValueObject();
            vo.setDriverId(driverId);
            vo.setTokenKey(getTokenKey());
            vo.setPageSize(pageSize);
            vo.setPageIndex(pageIndex);

            //获取通知信息
            vo.setRedundancy1(2L);
            // The parameter object is serialized by ServerConfig.buildRequestString and sent as
            // the json query parameter of a POST to commonExecUrl.
            String jsonPar = ServerConfig.buildRequestString(30001, 5, vo);
            String url = ServerConfig.commonExecUrl + "?json=" + jsonPar;
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }
                public void handleResponse(String response) {
                    try {
                        // The reply body is Base64 text. It is decoded to JSON and parsed as a
                        // ResultValueObject, and only a resultCode of "success" counts as a page.
                        String res = Base64.decodeToString(response);
                        ResultValueObject result = JsonUtil.parseObject(res, ResultValueObject.class);
                        if (result != null && result.getResultCode().equals("success")) {
                            // Each successful reply carries a new token, which is stored so that
                            // the next request sends it.
                            setTokenKey(result.getTokenKey());
                            noticeList = JsonUtil.parseArray(result.getResultObj1().toString(), Notice.class);
                            // init and onRefresh replace the list, while load-more appends to it.
                            // For example, after a refresh pageIndex is 1 and page 1 replaces the
                            // data; the next load-more asks for page 2 and adds it below.
                            if (loadAction == LoadEvents.LoadAction.init || loadAction == LoadEvents.LoadAction.onRefresh) {
                                adapter.setNewData(noticeList);
                            } else {
                                adapter.addData(noticeList);
                            }
                            // Stops the refresh spinner and marks the load-more cycle complete, so
                            // the adapter can ask for the following page.
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreEnd(false);
                            adapter.notifyDataSetChanged();
                            adapter.loadMoreComplete();
                        } else {
                            // For a non-success reply, the page is stepped back and load-more is
                            // marked failed. For example, a load-more that raised pageIndex from 2
                            // to 3 returns it to 2.
                            pageIndex--;
                            refreshLayout.setRefreshing(false);
                            adapter.loadMoreEnd(false);
                            adapter.loadMoreFail();
                        }
                    } catch (Exception e) {
                        // Decode or parse errors are undone the same way as a refused reply.
                        pageIndex--;
                        refreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd(false);
                        adapter.loadMoreFail();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network error also steps the page back, then shows a toast.
                    pageIndex--;
                    refreshLayout.setRefreshing(false);
                    adapter.loadMoreEnd(false);
                    adapter.loadMoreFail();
                    ToastUtil.show(activity, "获取通知信息失败，网络异常");
                }
            });
            // Timeout is AppConstants.requestTimeout, with one retry and a backoff multiplier of
            // 1.0, so the retry waits just as long.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
            MyApplication.getRequestQueue().add(request);
        } catch (Exception ex) {}
    }

    /**
     * 按钮的监听事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
                break;
            case R.id.tv_right:
                // Clears only the list held in memory and sends no request, so a later refresh
                // brings the notices back. The null check covers the case where no page has
                // arrived yet.
                if (noticeList != null) {
                    noticeList.clear();
                }
                adapter.setNewData(noticeList);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Ends any pending load-more before the delayed refresh starts.
        adapter.loadMoreEnd(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reset to 0 so that loadNotices raises it to 1 and reloads the first page.
                pageIndex=0L;
                loadNotices(LoadEvents.LoadAction.onRefresh);
            }
        }, refreshDelay);
    }

    @Override
    public void onLoadMoreRequested() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Load-more leaves pageIndex as it is; loadNotices advances it to the next page.
                loadNotices(LoadEvents.LoadAction.onLoadMoreRequested);
            }
        }, refreshDelay);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) finishes with the slide-out animation; key
        // repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
