// Stand-in for the TakePhoto library's TakePhoto (com.jph.takephoto.app); it is not that library.
// Opens Android's image picker, turns each returned Uri into a readable file (copying content into
// the cache dir when the Uri has no usable path), optionally compresses each one to a JPEG in the
// cache dir, and reports the paths to the owning TakePhotoActivity on the main thread. File work
// runs on a background thread.
package com.jph.takephoto.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The TakePhoto library declares TakePhoto as an interface and does the work in a separate
 * implementation class, but this stub is one concrete class that holds all of the picking, copying
 * and compressing itself.
 */
public class TakePhoto {
    static final int REQUEST_PICK = 0x7A01;
    private static final int START_QUALITY = 90;
    private static final int MIN_QUALITY = 10;

    private final TakePhotoActivity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TakePhotoOptions options = new TakePhotoOptions.Builder().create();
    private CompressConfig compressConfig;
    private boolean showCompressProgress;
    private int limit = 1;
    private ProgressDialog progressDialog;
    private boolean released = false;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        this.options = options != null ? options : new TakePhotoOptions.Builder().create();
    }

    /** Compress picked images with this config; null turns compression off. */
    public void onEnableCompress(CompressConfig config, boolean showCompressProgress) {
        this.compressConfig = config;
        this.showCompressProgress = showCompressProgress;
    }

    /** Opens the picker for up to limit images; extra choices beyond limit are dropped. */
    public void onPickMultiple(int limit) {
        this.limit = Math.max(1, limit);
        Intent intent;
        if (options.isWithOwnGallery()) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, this.limit > 1);
        try {
            activity.startActivityForResult(intent, REQUEST_PICK);
        } catch (ActivityNotFoundException e) {
            activity.takeFail(new TResult(new ArrayList<TImage>()), "no app can pick images");
        }
    }

    /** Called by TakePhotoActivity; returns false for results that are not this picker's. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
            return true;
        }
        final List<Uri> uris = new ArrayList<Uri>();
        if (data != null && Build.VERSION.SDK_INT >= 16 && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount() && uris.size() < limit; i++) {
                if (clip.getItemAt(i).getUri() != null) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            }
        }
        if (uris.isEmpty() && data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        if (uris.isEmpty()) {
            activity.takeFail(new TResult(new ArrayList<TImage>()), "no image was chosen");
            return true;
        }
        final CompressConfig config = compressConfig;
        if (config != null && showCompressProgress) {
            progressDialog = ProgressDialog.show(activity, null, "正在处理图片...", true, false);
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                prepare(uris, config);
            }
        }, "TakePhoto-prepare").start();
        return true;
    }

    void release() {
        released = true;
        dismissProgress();
    }

    private void prepare(List<Uri> uris, CompressConfig config) {
        final ArrayList<TImage> images = new ArrayList<TImage>();
        String error = null;
        try {
            File dir = new File(activity.getCacheDir(), "takephoto");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            for (int i = 0; i < uris.size(); i++) {
                boolean ownCopy = false;
                String original = filePath(uris.get(i));
                if (original == null) {
                    original = copyToCache(uris.get(i), dir, i);
                    ownCopy = true;
                }
                String compressed = null;
                if (config != null) {
                    compressed = compress(original, config, new File(dir, "compress_" + System.currentTimeMillis() + "_" + i + ".jpg"));
                    if (ownCopy && !config.isEnableReserveRaw()) {
                        new File(original).delete();
                        original = compressed;
                    }
                }
                images.add(new TImage(original, compressed));
            }
        } catch (Exception e) {
            error = "cannot prepare the image: " + e.getMessage();
        }
        final String msg = error;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                if (released) {
                    return;
                }
                if (msg == null) {
                    activity.takeSuccess(new TResult(images));
                } else {
                    activity.takeFail(new TResult(images), msg);
                }
            }
        });
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception ignored) {
                // the window is already gone
            }
            progressDialog = null;
        }
    }

    /** A readable file behind the Uri, or null when the Uri has none. */
    private String filePath(Uri uri) {
        String path = null;
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            path = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            Cursor cursor = null;
            try {
                cursor = activity.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            } catch (Exception e) {
                path = null; // the provider has no file column
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return path != null && new File(path).canRead() ? path : null;
    }

    private String copyToCache(Uri uri, File dir, int index) throws IOException {
        String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(activity.getContentResolver().getType(uri));
        File target = new File(dir, "pick_" + System.currentTimeMillis() + "_" + index + "." + (extension != null ? extension : "jpg"));
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot open " + uri);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            out.close();
            in.close();
        }
        return target.getAbsolutePath();
    }

    /** Decodes the image, fits it into maxPixel, and writes a JPEG no bigger than maxSize. */
    private String compress(String source, CompressConfig config, File target) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException(source + " is not an image");
        }
        int maxPixel = config.getMaxPixel();
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = 1;
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        while (maxPixel > 0 && longSide / (decode.inSampleSize * 2) >= maxPixel) {
            decode.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(source, decode);
        if (bitmap == null) {
            throw new IOException("cannot decode " + source);
        }
        int fitted = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (maxPixel > 0 && fitted > maxPixel) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * maxPixel / fitted,
                    bitmap.getHeight() * maxPixel / fitted, true);
        }

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = START_QUALITY;
        do {
            bytes.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (config.getMaxSize() > 0 && bytes.size() > config.getMaxSize() && quality >= MIN_QUALITY);
        OutputStream out = new FileOutputStream(target);
        try {
            bytes.writeTo(out);
        } finally {
            out.close();
        }
        return target.getAbsolutePath();
    }
}
