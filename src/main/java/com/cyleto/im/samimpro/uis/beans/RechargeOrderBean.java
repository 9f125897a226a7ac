/*
 * Wraps a single order string that is exposed through a getter, with no setter.
 */
package com.cyleto.im.samimpro.uis.beans;

public class RechargeOrderBean {
    private String orderString;

    public String getOrderString() {
        return orderString;
    }
}
