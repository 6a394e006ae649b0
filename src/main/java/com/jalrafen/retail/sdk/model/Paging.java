package com.jalrafen.retail.sdk.model;

/**
 * Offset and size are kept as strings. This class defines no equals of its own.
 */
public class Paging {
  public String offset;
  public String fetchSize;
}
