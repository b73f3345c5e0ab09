/*
 * Shows the details of the order being carried out and lets the driver call the customer, call a
 * fixed line, or cancel the order. On creation it wires the click handlers and posts one request.
 * A Base64-wrapped JSON reply fills in the order code, the two addresses, the customer phone and
 * the avatar. The customer phone starts empty and is set only by a successful reply, so the
 * contact row does nothing until then. Both cancel entries, the back arrow and the hardware back
 * key start another screen and close this one.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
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
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.bean.CustomeInfo;
import com.alsania.xdyc.bean.OrderInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.ImageLoader;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

/*
    用于正在执行订单的详情
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;

    /**
     * Read in initView, but loadOrderDetail reads the order id from preferences again into its own
     * local variable. The request therefore does not depend on this field.
     */
    private String orderId;

    private RelativeLayout tellPhoneLayout;
    private RelativeLayout cancelLayout;
    private Button callButton;

    private ImageView userLogoView;
    private TextView customerPhoneView;
    private TextView orderCodeView;
    private TextView beginAddressView;
    private TextView endAddressView;

    /**
     * Stays "" until a successful detail reply sets it. onClick compares against "" so taps on the
     * contact row before that are ignored.
     */
    private String customerPhone = "";//乘客电话

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or every findViewById there returns null.
        setContentView(R.layout.order_detail);

        initView();
    }

    //初始化控件
    public void initView() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("订单详情");
        backView.setOnClickListener(this);

        orderId = PrefUtil.getString(this, AppConstants.orderIdKey);

        tellPhoneLayout = (RelativeLayout) findViewById(R.id.order_detail_tellPhone);
        tellPhoneLayout.setOnClickListener(this);

        cancelLayout = (RelativeLayout) findViewById(R.id.order_detail_btnCancel);
        cancelLayout.setOnClickListener(this);
        // The layout order_detail_btnCancel and the separate view order_detail_btnCancel1 are both
        // clickable. They open the same cancel screen with different reason texts.
        findViewById(R.id.order_detail_btnCancel1).setOnClickListener(this);

        callButton = (Button) findViewById(R.id.order_detail_btnCall);
        callButton.setOnClickListener(this);

        userLogoView = (ImageView) findViewById(R.id.order_detail_userlogo);
        customerPhoneView = (TextView) findViewById(R.id.order_detail_customerPhone);
        orderCodeView = (TextView) findViewById(R.id.order_detail_orderCode);
        beginAddressView = (TextView) findViewById(R.id.order_detail_beginAddress);
        endAddressView = (TextView) findViewById(R.id.order_detail_endAddress);

        // The details are fetched once per onCreate, and nothing else in this class fetches them
        // again.
        loadOrderDetail();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.order_detail_tellPhone://联系乘客
                if (!customerPhone.equals("")) {
                    AppUtil.callPhone(OrderDetailActivity.this, customerPhone);
                }
                break;
            case R.id.order_detail_btnCancel1://联系不到乘客
                Bundle cancelArgs1 = new Bundle();
                // The reason text travels to OrderCancelActivity under the key "redundancyStr2".
                cancelArgs1.putString("redundancyStr2", "联系不到乘客");
                IntentUtils.startActivity(this, OrderCancelActivity.class, cancelArgs1, true);
                // Finishing after the start keeps this screen off the back stack, so backing out
                // of the cancel screen does not return here.
                finish();
                break;
            case R.id.order_detail_btnCancel://直接取消
                Bundle cancelArgs2 = new Bundle();
                cancelArgs2.putString("redundancyStr2", "直接取消");
                IntentUtils.startActivity(this, OrderCancelActivity.class, cancelArgs2, true);
                finish();
                break;
            case R.id.order_detail_btnCall:
                // Dials a fixed number, not the customer phone loaded from the server.
                AppUtil.callPhone(OrderDetailActivity.this, "4000000000");
                break;
            case R.id.iv_back:
                IntentUtils.startActivity(this, MapActivity.class, null, true);
                finish();
                break;
            default:
                break;
        }
    }

    //加载数据
    public void loadOrderDetail() {
        String driverId = PrefUtil.getString(getApplicationContext(), AppConstants.driverIdKey);
        // Both ids come from preferences. OrderTravelActivity.changeOrderState stores orderIdKey
        // before opening the map screens, so a later visit here loads that same order.
        String orderId = PrefUtil.getString(getApplicationContext(), AppConstants.orderIdKey);
        ParameterValueObject parameterValueObject = new ParameterValueObject();
        parameterValueObject.setDriverId(driverId);
        // The stored token goes out with the request. A successful reply carries a new token that
        // replaces it, so the next request uses the newer one.
        parameterValueObject.setTokenKey(getTokenKey());
        parameterValueObject.setRedundancyStr1(orderId);
        // Same builder arguments as OrderTravelActivity.changeOrderState, and both read the reply
        // as an order object plus a customer object.
        String requestData = ServerConfig.buildRequestString(20003, 1, parameterValueObject);

        // The encoded payload goes in the json query parameter of the URL even though the method
        // is POST. No body is set.
        StringRequest postRequest = new StringRequest(Request.Method.POST, ServerConfig.driverExecUrl + "?json=" + requestData, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    // The reply body is Base64 text around JSON. It must be decoded before
                    // JsonUtil can parse it into a ResultValueObject.
                    String deResponse = Base64.decodeToString(response);
                    ResultValueObject result = JsonUtil.parseObject(deResponse, ResultValueObject.class);
                    // Only the result code "success" counts. Any other code shows the server's own
                    // message instead.
                    if (result != null && result.getResultCode().equals("success")) {
                        setTokenKey(result.getTokenKey());

                        String orderInfo = result.getResultObj1().toString();
                        // resultObj1 holds the order and resultObj2 the customer. If either is
                        // missing, toString throws and the catch below shows the generic failure
                        // toast.
                        String customerInfo = result.getResultObj2().toString();

                        OrderInfo order = JsonUtil.parseObject(orderInfo, OrderInfo.class);
                        // Order and customer are checked for null separately, so a reply that
                        // parses only one of them still fills that part of the screen.
                        if(order!=null){
                            orderCodeView.setText(order.getOrderCode());
                            beginAddressView.setText(order.getBeginAddress());
                            endAddressView.setText(order.getEndAddress());
                        }
                        CustomeInfo customer = JsonUtil.parseObject(customerInfo, CustomeInfo.class);
                        if(customer!=null){
                            customerPhone = customer.getCustomerPhone();
                            customerPhoneView.setText(customer.getCustomerPhone());
                            // The avatar URL is the server base URL with the customer's picture
                            // path appended.
                            ImageLoader.loadImage(OrderDetailActivity.this,userLogoView,ServerConfig.baseUrl+customer.getPicImg());
                        }
                    } else {
                        ToastUtil.show(OrderDetailActivity.this, result.getResultMessage());
                    }
                } catch (Exception ex) {
                    // Any failure while decoding, parsing or filling views ends here with one
                    // generic message.
                    ToastUtil.show(OrderDetailActivity.this, "获取订单信息失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(OrderDetailActivity.this, "获取订单信息失败");
            }
        });

        // Volley's DefaultRetryPolicy with one retry and backoff 1.0 grows the timeout by itself
        // on the retry. For a 10000 ms timeout, the first try waits 10000 ms and the single retry
        // waits 20000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0F));
        // The request runs on the app-wide queue from MyApplication. The listeners are called back
        // on the main thread, which is why they can touch views directly.
        MyApplication.getRequestQueue().add(postRequest);
    }

    //按返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = true;
        // Only the first back event of a press leads to MapActivity. Repeat events from a held key
        // go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            IntentUtils.startActivity(this, MapActivity.class, null, true);
            finish();
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }
}
