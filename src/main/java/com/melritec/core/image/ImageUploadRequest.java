package com.melritec.core.image;

/** An image to upload to the server: the local file it is read from. */
public final class ImageUploadRequest {
    private final String path;

    private ImageUploadRequest(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    /** Builds requests: forPath(file).build(). */
    public static final class Factory {
        private Factory() {
        }

        public static Builder forPath(String path) {
            return new Builder(path);
        }
    }

    public static final class Builder {
        private final String path;

        Builder(String path) {
            this.path = path;
        }

        public ImageUploadRequest build() {
            return new ImageUploadRequest(path);
        }
    }
}
