// Stand-in for the afinal library's FinalHttp (net.tsz.afinal); it is not that library.
// Only file download: an HttpURLConnection on a background thread writes the body to "<path>.part"
// and renames it to the target path once complete; the callbacks run on the main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;
    private static final long PROGRESS_EVERY_MS = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Downloads url into the file at target, replacing it. */
    public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
        // Unlike afinal, whose download returns an HttpHandler that can stop the request, this
        // stub returns nothing, so a started download here cannot be cancelled and runs on its own
        // thread until it completes or fails.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onStart();
                }
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(url, new File(target), callBack);
            }
        }, "FinalHttp-download").start();
    }

    private void fetch(String url, final File file, final AjaxCallBack<File> callBack) {
        File partFile = new File(file.getPath() + ".part");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                fail(callBack, new IOException("HTTP " + status + " for " + url), status,
                        "HTTP " + status + " " + connection.getResponseMessage());
                return;
            }
            long total = connection.getContentLength();
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            long received = 0;
            long lastReport = 0;
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(partFile);
            try {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    received += n;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_EVERY_MS) {
                        lastReport = now;
                        progress(callBack, total > 0 ? total : received, received);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (total > 0 && received != total) {
                throw new IOException("download ended after " + received + " of " + total + " bytes");
            }
            if ((file.exists() && !file.delete()) || !partFile.renameTo(file)) {
                throw new IOException("cannot move the download to " + file);
            }
            progress(callBack, received, received);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callBack != null) {
                        callBack.onSuccess(file);
                    }
                }
            });
        } catch (Exception e) {
            partFile.delete();
            fail(callBack, e, 0, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void progress(final AjaxCallBack<File> callBack, final long count, final long current) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onLoading(count, current);
                }
            }
        });
    }

    private void fail(final AjaxCallBack<File> callBack, final Throwable t, final int errorNo, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (callBack != null) {
                    callBack.onFailure(t, errorNo, msg);
                }
            }
        });
    }
}
