/*
 * Wraps a single ImMessage, which getImMessage returns and which may be null.
 */
package com.cyleto.im.samimpro.entities;

public class ImMessageData {
    private ImMessage imMessage;

    public ImMessage getImMessage() {
        return imMessage;
    }
}
