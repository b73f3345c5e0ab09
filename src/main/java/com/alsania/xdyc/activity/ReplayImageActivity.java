/*
 * Opens the TakePhoto multi-image picker as soon as the screen is created, with compression and
 * the library's own gallery enabled. The TakePhotoActivity base routes the picker's outcome to
 * takeSuccess, takeFail or takeCancel, and each of these calls its superclass first and then
 * finishes with result code 3000 and an "images" extra. On success that extra holds the compressed
 * paths of the picked images joined by commas. On cancel or failure it holds an empty string.
 */
package com.alsania.xdyc.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;
import com.alsania.xdyc.R;

import java.io.File;
import java.util.ArrayList;

/**
 * 拍照Activity(TakePhotoActivity)
 */
public class ReplayImageActivity extends TakePhotoActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.replay_image);

        launchTakePhoto();
    }

    public void launchTakePhoto() {
        try {
            // Builds a per-call file name from the current time in milliseconds under a temp
            // folder on external storage, and creates the folder first when it does not exist.
            File file = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            Uri imageUri = Uri.fromFile(file);

            TakePhoto takePhoto = getTakePhoto();

            // Compression and options are set on the TakePhoto instance before the picker opens,
            // so the pick runs with these settings.
            configureCompress(takePhoto);
            configureOptions(takePhoto);
            // Lets the user choose at most 3 images.
            takePhoto.onPickMultiple(3);//只选择图片，不用裁剪
        } catch (Exception e) {

        }
    }


    @Override
    public void takeCancel() {
        super.takeCancel();
        finishCancelled();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
        finishCancelled();
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);
        finishWithImages(result.getImages());
    }

    /**
     * Joins each image's compressed path with a comma before every entry after the first. For
     * example, a.jpg and b.jpg give "a.jpg,b.jpg", and an empty list gives "". The launching
     * intent is reused as the result data.
     */
    private void finishWithImages(ArrayList<TImage> images) {
        String imageUrl = "";
        for (int i = 0; i < images.size(); i++) {
            if (i > 0) {
                imageUrl += ",";
            }
            imageUrl += images.get(i).getCompressPath();
        }

        Intent intent = getIntent();
        intent.putExtra("images", imageUrl);
        // Success and cancel both use code 3000, so the caller tells them apart only by whether
        // "images" is empty.
        setResult(3000, intent);
        finish();//选择完，结束此Activity
    }

    private void finishCancelled() {
        Intent intent = getIntent();
        intent.putExtra("images", "");
        setResult(3000, intent);
        finish();
    }

    /**
     * 在实例化TakePhotoOptions类的时候记得添加相册和图库关联照片 .setWithOwnGallery(true).create()
     */
    private void configureOptions(TakePhoto takePhoto) {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setWithOwnGallery(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    /**
     * 压缩图片
     */
    private void configureCompress(TakePhoto takePhoto) {
        takePhoto.onEnableCompress(null, true);//不压缩
        // Targets about 100 KB and caps the longer side at 800 px, scaling the shorter side in
        // proportion, so 1600x1200 becomes 800x600. enableReserveRaw(true) keeps the original file
        // alongside the compressed one.
        takePhoto.onEnableCompress(
                new CompressConfig.Builder()
                        .setMaxSize(100*1024)//压缩大小(100kb)
                        .setMaxPixel(800)//压缩分辨率,取宽和高中大的值800,小的等比例压缩
                        .enableReserveRaw(true)
                        .create()
                , true);
    }
}
