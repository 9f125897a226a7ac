/*
 * Holds a from value, a to value and a list of src/dst pairs; none of these has an accessor, so
 * only reflection can read or fill them.
 */
package com.cyleto.im.samimpro.entities;

import java.util.List;

public class FanYiBean {
    private String from;
    private String to;
    private List<FanYiBean.TransResultBean> trans_result;

    public static class TransResultBean {
        private String src;
        private String dst;
    }
}
