/*
 * Shows the "more" menu: it sets the title and the app version label and routes taps on four rows
 * to the password, driver guide, replay and about screens. The back button and the back key both
 * close the screen through finishWithAnimation, which applies the zoom transition.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.IntentUtils;

public class MoreActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView titleText;
	
	/**
	 * Each row is wired to this activity's onClick in initView and told apart by its view id.
	 */
	private RelativeLayout passwordItem,driverGuideItem,replayItem,aboutItem;
	private TextView versionText;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
		initView();
	}
	
	
	public void initView() {
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleText = (TextView) findViewById(R.id.tv_title);
		titleText.setText("更多");
		backButton.setOnClickListener(this);
		
		passwordItem = (RelativeLayout) findViewById(R.id.more_password);
		driverGuideItem = (RelativeLayout) findViewById(R.id.more_siji);
		replayItem = (RelativeLayout) findViewById(R.id.more_replay);
		aboutItem = (RelativeLayout) findViewById(R.id.more_about);
		
		versionText = (TextView) findViewById(R.id.more_tv_version);
		// The version name is prefixed with "版本号" for display.
		String versionName = AppUtil.getVersionName(MoreActivity.this);
		versionText.setText("版本号"+versionName);
		passwordItem.setOnClickListener(this);
		driverGuideItem.setOnClickListener(this);
		replayItem.setOnClickListener(this);
		aboutItem.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		// Only the driver guide case fills a bundle; the other screens are opened with null.
		Bundle bundle = null;
		switch (view.getId()) {
		case R.id.iv_back:
			finishWithAnimation();
			break;	
		case R.id.more_password:
			IntentUtils.startActivity(this, PasswordActivity.class, null, true);
			break;
		case R.id.more_siji:
			bundle = new Bundle();
			// WebViewActivity receives the page title and address under the keys advertTitle and
			// advertPath.
			bundle.putString("advertTitle", "司机指南");
			bundle.putString("advertPath", "http://www.app-host.example/app/page/h5/cmslist.html?channelId=CHANNELI_1709180953200002");
			IntentUtils.startActivity(this, WebViewActivity.class, bundle, true);
			break;
		case R.id.more_replay:
			IntentUtils.startActivity(this, ReplayActivity.class, null, true);
			break;
		case R.id.more_about:
			IntentUtils.startActivity(this, AboutActivity.class, null, true);
			break;
		}
	}
	
	/**
	 * 带切换动画关闭当前页面
	 */
	public void finishWithAnimation() {
		// Sets the zoom transition pair applied when this screen closes.
		overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
		finish();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down event closes the screen, so a held back key does not finish it
		// more than once.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			finishWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
