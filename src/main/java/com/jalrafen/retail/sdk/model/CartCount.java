/*
 * Plain holder of a cart count with its id, context and creator fields.
 */
package com.jalrafen.retail.sdk.model;

public class CartCount {
  public String id;
  public String context;
  public int count;
  public String createdBy;
}
