/*
 * One private info string with no accessors, reachable only by reflection.
 */
package com.cyleto.im.samimpro.entities;

public class AddFriendEntity {
    private String info;
}
