package com.alsania.xdyc.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alsania.xdyc.R;
import com.alsania.xdyc.callback.Action;

/**
 * Asks whether to download the new version: a message with confirm and cancel buttons.
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {
    // 点击确定时执行的动作
    private Action onConfirm;

    /**
     * theme is a style resource id passed on to Dialog.
     */
    public UpdateDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_update);
        // The layout must define both ids; otherwise findViewById returns null and this line
        // throws.
        findViewById(R.id.dialog_update_confirm).setOnClickListener(this);
        findViewById(R.id.dialog_update_cancel).setOnClickListener(this);
    }

    /**
     * The action run by the confirm button, before the dialog closes.
     */
    public void setOnConfirmListener(Action action) {
        // May be null, in which case confirm only closes the dialog. A later call replaces the
        // earlier action.
        this.onConfirm = action;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.dialog_update_confirm && onConfirm != null) {
            onConfirm.execute();
        }
        // Both buttons close the dialog; cancel only closes it.
        dismiss();
    }
}
