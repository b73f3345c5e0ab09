/*
 * Displays one notice from the extras that NoticeActivity puts in its launch bundle. The title,
 * date and content keys fill three text views, and the date is shown after a fixed prefix. Nothing
 * is fetched from the network. The back arrow and the hardware back key both finish with a
 * slide-out animation.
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
 * 通知详情
 */
public class NoticeDetailActivity extends BaseActivity {
    private TextView titleText, titleView, dateView, contentView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_detail);
        initView();
    }

    public void initView() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText("通知详细");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
            }
        });

        titleView = (TextView) findViewById(R.id.notice_detail_title);
        dateView = (TextView) findViewById(R.id.notice_detail_date);
        contentView = (TextView) findViewById(R.id.notice_detail_content);
        // Keys must match the ones NoticeActivity writes. A missing key yields null, which
        // TextView shows as empty text; with no extras at all, the views keep their layout text.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String title = bundle.getString("title");
            String date = bundle.getString("date");
            String content = bundle.getString("content");
            titleView.setText(title);
            dateView.setText("示例出行 " + date);
            contentView.setText(content);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first back press finishes here; repeats go to the default handling.
            if (event.getRepeatCount() == 0) {
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
