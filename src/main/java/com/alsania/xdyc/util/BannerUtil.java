package com.alsania.xdyc.util;

import com.youth.banner.Banner;

import java.util.ArrayList;
import java.util.List;

public class BannerUtil {

    /**
     * Shows the image URLs in the banner, from the first one. Blank URLs are left out.
     */
    public static void setImages(Banner banner, List<String> imageUrls) {
        // A new list, so the caller's list is neither changed nor held by the banner.
        List<String> urls = new ArrayList<>();
        if (imageUrls != null) {
            for (String url : imageUrls) {
                if (!CommonUtil.isBlank(url))
                    urls.add(url);
            }
        }
        // A null or empty input still restarts the banner, with no images.
        banner.setImages(urls);
        banner.start();
    }
}
