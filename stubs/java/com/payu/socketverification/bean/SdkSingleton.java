package com.payu.socketverification.bean;

/**
 * Stand-in for the PayU socket-verification SDK's shared state holder (the SDK is not served):
 * the one instance and its flag, which nothing sets here.
 */
public enum SdkSingleton {
    SINGLETON;

    public boolean flag;
}
