/*
 * Keeps URL path lists for cart and payment pages and answers whether a path is in the
 * whitelist-bypass list or the re-enable list. Both checks are exact, case-insensitive matches.
 */
package com.jalrafen.android.base.config;

import java.util.ArrayList;
import java.util.List;

public class CartConfig {

  public List<String> whiteListByPassList;
  public List<String> reEnableWhiteListCheckList;

  public List<String> dortarixEnabledUrls;
  /**
   * Payment paths on which the web view does not use Dortarix; none unless the config lists them.
   */
  public List<String> dortarixExclusionUrls = new ArrayList<>();
  public String confirmationPageUrl;


  public CartConfig() {
    whiteListByPassList = new ArrayList<String>() {{
      add("/checkout/payment");
      add("/zipbuy/addresspayment");
      add("/giftcard");
    }};

    // /giftcard appears here and in the bypass list, so both checks return true for it.
    reEnableWhiteListCheckList = new ArrayList<String>() {{
      add("/checkout/address");
      add("/zipbuy/precart");
      add("/checkout/cart");
      add("/giftcard");
    }};

    dortarixEnabledUrls = new ArrayList<String>() {{
      add("/checkout/payment");
    }};

    confirmationPageUrl = "/checkout/confirm";
  }


  /**
   * Returns true only for a whole-path match ignoring case, so "/Checkout/Payment" matches but
   * "/checkout/payment/" does not; a null path matches nothing.
   */
  public final boolean isWhiteListBypassed(String urlPath) {
    for (String str : whiteListByPassList) {
      if (str.equalsIgnoreCase(urlPath)) {
        return true;
      }
    }
    return false;
  }

  public final boolean isReEnableWhiteListed(String urlPath) {
    for (String str : reEnableWhiteListCheckList) {
      if (str.equalsIgnoreCase(urlPath)) {
        return true;
      }
    }
    return false;
  }
}
