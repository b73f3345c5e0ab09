/*
 * Drives the screen a driver uses to take a passenger to the destination: it loads the current
 * order from preferences, shows its end address, distance and duration, and hands the order's
 * start and end coordinates to the AMap navigation engine. The engine calls back into this
 * activity: a successful init starts route calculation, guidance text is spoken through
 * NaviVoiceHelper, and progress updates are stored in fields and posted to uiHandler to refresh
 * the turn panel. The navigation button swaps the order summary for the navigation panel, and the
 * close button swaps it back. Dragging the bottom seek bar to its end sends a completion request
 * and, on success, opens the completion screen and finishes.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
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
import com.alsania.xdyc.bean.OrderInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.NaviVoiceHelper;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.DateUtil;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图导航界面
 */
public class MapProgressActivity extends BaseActivity 
implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AMapNaviListener, AMapNaviViewListener
{
	
	/**
	 * Message code that onNaviInfoUpdate posts to uiHandler and handleMessage checks.
	 */
	private static final int naviInfoWhat = 1;
      
    /**
     * Title bar, hidden while navigation runs and shown again when it is closed.
     */
    private RelativeLayout menuHead;
	private ImageView backButton;
	private TextView titleText;
	
	private TextView endAddressText,distanceText,durationText;
	/**
	 * Order summary panel; onClick toggles it against naviContent, so only one of the two is
	 * visible at a time.
	 */
	private LinearLayout topLayout;
	private TextView bottomText;
	/**
	 * Slide-to-complete control: only a drag that reaches the maximum triggers the completion
	 * request in onProgressChanged.
	 */
	private SeekBar bottomSeekBar;
	private ImageView bottomIcon;	
	private RelativeLayout navigationButton;
	
	/**
	 * The view's lifecycle calls (onCreate, onResume, onPause, onDestroy) are forwarded from this
	 * activity's matching callbacks.
	 */
	private AMapNaviView naviView;//导航界面 
	private AMapNavi naviInstance; //导航引擎
	/**
	 * Custom navigation panel filled by onNaviInfoUpdate and uiHandler, shown only after the
	 * navigation button is pressed.
	 */
	private LinearLayout naviContent;
	private ImageView crossImage;
	private NextTurnTipView nextTurnTipView;
	private ImageView closeNaviButton;
	
	private TextView naviDistanceText;//剩余距离
	private TextView naviTimeText;    //剩余时间
	private TextView stepRetainDistanceText; //距离下一个转弯的距离
	private TextView turnAroundText;   //单位公里/米
	private TextView nextRoadNameText;  //转弯方向
	private ZoomButtonView zoomButtonView;
	private OverviewButtonView overviewButtonView;
	
	//声音播报
    NaviVoiceHelper voiceBroadcast;
    
    //规划路线
    protected final List<NaviLatLng> startPoints = new ArrayList<NaviLatLng>();//路线起点
    /**
     * Single-element lists; initNavi adds exactly one point to each before the route is calculated
     * in onInitNaviSuccess.
     */
    protected final List<NaviLatLng> endPoints = new ArrayList<NaviLatLng>(); //路线终点
    protected NaviLatLng startPoint = new NaviLatLng();
    protected NaviLatLng endPoint = new NaviLatLng();

	/**
	 * Written in onNaviInfoUpdate and read in uiHandler, which formats it for
	 * stepRetainDistanceText.
	 */
	private int remainDistance = 0; // 距离下一个转弯的距离
	private int updateFlag = 0;
	/**
	 * Filled with the engine's next road name in onNaviInfoUpdate and shown as "进入 " plus the name
	 * by uiHandler.
	 */
	private String nextRoadName = "";// 转弯方向
	private String address;
	
