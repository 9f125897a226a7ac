/*
 * Reply of login, getAppList and wxorders in PGApi, holding a token.
 */
package com.cyleto.im.samimpro.entities;

public class weixinBean {
    private String token;

    public String getToken() {
        return token;
    }
}
