/*
 * Plain holder of four string fields and a User, with no methods of its own.
 */
package com.jalrafen.retail.sdk.model;

public class RefreshTokenResponse {
  public String xid;
  public String sxid;
  public String xsrf;
  public User user;
  public String at;
}
