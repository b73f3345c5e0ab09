/*
 * Turn-by-turn driving screen built on the AMap navigation SDK. onCreate binds the views, then
 * initNavi links the custom next-turn, zoom and overview views to the navigation view and
 * registers this activity as a listener on the AMapNavi instance. When the SDK reports it is
 * ready, a route is computed between two fixed coordinates, and tapping the right title button
 * starts guidance and reveals the info panel. Navigation info callbacks write the remaining
 * distance and time directly and pass the step distance and next road name to uiHandler through
 * fields. Spoken prompts go to NaviVoiceHelper, and the activity lifecycle is forwarded to the map
 * view.
 */
package com.alsania.xdyc.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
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
import com.autonavi.tbt.TrafficFacilityInfo;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.common.NaviVoiceHelper;
import com.alsania.xdyc.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述：常用导航栏
 */
public class CommonNaviActivity extends BaseActivity implements View.OnClickListener, AMapNaviListener, AMapNaviViewListener {
    // 返回键，标题，右键
    private ImageView backButton;
    /**
     * The right text button also acts as the start-navigation trigger.
     */
    private TextView titleView, rightButton;

    private Context context;

    private AMapNaviView naviView;
    private AMapNavi aMapNavi;
    private ImageView crossImageView;
    private NextTurnTipView nextTurnTipView;
    private ZoomButtonView zoomButtonView;
    private OverviewButtonView overviewButtonView;
    /**
     * Panel fields: total remaining distance and time, distance left in the current step, that
     * distance's unit, and the next road name.
     */
    private TextView distanceView, timeView, remainDistanceView;
    private TextView turnAroundView, nextRoadView;
    /**
     * Info panel made visible when the right button starts navigation.
     */
    private LinearLayout naviContentLayout;
    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * Route endpoints passed to calculateDriveRoute; initNavi adds the single fixed point to each
     * list.
     */
    protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();
    protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>();
    /**
     * Fixed start and end coordinates, in the latitude then longitude order that NaviLatLng takes.
     */
    protected NaviLatLng startPoint = new NaviLatLng(28.209143, 112.914473);
    protected NaviLatLng endPoint = new NaviLatLng(28.194733, 112.976271);

    /**
     * The step distance in metres and nextRoadName below are written by onNaviInfoUpdate and read
     * by uiHandler. The message itself carries no data.
     */
    private int curStepRetainDistance = 0;
    private int routeIndex = 0;
    private String nextRoadName = "";

    /**
     * Message id that uiHandler checks.
     */
    private static final int naviInfoMessageId = 1;
    /**
     * Shared voice helper: initialised in initNavi, stopped on pause and destroyed with the
     * activity.
     */
    NaviVoiceHelper speaker;

    /**
     * Custom turn icons, handed in this order to nextTurnTipView.setCustomIconTypes.
     */
    private int[] turnIconResIds = {R.mipmap.sou2, R.mipmap.sou3,
            R.mipmap.sou4, R.mipmap.sou5, R.mipmap.sou6, R.mipmap.sou7,
            R.mipmap.sou8, R.mipmap.sou9, R.mipmap.sou10, R.mipmap.sou11,
            R.mipmap.sou12, R.mipmap.sou13, R.mipmap.sou14, R.mipmap.sou15,
            R.mipmap.sou16, R.mipmap.sou17, R.mipmap.sou18, R.mipmap.sou19};

