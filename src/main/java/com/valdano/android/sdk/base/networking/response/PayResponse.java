/*
 * Gson-mapped payment response that exposes a success flag and the transaction id nested under the
 * "data" object.
 */
package com.valdano.android.sdk.base.networking.response;

import com.google.gson.annotations.SerializedName;

public class PayResponse {

    private static class TransactionData {
        @SerializedName("transactionId")
        private String transactionId;

        public String getTransactionId2() {
            return transactionId;
        }
    }

    @SerializedName("data")
    private TransactionData data;

    @SerializedName("success")
    private boolean success;

    public String getTransactionId(){
        // Returns null when the response carried no "data" object.
        if(data == null){
            return null;
        }
        return data.getTransactionId2();
    }

    public boolean isSuccess() {
        return success;
    }
}
