/*
 * Holds an amount, the payer's and receiver's head URLs, and the receiver's id and name, all as
 * strings. Implementing Serializable lets the whole object be written with Java serialization.
 */
package com.cyleto.im.samimpro.entities;

import java.io.Serializable;

public class GetmoneyEntivity implements Serializable {
    private String amount;
    private String paymentHeadUrl;
    private String receiptHeadUrl;
    private String receiptId;
    private String receiptName;

    public String getAmount() {
        return amount;
    }

    /**
     * Amount is the only field that can change after creation; the other four are read-only.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentHeadUrl() {
        return paymentHeadUrl;
    }

    public String getReceiptHeadUrl() {
        return receiptHeadUrl;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getReceiptName() {
        return receiptName;
    }
}
