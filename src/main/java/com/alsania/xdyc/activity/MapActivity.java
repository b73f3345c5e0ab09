/*
 * Guides a driver to a passenger's pickup point and lets the driver confirm arrival. initView
 * builds the screen and calls loadOrderInfo, which reads the order and customer JSON saved in
 * preferences and fills the address, distance, time and phone panels. initNavi then reads the
 * driver's stored position and the order's pickup coordinates and registers for AMap navigation
 * callbacks, which plan a route once the navigator is ready. Dragging the seek bar to its end
 * posts an arrival request and, on a success reply, opens MapProgressActivity. orderInfo is shared
 * by loadOrderInfo, initNavi, buildRequestJson and onClick, and two step fields carry navigation
 * data from onNaviInfoUpdate to the handler.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.navi.AMapNavi;
import com.amap.api.navi.AMapNaviListener;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.model.AMapLaneInfo;
import com.amap.api.navi.model.AMapNaviCameraInfo;
import com.amap.api.navi.model.AMapNaviCross;
import com.amap.api.navi.model.AMapNaviInfo;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviTrafficFacilityInfo;
import com.amap.api.navi.model.AMapServiceAreaInfo;
import com.amap.api.navi.model.AimLessModeCongestionInfo;
import com.amap.api.navi.model.AimLessModeStat;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.ZoomButtonView;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.autonavi.tbt.TrafficFacilityInfo;
import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.NaviVoiceHelper;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.bean.CustomeInfo;
import com.alsania.xdyc.bean.OrderInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.DateUtil;
import com.alsania.xdyc.util.ImageLoader;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.LogUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
* 接乘客页面：显示订单和乘客信息，导航到乘客上车点，滑动确认到达约定地点。
* */
public class MapActivity extends BaseActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AMapNaviListener, AMapNaviViewListener {
    //乘客头像
    private ImageView userLogoView;
    //起点路段地址
    private TextView beginAddressView;
    //起点路段地址1（与beginAddressView相同）
    private TextView beginAddress1View;
    //终点路段地址
    private TextView endAddressView;
    //订单号
    private TextView orderIdView;
    //电话号码
    private TextView customerPhoneView;
    //距离
    private TextView distanceView;
    //分钟数
    private TextView durationView;
    //开始时间
    private TextView beginDurationView;
    //拖动滑块区域的文字
    private TextView bottomTextView;
    //拖动滑块
    private SeekBar bottomSeekBar;
    /**
     * Slider hint image: hidden while the bar is dragged or finished, shown again when the bar
     * snaps back to 0.
     */
    private ImageView bottomImageView;
    //导航起点（当前位置）
    protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    //导航终点（乘客上车点）
    protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    /**
     * These starting coordinates never reach routing, because initNavi overwrites both fields from
     * preferences before adding the point to startPoints.
     */
    protected NaviLatLng currentLatLng = new NaviLatLng(28.209143, 112.914473);//当前位置
    /**
     * Overwritten in initNavi with the order's pickup latitude and longitude before it is added to
     * endPoints.
     */
    protected NaviLatLng beginLatLng = new NaviLatLng(28.194733, 112.976271);//乘客上车点
    private AMapNaviView naviView;
    private AMapNavi aMapNavi;
    /*导航信息布局*/
    private LinearLayout naviContentLayout;
    /**
     * The only message code the handler acts on; other codes fall through its switch and do
     * nothing.
     */
    private static final int NAVI_INFO_MSG = 1;
    private ImageView crossImageView;
    private NextTurnTipView nextTurnTipView;
    private ZoomButtonView zoomButtonView;
    private OverviewButtonView overviewButtonView;
    private ImageView closeNaviView;//关闭导航

    private TextView naviDistanceView;//导航界面，剩余距离
    private TextView naviTimeView;//导航界面，预计时间
    private TextView stepDistanceView;//导航界面，转向距离
    private TextView turnAroundView;//导航界面，转向距离单位
    private TextView nextRoadView;//导航界面，下一道路

