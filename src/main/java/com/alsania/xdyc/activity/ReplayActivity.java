/*
 * Collects feedback text and up to three images. The add-image control starts ReplayImageActivity
 * with request code 3000. onActivityResult accepts the reply only when both the request code and
 * the result code equal that value. It then reads a comma-separated "images" path list, keeps it
 * in imagePaths and shows the first three files through Picasso. submitFeedback shows a toast and
 * reads the entered text.
 */
package com.alsania.xdyc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.alsania.xdyc.R;
import com.alsania.xdyc.activity.BaseActivity.BaseActivity;
import com.alsania.xdyc.util.IntentUtils;
import com.alsania.xdyc.util.ToastUtil;

import java.io.File;

public class ReplayActivity extends BaseActivity implements View.OnClickListener {
    /*
    意见反馈界面
     */

    private ImageView backButton;
    private TextView titleView;

    private EditText contentEdit;
    private Button submitButton;

    private LinearLayout imageContainer;
    private ImageView addImageButton;

    private ImageView image1View;
    private ImageView image2View;
    private ImageView image3View;

    /**
     * Used both as the request code passed to ReplayImageActivity and as the result code expected
     * back from it.
     */
    private int requestCode=3000;   //选择图片请求码
    /**
     * Comma-joined file paths from the last non-empty selection; starts empty.
     */
    private String imagePaths="";

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.replay);
        this.initView();
    }

    public void initView(){
        backButton=(ImageView) findViewById(R.id.iv_back);
        titleView=(TextView) findViewById(R.id.tv_title);
        titleView.setText("意见反馈");
        backButton.setOnClickListener(this);
        //内容输入框
        contentEdit=(EditText)findViewById(R.id.replay_et_content);
        //提交反馈按钮
        submitButton=(Button)findViewById(R.id.replay_bt_add);
        submitButton.setOnClickListener(this);
        //图片布局容器
        imageContainer=(LinearLayout)findViewById(R.id.replay_Layout_tuxiang);
        //添加图片按钮
        addImageButton=(ImageView)findViewById(R.id.replay_iv_add);
        addImageButton.setOnClickListener(this);
        //图片1
        image1View=(ImageView)findViewById(R.id.replay_iv_img1);
        image2View=(ImageView)findViewById(R.id.replay_iv_img2);
        image3View=(ImageView)findViewById(R.id.replay_iv_img3);
    }

    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_back:
                this.finishWithAnimation();
                break;
            case R.id.replay_bt_add:
                this.submitFeedback();
                break;
            case R.id.replay_iv_add:
                IntentUtils.startActivity(this,ReplayImageActivity.class,null,true,this.requestCode);
                break;
        }
    }

    public void submitFeedback(){
        ToastUtil.show(this, "正在开发...");
        String desc=contentEdit.getText().toString();
        //图片集合在imagePaths中，多个路径之间使用逗号分隔
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // this.requestCode is the field, while the bare name is the method parameter that shadows
        // it.
        if(requestCode==this.requestCode&&resultCode==this.requestCode){
            Bundle bundle=data.getExtras();
            String images=bundle.getString("images");
            // An empty list is skipped, so the previous imagePaths and thumbnails stay as they
            // were.
            if(!images.equals("")){
                imagePaths=images;
                String[] paths=imagePaths.split(",");
                // Example: "a.jpg,b.jpg,c.jpg,d.jpg" splits into four paths. The first three fill
                // image1View through image3View, and d.jpg stays in imagePaths with no view to
                // show it.
                for(int i=0;i<paths.length;i++){
                    String path=paths[i];
                    if(i==0){
                        image1View.setVisibility(View.VISIBLE);
                        // The view is made visible first, then Picasso loads the local file into
                        // it asynchronously.
                        Picasso.with(this).load(new File(path)).into(image1View);
                    }else if(i==1){
                        image2View.setVisibility(View.VISIBLE);
                        Picasso.with(this).load(new File(path)).into(image2View);
                    }else if(i==2){
                        image3View.setVisibility(View.VISIBLE);
                        Picasso.with(this).load(new File(path)).into(image3View);
                    }
                }
            }
            
        }
    }

    public void finishWithAnimation(){
        this.overridePendingTransition(R.anim.zoomout, R.anim.zoomin);
        this.finish();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event){
        // Only the first back-key event closes the screen with the zoom transition and is
        // consumed; repeats from a held key fall through.
        if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
            this.finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode,event);
    }
}
