// Stand-in for the Dongtu sticker SDK (not served), written from the app's calls.
package com.dongtu.sdk.constant;

public enum DTGender {
    MALE, FEMALE
}