    /**
     * Written by onNaviInfoUpdate and read by the handler, so the handler always shows the latest
     * update, not the values that existed when the message was sent.
     */
    private int stepRetainDistance = 0;//转向距离
    private int naviFlag = 0;
    private String nextRoadName = "";//下一道路
    /**
     * The eighteen drawables handed to NextTurnTipView.setCustomIconTypes in initNavi, which
     * replace the SDK's own turn arrows.
     */
    private int[] turnIconTypes = { R.mipmap.sou2, R.mipmap.sou3,
            R.mipmap.sou4, R.mipmap.sou5, R.mipmap.sou6, R.mipmap.sou7,
            R.mipmap.sou8, R.mipmap.sou9, R.mipmap.sou10, R.mipmap.sou11,
            R.mipmap.sou12, R.mipmap.sou13, R.mipmap.sou14, R.mipmap.sou15,
            R.mipmap.sou16, R.mipmap.sou17, R.mipmap.sou18, R.mipmap.sou19 };

    private String orderJson = "";
    private OrderInfo orderInfo = null;
    private String customerJson = "";
    private CustomeInfo customerInfo = null;
    /**
     * 上次返回点击时的时间。用于判断是否需要退出
     */
    private long lastBackPressTime = 0;
    private RelativeLayout titleBar;
    private ImageView backButton;//返回
    private TextView titleView;//标题
    private TextView rightButton;//右边按钮
    private RelativeLayout navigationButton;//导航按钮（接驾画面UI切换）
    private ImageView tellPhoneButton;//电话按钮（拨打客户手机）

