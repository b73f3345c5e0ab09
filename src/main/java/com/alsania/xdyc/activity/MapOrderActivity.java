/*
 * Shows one pushed order and lets the driver accept it. onCreate reads the order id from the
 * intent extras and sends command 20003 sub 1. showOrder fills in the addresses and distance from
 * the reply and enables the take button. Pressing that button sends sub 2 through the same
 * sendRequest. A successful take saves the order JSON, passenger JSON and id under the
 * current-order keys, opens MapActivity and closes this screen.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.bean.OrderInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

/**
 * 新订单页面：显示推送的订单，接单后去接乘客
 */
public class MapOrderActivity extends BaseActivity implements View.OnClickListener {

    private TextView beginAddressView;
    private TextView endAddressView;
    private TextView distanceView;
    private Button takeButton;

    /**
     * Stays "" when the intent has no extras; both commands send it as redundancyStr1.
     */
    private String orderId = "";
    /**
     * Raw reply JSON, kept as text so a successful take can store it unchanged.
     */
    private String orderJson = "";
    private String customerJson = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map_order);

        ImageView backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("新订单");
        beginAddressView = (TextView) findViewById(R.id.map_order_tv_beginAddress);
        endAddressView = (TextView) findViewById(R.id.map_order_tv_endAddress);
        distanceView = (TextView) findViewById(R.id.map_order_tv_distance);
        takeButton = (Button) findViewById(R.id.map_order_btn_take);
        takeButton.setOnClickListener(this);
        // Only showOrder enables this, so no take is sent before the order and passenger JSON are
        // held.
        takeButton.setEnabled(false);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            orderId = extras.getString(AppConstants.orderIdKey);
        }
        sendRequest(1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.map_order_btn_take:
                // Off while the take is in flight, so a second tap sends nothing more.
                takeButton.setEnabled(false);
                sendRequest(2);
                break;
            default:
                break;
        }
    }

    /**
     * 20003,1 读取订单；20003,2 接单
     */
    public void sendRequest(final int sub) {
        ParameterValueObject param = new ParameterValueObject();
        param.setDriverId(PrefUtil.getString(getApplicationContext(), AppConstants.driverIdKey));
        param.setTokenKey(getTokenKey());
        param.setRedundancyStr1(orderId);
        String json = ServerConfig.buildRequestString(20003, sub, param);

        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.driverExecUrl + "?json=" + json,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResultValueObject result = null;
                        try {
                            // A decode or parse error leaves result null, and the check below
                            // treats that as a failure.
                            result = JsonUtil.parseObject(Base64.decodeToString(response), ResultValueObject.class);
                        } catch (Exception e) {
                            // 解析失败时按失败处理
                        }
                        if (result == null || !"success".equals(result.getResultCode())) {
                            ToastUtil.show(MapOrderActivity.this, result == null ? "订单获取失败" : result.getResultMessage());
                            return;
                        }
                        // Saved before branching, so the next request sends the token from this
                        // reply.
                        setTokenKey(result.getTokenKey());
                        if (sub == 1) {
                            showOrder(result);
                        } else {
                            // Written before MapActivity starts, so the current-order keys hold
                            // this order when it opens.
                            PrefUtil.putString(getApplicationContext(), AppConstants.orderInfoKey, orderJson);
                            PrefUtil.putString(getApplicationContext(), AppConstants.customerInfoKey, customerJson);
                            PrefUtil.putString(getApplicationContext(), AppConstants.orderIdKey, orderId);
                            IntentUtils.startActivity(MapOrderActivity.this, MapActivity.class, null, true);
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError e) {
                        // After a failed take the button comes back for a retry; after a failed
                        // read it stays off, since nothing was shown.
                        takeButton.setEnabled(sub == 2);
                        ToastUtil.show(MapOrderActivity.this, "网络异常，请稍后再试");
                    }
                });
        // One retry with multiplier 1.0 gives at most two attempts of requestTimeout ms each.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
        MyApplication.getRequestQueue().add(request);
    }

    private void showOrder(ResultValueObject result) {
        orderJson = result.getResultObj1().toString();
        // A missing passenger object is saved as "" rather than the text null.
        customerJson = result.getResultObj2() == null ? "" : result.getResultObj2().toString();
        OrderInfo orderInfo = JsonUtil.parseObject(orderJson, OrderInfo.class);
        // An order that cannot be parsed leaves the screen empty and the take button off.
        if (orderInfo == null) {
            return;
        }
        beginAddressView.setText(orderInfo.getBeginAddress());
        endAddressView.setText(orderInfo.getEndAddress());
        // Above 1000 m the distance shows in km to one decimal: 1530 -> round(15.3) = 15 -> 1.5
        // 公里; up to 1000 it shows in metres.
        if (orderInfo.getToCosutmerDistance() > 1000) {
            distanceView.setText(Math.round(orderInfo.getToCosutmerDistance() / 100.0) / 10.0 + " 公里");
        } else {
            distanceView.setText(orderInfo.getToCosutmerDistance() + " 米");
        }
        takeButton.setEnabled(true);
    }
}
