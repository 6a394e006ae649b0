package com.jalrafen.android.refer.service;

/**
 * Empty holder type; the response handlers keep a reference to it but never call into it.
 */
public class ReferNEarnService {

}
