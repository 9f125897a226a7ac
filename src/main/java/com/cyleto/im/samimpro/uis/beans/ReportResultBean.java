/*
 * Carries one private info string and declares no methods.
 */
package com.cyleto.im.samimpro.uis.beans;

public class ReportResultBean {
    private String info;
}
