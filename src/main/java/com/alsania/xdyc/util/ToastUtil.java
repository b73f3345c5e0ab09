package com.alsania.xdyc.util;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class ToastUtil {
    private static Context context = null;

    /**
     * Shows the "TEXT" string for what 0, using the application context of the one last passed to
     * show.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:// ToastUtil
                    show(context, msg.getData().getString("TEXT"));
                    break;
            }
        }
    };

    //在 Toast 中显示 text
    public static void show(Context _context, String text) {
        context=_context.getApplicationContext();
        // Null or blank text shows nothing.
        if (!CommonUtil.isBlank(text)) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

}
