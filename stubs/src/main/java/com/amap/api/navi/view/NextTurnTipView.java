// Stand-in for the AMap navigation SDK's NextTurnTipView (com.amap.api.navi.view); it is not that library.
// An ImageView that holds the app's turn icons. The stand-in route is one straight step, so no
// turn is ever announced and the view shows nothing until a caller sets an image itself.
package com.amap.api.navi.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;

public class NextTurnTipView extends ImageView {
    private Resources iconResources;
    private int[] customIconTypes;

    public NextTurnTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Replaces the turn icons with the given drawable resource ids, in turn-type order. */
    public void setCustomIconTypes(Resources resources, int[] iconResIds) {
        // Only stored here; the SDK view draws these icons, this one never does.
        iconResources = resources;
        customIconTypes = iconResIds != null ? iconResIds.clone() : null;
    }

    /** Drops the icons and the shown image. */
    public void recycleResource() {
        setImageDrawable(null);
        iconResources = null;
        customIconTypes = null;
    }
}
