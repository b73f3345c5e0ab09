/*
 * Shows a web page in a WebView, taking the URL from the "advertPath" extra and the title from
 * "advertTitle". The header's back image closes the screen with a slide animation. The system back
 * key first steps back through the WebView's history, and only closes the screen when there is no
 * history left.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;

/**
 * 广告页面
 */
public class WebViewActivity extends BaseActivity{

    private ImageView backButton;
    private TextView titleView;
    private WebView advertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view);

        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView  = (TextView) findViewById(R.id.tv_title);
        advertView = (WebView) findViewById(R.id.wv_advert);
        // This default title stays only when the intent has no extras.
        titleView.setText("先导约车");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAnimation();
            }
        });

        Bundle bundle = getIntent().getExtras();
        // Without extras, nothing is loaded into the WebView.
        if (bundle != null) {
            String advertPath = bundle.getString("advertPath");
            String title = bundle.getString("advertTitle");
            titleView.setText(title);
            advertView.loadUrl(advertPath);
            //设置支持JavaScript
            advertView.getSettings().setJavaScriptEnabled(true);
            advertView.setWebViewClient(new WebViewClient() {
                // Loading the URL here and returning true keeps link clicks inside this WebView
                // instead of passing them to another app.
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    view.loadUrl(url);
                    return true;
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only while the page has history. Otherwise the default handling runs
        // and closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && advertView.canGoBack()) {
            advertView.goBack(); // goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 带切换动画关闭页面
     */
    public void finishWithAnimation() {
        overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
        finish();
    }

}