	/**
	 * Raw JSON read from preferences in initView; both strings are passed on unchanged to the
	 * completion screen in the bundle.
	 */
	private String orderJson = "", customerJson = "";
	/**
	 * Stays null when no order JSON is stored; initNavi and buildRequestJson read it without a
	 * null check.
	 */
	private OrderInfo order = null;
	/**
	 * initView must run before initNavi, because initNavi reads the order that
	 * initView loads from preferences.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_progress);
		//语音播报初始化
		voiceBroadcast = NaviVoiceHelper.getInstance(getApplicationContext());
		voiceBroadcast.init();
		
		initView();
		initNavi(savedInstanceState);
	}
	
	
	public void initView() {
		menuHead = (RelativeLayout) findViewById(R.id.menu_head);
		backButton = (ImageView) findViewById(R.id.iv_back);
		backButton.setVisibility(View.INVISIBLE);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("送乘客");
		
		endAddressText = (TextView) findViewById(R.id.map_progress_endAddress);
		distanceText = (TextView) findViewById(R.id.map_progress_tv_distance);
		durationText = (TextView) findViewById(R.id.map_progress_tv_duration);
		
		// The order and customer are read from preferences, not from the intent, so an earlier
		// screen must have saved them under these keys.
		orderJson = PrefUtil.getString(this, AppConstants.orderInfoKey);
		customerJson = PrefUtil.getString(this, AppConstants.customerInfoKey);
		if (orderJson != null && !orderJson.equals("")) {
			order = JsonUtil.parseObject(orderJson, OrderInfo.class);
			
			endAddressText.setText(order.getEndAddress());
			// Distances above 1000 m are shown in kilometres to one decimal: 2345 becomes
			// 2345/100.0 = 23.45, rounded to 23, divided by 10.0 to 2.3 公里; 1000 and below stay in
			// metres.
			if (order.getDistance() > 1000) {
				distanceText.setText(Math.round(order.getDistance()/100.0)/10.0+" 公里");
			}else {
				distanceText.setText(order.getDistance()+" 米");
			}
			durationText.setText(DateUtil.formatDuration(order.getDuration())+" 分钟");
		}
		
		topLayout = (LinearLayout) findViewById(R.id.map_progress_layout_top);
		bottomText = (TextView) findViewById(R.id.map_progress_bottom_tv);
		bottomSeekBar = (SeekBar) findViewById(R.id.map_progress_bottom_sb);
		// This activity receives the drag callbacks that implement the slide-to-complete gesture.
		bottomSeekBar.setOnSeekBarChangeListener(this);
		bottomIcon = (ImageView) findViewById(R.id.map_progress_bottom_iv);
		
		navigationButton = (RelativeLayout) findViewById(R.id.map_progress_btn_navigation);
		navigationButton.setOnClickListener(this);
	}
	
	
	public void initNavi(Bundle savedInstanceState){
		//初始化起点
		startPoint.setLatitude(order.getBeginLatitude());
		startPoint.setLongitude(order.getBeginLongitude());
		startPoints.add(startPoint);
		
		endPoint.setLatitude(order.getEndLatitude());
		endPoint.setLongitude(order.getEndLongitude());
		endPoints.add(endPoint);
		
		naviView = (AMapNaviView) findViewById(R.id.map_progress);
		crossImage = (ImageView)findViewById(R.id.map_progress_zoomInIntersectionView);
		//初始化转弯方向
		nextTurnTipView = (NextTurnTipView)findViewById(R.id.map_progress_nextTurnTipView);
		// turnIconResIds is an instance field, so it is already initialised when onCreate reaches
		// this line even though it is declared further down.
		nextTurnTipView.setCustomIconTypes(getResources(),turnIconResIds);
		// The navigation view drives this custom tip view instead of its own built-in one; the
		// zoom and overview buttons below are attached the same way.
		naviView.setLazyNextTurnTipView(nextTurnTipView);
		
		naviView.onCreate(savedInstanceState);
		naviView.setAMapNaviViewListener(this);
		
		AMapNaviViewOptions aMapNaviViewOptions = naviView.getViewOptions();
		// Hides the navigation view's own layout so the activity's own panels (naviContent and its
		// text views) are used instead.
		aMapNaviViewOptions.setLayoutVisible(false);        
		naviView.setViewOptions(aMapNaviViewOptions); 
		
		naviInstance = AMapNavi.getInstance(getApplicationContext());
        // Registers this activity for engine callbacks; onInitNaviSuccess is the one that starts
        // route calculation.
        naviInstance.addAMapNaviListener(this);
		
		zoomButtonView = (ZoomButtonView)findViewById(R.id.map_progress_zoomButtonView);
		//设置导航时是否出现 缩小、放大、全览、锁定按钮
		naviView.setLazyZoomButtonView(zoomButtonView);
		overviewButtonView = (OverviewButtonView)findViewById(R.id.map_progress_overviewButtonView);
		naviView.setLazyOverviewButtonView(overviewButtonView);
		
		naviContent = (LinearLayout) findViewById(R.id.map_progress_navi_content);
		naviDistanceText = (TextView) findViewById(R.id.map_progress_navi_distance);
		naviTimeText = (TextView) findViewById(R.id.map_progress_navi_time);
		stepRetainDistanceText = (TextView) findViewById(R.id.map_progress_curStepRetainDistance);
		turnAroundText = (TextView) findViewById(R.id.map_progress_turnAround);
		nextRoadNameText = (TextView) findViewById(R.id.map_progress_nextRoadName);
		closeNaviButton = (ImageView) findViewById(R.id.map_progress_closeNavi);
		closeNaviButton.setOnClickListener(this);	
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Compares the bar's current progress rather than the progress argument; the request is
		// sent only when the thumb sits at the maximum.
		if (seekBar.getProgress() == seekBar.getMax()){
			bottomText.setText("完成订单");
			bottomIcon.setVisibility(View.INVISIBLE);
			
			//完成订单
			try {
				
				// Inside the try, so a failure while building parameters (for example a missing
				// stored coordinate that Double.parseDouble cannot read) ends in the failure toast
				// and no request is sent.
				final String json = buildRequestJson();
				StringRequest stringRequest = new StringRequest(Request.Method.POST, 
						ServerConfig.driverExecUrl + "?json=" + json, 
					new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The response body is Base64 text wrapping JSON. A decode or parse
							// exception is shown as a failure.
							String text = Base64.decodeToString(response);
							final ResultValueObject result = JsonUtil.parseObject(text, ResultValueObject.class);
							// Only a result whose code equals "success" continues; a null result
							// shows a fixed failure text, and any other code shows the server's
							// message.
							if (result == null || !result.getResultCode().equals("success")) {
								ToastUtil.show(MapProgressActivity.this, result == null ? "完成订单失败" : result.getResultMessage());
								return;
							}
							
							//保存更新后的tokenKey
							setTokenKey(result.getTokenKey());
							
							final Double moneyTotal = result.getRedundancyDouble1();
							final String time = result.getResultStr2();
							// A null result object makes toString throw, which the catch below
							// reports as a failure.
							final String salesItemInfo = result.getResultObj1().toString();
							
							Bundle bundle = new Bundle();
							bundle.putString("orderInfo", orderJson);
							bundle.putString("customeInfo", customerJson);
							bundle.putString("time", time);
							bundle.putString("salesItemInfo", salesItemInfo);
							bundle.putDouble("moneyTotal", moneyTotal);
							
							//清空当前订单的Id
							PrefUtil.putString(MapProgressActivity.this, AppConstants.orderIdKey, "");
							
							IntentUtils.startActivity(MapProgressActivity.this, OrderCompleteActivity.class, bundle, true);
							// onDestroy releases the navigation.
							finish();
						} catch (Exception e) {
							ToastUtil.show(MapProgressActivity.this, "完成订单失败，原因："+e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(MapProgressActivity.this, "操作失败，网络异常!");
					}
					});
				// Uses the app's timeout with Volley's default retry count and backoff multiplier.
				stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 
					DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
				// Runs asynchronously on the shared queue; the listeners above run later, when the
				// response or the error arrives.
				MyApplication.getRequestQueue().add(stringRequest);
			} catch (Exception e) {
				ToastUtil.show(this, "完成订单失败，原因："+e.getMessage());
			}
		}
		
	}
	
	/**
	 * 生成完成订单的请求参数
	 */
	public String buildRequestJson() {
		// Reads the driver id and the last position saved in preferences; the position strings are
		// parsed as doubles, and a null or non-numeric value throws, which the caller catches.
		String driverId = PrefUtil.getString(getApplicationContext(), AppConstants.driverIdKey);//司机Id
		//当前位置
		String latStr = PrefUtil.getString(getApplicationContext(), AppConstants.currentLatKey);
		String lngStr = PrefUtil.getString(getApplicationContext(), AppConstants.currentLngKey);
		
		ParameterValueObject param = new ParameterValueObject();
		param.setDriverId(driverId);
		param.setTokenKey(getTokenKey());
		param.setLongitude(Double.parseDouble(lngStr));
		param.setLatitude(Double.parseDouble(latStr));
		param.setAddress(address);
		param.setRedundancyStr1(order.getOrderId());
		// The request carries the order id in redundancyStr1, together with the current token key,
		// which the success path replaces with the one returned by the server.
		return ServerConfig.buildRequestString(20003, 5, param);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		bottomIcon.setVisibility(View.INVISIBLE);
		// Hides the icon and shows the drag hint as soon as the thumb is touched.
		bottomText.setText("请拖动到最右边");
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A release short of the end snaps the bar back to 0 and restores the label, so a partial
		// drag never completes the order.
		if (seekBar.getProgress() != seekBar.getMax()){
			seekBar.setProgress(0);
			bottomText.setText("到达目的地");
			bottomIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.map_progress_btn_navigation:
			ToastUtil.show(this, "正在开启导航");
			// Starts guidance on the route calculated after engine init, then swaps the summary
			// panel and title bar for the navigation panel.
			naviInstance.startNavi(1);
			topLayout.setVisibility(View.GONE);
			naviContent.setVisibility(View.VISIBLE);
			menuHead.setVisibility(View.GONE);
			break;
		case R.id.map_progress_closeNavi:
			ToastUtil.show(this, "正在关闭导航");
			// Stops guidance but keeps the engine alive, so navigation can be started again from
			// the same screen.
			naviInstance.stopNavi();
			naviContent.setVisibility(View.GONE);
			topLayout.setVisibility(View.VISIBLE);
			menuHead.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	/**
	 * Order: guidance is stopped before the engine is destroyed, then the map view, the voice
	 * helper and the turn tip view are released; it runs from onDestroy.
	 */
	private void releaseNavi(){
		naviInstance.stopNavi();      //停止导航
		naviInstance.destroy();       //销毁导航
		naviView.onDestroy();		   //销毁地图
		
		voiceBroadcast.release();	   //释放声音播报.
        nextTurnTipView.recycleResource();//最后回收资源
	}
	
	/**
	 * 双击返回
	 */
	private long lastBackPressTime = 0L;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event counts, so holding the back key does not trigger the exit.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// A second press within 2000 ms exits: a press at 10000 ms with the last at 0 shows
			// the hint and stores 10000; a press at 11500 ms (gap 1500) finishes and ends the
			// process.
			if (System.currentTimeMillis() - this.lastBackPressTime > 2000L) {
				Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
				return true;
			} else {
				finish();
				System.exit(0);
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//路径规划成功
	@Override
	public void onCalculateRouteSuccess(int[] ids) {
	}

	@Override
	public void onCalculateRouteFailure(int errorCode) {
	}
	
	//初始化导航失败
	@Override
	public void onInitNaviFailure() {
	}
	
	@Override
	public void onInitNaviSuccess() {
		int strategy=0;
		try {
           // If the strategy conversion throws, strategy stays 0 and the route is still requested
           // with it.
           strategy = naviInstance.strategyConvert(true, false, false, false, false);
		} catch (Exception e) {
			e.printStackTrace();
		}				
		// One start and one end point, and null for the waypoints.
		naviInstance.calculateDriveRoute(startPoints, endPoints, null, strategy);
	}
	
	 @Override
	 public void onArriveDestination() {
	        voiceBroadcast.speak("您已到达目的地");
	    }

	    @Override
	    public void onArrivedWayPoint(int i) {
	    }

	    @Override
	    public void onGpsOpenStatus(boolean b) {
	    }

	    @Override
	    public void onLocationChange(AMapNaviLocation location) {
	    }

	    @Override
	    public void onReCalculateRouteForTrafficJam() {
	        voiceBroadcast.speak("正在重新计算路线");
	    }

	    @Override
	    public void onReCalculateRouteForYaw() {
	        voiceBroadcast.speak("您已偏离导航路线，正在重新计算路线");
	    }

	    /**
	     * Custom turn icons handed to NextTurnTipView in initNavi; their order follows the order
	     * of turn icon types the tip view expects.
	     */
	    private int[] turnIconResIds = {
	            R.mipmap.sou2, R.mipmap.sou3, R.mipmap.sou4, R.mipmap.sou5,
	            R.mipmap.sou6, R.mipmap.sou7,
	            R.mipmap.sou8, R.mipmap.sou9,
	            R.mipmap.sou10, R.mipmap.sou11, R.mipmap.sou12, R.mipmap.sou13,
	            R.mipmap.sou14, R.mipmap.sou15, R.mipmap.sou16, R.mipmap.sou17,R.mipmap.sou18,R.mipmap.sou19,
	    };
	    
	    @Override
	    public void onEndEmulatorNavi() {
	    }

	    @Override
	    public void onGetNavigationText(int type, String text) {
	        //导航语音播报
	        voiceBroadcast.speak(text);
	    }

	    @Override
	    public void onStartNavi(int type) {
	    }

	    @Override
	    public void onTrafficStatusUpdate() {
	    }

	    @Override
	    public void onNaviInfoUpdated(AMapNaviInfo naviInfo) {
	    }
	    
	    @Override
		public void onNaviInfoUpdate(NaviInfo naviinfo) {

			if (naviinfo != null) {
				// Remaining path distance divided by 1000 and shown with a kilometre label.
				naviDistanceText.setText("剩余" + naviinfo.getPathRetainDistance()/1000 + "公里");
				String timeUnit = "";
				// The unit is chosen from the length of the formatted string: lengths 1–2 get 秒,
				// 4–5 get 分钟, 7–8 get 小时, and any other length gets no unit.
				String timeStr = DateUtil.formatDuration(naviinfo.getPathRetainTime());
				if (timeStr.length() > 0 && timeStr.length() < 3) {
					timeUnit = "秒";
				}else if (timeStr.length() > 3 && timeStr.length() < 6){
					timeUnit = "分钟";
				}else if (timeStr.length() > 6 && timeStr.length() < 9){
					timeUnit = "小时";
				}
				naviTimeText.setText("预计" + timeStr + timeUnit);
				// The values are stored in fields and only a bare message is posted, so uiHandler
				// reads whatever the latest update left in these fields.
				remainDistance = naviinfo.getCurStepRetainDistance();
				nextRoadName = naviinfo.getNextRoadName();
				Message msg = new Message();
				msg.what = naviInfoWhat;
				uiHandler.sendMessage(msg);
			}
			
		}
	    
	    /**
	     * Created with the no-argument constructor while the activity is being constructed, so it
	     * handles messages on that thread's looper, the one that updates the views.
	     */
	    public Handler uiHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case naviInfoWhat:
					
					String unit = "米";
					// Same rounding as the order distance: 1550 m becomes 15.5, rounded to 16,
					// then 1.6 公里; 1000 m and below are shown as whole metres with unit 米.
					if (remainDistance > 1000) {
						double remainKm = Math.round(remainDistance/100.0)/10.0;
						unit = "公里";
						//显示距离下一个转弯的距离
						stepRetainDistanceText.setText(remainKm+" ");
					}else {
						//显示距离下一个转弯的距离
						stepRetainDistanceText.setText(remainDistance+" ");
					}
					//单位
					turnAroundText.setText(unit);
					//转弯方向（如：进入xxx）
					nextRoadNameText.setText("进入 "+nextRoadName);
					break;

				}
			}
		};
	    
