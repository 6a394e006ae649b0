/*
 * Builds the request body for wish-list actions: a list of Style entries, each holding string
 * fields such as style ID, price and source. Style values are filled either through the nested
 * Builder or, for the single-item case, through the int constructor. The Builder and the static
 * setters on Style share one mutable instance.
 */
package com.jalrafen.retail.sdk.model.collections;

import java.util.Collections;
import java.util.List;

/**
 * Holds the styles sent in one wish-list action request; the list reference is stored exactly as
 * given.
 */
public class WishListActionRequestBody {

  /**
   * Each field is a string, and all of them stay null unless set; only styleId has a getter.
   */
  public static final class Style {

    private String articleType;

    private String price;

    private String sellerPartnerId;

    private String source;

    private String styleId;

    /**
     * skuId has no setter or builder method, so only code inside this outer class, like the int
     * constructor, can assign it.
     */
    private String skuId;

    /**
     * The static setters write straight into the given Style, and they are how the Builder reaches
     * the private fields.
     */
    public static void setArticleType(final Style style, final String articleType) {
      style.articleType = articleType;
    }

    public static void setPrice(final Style style, final String price) {
      style.price = price;
    }

    public static void setSellerPartnerId(final Style style, final String sellerPartnerId) {
      style.sellerPartnerId = sellerPartnerId;
    }

    public static void setSource(final Style style, final String source) {
      style.source = source;
    }

    public static void setStyleId(final Style style, final String styleId) {
      style.styleId = styleId;
    }

    public final String getStyleId() {
      return styleId;
    }

    public static final class Builder {

      /**
       * The Builder creates one Style up front, and every setter mutates that same instance.
       */
      private final Style style = new Style();

      /**
       * build() returns the Builder's own Style rather than a new one, so later calls on the same
       * Builder still change the built object.
       */
      public final Style build() {
        return style;
      }

      public final Builder setArticleType(final String articleType) {
        Style.setArticleType(this.style, articleType);
        return this;
      }

      public final Builder setPrice(final String price) {
        Style.setPrice(this.style, price);
        return this;
      }

      public final Builder setSellerPartnerId(final String sellerPartnerId) {
        Style.setSellerPartnerId(this.style, sellerPartnerId);
        return this;
      }

      public final Builder setSource(final String source) {
        Style.setSource(this.style, source);
        return this;
      }

      public final Builder setStyleId(final String styleId) {
        Style.setStyleId(this.style, styleId);
        return this;
      }

      /**
       * The short-named methods only forward to the matching set methods, so either naming gives
       * the same result.
       */
      public final Builder articleType(final String articleType) {
        return setArticleType(articleType);
      }

      public final Builder price(final String price) {
        return setPrice(price);
      }

      public final Builder sellerPartnerId(final String sellerPartnerId) {
        return setSellerPartnerId(sellerPartnerId);
      }

      public final Builder source(final String source) {
        return setSource(source);
      }

      public final Builder styleId(final String styleId) {
        return setStyleId(styleId);
      }
    }
  }

  public final List<Style> styles;

  public WishListActionRequestBody(final List<Style> styles) {
    super();
    this.styles = styles;
  }

  /**
   * One style with its picked size, as moving it to the cart needs.
   */
  public WishListActionRequestBody(final int styleId, final int skuId) {
    // Both IDs become decimal strings, so for example styleId 1234 and skuId 5 give "1234" and
    // "5".
    final Style style = new Style.Builder().setStyleId(String.valueOf(styleId)).build();
    style.skuId = String.valueOf(skuId);
    // singletonList gives a fixed one-element list, so this body always carries exactly one style.
    this.styles = Collections.singletonList(style);
  }
}
