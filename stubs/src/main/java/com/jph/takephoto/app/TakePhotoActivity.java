// Stand-in for the TakePhoto library's TakePhotoActivity (com.jph.takephoto.app); it is not that library.
// An Activity that owns a TakePhoto, forwards the picker's result to it and receives the outcome
// in takeSuccess / takeFail / takeCancel (on the main thread). Subclasses override those.
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity {
    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (takePhoto == null || !takePhoto.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        if (takePhoto != null) {
            takePhoto.release();
        }
        super.onDestroy();
    }

    /** The images were picked (and compressed when compression is on). */
    public void takeSuccess(TResult result) {
    }

    /** Picking or preparing the images failed; result holds nothing usable. */
    public void takeFail(TResult result, String msg) {
    }

    /** The user left the picker without choosing. */
    public void takeCancel() {
    }
}