	    @Override
	    public void hideCross() {
	    	crossImage.setVisibility(View.INVISIBLE);
	    }

	    @Override
	    public void showCross(AMapNaviCross aMapNaviCross) {
	    	// The enlarged intersection image is shown while the engine reports a junction and
	    	// hidden again in hideCross.
	    	crossImage.setImageBitmap(aMapNaviCross.getBitmap());
	    	crossImage.setVisibility(View.VISIBLE);
	    }
	    
	    @Override
	    public void showLaneInfo(AMapLaneInfo[] laneInfos, byte[] laneBackgroundInfo, byte[] laneRecommendedInfo) {
	    }

	    @Override
	    public void hideLaneInfo() {
	    	
	    }

	    @Override
	    public void notifyParallelRoad(int i) {
	    }

	    @Override
	    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo[] aMapNaviTrafficFacilityInfos) {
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
	    public void OnUpdateTrafficFacility(AMapNaviTrafficFacilityInfo aMapNaviTrafficFacilityInfo) {
	    }
	    @Override
	    public void OnUpdateTrafficFacility(TrafficFacilityInfo trafficFacilityInfo) {
	    }

	    @Override
	    public void updateCameraInfo(AMapNaviCameraInfo[] aMapNaviCameraInfos) {
	    }

	    @Override
		public void onServiceAreaUpdate(AMapServiceAreaInfo[] amapServiceAreas) {

		}


		@Override
	    public void onNaviSetting() {

	    }

	    @Override
	    public void onNaviCancel() {
	    	voiceBroadcast.speak("正在退出导航");
	    }
	    
	    @Override
	    public void onNaviMapMode(int mode) {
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
		public boolean onNaviBackClick() {
			
			// Returning false leaves the back click on the navigation view to the library's
			// default handling.
			return false;
		}

	    @Override
	    public void onLockMap(boolean isLock) {

	    }

	    @Override
	    public void onNaviViewLoaded() {

	    }

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity lifecycle to the map view, as AMapNaviView requires.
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
        // Runs after super.onDestroy, including the finish that follows a completed order.
        releaseNavi();
	}
}
