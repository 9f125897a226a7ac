/*
 * One wallet history entry from getWalletHistory in PGApi, which returns a list of them; every
 * field, amount included, is a string.
 */
package com.cyleto.im.samimpro.entities;

public class WalletDetailsEntity {
    private String id;
    private String type;
    private String amount;
    private String content;
    private String createTime;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }
}
