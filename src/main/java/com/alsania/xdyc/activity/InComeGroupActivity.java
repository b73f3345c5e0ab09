/*
 * Shows a driver's income for one month, week or day, with a period total and a paged list, and
 * lets the user step back through earlier periods. mode picks the period type, and dateOffset says
 * how many periods before the current one are shown: it is 0 or negative and never goes above 0.
 * dateText holds the selected date; it is rebuilt from today plus the offset whenever the mode or
 * offset changes, shown in the center label, and converted for the request. setMode and shiftDate
 * both reset pageIndex, empty the list and reload page 1; refresh and load-more reuse the current
 * mode and dateText. Paging state is shared in the same way as the plain income screen: increment
 * before sending, decrement on failure.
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
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class InComeGroupActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, BaseQuickAdapter.RequestLoadMoreListener {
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
	 * 月
	 */
	private TextView monthTab;
	/**
	 * 周
	 */
	private TextView weekTab;
	/**
	 * 日
	 */
	private TextView dayTab;
	/**
	 * 总收入
	 */
	private TextView moneyText;
	/**
	 * 收入类型（月、周、日收入）
	 */
	private TextView  groupLabel;

	private RelativeLayout leftContainer;
	/**
	 * 上个月
	 */
	private TextView  leftText;
	/**
	 * 当前日期
	 */
	private TextView  centerText;
	/**
	 * 下个月
	 */
	private TextView  rightText;

	/**
	 * 下个月容器
	 */
	private RelativeLayout rightContainer;
	private SwipeRefreshLayout swipeLayout;
	private RecyclerView recyclerView;
	/**
	 * 适配器
	 */
	private InComeAdapter adapter;
	/**
	 * 收入列表
	 */
	private List<InCome> incomes;
	// 每页条数
	private Long pageSize = 15L;
	/**
	 * Last page requested; reset to 0 whenever the period changes, so the next load asks for page
	 * 1.
	 */
	private Long pageIndex = 0L;
	//加载延时，500毫秒
	private int refreshDelay = 500;
	// 偏移量
	private int pageOffset = 0;

	private String driverId = "";
	//1、月 2 周 3日
	private int mode = 1;
	/**
	 * Today's year, month and day, read once in initView and used only for the day-mode label.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	//-1 表示取上一个周期 0表示当前周期
	private int dateOffset = 0;

	/**
	 * Date of the selected period as yyyy年MM月dd日; loadData turns it into yyyy-MM-dd for the
	 * request, and month mode shows it without the day.
	 */
	private String dateText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(com.alsania.xdyc.R.layout.income_group);
		activity = this;

		initView();
	}
	public void initView() {
		driverId = PrefUtil.getString(getApplicationContext(),AppConstants.driverIdKey);
		currentYear = DateUtil.getYear();
		currentMonth = DateUtil.getMonth();
		currentDay = DateUtil.getDay();
		ivBack = (ImageView) findViewById(R.id.iv_back);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setText("收入详情");
		ivBack.setOnClickListener(this);

		monthTab = (TextView) findViewById(R.id.income_group_tv_month);
		weekTab = (TextView) findViewById(R.id.income_group_tv_week);
		dayTab = (TextView) findViewById(R.id.income_group_tv_day);

		moneyText = (TextView) findViewById(R.id.income_group_tv_money);
		groupLabel = (TextView) findViewById(R.id.income_group_tv);

		leftContainer = (RelativeLayout) findViewById(R.id.income_rl_left);
		leftText = (TextView) findViewById(R.id.income_tv_left);
		centerText = (TextView) findViewById(R.id.income_tv_center);
		dateText = DateUtil.formatDate(new Date(),"yyyy年MM月dd日");
		// Cutting the last three characters drops "dd日", so the label reads yyyy年MM月.
		String result = dateText.substring(0,dateText.length()-3);
		// 显示年月 不显示日
		centerText.setText(result);

		rightText = (TextView) findViewById(R.id.income_tv_right);
		rightContainer = (RelativeLayout) findViewById(R.id.income_rl_right);

		monthTab.setOnClickListener(this);
		weekTab.setOnClickListener(this);
		dayTab.setOnClickListener(this);
		leftContainer.setOnClickListener(this);
		rightContainer.setOnClickListener(this);

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.income_group_swipelayout);
		swipeLayout.setOnRefreshListener(this);
		// 设置颜色
		swipeLayout.setColorSchemeColors(Color.rgb(47, 223, 189));

		recyclerView = (RecyclerView) findViewById(R.id.income_group_recyclerview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));

		// incomes is still null here; the first successful load or resetList supplies the list.
		adapter = new InComeAdapter(R.layout.item_income, incomes);
		recyclerView.setAdapter(adapter);
		adapter.setOnLoadMoreListener(this); 
		//首次调用loadData()方法
		loadData(LoadState.init);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 返回
			case R.id.iv_back:
				overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
				finish();
				break;
			case R.id.income_group_tv_month:
				//月
				setMode(1);
				break;
			case R.id.income_group_tv_week:
				//周
				setMode(2);
				break;
			case R.id.income_group_tv_day:
				//日
				setMode(3);
				break;
				// 下一页
			case R.id.income_rl_right:
				//下月
				shiftDate(2);
				break;
				// 上一页
			case R.id.income_rl_left:
				//上月
				shiftDate(1);
				break;
			default:
				break;
		}
	}
	/**
	 * Sends a page request for the current mode and dateText; the callbacks update the total and
	 * the list, and undo the page increment on any failure.
	 */
	public void loadData(final LoadState action) {
		//初始化
		moneyText.setText("0.0");
		pageIndex++;
		ParameterValueObject parameter = new ParameterValueObject();
		parameter.setDriverId(driverId);
		parameter.setTokenKey(getTokenKey());
		// The period type (1 month, 2 week, 3 day) is sent as redundancy1.
		parameter.setRedundancy1(new Long(mode));
		// Replacing 年 and 月 with "-" and dropping 日 turns yyyy年MM月dd日 into yyyy-MM-dd.
		parameter.setRedundancyStr1(dateText.replace("年","-").replace("月","-").replace("日","")); 
		parameter.setPageIndex(pageIndex);
		parameter.setPageSize(pageSize);

		final String jsonStr = ServerConfig.buildRequestString(20005, 4, parameter);

		StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.POST,
				ServerConfig.driverExecUrl+"?json="+jsonStr,
				new com.android.volley.Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						try {
							ResultValueObject result = JsonUtil.parseObject(Base64.decodeToString(response), ResultValueObject.class);
							if (result != null && result.getResultCode().equals("success")) {
								setTokenKey(result.getTokenKey());
								double yuer = result.getRedundancyDouble1();
								String resultObj = result.getResultObj1().toString();
								moneyText.setText(""+yuer);
								incomes = JsonUtil.parseArray(resultObj, InCome.class);
								// 首次加载或下拉刷新时替换数据，上拉加载时追加数据
								if (action == LoadState.init || action == LoadState.onRefresh) {
									adapter.setNewData(incomes); 
									//关闭刷新进度
									swipeLayout.setRefreshing(false);
									// Only the first load or a refresh stops the spinner and ends
									// the footer; a successful load-more just appends the new
									// rows.
									adapter.loadMoreEnd(false);
								} else {
									adapter.addData(incomes);
								}
								adapter.notifyDataSetChanged();
								adapter.loadMoreComplete();
							} else {
								ToastUtil.show(activity,result.getResultMessage());
								// A failed page is asked for again on the next attempt because its
								// number is undone.
								pageIndex--;
								swipeLayout.setRefreshing(false);
								adapter.loadMoreEnd(false);
								adapter.loadMoreFail();
							}
						} catch (Exception e) {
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
		// One retry is allowed, using the same timeout each time.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));

		MyApplication.getRequestQueue().add(stringRequest);
	}
	/**
	 * Switching tabs always returns to the current period: the offset is cleared and dateText is
	 * set to today, then the tab styles and labels are updated for the chosen mode.
	 */
	public void setMode(int mode){
		pageIndex = 0L;
		dateOffset = 0;
		this.mode = mode;
		dateText = DateUtil.formatDate(new Date(),"yyyy年MM月dd日");
		if(mode == 1){
			//月
			String result = dateText.substring(0,dateText.length()-3);
			monthTab.setBackgroundResource(R.drawable.income_group_select);
			weekTab.setBackgroundResource(R.drawable.income_group);
			dayTab.setBackgroundResource(R.drawable.income_group);

			monthTab.setTextColor(getResources().getColor(R.color.color_fa6919));
			weekTab.setTextColor(getResources().getColor(R.color.color_555555));
			dayTab.setTextColor(getResources().getColor(R.color.color_555555));

			// 显示年月 不显示日
			centerText.setText(result);
			groupLabel.setText("月收入");
			leftText.setText("上一月");
			rightText.setText("下一月");
		}
		else if(mode == 2){
			//周
			monthTab.setBackgroundResource(R.drawable.income_group);
			weekTab.setBackgroundResource(R.drawable.income_group_select);
			dayTab.setBackgroundResource(R.drawable.income_group);

			monthTab.setTextColor(getResources().getColor(R.color.color_555555));
			weekTab.setTextColor(getResources().getColor(R.color.color_fa6919));
			dayTab.setTextColor(getResources().getColor(R.color.color_555555));

			centerText.setText(dateText);
			groupLabel.setText("周收入");

			leftText.setText("上一周");
			rightText.setText("下一周");
		}
		else if(mode == 3){
			//日
			centerText.setText(currentYear+"年"+currentMonth+"月"+currentDay+"日");

			monthTab.setBackgroundResource(R.drawable.income_group);
			weekTab.setBackgroundResource(R.drawable.income_group);
			dayTab.setBackgroundResource(R.drawable.income_group_select);

			monthTab.setTextColor(getResources().getColor(R.color.color_555555));
			weekTab.setTextColor(getResources().getColor(R.color.color_555555));
			dayTab.setTextColor(getResources().getColor(R.color.color_fa6919));

			centerText.setText(dateText);
			groupLabel.setText("日收入");

			leftText.setText("上一日");
			rightText.setText("下一日");
		}
		// The old rows are cleared first so the previous period's entries are not shown while page
		// 1 of the new period loads.
		resetList();
		loadData(LoadState.init);
	}

	/**
	 * 日期切换
	 * @param flag 1、上一个（月、周、日） 2、下一个（月、周、日）
	 */
	public void shiftDate(int flag){
		// Flag 1 always steps back; any other value steps forward only while the offset is
		// negative.
		if(flag==1){
			dateOffset--;
		}
		else{
			//已经是当前时间 则不能
			if(dateOffset >=0){
				// At offset 0 the current period is already shown, so there is no later one to
				// load.
				ToastUtil.show(activity,"已是最大时间");
				return;
			}
			dateOffset++;
		}
		// Every change of period starts paging again from page 1 with an empty list.
		pageIndex = 0L;
		resetList();
		switch(mode){
			case 1:
				// The date is recomputed from today, not from the previous dateText; an offset of
				// -2 gives the month two months before the current one.
				dateText = DateUtil.formatDate(DateUtil.addMonths(new Date(),dateOffset),"yyyy年MM月dd日");
				String result = dateText.substring(0,dateText.length()-3);
				centerText.setText(result);
				loadData(LoadState.init);
				break;
			case 2:
				// A week is taken as 7 days, so an offset of -2 moves 14 days back from today.
				dateText = DateUtil.formatDate(DateUtil.addDays(new Date(),dateOffset*7),"yyyy年MM月dd日");
				centerText.setText(dateText);
				loadData(LoadState.init);
				break;
			case 3:
				// In day mode the offset is a number of days from today.
				dateText = DateUtil.formatDate(DateUtil.addDays(new Date(),dateOffset),"yyyy年MM月dd日");
				centerText.setText(dateText);
				loadData(LoadState.init);
				break;
		}
	}

	/**
	 * 加载状态
	 */
	public enum LoadState { init, onRefresh, onLoadMoreRequested }

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Refresh keeps the current mode and dateText and reloads page 1 after refreshDelay (500
		// ms).
		adapter.loadMoreEnd(false);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// 当前页改为0，重新加载
				pageIndex = 0L;
				loadData(LoadState.onRefresh);
			}
		},refreshDelay);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMoreRequested() {
		// Refresh is turned back on only when the delayed load-more runs.
		swipeLayout.setEnabled(false);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-to-refresh is turned back on as soon as this request is queued, before its
				// response arrives.
				loadData(LoadState.onLoadMoreRequested);
				swipeLayout.setEnabled(true);
			}
		}, refreshDelay);
	}

	/**
	 * Puts a new empty list into the adapter and resets load-more, so the next load starts from a
	 * clean list.
	 */
	public void resetList(){
		incomes = new ArrayList<InCome>();
		adapter.setNewData(incomes);
		adapter.notifyDataSetChanged();
		adapter.loadMoreComplete();
	}
}
