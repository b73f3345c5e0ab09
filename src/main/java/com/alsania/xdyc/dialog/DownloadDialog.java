package com.alsania.xdyc.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Download progress: a horizontal bar whose maximum and progress the downloader sets (bytes).
 */
public class DownloadDialog extends ProgressDialog {

    public DownloadDialog(Context context) {
        super(context);
        // Must be set before the dialog is shown, because the style is fixed when it builds its
        // views.
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // The bar follows the reported bytes rather than spinning.
        setIndeterminate(false);
        // Only the percentage is shown; raw byte counts mean little to the driver.
        setProgressNumberFormat(null);
    }
}
