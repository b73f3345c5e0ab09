/*
 * Shows an order's summary: addresses, order code, customer phone and avatar, time, total amount
 * and purchased items. It has two modes, chosen by the launch extras. When activityName is
 * "OrderTravelActivity", the route line and phone row are hidden, the status row is shown, and
 * loadOrderDetail fetches the data by order id. Otherwise, everything is parsed from JSON strings
 * and values already in the extras. Whenever extras are present, the stored order and customer
 * info preferences are blanked. goBack reuses activityName: the travel case just finishes, and any
 * other case opens IndexActivity.
 */
package com.alsania.xdyc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.R;
import com.alsania.xdyc.adapter.SalesItemAdapter;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.bean.CustomeInfo;
import com.alsania.xdyc.bean.OrderInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.bean.SalesItemInfo;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.DateUtil;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.ImageLoader;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.OrderStatus;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;
import com.alsania.xdyc.view.MapLineView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

/**
 * 订单完成
 */
public class OrderCompleteActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private TextView titleText;

    private Button actionButton;
    private TextView beginAddressText;
    private TextView endAddressText;
    private CircleImageView customerAvatar;
    private TextView orderIdText;
    private TextView customerPhoneText;
    private MapLineView routeLine;
    private RelativeLayout phoneLayout;
    private RelativeLayout statusLayout;
    private TextView statusText;
    private TextView timeText;
    private TextView moneyText;
    private RecyclerView itemsRecycler;
    private SalesItemAdapter itemsAdapter;
    /**
     * Replaced each time data arrives; a new adapter is built around the new list rather than
     * updating the old one.
     */
    private List<SalesItemInfo> salesItems;

    /**
     * The caller's name from the extras, or "" when there are none. It decides both the layout
     * mode and where goBack leads.
     */
    private String activityName;
    private Activity activity;

    /**
     * Set only from parsed JSON, so it stays null when the parse yields null.
     */
    private OrderInfo orderInfo=null;
    private CustomeInfo customerInfo=null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_complete);
        activity = this;
        initView();
    }

    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("订单详情");
        backButton.setOnClickListener(this);

        actionButton = (Button) findViewById(R.id.order_complete_btn);
        actionButton.setOnClickListener(this);
        beginAddressText = (TextView) findViewById(R.id.order_complete_tv_beginAddress);
        endAddressText = (TextView) findViewById(R.id.order_complete_tv_endAddress);
        orderIdText = (TextView) findViewById(R.id.order_complete_tv_orderId);
        customerAvatar = (CircleImageView) findViewById(R.id.order_complete_customerLogo);
        customerPhoneText = (TextView) findViewById(R.id.order_complete_tv_customerPhone);
        routeLine = (MapLineView) findViewById(R.id.order_complete_topRightLine);
        phoneLayout = (RelativeLayout) findViewById(R.id.order_complete_tellPhone);
        phoneLayout.setOnClickListener(this);
        statusLayout = (RelativeLayout) findViewById(R.id.order_complete_layoutStatus);
        statusText = (TextView) findViewById(R.id.order_complete_tvStatus);
        timeText = (TextView) findViewById(R.id.order_complete_time);
        moneyText = (TextView) findViewById(R.id.order_complete_money);

        itemsRecycler = (RecyclerView) findViewById(R.id.order_complete_recyclerview);
        itemsRecycler.setLayoutManager(new LinearLayoutManager(this));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            activityName = bundle.getString("activityName");

            // Travel mode: only the order id is passed, and the rest is fetched.
            if (activityName != null && activityName.equals("OrderTravelActivity")) {
                routeLine.setVisibility(View.GONE);
                phoneLayout.setVisibility(View.GONE);
                statusLayout.setVisibility(View.VISIBLE);
                // Placeholder status, shown until loadOrderDetail replaces it with the order's
                // state text.
                statusText.setText("未完成");
                actionButton.setText("返回");
                String orderId = bundle.getString("orderId");
                loadOrderDetail(orderId);
            } else {
                String orderInfoStr = bundle.getString("orderInfo");
                String customerInfoStr = bundle.getString("customeInfo");
                String salesStr = bundle.getString("salesItemInfo");
                String timeStr = bundle.getString("time");
                double moneyTotal = bundle.getDouble("moneyTotal");
                // The "time" extra must hold an integer string, which is handed to
                // DateUtil.formatTime; a non-numeric value makes Integer.parseInt throw.
                int time = Integer.parseInt(timeStr);
                timeText.setText(DateUtil.formatTime(time));
                // Concatenating with "" gives Java's double formatting, so a total of 25 shows as
                // "25.0".
                moneyText.setText(moneyTotal + "");
                // The salesItemInfo extra is a JSON array that is parsed into SalesItemInfo
                // objects for the list.
                salesItems = JsonUtil.parseArray(salesStr, SalesItemInfo.class);
                // 商品信息
                itemsAdapter = new SalesItemAdapter(R.layout.item_order_complete, salesItems);
                itemsRecycler.setAdapter(itemsAdapter);

                orderInfo = JsonUtil.parseObject(orderInfoStr, OrderInfo.class);
                customerInfo = JsonUtil.parseObject(customerInfoStr, CustomeInfo.class);

                // Each field is filled only when its object parsed. The phone in this mode comes
                // from orderInfo.
                if (orderInfo != null) {
                    beginAddressText.setText(orderInfo.getBeginAddress());
                    endAddressText.setText(orderInfo.getEndAddress());
                    orderIdText.setText(orderInfo.getOrderCode());
                    customerPhoneText.setText(orderInfo.getCustomerPhone());
                }
                if (customerInfo != null) {
                    // The avatar URL is ServerConfig.baseUrl followed by the customer's picImg
                    // path; the default image is used when there is no customer info.
                    ImageLoader.loadImage(this,customerAvatar, ServerConfig.baseUrl + customerInfo.getPicImg());
                } else {
                    customerAvatar.setImageResource(R.mipmap.userimage);
                }
            }
            // Blanks the stored order and customer info after the extras are read, in both modes.
            PrefUtil.putString(this, AppConstants.orderInfoKey, "");
            PrefUtil.putString(this, AppConstants.customerInfoKey, "");
        } else {
            // With no extras, activityName is "", so goBack leads to IndexActivity.
            activityName = "";
        }
    }

    public void loadOrderDetail(String orderId) {
        try {
            // The driver id comes from preferences, the token from getTokenKey, and the order id
            // travels in redundancyStr1.
            String driverId = PrefUtil.getString(this, AppConstants.driverIdKey);
            ParameterValueObject vo = new ParameterValueObject();
            vo.setDriverId(driverId);
            vo.setTokenKey(getTokenKey());
            vo.setRedundancyStr1(orderId);
            // The request is sent as the json query parameter of a POST to driverExecUrl.
            String jsonPar = ServerConfig.buildRequestString(20005, 2, vo);
            String url = ServerConfig.driverExecUrl + "?json=" + jsonPar;
            StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }
                public void handleResponse(String response) {
                    try {
                        String res = Base64.decodeToString(response);
                        ResultValueObject result = JsonUtil.parseObject(res, ResultValueObject.class);
                        // A reply whose code is not "success" leaves the screen as it is and shows
                        // no message.
                        if (result != null && result.getResultCode().equals("success")) {
                            setTokenKey(result.getTokenKey());
                            // resultObj1, resultObj2 and resultObj3 hold the order, the sales
                            // items and the customer as JSON; the total is in redundancyDouble1
                            // and the time is in resultStr1.
                            String orderInfoStr = result.getResultObj1().toString();
                            String salesItemStr = result.getResultObj2().toString();
                            String customerInfoStr = result.getResultObj3().toString();
                            double moneyTotal = result.getRedundancyDouble1();
                            String timeStr = result.getResultStr1();
                            // Like the extras path, the time must parse as an int; otherwise the
                            // catch below drops the whole update and says the detail failed.
                            int time = Integer.parseInt(timeStr);
                            timeText.setText(DateUtil.formatTime(time));
                            moneyText.setText(moneyTotal + "");
                            orderInfo = JsonUtil.parseObject(orderInfoStr, OrderInfo.class);
                            if (orderInfo != null) {
                                beginAddressText.setText(orderInfo.getBeginAddress());
                                endAddressText.setText(orderInfo.getEndAddress());
                                orderIdText.setText(orderInfo.getOrderCode());
                                // OrderStatus maps the order's state to the text that replaces the
                                // placeholder.
                                statusText.setText(OrderStatus.getStatusText(orderInfo.getState()));
                            }
                            salesItems = JsonUtil.parseArray(salesItemStr, SalesItemInfo.class);
                            // 商品信息
                            itemsAdapter = new SalesItemAdapter(R.layout.item_order_complete, salesItems);
                            itemsRecycler.setAdapter(itemsAdapter);
                            CustomeInfo customer = JsonUtil.parseObject(customerInfoStr, CustomeInfo.class);
                            if (customer != null) {
                                // In this mode the phone comes from the customer record, whereas
                                // the extras mode takes it from orderInfo.
                                customerPhoneText.setText(customer.getCustomerPhone());
                                ImageLoader.loadImage(OrderCompleteActivity.this,customerAvatar, ServerConfig.baseUrl + customer.getPicImg());
                            } else {
                                customerAvatar.setImageResource(R.mipmap.userimage);
                            }
                        }
                    } catch (Exception ex) {
                        // Any failure while decoding or filling the views shows a single toast.
                        ToastUtil.show(getApplicationContext(), "获取订单详情失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ToastUtil.show(getApplicationContext(), "获取订单详情失败,网络异常!");
                }
            });
            // Timeout is AppConstants.requestTimeout, with one retry at the same timeout.
            request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
            MyApplication.getRequestQueue().add(request);
        } catch (Exception ex) {
            // If building the request throws, the trace is printed and no request is queued.
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_complete_tellPhone:
                // Dials the customer phone held in orderInfo.
                AppUtil.callPhone(OrderCompleteActivity.this, orderInfo.getCustomerPhone());
                break;
            case R.id.order_complete_btn:
                goBack();
                break;
            case R.id.iv_back:
                goBack();
                break;
        }
    }

    public void goBack(){
        // The same check as in initView: the travel caller is simply returned to, and every other
        // case starts IndexActivity fresh.
        if (activityName != null && activityName.equals("OrderTravelActivity")) {
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            finish();
        } else {
            IntentUtils.startActivity(activity, IndexActivity.class, null, true);
            finish();
        }
    }
}
