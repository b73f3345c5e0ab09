/*
 * About screen: sets the title, shows the app version read through AppUtil, and dials a fixed
 * number when the phone text is tapped. Both the back icon and the hardware back key close it with
 * a zoom transition.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.util.AppUtil;

/**
 * 说明：关于页面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	// 返回键，标题，版本号，400号码
	private ImageView backButton;
	private TextView titleView, versionView, phoneView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();
	}

	public void initView() {
		// 赋值
		backButton = (ImageView) findViewById(R.id.iv_back);
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText("关于先导约车");
		// 监听
		backButton.setOnClickListener(this);
		// 版本号
		versionView = (TextView) findViewById(R.id.about_tv_version);
		String versionName = AppUtil.getVersionName(AboutActivity.this);
		// The version name follows a fixed prefix with no separator.
		versionView.setText("版本号" + versionName);
		// 400号码
		phoneView = (TextView) findViewById(R.id.about_tv_phone);
		phoneView.setOnClickListener(this);
	}

	//监听
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.about_tv_phone:
			AppUtil.callPhone(AboutActivity.this, "4000000000");
			break;
		case R.id.iv_back:
			finishWithAnimation();
			break;
		default:
			break;
		}
	}

	// 回退
	public void finishWithAnimation() {
		// Set right after finish() so the exit uses the zoom animations.
		AboutActivity.this.finish();
		overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
	}

	// 点击返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press is handled, so holding the key does not finish
		// twice. Returning true consumes it, so the default back handling, which would close
		// without the zoom animation, does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishWithAnimation();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
