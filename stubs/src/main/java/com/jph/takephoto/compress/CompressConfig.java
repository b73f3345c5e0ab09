// Stand-in for the TakePhoto library's CompressConfig (com.jph.takephoto.compress); it is not that library.
// How picked images are compressed: largest file size, largest side in pixels, keep the raw copy.
package com.jph.takephoto.compress;

public class CompressConfig {
    private int maxSize;
    private int maxPixel;
    private boolean enableReserveRaw = true;

    private CompressConfig() {
    }

    /** Largest JPEG size in bytes; 0 means no limit. */
    public int getMaxSize() {
        return maxSize;
    }

    /** Largest width or height in pixels; 0 means the image keeps its size. */
    public int getMaxPixel() {
        return maxPixel;
    }

    /** Whether a raw copy the picker made in the cache is kept after compression. */
    public boolean isEnableReserveRaw() {
        return enableReserveRaw;
    }

    public static class Builder {
        private final CompressConfig config = new CompressConfig();

        public Builder setMaxSize(int maxSize) {
            config.maxSize = Math.max(0, maxSize);
            return this;
        }

        public Builder setMaxPixel(int maxPixel) {
            config.maxPixel = Math.max(0, maxPixel);
            return this;
        }

        public Builder enableReserveRaw(boolean enable) {
            config.enableReserveRaw = enable;
            return this;
        }

        public CompressConfig create() {
            CompressConfig copy = new CompressConfig();
            copy.maxSize = config.maxSize;
            copy.maxPixel = config.maxPixel;
            copy.enableReserveRaw = config.enableReserveRaw;
            return copy;
        }
    }
}
