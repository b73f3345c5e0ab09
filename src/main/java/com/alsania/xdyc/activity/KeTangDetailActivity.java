/*
 * Shows the lesson detail screen with a title bar and captures the lesson id sent by
 * KeTangActivity. initView reads that id from the intent extras. The back icon and the hardware
 * back key both close the screen with the slide-out animation.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;

/**
 * 课堂详情Activity
 */
public class KeTangDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backIcon;
    private TextView titleView;

    private String keTangId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ke_tang_detail);
        initView();
    }

    /**
     * 初始化界面并读取课堂id
     */
    public void initView() {
        backIcon = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("课堂详细");
        backIcon.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();

        // When the intent carries no extras, keTangId falls back to an empty string. When extras
        // exist, it takes whatever value is stored under "id".
        if(null != bundle) {
            keTangId = bundle.getString("id");
        } else {
            keTangId = "";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:// 返回
                // 设置界面跳转动画-退出
                overridePendingTransition(R.anim.push_right_in,
                        R.anim.push_right_out);
                finish();
                break;

            default:

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles only the initial back event and consumes it, so repeats from a held key and the
        // superclass handling are both skipped.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 设置界面跳转动画-退出
            overridePendingTransition(R.anim.push_right_in,
                    R.anim.push_right_out);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
