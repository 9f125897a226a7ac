/*
 * Holds a transfer's amount with the payer's id, name and head URL and the receiver's head URL,
 * all as strings. Only amount has a setter, and Serializable lets the whole object be written with
 * Java serialization.
 */
package com.cyleto.im.samimpro.entities;

import java.io.Serializable;

public class PayTransferEntivity implements Serializable {
    private String amount;
    private String paymentId;
    private String paymentName;
    private String paymentHeadUrl;
    private String receiptHeadUrl;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getPaymentHeadUrl() {
        return paymentHeadUrl;
    }

    public String getReceiptHeadUrl() {
        return receiptHeadUrl;
    }
}
