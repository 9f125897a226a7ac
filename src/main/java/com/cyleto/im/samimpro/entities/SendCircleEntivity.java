/*
 * Holds one info string with no accessor, so only reflection can reach it.
 */
package com.cyleto.im.samimpro.entities;

public class SendCircleEntivity {
    private String info;
}
