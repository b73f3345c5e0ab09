/*
 * Builds and posts a status-bar notification under one fixed id per instance. The constructor gets
 * the NotificationManager and a builder. show fills the builder through configure, builds the
 * notification, sets its icon field and posts it with notify. Because the id never changes,
 * posting again from the same instance replaces the earlier notification instead of adding
 * another.
 */
package com.alsania.xdyc.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.app.NotificationCompat;

import com.alsania.xdyc.R;

public class Notifier {
    //用于管理通知
    NotificationManager notificationManager;
    //用于配置和构建通知
    NotificationCompat.Builder builder;
    /**
     * Holds -1 only until the constructor sets it.
     */
    int notificationId = -1;
    Context context;

    public Notifier(Context context,int notificationId) {
        this.context=context;
        this.notificationId=notificationId;
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // One builder is reused across calls. This is safe because configure sets every property
        // it uses on each call.
        builder = new NotificationCompat.Builder(context);
    }

    //发布新通知到手机上
    public void show(String ticker, String title, String content, int smallIconId,
                     PendingIntent contentIntent, boolean sound, boolean vibrate, boolean lights) {
        configure(ticker, title, content, smallIconId, contentIntent, sound, vibrate, lights);
        Notification notification = builder.build();   //得到builder对象返回的通知
        // Writes the notification's legacy icon field after build, on the already built object.
        notification.icon=R.mipmap.icon;
        postNotification(notification); //发布通知到手机上
    }

    //builder模式:创建Notification Notification是通知的实体
    public void configure(String ticker, String title, String content, int smallIconId,
                          PendingIntent contentIntent, boolean sound, boolean vibrate, boolean lights) {
        builder.setTicker(ticker);   //设置在status bar上显示的提示文字
        builder.setContentTitle(title);//设置在通知栏中的标题
        builder.setContentText(content);//该通知详细的文本信息
        builder.setContentIntent(contentIntent);//设置通知栏点击的意图
        builder.setColor(Color.RED);//状态栏“小图标”的颜色
        builder.setSmallIcon(smallIconId);
        builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon));
        builder.setWhen(System.currentTimeMillis());    //该条通知产生的时间戳
        builder.setAutoCancel(true);                    //设置为可以自动关闭
        builder.setPriority(Notification.PRIORITY_MAX);

        // The flags are ORed together. For example, sound and lights without vibrate give
        // DEFAULT_SOUND|DEFAULT_LIGHTS = 1|4 = 5.
        int defaults = 0;
        //1,2,4 对应setDefaults的参数DEFAULT_SOUND,DEFAULT_VIBRATE，DEFAULT_LIGHTS
        defaults |= sound ? Notification.DEFAULT_SOUND : 0;
        defaults |= vibrate ? Notification.DEFAULT_VIBRATE : 0;
        defaults |= lights ? Notification.DEFAULT_LIGHTS : 0;
        builder.setDefaults(defaults);

        //常驻通知,不能通过左右滑动删除
        builder.setOngoing(true);
    }

    //发布新通知到手机上
    private void postNotification(Notification notification) {
        // Uses the same id as earlier posts from this instance, so it replaces them.
        notificationManager.notify(notificationId, notification);
    }
}
