/*
 * Lets a user reset a forgotten password by phone number in two server round trips. sendCode asks
 * the server for an SMS code, and resetPassword, reached only through the confirm dialog, submits
 * the phone, the code and the hashed new password. Both requests go through Volley on the shared
 * application queue. Their Base64 responses are decoded to a ResultValueObject, and a "success"
 * result code stores the returned token key through BaseActivity.setTokenKey. The sendCount field
 * links the two steps: once a code has been sent, the send-code area stops reacting.
 */
package com.alsania.xdyc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.Md5Util;
import com.alsania.xdyc.util.CommonUtil;
import com.alsania.xdyc.util.ToastUtil;

public class PasswordForgetActivity extends BaseActivity implements View.OnClickListener {

    /*
    忘记密码界面
     */

    private Activity activity;
    private ImageView backButton;
    private TextView  titleView;

    private RelativeLayout sendCodeLayout;
    private TextView sendCodeText;
    private Button submitButton;

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    /**
     * Counts successful code sends. It is incremented only in sendCode's success branch and
     * checked in onClick, so after one confirmed send, further taps on the send-code area do
     * nothing while this activity lives. A failed or rejected request leaves it at 0, so the user
     * can tap again.
     */
    private int sendCount=0;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.password_forget);
        activity=this;
        this.initView();
    }

    public void initView(){
        backButton=(ImageView) findViewById(R.id.iv_back);
        titleView=(TextView) findViewById(R.id.tv_title);
        backButton.setOnClickListener(this);
        titleView.setText("忘记密码");
        //发送验证码
        sendCodeLayout=(RelativeLayout)findViewById(R.id.password_forget_sendcode);
        sendCodeLayout.setOnClickListener(this);
        sendCodeText=(TextView)findViewById(R.id.password_forget_tv_sendcode);
        //提交按钮
        submitButton=(Button)findViewById(R.id.password_forget_bt);
        submitButton.setOnClickListener(this);
        //输入框
        phoneEdit=(EditText)findViewById(R.id.password_forget_et_phone);
        codeEdit=(EditText)findViewById(R.id.password_forget_et_code);
        newPwdEdit=(EditText)findViewById(R.id.password_forget_et_newpwd);
        confirmPwdEdit=(EditText)findViewById(R.id.password_forget_et_confirmpwd);
    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                this.finishWithAnimation();
                break;
            case R.id.password_forget_bt:
                // Submit always goes through the confirmation dialog first; resetPassword runs
                // only from its positive button.
                this.showConfirmDialog();
                break;
            case R.id.password_forget_sendcode:
                if(sendCount<1){
                    this.sendCode();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Validates the phone (non-blank, then CommonUtil.isValidPhone) and returns early with the
     * matching string-resource toast on failure. Otherwise it posts a code request whose only
     * payload is the phone, placed in redundancyStr1.
     */
    public void sendCode(){
        String userPhone=phoneEdit.getText().toString().trim();

        //1.验证用户名
        if(CommonUtil.isBlank(userPhone)){
            ToastUtil.show(this,this.getString(R.string.username_notempty));
            return;
        }
        if(!CommonUtil.isValidPhone(userPhone)){
            ToastUtil.show(this,this.getString(R.string.username_notmobile));
            return;
        }

        ParameterValueObject pvo=new ParameterValueObject();
        pvo.setRedundancyStr1(userPhone);
        String requestString= ServerConfig.buildRequestString(20001,1,pvo);

        // The built request string travels in the URL query as json=..., while resetPassword sends
        // it in the POST body instead.
        StringRequest stringRequest=new StringRequest(com.android.volley.Request.Method.POST, ServerConfig.driverExecUrl+"?json="+requestString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }
                    public void handleResponse(String response){
                        try {
                            // Base64 decoding and JSON parsing both sit inside the try, so a
                            // malformed reply ends in the generic failure toast rather than an
                            // exception.
                            String str = Base64.decodeToString(response);
                            ResultValueObject rvo = JsonUtil.parseObject(str,ResultValueObject.class);
                            if (rvo != null && rvo.getResultCode().equals("success")) {
                                PasswordForgetActivity.this.setTokenKey(rvo.getTokenKey());
                                // Counting only here means the onClick guard blocks resends only
                                // after the server has confirmed a send.
                                sendCount++;
                                ToastUtil.show(activity, "获取验证码成功...");
                                sendCodeText.setText("已发送...");
                            } else {
                                ToastUtil.show(activity, rvo.getResultMessage());
                            }
                        }catch (Exception e){
                            ToastUtil.show(activity, "获取验证码失败");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtil.show(activity, "获取验证码失败，网络异常");
                    }
                });

        // Timeout comes from AppConstants.requestTimeout, with one retry and a backoff multiplier
        // of 1.0, so the retry waits the same timeout.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
        MyApplication.getRequestQueue().add(stringRequest);

    }

    /**
     * Checks, in order, that the phone is present, the phone is valid, the SMS code is present,
     * both passwords are present and they match. The first failing check shows its toast and
     * returns before the loading indicator appears, so those paths have nothing to dismiss.
     */
    public void resetPassword(){
        try {
            String userPhone = phoneEdit.getText().toString().trim();
            String smsCode = codeEdit.getText().toString().trim();
            String userPwd = newPwdEdit.getText().toString().trim();
            String userPwdAgain = confirmPwdEdit.getText().toString().trim();

            //1.验证用户名
            if (CommonUtil.isBlank(userPhone)) {
                ToastUtil.show(this, this.getString(R.string.username_notempty));
                return;
            }
            if (!CommonUtil.isValidPhone(userPhone)) {
                ToastUtil.show(this, this.getString(R.string.username_notmobile));
                return;
            }
            //2.短信验证码
            if (CommonUtil.isBlank(smsCode)) {
                ToastUtil.show(this, this.getString(R.string.code_notempty));
                return;
            }
            //3.第一次密码
            if (CommonUtil.isBlank(userPwd)) {
                ToastUtil.show(this, this.getString(R.string.pwd_notempty));
                return;
            }
            //4.第二次密码
            if (CommonUtil.isBlank(userPwdAgain)) {
                ToastUtil.show(this, this.getString(R.string.pwd_again_empty));
                return;
            }
            //5.两次密码不一致
            if (!userPwd.equals(userPwdAgain)) {
                ToastUtil.show(this, this.getString(R.string.pwd_notcompany));
                return;
            }
            AppUtil.showLoading(this,"正在修改密码...");
            AppUtil.startLoadingAnimation(this);
            ParameterValueObject pvo = new ParameterValueObject();
            pvo.setRedundancyStr1(userPhone);
            pvo.setRedundancyStr2(smsCode);
            // Both password fields are sent as MD5 digests; since they were just checked equal,
            // redundancyStr3 and redundancyStr4 carry the same digest.
            pvo.setRedundancyStr3(Md5Util.md5(userPwd));
            pvo.setRedundancyStr4(Md5Util.md5(userPwdAgain));
            // Declared final because the anonymous request's getBody reads it after this method
            // has returned.
            final String requestString= ServerConfig.buildRequestString(20005,5,pvo);


            StringRequest stringRequest=new StringRequest(com.android.volley.Request.Method.POST, ServerConfig.driverExecUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }
                        public void handleResponse(String response){
                            // Dismissed before parsing so the loading view closes on success,
                            // server rejection and parse failure alike; the error listener
                            // dismisses it for network failures.
                            AppUtil.dismissLoading();
                            try {
                                String str = Base64.decodeToString(response);
                                ResultValueObject rvo = JsonUtil.parseObject(str,ResultValueObject.class);
                                if (rvo != null && rvo.getResultCode().equals("success")) {
                                    PasswordForgetActivity.this.setTokenKey(rvo.getTokenKey());
                                    ToastUtil.show(activity, "密码修改成功");
                                    // On success the screen closes itself; on rejection it stays
                                    // open with the server's message so the user can correct the
                                    // input.
                                    PasswordForgetActivity.this.finishWithAnimation();
                                } else {
                                    ToastUtil.show(activity, rvo.getResultMessage());
                                }
                            }catch (Exception e){
                                ToastUtil.show(activity, "密码修改失败，请重新修改");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AppUtil.dismissLoading();
                            ToastUtil.show(activity, "密码修改失败，网络异常");
                        }
                    }) {
                @Override
                public byte[] getBody() {
                    return ("json=" + requestString).getBytes();
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0f));
            MyApplication.getRequestQueue().add(stringRequest);

        }catch (Exception e){

        }
    }

    public void showConfirmDialog(){
        AlertDialog.Builder ad=new AlertDialog.Builder(this);
        ad.setTitle("提示");
        ad.setMessage("是否确认重置密码？");
        ad.setIcon(R.mipmap.ic_launcher);
        ad.setPositiveButton("确认",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PasswordForgetActivity.this.resetPassword();
            }
        });
        ad.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad.create().show();

    }

    /**
     * Sets the zoom transition for this activity's exit, then finishes; the back icon and the back
     * key both come here.
     */
    public void finishWithAnimation(){
        this.overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
        this.finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first back-key event closes the screen and is consumed; auto-repeat events from
        // a held key fall through to the default handling.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            this.finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

}
