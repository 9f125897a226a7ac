// Stand-in for the Dongtu sticker SDK (not served), written from the app's calls.
package com.dongtu.sdk.model;

/** A web sticker image: its URL, id, size, animation flag and text. */
public class DTImage {
    private final String image;
    private final String id;
    private final int width;
    private final int height;
    private final boolean animated;
    private final String text;

    public DTImage(String image, String id, int width, int height, boolean animated, String text) {
        this.image = image;
        this.id = id;
        this.width = width;
        this.height = height;
        this.animated = animated;
        this.text = text;
    }

    public String getImage() {
        return image;
    }

    public String getId() {
        return id;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isAnimated() {
        return animated;
    }

    public String getText() {
        return text;
    }
}
