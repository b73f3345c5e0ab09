/*
 * Runs the driver's home screen. It shows today's totals on a dashboard gauge, lets the driver
 * start and stop work, and keeps reporting the device position while work is on. The start, stop,
 * banner, version and trail requests go through the shared Volley queue as POSTs with their
 * parameters in a json query value, and each reply is Base64 text that decodes to a
 * ResultValueObject. Shared preferences hold what outlives the screen: the working and trail
 * flags, the cached order, vehicle and totals data, and the last position. The location callback
 * refreshes the coordinates that later requests send. A newer server version leads to an APK
 * download whose package name and signatures are compared with this app before the installer
 * opens.
 */
package com.alsania.xdyc.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.callback.Action;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.bean.AdvertInfo;
import com.alsania.xdyc.bean.OrderInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.bean.VehicleInfo;
import com.alsania.xdyc.bean.VehicleRunRecord;
import com.alsania.xdyc.bean.VersionInfo;
import com.alsania.xdyc.dialog.DownloadDialog;
import com.alsania.xdyc.dialog.UpdateDialog;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.BannerUtil;
import com.alsania.xdyc.util.DateUtil;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.LogUtil;
import com.alsania.xdyc.util.GpsHelper;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.SocketUtil;
import com.alsania.xdyc.util.ToastUtil;
import com.alsania.xdyc.view.DashboardStripe;
import com.alsania.xdyc.view.DashboardView;
import com.alsania.xdyc.view.LeftNavView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Acts as its own click listener, so each view registered in initViews and initBadge reaches
 * onClick and is told apart there by view id.
 */
