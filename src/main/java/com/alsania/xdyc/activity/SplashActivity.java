/*
 * Splash screen that waits 1.5 seconds, then logs in with the user name and password saved in
 * preferences, or opens the login screen when either one is empty. Login posts a request built by
 * ServerConfig with code 20001 to driverExecUrl through the app's shared Volley queue. The reply
 * is Base64-decoded and parsed as a ResultValueObject. On "success" it stores the token, the three
 * result objects and the driver's fields in preferences, then opens IndexActivity. Any other
 * result, a parse error or a network error opens LoginActivity instead, and every one of these
 * paths finishes the splash.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.text.TextUtils;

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
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.LogUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动页面
 */
public class SplashActivity extends BaseActivity {

    /**
     * Holds the delayed login task so that onDestroy can cancel it.
     */
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        scheduleAutoLogin();
    }

    /**
     * 延时后用已保存的账号自动登录，没有则进入登录页
     */
    public void scheduleAutoLogin() {
        // Credentials are read once, before scheduling, and the task uses these captured values.
        final String userName = PrefUtil.getString(SplashActivity.this, AppConstants.userNameKey);
        final String password = PrefUtil.getString(SplashActivity.this, AppConstants.userPwdKey);
        TimerTask task = new TimerTask() {
            public void run() {
                if( !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                    loginRequest(userName, password);
                } else {
                    openLogin();
                }
            }
        };
        // A daemon Timer does not keep the process alive. The task runs on the timer's own thread,
        // not the UI thread, so loginRequest and openLogin are called from there.
        timer = new Timer(true);
        timer.schedule(task, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling drops the pending task if the splash is destroyed within the 1.5 s, but a
        // task that is already running is not interrupted.
        timer.cancel();
    }

    public void loginRequest(final String userName, final String password) {
        ParameterValueObject parm = new ParameterValueObject();
        // The user name goes in RedundancyStr1 and the password in RedundancyStr3 of the parameter
        // object.
        parm.setRedundancyStr1(userName);
        parm.setRedundancyStr3(password);
        final String json = ServerConfig.buildRequestString(20001, 2, parm);

        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.driverExecUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                AppUtil.dismissLoading();
                try {
                    // The server reply is Base64-encoded. Any decode or JSON parse exception falls
                    // to the catch block, which opens the login screen.
                    response = Base64.decodeToString(response);
                    LogUtil.info("SplashActivity", "response length:" + response.length());
                    ResultValueObject resultObj = JsonUtil.parseObject(response, ResultValueObject.class);
                    if (resultObj != null && resultObj.getResultCode().equals("success")) {
                        //设置tokenKey
                        setTokenKey(resultObj.getTokenKey());
                        // Saves the raw JSON text of result objects 1, 2 and 3 under the vehicle
                        // info, driver info and vehicle run record keys.
                        PrefUtil.putString(SplashActivity.this.getApplicationContext(), AppConstants.vehicleInfoKey, resultObj.getResultObj1().toString());
                        PrefUtil.putString(SplashActivity.this.getApplicationContext(), AppConstants.driverInfoKey, resultObj.getResultObj2().toString());
                        PrefUtil.putString(SplashActivity.this.getApplicationContext(), AppConstants.vehicleRunRecordKey, resultObj.getResultObj3().toString());
                        //第二个Obj然后转成对象并保存司机信息
                        DriverInfo driver = JsonUtil.parseObject(resultObj.getResultObj2().toString(), DriverInfo.class);
                        if (driver != null) {
                            PrefUtil.putString(SplashActivity.this.getApplicationContext(), AppConstants.driverIdKey, driver.getDriverId());
                            PrefUtil.putString(SplashActivity.this.getApplicationContext(), AppConstants.driverNameKey, driver.getDriverName());
                            PrefUtil.putString(SplashActivity.this.getApplicationContext(), AppConstants.userNameKey, driver.getDriverPhone());
                            PrefUtil.putString(SplashActivity.this.getApplicationContext(), AppConstants.userPwdKey,  driver.getPassword());
                        }
                        //跳转主页
                        IntentUtils.startActivity(SplashActivity.this, IndexActivity.class, null, true);
                        finish();
                    } else {
                        ToastUtil.show(SplashActivity.this, resultObj.getResultMessage());
                        openLogin();
                    }
                } catch (Exception e) {
                    openLogin();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                AppUtil.dismissLoading();
                ToastUtil.show(SplashActivity.this, "登录失败，网络异常");
                openLogin();
            }
        }) {
            // The body is the form-style text "json=" followed by the built request string,
            // encoded with the platform default charset.
            @Override
            public byte[] getBody() {
                return ("json=" + json).getBytes();
            }
        };
        // Allows two attempts. Volley grows the timeout by timeout times the multiplier, so the
        // first attempt waits 5000 ms and the retry waits 10000 ms before the error listener runs.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        MyApplication.getRequestQueue().add(request);
    }

    /**
     * 进入登录页
     */
    private void openLogin() {
        // Finishing removes the splash from the back stack, so pressing back on the login screen
        // does not return here.
        IntentUtils.startActivity(this, LoginActivity.class,null,true);
        finish();
    }
}
