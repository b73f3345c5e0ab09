package com.alsania.xdyc.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Opens the app's screens. The extras bundle may be null; the caller decides itself whether to
 * finish afterwards.
 */
public class IntentUtils {

    /**
     * Opens cls from activity with the extras, with a fade between the screens when animate is
     * true.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, boolean animate) {
        activity.startActivity(buildIntent(activity, cls, bundle));
        // Must come right after startActivity to apply to this transition; called any later, it
        // does not animate this switch.
        if (animate)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Same as above, for a result: the answer comes to activity's onActivityResult with
     * requestCode.
     */
    public static void startActivity(Activity activity, Class<?> cls, Bundle bundle, boolean animate, int requestCode) {
        activity.startActivityForResult(buildIntent(activity, cls, bundle), requestCode);
        // As above, this has to follow startActivityForResult directly.
        if (animate)
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Both overloads build their intent here, so the extras are attached the same way. A null
     * bundle gives an intent with no extras.
     */
    private static Intent buildIntent(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null)
            intent.putExtras(bundle);
        return intent;
    }
}
