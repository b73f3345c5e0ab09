// Stand-in for the youth Banner library's OnBannerListener (com.youth.banner.listener); it is not that library.
package com.youth.banner.listener;

public interface OnBannerListener {
    /** The banner was tapped while showing the image at this position (0-based). */
    void OnBannerClick(int position);
}
