/*
 * Lets the driver cancel the current order. The order id comes from preferences and the cancel
 * reason from the launch extras, and buildCancelRequest packs both into the request that
 * cancelOrder posts. On success, the stored order id is blanked and, one second later, the driver
 * is sent to IndexActivity. On failure, the loading overlay is dismissed and a toast is shown. The
 * appeal button only shows a toast, and back leads to OrderDetailActivity rather than just
 * finishing.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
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
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.bean.DriverInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class OrderCancelActivity extends BaseActivity implements  View.OnClickListener{
    private ImageView backButton;
    private TextView titleText;

    private Button cancelButton,appealButton;
    /**
     * orderId comes from preferences and cancelReason from the extras key "redundancyStr2".
     * cancelReason stays null when the activity is started without extras, and both values are
     * sent exactly as read.
     */
    private String orderId,cancelReason;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_cancel);
        initView();
    }

    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("取消订单");
        backButton.setOnClickListener(this);

        orderId = PrefUtil.getString(this, AppConstants.orderIdKey);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            cancelReason = extras.getString("redundancyStr2");
        }

        cancelButton = (Button) findViewById(R.id.order_cancel_btncancel);
        appealButton = (Button) findViewById(R.id.order_cancel_btnappeal);

        cancelButton.setOnClickListener(this);
        appealButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_cancel_btncancel:
                cancelOrder();
                break;
            case R.id.order_cancel_btnappeal:
                ToastUtil.show(this, "申诉成功");
                break;
            case R.id.iv_back:
                // Opens OrderDetailActivity before finishing, just as the hardware back key does
                // in onKeyDown.
                IntentUtils.startActivity(this, OrderDetailActivity.class, null, true);
                finish();
                break;
        }
    }

    public String buildCancelRequest() {
        // The driver id is taken from the DriverInfo JSON stored under driverInfoKey, not from the
        // plain driverIdKey string that the other screens read.
        DriverInfo driver = JsonUtil.parseObject(PrefUtil.getString(getApplicationContext(), AppConstants.driverInfoKey), DriverInfo.class);
        ParameterValueObject vo = new ParameterValueObject();
        vo.setDriverId(driver.getDriverId());
        vo.setTokenKey(getTokenKey());
        // Order id travels in redundancyStr1, and the cancel reason passed in the intent travels in
        // redundancyStr2.
        vo.setRedundancyStr1(orderId);
        vo.setRedundancyStr2(cancelReason);
        // The result is appended as the json query parameter of a POST to driverExecUrl in
        // cancelOrder.
        return ServerConfig.buildRequestString(20003, 3, vo);
    }

    public void cancelOrder() {
        // The overlay stays up until one of the response paths dismisses it.
        AppUtil.showLoading(this, "正在取消订单...");
        AppUtil.startLoadingAnimation(this);
        String parStr = buildCancelRequest();
        String url = ServerConfig.driverExecUrl + "?json=" + parStr;
        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }
            public void handleResponse(String response) {
                try {
                    String res = Base64.decodeToString(response);
                    ResultValueObject result = JsonUtil.parseObject(res, ResultValueObject.class);
                    // Only a resultCode of "success" counts; its new token is kept for the next
                    // request.
                    if (result != null && result.getResultCode().equals("success")) {
                        setTokenKey(result.getTokenKey());
                        // Stores an empty string under orderIdKey in place of this order's id.
                        PrefUtil.putString(OrderCancelActivity.this, AppConstants.orderIdKey, "");
                        final TimerTask task = new TimerTask() {
                            @Override
                            public void run() {
                                AppUtil.dismissLoading();
                                IntentUtils.startActivity(OrderCancelActivity.this, IndexActivity.class, null, true);
                                finish();
                            }
                        };
                        Timer timer = new Timer();
                        // The task runs once, 1000 ms later. It dismisses the overlay, opens
                        // IndexActivity and finishes this screen.
                        timer.schedule(task, 1000);
                    } else {
                        AppUtil.dismissLoading();
                        // A refused cancel shows the server's own resultMessage.
                        ToastUtil.show(OrderCancelActivity.this, result.getResultMessage());
                    }
                } catch (Exception ex) {
                    // Decode or parse failures show a generic failure message instead.
                    AppUtil.dismissLoading();
                    ToastUtil.show(OrderCancelActivity.this, "确认取消订单失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.dismissLoading();
                ToastUtil.show(OrderCancelActivity.this, "确认取消订单失败");
            }
        });
        // Timeout is AppConstants.requestTimeout, with one retry and no growth in the timeout.
        request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
        MyApplication.getRequestQueue().add(request);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press goes to OrderDetailActivity; other keys and repeats use the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            IntentUtils.startActivity(this,OrderDetailActivity.class,null,true);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
