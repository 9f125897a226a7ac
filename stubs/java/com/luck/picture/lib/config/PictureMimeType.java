// Stand-in for PictureSelector (not served), written from the app's calls.
package com.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    /** Images and videos. */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    /** PictureConfig.TYPE_VIDEO for a "video/..." MIME type, otherwise PictureConfig.TYPE_IMAGE. */
    public static int isPictureType(String pictureType) {
        return pictureType != null && pictureType.startsWith("video")
                ? PictureConfig.TYPE_VIDEO : PictureConfig.TYPE_IMAGE;
    }
}
