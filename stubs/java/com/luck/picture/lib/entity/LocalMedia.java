// Stand-in for PictureSelector (not served), written from the app's calls.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/** One picked file: its path and MIME type ("image/jpeg", "video/mp4"); the stand-in neither crops nor compresses. */
public class LocalMedia implements Serializable {
    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return null;
    }

    public String getCompressPath() {
        return null;
    }
}
