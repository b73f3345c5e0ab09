/*
 * Changes the user's password with an SMS code. The phone number comes from the stored user name,
 * and sendCode asks the server to text a code to it. updatePassword checks the form, hashes both
 * password fields with MD5, and posts them with the code. On success the new hash is saved in
 * preferences and the screen closes with the zoom transition, the same way the back arrow and back
 * key close it. sendCount blocks further code requests once one has succeeded on this screen.
 */
package com.alsania.xdyc.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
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
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

/*
    用于更改密码
 */
public class PasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;

    private RelativeLayout sendCodeLayout;
    private TextView sendCodeView;
    private Button updateButton;

    private EditText phoneEdit;
    private EditText codeEdit;
    private EditText newPwdEdit;
    private EditText confirmPwdEdit;

    /**
     * Taken from the stored user name and shown in phoneEdit. Both requests send this field, not
     * whatever is typed into the edit box.
     */
    private String phone;
    /**
     * Raised only when a send succeeds, so a failed send can be tried again. Taps made before the
     * first reply arrives all pass the check, because the count changes only in the reply.
     */
    private int sendCount = 0;
    private Activity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password);
        activity = this;
        initView();
    }

    //初始化控件
    public void initView() {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("修改密码");
        backView.setOnClickListener(this);

        phone = PrefUtil.getString(this, AppConstants.userNameKey);

        sendCodeLayout = (RelativeLayout) findViewById(R.id.password_sendcode);
        sendCodeLayout.setOnClickListener(this);

        sendCodeView = (TextView) findViewById(R.id.password_tv_sendcode);
        sendCodeView.setOnClickListener(this);

        updateButton = (Button) findViewById(R.id.password_bt_update);
        updateButton.setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.password_et_phone);
        phoneEdit.setText(phone);
        codeEdit = (EditText) findViewById(R.id.password_et_code);
        newPwdEdit = (EditText) findViewById(R.id.password_et_newpwd);
        confirmPwdEdit = (EditText) findViewById(R.id.password_et_confirmpwd);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.password_sendcode:
            // The row and its text view are separate click targets that both start the same code
            // request.
            case R.id.password_tv_sendcode:
                if (sendCount < 1) {
                    sendCode();
                }
                break;
            case R.id.password_bt_update:
                updatePassword();
                break;
            case R.id.iv_back:
                exitWithAnimation();
                break;
            default:
                break;
        }
    }

    //发送短信验证码服务
    public void sendCode() {
        ParameterValueObject parameterValueObject = new ParameterValueObject();
        // Only the phone number is sent. This request carries no driver id or token.
        parameterValueObject.setRedundancyStr1(phone);

        String requestData = ServerConfig.buildRequestString(20001, 1, parameterValueObject);
        StringRequest postRequest = new StringRequest(Request.Method.POST, ServerConfig.driverExecUrl + "?json=" + requestData, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                parseResponse((String) response);
            }

            public void parseResponse(String response) {
                try {
                    String deResponse = Base64.decodeToString(response);
                    ResultValueObject result = JsonUtil.parseObject(deResponse, ResultValueObject.class);
                    if (result != null && result.getResultCode().equals("success")) {
                        setTokenKey(result.getTokenKey());
                        // Once this reaches 1, further taps on either send target are ignored.
                        sendCount++;
                        ToastUtil.show(activity, "获取验证码成功...");
                        sendCodeView.setText("已发送...");
                        // The update button is restyled after a code is sent. updatePassword
                        // itself does not check whether a code was ever sent.
                        updateButton.setBackgroundResource(R.drawable.login_btn_shape);
                    } else {
                        ToastUtil.show(activity, result.getResultMessage());
                    }
                } catch (Exception ex) {
                    ToastUtil.show(activity, "获取验证码失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show(activity, "获取验证码失败，网络异常");
            }
        });

        postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0F));
        MyApplication.getRequestQueue().add(postRequest);
    }

    //用户修改密码
    public void updatePassword() {
        try {
            String authCode = codeEdit.getText().toString().trim();
            String pwd = newPwdEdit.getText().toString().trim();
            // Values are trimmed, so input made only of spaces counts as empty.
            String confirmPwd = confirmPwdEdit.getText().toString().trim();

            // The checks run in order, and the first one that fails shows its message and stops
            // the request. For example, code "1234", new "abc" and confirm "abd" pass the first
            // three checks and stop at the mismatch check.
            if (TextUtils.isEmpty(authCode)) {
                ToastUtil.show(activity, "请输入短信验证码");
            } else if (TextUtils.isEmpty(pwd)) {
                ToastUtil.show(activity, "请输入新密码");
            } else if (TextUtils.isEmpty(confirmPwd)) {
                ToastUtil.show(activity, "请输入确认新密码");
            } else if (!pwd.equals(confirmPwd)) {
                ToastUtil.show(activity, "确认新密码不正确");
            } else {
                AppUtil.showLoading(PasswordActivity.this, "正在修改密码...");
                // The loading view opened here is closed in both the reply and the error listener.
                AppUtil.startLoadingAnimation(PasswordActivity.this);
                ParameterValueObject parameterValueObject = new ParameterValueObject();
                parameterValueObject.setRedundancyStr1(phone);
                parameterValueObject.setRedundancyStr2(authCode);
                // Hashed once and kept final so the reply listener can store this same hash on
                // success.
                final String newPassword = Md5Util.md5(pwd);
                parameterValueObject.setRedundancyStr3(newPassword);
                // The confirm field is hashed on its own. After the equality check above it always
                // hashes to the same value as newPassword.
                parameterValueObject.setRedundancyStr4(Md5Util.md5(confirmPwd));

                final String requestData = ServerConfig.buildRequestString(20005, 5, parameterValueObject);
                // Unlike the other requests, this one puts the payload in the body through the
                // getBody override below, not in the URL. Volley's default body type for Request
                // is form-urlencoded.
                StringRequest postRequest = new StringRequest(Request.Method.POST, ServerConfig.driverExecUrl, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        parseResponse((String) response);
                    }

                    public void parseResponse(String response) {
                        // Closed before parsing so the loading view goes away even when decoding
                        // or parsing throws.
                        AppUtil.dismissLoading();
                        try {
                            String deResponse = Base64.decodeToString(response);
                            ResultValueObject result = JsonUtil.parseObject(deResponse, ResultValueObject.class);
                            if (result != null && result.getResultCode().equals("success")) {
                                setTokenKey(result.getTokenKey());

                                ToastUtil.show(activity, "密码修改成功");
                                // The stored value is the MD5 hash, not the typed password.
                                PrefUtil.putString(getApplicationContext(), AppConstants.userPwdKey, newPassword);
                                exitWithAnimation();
                            } else {
                                ToastUtil.show(activity, result.getResultMessage());
                            }
                        } catch (Exception ex) {
                            ToastUtil.show(activity, "密码修改失败，请重新修改");
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.dismissLoading();
                        ToastUtil.show(activity, "密码修改失败，网络异常");
                    }
                }) {
                    @Override
                    public byte[] getBody() {
                        return ("json=" + requestData).getBytes();
                    }
                };

                postRequest.setRetryPolicy(new DefaultRetryPolicy(AppConstants.requestTimeout, 1, 1.0F));
                MyApplication.getRequestQueue().add(postRequest);
            }
        } catch (Exception ex) {
        }

    }

    //退出动画
    public void exitWithAnimation() {
        // The transition is set just before finish so the close uses the zoom animations. Both the
        // back arrow and a successful update exit through here.
        overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
        finish();
    }

    //按返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = false;
        // The first back event closes the screen and is reported as handled. Repeat events from a
        // held key go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exitWithAnimation();
            value = true;
        } else {
            value = super.onKeyDown(keyCode, event);
        }
        return value;
    }

}
