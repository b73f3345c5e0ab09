/*
 * Handles driver sign-in. It validates the phone and password fields, posts a login request
 * through the app's Volley queue, and on a success result stores the token plus the driver and
 * vehicle data before moving to IndexActivity. onClick routes the three taps to the
 * forgot-password screen, to login, or to the user agreement page in WebViewActivity. A loading
 * indicator is shown before the request is sent and is dismissed first in both the response
 * listener and the error listener. The hardware back key exits the app only when it is pressed
 * twice within two seconds.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.alsania.xdyc.MyApplication;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.bean.DriverInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.common.AppConstants;
import com.alsania.xdyc.common.ServerConfig;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.CommonUtil;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.Md5Util;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

/**
 * 登录页面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private Button loginButton;
    private TextView forgetButton;
    private EditText usernameInput, passwordInput;
    private TextView agreementText;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Because it starts at
     * 0, the first press can only show the hint.
     */
    private long lastBackPressTime = 0;// 上一次按下返回键的时间

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);

        loginButton = (Button) findViewById(R.id.login_bt_login);
        loginButton.setOnClickListener(this);
        forgetButton = (TextView) findViewById(R.id.login_btn_forget);
        forgetButton.setOnClickListener(this);
        usernameInput = (EditText) findViewById(R.id.login_username);
        passwordInput = (EditText) findViewById(R.id.login_password);
        agreementText = (TextView) findViewById(R.id.login_tv_yhxy);
        agreementText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_forget:
                IntentUtils.startActivity(this, PasswordForgetActivity.class, null, true);
                break;
            case R.id.login_bt_login:
                login();
                break;
            case R.id.login_tv_yhxy:
                // Passes the page title and address under advertTitle and advertPath for
                // WebViewActivity to load.
                Bundle bundle = new Bundle();
                bundle.putString("advertTitle", "云途出行用户协议");
                bundle.putString("advertPath", "http://www.portal.example/app/page/h5/cmscontent.html?id=8daaad9b6ec541abaca4f74626bfd9e9");
                IntentUtils.startActivity(this, WebViewActivity.class, bundle, true);
                break;
            default:
                break;
        }
    }

    /**
     * 登录验证
     */
    public void login() {
        String userName = usernameInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        // Both inputs are trimmed first. The checks run in order and stop at the first failure, so
        // a blank name is reported before an invalid phone, and the password is checked only once
        // the name passes as a phone.
        if (CommonUtil.isBlank(userName)) {
            ToastUtil.show(this, getString(R.string.username_notempty));
        } else if (!CommonUtil.isValidPhone(userName)) {
            ToastUtil.show(this, getString(R.string.username_notmobile));
        } else if (CommonUtil.isBlank(password)) {
            ToastUtil.show(this, getString(R.string.pwd_notempty));
        } else {
            // 启动进度加载条
            AppUtil.showLoading(this, "正在登录...");
            AppUtil.startLoadingAnimation(this);

            ParameterValueObject pvo = new ParameterValueObject();
            // The phone number goes into redundancyStr1 and the MD5 of the trimmed password goes
            // into redundancyStr3, so the plain password is never placed in the request.
            pvo.setRedundancyStr1(userName);// 登录名
            pvo.setRedundancyStr3(Md5Util.md5(password));// 密码

            // Declared final because the anonymous getBody override below reads it.
            final String param = ServerConfig.buildRequestString(
                    20001, 2, pvo);

            StringRequest request = new StringRequest(Request.Method.POST,
                    ServerConfig.driverExecUrl,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {

                            try {
                                // 关闭进度加载条
                                AppUtil.dismissLoading();

                                // The response body is Base64 text, so it is decoded before being
                                // parsed as JSON into a ResultValueObject.
                                String decodeStr = Base64.decodeToString(response);
                                ResultValueObject returnObjVo = JsonUtil.parseObject(
                                        decodeStr, ResultValueObject.class);

                                // Only a resultCode of exactly "success" counts as a login; any
                                // other code shows the server's resultMessage instead.
                                if (null != returnObjVo
                                        && returnObjVo.getResultCode()
                                                .equals("success")) {

                                    // 认证信息保存
                                    setTokenKey(returnObjVo.getTokenKey());

                                    // 车辆信息
                                    PrefUtil.putString(getApplicationContext(),
                                            AppConstants.vehicleInfoKey,
                                            returnObjVo.getResultObj1().toString());

                                    // 司机登录信息
                                    PrefUtil.putString(getApplicationContext(),
                                            AppConstants.driverInfoKey,
                                            returnObjVo.getResultObj2().toString());

                                    // 车辆行驶信息
                                    PrefUtil.putString(getApplicationContext(),
                                            AppConstants.vehicleRunRecordKey,
                                            returnObjVo.getResultObj3().toString());

                                    // 解析司机登录信息
                                    DriverInfo driverinfo = JsonUtil.parseObject(returnObjVo.getResultObj2().toString(), DriverInfo.class);

                                    // Driver fields are stored only when resultObj2 parses into a
                                    // DriverInfo. The raw JSON strings saved above are kept in
                                    // either case.
                                    if(null != driverinfo) {
                                        PrefUtil.putString(getApplicationContext(),
                                                AppConstants.driverIdKey,
                                                driverinfo.getDriverId());

                                        PrefUtil.putString(getApplicationContext(),
                                                AppConstants.driverNameKey,
                                                driverinfo.getDriverName());

                                        PrefUtil.putString(getApplicationContext(),
                                                AppConstants.userNameKey,
                                                driverinfo.getDriverPhone());

                                        PrefUtil.putString(getApplicationContext(),
                                                AppConstants.userPwdKey,
                                                driverinfo.getPassword());

                                        PrefUtil.putString(getApplicationContext(),
                                                AppConstants.driverPicUrlKey,
                                                driverinfo.getPicUrl());
                                    }

                                    // IndexActivity is started first and this screen is then
                                    // finished, so pressing back from the index does not return to
                                    // login.
                                    IntentUtils.startActivity(LoginActivity.this, IndexActivity.class, null,true);
                                    finish();
                                } else {
                                    ToastUtil.show(LoginActivity.this,
                                            returnObjVo.getResultMessage());
                                }
                            } catch (Exception e) {
                                // Any exception thrown while decoding, parsing or storing lands
                                // here and shows the same generic failure text as a network error.
                                ToastUtil.show(LoginActivity.this, "登录失败，请重新登录");
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(
                                VolleyError e) {
                            // 关闭进度加载条
                            AppUtil.dismissLoading();
                            ToastUtil.show(LoginActivity.this, "登录失败，请重新登录");
                        }
                    }) {
                @Override
                public byte[] getBody() {
                    // Sends the form field json with the built request string as its value, turned
                    // into bytes by getBytes() with the platform default charset.
                    return ("json=" + param).getBytes();
                }
            };
            // Uses AppConstants.requestTimeout as the initial timeout and allows at most one
            // retry. Volley's default policy adds the current timeout times the 1.0 multiplier, so
            // the retry waits twice as long.
            request.setRetryPolicy(new DefaultRetryPolicy(
                    AppConstants.requestTimeout, 1, 1.0f));
            MyApplication.getRequestQueue().add(request);
        }
    }


    /**
     * 物理按钮监听
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Example: a press at 10,000 ms shows the hint and records that time. A second press
            // at 11,500 ms is 1,500 ms later, within 2000, so the app exits. A second press at
            // 12,500 ms would instead show the hint again and reset the recorded time.
            if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {// 2000毫秒再按一次退出程序
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Closes the tracked activities and this one, then ends the process with
                // System.exit(0).
                finishAllActivities();
                finish();
                System.exit(0);
            }

            return true;
        }

        // Other keys, and repeated back events from holding the key, go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

}
