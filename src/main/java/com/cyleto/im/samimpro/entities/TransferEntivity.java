/*
 * Transfer record of id, message, amount and destination; only destId can be read back.
 */
package com.cyleto.im.samimpro.entities;

public class TransferEntivity {
    private String transId;
    private String msg;
    private String amount;
    private String destId;

    public String getDestId() {
        return destId;
    }
}