public class IndexActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds the same object as this, so the anonymous Volley and location listeners can pass it as
     * the Context for PrefUtil and IntentUtils calls.
     */
    private Activity activity;// activity对象
    private ImageView navImage;// 左边菜单图标
    private DashboardView dashboard;// 仪表盘
    /**
     * Holds one stripe, created in initDashboard. The handler sets its value from the day's total
     * time and gives the list back to the dashboard so it redraws the highlight.
     */
    private List<DashboardStripe> stripes;// 仪表盘条状内容

    private TextView totalTimeView;// 总时长
    private TextView orderCountView;// 订单数量
    private TextView moneyView;// 金额

    /**
     * Only one of the stop-work layout and the start button is visible at a time. initViews,
     * startWork and endWork always switch the two together, so keep them in step when adding
     * states.
     */
    private LinearLayout shoucheLayout;// 收车   用于隐藏
    private Button chucheButton;// 出车按钮
    private RelativeLayout shoucheView;// 收车控件

    private RelativeLayout yuyueLayout;// 预约Layout
    private RelativeLayout orderLayout;// 订单Layout

    private Banner banner;// 海报
    private ImageView badgeView;
    private DrawerLayout drawerLayout;
    private ListView leftMenuList;
    private LeftNavView leftNav = null;
    /**
     * Filled by the banner reply in loadBanner, with one image address and one advert link per
     * advert at the same index in the two lists.
     */
    final List<String> imageUrls = new ArrayList<>();
    final List<String> linkUrls = new ArrayList<>();

    /**
     * Assigned on the background thread started in initLocation, so it can still be null for a
     * short time after onCreate. onDestroy checks for null before it stops the client.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * These starting coordinates are sent by start and stop requests until the first successful
     * fix. After that the location listener overwrites both fields and also copies them into
     * preferences.
     */
    private double latitude = 28.209419;// 当前的纬度
    private double longitude = 112.913282;// 当前的经度
    /**
     * Starts at 0 and rises by 5 on each trail upload reply. A reply that finds it at 20 or more
     * is parsed for the day's totals and resets it to 0.
     */
    private int pollCount = 0;// 轮询计数器
    /**
     * Read from preferences in initViews before any request is built, then sent as the driver id
     * in start, stop and trail requests.
     */
    private String driverId = "";// 司机id

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    private long lastBackPressTime = 0L;// 上次返回按钮点击时间,用于退出判定

    private DownloadDialog downloadDialog;
    /**
     * Set by buildWorkRequest from the cached vehicle JSON and read by the location listener for
     * the trail's vehicle id. It stays null until a start or stop request has been built.
     */
    private List<VehicleInfo> vehicleList;//当前司机车辆

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The socket and the GPS helper start before the views, and GpsHelper.init comes before
        // the enable prompt that relies on it.
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.index);
        activity = this;
        //socket启动
        SocketUtil.start(this);
        // 提示打开GPS,并初始化gps
        GpsHelper.init(this);
        GpsHelper.promptEnableGps();

        // initViews can call startWork before initLocation has begun, so a restored working
        // session sends the default coordinates. It can also post cached totals before
        // initDashboard runs, but the handler only reads them after onCreate returns, when stripes
        // and dashboard exist.
        initViews();
        initDashboard();
        initLeftNav();
        initLocation();
        initBadge();
        loadBanner();
        checkVersion();
    }

    /**
     * 初始化控件
     */
    public void initViews() {
        // Must be read before the working check below, because startWork sends this id.
        driverId = PrefUtil.getString(getApplicationContext(), AppConstants.driverIdKey);
        totalTimeView = (TextView) findViewById(R.id.index_tv_zxsc);
        orderCountView = (TextView) findViewById(R.id.index_currentorder);
        moneyView = (TextView) findViewById(R.id.index_currentmoney);

        chucheButton = (Button) findViewById(R.id.index_bt_chuche);
        shoucheLayout = (LinearLayout) findViewById(R.id.index_Layout_shouche);
        shoucheView = (RelativeLayout) findViewById(R.id.index_tv_shouche);
        chucheButton.setOnClickListener(this);
        shoucheView.setOnClickListener(this);

        // A working flag saved by an earlier successful startWork restores the stop-work layout.
        // It also sends the start request again on every launch, which re-saves the token and
        // flags and may move on to a map screen.
        if (PrefUtil.getBoolean(this, AppConstants.isChucheKey, false)) {//判断是否出车
            shoucheLayout.setVisibility(View.VISIBLE);
            chucheButton.setVisibility(View.GONE);
            startWork();// 出车后，每次启动系统上传司机位置信息
        }

        // 获取司机今日数据
        String recordJson = PrefUtil.getString(this, AppConstants.vehicleRunRecordKey);
        // Shows the totals cached by the last decoded trail reply. A missing or empty string
        // leaves the three text views as the layout defines them.
        if (recordJson != null && !recordJson.equals("")) {
            updateRecord(JsonUtil.parseObject(recordJson, VehicleRunRecord.class));
        }

        navImage = (ImageView) findViewById(R.id.index_img_nav);
        navImage.setOnClickListener(this);

        orderLayout = (RelativeLayout) findViewById(R.id.index_Layout_order);
        orderLayout.setOnClickListener(this);

        yuyueLayout = (RelativeLayout) findViewById(R.id.index_Layout_yuyue);
        yuyueLayout.setOnClickListener(this);

    }

    /**
     * 初始化徽章
     */
    public void initBadge() {
        badgeView = (ImageView) findViewById(R.id.index_badge);
        badgeView.setOnClickListener(this);
    }

    /**
     * 加载Banner
     */
    public void loadBanner() {
        banner = (Banner) findViewById(R.id.index_banner);

        // Any exception while building or queuing the request is swallowed, so the banner simply
        // stays without images.
        try {
            ParameterValueObject pvo = new ParameterValueObject();
            pvo.setRedundancy1(2l);
            pvo.setRedundancy2(2l);

            // The encoded parameters travel in the URL as the json query value, the same pattern
            // the other requests in this class use.
            String requestString = ServerConfig.buildRequestString(30001, 6, pvo);
            String url = ServerConfig.commonExecUrl + "?json=" + requestString;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object result) {
                            try {
                                String resultStr = (String) result;
                                // Replies come back as Base64 text, and decoding yields the JSON
                                // of a ResultValueObject.
                                resultStr = Base64.decodeToString(resultStr);
                                ResultValueObject resultValueObject = JsonUtil.parseObject(resultStr, ResultValueObject.class);// 返回参数
                                // Only a success code with a non-empty first result object changes
                                // the banner. A parse failure is caught below and ignored.
                                if (resultValueObject != null && resultValueObject.getResultCode().equals("success")) {
                                    if (resultValueObject.getResultObj1() != null && !resultValueObject.getResultObj1().toString().equals("")) {
                                        List<AdvertInfo> advertList = JsonUtil.parseArray(resultValueObject.getResultObj1().toString(), AdvertInfo.class);
                                        for (AdvertInfo item : advertList) {
                                            // Advert image paths are relative, so the server base
                                            // URL is put in front, while the link path is kept as
                                            // it is.
                                            imageUrls.add(ServerConfig.baseUrl + item.getImgPath());
                                            linkUrls.add(item.getAdvertPath());
                                        }
                                        // This click listener has an empty body, so tapping a
                                        // banner image does nothing.
                                        banner.setOnBannerListener(new OnBannerListener() {
                                            @Override
                                            public void OnBannerClick(int position) {

                                            }
                                        });
                                        BannerUtil.setImages(banner, imageUrls);
                                    }
                                }
                            } catch (Exception ex) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure is only logged, and the banner stays empty for the rest of
                    // this screen's life.
                    LogUtil.info("IndexActivity", "获取版本信息失败，网络异常");
                }
            });
            MyApplication.getRequestQueue().add(stringRequest);
        } catch (Exception ex) {
        }
    }

    /**
     * 初始化仪表盘
     */
    public void initDashboard() {
        dashboard = (DashboardView) this.findViewById(R.id.dashboard_view);
        // Animation is enabled so the later highlight updates from the handler are animated.
        dashboard.setAnimEnable(true);

        stripes = new ArrayList<DashboardStripe>();
        // This single orange stripe is the one whose value the handler later derives from the
        // day's total time.
        DashboardStripe stripe = new DashboardStripe(180, 10, Color.parseColor("#FA6919"));
        stripes.add(stripe);
        dashboard.setStripeHighlightColorAndRange(stripes);
    }

    /**
     * 出车
     */
    public void startWork() {
        // Passing 1 marks this as a start-of-work request in buildWorkRequest.
        String requestString = buildWorkRequest(1);
        String url = ServerConfig.driverExecUrl + "?json=" + requestString;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        try {
                            String resultStr = (String) result;
                            resultStr = Base64.decodeToString(resultStr);
                            ResultValueObject resultValueObject = JsonUtil.parseObject(resultStr, ResultValueObject.class);// 返回参数
                            // Only a success code changes state. The new token is saved, and the
                            // working and trail flags are set so the location listener starts
                            // uploading. The stop-work layout then slides in over the start
                            // button.
                            if (resultValueObject != null && resultValueObject.getResultCode().equals("success")) {
                                setTokenKey(resultValueObject.getTokenKey());
                                PrefUtil.putBoolean(activity, AppConstants.isChucheKey, true);
                                PrefUtil.putBoolean(activity, AppConstants.sendGuiJiKey, true);
                                Animation myAnim = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.index_in);
                                shoucheLayout.setAnimation(myAnim);
                                shoucheLayout.setVisibility(View.VISIBLE);
                                chucheButton.setVisibility(View.GONE);

                                // A non-empty first result object means the driver still has an
                                // open order. Its JSON and the customer JSON from the second
                                // result object are cached for the map screens to read.
                                if (resultValueObject.getResultObj1() != null && !resultValueObject.getResultObj1().toString().equals("")) {
                                    String orderJson = resultValueObject.getResultObj1().toString();// 订单json
                                    String customerJson = resultValueObject.getResultObj2().toString();// 客户json
                                    // 如果有订单
                                    if (orderJson != null && !orderJson.equals("")) {
                                        PrefUtil.putString(activity, AppConstants.orderInfoKey, orderJson);// 缓存订单详细
                                        PrefUtil.putString(activity, AppConstants.customerInfoKey, customerJson);// 缓存客户详细
                                        OrderInfo orderInfo = JsonUtil.parseObject(orderJson, OrderInfo.class);
                                        if (orderInfo != null) {
                                            // 缓存订单id
                                            PrefUtil.putString(activity, AppConstants.orderIdKey, orderInfo.getOrderId());
                                            // State 2 opens MapActivity and state 3 opens
                                            // MapProgressActivity, and any other state opens
                                            // neither. The screen still finishes below whenever
                                            // order JSON was present, even if it did not parse.
                                            if (orderInfo.getState() == 2) {
                                                IntentUtils.startActivity(IndexActivity.this, MapActivity.class, null, true);// 跳转至地图，展示订单详情
                                            } else if (orderInfo.getState() == 3) {
                                                IntentUtils.startActivity(IndexActivity.this, MapProgressActivity.class, null, true);// 跳转至地图，展示订单详情
                                            }
                                        }
                                        finish();
                                    }
                                }

                            } else {
                                // If the reply did not parse, resultValueObject is null here. This
                                // call then throws, and the catch below shows the generic failure
                                // toast instead.
                                ToastUtil.show(getApplicationContext(), "出车失败，原因：" + resultValueObject.getResultMessage());
                            }

                        } catch (Exception ex) {
                            ToastUtil.show(getApplicationContext(), "出车失败!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(getApplicationContext(), "出车失败,网络异常!");
            }
        });

        // Volley allows one retry and grows the timeout by the multiplier of 1.0. The retry
        // therefore waits twice AppConstants.requestTimeout, and the same holds for the stop and
        // trail requests.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout,
                1, 1.0f));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * 收车
     */
    public void endWork() {
        // Passing 0 marks this as an end-of-work request in buildWorkRequest.
        String requestString = buildWorkRequest(0);
        String url = ServerConfig.driverExecUrl + "?json=" + requestString;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object result) {
                        try {
                            String resultStr = (String) result;
                            resultStr = Base64.decodeToString(resultStr);
                            ResultValueObject resultValueObject = JsonUtil.parseObject(resultStr, ResultValueObject.class);// 返回参数
                            // The flags and views change only after the server confirms. A failed
                            // stop leaves the driver shown as working, and the trail keeps
                            // uploading.
                            if (resultValueObject != null && resultValueObject.getResultCode().equals("success")) {
                                setTokenKey(resultValueObject.getTokenKey());
                                // Clearing the trail flag stops the location listener from
                                // uploading positions from its next callback on.
                                PrefUtil.putBoolean(activity, AppConstants.isChucheKey, false);
                                PrefUtil.putBoolean(activity, AppConstants.sendGuiJiKey, false);
                                Animation myAnim = AnimationUtils.loadAnimation(IndexActivity.this, R.anim.index_out);
                                chucheButton.setAnimation(myAnim);
                                shoucheLayout.setVisibility(View.GONE);
                                chucheButton.setVisibility(View.VISIBLE);
                            } else {
                                ToastUtil.show(getApplicationContext(), "收车失败，原因：" + resultValueObject.getResultMessage());
                            }

                        } catch (Exception ex) {
                            ToastUtil.show(getApplicationContext(), "收车失败!");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(getApplicationContext(), "收车失败,网络异常!");
            }
        });

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout,
                1, 1.0f));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * 构造网络请求参数
     */
    public String buildWorkRequest(int tag) {
        //获取当前车辆信息
        vehicleList = JSON.parseArray(PrefUtil.getString(getApplicationContext(),AppConstants.vehicleInfoKey),VehicleInfo.class);

        // vehicleList was just reloaded from preferences, replacing what the location listener
        // reads. The coordinates are the latest fix or the defaults, and the token is the one last
        // saved through setTokenKey.
        ParameterValueObject pvo = new ParameterValueObject();
        pvo.setDriverId(driverId);
        pvo.setTokenKey(getTokenKey());
        pvo.setLongitude(longitude);
        pvo.setLatitude(latitude);
        // The start/stop flags are saved when the server confirms, in startWork and endWork.
        if (tag > 0) {
            pvo.setRedundancy1(1l);// 出车标志
        } else {
            pvo.setRedundancy1(0l);// 收车
        }
        // The first cached vehicle is used; a driver without one is sent without a vehicle id.
        pvo.setRedundancyStr1(vehicleList == null || vehicleList.isEmpty() ? null : vehicleList.get(0).getVehicleId());// 车辆ID
        // The codes 20002 and 1 select the start and stop call in buildRequestString, and trail
        // uploads use 20002 with 3.
        return ServerConfig.buildRequestString(20002, 1, pvo);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id. badge and index_badge both open the message centre, and ids
        // with no case fall through to default and do nothing.
        switch (v.getId()) {
            case R.id.badge://进入消息中心
                IntentUtils.startActivity(activity, NoticeActivity.class, null, true);
                break;
            case R.id.index_img_nav://打开左边的菜单
                // leftNav is created in initLeftNav during onCreate, before any click can arrive.
                leftNav.toggleDrawer();
                break;
            case R.id.index_bt_chuche:// 出车
                startWork();
                break;
            case R.id.index_tv_shouche:// 收车
                endWork();
                break;
            case R.id.index_Layout_order://打开进行中的订单列表
                IntentUtils.startActivity(activity, OrderTravelActivity.class, null, true);
                break;
            case R.id.index_badge:// 进入消息中心
                IntentUtils.startActivity(activity, NoticeActivity.class, null, true);
                break;
            default:
                break;
        }
    }

    /**
     * 初始化左边的菜单
     */
    public void initLeftNav() {
        // The header shows the stored driver name, and the value stored under userNameKey goes on
        // its phone line. The logo address is the server base URL plus the stored picture path.
        leftNav = new LeftNavView(this);
        //获得司机名称，电话
        String headerName = PrefUtil.getString(activity, AppConstants.driverNameKey);
        String headerPhone = PrefUtil.getString(activity, AppConstants.userNameKey);

        String driverPicUrl = PrefUtil.getString(activity, AppConstants.driverPicUrlKey);
        String headerLogoUrl = ServerConfig.baseUrl + driverPicUrl;

        drawerLayout = (DrawerLayout) findViewById(R.id.index_drawer_layout);
        leftMenuList = (ListView) findViewById(R.id.index_left_menu);
        if (leftNav != null) {
            //初始化滑动菜单，以DrawerLayout这个控件去控制
            leftNav.setup(drawerLayout, leftMenuList);
            leftNav.setHeaderName(headerName);
            leftNav.setHeaderPhone(headerPhone);
            leftNav.setHeaderLogo(headerLogoUrl);
            leftNav.bindHeaderClick();
            leftNav.bindItemClick();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // 如果keyCode是KEYCODE_BACK 如果 repeatCount == 0 执行操作 这个判断防止手指长按或者误操作
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {// 判断两次的时间间隔
            long now = System.currentTimeMillis();
            // For example, a press at 10000 ms shows the toast and records 10000. A second press
            // at 11500 is 1500 ms later, which is within 2000, so the app exits. A second press at
            // 12500 only shows the toast again.
            if (now - lastBackPressTime > 2000) {// 两次事件之间大于2s
                Toast.makeText(getApplicationContext(),
                        "再按一次退出程序", Toast.LENGTH_SHORT)
                        .show();
                lastBackPressTime = now;
            } else {
                // Closes every activity tracked by the base class, then this one, then ends the
                // process.
                finishAllActivities();
                finish();
                System.exit(0);
            }
            // Back is consumed in both branches, so the default back handling never runs on this
            // screen.
            result = true;
        } else {// 其他的按钮 有各自的作用 不干预他们的功能
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }

    @Override
    public void onStart() {
        super.onStart();
        // banner was assigned in loadBanner during onCreate, which always runs before onStart.
        banner.startAutoPlay();// 开始自动播放
    }

    @Override
    public void onStop() {
        super.onStop();
        banner.stopAutoPlay();// 停止自动播放
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (leftNav != null) {
            // Nulling leftNav after release keeps a late click from reaching the released view.
            leftNav.release();
            leftNav = null;
        }
        if (locationClient != null) {
            // The client is stopped before it is destroyed, so no more callbacks reach
            // locationListener after this screen is gone.
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    /**
     * 初始化定位
     */
    public void initLocation() {
        // The AMap client is built and started off the main thread. Its callbacks still update
        // this activity's fields and preferences.
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationClient = new AMapLocationClient(IndexActivity.this);
                locationOption = new AMapLocationClientOption();
                locationClient.setLocationListener(locationListener);
                // Battery-saving mode with a 5000 ms interval means at most about one trail upload
                // every 5 seconds while working.
                locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
                locationOption.setInterval(5000);//5s定位一次
                locationClient.setLocationOption(locationOption);
                locationClient.startLocation();
            }
        }).start();
    }

    /**
     * 高德地图的定位监听器
     */
    public AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            if (null != loc) {
                // 解析定位结果
                if (loc.getErrorCode() == 0) {
                    latitude = loc.getLatitude();// 纬度
                    longitude = loc.getLongitude();// 经度
                    LogUtil.info("IndexActivity", "lat : " + latitude + " lon : " + longitude);
                    // The position is stored as text in preferences for other screens, along with
                    // the address the fix reports.
                    PrefUtil.putString(activity, AppConstants.currentLatKey, "" + latitude);
                    PrefUtil.putString(activity, AppConstants.currentLngKey, "" + longitude);
                    PrefUtil.putString(activity, AppConstants.currentAddressKey, loc.getAddress());

                    boolean isSendGuiJi = PrefUtil.getBoolean(activity, AppConstants.sendGuiJiKey, false);
                    // 若果是出车状态，就进行轨迹数据上报
                    if (latitude > 0 && longitude > 0 && isSendGuiJi) {
                        // Sends the order id cached by startWork as the second redundancy string
                        // next to the vehicle id.
                        final String orderId = PrefUtil.getString(activity, AppConstants.orderIdKey);
                        ParameterValueObject pvo = new ParameterValueObject();
                        pvo.setDriverId(driverId);
                        pvo.setTokenKey(getTokenKey());
                        pvo.setLongitude(longitude);
                        pvo.setLatitude(latitude);
                        pvo.setRedundancy1(1l);// 轨迹记录
                        // vehicleList is filled by buildWorkRequest; without a cached vehicle the
                        // trail is sent without a vehicle id.
                        pvo.setRedundancyStr1(vehicleList == null || vehicleList.isEmpty() ? null : vehicleList.get(0).getVehicleId());// 车辆id
                        pvo.setRedundancyStr2(orderId);// 订单id
                        // The codes 20002 and 3 select the trail call, and the reply can also
                        // carry the day's totals.
                        String requestString = ServerConfig.buildRequestString(20002, 3, pvo);
                        String url = ServerConfig.driverExecUrl + "?json=" + requestString;
                        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                                new Response.Listener() {
                                    @Override
                                    public void onResponse(Object result) {
                                        handleResponse(result);
                                    }

                                    public void handleResponse(Object result) {
                                        try {
                                            // Successful replies 1 to 4 raise the counter through
                                            // 5, 10, 15 and 20. Reply 5 finds 20, resets it and
                                            // decodes the totals, so only every fifth reply is
                                            // read. Failed requests go to the empty error listener
                                            // and do not advance the counter.
                                            if (pollCount >= 20) {
                                                pollCount = 0;//轮询计数器清0
                                                String resultStr = (String) result;
                                                resultStr = Base64.decodeToString(resultStr);
                                                ResultValueObject resultValueObject = JsonUtil.parseObject(resultStr, ResultValueObject.class);// 返回参数
                                                if (resultValueObject != null && resultValueObject.getResultCode().equals("success")) {
                                                    // 记录当前司机的今日总订单，以及今日总收益
                                                    PrefUtil.putString(getApplicationContext(), AppConstants.vehicleRunRecordKey, resultValueObject.getResultObj1().toString());
                                                    VehicleRunRecord vehicleRunRecord = JsonUtil.parseObject(resultValueObject.getResultObj1().toString(), VehicleRunRecord.class);
                                                    updateRecord(vehicleRunRecord);
                                                }

                                            } else {
                                                pollCount += 5;
                                            }
                                        } catch (Exception ex) {
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
                        // 设置请求超时重试机制
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                                AppConstants.requestTimeout, 1, 1.0f));
                        MyApplication.getRequestQueue().add(stringRequest);
                    }
                } else {
                    LogUtil.error("AmapError", "location Error, ErrCode:"
                            + loc.getErrorCode() + ", errInfo:"
                            + loc.getErrorInfo());
                }
            }
        }
    };

    /**
     * 司机今日数据更新的消息类型
     */
    public static final int recordWhat = 1;
    /**
     * Created during construction on the main thread, so messages from updateRecord are handled on
     * that thread and may change the views.
     */
    public Handler handler = new Handler() {//接受上报后的数据

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case recordWhat:
                    try {
                        VehicleRunRecord vehicleRunRecord = (VehicleRunRecord) msg.obj;
                        int totalTime = vehicleRunRecord.getAllTime();
                        orderCountView.setText("" + vehicleRunRecord.getOrderCount());
                        // The money view updates only for a positive gross, so a null or zero
                        // gross keeps the previous text.
                        if (vehicleRunRecord.getGross() != null && vehicleRunRecord.getGross() > 0) {
                            moneyView.setText("" + vehicleRunRecord.getGross());
                        }
                        totalTimeView.setText(DateUtil.formatDuration(totalTime));
                        // Integer division by 180 gives the stripe value, so 3600 gives 20 and 179
                        // gives 0.
                        int settingRange = totalTime / 180;
                        stripes.get(0).setValue(settingRange);
                        dashboard.setStripeHighlightColorAndRange(stripes);
                    } catch (Exception ex) {
                        LogUtil.info("indexActivity", "设置用户今日订单和金额出错");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 更新司机日常
     *
     * @param vehicleRunRecord
     */
    public void updateRecord(VehicleRunRecord vehicleRunRecord) {
        // A null record is ignored. Otherwise the record travels as msg.obj, and recordWhat
        // selects the case in handleMessage.
        if (vehicleRunRecord != null) {
            Message msg = new Message();
            msg.obj = vehicleRunRecord;
            msg.what = recordWhat;
            handler.sendMessage(msg);
        }
    }

    /**
     * 检测APP更新
     */
    public void checkVersion() {
        try {
            ParameterValueObject pvo = new ParameterValueObject();
            // This is the version query, sent through the common endpoint with codes 30001 and 2.
            pvo.setRedundancy1(1l);
            String requestString = ServerConfig.buildRequestString(30001, 2, pvo);
            String url = ServerConfig.commonExecUrl + "?json=" + requestString;
            StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                    new Response.Listener() {
                        @Override
                        public void onResponse(Object result) {
                            try {
                                String resultStr = (String) result;
                                resultStr = Base64.decodeToString(resultStr);
                                ResultValueObject resultValueObject = JsonUtil.parseObject(resultStr, ResultValueObject.class);// 返回参数
                                if (resultValueObject != null && resultValueObject.getResultCode().equals("success")) {
                                    if (resultValueObject.getResultObj1() != null && !resultValueObject.getResultObj1().toString().equals("")) {
                                        // The token is saved only when the reply also carries
                                        // version data.
                                        setTokenKey(resultValueObject.getTokenKey());
                                        VersionInfo version = JsonUtil.parseObject(resultValueObject.getResultObj1().toString(), VersionInfo.class);// 新版本
                                        if (version != null) {
                                            String serverVersionName = version.getVersionName();// 服务器版本
                                            int isForceUpdate = version.getIsForceUpdate();// 是否强制更新
                                            String localVersionName = AppUtil.getVersionName(IndexActivity.this);// 本地版本
                                            // 需要更新的情况，1.强制更新，2.不强制更新
                                            if (AppUtil.compareVersion(serverVersionName, localVersionName) > 0) {
                                                if (isForceUpdate > 0) {
                                                    downloadApk(version);
                                                } else {
                                                    showUpdateDialog(version);
                                                }
                                            }
                                        }
                                    }

                                }
                            } catch (Exception ex) {
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    LogUtil.info("IndexActivity", "获取版本信息失败，网络异常");
                }
            });
            MyApplication.getRequestQueue().add(stringRequest);
        } catch (Exception ex) {
        }
    }

    /**
     * 显示更新对话框
     */
    private void showUpdateDialog(final VersionInfo versionInfo) {
        final UpdateDialog dialog = new UpdateDialog(this, R.style.MyDialog);
        dialog.setOnConfirmListener(new Action() {
            @Override
            public void execute() {
                // The update dialog is closed before the download starts, because the download
                // opens its own progress dialog.
                dialog.cancel();
                downloadApk(versionInfo);
            }
        });
        dialog.show();
    }

    /**
     * 下载APK
     *
     * @param versionInfo
     */
    private void downloadApk(VersionInfo versionInfo) {
        // With no source path nothing is downloaded and no dialog appears, so a forced update with
        // an empty path leaves the app as it is.
        if (versionInfo.getSoftSrc() != null && !versionInfo.getSoftSrc().equals("")) {
            FinalHttp finalHttp = new FinalHttp();
            downloadDialog = new DownloadDialog(this);
            downloadDialog.setMessage("正在下载");
            // Touching outside cannot close the progress dialog, and its cancel listener has an
            // empty body.
            downloadDialog.setCanceledOnTouchOutside(false);
            downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            downloadDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
            // Every download writes to the same fixed file in this app's own files folder, which
            // no other app can write, so the checked file is the one installed; a later download
            // replaces the earlier file.
            final String apkPath = getFilesDir()
                    .getAbsolutePath()
                    + "/xdyc.apk";
            // The download address is the server base URL plus the relative source path from the
            // version reply.
            finalHttp.download(ServerConfig.baseUrl + versionInfo.getSoftSrc(), apkPath,
                    new AjaxCallBack<File>() {

                        @Override
                        public void onSuccess(File file) {
                            installApk(file);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The progress dialog shows when the download actually starts, not
                            // when it is built above.
                            downloadDialog.show();
                        }

                        @Override
                        public void onLoading(long count, long current) {
                            super.onLoading(count, current);
                            // The total and current byte counts are cast to int for the dialog's
                            // maximum and progress values.
                            downloadDialog.setMax((int) count);
                            downloadDialog.setProgress((int) current);
                        }

                        /**
                         * 安装APK
                         *
                         * @param file
                         */
                        private void installApk(File file) {
                            // Called only from onSuccess. It first runs the base onSuccess, then
                            // closes the progress dialog before checking the file.
                            super.onSuccess(file);
                            downloadDialog.cancel();

                            // Checks the fixed apkPath rather than the passed file, so the
                            // signature check and the install both use the same path.
                            File apkFile = new File(apkPath);
                            // A file whose package name or signatures differ from this app is
                            // deleted, and the installer never opens.
                            if (apkFile.exists() && !isSignedLikeThisApp(apkFile)) {
                                Log.e("onCreate", "onCreate apk signature mismatch");
                                apkFile.delete();
                                return;
                            }
                            if (apkFile.exists()) {
                                // The installer reads the file by its path.
                                apkFile.setReadable(true, false);
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The file URI with the package-archive MIME type makes the system
                                // hand the file to the package installer, in a new task as the
                                // flag above requires.
                                intent.setDataAndType(
                                        Uri.parse("file://" + apkFile.toString()),
                                        "application/vnd.android.package-archive");
                                startActivity(intent);
                            }
                        }

                        @Override
                        public void onFailure(Throwable t, int errorNo,
                                              String strMsg) {
                            // A failed download only logs the message and closes the dialog.
                            // Nothing retries, and the next launch checks the version again.
                            super.onFailure(t, errorNo, strMsg);
                            Log.e("onCreate", "onCreate" + strMsg);
                            downloadDialog.cancel();
                        }

                    });
        }
    }

    /**
     * 校验下载的APK与当前应用包名及签名一致
     */
    private boolean isSignedLikeThisApp(File apkFile) {
        try {
            PackageManager pm = getPackageManager();
            // Reads the package name and signatures from the downloaded archive without installing
            // it. A null result means the file could not be read as a package.
            PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
                return false;
            }
            // Signatures of the installed copy of this app are read for the comparison.
            PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] archiveSigs = archiveInfo.signatures;
            Signature[] installedSigs = installedInfo.signatures;
            // An empty or missing signature list on either side counts as a mismatch.
            if (archiveSigs == null || archiveSigs.length == 0 || installedSigs == null || installedSigs.length == 0) {
                return false;
            }
            // The signatures are compared as sets, so order and repeats do not matter. An archive
            // with {A, B} matches an installed {B, A}, but not an installed {A}.
            return new HashSet<Signature>(Arrays.asList(archiveSigs))
                    .equals(new HashSet<Signature>(Arrays.asList(installedSigs)));
        } catch (Exception ex) {
            // Any exception, for example a failed package lookup, is treated as a mismatch, so the
            // file gets deleted.
            return false;
        }
    }
}