    /**
     * Views are bound before initNavi, which looks up further views and passes the saved state to
     * the navigation view.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_navi);
        context = this;
        initView();
        initNavi(savedInstanceState);
    }

    public void initView() {
        // 赋值
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        rightButton = (TextView) findViewById(R.id.tv_right);
        titleView.setText("标题");
        rightButton.setText("导航");
        rightButton.setTextSize(17);
        rightButton.setVisibility(View.VISIBLE);
        // 监听
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // 导航对象
        naviContentLayout = (LinearLayout) findViewById(R.id.map2_navi_content);
        distanceView = (TextView) findViewById(R.id.common_navi_distance);
        timeView = (TextView) findViewById(R.id.common_navi_time);
        remainDistanceView = (TextView) findViewById(R.id.map2_curStepRetainDistance);
        turnAroundView = (TextView) findViewById(R.id.map2_turnAround);
        nextRoadView = (TextView) findViewById(R.id.map2_nextRoadName);
    }

    public void initNavi(Bundle savedInstanceState) {
        // Sets up the voice helper that the speaking callbacks below use.
        speaker = NaviVoiceHelper.getInstance(getApplicationContext());
        speaker.init();
        // The points are added here rather than at declaration, so each list gets one point per
        // initNavi call, and onCreate calls it once.
        startPoints.add(startPoint);
        endPoints.add(endPoint);
        naviView = (AMapNaviView) findViewById(R.id.map2_navi_view);
        crossImageView = (ImageView) findViewById(R.id.map2_zoomInIntersectionView);
        nextTurnTipView = (NextTurnTipView) findViewById(R.id.map2_nextTurnTipView);
        nextTurnTipView.setCustomIconTypes(getResources(), turnIconResIds);
        // The lazy setters link these custom views to the navigation view so it can update them.
        naviView.setLazyNextTurnTipView(nextTurnTipView);
        // The map view follows the activity lifecycle: onCreate here, and onResume, onPause and
        // onDestroy are forwarded below.
        naviView.onCreate(savedInstanceState);
        naviView.setAMapNaviViewListener(this);
        AMapNaviViewOptions viewOptions = naviView.getViewOptions();
        // Hides the SDK's built-in navigation layout, so guidance appears only in the custom views
        // of this layout.
        viewOptions.setLayoutVisible(false);
        naviView.setViewOptions(viewOptions);
        // AMapNavi is obtained through getInstance and this activity is added as a listener;
        // onDestroy stops and destroys it.
        aMapNavi = AMapNavi.getInstance(getApplicationContext());
        aMapNavi.addAMapNaviListener(this);
        zoomButtonView = (ZoomButtonView) findViewById(R.id.map2_zoomButtonView);
        naviView.setLazyZoomButtonView(zoomButtonView);
        overviewButtonView = (OverviewButtonView) findViewById(R.id.map2_overviewButtonView);
        naviView.setLazyOverviewButtonView(overviewButtonView);
    }

    // 监听
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_right:
                // Starts guidance with type 2 and shows the info panel; the route comes from
                // calculateDriveRoute in onInitNaviSuccess.
                aMapNavi.startNavi(2);
                naviContentLayout.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onInitNaviFailure() {

    }

    @Override
    public void onInitNaviSuccess() {
        // If strategyConvert throws, the stack trace is printed and strategy stays 0, so a route
        // is still requested.
        int strategy = 0;
        try {
            strategy = aMapNavi.strategyConvert(true, false, false, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null means no waypoints between the single start point and the single end point.
        aMapNavi.calculateDriveRoute(startPoints, endPoints, null, strategy);
    }

    @Override
    public void onStartNavi(int i) {

    }

    @Override
    public void onTrafficStatusUpdate() {

    }

    @Override
    public void onLocationChange(AMapNaviLocation aMapNaviLocation) {

    }

    @Override
    public void onGetNavigationText(int i, String s) {
        // Every text prompt the SDK sends is spoken as it arrives.
        speaker.speak(s);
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

    @Override
    public void onReCalculateRouteForYaw() {
        // Speaks an off-route notice each time the SDK recalculates because the car has left the
        // route.
        speaker.speak("您已偏离导航路线");
    }

    @Override
    public void onReCalculateRouteForTrafficJam() {

    }

    @Override
    public void onArrivedWayPoint(int i) {

    }

    @Override
    public void onGpsOpenStatus(boolean b) {

    }

    @Override
    public void onNaviInfoUpdate(NaviInfo naviInfo) {
        // A null update is ignored, and the panel keeps its previous text.
        if (naviInfo != null) {
            // Kilometres with one decimal, e.g. 2600 metres shows as 2.6 km.
            distanceView.setText("剩余" + Math.round(naviInfo.getPathRetainDistance() / 100.0) / 10.0 + "公里");
            String unit = "";
            String timeStr = DateUtil.formatDuration(naviInfo.getPathRetainTime());
            // The unit is chosen only by the length of the formatted string. Lengths 1 to 2, 4 to
            // 5 and 7 to 8 get the seconds, minutes and hours suffixes in turn, and lengths 0, 3,
            // 6 or 9 and over get none; for example, a 5-character string gets minutes.
            if (timeStr.length() > 0 && timeStr.length() < 3) {
                unit = "秒";
            } else if (timeStr.length() > 3 && timeStr.length() < 6) {
                unit = "分钟";
            } else if (timeStr.length() > 6 && timeStr.length() < 9) {
                unit = "小时";
            }
            timeView.setText("预计" + timeStr + unit);
            // These values go into fields rather than the message, so uiHandler shows whatever the
            // latest update wrote when it runs.
            curStepRetainDistance = naviInfo.getCurStepRetainDistance();
            nextRoadName = naviInfo.getNextRoadName();
            Message msg = new Message();
            msg.what = naviInfoMessageId;
            uiHandler.sendMessage(msg);
        }
    }

    @Override
    public void onNaviInfoUpdated(AMapNaviInfo aMapNaviInfo) {

    }

    @Override
    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {

    }

    @Override
    public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreaInfos) {

    }

    @Override
    public void showCross(AMapNaviCross aMapNaviCross) {
        // The SDK supplies the enlarged junction image as a bitmap.
        crossImageView.setImageBitmap(aMapNaviCross.getBitmap());
        crossImageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCross() {
        // INVISIBLE rather than GONE keeps the image's space in the layout.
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
    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {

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
    public void onNaviSetting() {

    }

    @Override
    public void onNaviCancel() {
        // Announces the exit when navigation is cancelled from the view.
        speaker.speak("正在退出导航");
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
    public void onLockMap(boolean isLock) {

    }

    @Override
    public void onNaviViewLoaded() {

    }

    /**
     * Created during construction on the main thread, so the no-argument Handler posts to the main
     * looper. It applies the step fields set by onNaviInfoUpdate.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case naviInfoMessageId:
                    double distanceKm;
                    String unit = "米";
                    // Above 1000 metres the step shows in kilometres with one decimal; for
                    // example, 1550 gives 15.5, which rounds to 16 and shows as 1.6. Exactly 1000
                    // stays in metres.
                    if (curStepRetainDistance > 1000) {
                        distanceKm = (Math.round((double) curStepRetainDistance / 100)) / 10.0;
                        unit = "公里";
                        remainDistanceView.setText(distanceKm + " ");
                    } else {
                        remainDistanceView.setText(curStepRetainDistance + " ");
                    }
                    // The unit view is written on every message, so it switches back to metres
                    // once the step drops to 1000 or less.
                    turnAroundView.setText(unit);
                    nextRoadView.setText("进入 " + nextRoadName);
                    break;
                default:
                    break;
            }
        }
    };

    // 生命周期
    @Override
    protected void onResume() {
        super.onResume();
        naviView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        naviView.onPause();
        // Speech is cut off whenever the activity pauses.
        speaker.stop();
    }

    @Override
    protected void onDestroy() {
        // Navigation is stopped before the instance is destroyed, then the voice helper and the
        // tip view resources are released.
        super.onDestroy();
        naviView.onDestroy();
        aMapNavi.stopNavi();
        aMapNavi.destroy();
        speaker.destroy();
        nextTurnTipView.recycleResource();
    }

}
