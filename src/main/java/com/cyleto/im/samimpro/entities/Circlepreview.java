/*
 * Holds one album string, read through its getter and set only by reflection.
 */
package com.cyleto.im.samimpro.entities;

public class Circlepreview {
    private String album;

    public String getAlbum() {
        return album;
    }
}
