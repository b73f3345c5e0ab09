/*
 * Shows a driver's income list and balance for today's date, fetched from the server one page at a
 * time. initView reads the driver id, wires the views and starts the first load. loadData,
 * onRefresh and onLoadMoreRequested share pageIndex: each request first increments it, a failure
 * undoes that, and a pull-to-refresh resets it to 0. A successful response updates the session
 * token and the balance, then replaces the list on the first load or a refresh and appends to it
 * on load-more. The detail row opens InComeGroupActivity.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.adapter.InComeAdapter;
import com.alsania.xdyc.bean.InCome;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.DateUtil;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.LoadEvents;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

import java.util.Date;
import java.util.List;

public class InComeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {

	private Activity activity;
	/**
	 * 返回
	 */
	private ImageView ivBack;
	/**
	 * 收入详情
	 */
	private TextView tvTitle;
	/**
	 * 收入详情
	 */
	private RelativeLayout incomeDetailLayout;
	/**
	 * 余额
	 */
	private TextView tvBalance;
	private SwipeRefreshLayout swipeLayout;
	private RecyclerView recyclerView;
	private InComeAdapter adapter;
	private List<InCome> incomes;
	// 每页条数
	private Long pageSize = 15L;
	/**
	 * Number of the last page requested; loadData increments it before sending, so starting from 0
	 * the first request asks for page 1.
	 */
	private Long pageIndex = 0L;
	//加载延时，500毫秒
	private int refreshDelay = 500;
	// 偏移量
	private int pageOffset = 0;

	/**
	 * Filled from preferences in initView and sent with every request.
	 */
	private String driverId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.alsania.xdyc.R.layout.income);
		activity = this;

		initView();
	}
	public void initView() {
		driverId = PrefUtil.getString(getApplicationContext(),AppConstants.driverIdKey);
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("收入详情");
		ivBack.setOnClickListener(this);

		incomeDetailLayout = (RelativeLayout) findViewById(R.id.income_detail);
		incomeDetailLayout.setOnClickListener(this);

		tvBalance = (TextView) findViewById(R.id.income_tv_yue);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.income_swipelayout);
		swipeLayout.setOnRefreshListener(this);
		// 设置颜色
		swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

		recyclerView = (RecyclerView) findViewById(R.id.income_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

	    // incomes has not been assigned yet here, so the adapter starts with a null list; the
	    // first successful load supplies the data through setNewData.
	    adapter = new InComeAdapter(R.layout.item_income, incomes);
		recyclerView.setAdapter(adapter);
		adapter.setOnLoadMoreListener(this); 
		//首次调用loadData()方法
		loadData(LoadEvents.LoadAction.init); 
	}
	/**
	 * Builds one page request and queues it with Volley; the list, balance, spinner and load-more
	 * state are updated later in the callbacks on the main thread.
	 */
	public void loadData(final LoadEvents.LoadAction action) {

		// Incremented before the request is built, so the page number sent is the new value.
		pageIndex++;
		ParameterValueObject parameter = new ParameterValueObject();
		parameter.setDriverId(driverId);
		parameter.setTokenKey(getTokenKey());
		parameter.setRedundancy1(0L);
		// The date sent is always today, formatted as yyyy-MM-dd.
		parameter.setRedundancyStr1(DateUtil.formatDate(new Date(),"yyyy-MM-dd"));
		parameter.setPageIndex(pageIndex);
		parameter.setPageSize(pageSize);

		final String jsonStr = ServerConfig.buildRequestString(20005, 4, parameter);

		StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
				ServerConfig.driverExecUrl+"?json="+jsonStr,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							// The response body is Base64 text that decodes to the JSON of a
							// ResultValueObject.
							ResultValueObject result = JsonUtil.parseObject(Base64.decodeToString(response), ResultValueObject.class);
							if (result != null && result.getResultCode().equals("success")) {
								// Each successful response carries a fresh token key, which is
								// stored so the next request sends it.
								setTokenKey(result.getTokenKey());
								double yuer = result.getRedundancyDouble1();
								String resultObj = result.getResultObj1().toString();
								tvBalance.setText(""+yuer);
								incomes = JsonUtil.parseArray(resultObj, InCome.class);
								// 首次加载或下拉刷新时替换数据，上拉加载时追加数据
								if (action == LoadEvents.LoadAction.init || action == LoadEvents.LoadAction.onRefresh) {
									adapter.setNewData(incomes);
								} else {
									adapter.addData(incomes);
								}
								
								//关闭刷新进度
								swipeLayout.setRefreshing(false);
								
								// The load-more footer is ended, then the adapter is redrawn and
								// load-more is marked complete, so the next scroll to the bottom
								// can trigger onLoadMoreRequested again.
								adapter.loadMoreEnd(false);
								adapter.notifyDataSetChanged();
								adapter.loadMoreComplete();
							} else {
								ToastUtil.show(activity,result.getResultMessage()); 
								// Undoing the increment makes the next attempt ask for the same
								// page again.
								pageIndex--;
								swipeLayout.setRefreshing(false);
								adapter.loadMoreEnd(false);
								adapter.loadMoreFail();
							}
						} catch (Exception e) {
							// Decoding or parsing errors take this path, which also undoes the
							// page increment.
							pageIndex--;
							swipeLayout.setRefreshing(false);
							adapter.loadMoreEnd(false);
							// 加载发生错误，显示错误提示 
							adapter.loadMoreFail();
						}
					}
				}, new com.android.volley.Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						pageIndex--;
						swipeLayout.setRefreshing(false);
						adapter.loadMoreEnd(false);
						// 加载发生错误，显示错误提示 ,可以和上面的try catch合并
						adapter.loadMoreFail();
					}
				}
		);
		// Volley allows one retry, and with a backoff multiplier of 1.0 the retry keeps the same
		// timeout.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));

		MyApplication.getRequestQueue().add(stringRequest);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
			case R.id.iv_back:
			finishWithAnimation();
			break;
		case R.id.income_detail:
			IntentUtils.startActivity(this, InComeGroupActivity.class, null, true);
			break;
		default:
			break;
		}
	}
	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The footer is reset right away, but the reload waits refreshDelay (500 ms); pageIndex is
		// set to 0 inside the delayed task so that loadData's increment requests page 1.
		adapter.loadMoreEnd(false);
		new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // 当前页改为0，重新加载
                pageIndex = 0L;
                loadData(LoadEvents.LoadAction.onRefresh);
            }
        },refreshDelay);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMoreRequested() {
		// Refresh is disabled until the delayed load runs, so a pull-to-refresh cannot start while
		// the load-more waits.
		swipeLayout.setEnabled(false);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData(LoadEvents.LoadAction.onLoadMoreRequested);
                // Refresh comes back on as soon as the request is queued, before its response
                // arrives.
                swipeLayout.setEnabled(true);
            }
        }, refreshDelay);
	}

	public void finishWithAnimation() {
		// 动画效果
		overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
		finish();
	}

	/**
	 * 重写退出效果，返回键带动画退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// Only the first back-key event closes the screen with the animation; repeated events from
		// a held key go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnimation();
			result = true;
		} else {
			// 系统处理
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
