/*
 * Single no-argument callback through which a cart change is announced to implementers.
 */
package com.jalrafen.android.interfaces;

public interface IUpdateCart {

  public void onCartUpdated();
}
