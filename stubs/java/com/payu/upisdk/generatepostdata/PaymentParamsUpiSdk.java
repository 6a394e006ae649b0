/*
 * Stand-in for the PayU UPI SDK's PaymentParamsUpiSdk (see README): the fields of a PayU payment.
 */
package com.payu.upisdk.generatepostdata;

public class PaymentParamsUpiSdk {
    String key;
    String productInfo;
    String firstName;
    String email;
    String txnId;
    String surl;
    String furl;
    String amount;
    String udf1 = "";
    String udf2 = "";
    String udf3 = "";
    String udf4 = "";
    String udf5 = "";
    String vpa;
    String phone;
    String hash;

    public void setKey(String key) {
        this.key = key;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setSurl(String surl) {
        this.surl = surl;
    }

    public void setFurl(String furl) {
        this.furl = furl;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUdf1(String udf1) {
        this.udf1 = udf1;
    }

    public void setUdf2(String udf2) {
        this.udf2 = udf2;
    }

    public void setUdf3(String udf3) {
        this.udf3 = udf3;
    }

    public void setUdf4(String udf4) {
        this.udf4 = udf4;
    }

    public void setUdf5(String udf5) {
        this.udf5 = udf5;
    }

    public void setVpa(String vpa) {
        this.vpa = vpa;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }
}
