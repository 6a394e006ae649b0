/*
 * Stand-in for PayU's PayUNetworkAsyncTaskData (not served): one request to PayU.
 */
package com.payu.socketverification.bean;

public class PayUNetworkAsyncTaskData {
    private String httpMethod;
    private String postData;
    private String url;

    public String getHttpMethod() {
        return httpMethod;
    }

    public void setHttpMethod(String httpMethod) {
        this.httpMethod = httpMethod;
    }

    public String getPostData() {
        return postData;
    }

    public void setPostData(String postData) {
        this.postData = postData;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
