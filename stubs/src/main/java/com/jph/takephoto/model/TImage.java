// Stand-in for the TakePhoto library's TImage (com.jph.takephoto.model); it is not that library.
// One picked image as a local file path.
package com.jph.takephoto.model;

public class TImage {
    private final String originalPath;
    private final String compressPath;

    /**
     * @param originalPath the picked image as a readable file
     * @param compressPath the compressed copy, or null when compression was off
     */
    public TImage(String originalPath, String compressPath) {
        this.originalPath = originalPath;
        this.compressPath = compressPath;
    }

    /** The compressed copy; when compression was off, the original file. */
    public String getCompressPath() {
        return compressPath != null ? compressPath : originalPath;
    }
}
