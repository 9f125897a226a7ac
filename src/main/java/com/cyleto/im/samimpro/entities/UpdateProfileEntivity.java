/*
 * Reply type of updateProfile in PGApi, keeping one info string.
 */
package com.cyleto.im.samimpro.entities;

public class UpdateProfileEntivity {
    private String info;
}
