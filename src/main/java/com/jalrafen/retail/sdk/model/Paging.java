/*
 * Holds offset and fetch size as strings. No equals is defined, so comparisons go by identity.
 */
package com.jalrafen.retail.sdk.model;

import java.io.Serializable;

public class Paging implements Serializable {
  public String offset;
  public String fetchSize;
}
