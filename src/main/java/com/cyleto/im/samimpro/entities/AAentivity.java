/*
 * Seven private string fields with no accessors, reachable only by reflection.
 */
package com.cyleto.im.samimpro.entities;

public class AAentivity {
    private String id;
    private String type;
    private String destId;
    private String destType;
    private String amount;
    private String depositId;
    private String userId;
}
