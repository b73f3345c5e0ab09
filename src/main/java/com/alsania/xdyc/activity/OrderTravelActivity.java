/*
 * Lists the driver's trip orders in a list with pull-to-refresh and load-more. loadOrders raises
 * pageIndex before each request and lowers it again on any failure. A refresh resets pageIndex to
 * 0, so the next request asks for page 1. Tapping the first row when its state is 2 or 3 fetches
 * that order again, stores it in preferences, and opens MapActivity or MapProgressActivity. Other
 * taps open OrderCompleteActivity. Every request carries the stored driver id and token, and each
 * successful reply replaces the token.
 */
package com.alsania.xdyc.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.alsania.xdyc.adapter.OrderTravelAdapter;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.bean.OrderTravelBody;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.LoadEvents;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

import java.util.List;

/*
    用于订单列表，
 */
public class OrderTravelActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
    private ImageView backView;
    private TextView titleView;
    private SwipeRefreshLayout refreshLayout;

    /**
     * Holds this activity so the anonymous listeners can pass it as a Context.
     */
    private Activity activity;
    private RecyclerView recyclerView;

    /**
     * Still null when the adapter is built. Each successful page reply overwrites it with only
     * that page, while the adapter keeps the full list through setNewData or addData.
     */
    private List<OrderTravelBody> orders;
    private OrderTravelAdapter adapter;
    /**
     * Milliseconds to wait before a refresh or load-more request is sent.
     */
    private int refreshDelay = 500;

    private Long pageSize = 10L;
    /**
     * 0 means no page is loaded yet. loadOrders increments before sending, so with pageSize 10 the
     * first request asks for page 1 (items 1 to 10) and the next for page 2.
     */
    private Long pageIndex = 0L;

    private String driverId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_travel);
        activity = this;
        initView();
    }

    public void initView() {
        // The driver id is read once, and every request from this screen uses it.
        driverId = PrefUtil.getString(getApplicationContext(), AppConstants.driverIdKey);

        //返回按钮
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("行程订单");
        backView.setOnClickListener(this);

        //刷新
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.order_travel_swipelayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

        //列表
        recyclerView = (RecyclerView) findViewById(R.id.order_travel_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderTravelAdapter(R.layout.item_ordertravel, orders);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {//监听列表项
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                OrderTravelBody orderTravelBody = (OrderTravelBody) adapter.getItem(position);

                // Only the first row looks at the order state. Every other row opens the
                // completed-order screen whatever its state is.
                if (position == 0) {
                    if (orderTravelBody.getState() == 2 || orderTravelBody.getState() == 3) {
                        // State 2 or 3 fetches the order again and moves to a map screen; any
                        // other first-row state falls to the else branch below.
                        changeOrderState(orderTravelBody.getOrderId(), orderTravelBody.getState());
                    } else {
                        Bundle args = new Bundle();
                        // The completed-order screen receives the caller's name and the order id.
                        args.putString("activityName", "OrderTravelActivity");
                        args.putString("orderId", orderTravelBody.getOrderId());
                        IntentUtils.startActivity(activity, OrderCompleteActivity.class, args, true);
                    }
                } else {
                    Bundle args = new Bundle();
                    args.putString("activityName", "OrderTravelActivity");
                    args.putString("orderId", orderTravelBody.getOrderId());
                    IntentUtils.startActivity(activity, OrderCompleteActivity.class, args, true);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setOnLoadMoreListener(this);

        // The first load is sent as init, so its page replaces the adapter data.
        loadOrders(LoadEvents.LoadAction.init);
    }

    //根据订单号和订单状态保存订单信息并进入对应页面
    public void changeOrderState(final String orderId, final int state) {
        ParameterValueObject parameterValueObject = new ParameterValueObject();
        parameterValueObject.setDriverId(driverId);
        parameterValueObject.setTokenKey(getTokenKey());
        parameterValueObject.setRedundancyStr1(orderId);
        // Same builder arguments as OrderDetailActivity.loadOrderDetail; the reply holds an order
        // object and a customer object.
        String requestData = ServerConfig.buildRequestString(20003, 1, parameterValueObject);

        StringRequest postRequest = new StringRequest(Request.Method.POST, ServerConfig.driverExecUrl + "?json=" + requestData, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    String deResponse = Base64.decodeToString(response);
                    ResultValueObject result = JsonUtil.parseObject(deResponse, ResultValueObject.class);
                    if (result != null && result.getResultCode().equals("success")) {
                        setTokenKey(result.getTokenKey());

                        String orderInfo = result.getResultObj1().toString();
                        String customerInfo = result.getResultObj2().toString();
                        // The raw order and customer JSON and the order id are stored before
                        // navigating. OrderDetailActivity later reads orderIdKey from preferences.
                        PrefUtil.putString(activity, AppConstants.orderInfoKey, orderInfo);
                        PrefUtil.putString(activity, AppConstants.customerInfoKey, customerInfo);
                        PrefUtil.putString(activity, AppConstants.orderIdKey, orderId);

                        // changeOrderState is only called with state 2 or 3, so one of these two
                        // screens always starts. finish runs after either.
                        if (state == 2) {
                            IntentUtils.startActivity(OrderTravelActivity.this, MapActivity.class, null, true);
                        } else if (state == 3) {
                            IntentUtils.startActivity(OrderTravelActivity.this, MapProgressActivity.class, null, true);
                        }
                        // A non-success reply skips this block silently: no toast, no navigation,
                        // and the list stays open.
                        finish();
                    }
                } catch (Exception ex) {
                    ToastUtil.show(activity, "获取订单信息失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(activity, "获取订单信息失败");
            }
        });

        postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0F));
        MyApplication.getRequestQueue().add(postRequest);
    }

    //加载订单
    public void loadOrders(final LoadEvents.LoadAction action) {
        // The increment comes before the request, so the request names the next page. Each failure
        // path below undoes it.
        pageIndex++;
        ParameterValueObject parameterValueObject = new ParameterValueObject();
        parameterValueObject.setDriverId(driverId);
        parameterValueObject.setTokenKey(getTokenKey());
        parameterValueObject.setPageSize(pageSize);
        parameterValueObject.setPageIndex(pageIndex);
        String requestData = ServerConfig.buildRequestString(20005, 1, parameterValueObject);

        StringRequest postRequest = new StringRequest(Request.Method.POST, ServerConfig.driverExecUrl + "?json=" + requestData, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    String deResponse = Base64.decodeToString(response);
                    ResultValueObject result = JsonUtil.parseObject(deResponse, ResultValueObject.class);
                    if (result != null && result.getResultCode().equals("success")) {
                        setTokenKey(result.getTokenKey());

                        String list = result.getResultObj1().toString();
                        // Parses only the page just fetched, not the whole list.
                        orders = JsonUtil.parseArray(list, OrderTravelBody.class);

                        // init and onRefresh replace the list; load-more appends. For example, a
                        // refresh loads page 1 as the new list, and the next load-more adds page 2
                        // under it.
                        if (action == LoadEvents.LoadAction.init || action == LoadEvents.LoadAction.onRefresh) {
                            adapter.setNewData(orders);
                        } else {
                            adapter.addData(orders);
                        }

                        // On success the refresh spinner stops and the load-more footer is reset,
                        // so both gestures can start again.
                        refreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd(false);
                        adapter.notifyDataSetChanged();//刷新界面
                        adapter.loadMoreComplete();
                    } else {
                        // Undoing the increment means the next attempt asks for the same page. For
                        // example, a failed load-more for page 3 leaves pageIndex at 2, so the
                        // retry requests page 3 again.
                        pageIndex--;
                        refreshLayout.setRefreshing(false);
                        adapter.loadMoreEnd(false);
                        adapter.loadMoreFail();
                    }
                } catch (Exception ex) {
                    pageIndex--;
                    refreshLayout.setRefreshing(false);
                    adapter.loadMoreEnd(false);
                    adapter.loadMoreFail();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error rolls back the page the same way the parse failures do, and also
                // tells the user the network failed.
                pageIndex--;
                refreshLayout.setRefreshing(false);
                adapter.loadMoreEnd(false);
                adapter.loadMoreFail();
                ToastUtil.show(OrderTravelActivity.this, "获取订单失败，网络异常");
            }
        });

        postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0F));
        MyApplication.getRequestQueue().add(postRequest);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The transition is set before finish so the close uses the slide-right animation.
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The load-more footer is reset before the delayed reload starts.
        adapter.loadMoreEnd(false);
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Reset inside the runnable so that the increment in loadOrders makes the request
                // ask for page 1.
                pageIndex = 0L;
                loadOrders(LoadEvents.LoadAction.onRefresh);
            }
        };
        // The Handler is bound to the thread that created it, so the reload runs there after
        // refreshDelay ms.
        handler.postDelayed(runnable, refreshDelay);
    }

    @Override
    public void onLoadMoreRequested() {
        // Pull-to-refresh is disabled while a load-more is pending. It is turned back on right
        // after the request is queued, not when its reply arrives.
        refreshLayout.setEnabled(false);
        final Handler handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                loadOrders(LoadEvents.LoadAction.onLoadMoreRequested);
                refreshLayout.setEnabled(true);
            }
        };
        handler.postDelayed(runnable, refreshDelay);
    }
}
