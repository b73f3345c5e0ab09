// Stand-in for the TakePhoto library's TakePhotoOptions (com.jph.takephoto.model); it is not that library.
// Picker choice: with "own gallery" the document picker (ACTION_GET_CONTENT) is used, which can
// reach every gallery app; without it the system gallery (ACTION_PICK).
package com.jph.takephoto.model;

public class TakePhotoOptions {
    private boolean withOwnGallery;

    private TakePhotoOptions(boolean withOwnGallery) {
        this.withOwnGallery = withOwnGallery;
    }

    public boolean isWithOwnGallery() {
        return withOwnGallery;
    }

    public static class Builder {
        private boolean withOwnGallery;

        public Builder setWithOwnGallery(boolean withOwnGallery) {
            this.withOwnGallery = withOwnGallery;
            return this;
        }

        public TakePhotoOptions create() {
            return new TakePhotoOptions(withOwnGallery);
        }
    }
}
