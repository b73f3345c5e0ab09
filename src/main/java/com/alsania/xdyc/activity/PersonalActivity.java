/*
 * Shows the logged-in driver's profile and handles logout. initView fills the views from driver
 * and vehicle JSON cached in PrefUtil, without sending a request. logout posts the stored driver
 * id and the BaseActivity token to the server. On a "success" reply it stops SocketUtil, clears
 * the stored departure and track flags, the current order id and the saved user name and password,
 * then opens LoginActivity and finishes this screen. Any other reply, or a network error, leaves
 * everything stored in place and only shows a toast.
 */
package com.alsania.xdyc.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.alsania.xdyc.bean.DriverInfo;
import com.alsania.xdyc.bean.ParameterValueObject;
import com.alsania.xdyc.bean.ResultValueObject;
import com.alsania.xdyc.bean.VehicleInfo;
import com.alsania.xdyc.util.AppUtil;
import com.alsania.xdyc.util.Base64;
import com.alsania.xdyc.util.ImageLoader;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.JsonUtil;
import com.alsania.xdyc.util.PrefUtil;
import com.alsania.xdyc.util.SocketUtil;
import com.alsania.xdyc.util.ToastUtil;

import java.util.List;

public class PersonalActivity  extends BaseActivity implements View.OnClickListener {

    /*
    个人中心界面
     */

    private ImageView backButton;
    private TextView titleView;
    private Button logoutButton;

    private ImageView userLogoView;
    private TextView driverNameView;
    private TextView driverCodeView;
    private TextView sexView;
    private TextView driverPhoneView;
    private TextView vehicleLicenseView;
    private TextView driverLevelView;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.personal);
        this.initView();
    }

    public void initView(){
        backButton=(ImageView) findViewById(R.id.iv_back);
        titleView=(TextView) findViewById(R.id.tv_title);
        titleView.setText("我的");
        backButton.setOnClickListener(this);
        //退出按钮
        logoutButton=(Button)findViewById(R.id.personal_bt_loginout);
        logoutButton.setOnClickListener(this);
        //输入控件赋值
        userLogoView=(ImageView)findViewById(R.id.personal_img_userlogo);
        driverNameView=(TextView)findViewById(R.id.personal_tv_driverName);
        driverCodeView=(TextView)findViewById(R.id.personal_tv_driverCode);
        sexView=(TextView)findViewById(R.id.personal_tv_sex);
        driverPhoneView=(TextView)findViewById(R.id.personal_tv_driverPhone);
        vehicleLicenseView=(TextView)findViewById(R.id.personal_tv_vehicleLicenceNumber);
        driverLevelView=(TextView)findViewById(R.id.personal_tv_driverLevel);

        // Parsing and view filling share one try whose catch does nothing, so a bad or missing
        // cached value leaves the remaining views at their layout defaults instead of crashing the
        // screen.
        try{
            String di= PrefUtil.getString(this,AppConstants.driverInfoKey);
            String vi=PrefUtil.getString(this,AppConstants.vehicleInfoKey);
            DriverInfo driverInfo=JsonUtil.parseObject(di,DriverInfo.class);
            List<VehicleInfo> vehicleList=JsonUtil.parseArray(vi,VehicleInfo.class);

            if(driverInfo!=null){
                // The stored picture path is appended to ServerConfig.baseUrl to form the image
                // address.
                ImageLoader.loadImage(this,userLogoView, ServerConfig.baseUrl+driverInfo.getPicUrl());
                driverNameView.setText(driverInfo.getDriverName());
                driverCodeView.setText(driverInfo.getDriverCode());
                // getSex is a boolean here: true shows 男, false shows 女.
                if(driverInfo.getSex()){
                    sexView.setText("男");
                }else{
                    sexView.setText("女");
                }
                driverPhoneView.setText(driverInfo.getDriverPhone());
                // Concatenating with an empty string makes the argument a String, so the
                // CharSequence overload of setText is used and a numeric level is never taken as a
                // resource id.
                driverLevelView.setText(driverInfo.getDriverLevel()+"");
            }

            // Only the first vehicle's licence number is shown; a null or empty list leaves that
            // view unchanged.
            if(vehicleList!=null&&vehicleList.size()>0){
                vehicleLicenseView.setText(vehicleList.get(0).getVehicleLicenceNumber());
            }
        }catch (Exception e){

        }
    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
                this.finish();
                break;
            case R.id.personal_bt_loginout:
                this.logout();
                break;
            default:
                break;
        }
    }

    public void logout(){
        //20001__3
        AppUtil.showLoading(this,"正在退出...");
        AppUtil.startLoadingAnimation(this);
        String driverId= PrefUtil.getString(this, AppConstants.driverIdKey);
        final ParameterValueObject pvo=new ParameterValueObject();
        pvo.setDriverId(driverId);
        pvo.setTokenKey(this.getTokenKey());
        String requestString= ServerConfig.buildRequestString(20001,3,pvo);

        StringRequest stringRequest=new StringRequest(com.android.volley.Request.Method.POST, ServerConfig.driverExecUrl+"?json="+requestString,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }
                    public void handleResponse(String response){
                        try {
                            // Dismissed first inside the try, so it closes whatever the reply
                            // turns out to be.
                            AppUtil.dismissLoading();
                            String str = Base64.decodeToString(response);
                            ResultValueObject rvo = JsonUtil.parseObject(str,ResultValueObject.class);
                            if (rvo != null && rvo.getResultCode().equals("success")) {
                                ToastUtil.show(getApplicationContext(),"退出成功!");

                                // Local cleanup runs only after the server confirms logout. The
                                // socket is stopped first, then the flags, order id and stored
                                // user name and password are emptied before LoginActivity is
                                // opened.
                                SocketUtil.stop();
                                PrefUtil.putBoolean(getApplicationContext(), AppConstants.isChucheKey,false);
                                PrefUtil.putBoolean(getApplicationContext(), AppConstants.sendGuiJiKey,false);
                                PrefUtil.putString(getApplicationContext(),AppConstants.orderIdKey,"");
                                PrefUtil.putString(getApplicationContext(), AppConstants.userNameKey,"");
                                PrefUtil.putString(getApplicationContext(), AppConstants.userPwdKey,"");

                                IntentUtils.startActivity(PersonalActivity.this,LoginActivity.class,null,true);
                                PersonalActivity.this.finish();

                            } else {
                                ToastUtil.show(getApplicationContext(),"退出失败!");
                            }
                        }catch (Exception e){
                            ToastUtil.show(getApplicationContext(),"退出失败!");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        AppUtil.dismissLoading();

                        ToastUtil.show(getApplicationContext(),"网络异常!");

                    }
                });

        // A fixed 5000 ms timeout with one retry at the same timeout, unlike the AppConstants
        // value used by the password screen.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 1, 1.0f));
        MyApplication.getRequestQueue().add(stringRequest);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){

            this.overridePendingTransition(R.anim.push_right_out, R.anim.push_right_in);
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }

}
