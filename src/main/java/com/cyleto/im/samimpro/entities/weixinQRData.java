/*
 * Reply of getPayCodeUrl in PGApi: an out_trade_no and a native_code_url string.
 */
package com.cyleto.im.samimpro.entities;

public class weixinQRData {
    private String out_trade_no;
    private String native_code_url;

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getNative_code_url() {
        return native_code_url;
    }
}
