/*
 * Stand-in for the PayU UPI SDK's PostDataGenerate (see README): the post data of a UPI payment
 * ("key=value&...", values URL-encoded), with pg=UPI and the payment mode as bankcode.
 */
package com.payu.upisdk.generatepostdata;

import android.content.Context;

import com.payu.upisdk.util.UpiUtils;

import java.util.LinkedHashMap;

public class PostDataGenerate {
    private final String postData;

    private PostDataGenerate(String postData) {
        this.postData = postData;
    }

    @Override
    public String toString() {
        return postData;
    }

    public static class PostDataBuilder {
        private String paymentMode;
        private PaymentParamsUpiSdk params;

        public PostDataBuilder(Context context) {
        }

        public PostDataBuilder setPaymentMode(String paymentMode) {
            this.paymentMode = paymentMode;
            return this;
        }

        public PostDataBuilder setPaymentParamUpiSdk(PaymentParamsUpiSdk params) {
            this.params = params;
            return this;
        }

        public PostDataGenerate build() {
            LinkedHashMap<String, String> fields = new LinkedHashMap<>();
            fields.put("key", params.key);
            fields.put("txnid", params.txnId);
            fields.put("amount", params.amount);
            fields.put("productinfo", params.productInfo);
            fields.put("firstname", params.firstName);
            fields.put("email", params.email);
            fields.put("phone", params.phone);
            fields.put("surl", params.surl);
            fields.put("furl", params.furl);
            fields.put("hash", params.hash);
            fields.put("udf1", params.udf1);
            fields.put("udf2", params.udf2);
            fields.put("udf3", params.udf3);
            fields.put("udf4", params.udf4);
            fields.put("udf5", params.udf5);
            if (params.vpa != null) {
                fields.put("vpa", params.vpa);
            }
            fields.put("pg", "UPI");
            fields.put("bankcode", paymentMode);
            return new PostDataGenerate(UpiUtils.encodeParams(fields));
        }
    }
}
