/*
 * Static helpers for UI and package information: a loading dialog that blocks the screen, a dial
 * intent, the installed version name, and a numeric comparison of dotted version strings. The
 * loading dialog is built in showLoading and kept in two static fields. startLoadingAnimation must
 * therefore run after showLoading, and dismissLoading closes whichever dialog was built last.
 */
package com.alsania.xdyc.util;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsania.xdyc.R;

/**
 * 应用程序工具类
 */
public class AppUtil {

    //<editor-fold desc="--加载动画开始">
    public static Dialog loadingDialog;

    public static ImageView loadingImage;
    /**
     * Builds the dialog without showing it. Any earlier dialog held in loadingDialog is replaced
     * here, not dismissed.
     */
    public static void showLoading(Context context, String msg) {
        //得到加载view
        View v = LayoutInflater.from(context).inflate(
                R.layout.loading_dialog, null);
        //得到加载布局
        LinearLayout loadLayout = (LinearLayout) v.findViewById(R.id.dialog_view);

        //加载动画
        loadingImage = (ImageView) v.findViewById(R.id.img);

        //提示内容
        TextView tipTextView = (TextView) v.findViewById(R.id.tipTextView);// 提示文字
        tipTextView.setText(msg);

        //显示数据
        loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式对话框
        // Closing the dialog is therefore left to dismissLoading.
        loadingDialog.setCancelable(false);// 不可以用“返回键”取消
        loadingDialog.setContentView(loadLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
    }

    /**
     * Requires showLoading to have run first, because it animates and shows the image and dialog
     * that showLoading stored.
     */
    public static void startLoadingAnimation(Context context) {
        Animation loadingAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_animation);
        loadingImage.startAnimation(loadingAnimation);
        loadingDialog.show();
    }

    /**
     * The null check lets this be called before any showLoading.
     */
    public static void dismissLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }
    //</editor-fold>

    public static void callPhone(Context context, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber));
        // NEW_TASK lets a Context that is not an Activity start the dialer.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Returns an empty string when the package lookup throws.
     */
    public static String getVersionName(Context context) {// 获取版本号
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionName;
    }

    //比较版本号的大小,前者大则返回一个正数,后者大返回一个负数,相等则返回0
    public static int compareVersion(String version1, String version2) {
        if (version1.equals(version2)) {
            return 0;
        }

        String[] version1Array = version1.split("\\.");
        String[] version2Array = version2.split("\\.");
        int index = 0;
        int minLen = Math.min(version1Array.length, version2Array.length);
        int diff = 0;
        // Compares the shared segments as integers and stops at the first nonzero difference, so
        // 1.10 is newer than 1.9.
        while (index < minLen && (diff = Integer.parseInt(version1Array[index]) - Integer.parseInt(version2Array[index])) == 0) {
            index++;
        }

        // When all shared segments are equal, the longer version wins only if one of its remaining
        // segments is above zero. For example, 1.2.0 against 1.2 gives 0, and 1.2.1 against 1.2
        // gives 1.
        if (diff == 0) {
            for (int i = index; i < version1Array.length; i++) {
                if (Integer.parseInt(version1Array[i]) > 0) {
                    return 1;
                }
            }
            for (int i = index; i < version2Array.length; i++) {
                if (Integer.parseInt(version2Array[i]) > 0) {
                    return -1;
                }
            }
            return 0;
        } else {
            // Only the sign of the difference is returned, so every result is -1, 0 or 1.
            return diff > 0 ? 1 : -1;
        }
    }

}
