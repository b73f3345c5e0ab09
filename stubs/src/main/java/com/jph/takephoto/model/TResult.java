// Stand-in for the TakePhoto library's TResult (com.jph.takephoto.model); it is not that library.
// The images one pick produced, in the order they were chosen.
package com.jph.takephoto.model;

import java.util.ArrayList;

public class TResult {
    private final ArrayList<TImage> images;

    public TResult(ArrayList<TImage> images) {
        this.images = images != null ? images : new ArrayList<TImage>();
    }

    public ArrayList<TImage> getImages() {
        return images;
    }
}
