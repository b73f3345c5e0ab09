/*
 * Lets the driver pick one of three order-taking modes by tapping buttons, then save the choice.
 * Each mode click records 1, 2 or 3 in selectedMode and restyles all three buttons, so only the
 * chosen one shows the selected drawable and colour. saveMode reads that field and reports it in a
 * toast, or asks for a choice while it is still 0. The back icon and the back key both finish with
 * a push-right transition.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.util.ToastUtil;

public class PattenActivity extends BaseActivity implements View.OnClickListener {

    /*
    接单配置界面
     */

    private ImageView backButton;
    private TextView titleView;

    private Button shishiButton;
    private Button yuyueButton;
    private Button allButton;
    private Button saveButton;

    /**
     * 0 means nothing has been picked yet; 1 is shishiButton, 2 yuyueButton and 3 allButton,
     * matching the onClick branches.
     */
    private int selectedMode=0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.patten);
        this.initView();
    }

    public void initView(){
        backButton=(ImageView) findViewById(R.id.iv_back);
        titleView=(TextView) findViewById(R.id.tv_title);
        titleView.setText("接单模式");
        backButton.setOnClickListener(this);
        //按钮
        shishiButton=(Button)findViewById(R.id.patten_bt_shishi);
        yuyueButton=(Button)findViewById(R.id.patten_bt_yuyue);
        allButton=(Button)findViewById(R.id.patten_bt_all);
        saveButton=(Button)findViewById(R.id.patten_bt_save);
        //按钮监听
        shishiButton.setOnClickListener(this);
        yuyueButton.setOnClickListener(this);
        allButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.patten_bt_shishi:
                selectedMode=1;
                // Every branch restyles all three buttons, not just the new one, so the previous
                // selection is reset without tracking which one it was.
                shishiButton.setBackgroundResource(R.drawable.patten_btn_select_shape);
                shishiButton.setTextColor(getResources().getColor(R.color.patten_select));
                yuyueButton.setBackgroundResource(R.drawable.patten_btn_shape);
                yuyueButton.setTextColor(getResources().getColor(R.color.patten));
                allButton.setBackgroundResource(R.drawable.patten_btn_shape);
                allButton.setTextColor(getResources().getColor(R.color.patten));

                break;
            case R.id.patten_bt_yuyue:
                selectedMode=2;
                shishiButton.setBackgroundResource(R.drawable.patten_btn_shape);
                shishiButton.setTextColor(getResources().getColor(R.color.patten));
                yuyueButton.setBackgroundResource(R.drawable.patten_btn_select_shape);
                yuyueButton.setTextColor(getResources().getColor(R.color.patten_select));
                allButton.setBackgroundResource(R.drawable.patten_btn_shape);
                allButton.setTextColor(getResources().getColor(R.color.patten));

                break;
            case R.id.patten_bt_all:
                selectedMode=3;
                shishiButton.setBackgroundResource(R.drawable.patten_btn_shape);
                shishiButton.setTextColor(getResources().getColor(R.color.patten));
                yuyueButton.setBackgroundResource(R.drawable.patten_btn_shape);
                yuyueButton.setTextColor(getResources().getColor(R.color.patten));
                allButton.setBackgroundResource(R.drawable.patten_btn_select_shape);
                allButton.setTextColor(getResources().getColor(R.color.patten_select));

                break;
            case R.id.patten_bt_save:
                this.saveMode();

                break;
            case R.id.iv_back:
                this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
                this.finish();

                break;
        }
    }

    public void saveMode(){
        // Example: after tapping yuyueButton, selectedMode is 2 and the toast reads "index:2"; if
        // no mode was tapped first, 0 fails this test and the prompt is shown.
        if(selectedMode>0) {
            ToastUtil.show(this, "index:" + selectedMode);
        }else{
            ToastUtil.show(this, "请选择设置后保存");
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first back-key event finishes the screen and is consumed; repeats from a held
        // key go to the default handler.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