    private RelativeLayout topContentLayout;
    private LinearLayout layoutTop;
    private LinearLayout layoutTop2;
    private LinearLayout layoutBottom;
    private LinearLayout layoutBottom2;
    private int layoutBottomHeight;// 开启导航前底部面板的高度

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.map);
        //导航语音初始化
        voiceHelper = NaviVoiceHelper.getInstance(getApplicationContext());
        // The helper is set up once here and shut down in releaseNavi; onGetNavigationText and the
        // replanning callbacks speak through it in between.
        voiceHelper.init();

        // This must run before initNavi. It loads orderInfo through loadOrderInfo, and initNavi
        // reads the order's pickup coordinates from it.
        initView();
        //初始化导航
        initNavi(savedInstanceState);
    }

    public void initView() {
        //标题
        titleBar = (RelativeLayout) findViewById(R.id.menu_head);
        //返回按钮
        backButton = (ImageView) findViewById(R.id.iv_back);
        // The title's back arrow is hidden, so leaving the screen with the back key goes through
        // the double-press check in onKeyDown.
        backButton.setVisibility(View.INVISIBLE);
        //标题内容
        titleView = (TextView) findViewById(R.id.tv_title);
        //标题右边按钮
        rightButton = (TextView) findViewById(R.id.tv_right);
        //接乘客
        titleView.setText("接乘客");
        //详情
        rightButton.setText("详情");
        rightButton.setTextSize(17);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        //--------------------------------------------------------------
        //乘客头像
        userLogoView = (ImageView) findViewById(R.id.map_img_userlogo);
        //起点路段地址
        beginAddressView = (TextView) findViewById(R.id.map_tv_beginAddress);
        beginAddress1View = (TextView) findViewById(R.id.map_tv_beginAddress1);
        //终点路段地址
        endAddressView = (TextView) findViewById(R.id.map_tv_endAddress);
        //订单号
        orderIdView = (TextView) findViewById(R.id.map_tv_orderId);
        //电话号码
        customerPhoneView = (TextView) findViewById(R.id.map_tv_customerPhone);
        //距离
        distanceView = (TextView) findViewById(R.id.map_tv_distance);
        //分钟数
        durationView = (TextView) findViewById(R.id.map_tv_duration);
        //开始时间
        beginDurationView = (TextView) findViewById(R.id.map_tv_beginDuration);
        //--------------------------------------------------------------
        //加载订单和乘客信息
        loadOrderInfo();
        //到达约定地点
        bottomTextView = (TextView) findViewById(R.id.map_bottom_tv);
        //请拖动小滑块
        bottomSeekBar = (SeekBar)findViewById(R.id.map_bottom_sb);
        // This activity handles the three slider callbacks that make up slide-to-confirm: start
        // hides the hint, progress at max sends the request, and stop resets a partial drag.
        bottomSeekBar.setOnSeekBarChangeListener(this);
        bottomImageView = (ImageView) findViewById(R.id.map_bottom_iv);
        navigationButton = (RelativeLayout) findViewById(R.id.map_btn_navigation);
        navigationButton.setOnClickListener(this);
        //打电话按钮
        tellPhoneButton = (ImageView) findViewById(R.id.map_btn_tellPhone);
        tellPhoneButton.setOnClickListener(this);

        topContentLayout = (RelativeLayout) findViewById(R.id.map_topContent);
        layoutTop = (LinearLayout)findViewById(R.id.map_layout_top);
        layoutTop2 = (LinearLayout)findViewById(R.id.map_layout_top2);
        layoutBottom = (LinearLayout) findViewById(R.id.map_layout_bottom);
        layoutBottom2 = (LinearLayout) findViewById(R.id.map_layout_bottom2);
    }

    /**
     * Reads both JSON strings from preferences, deserialises them and fills the panels; each
     * object is handled on its own, so a missing customer still lets the order fields show.
     */
    public void loadOrderInfo() {
        //读取订单信息JSON
        orderJson = PrefUtil.getString(this, AppConstants.orderInfoKey);
        //读取客户信息JSON
        customerJson = PrefUtil.getString(this, AppConstants.customerInfoKey);
        //反序列化订单信息
        orderInfo = JsonUtil.parseObject(orderJson, OrderInfo.class);
        //反序列化客户信息
        customerInfo = JsonUtil.parseObject(customerJson, CustomeInfo.class);
        // If the order JSON does not deserialise, every order field keeps the text from the
        // layout.
        if (orderInfo != null) {
            //起点
            beginAddressView.setText(orderInfo.getBeginAddress());
            beginAddress1View.setText(orderInfo.getBeginAddress());
            //终点
            endAddressView.setText(orderInfo.getEndAddress());

            orderIdView.setText(orderInfo.getOrderCode());
            //距离单位
            String distanceUnit = "米";
            String distanceValue = "";
            //如果距离超过1000米
            if (orderInfo.getToCosutmerDistance() > 1000) {
                //公里数/1000，小数点1位
                double distance = Math.round(orderInfo.getToCosutmerDistance() / 100.0) / 10.0;
                distanceValue = distance + "";
                distanceUnit = "公里";
            }
            else {
                //不超过1000米
                distanceValue = orderInfo.getToCosutmerDistance() + "";
            }

            distanceView.setText(distanceValue + " " + distanceUnit);
            //分钟数
            int minute = orderInfo.getToCosutmerDuration() / 60;
            //分钟数
            durationView.setText(DateUtil.formatDuration(minute) + " 分钟");
            //定义延迟后的开始时间
            Date dateBegin = DateUtil.addMinutes(new Date(), minute);
            // The time shown is now plus the whole minutes, as hours and minutes.
            String beginTimeText = DateUtil.formatDate(dateBegin, "HH:mm");//开始时间
            beginDurationView.setText(beginTimeText);
        }

        // The avatar URL is the server base URL with the customer's relative image path appended.
        if (customerInfo !=null  ) {
            //客户头像
            ImageLoader.loadImage(this, userLogoView, ServerConfig.baseUrl + customerInfo.getPicImg());

            //电话号码
            customerPhoneView.setText(customerInfo.getCustomerPhone());
        }
    }

    public void initNavi(Bundle savedInstanceState)
    {
        // The stored strings must parse as decimals; otherwise Double.valueOf throws and onCreate
        // stops here.
        currentLatLng.setLatitude(Double.valueOf(PrefUtil.getString(this, AppConstants.currentLatKey)));
        currentLatLng.setLongitude(Double.valueOf(PrefUtil.getString(this, AppConstants.currentLngKey)));
        // startPoints and endPoints each end up with one point, the driver's position and the
        // pickup spot, and onInitNaviSuccess passes both lists to calculateDriveRoute.
        startPoints.add(currentLatLng);
        //beginLatLng 起点
        beginLatLng.setLatitude(orderInfo.getBeginLatitude());
        beginLatLng.setLongitude(orderInfo.getBeginLongitude());
        endPoints.add(beginLatLng);


        // Both route lists are filled above, before the navigation listener is registered below,
        // so onInitNaviSuccess finds them ready whenever the navigator reports it is initialised.
        naviView = (AMapNaviView) findViewById(R.id.map_navi_view);

        //地图加载相关  
        crossImageView = (ImageView) findViewById(R.id.map_zoomInIntersectionView);
        nextTurnTipView = (NextTurnTipView) findViewById(R.id.map_nextTurnTipView);
        nextTurnTipView.setCustomIconTypes(getResources(), turnIconTypes);//设置转向图标

        naviView.setLazyNextTurnTipView(nextTurnTipView);
        // The navi view needs the activity's lifecycle passed to it: onCreate here, then onResume,
        // onPause and onDestroy in the overrides further down.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions options = naviView.getViewOptions();
        // The SDK's built-in bottom panel is hidden. Remaining distance, time and the next turn
        // appear instead in this activity's own naviContentLayout views.
        options.setLayoutVisible(false);//底部布局不可见
        naviView.setViewOptions(options);

        //声明AMapNavi的实例  
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        //添加导航监听器  
        aMapNavi.addAMapNaviListener(this);

        zoomButtonView = (ZoomButtonView) findViewById(R.id.map_zoomButtonView);
        //放大缩小按钮
        naviView.setLazyZoomButtonView(zoomButtonView);

        overviewButtonView = (OverviewButtonView) findViewById(R.id.map_overviewButtonView);
        //查看全程按钮
        naviView.setLazyOverviewButtonView(overviewButtonView);

        // Shown by showNaviLayout and hidden by hideNaviLayout; onNaviInfoUpdate and the handler
        // write into the text views found below.
        naviContentLayout = (LinearLayout)findViewById(R.id.map_navi_content);
        naviDistanceView = (TextView)findViewById(R.id.map_navi_distance);
        naviTimeView = (TextView)findViewById(R.id.map_navi_time);
        //转弯标识
        stepDistanceView = (TextView)findViewById(R.id.map_curStepRetainDistance);
        turnAroundView = (TextView)findViewById(R.id.map_turnAround);
        nextRoadView = (TextView)findViewById(R.id.map_nextRoadName);

        // Tapping it runs the map_closeNavi case in onClick, which restores the pickup layout and
        // stops navigation.
        closeNaviView = (ImageView)findViewById(R.id.map_closeNavi);
        closeNaviView.setOnClickListener(this);

    }

    /**
     * Builds the arrival request from the stored driver id, the current token and the order's
     * pickup coordinates and address, and puts the order id in redundancyStr1 with redundancy1 set
     * to 0.
     */
    public String buildRequestJson() {
        String driverId = PrefUtil.getString(getApplicationContext(), AppConstants.driverIdKey);
        ParameterValueObject param = new ParameterValueObject();
        param.setDriverId(driverId);
        param.setTokenKey(getTokenKey());
        param.setLatitude(orderInfo.getBeginLatitude());
        param.setLongitude(orderInfo.getBeginLongitude());
        param.setAddress(orderInfo.getBeginAddress());
        param.setRedundancyStr1(orderInfo.getOrderId());
        param.setRedundancy1(0L);
        return ServerConfig.buildRequestString(20003, 4, param);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            //滑动距离到达目标点
            try {
                // The request is sent only when progress reaches the bar's maximum. Smaller values
                // change nothing, and onStopTrackingTouch resets them.
                if (seekBar.getProgress() == seekBar.getMax())
                {
                //显示完成
                bottomTextView.setText("完成");
                //滑块隐藏
                bottomImageView.setVisibility(View.INVISIBLE);

                // The JSON is placed in the query string as the json parameter, so this POST
                // carries no body.
                String json = buildRequestJson();
                //发起请求
                String url = ServerConfig.driverExecUrl + "?json=" + json;
                StringRequest request = new StringRequest(
                        Request.Method.POST, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                //处理返回值
                                handleResult(response);
                            }

                            // Decodes the Base64 reply and parses it as a ResultValueObject. Only
                            // the result code "success" moves on; any other code shows the
                            // server's message.
                            public void handleResult(String result) {
                                try {
                                    //base64解码
                                    result = Base64.decodeToString(result);
                                    ResultValueObject resultValueObject = JsonUtil.parseObject(result, ResultValueObject.class);
                                    // On success the new token is saved for later requests,
                                    // MapProgressActivity opens, this activity finishes and
                                    // navigation is released.
                                    if (resultValueObject != null && resultValueObject.getResultCode().equals("success")) {
                                        //设置token
                                        setTokenKey(resultValueObject.getTokenKey());
                                        //打开接到乘客页面
                                        IntentUtils.startActivity(MapActivity.this, MapProgressActivity.class, null, true);
                                        finish();
                                        //销毁导航
                                        releaseNavi();
                                    } else {
                                        // The server's own result message is shown to the driver.
                                        ToastUtil.show(MapActivity.this, resultValueObject.getResultMessage());
                                    }
                                } catch (Exception ex) {
                                    // Any exception while decoding, parsing or reading the result
                                    // ends here with a prompt to slide again.
                                    ToastUtil.show(MapActivity.this, "操作失败，请重新滑动！");
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Called when the request still fails after the retry, for example
                                // on a timeout or a network or HTTP error.
                                ToastUtil.show(MapActivity.this, "网络异常，请重新滑动！");
                            }
                        }
                );
                //超时重连1次
                request.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
                // The policy set above allows one retry with the same timeout, since the backoff
                // multiplier is 1.0. The shared queue sends the request off the main thread and
                // delivers the listener calls on it.
                MyApplication.getRequestQueue().add(request);
            }
            }
            catch (Exception ex)
            {
                // Only exceptions thrown while building or queuing the request reach this log;
                // errors from the reply are handled in the listeners above.
                LogUtil.info("MapActivity", "到达乘客指定地点滑动失败，原因：" + ex.getMessage());
            }

    }
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // When a drag starts, the hint image is hidden and the prompt changes to drag all the way
        // right.
        bottomImageView.setVisibility(View.INVISIBLE);
        bottomTextView.setText("请拖动到最右边");
    }
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        //如果滑动距离没有达到指定最大值
        if(seekBar.getProgress() != seekBar.getMax())
        {
            //还原(跳回起点)
            seekBar.setProgress(0);
            // A drag released short of the end snaps back to 0 and restores the original prompt
            // and hint image. A drag released at max stays there showing "完成".
            bottomTextView.setText("到达约定地点");
            bottomImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches by view id for the four views that register this activity as click listener.
        switch (v.getId()) {
            case R.id.map_btn_navigation:
                //显示导航界面并开始导航
                showNaviLayout();
                // The layout switches first, then guidance starts along the route planned in
                // onInitNaviSuccess.
                aMapNavi.startNavi(1);
                break;
            case R.id.map_closeNavi:
                hideNaviLayout();
                aMapNavi.stopNavi();
                break;
            case R.id.map_btn_tellPhone:
                //打开电话拨号盘
                AppUtil.callPhone(this, orderInfo.getCustomerPhone());
                break;
            case R.id.tv_right:
                //打开订单详情页面
                IntentUtils.startActivity(MapActivity.this, OrderDetailActivity.class, null, true);
                finish();
                break;
        }
    }

    /*
    * 显示导航界面
    * */
    public void showNaviLayout() {
        // Hides the title bar and top panel, shows the navigation info and shrinks the bottom
        // panel, saving its height first.
        ToastUtil.show(this, "正在开启导航");
        titleBar.setVisibility(View.GONE);
        layoutTop.setVisibility(View.GONE);
        naviContentLayout.setVisibility(View.VISIBLE);

        layoutBottom2.setVisibility(View.GONE);
        ViewGroup.LayoutParams params = layoutBottom.getLayoutParams();
        // The bottom panel shrinks to 54.55% of its current measured height. For example, 220 px
        // becomes 120. hideNaviLayout gives it back the height kept here.
        layoutBottomHeight = layoutBottom.getHeight();
        params.height = (int) (layoutBottom.getHeight() * 0.5455);
        layoutBottom.setLayoutParams(params);
    }

    /*
    * 隐藏导航界面
    * */
    public void hideNaviLayout() {
        // Undoes showNaviLayout. It depends on the height saved there, so it must run after
        // showNaviLayout.
        ToastUtil.show(this, "正在关闭导航");

        titleBar.setVisibility(View.VISIBLE);
        naviContentLayout.setVisibility(View.GONE);
        layoutTop.setVisibility(View.VISIBLE);

        layoutBottom2.setVisibility(View.VISIBLE);
        ViewGroup.LayoutParams params = layoutBottom.getLayoutParams();
        // This reverses the 0.5455 shrink with the height the panel had before it, so no pixel
        // is lost to rounding.
        params.height = layoutBottomHeight;
        layoutBottom.setLayoutParams(params);
    }

    /**
     * Stops guidance before destroying the navigator, then frees the map view, the voice helper
     * and the turn icon bitmaps. It runs from onDestroy and also after a successful arrival reply.
     */
    private void releaseNavi() {
        //停止导航  
        aMapNavi.stopNavi();
        //销毁导航实例
        aMapNavi.destroy();
        //销毁导航界面 
        naviView.onDestroy();
        //关闭语音播放
        voiceHelper.destroy();
        //释放转向图标资源
        nextTurnTipView.recycleResource();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first key-down of a press counts; held-key auto repeats go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // A press more than 2000 ms after the last recorded one only shows the hint and
            // records the time. For example, presses at 0 and 1500 ms exit, while presses at 0 and
            // 2500 ms show the hint twice.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // Ends the whole process, not just this activity.
                System.exit(0);
            }
            flag= true;
        } else {
            flag=super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public void onInitNaviFailure() {
    }

    @Override
    public void onInitNaviSuccess() {
        // If strategyConvert throws, strategy stays 0 and route planning still runs with that
        // value.
        int strategy = 0;
        try {
            strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //第一个值起点坐标，第二个是终点坐标
        //计算路线
        aMapNavi.calculateDriveRoute(startPoints, endPoints, null, strategy);
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    /**
     * This is assigned in onCreate before initView and initNavi run, so callbacks
     * registered later can use it.
     */
    NaviVoiceHelper voiceHelper;//导航语音

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    /**
     * Each guidance sentence the navigator produces is spoken straight away through the voice
     * helper.
     */
    @Override
    public void onGetNavigationText(int type, String s) {
        //播放指定的语音  
        voiceHelper.speak(s);
    }

    @Override
    public void onEndEmulatorNavi() {

    }

    @Override
    public void onArriveDestination() {

    }

    @Override
    public void onCalculateRouteFailure(int i) {

    }

    /**
     * Spoken when the navigator replans because the driver left the route.
     */
    @Override
    public void onReCalculateRouteForYaw() {
        //重新计算路线
        voiceHelper.speak("您已偏离导航路线，正在重新计算路线");
    }

    /**
     * Spoken when the navigator replans because of traffic on the route.
     */
    @Override
    public void onReCalculateRouteForTrafficJam() {
        //重新计算路线
        voiceHelper.speak("正在重新计算路线");
    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    //导航信息更新事件
    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // The remaining distance and time are written at once, while the step distance and next
        // road go through the handler using the fields set below.
        if(naviInfo != null)
        {
            // Kilometres with one decimal, so 2500 m shows as "2.5公里".
            naviDistanceView.setText("剩余"+Math.round(naviInfo.getPathRetainDistance()/100.0)/10.0+"公里");
            String timeUnit = "";
            String timeStr = DateUtil.formatDuration(naviInfo.getPathRetainTime());//时间
            // The unit depends only on the text length: 1 to 2 characters gives "秒", 4 to 5 gives
            // "分钟", 7 to 8 gives "小时", and lengths 0, 3, 6 and 9 or more get no unit.
            if(timeStr.length() >0 && timeStr.length() < 3) {
                timeUnit = "秒";
            } else if(timeStr.length() >3 && timeStr.length() < 6) {
                timeUnit = "分钟";
            } else if(timeStr.length() >6 && timeStr.length() < 9) {
                timeUnit = "小时";
            }
            naviTimeView.setText("预计"+timeStr + timeUnit);

            // The fields are set before the message is sent, so the handler reads values at least
            // this recent.
            stepRetainDistance = naviInfo.getCurStepRetainDistance();
            nextRoadName = naviInfo.getNextRoadName();
            //发送msg
            Message msg = new Message();
            msg.what = NAVI_INFO_MSG;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] aMapServiceAreaInfos) {

    }

    /**
     * Shows the intersection bitmap the navigator supplies when approaching a junction.
     */
    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        //进入路口显示
        crossImageView.setImageBitmap(aMapNaviCross.getBitmap());
        crossImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCross() {
        // INVISIBLE keeps the image's space in the layout, so the views around it do not move.
        crossImageView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void showLaneInfo(AMapLaneInfo[] aMapLaneInfos, byte[] bytes, byte[] bytes1) {

    }

    @Override
    public void hideLaneInfo() {

    }

    @Override
    public void onCalculateRouteSuccess(int[] ints) {
    }

    @Override
    public void notifyParallelRoad(int i) {

    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
    }

    @Override
    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
    }

    @Override
    public void OnUpdateTrafficFacility(TrafficFacilityInfo ar)
    {
    }

    @Override
    public void updateAimlessModeStatistics(AimLessModeStat aimLessModeStat) {

    }

    @Override
    public void updateAimlessModeCongestionInfo(AimLessModeCongestionInfo aimLessModeCongestionInfo) {

    }

    @Override
    public void onPlayRing(int i) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    @Override
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // Spoken when navigation is cancelled from the navi view.
        voiceHelper.speak("正在退出导航");
    }

    @Override
    public boolean onNaviBackClick() {
        return false;
    }

    @Override
    public void onNaviMapMode(int i) {

    }

    @Override
    public void onNaviTurnClick() {

    }

    @Override
    public void onNextRoadClick() {

    }

    @Override
    public void onScanViewButtonClick() {

    }

    @Override
    public void onLockMap(boolean b) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the activity's resume to the map view, as required after naviView.onCreate.
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases navigation after the base class teardown.
        releaseNavi();
    }

    /**
     * Created while the activity is constructed, so it uses that thread's looper and updates the
     * step views from there.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case NAVI_INFO_MSG:
                    String distanceUnit = "米";
                    // Same one-decimal kilometre rule as the pickup distance: 1850 m gives 18.5,
                    // which rounds to 19, shown as "1.9" with unit "公里". 1000 m or less is shown
                    // in whole metres.
                    if (stepRetainDistance > 1000) {
                        stepDistanceView.setText(Math.round(stepRetainDistance / 100.0) / 10.0 + " ");
                        distanceUnit = "公里";
                    }
                    else
                    {
                        stepDistanceView.setText(stepRetainDistance + " ");
                    }
                    turnAroundView.setText(distanceUnit);
                    nextRoadView.setText("进入 " + nextRoadName);
                    break;
            }
        }
    };
}
